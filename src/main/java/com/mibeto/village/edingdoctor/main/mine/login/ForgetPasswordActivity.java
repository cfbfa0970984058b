/*
 * Lets a user reset a password by phone: one button requests a verification code and another
 * submits the code with a new password. Both clicks are validated here and then passed to a
 * ForgetPasswordPresenter backed by LoginRepository, which reports back through onSuccess, onFail
 * and verifyResult. setPresenter must run before any click, because the presenter needs this
 * activity attached as its view. The phone number and the countdown timer are fields shared by the
 * two click branches and onDestroy.
 */
package com.mibeto.village.edingdoctor.main.mine.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.login.CodeData;
import com.mibeto.village.edingdoctor.data.entity.login.LoginUser;
import com.mibeto.village.edingdoctor.data.network.request.ForgetPasswordBody;
import com.mibeto.village.edingdoctor.data.repositories.LoginRepository;
import com.mibeto.village.edingdoctor.utils.CountDownTimerUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.qiniu.android.utils.StringUtils;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, LoginContract.IForgetPasswordView {

    private EditText mEtForgetPhone;
    private EditText mEtForgetVerify;
    private EditText mEtForgetNewPassword;
    private EditText mEtForgetRepassword;
    private TextView mTvForgetGetVerify;
    private TextView mTvForgetCommit;
    private LoginContract.IForgetPasswordPresenter mPresenter;
    private String phoneNumber;
    /**
     * Null until the first code request; each request replaces it with a new timer, and both
     * commit and onDestroy cancel whichever one is current.
     */
    private CountDownTimerUtils downTimerUtils;
    private Toolbar mForgetToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Called before initView so the presenter exists, with this view attached, before any
        // listener can fire.
        setPresenter(new ForgetPasswordPresenter(LoginRepository.getInstance()));
        initView();
        SystemBarUtils.setStatusBarColor(this,true,true);
    }

    private void initView() {
        mForgetToolbar = findViewById(R.id.forget_toolbar);
        toolbarBack(mForgetToolbar);
        mEtForgetPhone = (EditText) findViewById(R.id.et_forget_phone);
        mEtForgetVerify = (EditText) findViewById(R.id.et_forget_verify);
        mEtForgetNewPassword = (EditText) findViewById(R.id.et_forget_new_password);
        mEtForgetRepassword = (EditText) findViewById(R.id.et_forget_repassword);
        mTvForgetGetVerify = (TextView) findViewById(R.id.tv_forget_get_verify);
        mTvForgetCommit = (TextView) findViewById(R.id.tv_forget_commit);
        mTvForgetGetVerify.setOnClickListener(this);
        mTvForgetCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_get_verify:
                // Kept in a field because the commit branch sends this value. The number submitted
                // is the one typed when a code was last requested, if any, otherwise the field
                // text.
                phoneNumber = mEtForgetPhone.getText().toString();
                // A code is requested only when the number passes SystemFacade.isMobile and a
                // network is present; each failure shows its own toast and starts no timer.
                if (SystemFacade.isMobile(phoneNumber)) {
                    if (SystemFacade.isOnInternet(this)) {

                        // The timer drives mTvForgetGetVerify and is given 120000 ms in all with a
                        // 1000 ms step; it starts before the request goes out, so it runs whether
                        // or not the code is sent.
                        downTimerUtils = new CountDownTimerUtils(mTvForgetGetVerify, 120000, 1000);
                        downTimerUtils.start();
                        mPresenter.getForgetPasswordVerify(phoneNumber);
                    } else {
                        showToast("当前网络状态异常，请稍后再试！");
                    }

                } else {
                    showToast("请输入正确的手机号！");
                }
                break;
            case R.id.tv_forget_commit:
                String forgetCode = mEtForgetVerify.getText().toString();
                String forgetPassword = mEtForgetNewPassword.getText().toString();
                String rePassword = mEtForgetRepassword.getText().toString();
                // Checks stop at the first failure in this order: code present, password present,
                // password format, match with the repeat field, then network.
                if (!StringUtils.isNullOrEmpty(forgetCode)) {
                    if (!StringUtils.isNullOrEmpty(forgetPassword)) {
                        // Accepts only 8 to 16 ASCII letters or digits: "abc12345" passes,
                        // "abc1234" is too short and "abc_12345" fails on the underscore.
                        if (forgetPassword.matches("^[0-9a-zA-Z]{8,16}$")) {
                            // Both sides are trimmed for the comparison, but the untrimmed
                            // forgetPassword is what gets encoded; the format check above already
                            // rules out spaces.
                            if (forgetPassword.trim().equals(rePassword.trim())) {
                                String forgetBase64Password = SystemFacade.toBase64(forgetPassword);
                                if (SystemFacade.isOnInternet(this)) {
                                    String resetPhone = phoneNumber != null ? phoneNumber : mEtForgetPhone.getText().toString();
                                    mPresenter.forgetPassword(new ForgetPasswordBody(resetPhone, forgetBase64Password, forgetCode));
                                    // the timer only exists once a code has been requested
                                    if (downTimerUtils != null) {
                                        downTimerUtils.cancel();
                                    }
                                } else {
                                    showToast("当前网络状态异常，请稍后再试！");
                                }
                            } else {
                                mEtForgetRepassword.setText("");
                                showToast("两次输入密码不相同！");
                            }
                        } else {
                            showToast("请输入8-16位数字或字母组合密码！");
                        }
                    } else {
                        showToast("请输入密码");
                    }

                } else {
                    showToast("请输入验证码！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(LoginUser user) {
        // Statuses other than 200, 410 and 400 fall through with no toast, and the screen stays
        // open.
        int status = user.getStatus();
        if (status == 200) {
            showToast("密码修改成功！");
            finish();
        } else if (status == 410) {
            showToast("账户未注册！");
        } else if (status == 400) {
            showToast("验证码无效！");
        }
    }

    @Override
    public void onFail(String message, int status) {
        // Only statuses 410 and 400 produce a toast; the server text in message is not shown.
        switch (status) {
            case 410:
                showToast("账户未注册！");
                break;
            case 400:
                showToast("验证码无效！");
                break;
            default:
                break;
        }
    }

    /**
     * Called by the presenter for both outcomes of a code request; the message argument is not
     * read, so a failed request produces no toast.
     */
    @Override
    public void verifyResult(CodeData data, String message) {
        // data is null when the request failed
        if (data != null && data.getStatus() == 200) {
            showToast("验证码已发送！");
        }
    }

    @Override
    public void setPresenter(LoginContract.IForgetPasswordPresenter presenter) {
        // attachView is required because the presenter casts its view to LifecycleProvider when it
        // makes requests.
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Stops any running countdown before the activity goes away, so it no longer updates
        // mTvForgetGetVerify on a destroyed screen.
        if (downTimerUtils != null) {
            downTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
