/*
 * First step of changing the account's phone number. The stored number is prefilled, and the user
 * requests a code for it and submits it through the presenter to the shared repository. A 200
 * reply carries a token in its info field. That token and the old number are passed as extras to
 * CheckNewPhoneActivity before this screen finishes. The 120-second countdown on the get-code view
 * starts as soon as a code is requested; it is cancelled on submit and when the screen is
 * destroyed.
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
import com.mibeto.village.edingdoctor.data.entity.UpdateOldPhoneData;
import com.mibeto.village.edingdoctor.data.entity.login.CodeData;
import com.mibeto.village.edingdoctor.data.network.request.UpdatePhoneBody;
import com.mibeto.village.edingdoctor.data.repositories.UpdatePasswordRepository;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.utils.CountDownTimerUtils;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.qiniu.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class UpdateOldPhoneActivity extends BaseActivity implements UpdateContract.IUpdateOldPhoneView,
        View.OnClickListener {

    private TextView mTvUpdatePhoneOldConfirm;
    private UpdateContract.IUpdateOldPhonePresenter mPresenter;
    private Toolbar mUpdatePhoneToolbar;
    private EditText mEtUpdatePhoneOld, mEtUpdatePhoneOldVerify;
    private TextView mTvUpdatePhoneOldGetVerify;
    private CountDownTimerUtils downTimerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_old_phone);
        SystemBarUtils.setStatusBarColor(this, true, true);
        setPresenter(new UpdatePhonePresenter(UpdatePasswordRepository.getInstance()));

        initView();
        toolbarBack(mUpdatePhoneToolbar);
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled before super.onDestroy, so it stops updating the get-code
        // view once the screen is going away.
        downTimerUtils.cancel();
        super.onDestroy();
        MobclickAgent.onEvent(this, "121");
    }

    private void initView() {
        mUpdatePhoneToolbar = (Toolbar) findViewById(R.id.update_phone_toolbar);
        mEtUpdatePhoneOld = (EditText) findViewById(R.id.et_update_phone_old);
        mEtUpdatePhoneOldVerify = (EditText) findViewById(R.id.et_update_phone_old_verify);
        mTvUpdatePhoneOldConfirm = (TextView) findViewById(R.id.tv_update_phone_old_confirm);
        mTvUpdatePhoneOldConfirm.setOnClickListener(this);
        mTvUpdatePhoneOldGetVerify = (TextView) findViewById(R.id.tv_update_phone_old_get_verify);
        mTvUpdatePhoneOldGetVerify.setOnClickListener(this);
        // Prefills the field from the "user" preferences. The user can still edit it, and the
        // edited text is what gets sent and forwarded.
        mEtUpdatePhoneOld.setText(SPUtils.getValue("user", "mobileNumber"));

        downTimerUtils = new CountDownTimerUtils(mTvUpdatePhoneOldGetVerify, 120000, 1000);
    }

    @Override
    public void onClick(View v) {
        String phone = mEtUpdatePhoneOld.getText().toString();

        switch (v.getId()) {
            case R.id.tv_update_phone_old_confirm:
                MobclickAgent.onEvent(this, "122");
                String verifyCode = mEtUpdatePhoneOldVerify.getText().toString();
                // A malformed number and a missing code both end in the same enter-code toast.
                if (!StringUtils.isNullOrEmpty(phone) && !StringUtils.isNullOrEmpty(verifyCode) && SystemFacade.isMobile(phone)) {
                    if (SystemFacade.isOnInternet(this)) {
                        String userId = SPUtils.getValue("user", "userId");
                        mPresenter.updateOldPhone(new UpdatePhoneBody(userId, phone, verifyCode), userId);
                        // The countdown is cancelled as soon as the request is sent, before the
                        // reply arrives, so it stays stopped whether or not verification succeeds.
                        downTimerUtils.cancel();
                    } else {
                        showToast("当前网络状态异常，请稍后再试！");
                    }
                } else {
                    showToast("请输入验证码！");
                }
                break;
            case R.id.tv_update_phone_old_get_verify:
                if (!StringUtils.isNullOrEmpty(phone) && SystemFacade.isMobile(phone)) {
                    if (SystemFacade.isOnInternet(this)) {
                        // Here the countdown starts at once, with no registration check first,
                        // unlike the new-number screen.
                        downTimerUtils.start();
                        mPresenter.getUpdatePhoneVerify(phone, "checkBindphoneVillagDoctor");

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
    public void onSuccess(UpdateOldPhoneData updateOldPhoneData) {
        if (updateOldPhoneData.getStatus() == 200) {
            // The info field holds the token that the next screen must send back along with the
            // new number.
            String token = updateOldPhoneData.getInfo();
            showToast("成功！");
            //下一步
            Intent intent = new Intent(this, CheckNewPhoneActivity.class);
            intent.putExtra("checkNewPhoneToken", token);
            // Forwards the field's current text, not the stored preference value.
            intent.putExtra("oldPhoneNumber", mEtUpdatePhoneOld.getText().toString());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onFail(String message, int code) {
        // A 400 clears the code field so a fresh code can be typed. A 401 opens the login screen
        // and closes this one.
        if (code == 400) {
            mEtUpdatePhoneOldVerify.setText("");
            showToast("验证码无效！");
        } else if (code == 401) {
            Intent intent = new Intent(UpdateOldPhoneActivity.this, LoginActivity.class);
            showToast(message);
            startActivity(intent);
            finish();
        } else {
            showToast(message);
        }
    }

    @Override
    public void codeReceive(CodeData codeData, String message) {
        // On failure the presenter passes a null codeData with its failure message, and that
        // message is shown as is.
        if (codeData != null && codeData.getStatus() == 200) {
            showToast("验证码发送成功！");
        } else {
            showToast(message);
        }
    }

    @Override
    public void setPresenter(UpdateContract.IUpdateOldPhonePresenter presenter) {
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
