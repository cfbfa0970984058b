/*
 * Shows why the user's authentication failed. On creation it shows a loading page and requests the
 * status for the stored user id. The presenter replies through onAuthenticationStatusReceiver,
 * which shows the failure message, stores the status and message in preferences and
 * MibetoApplication, or sends the user to login on 401. The update button opens
 * MineCenterActivity, and when that returns 139 this page returns 119 and closes. Losing the
 * network shows an error page whose reload repeats the status request.
 */
package com.mibeto.village.edingdoctor.main.mine.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.data.repositories.AuthenticationRepository;
import com.mibeto.village.edingdoctor.main.mine.MineCenterActivity;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.qiniu.android.utils.StringUtils;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;

public class AuthenticationFailActivity extends BaseActivity implements View.OnClickListener, AuthenticationContract.IAuthenticationFailView {
    private String userId;//用户ID
    private String failMessage;//认证失败信息
    private String failStatus;//失败状态
    private Toolbar mDoctorDetailToolbar;
    private TextView mTvAuthenticationFailMessage;
    private TextView mTvAuthenticationFailGoUpdate;
    private AuthenticationContract.IAuthenticationFailPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_fail);

        // The loading page is dismissed at the end of onAuthenticationStatusReceiver on both
        // success and failure.
        showLoadingPage(2);
        SystemBarUtils.setStatusBarColor(this, true, true); // 设置状态栏
        // The presenter and userId must be set before initView, because initView sends the status
        // request.
        setPresenter(new AuthenticationFailPresenter(AuthenticationRepository.getInstance()));
        userId = SPUtils.getValue("user", "userId");
        initView();
    }

    //响应网络状态
    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType type) {
        // Only NetType.NONE is handled; other network types leave the page unchanged.
        if (type == NetType.NONE) {//网络连接失败弹出的提示
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    mPresenter.getAuthenticationStatus(userId, userId);
                }
            });
        }
    }

    private void initView() {
        mDoctorDetailToolbar = (Toolbar) findViewById(R.id.doctor_detail_toolbar);
        toolbarBack(mDoctorDetailToolbar);
        mTvAuthenticationFailMessage = (TextView) findViewById(R.id.tv_authentication_fail_message);
        mTvAuthenticationFailGoUpdate = (TextView) findViewById(R.id.tv_authentication_fail_go_update);
        mTvAuthenticationFailGoUpdate.setOnClickListener(this);
        mPresenter.getAuthenticationStatus(userId, userId);
    }

    private void initData() {
        if (StringUtils.isNullOrEmpty(failMessage)) {
            mTvAuthenticationFailMessage.setText("暂无");
        } else {
            mTvAuthenticationFailMessage.setText(failMessage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_authentication_fail_go_update:
                Intent intent = new Intent(AuthenticationFailActivity.this, MineCenterActivity.class);
                // Request code 140 pairs with the resultCode 139 check in onActivityResult.
                startActivityForResult(intent, 140);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 140 && resultCode == 139) {
            setResult(119);
            finish();
        }
    }

    /**
     * 认证状态获取
     *
     * @param authenticationStatusData 认证的数据
     * @param msg                      失败信息
     * @param status                   请求失败时的状态码
     */
    @Override
    public void onAuthenticationStatusReceiver(AuthenticationStatusData authenticationStatusData, String msg, int status) {
        if (authenticationStatusData != null) {
            // An info status of 3 shows the failure message; the 401 check on the outer status is
            // reached only when the info status is not 3.
            if (authenticationStatusData.getInfo().getStatus() == 3) {//认证失败，更新认证信息
                mTvAuthenticationFailMessage.setText(authenticationStatusData.getInfo().getMessage());
            } else if (authenticationStatusData.getStatus() == 401) {
                Intent intent = new Intent(AuthenticationFailActivity.this, LoginActivity.class);
                showToast(authenticationStatusData.getMessage());
                startActivityForResult(intent, 130);
            }
            // Runs for every non-null response, including 401, and stores the status as a string
            // in preferences.
            MibetoApplication.authenticationStatus = authenticationStatusData.getInfo().getStatus();
            SPUtils.commitValue("user", "authenticationMessage", authenticationStatusData.getInfo().getMessage());
            SPUtils.commitValue("user", "authenticationStatus", authenticationStatusData.getInfo().getStatus() + "");
        } else {//请求失败
            // A failed request with status 401 opens login and closes this page; any other failure
            // only shows the message.
            if (status == 401) {
                Intent intent = new Intent(AuthenticationFailActivity.this, LoginActivity.class);
                showToast(msg);
                startActivity(intent);
                finish();
            } else {
                showToast(msg);
            }
        }
        dismissLoadingPage();
    }

    @Override
    public void setPresenter(AuthenticationContract.IAuthenticationFailPresenter presenter) {
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
