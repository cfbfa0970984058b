/*
 * Lets the user edit an existing follow-up record or add a new one for a patient. Edit mode
 * applies when the launching intent carries a "followDetailData" record. onCreate reads the intent
 * extras, attaches a PatientFollowPresenter and builds the views. A commit click checks the text
 * and the network, then calls updateFollow or patientFollow on the presenter. The presenter's
 * replies arrive through onSuccess, onFail and onUpdateReceiver. Each of these finishes with a
 * result code on success, and opens LoginActivity on status 401.
 */
package com.mibeto.village.edingdoctor.main.home.follow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.patient.FollowHistoryData;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientDetailResultData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.PatientFollowRequestBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdateFollowBody;
import com.mibeto.village.edingdoctor.data.repositories.PatientRepository;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.mibeto.village.edingdoctor.main.patient.follow.PatientFollowPresenter;
import com.mibeto.village.edingdoctor.utils.DateFormatUtils;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.qiniu.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Function: 重新编辑随访信息
 */

public class FollowActivity extends BaseActivity implements PatientContract.IPatientFollowView,View.OnClickListener {

    private Toolbar mFollowToolbar;
    private EditText mEtFollowInput;
    private TextView mTvFollowCommit;

    /**
     * The record being edited, or null when a new record is added. onUpdateReceiver writes the new
     * text and date into it and returns it, so that path relies on edit mode.
     */
    private FollowHistoryData.ListBean mFollowData;
    /**
     * Read from the intent and used only to build the request body for a new record.
     */
    private String mPatientId, mClinicId;
    private PatientContract.IPatientFollowPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.setStatusBarColor(this, true, true);
        setContentView(R.layout.activity_follow);
        // Attaching the presenter before initView wires the commit button means mPresenter is
        // already set when onClick can first run.
        setPresenter(new PatientFollowPresenter(PatientRepository.getInstance()));
        Intent intent = this.getIntent();
        if (intent != null) {
            // The extras must be read before initView, because initView fills the input box from
            // mFollowData.
            mFollowData = (FollowHistoryData.ListBean) intent.getSerializableExtra("followDetailData");
            mPatientId = intent.getStringExtra("patientId");
            mClinicId = intent.getStringExtra("clinicId");
        }
        initView();
        // toolbarBack needs mFollowToolbar, which initView assigns, so this call must come after
        // initView.
        toolbarBack(mFollowToolbar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onEvent(this,"032");//使用友盟统计，重新编辑随访页面
    }

    private void initView() {
        mFollowToolbar = (Toolbar) findViewById(R.id.follow_toolbar);
        mEtFollowInput = (EditText) findViewById(R.id.et_follow_input);
        mTvFollowCommit = (TextView) findViewById(R.id.tv_follow_commit);
        mTvFollowCommit.setOnClickListener(this);
        //输入达到200字时提示
        mEtFollowInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast only warns: the text is not cut. It fires again on every further
                // change while the length stays at 200 or more.
                if (mEtFollowInput.getText().toString().length() >= 200) {
                    showToast("最多输入200字！");
                }
            }
        });

        // Only edit mode preloads text. A new record starts with an empty box.
        if (mFollowData != null) {
            initData();
        }
    }

    //如果是重新编辑，那么加载数据到编辑框
    private void initData() {
        // The watcher is already attached, so a stored message of 200 or more characters shows the
        // limit toast as soon as the screen opens.
        mEtFollowInput.setText(mFollowData.getFollowupMsg());
    }

    @Override
    public void onSuccess(PatientDetailResultData data) {
        if (null != data) {
            // Statuses 200 and 206 both count as success and finish with result 144. Status 401
            // opens login for result 130 but leaves this screen open underneath. Any other status
            // does nothing.
            switch (data.getStatus()) {
                case 200:
                case 206:
                    showToast(data.getMessage());
                    setResult(144);
                    finish();
                    break;
                case 401:
                    Intent intent = new Intent(this, LoginActivity.class);
                    showToast(data.getMessage());
                    startActivityForResult(intent, 130);
                    break;
            }
        }
    }

    @Override
    public void onFail(String msg, int code) {
        // Only 401 sends the user to login and closes this screen. Other failures just show the
        // message, so the text stays and can be resubmitted.
        if (code == 401) {
            Intent intent = new Intent(this, LoginActivity.class);
            showToast(msg);
            startActivity(intent);
            finish();
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onUpdateReceiver(HttpResult data, String msg, int code) {
        if (null != data) {
            switch (data.getStatus()) {
                case 200:
                    showToast("修改成功！");
                    // The local copy is updated to match what was sent. Its finish date is the
                    // current time in "yyyy-MM-dd HH:mm" form, so the caller can show the change
                    // without reloading.
                    mFollowData.setFollowupMsg(mEtFollowInput.getText().toString());
                    String currentDate = DateFormatUtils.getCurDate("yyyy-MM-dd HH:mm");
                    mFollowData.setFinishDate(currentDate);
                    // The launching intent is reused as the result data, so the caller gets its
                    // own extras back with followDetailData replaced. If getIntent returned null,
                    // the result carries no data.
                    Intent intent = this.getIntent();
                    if (intent != null) {
                        intent.putExtra("followDetailData", mFollowData);
                    }
                    setResult(151, intent);
                    finish();
                    break;
                case 401:
                    // This reuses the intent variable declared in case 200, because all cases of a
                    // switch share one scope. The assignment here is required, because that
                    // variable is only initialised on the 200 path.
                    intent = new Intent(this, LoginActivity.class);
                    showToast(data.getMessage());
                    startActivity(intent);
                    finish();
                    break;
                // Other server statuses keep the screen open with the server's message, so the
                // user can retry.
                default:
                    showToast(data.getMessage());
                    break;
            }
        } else {
            // With no parsed result, the request code decides, in the same way as onFail.
            if (code == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                showToast(msg);
                startActivity(intent);
                finish();
            } else {
                showToast(msg);
            }
        }
    }

    @Override
    public void setPresenter(PatientContract.IPatientFollowPresenter presenter) {
        mPresenter = presenter;
        // The presenter keeps this activity as its view. getActivityObject returns the same
        // instance.
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_follow_commit:
                MobclickAgent.onEvent(this,"033");//使用友盟统计，随访页面点击提交
                // The doctor's id and name come from the "user" preference store. The id is also
                // passed as the final argument of both presenter calls.
                String doctorId = SPUtils.getValue("user", "userId");
                String doctorName = SPUtils.getValue("user", "userName");
                String inputText = mEtFollowInput.getText().toString();//输入的随诊内容
                // Checks run in order: empty text first, then connectivity. Nothing is sent unless
                // both pass.
                if (!StringUtils.isNullOrEmpty(inputText)) {
                    if (SystemFacade.isOnInternet(this)){
                        // A non-null mFollowData selects an update by the record's id. Otherwise a
                        // new record is created from the patient id and clinic id taken from the
                        // intent.
                        if (mFollowData != null ) {
                            //重新编辑随访接口
                            mPresenter.updateFollow(mFollowData.getId(), new UpdateFollowBody(inputText), doctorId);
                        } else if (!StringUtils.isNullOrEmpty(inputText)){
                            //医生Id、医生姓名、患者Id、被随访人的clinicId、随访内容
                            mPresenter.patientFollow(new PatientFollowRequestBody(doctorId, doctorName,
                                    mPatientId, mClinicId, inputText),doctorId);
                        }
                    }else {
                        showToast("当前网络状态异常，请稍后再试！");
                    }
                } else {
                    showToast("请输入随访内容！");
                }
                break;
        }
    }
}
