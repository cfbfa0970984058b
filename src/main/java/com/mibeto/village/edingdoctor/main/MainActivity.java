/*
 * Runs the app's main screen: a bottom RadioGroup swaps four fragments into one container, and
 * start-up network replies decide when the loading page and update popup appear. onCreate asks the
 * presenter for config data and, when logged in, for authentication status and user data. Each
 * successful callback bumps count and calls init, and the config callback also starts the
 * dictionary request. Once count reaches 2 (logged out) or 4 (logged in), init builds the update
 * popup. Login and profile screens return results that restart this activity, so the
 * login-dependent requests run again.
 */
package com.mibeto.village.edingdoctor.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.UserData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.data.entity.system.ConfigData;
import com.mibeto.village.edingdoctor.data.entity.system.DictionaryData;
import com.mibeto.village.edingdoctor.data.repositories.MainRepository;
import com.mibeto.village.edingdoctor.main.home.HomeFragment;
import com.mibeto.village.edingdoctor.main.hospital.HospitalFragment;
import com.mibeto.village.edingdoctor.main.mine.MineCenterActivity;
import com.mibeto.village.edingdoctor.main.mine.MineFragment;
import com.mibeto.village.edingdoctor.main.mine.authentication.AuthenticationActivity;
import com.mibeto.village.edingdoctor.main.mine.authentication.AuthenticationFailPopupWindow;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.PatientFragment;
import com.mibeto.village.edingdoctor.utils.DictionaryList2Map;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.qiniu.android.utils.StringUtils;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MainActivity extends BaseActivity implements MainContract.IMainView, HomeFragment.HomeFragmentCallBack, View.OnClickListener {

    private static final String TAG = "MainActivity";
    /**
     * 中间内容布局
     */
    private FrameLayout mFlMainBody;
    /**
     * 主页导航按钮
     */
    private RadioButton mRbHome;
    /**
     * 患者导航按钮
     */
    private RadioButton mRbPatient;
    /**
     * 机构导航按钮
     */
    private RadioButton mRbHospital;
    /**
     * 我的导航按钮
     */
    private RadioButton mRbMine;
    /**
     * 底部导航栏
     */
    private RadioGroup mRgMainNav;
    /**
     * 记录当前选中的导航按钮
     */
    private RadioButton mCheckRb;
    /**
     *  更新弹框
     */
    private UpdatePopupWindow mUpdatePopupWindow;
    /**
     * 用户认证失败弹框
     */
    private AuthenticationFailPopupWindow authenticationFailPopupWindow;
    private MainContract.IMainPresenter mPresenter;
    /**
     * Counts successful start-up replies; init compares it with 2 or 4 and resets it to 0 once the
     * popup is built.
     */
    private int count = 0;
    private String userId;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press never exits.
     */
    private long firstTime = 0;
    /**
     * Status last read from preferences or the server: 2 lets the patient tab open, while 1, 3 and
     * other values block it with different prompts.
     */
    private int authenticationStatus;
    private TextView mTvAuthenticationFailMsg;
    private TextView mTvAuthenticationFailGoUpdate;
    private ImageView mTvAuthenticationFailCancel;
    private DownloadUtils mDownloadUtils;

    private TextView mTvUpdateMessage;
    private TextView mTvUpdateVersion;
    private TextView mTvGoUpdate;
    private TextView mTvNoUpdate;
    private RelativeLayout mRlUpdate;

    /**
     * Release info from the config reply; when the server sends none it stays null and initPopup
     * shows nothing.
     */
    private com.mibeto.village.edingdoctor.data.entity.system.ConfigData.ReleaseBean mUpdateRelease;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 设置沉浸式状态栏
        SystemBarUtils.setStatusBarColor(this, false, true);
        //设置主页显示完图，再显示页面内容
        showLoadingPage(2);
        // 实例化presenter
        setPresenter(new MainPresenter(new MainRepository()));
        //查询系统数据
        mPresenter.getConfigData();

        if (MibetoApplication.isLogin) {
            userId = SPUtils.getValue("user", "userId");
            // The user id is passed as both arguments of the status request.
            mPresenter.getAuthenticationStatus(userId, userId);
            mPresenter.getMineData(userId);
        }
        // 初始化view
        initView();
        // The guide opens on top while this activity keeps loading; the default of true means a
        // first run shows it.
        Boolean first = SPUtils.getBoolean(this, "firstOpen", true);
        if (first) {
            startActivity(new Intent(this, WelcomeGuideActivity.class));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so doSomething hears network changes only between onStart
        // and onStop.
        NetStatusBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetStatusBus.getInstance().unregister(this);
    }

    /**
     * Called by NetStatusBus on connectivity changes; only NONE reacts, showing the error page
     * whose reload restarts this activity.
     */
    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType type) {
        if (type == NetType.NONE) {
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    initMain();
                }
            });
        }

    }

    /**
     * 初始化弹窗
     * 必须在onDictionaryServerDataReceive之后调用
     */
    private void initPopup() {
        //数据请求都完成后初始化下载更新弹窗
        mUpdatePopupWindow = new UpdatePopupWindow(MainActivity.this);
        mTvUpdateMessage = mUpdatePopupWindow.findViewById(R.id.tv_update_message);
        mTvUpdateVersion = mUpdatePopupWindow.findViewById(R.id.tv_update_version);
        mTvGoUpdate = mUpdatePopupWindow.findViewById(R.id.tv_go_update);
        mTvGoUpdate.setOnClickListener(this);
        mTvNoUpdate = mUpdatePopupWindow.findViewById(R.id.tv_no_update);
        mTvNoUpdate.setOnClickListener(this);
        mRlUpdate = mUpdatePopupWindow.findViewById(R.id.rl_update);

        // Nothing is shown without release info, or when the server version string equals the
        // installed version name exactly, e.g. "1.2.0" against "1.2.0".
        if (mUpdateRelease != null) {
            Log.d(TAG, "initPopup: " + mUpdateRelease.getIsForce());
            if (!mUpdateRelease.getVersion().equals(SystemFacade.getAppVersionName(this))) {
                // 版本号不同则有更新，记录最新版本号
                MibetoApplication.newVersion = mUpdateRelease.getVersion();
                // 判断是否强制更新，"0"：非强制更新；其他：强制更新
                if (mUpdateRelease.getIsForce().equals("0")) {
                    mTvNoUpdate.setVisibility(View.VISIBLE);
                } else {
                    // Forced update: outside taps and back presses can't close the popup and the
                    // skip button is hidden, so only the update button remains.
                    mUpdatePopupWindow.setOutSideDismiss(false);
                    mUpdatePopupWindow.setOutSideTouchable(false);
                    mUpdatePopupWindow.setBackPressEnable(false);
                    mTvNoUpdate.setVisibility(View.GONE);

                }
                mTvUpdateVersion.setText("ver." + mUpdateRelease.getVersion());
                mTvUpdateMessage.setText(mUpdateRelease.getDescription());
                mUpdatePopupWindow.showPopupWindow();
            }
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // 初始化view与数据
        mFlMainBody = findViewById(R.id.fl_main_body);
        mRbHome = findViewById(R.id.rb_home);
        mRbPatient = findViewById(R.id.rb_patient);
        mRbHospital = findViewById(R.id.rb_hospital);
        mRbMine = findViewById(R.id.rb_mine);
        mRgMainNav = findViewById(R.id.rg_main_nav);

        // 加载页面内容
        initFragment();
    }

    /**
     * 填充页面内容
     */
    private void initFragment() {
        // mCheckRb holds the last tab really shown; every refused case re-checks it, so the bar
        // snaps back to that tab, which fires this listener again for that tab.
        mRgMainNav.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    //主页
                    case R.id.rb_home:
                        MobclickAgent.onEvent(MainActivity.this, "001");
                        mCheckRb = mRbHome;
                        addFragment(getSupportFragmentManager(), HomeFragment.class, R.id.fl_main_body, null);
                        break;
                    //患者
                    case R.id.rb_patient:
                        if (MibetoApplication.isLogin) {
                            // Written by onMineReceiveData and onAuthenticationStatusReceiver;
                            // empty means neither has stored it yet.
                            String status = SPUtils.getValue("user", "authenticationStatus");
                            if(!StringUtils.isNullOrEmpty(status)){
                                authenticationStatus = Integer.parseInt(status);
                                if (authenticationStatus == 2) {
                                    mCheckRb = mRbPatient;
                                    MobclickAgent.onEvent(MainActivity.this, "009");
                                    addFragment(getSupportFragmentManager(), PatientFragment.class, R.id.fl_main_body, null);
                                } else if (authenticationStatus == 1) {
                                    showToast("您的资质还在认证中，请稍后再试");
                                    mCheckRb.setChecked(true);
                                } else if (authenticationStatus == 3) {
                                    // A new popup is built on each tap; its text is the rejection
                                    // message saved by onAuthenticationStatusReceiver.
                                    authenticationFailPopupWindow = new AuthenticationFailPopupWindow(MainActivity.this);
                                    mTvAuthenticationFailMsg = authenticationFailPopupWindow.findViewById(R.id.tv_authentication_fail_message);
                                    mTvAuthenticationFailMsg.setText(SPUtils.getValue("user",
                                            "authenticationMessage"));
                                    mTvAuthenticationFailGoUpdate = authenticationFailPopupWindow.findViewById(R.id.tv_authentication_fail_go_update);
                                    mTvAuthenticationFailGoUpdate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MainActivity.this, MineCenterActivity.class);
                                            // Request 140: onActivityResult restarts this activity
                                            // when the profile screen returns 139.
                                            startActivityForResult(intent, 140);
                                            authenticationFailPopupWindow.dismiss();
                                        }
                                    });
                                    mTvAuthenticationFailCancel = authenticationFailPopupWindow.findViewById(R.id.tv_authentication_fail_cancel);
                                    mTvAuthenticationFailCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            authenticationFailPopupWindow.dismiss();
                                        }
                                    });
                                    authenticationFailPopupWindow.showPopupWindow();
                                    mCheckRb.setChecked(true);
                                } else {
                                    showToast("请您先完成资质认证！");
                                    Intent intent = new Intent(MainActivity.this, AuthenticationActivity.class);
                                    startActivity(intent);
                                    mCheckRb.setChecked(true);
                                }
                            } else {
                                showToast("请稍后再试");
                                mCheckRb.setChecked(true);
                            }
                        } else {
                            showToast("请先登录！");
                            mCheckRb.setChecked(true);
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            // Request 130: onActivityResult restarts this activity when login
                            // returns 300 or 600.
                            startActivityForResult(intent, 130);
                        }
                        break;
                    //机构
                    case R.id.rb_hospital:
                        mCheckRb = mRbHospital;
                        MobclickAgent.onEvent(MainActivity.this, "010");
                        addFragment(getSupportFragmentManager(), HospitalFragment.class, R.id.fl_main_body, null);
                        mCheckRb.setChecked(true);
                        break;
                    //我的
                    case R.id.rb_mine:
                        if (MibetoApplication.isLogin) {
                            mCheckRb = mRbMine;
                            MobclickAgent.onEvent(MainActivity.this, "011");
                            addFragment(getSupportFragmentManager(), MineFragment.class, R.id.fl_main_body, null);
                        } else {
                            showToast("请先登录！");
                            mCheckRb.setChecked(true);
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 130);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Checking home fires the listener above, which sets mCheckRb to mRbHome before any tab
        // can be refused; the refusal branches call setChecked on it.
        mRbHome.setChecked(true);
    }

    @Override
    public void onConfigDataReceive(ConfigData configData, String errorMsg, int errorCode) {
        if (configData != null) {
            if (configData.getRelease() != null) {
                //设置最新版本
                mUpdateRelease = configData.getRelease();
                MibetoApplication.newVersion = configData.getRelease().getVersion();
            } else {
                MibetoApplication.newVersion = SystemFacade.getAppVersionName(this);
            }
            // The dictionary number from the config is handed on to the dictionary request.
            int d = configData.getData().getDictionary();
            Log.d(TAG, "onConfigDataReceive: d=" + d);
            mPresenter.getDictionaryServerData(d);
            // Config is one of the replies init waits for and the dictionary reply adds another,
            // so a logged-out start reaches 2.
            count = count + 1;
            init();

        } else {
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    //重新启动主页
                    initMain();
                }
            });
            showToast(errorMsg);
        }

    }

    /**
     * Logged out, the replies counted are config and dictionary (2); logged in, also
     * authentication status and user data (4). E.g. logged in, after config, status and dictionary
     * count is 3, so the popup waits for the user data.
     */
    private void init() {
        if (!MibetoApplication.isLogin && count == 2) {
            count = 0;
            dismissLoadingPage();
            initPopup();
        } else if (MibetoApplication.isLogin && count == 4) {
            count = 0;
            dismissLoadingPage();
            initPopup();
        }
        dismissLoadingPage();
    }


    /**
     * E.g. presses at 10000 ms and 11500 ms: 1500 < 2000, so the process exits; a press at 12500
     * ms instead shows the toast again and resets firstTime.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long secondTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //两次按键时间间隔小于2秒则退出程序
            if (secondTime - firstTime < 2000) {
                System.exit(0);
            } else {
                Toast.makeText(getApplicationContext(), "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDictionaryServerDataReceive(DictionaryData data, String errorMsg, int errorCode) {
        if (data != null) {
            List<DictionaryData.SingleDictBean> s = data.getSingleDict();
            Log.d(TAG, "onDictionaryServerDataReceive: s" + s.size());
            for (int i = 0; i < s.size(); i++) {
                DictionaryData.SingleDictBean singleDictBean = s.get(i);
                // Only two dictionaries are kept, handed to DictionaryList2Map as table 1
                // (hospital level) and table 2 (hospital tag); all others are skipped.
                if (singleDictBean.getName().equals("医院等级")) {
                    DictionaryList2Map.list2Map(singleDictBean.getItems(), 1);
                } else if (singleDictBean.getName().equals("医院标签")) {
                    DictionaryList2Map.list2Map(singleDictBean.getItems(), 2);
                }
            }
            count = count + 1;
            init();
        } else {
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    //重新启动主页
                    initMain();
                }
            });
        }
    }

    /**
     * Restarts the screen by launching a fresh MainActivity and finishing this one, so onCreate
     * repeats every start-up request.
     */
    private void initMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onAuthenticationStatusReceiver(AuthenticationStatusData authenticationStatusData, String errorMsg, int errorCode) {
        if (authenticationStatusData != null) {
            // Status is stored three ways: this field, the app-wide copy and preferences, which
            // the patient tab reads; the message feeds the rejection popup.
            authenticationStatus = authenticationStatusData.getInfo().getStatus();
            MibetoApplication.authenticationStatus = authenticationStatusData.getInfo().getStatus();
            SPUtils.commitValue("user", "authenticationStatus",
                    String.valueOf(authenticationStatusData.getInfo().getStatus()));
            SPUtils.commitValue("user", "authenticationMessage", authenticationStatusData.getInfo().getMessage());
            count = count + 1;
            init();
        } else {
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    //重新启动主页
                    initMain();
                }
            });
        }
    }

    @Override
    public void onMineReceiveData(UserData myCenterData, String errorMsg, int errorCode) {
        if (myCenterData != null) {
            UserData.InfoBean infoBean = myCenterData.getInfo();
            // Only status 200 stores the profile and counts toward 4; any other status leaves
            // count short, so this reply never leads to the popup.
            if (myCenterData.getStatus() == 200) {
                SPUtils.commitValue("user", "userId", infoBean.getId());
                SPUtils.commitValue("user", "authenticationStatus",
                        String.valueOf(infoBean.getCertificationStatus()));
                SPUtils.commitValue("user", "userName", infoBean.getName());
                count = count + 1;
                init();
            }
        } else {
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    //重新启动主页
                    initMain();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results 300 or 600 from login (130) and 139 from the profile screen (140) restart this
        // activity, so login-dependent requests run with the new state.
        if (requestCode == 130 &&
                (resultCode == 300 || resultCode == 600)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        if (requestCode == 140 && resultCode
                == 139) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void setPresenter(MainContract.IMainPresenter presenter) {
        mPresenter = presenter;
        // 将Activity关联到presenter便于进行相关操作
        mPresenter.attachView(this);
    }

    @Override
    public void setData(int index) {
        // HomeFragment callback: index 3 switches to the hospital tab just as tapping it does;
        // other indexes do nothing.
        if (index == 3) {
            mCheckRb = mRbHospital;
            addFragment(getSupportFragmentManager(), HospitalFragment.class, R.id.fl_main_body, null);
            mCheckRb.setChecked(true);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        // 158 matches the storage request in onClick; only the first result is checked because one
        // permission was asked for.
        if (requestCode == 158) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initDown();

            } else {
                showToast("请授予权限，否则无法更新！");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //立刻更新
            case R.id.tv_go_update:
                // Downloading needs write storage; if it isn't granted yet, the answer arrives in
                // onRequestPermissionsResult, which starts the download on grant.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            158);

                } else {
                    initDown();
                }
                break;

            case R.id.tv_no_update:
                mUpdatePopupWindow.dismiss();
                mFlMainBody.invalidate();
                break;
            default:
                break;
        }
    }

    /**
     * Hides both buttons and shows the progress area, so once the download starts the popup's
     * buttons can't close it; the URL comes from the release stored by onConfigDataReceive.
     */
    private void initDown() {
        mTvNoUpdate.setVisibility(View.GONE);
        mTvGoUpdate.setVisibility(View.GONE);
        mRlUpdate.setVisibility(View.VISIBLE);
        mDownloadUtils = new DownloadUtils(this);
        mDownloadUtils
                .downloadApk(mUpdateRelease.getDownloadUrl(), "正在更新，请稍后");
    }

    /**
     * Hands this activity to callers that need it as an Activity.
     */
    @Override
    public Activity getActivityObject() {
        return this;
    }
}
