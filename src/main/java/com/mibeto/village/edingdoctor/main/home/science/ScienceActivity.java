/*
 * Screen that shows science articles under category tabs. It asks the presenter for the tab list,
 * then builds one SciencePagerFragment per tab inside a ViewPager tied to a TabLayout. The tab
 * list and the fragment list are shared with the pager adapter and kept index-aligned, so page i
 * shows fragment i under tab i's title. A null or empty result shows a no-tab view instead, and a
 * failure shows a toast. When the network drops, an error page offers a reload that requests the
 * tabs again. The search icon opens the search screen.
 */
package com.mibeto.village.edingdoctor.main.home.science;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceTab;
import com.mibeto.village.edingdoctor.main.search.SearchActivity;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.google.android.material.tabs.TabLayout;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ScienceActivity extends BaseActivity implements ScienceContract.IScienceTabView, View.OnClickListener {
    private static final String TAG = "ScienceActivity";
    /**
     * This list holds the tab data and backs the pager titles. It must stay the same length as
     * mFragment.
     */
    private List<ScienceTab.ListBean> mScienceTabs = new ArrayList<>();
    private ScienceViewPagerAdapter mAdapter;
    private List<Fragment> mFragment = new ArrayList<>();

    private Toolbar mScienceToolbar;
    private TabLayout mTabScience;
    private ViewPager mVpScience;

    private ImageView mIvSearchScience;

    private ScienceContract.IScienceTabPresenter mPresenter;

    private RelativeLayout mRlScienceNotTab;//没有历史科普数据显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.setStatusBarColor(this, true, true);
        setContentView(R.layout.activity_science);
        // The loading page stays up until onSuccess gets a non-empty tab list or onFail runs.
        showLoadingPage(2);
        // setPresenter must run before initView, because initView calls mPresenter.getScienceTab
        // first.
        setPresenter(new ScienceTabPresenter());
        initView();

        toolbarBack(mScienceToolbar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onEvent(ScienceActivity.this, "042");   //科普页访问
    }

    /**
     * This is called with the new network type. Only NetType.NONE is handled; any other type
     * leaves the screen as it is.
     */
    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType type) {
        if (type == NetType.NONE) {
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    // The reload only repeats the tab request. The result then arrives through
                    // onSuccess or onFail like the first one.
                    mPresenter.getScienceTab();
                }
            });
        }
    }

    private void initView() {
        mPresenter.getScienceTab();

        mScienceToolbar = (Toolbar) findViewById(R.id.science_toolbar);

        mTabScience = (TabLayout) findViewById(R.id.tab_science);

        mVpScience = (ViewPager) findViewById(R.id.vp_science);

        mIvSearchScience = (ImageView) findViewById(R.id.iv_search_science);
        mIvSearchScience.setOnClickListener(this);

        // Linking the tabs to the pager makes each tab title come from the adapter's getPageTitle.
        mTabScience.setupWithViewPager(mVpScience);

        // The adapter holds the same list objects as this activity. onSuccess refills them and
        // then notifies.
        mAdapter = new ScienceViewPagerAdapter(getSupportFragmentManager(), mFragment, mScienceTabs);
        mVpScience.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mRlScienceNotTab = (RelativeLayout) findViewById(R.id.rl_science_not_tab);
    }


    @Override
    public void setPresenter(ScienceContract.IScienceTabPresenter presenter) {
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public void onSuccess(ScienceTab model) {
        // A null model and an empty tab list are treated the same way: both show the no-tab view
        // and hide the tabs.
        if (model != null && model.getList().size() > 0) {
            dismissLoadingPage();
            mRlScienceNotTab.setVisibility(View.GONE);
            mTabScience.setVisibility(View.VISIBLE);
            // Both lists are cleared and refilled in the same order, so index i in each refers to
            // the same category.
            mScienceTabs.clear();
            mFragment.clear();
            mScienceTabs.addAll(model.getList());
            for (int i = 0; i < model.getList().size(); i++) {
                SciencePagerFragment fragment = new SciencePagerFragment();
                Bundle bundle = new Bundle();
                // Each fragment gets its category id in its arguments under the key categoryId.
                bundle.putString("categoryId",model.getList().get(i).getId());
                fragment.setArguments(bundle);
                mFragment.add(fragment);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            mRlScienceNotTab.setVisibility(View.VISIBLE);
            mTabScience.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFail(String error) {
        // The loading page is dismissed, but the tab view and the no-tab view keep their current
        // visibility.
        showToast("error=" + error);
        dismissLoadingPage();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the search icon registers this activity as its click listener in initView.
        if (id == R.id.iv_search_science) {
            MobclickAgent.onEvent(ScienceActivity.this, "043");   //点击搜索框
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("searchType", 1);
            startActivity(intent);
        }
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }

    /**
     * Pager adapter over the two lists passed in, which it keeps by reference. The page count
     * comes from the fragment list, so the tab list must be at least that long for getPageTitle.
     */
    public class ScienceViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments;
        private List<ScienceTab.ListBean> mDatas;

        public ScienceViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<ScienceTab.ListBean> list) {
            super(fm);
            this.mFragments = fragments;
            this.mDatas = list;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title for page i is the category name of tab i.
            return mDatas.get(position).getCategory();
        }
    }
}
