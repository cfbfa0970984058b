/*
 * Screen for changing the password of the user whose id is stored under "user"/"userId". A click
 * on the confirm text view checks the three fields in order and then checks connectivity. If all
 * pass, it builds a request from the stored id and the encoded old and new passwords and hands it
 * to the presenter. The presenter answers through onSuccess or onFail, which show a toast and then
 * either finish the screen, stay on it, or switch to LoginActivity. onCreate attaches the
 * presenter before the click listener exists, so every click finds a presenter ready.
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
import com.mibeto.village.edingdoctor.data.entity.login.LoginUser;
import com.mibeto.village.edingdoctor.data.network.request.UpdatePasswordBody;
import com.mibeto.village.edingdoctor.data.repositories.UpdatePasswordRepository;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.qiniu.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>描述：修改密码</p>
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener, UpdateContract.IUpdatePasswordView {

    private Toolbar mUpdatePasswordToolbar;
    private EditText mEtUpdatePasswordOld;
    private EditText mEtUpdatePasswordNew;
    private EditText mEtUpdatePasswordConfirm;
    private TextView mTvUpdatePassword;
    /**
     * Assigned only in setPresenter, which also attaches this activity as the presenter's view;
     * onClick relies on it being non-null.
     */
    private UpdateContract.IUpdatePasswordPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        SystemBarUtils.setStatusBarColor(this, true, true);
        // The presenter is created and attached before initView registers the click listener, so
        // no click can reach a null presenter.
        setPresenter(new UpdatePasswordPresenter(UpdatePasswordRepository.getInstance()));
        initView();
        // Must run after initView because the toolbar field is only assigned there; called earlier
        // it would receive null.
        toolbarBack(mUpdatePasswordToolbar);
    }

    private void initView() {
        mUpdatePasswordToolbar = (Toolbar) findViewById(R.id.update_password_toolbar);
        mEtUpdatePasswordOld = (EditText) findViewById(R.id.et_update_password_old);
        mEtUpdatePasswordNew = (EditText) findViewById(R.id.et_update_password_new);
        mEtUpdatePasswordConfirm = (EditText) findViewById(R.id.et_update_password_confirm);
        mTvUpdatePassword = (TextView) findViewById(R.id.tv_update_password);

        mTvUpdatePassword.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The analytics event is logged whenever the screen is destroyed, whatever the outcome of
        // the change.
        MobclickAgent.onEvent(this, "119");//修改密码
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_update_password) {
            MobclickAgent.onEvent(this, "120");//确定修改
            String oldPwd = mEtUpdatePasswordOld.getText().toString();
            String newPwd = mEtUpdatePasswordNew.getText().toString();
            String confirmPwd = mEtUpdatePasswordConfirm.getText().toString();
            // The checks stop at the first failure, so one click shows at most one toast. An empty
            // confirm field is not tested on its own and is caught by the equality check further
            // down.
            if (StringUtils.isNullOrEmpty(oldPwd)) {
                showToast("请输入原密码！");
            } else if (StringUtils.isNullOrEmpty(newPwd)) {
                showToast("请输入新密码！");
            } else if (!newPwd.trim().matches("\\w{8,16}")) {
                showToast("请输入8-16位数字或字母组合！");
            } else if (!newPwd.trim().equals(confirmPwd.trim())) {
                showToast("两次输入的新密码不同！请重新输入！");
            } else {
                if (SystemFacade.isOnInternet(this)) {
                    // The stored id fills the first two fields of the request body and is also
                    // passed as the separate userId argument.
                    String userId = SPUtils.getValue("user", "userId");
                    mPresenter.updatePassword(new UpdatePasswordBody(userId, userId, SystemFacade.toBase64(oldPwd), SystemFacade
                            .toBase64(newPwd)), userId);
                } else {
                    showToast("当前网络状态异常，请稍后再试！");

                }
            }

        }
    }

    @Override
    public void onSuccess(LoginUser data) {
        LoginUser.InfoBean infoBean = data.getInfo();
        // Only status 200 counts as success. Any other status reaching this callback shows a
        // generic failure toast and keeps the screen open.
        if (data.getStatus() == 200) {
            showToast("修改成功！");
            // Writes the id from the response back under the same key that onClick reads on the
            // next attempt.
            SPUtils.commitValue("user", "userId", infoBean.getId());

            finish();
        } else {
            showToast("修改失败！");
        }
    }

    @Override
    public void onFail(String info, int code) {
        // Codes 410 and 409 get fixed messages, while 401 and every other code show the message
        // passed in.
        switch (code) {
            case 401:
                // On 401 the user is sent to LoginActivity, and finish removes this screen so Back
                // does not return to it.
                Intent intent = new Intent(this, LoginActivity.class);
                showToast(info);
                startActivity(intent);
                finish();
                break;
            case 410:
                showToast("账户未注册！");
                break;
            case 409:
                showToast("原密码错误！");
                break;
            default:
                showToast(info);
                break;
        }
    }

    @Override
    public void setPresenter(UpdateContract.IUpdatePasswordPresenter presenter) {
        mPresenter = presenter;
        // From here on, the presenter uses this activity as its view and, by casting it, as the
        // lifecycle provider for its requests.
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
