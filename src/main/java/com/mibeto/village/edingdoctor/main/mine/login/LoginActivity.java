/*
 * Runs the login screen: it checks the typed phone and password, builds a LoginUserBody with a
 * registration ID and sends it through a LoginPresenter backed by LoginRepository. On a 200 reply
 * it stores the user's details with SPUtils, marks MibetoApplication as logged in and starts
 * MainActivity in a fresh task. Leaving by the back key or the back icon clears the stored user
 * and also starts MainActivity. The screen links to registration, password reset and the user
 * agreement, and a registration result of 132 sends the user straight to MainActivity.
 */
package com.mibeto.village.edingdoctor.main.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.login.LoginUser;
import com.mibeto.village.edingdoctor.data.network.request.LoginUserBody;
import com.mibeto.village.edingdoctor.data.repositories.LoginRepository;
import com.mibeto.village.edingdoctor.main.MainActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.qiniu.android.utils.StringUtils;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.ILoginView {
    private static final String TAG = "LoginActivity";
    private TextView mBtLogin;
    private EditText mEtInPassword;
    private EditText mEtInPhone;
    private TextView mTvForgetPassword;
    private LoginUserBody mLoginUserBody;
    private LoginContract.ILoginPresenter mPresenter;
    private TextView mTvGoRegister;
    private TextView mTvLoginHint;
    private ImageView mIvLoginHeader;
    private ImageView mIvLoginBack;
    private boolean isRightPhone=false;//标记账号手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //修改状态栏颜色
        SystemBarUtils.setStatusBarColor(this,false,false);
        // The presenter is attached before initView so it is ready when any click arrives.
        setPresenter(new LoginPresenter(LoginRepository.getInstance()));
        initView();
        // initLogin must follow initView, because the watcher uses mEtInPhone and mBtLogin, which
        // are null until initView finds them. The saved phone is filled in before the watcher
        // exists, so that prefill does not trigger it.
        initLogin();
    }

    private void initLogin() {
        mEtInPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Enables the login button only while the phone field has text and swaps its
                // background to match; the phone format is checked later, on the click.
                String inputPhone = mEtInPhone.getText().toString();
                if (!StringUtils.isNullOrEmpty(inputPhone)){
                    mBtLogin.setBackground(getResources().getDrawable(R.drawable.bg_them_click_select));
                    mBtLogin.setEnabled(true);
                    mBtLogin.setClickable(true);
                }else {
                    mBtLogin.setBackground(getResources().getDrawable(R.drawable.bg_login_button_not));
                    mBtLogin.setEnabled(false);
                    mBtLogin.setClickable(false);
                }
            }
        });
    }

    private void initView() {
        // Reads the phone saved under "laterUser" at the last successful login; that group is not
        // cleared on back navigation, so the field is prefilled on the next visit.
        String laterUserPhone = SPUtils.getValue("laterUser", "laterUserPhone");
        mIvLoginHeader = findViewById(R.id.iv_login_header);
        //没有账号，立即注册
        mTvGoRegister = findViewById(R.id.tv_go_register);
        SpannableStringBuilder ssb5 = new SpannableStringBuilder();
        ssb5.append("没有账号？立即注册");
        ClickableSpan registerSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent =new Intent(LoginActivity.this, RegisterActivity.class);
                // Request code 131 pairs with onActivityResult, which reacts only when the
                // register screen answers with result code 132.
                startActivityForResult(intent,131);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the underline while the span keeps the link color and the click.
                ds.setUnderlineText(false);
            }
        };
        // The text is nine characters long, so indices 5 to 9 cover the last four, 立即注册, which is
        // the only tappable part.
        ssb5.setSpan(registerSpan,5,9,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpan; without it the span
        // would receive no clicks.
        mTvGoRegister.setMovementMethod(LinkMovementMethod.getInstance());
        mTvGoRegister.setText(ssb5);
        // A transparent highlight hides the colored block Android draws behind a tapped span.
        mTvGoRegister.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mBtLogin = (TextView) findViewById(R.id.bt_login);
        mBtLogin.setOnClickListener(this);
        mTvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        mTvForgetPassword.setOnClickListener(this);
        mEtInPassword = (EditText) findViewById(R.id.et_in_password);
        mEtInPhone = (EditText) findViewById(R.id.et_in_phone);
        if (!StringUtils.isNullOrEmpty(laterUserPhone)){
            mEtInPhone.setText(laterUserPhone);
        }
        //登录即代表您同意《用户服务协议》
        mTvLoginHint = (TextView) findViewById(R.id.tv_register_hint);
        SpannableStringBuilder ssb8 = new SpannableStringBuilder();
        ssb8.append("登录即代表您同意《用户服务协议》");
        ClickableSpan serviceAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The string is sixteen characters long, and indices 8 to 16 cover 《用户服务协议》 including both
        // brackets.
        ssb8.setSpan(serviceAgreementSpan,8,16,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvLoginHint.setMovementMethod(LinkMovementMethod.getInstance());
        mTvLoginHint.setText(ssb8);
        mTvLoginHint.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mIvLoginBack = findViewById(R.id.iv_login_back);
        mIvLoginBack.setOnClickListener(this);
        mIvLoginHeader.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                String phoneNumber = mEtInPhone.getText().toString();
                // The password is encoded before the empty checks run; an empty one is encoded but
                // never sent, because the checks below reject it.
                String base64Password = SystemFacade.toBase64(mEtInPassword.getText().toString());
                // Checks stop at the first failure in this order: phone present, password present,
                // phone format via SystemFacade.isMobile, then network.
                if (!StringUtils.isNullOrEmpty(mEtInPhone.getText().toString())) {
                    if (!StringUtils.isNullOrEmpty(mEtInPassword.getText().toString())) {
                        if (SystemFacade.isMobile(phoneNumber)){
                            // The registration ID stored under "system" is used when present;
                            // MibetoApplication.getRegistrationID() is the fallback when it is
                            // null or empty.
                            String registrationID = SPUtils.getValue("system", "userRegistration_ID");
                            if (StringUtils.isNullOrEmpty(registrationID)){
                                registrationID = MibetoApplication.getRegistrationID();
                            }
                            Log.d(TAG, "onClick: registrationID==="+registrationID);
                            mLoginUserBody = new LoginUserBody(phoneNumber, base64Password, registrationID,1);
                            if (SystemFacade.isOnInternet(this)) {
                                mPresenter.login(mLoginUserBody);
                            } else {
                                showToast("当前网络状态异常，请稍后再试！");
                            }

                        }else {
                            showToast("请输入正确格式手机号！");
                        }

                    } else {
                        showToast("请输入密码！");
                    }
                } else {
                    showToast("请输入手机号！");
                }
                break;
            case R.id.tv_forget_password:
                // The reset screen is pushed on top, so finishing it returns here.
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.iv_login_back:
                // Same exit as onBackPressed: it drops the stored user, marks the app logged out,
                // starts MainActivity with the flags below and finishes this activity.
                SPUtils.clearValue("user");
                MibetoApplication.isLogin=false;
                Intent intentB = new Intent(this, MainActivity.class);
                intentB.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentB);
                this.finish();
                break;
                default:
                    break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only the "user" group is cleared; the "laterUser" phone and avatar stay for the next
        // prefill.
        SPUtils.clearValue("user");
        MibetoApplication.isLogin=false;
        Intent intentB = new Intent(this, MainActivity.class);
        intentB.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentB);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match: 131 is the request code used to open RegisterActivity, and only
        // result code 132 from it skips login and opens MainActivity.
        if (requestCode == 131&&resultCode==132){
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            LoginActivity.this.finish();
        }
    }

    @Override
    public void setPresenter(LoginContract.ILoginPresenter presenter) {
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public void onSuccess(LoginUser user) {
        // The status is read from the reply body; 400 clears only the password field, and any
        // status not listed is ignored.
        int status = user.getStatus();
        switch (status) {
            case 200:
                LoginUser.InfoBean info = user.getInfo();
                String userId = info.getId();
                String nickName = info.getNickName();
                String mobileNumber = info.getMobileNumber();
                // The certification status is stored as its decimal string, so 2 becomes "2".
                int certificationStatus = user.getInfo().getCertificationStatus();
                SPUtils.commitValue("user", "authenticationStatus", String.valueOf(certificationStatus));
                SPUtils.commitValue("user", "userId", userId);
                SPUtils.commitValue("user", "userNickName", nickName);
                SPUtils.commitValue("user", "mobileNumber", mobileNumber);
                // The phone and avatar also go to "laterUser", which outlives a back-press logout
                // and feeds the prefill in initView.
                SPUtils.commitValue("laterUser", "laterUserPhone", mobileNumber);
                SPUtils.commitValue("laterUser", "laterUserPhoto", info.getAvatar());
                MibetoApplication.isLogin=true;
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK replaces the whole task with MainActivity,
                // which removes this screen without a finish call.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case 400:
                showToast("密码错误！");
                mEtInPassword.setText("");
                break;
            case 410:
                showToast("账户未注册！");
                break;
            case 411:
                showToast("账户已被限制登录！");
                break;
                default:
                break;
        }
    }

    @Override
    public void onFail(String message, int status) {
        // Failure statuses differ from onSuccess: 404 here and 410 there both show the
        // unregistered-account toast. The server message is not shown, and a 400 here leaves the
        // password field as typed.
        switch (status) {
            case 404:
                showToast("账户未注册！");
                break;
            case 411:
                showToast("账户已被限制登录！");
                break;
            case 400:
                showToast("密码错误！");
                break;

                default:
                    break;
        }
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
