/*
 * Creates a new follow-up record. The user picks a patient in CheckPatientActivity, which returns
 * "checkPatient" with result 102 for request 101. The user then types the text while a live
 * counter shows its length. A commit checks the patient, the text and the network in that order,
 * then calls newFollow on the presenter. Any non-null reply ends the screen. A 401 failure opens
 * login instead.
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
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.DoctorPatientListData;
import com.mibeto.village.edingdoctor.data.network.request.NewFollowBody;
import com.mibeto.village.edingdoctor.data.repositories.HomeRepository;
import com.mibeto.village.edingdoctor.main.home.HomeContract;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.CheckPatientActivity;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.qiniu.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Function: 新增随访页面
 */

public class NewFollowActivity extends BaseActivity implements View.OnClickListener,HomeContract.INewFollowView{

    private Toolbar mNewFollowToolbar;
    private EditText mEtFollowInput;
    private TextView mTvFollowCommit;
    private TextView mTvNewFollowCheckPatient;
    private TextView mTvInputTextCount;//已输入/还能输入的字数

    private HomeContract.INewFollowPresenter mPresenter;
    /**
     * Null until the picker returns a patient. Commit refuses to send while it is null. A later
     * pick replaces the earlier one.
     */
    private DoctorPatientListData.ListBean mCheckPatientBack;//选中的患者

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_follow);
        SystemBarUtils.setStatusBarColor(this, true, true);
        // The presenter is set before the views exist, so mPresenter is ready when commit is first
        // clicked.
        setPresenter(new NewFollowPresenter(HomeRepository.getInstance()));
        initView();
        toolbarBack(mNewFollowToolbar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onEvent(this,"034");//使用友盟统计，新增随访页面
    }

    private void initView() {
        mNewFollowToolbar = (Toolbar) findViewById(R.id.new_follow_toolbar);
        mTvNewFollowCheckPatient = (TextView) findViewById(R.id.tv_new_follow_check_patient);
        mTvNewFollowCheckPatient.setOnClickListener(this);
        mEtFollowInput = (EditText) findViewById(R.id.et_follow_input);
        mTvFollowCommit = (TextView) findViewById(R.id.tv_follow_commit);
        mTvFollowCommit.setOnClickListener(this);
        mTvInputTextCount = (TextView) findViewById(R.id.tv_input_text_count);//已输入/还能输入的字数
        //输入时更新字数显示
        mEtFollowInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //已输入/还能输入的字数
                String content = mEtFollowInput.getText().toString();
                // The counter shows the current length over a fixed 200, so 37 characters reads
                // "37/200字". Nothing stops input beyond 200: 230 characters reads "230/200字". The
                // length counts UTF-16 units.
                mTvInputTextCount.setText(content.length()+"/"+200+"字");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_follow_check_patient:
                //选择患者，获取返回数据，加载姓名
                Intent checkPatientIntent = new Intent(this,CheckPatientActivity.class);
                // Request code 101 is the one onActivityResult matches to read the chosen patient.
                startActivityForResult(checkPatientIntent,101);
                break;
            case R.id.tv_follow_commit:
                MobclickAgent.onEvent(this,"035");//使用友盟统计，新增随访页面点击提交
                String inputString = mEtFollowInput.getText().toString();
                // The patient is checked first, so with no patient and empty text the user sees
                // "请先选择患者！".
                if (mCheckPatientBack != null){
                    if (!StringUtils.isNullOrEmpty(inputString)){
                        if (SystemFacade.isOnInternet(this)) {
                            String doctorId = SPUtils.getValue("user", "userId");
                            String doctorName = SPUtils.getValue("user", "userName");
                            // The body combines the stored doctor id and name with the chosen
                            // patient's id and clinic id and the typed text.
                            NewFollowBody newFollowBody = new NewFollowBody(doctorId,doctorName,
                                    mCheckPatientBack.getId(),mCheckPatientBack.getClinicId(),inputString);
                            // The doctor id is also passed as the presenter's token parameter,
                            // which is forwarded unchanged to the source.
                            mPresenter.newFollow(newFollowBody,doctorId);
                            }else {
                            showToast("当前网络状态异常，请稍后再试！");
                        }
                    }else {
                        showToast("请输入随访内容！");
                    }
                }else {
                    showToast("请先选择患者！");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the picker without data, or with any result code other than 102, keeps the
        // previous choice and label.
        if (data != null){
            switch (requestCode){
                case 101:
                    if (resultCode == 102){
                        mCheckPatientBack = (DoctorPatientListData.ListBean) data.getSerializableExtra("checkPatient");
                        // The picker label is replaced by the chosen patient's name, so the same
                        // view doubles as the display of the selection.
                        if (mCheckPatientBack != null){
                            mTvNewFollowCheckPatient.setText(mCheckPatientBack.getName());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 网络请求回调接口
     */
    @Override
    public void onSuccess(HttpResult data) {
        // Any non-null result finishes with code 117, whatever its status. A null result leaves
        // the screen as it is.
        if (data != null){
            showToast(data.getMessage());
            setResult(117);
            finish();
        }
    }

    @Override
    public void onFail(String msg, int code) {
        // Only 401 closes this screen and opens login. Other failures just show the message, and
        // the typed text stays for a retry.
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
    public void setPresenter(HomeContract.INewFollowPresenter presenter) {
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
