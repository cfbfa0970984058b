/*
 * Shows one clinic's registration records as four swipeable tabs and opens a search screen from a
 * toolbar icon. The clinic id and name come from the starting intent. They are copied into the
 * arguments of every page fragment, together with a 1-based tab position. The tab titles live in
 * mTabData, which must be filled before the adapter is attached because the page count and titles
 * are read from it.
 */
package com.mibeto.village.edingdoctor.main.patient.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.main.patient.body.TabData;
import com.mibeto.village.edingdoctor.main.search.SearchActivity;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:患者挂号记录
 */

public class RegistrationHistoryActivity extends BaseActivity
        implements View.OnClickListener {

    private Toolbar mRegistrationHistoryToolbar;
    private TabLayout mTabRegistrationHistory;
    private ViewPager mVpRegistrationBody;

    private RegistrationHistoryViewPagerAdapter mViewPagerAdapter;
    /**
     * The four tab titles in page order; this order matches the labels RegistrationDetailActivity
     * gives to status values 1 to 4.
     */
    private List<TabData> mTabData = new ArrayList<>();
    private ImageView mIvSearchRegistration;
    private String mClinicId;
    private String mClinicName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_history);
        SystemBarUtils.setStatusBarColor(this, true, true);
        //获取数据
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be null if the intent lacks it; the values are passed on unchanged
            // to the pages and to the search screen.
            mClinicId = intent.getStringExtra("clinicId");
            mClinicName = intent.getStringExtra("clinicName");
        }
        initView();
        // Called after initView because the toolbar field is only assigned there.
        toolbarBack(mRegistrationHistoryToolbar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onEvent(this,"082");
    }

    private void initView() {
        mRegistrationHistoryToolbar = (Toolbar) findViewById(R.id.registration_history_toolbar);
        mTabRegistrationHistory = (TabLayout) findViewById(R.id.tab_registration_history);
        mVpRegistrationBody = (ViewPager) findViewById(R.id.vp_registration_body);
        // Must run before setAdapter, because getCount returns mTabData.size() and an empty list
        // at attach time would show no pages.
        initTabData();
        mViewPagerAdapter = new RegistrationHistoryViewPagerAdapter(getSupportFragmentManager());
        mVpRegistrationBody.setAdapter(mViewPagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's getPageTitle, so tab labels and
        // pages stay in the same order.
        mTabRegistrationHistory.setupWithViewPager(mVpRegistrationBody);
        mIvSearchRegistration = (ImageView) findViewById(R.id.iv_search_registration);
        mIvSearchRegistration.setOnClickListener(this);
    }

    private void initTabData() {
        TabData waitRegistrationReferral = new TabData("待就诊");
        mTabData.add(waitRegistrationReferral);
        TabData accomplishRegistrationReferral = new TabData("已就诊");
        mTabData.add(accomplishRegistrationReferral);
        TabData lostRegistrationReferral = new TabData("已失约");
        mTabData.add(lostRegistrationReferral);
        TabData cancelRegistrationReferral = new TabData("已取消");
        mTabData.add(cancelRegistrationReferral);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_registration:
                MobclickAgent.onEvent(RegistrationHistoryActivity.this, "083");
                Intent intent = new Intent(RegistrationHistoryActivity.this, SearchActivity.class);
                // The search screen receives search type 2 and the clinic id, but not the clinic
                // name.
                intent.putExtra("searchType", 2);
                intent.putExtra("clinicId", mClinicId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one RegistrationHistoryPageFragment per tab and reads the activity's clinic fields
     * and mTabData directly.
     */
    public class RegistrationHistoryViewPagerAdapter extends FragmentPagerAdapter {

        public RegistrationHistoryViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            RegistrationHistoryPageFragment instance = new RegistrationHistoryPageFragment();
            Bundle bundle = new Bundle();
            // The position is stored 1-based, so tab index 0 is passed as 1 and index 3 as 4.
            bundle.putInt("position", i + 1);
            bundle.putString("clinicId", mClinicId);
            bundle.putString("clinicName", mClinicName);
            instance.setArguments(bundle);
            return instance;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RegistrationHistoryPageFragment instance = (RegistrationHistoryPageFragment)
                    super.instantiateItem(container,
                    position);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position + 1);
            bundle.putString("clinicId", mClinicId);
            bundle.putString("clinicName", mClinicName);
            instance.setArguments(bundle);
            return instance;
        }

        @Override
        public int getCount() {
            return mTabData.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabData.get(position).getTitle();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page as changed, so the pages
            // are instantiated again instead of being kept as they are.
            return POSITION_NONE;
        }
    }
}
