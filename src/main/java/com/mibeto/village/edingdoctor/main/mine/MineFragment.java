/*
 * Shows the signed-in user's personal center and routes taps to the related screens. On view
 * creation it registers with ObserverManager and attaches a MineBodyPresenter over a
 * MineRepository. It then fills the name from values stored with SPUtils and, when logged in, asks
 * the presenter for the authentication status and the profile. The answers arrive in
 * onMineReceiveData and onAuthenticationStatusReceiver, which update the views and write fields
 * back to SPUtils and MibetoApplication.authenticationStatus. Screens opened with a request code
 * report back through onActivityResult, and a newMsg from the observer manager reloads both
 * requests.
 */
package com.mibeto.village.edingdoctor.main.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseFragment;
import com.mibeto.village.edingdoctor.data.entity.UserData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.data.repositories.MineRepository;
import com.mibeto.village.edingdoctor.jpush.Observer;
import com.mibeto.village.edingdoctor.jpush.ObserverManager;
import com.mibeto.village.edingdoctor.main.MainActivity;
import com.mibeto.village.edingdoctor.main.mine.authentication.AuthenticationActivity;
import com.mibeto.village.edingdoctor.main.mine.authentication.AuthenticationFailActivity;
import com.mibeto.village.edingdoctor.main.mine.collect.CollectActivity;
import com.mibeto.village.edingdoctor.main.mine.integral.IntegralActivity;
import com.mibeto.village.edingdoctor.main.mine.invite.InviteActivity;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.mine.setting.SettingActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.qiniu.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Objects;

/**
 * 个人中心Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, MineContract.IMineView, Observer {
    private static final String TAG = "MineFragment";

    /**
     * Set by setPresenter, which also attaches this fragment so the presenter can call back into
     * it.
     */
    private MineContract.IMinePresenter mPresenter;
    private TextView mUserName;
    private TextView mCollect;
    private TextView mSetting;
    private TextView mIntegral;
    private TextView mInvite;
    private TextView mService;
    private RelativeLayout mRlUser;
    private ImageView mIvMineCenter;
    private ImageView mIvMinePhoto;
    /**
     * Holds the profile from the last result with status 200; it stays null until one arrives and
     * is handed to MineCenterActivity as it stands.
     */
    private UserData mMineData;
    private ImageView mHeaderMessage;
    /**
     * Copied from MibetoApplication.isLogin at setup and set false when settings returns 66; the
     * branches here read MibetoApplication.isLogin directly.
     */
    private boolean mIsLogin;
    private TextView mTvCertificationStatus;
    private TextView mTvServiceCall;
    /**
     * Rebuilt on each service tap; the call and cancel buttons dismiss whichever instance this
     * field last held.
     */
    private MineServicePopupWindow mServicePopupWindow;
    private TextView mTvServiceCancel;

    //监听
    private RelativeLayout mUser;
    /**
     * Shared observer registry; this fragment registers in onViewCreated, unregisters in
     * onDestroy, and receives its notices through newMsg.
     */
    private ObserverManager manager = ObserverManager.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //添加观察者
        manager.addObserver(this);
        // The presenter must exist and be attached before initView, which may already issue
        // requests through it.
        setPresenter(new MineBodyPresenter(new MineRepository()));
        initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        manager.removeObserver(this);
    }

    private void initView(View view) {
        mTvCertificationStatus = view.findViewById(R.id.tv_certification_status);
        mTvCertificationStatus.setOnClickListener(this);
        mIsLogin = MibetoApplication.isLogin;
        // The stored user id is sent as both arguments of the status request. The label is hidden
        // when logged out or when no id is stored, and shown again once a status arrives.
        String userId = SPUtils.getValue("user", "userId");

        if (MibetoApplication.isLogin && !StringUtils.isNullOrEmpty(userId)) {
            mPresenter.getAuthenticationStatus(userId, userId);
        } else {
            mTvCertificationStatus.setVisibility(View.GONE);
        }

        mUserName = view.findViewById(R.id.tv_mine_header_username);
        mUserName.setOnClickListener(this);

        //设置中心界面
        mIvMineCenter = view.findViewById(R.id.iv_mine_center);
        mIvMineCenter.setOnClickListener(this);

        String userNickName = SPUtils.getValue("user", "userNickName");
        String mobileNumber = SPUtils.getValue("user", "mobileNumber");
        // When logged in, the stored nickname wins, then the stored mobile number; if both are
        // blank the name keeps its layout text. Only in this case is the profile requested from
        // the server.
        if (MibetoApplication.isLogin) {
            if (!StringUtils.isNullOrEmpty(userNickName.trim())) {
                mUserName.setText(userNickName);
            } else if (!StringUtils.isNullOrEmpty(mobileNumber.trim())) {
                mUserName.setText(mobileNumber);
            }
            initData();
        } else {
            // When logged out, the name shows the login/register prompt, and tapping it opens the
            // login screen.
            mUserName.setText("登录/注册");
        }

        mSetting = view.findViewById(R.id.tv_mine_setting);
        mSetting.setOnClickListener(this);

        mIntegral = view.findViewById(R.id.tv_mine_integral);
        mIntegral.setOnClickListener(this);

        mCollect = view.findViewById(R.id.tv_mine_love);
        mCollect.setOnClickListener(this);

        mInvite = view.findViewById(R.id.tv_mine_invite);
        mInvite.setOnClickListener(this);

        mService = view.findViewById(R.id.tv_mine_service);
        mService.setOnClickListener(this);
        //头像
        mIvMinePhoto = view.findViewById(R.id.iv_mine_header_image);
        mIvMinePhoto.setOnClickListener(this);

        mRlUser = view.findViewById(R.id.rl_mine_user);
        mRlUser.setOnClickListener(this);
    }

    private void initData() {
        mPresenter.getMineData(SPUtils.getValue("user", "userId"));
    }

    @Override
    public void onMineReceiveData(UserData result, String message, int code) {

        // Only a non-null result with status 200 is applied. A 401 code from a failed request
        // sends the user to login and closes the host activity, and any other failure just shows
        // its message.
        if (result != null && result.getStatus() == 200) {
            if (result.getStatus() == 200) {
                mMineData = result;
                // Server values overwrite the stored name, ID card number and mobile number, so
                // later reads of storage, such as in onHiddenChanged, see them.
                SPUtils.commitValue("user", "userName", result.getInfo().getName());
                SPUtils.commitValue("user", "userCardNumber", result.getInfo().getIdCardNo());
                SPUtils.commitValue("user", "mobileNumber", result.getInfo().getMobileNumber());
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                options.placeholder(R.mipmap.ic_mine_header_photo);
                options.error(R.mipmap.ic_mine_header_photo);
                // Appends query parameters asking for a 400 by 400 image at quality 75. The loaded
                // bitmap is circle-cropped, and the default header photo shows while loading and
                // on error.
                Glide.with(this).load(result.getInfo().getAvatar() + "?imageView2/0/w/" + 400 +
                        "/h/" + 400 + "/q/75|imageslim").apply(options).into(mIvMinePhoto);
                // The server nickname is shown, else the phone number, as elsewhere on this screen.
                mUserName.setText(StringUtils.isNullOrEmpty(mMineData.getInfo().getNickName()) ? mMineData.getInfo().getMobileNumber() : mMineData.getInfo().getNickName());
                dismissLoadingPage();

            } else if (result.getStatus() == 401) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                showToast(message);
                startActivity(intent);
                getActivity().finish();
            }
        } else {
            if (code == 401) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                showToast(message);
                startActivity(intent);
                getActivity().finish();
            } else {
                showToast(message);
            }
        }

        // Runs on every path, so the loading page shown by onActivityResult or newMsg is dismissed
        // whatever the outcome.
        dismissLoadingPage();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the name is refreshed from storage only and not
        // from the server, while the authentication status is requested anew. When logged out, the
        // status label is hidden.
        if (!hidden) {
            if (MibetoApplication.isLogin) {
                String nickName = SPUtils.getValue("user", "userNickName");
                String phone = SPUtils.getValue("user", "mobileNumber");
                String userId = SPUtils.getValue("user", "userId");
                mPresenter.getAuthenticationStatus(userId, userId);
                if (MibetoApplication.isLogin) {
                    if (!StringUtils.isNullOrEmpty(nickName.trim())) {
                        mUserName.setText(nickName);
                    } else if (!StringUtils.isNullOrEmpty(phone.trim())) {
                        mUserName.setText(phone);
                    }
                } else {
                    mUserName.setText("登录/注册");
                }
            } else {
                mTvCertificationStatus.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves the page's views and the popup's two buttons, which are told apart
        // by id.
        switch (view.getId()) {
            case R.id.tv_certification_status:
                if (MibetoApplication.isLogin) {
                    // Only status 0 or 3, as last set by onAuthenticationStatusReceiver, opens a
                    // screen: 3 opens the failure screen and 0 the authentication screen, both
                    // with request 118. A tap with status 1 or 2 does nothing.
                    if (MibetoApplication.authenticationStatus == 0 || MibetoApplication.authenticationStatus == 3) {
                        if (MibetoApplication.authenticationStatus == 3) {
                            startActivityForResult(new Intent(getContext(),
                                    AuthenticationFailActivity.class), 118);
                        } else {
                            startActivityForResult(new Intent(getContext(),
                                    AuthenticationActivity.class), 118);
                        }
                    }

                } else {
                    showToast("请先登录！");
                }
                break;
            // The name, the user row, the avatar and the center icon all lead to
            // MineCenterActivity with request 140 when logged in, or else to LoginActivity with
            // request 130.
            case R.id.tv_mine_header_username://登录注册
            case R.id.rl_mine_user:
            case R.id.iv_mine_header_image://头像跳转
            case R.id.iv_mine_center:
                MobclickAgent.onEvent(getContext(), "099");
                //跳转至设置中心
                if (MibetoApplication.isLogin) {
                    Intent intent = new Intent(getActivity(), MineCenterActivity.class);
                    intent.putExtra("mineData", mMineData);
                    startActivityForResult(intent, 140);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 130);
                }
                break;
            case R.id.tv_mine_integral://我的积分
                MobclickAgent.onEvent(getContext(), "100");
                // Unlike the collect screen, the integral screen opens without a login check.
                startActivity(new Intent(getActivity(), IntegralActivity.class));
                break;
            case R.id.tv_mine_love:
                MobclickAgent.onEvent(getContext(), "101");
                if (MibetoApplication.isLogin) {
                    startActivity(new Intent(getActivity(), CollectActivity.class));
                } else {
                    showToast("请您先登录！");
                }
                break;
            case R.id.tv_mine_invite:
                startActivity(new Intent(getActivity(), InviteActivity.class));
                break;
            case R.id.tv_mine_service:
                MobclickAgent.onEvent(getContext(), "102");
                // A fresh popup is built on each tap, and its buttons get this listener, so their
                // taps land in the cases below.
                mServicePopupWindow = new MineServicePopupWindow(getContext());
                mTvServiceCancel = mServicePopupWindow.findViewById(R.id.tv_service_cancel);
                mTvServiceCancel.setOnClickListener(this);
                mTvServiceCall = mServicePopupWindow.findViewById(R.id.tv_service_call);
                mTvServiceCall.setOnClickListener(this);
                mServicePopupWindow.showPopupWindow();
                break;
            case R.id.tv_mine_setting:
                MobclickAgent.onEvent(getContext(), "105");
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), 6);
                break;
            case R.id.tv_service_call:
                MobclickAgent.onEvent(getContext(), "104");
                // Dials the fixed service number through SystemFacade, then closes the popup.
                SystemFacade.call(getContext(), "01000000000");
                mServicePopupWindow.dismiss();
                break;
            case R.id.tv_service_cancel:
                MobclickAgent.onEvent(getContext(), "103");
                mServicePopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each check below runs on its own, so one result can match more than one. For example,
        // request 118 with result 119 restarts MainActivity and then also runs the block for any
        // 119 result.
        super.onActivityResult(requestCode, resultCode, data);
        String userId = SPUtils.getValue("user", "userId");
        // A 300 or 600 result from the login screen starts MainActivity and finishes the current
        // host activity.
        if (requestCode == 130 && (resultCode == 300 || resultCode == 600)) {
            startActivity(new Intent(getContext(), MainActivity.class));
            Objects.requireNonNull(getActivity()).finish();
        }
        // A 66 result from settings resets the page to its logged-out look and opens login with
        // request 130, whose result is then handled by the check above.
        if (requestCode == 6 && resultCode == 66) {
            mUserName.setText("登录/注册");
            mIsLogin = false;
            mTvCertificationStatus.setVisibility(View.GONE);
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 130);
        }

        if (requestCode == 118 && resultCode == 119) {
            startActivity(new Intent(getContext(), MainActivity.class));
            getActivity().finish();
        }

        // Any 119 result, whatever the request, shows the stored nickname and the in-progress
        // label. It then requests the real status, which replaces that label when it arrives.
        if (resultCode == 119) {
            mUserName.setText(SPUtils.getValue("user", "userNickName"));
            mTvCertificationStatus.setVisibility(View.VISIBLE);
            mTvCertificationStatus.setText("认证中");
            mPresenter.getAuthenticationStatus(userId, userId);
        }

        // A 139 result from MineCenterActivity shows the loading page and reloads profile and
        // status; each answer dismisses the loading page.
        if (requestCode == 140 && resultCode == 139) {
            showLoadingPage(2);
            mPresenter.getMineData(userId);
            mPresenter.getAuthenticationStatus(userId, userId);
        }

    }

    @Override
    public void onAuthenticationStatusReceiver(AuthenticationStatusData result, String message, int code) {
        // A null result means the request failed, so the label keeps its text. Statuses 0 to 3 map
        // to pending, in progress, verified and failed.
        if (result != null) {
            dismissLoadingPage();
            switch (result.getInfo().getStatus()) {
                case 0:
                    mTvCertificationStatus.setText("待认证");
                    break;
                case 1:
                    mTvCertificationStatus.setText("认证中");
                    break;
                case 2:
                    mTvCertificationStatus.setText("已认证");
                    break;
                case 3:
                    mTvCertificationStatus.setText("认证失败");
                    break;
                default:
                    break;
            }
            // Any other status leaves the label text unchanged but is still stored here and in
            // SPUtils; onClick reads this global copy to pick a screen.
            MibetoApplication.authenticationStatus = result.getInfo().getStatus();
            mTvCertificationStatus.setVisibility(View.VISIBLE);
            SPUtils.commitValue("user", "authenticationMessage", result.getInfo().getMessage());
            SPUtils.commitValue("user", "authenticationStatus", String.valueOf(result.getInfo().getStatus()));
        }
        dismissLoadingPage();
    }

    @Override
    public Activity getActivityObject() {
        return getActivity();
    }

    /**
     * Called through the Observer interface by ObserverManager; shows the loading page and reloads
     * both status and profile for the stored user id.
     */
    @Override
    public void newMsg(String message) {
        showLoadingPage(2);
        String userId = SPUtils.getValue("user", "userId");
        mPresenter.getAuthenticationStatus(userId, userId);
        mPresenter.getMineData(SPUtils.getValue("user", "userId"));
    }

    @Override
    public void setPresenter(MineContract.IMinePresenter presenter) {
        // Attaching here lets the presenter call back into this fragment; MineBodyPresenter also
        // passes this view to its data source, cast to LifecycleProvider.
        this.mPresenter = presenter;
        this.mPresenter.attachView(this);
    }
}
