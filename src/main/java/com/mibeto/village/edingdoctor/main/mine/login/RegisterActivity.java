/*
 * Registration screen that enables its register and get-code controls from live input checks, asks
 * a presenter for a verification code and then for account creation, and reacts to the presenter's
 * callbacks. Text watchers on the phone and password fields keep isRightPhone and the register
 * button state current. The get-code click stores the phone number and starts a countdown on the
 * get-code label before the code request goes out. A successful registration stores the user id
 * and mobile number, marks the app logged in and opens the authentication screen, whose result
 * decides whether this screen closes.
 */
package com.mibeto.village.edingdoctor.main.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.login.CodeData;
import com.mibeto.village.edingdoctor.data.entity.login.RegisterUser;
import com.mibeto.village.edingdoctor.data.network.request.RegisterUserBody;
import com.mibeto.village.edingdoctor.data.repositories.LoginRepository;
import com.mibeto.village.edingdoctor.main.mine.authentication.AuthenticationActivity;
import com.mibeto.village.edingdoctor.utils.CountDownTimerUtils;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;

/**
 * @Description 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, LoginContract.IRegisterView {

    private static final String TAG = RegisterActivity.class.getSimpleName();

    private ImageView mIvRegisterBack;
    private ImageView mIvRegisterHeader;
    private EditText mEtInPhone;
    private EditText mEtInVerify;
    private EditText mEtInPassword;
    private EditText mEtInInviteNumber;
    private TextView mBtRegister, mTvGetVerify;


    /**
     * Created anew on each get-code click that passes its checks, and null until the first one,
     * which onDestroy checks for.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    private LoginContract.IRegisterPresenter mPresenter;
    private RegisterUserBody mRegisterUserBody;
    /**
     * Recomputed on every phone edit and read by both updateRegisterButton and the get-code click;
     * the click re-checks it because the label stays clickable after the number turns invalid.
     */
    private boolean isRightPhone = false;
    /**
     * Set only when a code is requested, so registration sends the number the code went to rather
     * than the field's current text; it is null until a code is requested.
     */
    private String phone;
    private TextView mTvRegisterHint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        SystemBarUtils.setStatusBarColor(this, false,false);
        // Attaches this activity as the presenter's view here, so the presenter has a view before
        // any click or callback can reach it.
        setPresenter(new RegisterPresenter(LoginRepository.getInstance()));

        initView();
        // Runs after initView because the watchers use the views that initView looks up.
        initRegisterButtonStates();
    }

    private void initRegisterButtonStates() {
        mEtInPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneStr = s.toString();
                isRightPhone = SystemFacade.isMobile(phoneStr);
                updateRegisterButton();
                // Only the valid branch changes clickability: an invalid number greys the label
                // but leaves it clickable, and onClick then refuses it through isRightPhone.
                if (isRightPhone) {
                    mTvGetVerify.setTextColor(getResources().getColor(R.color.themeColor));
                    mTvGetVerify.setClickable(true);
                } else {
                    mTvGetVerify.setTextColor(getResources().getColor(R.color.hintTextColor));
                }
            }
        });

        mEtInPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Password edits only refresh the register button; the phone check stays with the
                // phone watcher.
                updateRegisterButton();
            }
        });
    }

    /**
     * Sets clickability and background together so the look matches the state. Example: with a
     * valid phone, a 7-character password keeps register off, 8 or 16 characters turn it on, and
     * 17 turns it off again.
     */
    private void updateRegisterButton() {
        String password = mEtInPassword.getText().toString();
        // Register is enabled only for a valid phone and a password of 8 to 16 characters
        // inclusive. This state is recomputed on both phone and password edits.
        if (!isRightPhone || password.length() < 8 || password.length() > 16) {
            mBtRegister.setClickable(false);
            mBtRegister.setBackground(getResources().getDrawable(R.drawable.bg_login_button_not));
        } else {
            mBtRegister.setClickable(true);
            mBtRegister.setBackground(getResources().getDrawable(R.drawable.bg_them_click_select));
        }
    }

    private void initView() {
        mBtRegister = (TextView) findViewById(R.id.bt_register);
        mBtRegister.setOnClickListener(this);
        // Both actions start disabled, and the watchers enable them once input passes their
        // checks.
        mBtRegister.setClickable(false);
        mEtInInviteNumber = (EditText) findViewById(R.id.et_register_in_invite);
        mEtInPassword = (EditText) findViewById(R.id.et_register_in_password);
        mEtInPhone = (EditText) findViewById(R.id.et_register_in_phone);
        mEtInVerify = (EditText) findViewById(R.id.et_register_in_verify);
        mIvRegisterBack = (ImageView) findViewById(R.id.iv_register_back);
        mTvGetVerify = (TextView) findViewById(R.id.tv_register_get_verify);
        mTvGetVerify.setOnClickListener(this);
        mTvGetVerify.setClickable(false);
        mTvRegisterHint = (TextView) findViewById(R.id.tv_register_hint);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String str = "登录即代表您同意《用户服务协议》";

        ssb.append(str);
        // The span covers indexes 8 up to 16 exclusive, the last eight characters of the hint,
        // which are the bracketed agreement title; tapping it opens UserAgreementActivity.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisterActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super keeps the default link colour, and this line removes only the underline.
                ds.setUnderlineText(false);
            }
        }, 8, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan; the
        // transparent highlight hides the box drawn on tap.
        mTvRegisterHint.setMovementMethod(LinkMovementMethod.getInstance());
        mTvRegisterHint.setText(ssb);
        mTvRegisterHint.setHighlightColor(getResources().getColor(android.R.color.transparent));

        mIvRegisterBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_register_back:
                finish();
                break;
            case R.id.bt_register:
                String vCode = mEtInVerify.getText().toString();
                // The password goes through SystemFacade.toBase64 before it is put in the body.
                // The verification code and invite number are sent as typed, and the invite number
                // may be empty.
                String password = SystemFacade.toBase64(mEtInPassword.getText().toString());
                String inviteNumber = mEtInInviteNumber.getText().toString();
                // Reads the value stored under userRegistration_ID in the system preference group;
                // the trailing 1 in the body is passed unchanged.
                String system = SPUtils.getValue("system", "userRegistration_ID");

                mRegisterUserBody = new RegisterUserBody(phone, password, vCode, inviteNumber, system, 1);
                // The network check comes after the body is built, so a failed check still
                // replaces mRegisterUserBody but sends nothing.
                if (SystemFacade.isOnInternet(this)) {
                    mPresenter.register(mRegisterUserBody);
                } else {
                    showToast("当前网络状态异常，请稍后再试！");
                }
                break;
            case R.id.tv_register_get_verify:
                if (isRightPhone) {
                    phone = mEtInPhone.getText().toString();
                    if (SystemFacade.isOnInternet(this)) {
                        // The countdown on the get-code label starts before the request, with
                        // 120000 and 1000 as its arguments; a successful registration and
                        // onDestroy cancel it.
                        mCountDownTimerUtils = new CountDownTimerUtils(mTvGetVerify, 120000, 1000);
                        mCountDownTimerUtils.start();
                        mPresenter.getRegisterVerify(phone);
                    } else {
                        showToast("当前网络状态异常，请稍后再试！");
                    }
                } else {
                    showToast("请输入正确的手机号！");
                }
                break;
        }
    }

    @Override
    public void onSuccess(RegisterUser registerUser) {
        if (registerUser != null) {
            // Only status 200 counts as success; any other status, or a null user, shows nothing
            // here.
            if (registerUser.getStatus() == 200) {
                showToast("注册成功！");
                SPUtils.commitValue("user", "userId", registerUser.getInfo().getId());
                SPUtils.commitValue("user", "mobileNumber", registerUser.getInfo().getMobileNumber());
                MibetoApplication.isLogin = true;
                Intent intent = new Intent(this, AuthenticationActivity.class);
                // Request code 118 links the authentication screen's result back to
                // onActivityResult.
                startActivityForResult(intent, 118);
                mCountDownTimerUtils.cancel();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 119 for request 118 closes this screen, passing 132 to its own caller; any
        // other result leaves it open.
        if (requestCode == 118) {
            if (resultCode == 119) {
                setResult(132);
                finish();
            }
        }
    }

    @Override
    public void onFail(String msg, int msgCode) {
        // Registration failures show the source's message exactly as received.
        showToast(msg);
    }

    @Override
    public void verifyResult(CodeData codeData, String error) {
        // A successful send makes the get-code label unclickable and grey again; a failure shows a
        // fixed toast instead of the error text.
        if (codeData != null && codeData.status == 200) {
            mTvGetVerify.setClickable(false);
            mTvGetVerify.setTextColor(getResources().getColor(R.color.hintTextColor));
            showToast("验证码发送成功！");
        } else {
            showToast("发送失败！");
        }
    }

    @Override
    public void setPresenter(LoginContract.IRegisterPresenter presenter) {
        mPresenter = presenter;
        // Storing and attaching happen in one step, so the presenter holds this view before the
        // first request.
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Null when no code was ever requested; cancelling stops the countdown from updating the
        // label after the screen is gone.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
