/*
 * Shows one patient's header details and three paged history tabs, and opens the follow, screen,
 * referral and edit screens for that patient. onCreate reads the patient, or only its id, and the
 * clinic from the intent before building views. If only an id came in, initView asks the presenter
 * to load the patient and onPatientDataReceiver fills the header later. Each page fragment gets
 * its position, the patient id and the clinic id through its arguments. When a launched screen
 * returns its expected result code, onActivityResult tells the registered RefreshFragmentListener
 * which page to reload and makes the adapter rebuild its pages.
 */
package com.mibeto.village.edingdoctor.main.patient.body;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientListData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.DoctorPatientListData;
import com.mibeto.village.edingdoctor.data.repositories.PatientRepository;
import com.mibeto.village.edingdoctor.main.home.follow.FollowActivity;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.ZhuanZhenActivity;
import com.mibeto.village.edingdoctor.main.mine.MineServicePopupWindow;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.mibeto.village.edingdoctor.main.patient.UpdatePatientIntroActivity;
import com.mibeto.village.edingdoctor.main.patient.screen.ScreenActivity;
import com.mibeto.village.edingdoctor.utils.DigitUtil;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PatientDetailActivity extends BaseActivity implements View.OnClickListener, PatientContract.IPatientDataView {


    private Toolbar mPatientDetailToolbar;
    private TabLayout mTabPatientDetail;
    private ViewPager mVpPatientBody;
    /**
     * Tab titles in page order; its size is the adapter's page count, so initData must fill it
     * before the adapter is set.
     */
    private List<TabData> mTabData = new ArrayList<>();
    private PatientViewPagerAdapter mAdapter;
    /**
     * Patient shown in the header; null when the intent carried only an id, until the presenter's
     * load succeeds. It is replaced by the edited patient that the editor returns.
     */
    private PatientListData.ListBean mPatientData;
    private TextView mTvPatientDetailName;
    private TextView mTvPatientDetailSex;
    private TextView mTvPatientDetailOld;
    private TextView mTvPatientDetailPhone;
    private TextView mTvPatientDetailIdCard;
    private TextView mTvPatientDetailAddPserson;
    private TextView mTvPatientDetailClinic;


    /**
     * Single listener that reloads a page after a launched screen reports a change; when none is
     * set, those results are ignored.
     */
    private RefreshFragmentListener mRefreshFragmentListener;


    private PatientContract.IPatientDataPresenter mPresenter;
    /**
     * Taken from the passed patient, else from the "patientId" extra, and not updated when the
     * patient loads later; every page and every launched screen uses it.
     */
    private String mPatientID;
    private String mClinicId;
    private ConstraintLayout mClPatientDetailCallPhone;
    private TextView mTvPatientDetailFollow;
    private TextView mTvPatientDetailZhuanzhen;
    private TextView mTvPatientDetailScreen;
    private ImageView mIvPatientDetailUpdatePhone;
    private ImageView mIvPatientDetailCallPhone;
    private RelativeLayout mClPatientDetailIntro;
    /**
     * Shown in the header only when non-null, and forwarded to the editor and referral screens.
     */
    private String mClinicName;
    /**
     * Built afresh on each tap of the call icon; the cancel and call handlers act on the latest
     * one.
     */
    private MineServicePopupWindow mServicePopupWindow;
    private TextView mTvServiceCancel;
    private TextView mTvServiceCall;
    private NestedScrollView mNestedScrollView;
    private TextView mTvCallHint;
    /**
     * Number shown in the call popup; the call handler reads the number back from this view rather
     * than from the patient.
     */
    private TextView mTvPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.setStatusBarColor(PatientDetailActivity.this, true, true);
        // The presenter must exist before initView, which may ask it to load the patient.
        setPresenter(new PatientDataPresenter(PatientRepository.getInstance()));
        Intent intent = getIntent();
        if (intent != null) {
            // A full patient object wins over a bare id; with neither extra, mPatientID stays
            // null.
            mPatientData = (PatientListData.ListBean) intent.getSerializableExtra("patientDetail");
            if (mPatientData != null) {
                mPatientID = mPatientData.getId();
            } else {
                mPatientID = intent.getStringExtra("patientId");
            }
            mClinicId = intent.getStringExtra("clinicId");
            mClinicName = intent.getStringExtra("clinicName");
        }
        // Extras are read first because initView decides from mPatientData whether to fill the
        // header now or load the patient.
        setContentView(R.layout.activity_patient_detail);
        initView();
    }

    private void initView() {
        mPatientDetailToolbar = findViewById(R.id.patient_detail_toolbar);
        toolbarBack(mPatientDetailToolbar);
        mTabPatientDetail = findViewById(R.id.tab_patient_detail);
        mVpPatientBody = findViewById(R.id.vp_patient_body);
        // Tabs must exist before the adapter is attached, since getCount and getPageTitle read
        // mTabData; setupWithViewPager then makes one tab per page with those titles.
        initData();
        mAdapter = new PatientViewPagerAdapter(getSupportFragmentManager());
        mVpPatientBody.setAdapter(mAdapter);
        mTabPatientDetail.setupWithViewPager(mVpPatientBody);
        mTvPatientDetailName = findViewById(R.id.tv_patient_detail_name);
        mTvPatientDetailSex = findViewById(R.id.tv_patient_detail_sex);
        mTvPatientDetailOld = findViewById(R.id.tv_patient_detail_old);
        mTvPatientDetailPhone = findViewById(R.id.tv_patient_detail_phone);
        mTvPatientDetailIdCard = findViewById(R.id.tv_patient_detail_id_card);
        mTvPatientDetailAddPserson = findViewById(R.id.tv_patient_detail_add_pserson);
        mTvPatientDetailClinic = findViewById(R.id.tv_patient_detail_clinic);
        mClPatientDetailCallPhone = findViewById(R.id.cl_patient_detail_call_phone);

        mTvPatientDetailFollow = findViewById(R.id.tv_patient_detail_follow);
        mTvPatientDetailFollow.setOnClickListener(this);
        mTvPatientDetailZhuanzhen = findViewById(R.id.tv_patient_detail_zhuanzhen);
        mTvPatientDetailZhuanzhen.setOnClickListener(this);
        mTvPatientDetailScreen = findViewById(R.id.tv_patient_detail_screen);
        mTvPatientDetailScreen.setOnClickListener(this);
        mIvPatientDetailUpdatePhone = findViewById(R.id.iv_patient_detail_update_phone);
        mIvPatientDetailUpdatePhone.setOnClickListener(this);
        mIvPatientDetailCallPhone = findViewById(R.id.iv_patient_detail_call_phone);
        mIvPatientDetailCallPhone.setOnClickListener(this);
        mClPatientDetailIntro = findViewById(R.id.cl_patient_detail_intro);
        mClPatientDetailIntro.setOnClickListener(this);
        // With a passed patient the header is filled at once; otherwise it waits for
        // onPatientDataReceiver.
        if (mPatientData != null) {
            initPatientData();

        } else {
            // no patient passed in: load it by id
            showLoadingPage(2);
            // The result arrives in onPatientDataReceiver, which hides the loading page whether or
            // not a patient came back.
            mPresenter.getPatientData(mPatientID, mClinicId);
        }
    }

    /**
     * Fills the header from mPatientData and hides each optional field that is missing rather than
     * showing an empty label. It dismisses the loading page even when the patient came from the
     * intent and no loading page was shown.
     */
    private void initPatientData() {
        if (mPatientData != null) {
            mTvPatientDetailName.setText(mPatientData.getName());
            if (mPatientData.getSex() != null) {
                // Sex "0" shows 男; any other non-null value, such as "1", shows 女.
                if (mPatientData.getSex().equals("0")) {
                    mTvPatientDetailSex.setText("男");
                } else {
                    mTvPatientDetailSex.setText("女");
                }
            } else {
                mTvPatientDetailSex.setVisibility(View.GONE);
            }

            // An age of 0 counts as unknown and hides the label, so a real 0-year-old shows no
            // age; an age of 35 shows "35岁".
            if (mPatientData.getAge() != 0) {
                mTvPatientDetailOld.setText(mPatientData.getAge() + "岁");
            } else {
                mTvPatientDetailOld.setVisibility(View.GONE);
            }

            if (mPatientData.getPhone() != null) {
                mTvPatientDetailPhone.setText(mPatientData.getPhone());
            } else {
                mTvPatientDetailPhone.setVisibility(View.GONE);
            }

            if (mPatientData.getIdCardNo() != null) {
                // The ID number is shown only after passing through DigitUtil.idCardHide.
                mTvPatientDetailIdCard.setText(DigitUtil.idCardHide(mPatientData.getIdCardNo()));
            } else {
                mTvPatientDetailIdCard.setVisibility(View.GONE);
            }


            if (mPatientData.getVillageDoctorName() != null) {
                mTvPatientDetailAddPserson.setText(mPatientData.getVillageDoctorName());
            } else {
                mTvPatientDetailAddPserson.setVisibility(View.GONE);
            }
            // A null clinic name leaves the layout's default text in place instead of hiding the
            // label.
            if (mClinicName != null) {
                mTvPatientDetailClinic.setText(mClinicName);
            }
            dismissLoadingPage();
        }
    }

    /**
     * Adds the three tab titles in page order: position 0 referral history (转诊历史), 1 follow-up
     * history (随访历史), 2 screening history (筛查历史).
     */
    private void initData() {
        TabData zhuanzhen = new TabData("转诊历史");
        mTabData.add(zhuanzhen);
        TabData follow = new TabData("随访历史");
        mTabData.add(follow);
        TabData screen = new TabData("筛查历史");
        mTabData.add(screen);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records an analytics event when the screen is destroyed.
        MobclickAgent.onEvent(PatientDetailActivity.this, "063");
    }

    @Override
    public void onClick(View v) {
        // Each handled branch first records its own analytics event under a fixed code string.
        switch (v.getId()) {
            // The intro area and the edit-phone icon open the same editor.
            case R.id.cl_patient_detail_intro:
            case R.id.iv_patient_detail_update_phone:
                MobclickAgent.onEvent(PatientDetailActivity.this, "064");
                // The editor needs a loaded patient.
                if (mPatientData == null) {
                    break;
                }
                Intent intent = new Intent(PatientDetailActivity.this, UpdatePatientIntroActivity.class);
                intent.putExtra("patientDetail", mPatientData);
                intent.putExtra("clinicId", mClinicId);
                intent.putExtra("clinicName", mClinicName);
                // Request code 128 pairs with result code 129 in onActivityResult, which takes the
                // edited patient back.
                startActivityForResult(intent, 128);
                break;
            case R.id.iv_patient_detail_call_phone:
                MobclickAgent.onEvent(PatientDetailActivity.this, "068");
                // A new popup is built on each tap, and its cancel and call views are wired to
                // this same onClick.
                mServicePopupWindow = new MineServicePopupWindow(PatientDetailActivity.this);
                mTvServiceCancel = mServicePopupWindow.findViewById(R.id.tv_service_cancel);
                mTvCallHint = mServicePopupWindow.findViewById(R.id.tv_call_hint);
                mTvPhoneNumber = mServicePopupWindow.findViewById(R.id.tv_phone_number);
                if (mPatientData != null) {
                    mTvPhoneNumber.setText(mPatientData.getPhone());
                } else {
                    // Without a loaded patient the popup shows 无, which the call handler's
                    // mobile-number check then rejects with a toast.
                    mTvPhoneNumber.setText("无");
                }
                mTvCallHint.setText("拨打患者电话");
                mTvServiceCancel.setOnClickListener(this);
                mTvServiceCall = mServicePopupWindow.findViewById(R.id.tv_service_call);
                mTvServiceCall.setOnClickListener(this);
                mServicePopupWindow.showPopupWindow();
                break;
            case R.id.tv_patient_detail_follow:
                MobclickAgent.onEvent(PatientDetailActivity.this, "069");
                Intent followIntent = new Intent(PatientDetailActivity.this, FollowActivity.class);

                followIntent.putExtra("patientId", mPatientID);
                followIntent.putExtra("clinicId", mClinicId);
                // Request 143 with result 144 makes onActivityResult pass page 2 to the refresh
                // listener.
                startActivityForResult(followIntent, 143);
                break;
            case R.id.tv_patient_detail_screen:
                MobclickAgent.onEvent(PatientDetailActivity.this, "070");

                Intent screenIntent = new Intent(PatientDetailActivity.this, ScreenActivity.class);
                screenIntent.putExtra("patientId", mPatientID);
                screenIntent.putExtra("clinicId", mClinicId);
                // Request 145 with result 146 makes onActivityResult pass page 1 to the refresh
                // listener.
                startActivityForResult(screenIntent, 145);

                break;
            case R.id.tv_patient_detail_zhuanzhen:
                MobclickAgent.onEvent(PatientDetailActivity.this, "071");

                Intent zhuanzhenIntent = new Intent(PatientDetailActivity.this, ZhuanZhenActivity.class);
                // Uses mPatientID rather than mPatientData.getId(), matching the id given to the
                // pages. Without a loaded patient none is passed, and the referral screen lets the
                // user pick one.
                zhuanzhenIntent.putExtra("patientDetail", mPatientData == null ? null : new DoctorPatientListData.ListBean(mPatientID, mPatientData.getName(), mPatientData.getSex(), mPatientData.getPhone(), mPatientData.getAge(), mPatientData.getIdCardNo(),
                        mClinicId, mClinicName));
                // The id is also sent on its own, so the referral screen receives it even when no
                // patient object is passed.
                zhuanzhenIntent.putExtra("patientId", mPatientID);

                // Request 141 with result 142 makes onActivityResult refresh page 0, the referral
                // history tab.
                startActivityForResult(zhuanzhenIntent, 141);
                break;
            case R.id.tv_service_call:
                MobclickAgent.onEvent(PatientDetailActivity.this, "073");

                // The number comes from the popup text, so a missing or malformed phone fails
                // SystemFacade.isMobile and only shows a toast instead of dialing.
                String mPhoneNumber = mTvPhoneNumber.getText().toString();
                if (SystemFacade.isMobile(mPhoneNumber)) {
                    SystemFacade.call(PatientDetailActivity.this, mPhoneNumber);
                } else {
                    showToast("患者号码有误！");
                }

                break;
            case R.id.tv_service_cancel:
                MobclickAgent.onEvent(PatientDetailActivity.this, "072");

                // Reachable only after the call icon has built the popup, since that is where this
                // view gets its listener.
                mServicePopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps one listener; a later call replaces an earlier one, and passing null stops the
     * refreshes.
     */
    public void setRefreshFragmentListener(RefreshFragmentListener refreshFragmentListener) {
        mRefreshFragmentListener = refreshFragmentListener;
    }


    public interface RefreshFragmentListener {
        /**
         * Receives the index of the page to reload: 0, 1 or 2, as passed by onActivityResult.
         */
        void refreshFragment(int position);
    }

    @Override
    public void onPatientDataReceiver(PatientListData.ListBean patientData, String errorMessage, int errorCode) {
        if (patientData != null) {
            mPatientData = patientData;
            initPatientData();
            dismissLoadingPage();
        }
        dismissLoadingPage();
    }

    @Override
    public Activity getActivityObject() {
        return PatientDetailActivity.this;
    }

    @Override
    public void setPresenter(PatientContract.IPatientDataPresenter presenter) {
        mPresenter = presenter;
        mPresenter.attachView(PatientDetailActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor's result needs the returned intent; the refresh cases below check the
        // codes alone.
        if (data != null) {
            if (requestCode == 128 && resultCode == 129) {
                mPatientData = (PatientListData.ListBean) data.getSerializableExtra("patientDetail");
                // Only the phone label is updated; the other header fields keep their earlier
                // text.
                mTvPatientDetailPhone.setText(mPatientData.getPhone());
            }
        }
        if (requestCode == 143 && resultCode == 144) {
            if (mRefreshFragmentListener != null) {
                mRefreshFragmentListener.refreshFragment(2);
                // With getItemPosition returning POSITION_NONE, this makes the pager
                // re-instantiate every page, not just the one refreshed.
                mAdapter.notifyDataSetChanged();
            }
        }
        if (requestCode == 145 && resultCode == 146) {
            if (mRefreshFragmentListener != null) {
                mRefreshFragmentListener.refreshFragment(1);
                mAdapter.notifyDataSetChanged();
            }
        }
        if (requestCode == 141 && resultCode == 142) {
            if (mRefreshFragmentListener != null) {
                mRefreshFragmentListener.refreshFragment(0);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds one PatientPageFragment per tab; each fragment learns what to show only from its
     * arguments: position, patient id and clinic id.
     */
    public class PatientViewPagerAdapter extends FragmentPagerAdapter {

        public PatientViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // this position yet.
            PatientPageFragment f = new PatientPageFragment();
            Bundle data = new Bundle();
            data.putInt("position", position);
            data.putString("patientId", mPatientID);
            data.putString("clinicId", mClinicId);
            f.setArguments(data);

            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the existing fragment for this position or one made by getItem; the
            // arguments are set again so a reused fragment carries the current ids.
            PatientPageFragment pageFragment = (PatientPageFragment) super.instantiateItem(container, position);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("patientId", mPatientID);
            bundle.putString("clinicId", mClinicId);
            pageFragment.setArguments(bundle);
            return pageFragment;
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
        public int getItemPosition(Object object) {
            // Reporting every page as gone is what lets notifyDataSetChanged in onActivityResult
            // rebuild the pages.
            return POSITION_NONE;
        }
    }
}
