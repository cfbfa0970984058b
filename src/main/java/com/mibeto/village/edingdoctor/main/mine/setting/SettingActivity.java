/*
 * Settings screen: every row goes to one click handler, and the screen shows the cache size and
 * installed version, with a new-version mark when the remembered newest version differs from the
 * installed one. A version tap asks the presenter for config data. onConfigDataReceive stores the
 * release, and initPopup builds the update popup. The popup's update button asks for storage
 * permission if needed, then starts the download in initDown. Logout clears the stored user,
 * resets the login flag and returns result 66 to the caller.
 */
package com.mibeto.village.edingdoctor.main.mine.setting;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.system.ConfigData;
import com.mibeto.village.edingdoctor.data.repositories.MineRepository;
import com.mibeto.village.edingdoctor.main.DownloadUtils;
import com.mibeto.village.edingdoctor.main.UpdatePopupWindow;
import com.mibeto.village.edingdoctor.main.mine.MineContract;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.mine.setting.opinion.OpinionActivity;
import com.mibeto.village.edingdoctor.main.mine.setting.update.UpdateOldPhoneActivity;
import com.mibeto.village.edingdoctor.main.mine.setting.update.UpdatePasswordActivity;
import com.mibeto.village.edingdoctor.utils.ClearCacheUtil;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, MineContract.ISettingView {
    private static final String TAG = "SettingActivity";

    private TextView mTvSettingOpinion;
    private TextView mTvSettingUpdatePassword;
    private TextView mTvSettingUpdatePhone;
    private TextView mTvSettingCacheSize;
    private TextView mTvSettingVersion;
    private TextView mTvSettingClearCache;
    private TextView mTvSettingLogout;
    private TextView mTvSettingAboutUs;
    private TextView mTvSettingVersionText;
    private ImageView mIvNewVersionHint;
    private Toolbar mSettingToolbar;

    /**
     * Rebuilt on each config reply that carries data; until then it and the popup views below are
     * null, so the popup buttons exist only after such a reply.
     */
    private UpdatePopupWindow mUpdatePopupWindow;
    private TextView mTvUpdateMessage;
    /**
     * Release from the latest config reply; initDown reads its download URL, so it must be set
     * before any download starts.
     */
    private ConfigData.ReleaseBean mUpdateRelease;
    private TextView mTvUpdateVersion;
    private TextView mTvGoUpdate;
    private TextView mTvNoUpdate;
    private RelativeLayout mRlUpdate;
    private DownloadUtils mDownloadUtils;

    /**
     * Set through setPresenter in onCreate, which also attaches this activity as the presenter's
     * view.
     */
    private MineContract.ISettingPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        // The presenter is attached before any view is wired, so every click handler can already
        // call it.
        setPresenter(new SettingPresenter(MineRepository.getInstance()));

        SystemBarUtils.setStatusBarColor(this, true, true);

        initView();

        // toolbarBack must run after initView, because mSettingToolbar is only looked up there and
        // would still be null before.
        toolbarBack(mSettingToolbar);
    }

    private void initView() {
        //意见反馈
        mTvSettingOpinion = findViewById(R.id.tv_setting_opinion);
        mTvSettingOpinion.setOnClickListener(this);
        //退出登录
        mTvSettingLogout = findViewById(R.id.tv_setting_logout);
        mTvSettingLogout.setOnClickListener(this);
        // The logout row is made visible only when logged in; otherwise it keeps the visibility
        // given in the layout.
        if (MibetoApplication.isLogin) {
            mTvSettingLogout.setVisibility(View.VISIBLE);
        }
        //标题
        mSettingToolbar = findViewById(R.id.setting_toolbar);
        //修改密码
        mTvSettingUpdatePassword = findViewById(R.id.tv_setting_update_password);
        mTvSettingUpdatePassword.setOnClickListener(this);
        //修改手机号
        mTvSettingUpdatePhone = findViewById(R.id.tv_setting_update_phone);
        mTvSettingUpdatePhone.setOnClickListener(this);
        //清除缓存
        mTvSettingClearCache = findViewById(R.id.tv_setting_clear_cache);
        mTvSettingClearCache.setOnClickListener(this);
        //缓存大小
        mTvSettingCacheSize = findViewById(R.id.tv_setting_cache_size);
        // A failure while measuring the cache is only printed, and the row keeps the text from the
        // layout.
        try {
            mTvSettingCacheSize.setText(ClearCacheUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //关于我们
        mTvSettingAboutUs = findViewById(R.id.tv_setting_about_us);
        mTvSettingAboutUs.setOnClickListener(this);
        //版本信息
        mTvSettingVersionText = findViewById(R.id.tv_setting_version_text);
        mTvSettingVersionText.setOnClickListener(this);

        mTvSettingVersion = findViewById(R.id.tv_setting_version);
        String appVersionName = SystemFacade.getAppVersionName(this);
        mTvSettingVersion.setText(appVersionName);
        mTvSettingVersion.setOnClickListener(this);
        //新版本提示
        mIvNewVersionHint = findViewById(R.id.iv_new_version_hint);
        mIvNewVersionHint.setOnClickListener(this);

        // newVersion holds the newest known version and is updated by initPopup. When it differs
        // from the installed name, for example "1.2.0" against "1.1.0", the dot shows and the
        // version row is clickable.
        if (!MibetoApplication.newVersion.equals(appVersionName)) {
            mTvSettingVersionText.setClickable(true);
            mTvSettingVersionText.setClickable(true);
            mIvNewVersionHint.setVisibility(View.VISIBLE);
        } else {
            mTvSettingVersionText.setClickable(false);
            mTvSettingVersionText.setClickable(false);
            mIvNewVersionHint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports an analytics event each time this screen is destroyed.
        MobclickAgent.onEvent(this,"112");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 158 matches the request code sent by the update button. Only a grant of the single
        // requested permission starts the download; a denial leaves the popup as it is.
        if (requestCode == 158 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initDown();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The new-version dot has this listener but does nothing itself; the version rows
            // below start the check.
            case R.id.iv_new_version_hint :
                break;
            case R.id.tv_setting_version :
            case R.id.tv_setting_version_text :
                // The config request goes out only with a network connection. The loading page
                // shown here is dismissed in onConfigDataReceive on both success and failure.
                if (SystemFacade.isOnInternet(this)) {
                    showLoadingPage(2);
                    mPresenter.getConfigData();
                } else {
                    showToast("当前网络状态异常，请稍后再试！");
                }
                break;
            case R.id.tv_go_update :
                if (SystemFacade.isOnInternet(this)) {
                    // The download starts only with external storage write permission. Without it,
                    // the system dialog is shown, and onRequestPermissionsResult continues the
                    // download once permission is granted.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 158);
                    } else {
                        initDown();
                    }
                } else {
                    showToast("当前网络状态异常，请稍后再试！");
                }
                break;
            case R.id.tv_no_update :
                // This button belongs to the popup, so initPopup has already created
                // mUpdatePopupWindow when it is clicked.
                mUpdatePopupWindow.dismiss();
                break;
            case R.id.tv_setting_opinion :
                MobclickAgent.onEvent(this,"116");
                //意见反馈
                startActivity(new Intent(this, OpinionActivity.class));
                break;
            case R.id.tv_setting_logout :
                //退出登录
                new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定退出登录？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The login flag, toast, result code and finish happen only when clearing
                        // the "user" key returns true; otherwise the user stays logged in.
                        boolean isClear = SPUtils.clearValue("user");
                        if (isClear) {
                            MibetoApplication.isLogin = false;
                            showToast("退出登录成功！");
                            // Result 66 is returned to the launching screen only on this logout
                            // path.
                            setResult(66);
                            finish();
                        } else {
                            showToast("退出失败！");
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
                break;
            case R.id.tv_setting_update_password :
                MobclickAgent.onEvent(this,"113");
                //修改密码
                if (MibetoApplication.isLogin) {
                    startActivity(new Intent(this, UpdatePasswordActivity.class));
                } else {
                    showToast("请先登录！");
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_setting_update_phone :
                MobclickAgent.onEvent(this,"114");
                //修改手机号
                startActivity(new Intent(this, UpdateOldPhoneActivity.class));
                break;
            case R.id.tv_setting_clear_cache :
                MobclickAgent.onEvent(this,"115");
                //清除缓存
                ClearCacheUtil.clearAllCache(this);
                try {
                    mTvSettingCacheSize.setText(ClearCacheUtil.getTotalCacheSize(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showToast("清除缓存成功！");
                break;
            case R.id.tv_setting_about_us :
                //关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 初始化下载
     *
     */
    private void initDown() {
        // With both buttons hidden and only the progress area shown, the popup cannot be closed
        // during the download, since it also ignores outside taps and the back key.
        mTvNoUpdate.setVisibility(View.GONE);
        mTvGoUpdate.setVisibility(View.GONE);
        mRlUpdate.setVisibility(View.VISIBLE);

        // A new DownloadUtils is created on every call and kept in mDownloadUtils.
        mDownloadUtils = new DownloadUtils(this);
        mDownloadUtils.downloadApk(mUpdateRelease.getDownloadUrl(), "正在更新，请稍后");
    }

    /**
     * 初始化弹窗
     *
     */
    private void initPopup() {
        // A fresh popup is built on each reply. Outside taps and the back key cannot close it, so
        // only the not-now button can, and only while that button is visible.
        mUpdatePopupWindow = new UpdatePopupWindow(this);
        mUpdatePopupWindow.setOutSideDismiss(false);
        mUpdatePopupWindow.setOutSideTouchable(false);
        mUpdatePopupWindow.setBackPressEnable(false);
        mTvUpdateMessage = mUpdatePopupWindow.findViewById(R.id.tv_update_message);
        mTvUpdateVersion = mUpdatePopupWindow.findViewById(R.id.tv_update_version);
        mTvGoUpdate = mUpdatePopupWindow.findViewById(R.id.tv_go_update);
        mTvGoUpdate.setOnClickListener(this);
        mTvNoUpdate = mUpdatePopupWindow.findViewById(R.id.tv_no_update);
        mTvNoUpdate.setOnClickListener(this);
        mRlUpdate = mUpdatePopupWindow.findViewById(R.id.rl_update);

        // A reply whose release is null does nothing here: no popup and no toast.
        if (mUpdateRelease != null) {
            if (!mUpdateRelease.getVersion().equals(SystemFacade.getAppVersionName(this))) {
                // 有更新
                MibetoApplication.newVersion = mUpdateRelease.getVersion();
                // An isForce of "0" shows the not-now button; any other value hides it, leaving
                // the update button as the only choice.
                if (mUpdateRelease.getIsForce().equals("0")) {
                    mTvNoUpdate.setVisibility(View.VISIBLE);
                } else {
                    mTvNoUpdate.setVisibility(View.GONE);
                }
                mTvUpdateVersion.setText("ver." + mUpdateRelease.getVersion());
                mTvUpdateMessage.setText(mUpdateRelease.getDescription());
                mUpdatePopupWindow.showPopupWindow();
            } else {
                // 无更新
                showToast("已是最新版本！");
            }
        }
    }

    @Override
    public void onConfigDataReceive(ConfigData data, String msg, int code) {
        // Null data marks a failed request; msg then carries the error text passed on by the
        // presenter.
        if (data != null) {
            mUpdateRelease = data.getRelease();

            dismissLoadingPage();
            initPopup();
        } else {
            dismissLoadingPage();
            showToast(msg);
        }
        dismissLoadingPage();
    }

    @Override
    public void setPresenter(MineContract.ISettingPresenter presenter) {
        this.mPresenter = presenter;
        // attachView hands this activity to the presenter, so its callbacks can reach
        // onConfigDataReceive.
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
