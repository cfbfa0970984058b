package com.mibeto.village.edingdoctor.main.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseFragment;
import com.mibeto.village.edingdoctor.data.entity.BannerData;
import com.mibeto.village.edingdoctor.data.entity.UnReadCountData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.data.entity.patient.FuturePatientRemindData;
import com.mibeto.village.edingdoctor.data.entity.science.RecommendScienceData;
import com.mibeto.village.edingdoctor.data.network.request.FuturePatientRemindBody;
import com.mibeto.village.edingdoctor.data.repositories.HomeRepository;
import com.mibeto.village.edingdoctor.jpush.Observer;
import com.mibeto.village.edingdoctor.jpush.ObserverManager;
import com.mibeto.village.edingdoctor.main.MainActivity;
import com.mibeto.village.edingdoctor.main.home.follow.PatientFollowActivity;
import com.mibeto.village.edingdoctor.main.home.remind.HomeFuturePatientAdapter;
import com.mibeto.village.edingdoctor.main.home.remind.RemindActivity;
import com.mibeto.village.edingdoctor.main.home.science.HomeScienceListAdapter;
import com.mibeto.village.edingdoctor.main.home.science.ScienceActivity;
import com.mibeto.village.edingdoctor.main.home.science.ScienceDetailActivity;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.ZhuanZhenActivity;
import com.mibeto.village.edingdoctor.main.hospital.DoctorActivity;
import com.mibeto.village.edingdoctor.main.hospital.HospitalDetailActivity;
import com.mibeto.village.edingdoctor.main.mine.MineCenterActivity;
import com.mibeto.village.edingdoctor.main.mine.authentication.AuthenticationActivity;
import com.mibeto.village.edingdoctor.main.mine.authentication.AuthenticationFailPopupWindow;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.mine.message.MessageActivity;
import com.mibeto.village.edingdoctor.main.patient.registration.RegistrationDetailActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.qiniu.android.utils.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: banner, upcoming patients, recommended articles, and entry points that depend on
 * login and authentication status. It also observes push messages through ObserverManager.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, HomeContract.IHomeView, Observer {

    private static final String TAG = "HomeFragment";

    private Banner mBanner;
    private RecyclerView mRvFuturePatient;
    private RecyclerView mRvRecommendScience;

    private TextView mFollow;
    private TextView mZhuanZhen;

    private RelativeLayout mRlPatientNoData;
    private RelativeLayout mRlScienceNoData;

    private HomeFragmentCallBack mHomeFragmentCallBack;
    private HomeFuturePatientAdapter mHomeFuturePatientAdapter;

    /**
     * Starts empty, so the clear() calls in the refresh paths work before any banner has arrived.
     */
    private List<BannerData.ListBean> mBannerList = new ArrayList<>();
    private List<FuturePatientRemindData.ListBean> mHomeFuturePatientList;
    private List<RecommendScienceData.ListBean> mRecommendScienceList;

    private HomeContract.IHomePresenter mPresenter;

    private TextView mTvRemind;
    private TextView mTvRemindMore;
    private TextView mTvScience;
    private TextView mTvScienceMore;

    private AuthenticationFailPopupWindow authenticationFailPopupWindow;
    private TextView mTvAuthenticationFailMsg;
    private TextView mTvAuthenticationFailGoUpdate;
    private ImageView mTvAuthenticationFailCancel;


    private ImageView mMessageCenter;
    private SmartRefreshLayout mSrlHome;
    private int authenticationStatus;
    private String userId;
    /**
     * Responses received since the last reset; initData decides from it when the page is complete.
     */
    private int count = 0;

    private HomeScienceListAdapter mRecommendScienceAdapter;
    private ImageView mIvHaveUnreadMessage;
    private int unReadCount;
    private ConstraintLayout mClHomeMessage;
    private String authentication;

    private ObserverManager manager = ObserverManager.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and removed in onDestroy; between the two, newMsg can arrive and reload
        // the page.
        manager.addObserver(this);
        showLoadingPage(2);
        // The presenter must exist before initView, because initView issues requests through
        // mPresenter.
        setPresenter(new HomePresenter(HomeRepository.getInstance()));
        initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        manager.removeObserver(this);
    }

    private void initView(View view) {

        mMessageCenter = view.findViewById(R.id.iv_home_message);
        mMessageCenter.setOnClickListener(this);

        mSrlHome = view.findViewById(R.id.srl_home);
        // Only pull-to-refresh is used; nothing pages further.
        mSrlHome.setEnableLoadMore(false);
        userId = SPUtils.getValue("user", "userId");
        mIvHaveUnreadMessage = view.findViewById(R.id.iv_home_message_unread);
        mClHomeMessage = view.findViewById(R.id.cl_home_message);

        mClHomeMessage.setOnClickListener(this);

        mSrlHome.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                if (SystemFacade.isOnInternet(getContext())) {
                    // Resetting count makes initData wait for a fresh set of responses before
                    // filling the page.
                    count = 0;

                    // All three sections are emptied before the new requests, so old items are not
                    // shown beside new ones.
                    mBannerList.clear();
                    mHomeFuturePatientAdapter.clearList();
                    mRecommendScienceAdapter.clearArticles();

                    if (MibetoApplication.isLogin) {
                        authentication = SPUtils.getValue("user", "authenticationStatus");

                        if (!StringUtils.isNullOrEmpty(authentication)) {
                            // The switch reads the authentication string last stored in SPUtils,
                            // which onAuthenticationStatusReceiver keeps up to date.
                            switch (Integer.parseInt(authentication)) {
                                // Statuses 0, 1 and 3 get no patient request; the empty
                                // placeholder is shown instead.
                                case 0:
                                case 3:
                                case 1:

                                    mHomeFuturePatientAdapter.clearList();
                                    mRlPatientNoData.setVisibility(View.VISIBLE);
                                    break;
                                default:

                                    mRlPatientNoData.setVisibility(View.GONE);
                                    mPresenter.getFuturePatientList(new FuturePatientRemindBody(1,
                                            userId, 0, 5), userId);
                                    break;
                            }
                        }
                        mPresenter.getUnReadCount(userId, 1);
                    }
                    mPresenter.getRecommendScienceData(0, 10);
                    mPresenter.getBanner();


                } else {
                    // Offline, the spinner is stopped and the error page's reload runs
                    // refreshData, which is the same sequence without the network check.
                    showLoadingPage(2);
                    finishRefresh();
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            refreshData();
                        }
                    });
                }

            }
        });
        mBanner = view.findViewById(R.id.home_banner);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

                // position indexes mBannerList, which onBannerReceiver sets to the list the banner
                // images come from.
                BannerData.ListBean bean = mBannerList.get(position);
                String businessJump = bean.getBusinessJump();

                if (businessJump.equals("village_doctor_app_activity_index")) {
                    Intent intent = new Intent(getContext(), ScienceActivity.class);
                    startActivity(intent);
                }
                if (businessJump.equals("village_doctor_app_activity_detail")) {
                    Intent intent = new Intent(getContext(), ScienceDetailActivity.class);
                    intent.putExtra("articleId", bean.getSkipLocation());
                    startActivity(intent);
                }

                if (businessJump.equals("village_doctor_app_activity_page")) {
                    Intent intent = new Intent(getContext(), HomeBannerWebActivity.class);
                    intent.putExtra("bannerWebUrl", bean.getSkipLocation());
                    intent.putExtra("bannerWebTitle", bean.getName());
                    startActivity(intent);
                }

                if (businessJump.equals("village_doctor_app_hospital_doctor")) {
                    Intent intent = new Intent(getContext(), DoctorActivity.class);
                    intent.putExtra("doctorDetailId", bean.getSkipLocation());
                    startActivity(intent);
                }

                if (businessJump.equals("village_doctor_app_hospital_detail")) {
                    Intent intent = new Intent(getContext(), HospitalDetailActivity.class);
                    intent.putExtra("hospitalId", bean.getSkipLocation());
                    startActivity(intent);
                }

                // This target opens no activity; the host handles it through setData(3).
                if (businessJump.equals("village_doctor_app_hospital_list")) {
                    mHomeFragmentCallBack.setData(3);
                }
            }
        });

        mRvFuturePatient = view.findViewById(R.id.rv_home_future_patient);
        LinearLayoutManager patientManager = new LinearLayoutManager(getContext());
        patientManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvFuturePatient.setLayoutManager(patientManager);
        // Snaps the horizontal patient cards so that one settles in place after a fling.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRvFuturePatient);
        mHomeFuturePatientAdapter = new HomeFuturePatientAdapter();
        mRvFuturePatient.setAdapter(mHomeFuturePatientAdapter);
        mHomeFuturePatientAdapter.setPatientRemindItemClickListener(new HomeFuturePatientAdapter.IPatientRemindItemClickListener() {
            @Override
            public void mItemClick(FuturePatientRemindData.ListBean bean) {
                Intent intent = new Intent(getContext(), RegistrationDetailActivity.class);
                intent.putExtra("remindPatientData", bean);
                // Request code 126 is matched in onActivityResult, where result 127 reloads the
                // patient list.
                startActivityForResult(intent, 126);
            }
        });

        mRvRecommendScience = view.findViewById(R.id.rv_recommend_science);
        mRvRecommendScience.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecommendScienceAdapter = new HomeScienceListAdapter();
        mRvRecommendScience.setAdapter(mRecommendScienceAdapter);
        mRecommendScienceAdapter.setItemClickListener(new HomeScienceListAdapter.ScienceItemClickListener() {
            @Override
            public void mItemClick(RecommendScienceData.ListBean bean) {

                MobclickAgent.onEvent(getContext(), "008");
                Intent intent = new Intent(getContext(), ScienceDetailActivity.class);
                intent.putExtra("articleId", bean.getId());
                startActivity(intent);
            }
        });

        // These must be looked up before the login check below, which sets their visibility.
        mRlPatientNoData = view.findViewById(R.id.rl_home_future_patient_not_data);
        mRlScienceNoData = view.findViewById(R.id.rl_home_future_science_not_data);

        // When logged out, authentication stays null, so only science and banner are requested and
        // initData completes at count 2.
        if (MibetoApplication.isLogin) {
            mPresenter.getUnReadCount(userId, 1);
            // Kept as the stored string; the refresh, message and reload paths read it again from
            // SPUtils.
            authentication = SPUtils.getValue("user", "authenticationStatus");
            if (!StringUtils.isNullOrEmpty(authentication)) {
                switch (Integer.parseInt(authentication)) {
                    case 0:
                    case 3:
                    case 1:

                        mHomeFuturePatientAdapter.clearList();
                        mRlPatientNoData.setVisibility(View.VISIBLE);

                        break;
                    default:

                        mRlPatientNoData.setVisibility(View.GONE);
                        mPresenter.getFuturePatientList(new FuturePatientRemindBody(1,
                                userId, 0, 5), userId);
                        break;
                }
            }
        } else {
            mRlPatientNoData.setVisibility(View.VISIBLE);
        }
        mPresenter.getRecommendScienceData(0, 10);
        mPresenter.getBanner();
        mFollow = view.findViewById(R.id.tv_home_follow);
        mFollow.setOnClickListener(this);
        mZhuanZhen = view.findViewById(R.id.tv_home_zhuan_zhen);
        mZhuanZhen.setOnClickListener(this);
        mTvRemind = view.findViewById(R.id.tv_home_remind_more);
        mTvRemind.setOnClickListener(this);
        mTvRemindMore = view.findViewById(R.id.tv_home_remind);
        mTvRemindMore.setOnClickListener(this);
        mTvScience = view.findViewById(R.id.tv_home_science);
        mTvScience.setOnClickListener(this);
        mTvScienceMore = view.findViewById(R.id.tv_home_science_more);
        mTvScienceMore.setOnClickListener(this);


        // Built once here; the follow, ZhuanZhen and remind clicks fill it and show it when the
        // status is 3.
        initAuthenticationPopup();
    }

    /**
     * Called through ObserverManager. Reloads every section like refreshData, and also refreshes
     * the authentication status.
     */
    @Override
    public void newMsg(String s) {
        showLoadingPage(2);
        count = 0;
        mBannerList.clear();
        mHomeFuturePatientAdapter.clearList();
        mRecommendScienceAdapter.clearArticles();

        if (MibetoApplication.isLogin) {
            authentication = SPUtils.getValue("user", "authenticationStatus");

            if (!StringUtils.isNullOrEmpty(authentication)) {
                switch (Integer.parseInt(authentication)) {
                    case 0:
                    case 3:
                    case 1:

                        mHomeFuturePatientAdapter.clearList();
                        mRlPatientNoData.setVisibility(View.VISIBLE);

                        break;
                    default:

                        mRlPatientNoData.setVisibility(View.GONE);
                        mPresenter.getFuturePatientList(new FuturePatientRemindBody(1,
                                userId, 0, 5), userId);
                        break;
                }
            }
            // Updates the status in SPUtils and MibetoApplication; the switch above still used the
            // older authentication string.
            mPresenter.getAuthenticationStatus(userId, userId);
            mPresenter.getUnReadCount(userId, 1);

        }
        mPresenter.getRecommendScienceData(0, 10);
        mPresenter.getBanner();
    }


    /**
     * Implemented by the host activity; onAttach casts the activity to it.
     */
    public interface HomeFragmentCallBack {

        void setData(int type);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The host activity must implement HomeFragmentCallBack, or this cast throws
        // ClassCastException.
        mHomeFragmentCallBack = (HomeFragmentCallBack) getActivity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the fragment is shown again, the authentication status and patient list are
        // reloaded.
        if (!hidden) {
            if (MibetoApplication.isLogin) {
                String userId = SPUtils.getValue("user", "userId");
                mPresenter.getAuthenticationStatus(userId, userId);
                mHomeFuturePatientAdapter.clearList();
                // Without a stored status the patient list is left alone, as in the other paths.
                String storedStatus = SPUtils.getValue("user", "authenticationStatus");
                if (StringUtils.isNullOrEmpty(storedStatus)) {
                    return;
                }
                int authenticationStatus = Integer.parseInt(storedStatus);
                switch (authenticationStatus) {
                    case 0:
                    case 3:
                    case 1:

                        mHomeFuturePatientAdapter.clearList();
                        mRlPatientNoData.setVisibility(View.VISIBLE);

                        break;
                    default:

                        // This response raises count past 3 after a full load, which initData
                        // handles in its count > 3 branch.
                        mPresenter.getFuturePatientList(new FuturePatientRemindBody(1,
                                userId, 0, 5), userId);
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Gate for the patient actions. When not logged in, login opens (130). Status 2 proceeds.
        // Status 1 only shows a toast. Status 3 shows the failure popup with the stored message.
        // Any other status opens authentication (118). The message entry only needs login.
        switch (v.getId()) {

            case R.id.iv_home_message:
            case R.id.cl_home_message:

                if (MibetoApplication.isLogin == true) {
                    startActivityForResult(new Intent(getActivity(), MessageActivity.class), 156);
                } else {
                    showToast("请您先登录！");
                }

                break;

            case R.id.tv_home_follow:

                if (MibetoApplication.isLogin == true) {
                    if (MibetoApplication.authenticationStatus == 2) {
                        MobclickAgent.onEvent(getContext(), "003");
                        startActivity(new Intent(getActivity(), PatientFollowActivity.class));
                    } else if (MibetoApplication.authenticationStatus == 1) {
                        showToast("您的资质还在认证中，请稍后再试");
                    } else if (MibetoApplication.authenticationStatus == 3) {
                        // The message comes from SPUtils, written by
                        // onAuthenticationStatusReceiver.
                        mTvAuthenticationFailMsg.setText(SPUtils.getValue("user", "authenticationMessage"));
                        authenticationFailPopupWindow.showPopupWindow();

                    } else {
                        showToast("请您先完成资质认证！");
                        startActivityForResult(new Intent(getContext(), AuthenticationActivity.class), 118);
                    }
                } else {
                    showToast("请您先登录！");
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), 130);
                }
                break;
            case R.id.tv_home_zhuan_zhen:
                if (MibetoApplication.isLogin == true) {
                    if (MibetoApplication.authenticationStatus == 2) {
                        MobclickAgent.onEvent(getContext(), "002");
                        startActivityForResult(new Intent(getActivity(), ZhuanZhenActivity.class), 141);
                    } else if (MibetoApplication.authenticationStatus == 1) {
                        showToast("您的资质还在认证中，请稍后再试");
                    } else if (MibetoApplication.authenticationStatus == 3) {
                        mTvAuthenticationFailMsg.setText(SPUtils.getValue("user", "authenticationMessage"));
                        authenticationFailPopupWindow.showPopupWindow();

                    } else {
                        showToast("请您先完成资质认证！");
                        startActivityForResult(new Intent(getContext(), AuthenticationActivity.class), 118);
                    }
                } else {
                    showToast("请您先登录！");
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), 130);
                }
                break;

            case R.id.tv_home_remind:
                if (MibetoApplication.isLogin == true) {
                    if (MibetoApplication.authenticationStatus == 2) {
                        MobclickAgent.onEvent(getContext(), "004");
                        startActivity(new Intent(getActivity(), RemindActivity.class));
                    } else if (MibetoApplication.authenticationStatus == 1) {
                        showToast("您的资质还在认证中，请稍后再试");
                    } else if (MibetoApplication.authenticationStatus == 3) {
                        mTvAuthenticationFailMsg.setText(SPUtils.getValue("user", "authenticationMessage"));
                        authenticationFailPopupWindow.showPopupWindow();

                    } else {
                        showToast("请您先完成资质认证！");
                        startActivityForResult(new Intent(getContext(), AuthenticationActivity.class), 118);
                    }
                } else {
                    showToast("请您先登录！");
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), 130);
                }
                break;
            case R.id.tv_home_remind_more:
                if (MibetoApplication.isLogin == true) {
                    if (MibetoApplication.authenticationStatus == 2) {
                        MobclickAgent.onEvent(getContext(), "006");
                        startActivity(new Intent(getActivity(), RemindActivity.class));
                    } else if (MibetoApplication.authenticationStatus == 1) {
                        showToast("您的资质还在认证中，请稍后再试");
                    } else if (MibetoApplication.authenticationStatus == 3) {
                        mTvAuthenticationFailMsg.setText(SPUtils.getValue("user", "authenticationMessage"));
                        authenticationFailPopupWindow.showPopupWindow();

                    } else {
                        showToast("请您先完成资质认证！");
                        startActivityForResult(new Intent(getContext(), AuthenticationActivity.class), 118);
                    }
                } else {
                    showToast("请您先登录！");
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), 130);
                }
                break;

            // Articles need neither login nor a status check.
            case R.id.tv_home_science:
                MobclickAgent.onEvent(getContext(), "005");
                startActivity(new Intent(getActivity(), ScienceActivity.class));
                break;

            case R.id.tv_home_science_more:
                MobclickAgent.onEvent(getContext(), "007");
                startActivity(new Intent(getActivity(), ScienceActivity.class));
                break;
        }
    }

    /**
     * The update button opens MineCenterActivity with code 140; a result of 139 restarts
     * MainActivity.
     */
    public void initAuthenticationPopup() {
        authenticationFailPopupWindow = new AuthenticationFailPopupWindow(getContext());
        mTvAuthenticationFailMsg = authenticationFailPopupWindow.findViewById(R.id.tv_authentication_fail_message);
        mTvAuthenticationFailGoUpdate = authenticationFailPopupWindow.findViewById(R.id.tv_authentication_fail_go_update);
        mTvAuthenticationFailGoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MineCenterActivity.class);
                startActivityForResult(intent, 140);
                authenticationFailPopupWindow.dismiss();

            }
        });
        mTvAuthenticationFailCancel = authenticationFailPopupWindow.findViewById(R.id.tv_authentication_fail_cancel);
        mTvAuthenticationFailCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authenticationFailPopupWindow.dismiss();

            }
        });
    }

    @Override
    public void onRecommendScienceReceiver(RecommendScienceData recommendScienceData, String info, int status) {

        if (recommendScienceData != null) {
            mRecommendScienceList = recommendScienceData.getList();
            // An empty list shows the placeholder but still counts as a response.
            if (recommendScienceData.getList().size() <= 0) {
                mRlScienceNoData.setVisibility(View.VISIBLE);
            } else {
                mRlScienceNoData.setVisibility(View.GONE);
            }
        } else {
            // A null body shows info and leaves the article section empty, but still counts as a
            // response.
            showToast(info);
            mRecommendScienceList = new ArrayList<>();
            mRlScienceNoData.setVisibility(View.VISIBLE);
        }
        count++;
        initData();
    }


    private void refreshData() {
        count = 0;
        mBannerList.clear();
        mHomeFuturePatientAdapter.clearList();
        mRecommendScienceAdapter.clearArticles();

        if (MibetoApplication.isLogin) {
            authentication = SPUtils.getValue("user", "authenticationStatus");

            if (!StringUtils.isNullOrEmpty(authentication)) {
                switch (Integer.parseInt(authentication)) {
                    case 0:
                    case 3:
                    case 1:

                        mHomeFuturePatientAdapter.clearList();
                        mRlPatientNoData.setVisibility(View.VISIBLE);

                        break;
                    default:

                        mRlPatientNoData.setVisibility(View.GONE);
                        mPresenter.getFuturePatientList(new FuturePatientRemindBody(1,
                                userId, 0, 5), userId);
                        break;
                }
            }
            mPresenter.getUnReadCount(userId, 1);

        }
        mPresenter.getRecommendScienceData(0, 10);
        mPresenter.getBanner();

    }

    private void finishRefresh() {
        mSrlHome.finishRefresh();
    }

    @Override
    public void onFuturePatientDataReceiver(FuturePatientRemindData futurePatientRemindData, String info, int status) {
        // A null body shows info and leaves the patient section empty, but still counts as a
        // response.
        if (futurePatientRemindData != null) {
            mHomeFuturePatientList = futurePatientRemindData.getList();
            if (futurePatientRemindData.getList().size() <= 0) {
                mRlPatientNoData.setVisibility(View.VISIBLE);
            } else {
                mRlPatientNoData.setVisibility(View.GONE);
            }
        } else {
            showToast(info);
            mHomeFuturePatientList = new ArrayList<>();
            mRlPatientNoData.setVisibility(View.VISIBLE);
        }
        count++;
        initData();
    }

    // Fills the page once the banner, science and (if authenticated) patient requests have all returned
    private void initData() {


        // count is the number of banner, science and patient responses since the last reset. Three
        // means every request made for an authenticated user has returned, so all three sections
        // are filled at once.
        if (count == 3) {
            // The banner advances every 3000 ms.
            mBanner.setImages(mBannerList)
                    .setImageLoader(new HomeBannerImageLoader())
                    .setDelayTime(3000).start();
            mHomeFuturePatientAdapter.setList(mHomeFuturePatientList);
            mRecommendScienceAdapter.setArticles(mRecommendScienceList);

            finishRefresh();
            dismissLoadingPage();

        } else if (count == 2) {

            // With status 0, 1 or 3, or no stored status, only banner and science were requested,
            // so two responses complete the page.
            if (!StringUtils.isNullOrEmpty(authentication)) {
                switch (Integer.parseInt(authentication)) {
                    case 0:
                    case 3:
                    case 1:

                        mBanner.setImages(mBannerList)
                                .setImageLoader(new HomeBannerImageLoader())
                                .setDelayTime(3000).start();
                        mRecommendScienceAdapter.setArticles(mRecommendScienceList);

                        finishRefresh();
                        dismissLoadingPage();

                        mRlPatientNoData.setVisibility(View.VISIBLE);

                        break;
                    // Any other status also requested the patient list, so the page waits for the
                    // third response.
                    default:
                        break;
                }
            } else {
                mBanner.setImages(mBannerList)
                        .setImageLoader(new HomeBannerImageLoader())
                        .setDelayTime(3000).start();
                mRecommendScienceAdapter.setArticles(mRecommendScienceList);

                finishRefresh();
                dismissLoadingPage();
            }
            dismissLoadingPage();

        } else if (count > 3) {
            // Patient-only reloads keep adding to count without resetting it. For example, after a
            // full load (3), returning from ZhuanZhenActivity with result 142 brings it to 4, so
            // only the patient cards are replaced.
            mHomeFuturePatientAdapter.setList(mHomeFuturePatientList);
            dismissLoadingPage();
        }
        // The loading page is dismissed on every call, whatever count has reached.
        dismissLoadingPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results 300 or 600 from login, 139 from the profile, 119 from authentication, and 155 or
        // 600 from messages all start a new MainActivity and finish the current host.
        if (requestCode == 130 && (resultCode == 300 || resultCode == 600)) {
            startActivity(new Intent(getContext(), MainActivity.class));
            getActivity().finish();

        }

        if (requestCode == 140 && resultCode == 139) {

            startActivity(new Intent(getContext(), MainActivity.class));
            getActivity().finish();

        }


        if (requestCode == 118 && resultCode == 119) {

            startActivity(new Intent(getContext(), MainActivity.class));
            getActivity().finish();

        }
        if (requestCode == 141 && resultCode == 142) {


            mHomeFuturePatientAdapter.clearList();

            String userId = SPUtils.getValue("user", "userId");
            int authenticationStatus = Integer.parseInt(SPUtils.getValue("user",
                    "authenticationStatus"));
            // Here only statuses 0 and 3 skip the request, so status 1 still fetches patients.
            switch (authenticationStatus) {
                case 0:
                case 3:

                    mHomeFuturePatientAdapter.clearList();

                    break;
                default:

                    mPresenter.getFuturePatientList(new FuturePatientRemindBody(1,
                            userId, 0, 5), userId);
                    break;
            }
        }

        if (requestCode == 126 && resultCode == 127) {

            mHomeFuturePatientAdapter.clearList();

            String userId = SPUtils.getValue("user", "userId");
            int authenticationStatus = Integer.parseInt(SPUtils.getValue("user",
                    "authenticationStatus"));
            switch (authenticationStatus) {
                case 0:
                case 3:

                    mHomeFuturePatientAdapter.clearList();

                    break;
                default:

                    mPresenter.getFuturePatientList(new FuturePatientRemindBody(1,
                            userId, 0, 5), userId);
                    break;
            }

        }

        if (requestCode == 156 && resultCode == 155) {

            startActivity(new Intent(getContext(), MainActivity.class));
            getActivity().finish();

        }

        if (requestCode == 156 && resultCode == 600) {

            startActivity(new Intent(getContext(), MainActivity.class));
            getActivity().finish();

        }

        // Returning from messages with 157 only updates the unread dot.
        if (requestCode == 156 && resultCode == 157) {
            mPresenter.getUnReadCount(userId, 1);
        }


    }

    @Override
    public void onBannerReceiver(BannerData bannerData, String info, int status) {
        if (bannerData != null) {
            // The list reference is replaced, not appended to; the refresh paths clear it before
            // new requests.
            mBannerList = bannerData.getList();
        } else {
            showToast(info);
        }
        count++;
        initData();
    }

    @Override
    public void onAuthenticationStatusReceiver(AuthenticationStatusData authenticationStatusData, String info, int status) {

        if (authenticationStatusData != null) {
            if (authenticationStatusData.getStatus() == 200) {
                authenticationStatus = authenticationStatusData.getInfo().getStatus();
                // The status is kept in three places: this field, MibetoApplication for the click
                // checks, and SPUtils for the reload paths.
                MibetoApplication.authenticationStatus = authenticationStatusData.getInfo().getStatus();
                SPUtils.commitValue("user", "authenticationStatus",
                        String.valueOf(authenticationStatusData.getInfo().getStatus()));
                SPUtils.commitValue("user", "authenticationMessage",
                        authenticationStatusData.getInfo().getMessage());
            } else if (authenticationStatusData.getStatus() == 401) {
                // A 401 in the body sends the user to login and finishes the host.
                Intent intent = new Intent(getContext(), LoginActivity.class);
                showToast(info);
                startActivity(intent);
                getActivity().finish();
            }
        } else {
            // A 401 can also come with no body, so the status argument is checked as well.
            if (status == 401) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                showToast(info);
                startActivity(intent);
                getActivity().finish();
            }
        }

    }

    @Override
    public void onUnReadCountReceiver(UnReadCountData unReadCountData, String info, int status) {
        if (unReadCountData != null) {
            // The dot shows for any positive count.
            if (unReadCountData.getInfo() > 0) {

                mIvHaveUnreadMessage.setVisibility(View.VISIBLE);
            } else {
                mIvHaveUnreadMessage.setVisibility(View.GONE);
            }

            // The 401 check runs after the dot update, so the dot may change before the login
            // redirect.
            if (unReadCountData.getStatus() == 401) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                showToast(info);
                startActivity(intent);
                getActivity().finish();
            }
        } else {
            if (status == 401) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                showToast(info);
                startActivity(intent);
                getActivity().finish();
            }
        }

    }


    @Override
    public void setPresenter(HomeContract.IHomePresenter presenter) {
        mPresenter = presenter;
        // The view is attached here, so presenter responses reach this fragment.
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return getActivity();
    }
}
