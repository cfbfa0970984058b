/*
 * Second step of changing the account's phone number. The user enters a new number, requests a
 * code for it, and submits the number and code together with the token and old number handed over
 * by the previous screen. A tap on the get-code view first asks the presenter whether the new
 * number is registered. Only a 200 answer to that check starts the 120-second countdown and
 * requests a code under the "bindPhoneVillagDoctor" tag. On a 200 confirm reply the returned user
 * data is written to the "user" preferences and the screen closes, while a 401 failure sends the
 * user to the login screen.
 */
package com.mibeto.village.edingdoctor.main.mine.setting.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.login.CodeData;
import com.mibeto.village.edingdoctor.data.entity.login.LoginUser;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.CheckNewPhoneBody;
import com.mibeto.village.edingdoctor.data.repositories.UpdatePasswordRepository;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.utils.CountDownTimerUtils;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.qiniu.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class CheckNewPhoneActivity extends BaseActivity implements View.OnClickListener, UpdateContract.ICheckNewPhoneView {

    private TextView mTvCheckPhoneNewConfirm;
    private UpdateContract.ICheckNewPhonePresenter mPresenter;
    private Toolbar mCheckPhoneToolbar;
    /**
     * Both values arrive as intent extras from UpdateOldPhoneActivity. Either one stays null when
     * its extra is absent, and a null value makes the confirm tap fail validation.
     */
    private String mToken, oldPhone;
    private CountDownTimerUtils downTimerUtils;
    private EditText mEtCheckPhoneNew, mEtUpdatePhoneNewVerify;
    private TextView mTvUpdatePhoneNewGetVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_new_phone);
        SystemBarUtils.setStatusBarColor(this, true, true);
        // The presenter is attached before initView, so every click handler can already reach it;
        // the shared repository instance backs all network calls.
        setPresenter(new CheckNewPhonePresenter(UpdatePasswordRepository.getInstance()));

        Intent intent = getIntent();
        // Extras are read only when an intent exists; without them mToken and oldPhone remain
        // null.
        if (intent != null) {
            mToken = intent.getStringExtra("checkNewPhoneToken");
            oldPhone = intent.getStringExtra("oldPhoneNumber");
        }

        initView();
        toolbarBack(mCheckPhoneToolbar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        downTimerUtils.cancel();
        MobclickAgent.onEvent(this, "123");
    }

    private void initView() {
        mTvCheckPhoneNewConfirm = (TextView) findViewById(R.id.tv_check_phone_new_confirm);
        mTvCheckPhoneNewConfirm.setOnClickListener(this);
        mCheckPhoneToolbar = (Toolbar) findViewById(R.id.check_phone_toolbar);
        mEtCheckPhoneNew = (EditText) findViewById(R.id.et_check_phone_new);
        mEtUpdatePhoneNewVerify = (EditText) findViewById(R.id.et_update_phone_new_verify);
        mTvUpdatePhoneNewGetVerify = (TextView) findViewById(R.id.tv_update_phone_new_get_verify);
        mTvUpdatePhoneNewGetVerify.setOnClickListener(this);
        // A countdown of 120000 ms ticking every 1000 ms, giving 120 ticks, bound to the get-code
        // view. It starts only after the registration check returns 200.
        downTimerUtils = new CountDownTimerUtils(mTvUpdatePhoneNewGetVerify, 120000, 1000);
    }

    @Override
    public void onClick(View v) {
        // The phone field is read once per click, and both branches use that value.
        String phone = mEtCheckPhoneNew.getText().toString();
        switch (v.getId()) {
            case R.id.tv_check_phone_new_confirm:
                MobclickAgent.onEvent(this, "124");
                String verifyCode = mEtUpdatePhoneNewVerify.getText().toString();
                // Confirm needs five things: a non-empty number that passes SystemFacade.isMobile,
                // a non-empty code, and both extras. Any miss, including a malformed number, shows
                // the same enter-code toast.
                if (!StringUtils.isNullOrEmpty(phone) && !StringUtils.isNullOrEmpty(verifyCode) && SystemFacade.isMobile(phone)
                        && mToken != null && oldPhone != null) {
                    if (SystemFacade.isOnInternet(this)) {
                        // The user id comes from the "user" preferences and is sent both inside
                        // the body and as a separate argument.
                        String userId = SPUtils.getValue("user", "userId");
                        mPresenter.checkNewPhone(new CheckNewPhoneBody(userId, oldPhone, phone, mToken, verifyCode), userId);
                    } else {
                        showToast("当前网络状态异常，请稍后再试！");
                    }
                } else {
                    showToast("请输入验证码！");
                }
                break;
            case R.id.tv_update_phone_new_get_verify:
                if (!StringUtils.isNullOrEmpty(phone) && SystemFacade.isMobile(phone)) {
                    if (SystemFacade.isOnInternet(this)) {
                        //1.检测手机号是否注册
                        mPresenter.checkPhoneIsRegister(phone, SPUtils.getValue("user", "userId"));

                    } else {
                        showToast("当前网络状态异常，请稍后再试！");
                    }

                } else {
                    showToast("请输入正确的手机号！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(LoginUser user) {
        // Server-side rejections delivered inside a LoginUser are handled here by status;
        // transport-level failures go to onFail instead.
        if (user.getStatus() == 200) {
            String nickName = user.getInfo().getNickName();
            String id = user.getInfo().getId();
            String mobileNumber = user.getInfo().getMobileNumber();
            // Overwrites the stored id, nickname and mobile number with the server's values, so
            // later readers of the "user" preferences see the new number.
            SPUtils.commitValue("user", "userId", id);
            SPUtils.commitValue("user", "userNickName", nickName);
            SPUtils.commitValue("user", "mobileNumber", mobileNumber);

            // The countdown is cancelled here on success; on any failure it keeps running until
            // the screen is destroyed.
            downTimerUtils.cancel();
            finish();
        } else {
            showToast(user.getMessage());
        }
    }

    @Override
    public void onFail(String message, int code) {
        // Only 409 and 401 get their own handling. A 401 opens the login screen and closes this
        // one; every other code just shows the server message.
        if (code == 409) {
            showToast("手机号码已注册！");
        } else if (code == 401) {
            Intent intent = new Intent(this, LoginActivity.class);
            showToast(message);
            startActivity(intent);
            finish();
        } else {
            showToast(message);
        }
    }

    @Override
    public void codeReceive(CodeData codeData, String message) {
        // codeData is null when the request failed
        if (codeData != null && codeData.getStatus() == 200) {
            showToast("验证码发送成功！");
        } else if (codeData != null && codeData.getStatus() == 400) {
            showToast("手机号已注册！");
        } else {
            showToast("验证码发送失败！");
        }

    }

    @Override
    public void checkPhoneIsRegister(HttpResult result, String msg, int code) {
        // A null result means the presenter's failure path ran, so msg carries the failure text;
        // the code argument is not read here.
        if (result == null) {
            showToast(msg);
        } else {
            if (result.getStatus() == 200) {
                // The countdown and the code request happen only on 200, so a registered number
                // (400) never starts the timer. The number is read again from the field, so an
                // edit made while the check was in flight changes which number receives the code.
                downTimerUtils.start();
                mPresenter.getUpdatePhoneVerify(mEtCheckPhoneNew.getText().toString(), "bindPhoneVillagDoctor");
            } else if (result.getStatus() == 400) {
                showToast("该手机号已注册！");
            } else {
                showToast(result.getMessage());
            }
        }
    }

    @Override
    public void setPresenter(UpdateContract.ICheckNewPhonePresenter presenter) {
        mPresenter = presenter;
        // attachView gives the presenter the view reference that it casts to LifecycleProvider for
        // every request.
        mPresenter.attachView(this);

    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
