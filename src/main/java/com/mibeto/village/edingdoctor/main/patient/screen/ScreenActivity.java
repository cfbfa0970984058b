/*
 * Lets a doctor write a screening note for a patient, either creating a new record or editing an
 * existing one passed in from the detail screen. onCreate reads the patient id, the clinic id and
 * an optional existing record from the launching intent, then builds a PatientScreenPresenter on
 * the shared repository and wires the views. The commit button updates when the incoming record
 * supplied an id and adds a record otherwise. The presenter's callbacks then report the outcome,
 * set a result code for the caller and in most cases close the screen.
 */
package com.mibeto.village.edingdoctor.main.patient.screen;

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
import com.mibeto.village.edingdoctor.data.entity.patient.PatientDetailResultData;
import com.mibeto.village.edingdoctor.data.entity.patient.ScreenHistoryData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.PatientScreenRequestBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdateScreenBody;
import com.mibeto.village.edingdoctor.data.repositories.PatientRepository;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.mibeto.village.edingdoctor.utils.DateFormatUtils;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.qiniu.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Describe：筛查量表Activity
 */
public class ScreenActivity extends BaseActivity implements PatientContract.IPatientScreenView {

    private Toolbar mScreenToolbar;
    private EditText mEtScreenInput;
    private TextView mTvScreenCommit;
    private String mPatientId;
    private String mClinicId;
    private PatientContract.IPatientScreenPresenter mPresenter;

    /**
     * 修改筛查的相关数据实体
     */
    private ScreenHistoryData.ListBean mScreenData;
    /**
     * Text of the record being edited; set only when a record came in through the intent.
     */
    private String mScreenMsg;
    /**
     * Id of the record being edited; when it is null or empty, commit creates a new record instead
     * of updating.
     */
    private String mScreenId;

    /**
     * Activity 初始化方法，设置布局内容和继承关系
     * @param savedInstanceState 上一次销毁时保存的活动状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.setStatusBarColor(this,true,true);
        setContentView(R.layout.activity_screen);
        Intent intent = getIntent();
        if(intent != null){
            mPatientId = intent.getStringExtra("patientId");
            mClinicId = intent.getStringExtra("clinicId");
            // "screenDetail" is absent when the screen opens for a new record, which leaves
            // mScreenData null and the screen in add mode.
            mScreenData = (ScreenHistoryData.ListBean) intent.getSerializableExtra("screenDetail");
        }
        setPresenter(new PatientScreenPresenter(PatientRepository.getInstance()));
        initView();
        toolbarBack(mScreenToolbar);
    }

    /**
     * 销毁前的保存处理，在这里存入统计的数据
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onEvent(this,"076");
    }

    /**
     * 初始化View控件及相关的方法
     */
    private void initView() {
        mScreenToolbar = findViewById(R.id.screen_toolbar);
        mEtScreenInput = findViewById(R.id.et_screen_input);
        if(mScreenData != null){
            mScreenMsg = mScreenData.getDiagnoseMsg();
            mScreenId = mScreenData.getId();
            mEtScreenInput.setText(mScreenMsg);
        }
        mTvScreenCommit = findViewById(R.id.tv_screen_commit);
        mEtScreenInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns. The toast fires on every change while the text is 200
                // characters or longer, for example when the 200th character is typed and again on
                // each later edit.
                if(mEtScreenInput.getText().toString().length() >= 200){
                    showToast("最多输入200字！");
                }
            }
        });
        mTvScreenCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ScreenActivity.this,"077");
                String screenMsg = mEtScreenInput.getText().toString();
                // Empty input never reaches the presenter; the user is asked to type something
                // instead.
                if(!StringUtils.isNullOrEmpty(screenMsg)){
                    // The user's id and name come from stored preferences under "user"; the id is
                    // sent with both kinds of request, the name only with a new record.
                    String userId = SPUtils.getValue("user","userId");
                    String userName = SPUtils.getValue("user","userName");
                    if(SystemFacade.isOnInternet(ScreenActivity.this)){
                        // mScreenId is set only from an incoming record, so taking the update
                        // branch means mScreenData is non-null, which onScreenUpdateReceiver
                        // relies on when it writes the new text back.
                        if(!StringUtils.isNullOrEmpty(mScreenId)){
                            mPresenter.updateScreen(new UpdateScreenBody(mScreenId,screenMsg),userId);
                        }else{
                            mPresenter.addScreenMsg(new PatientScreenRequestBody(userId,userName,mPatientId,mClinicId,screenMsg),userId);
                        }
                    }else{
                        showToast("当前网络状态异常，请稍后再试！");
                    }

                }else{
                    showToast("请输入筛查内容！");
                }
            }
        });
    }

    /**
     * 网络请求成功的反馈方法实现
     * @param patientDetailResultData 接口访问结果数据实体
     */
    @Override
    public void onSuccess(PatientDetailResultData patientDetailResultData) {
        if(patientDetailResultData != null){
            int code = patientDetailResultData.getStatus();
            // Only statuses 200 and 401 are handled; any other status in a successful response
            // shows nothing and leaves the screen open.
            switch (code){
                case 200:
                    showToast("添加成功");
                    // Result code 146 tells the caller that a new record was added; no data intent
                    // is attached.
                    setResult(146);
                    finish();
                    break;
                case 401:
                    Intent intent = new Intent(ScreenActivity.this, LoginActivity.class);
                    showToast("您的账号在其他设备登录，请重新登录！");
                    // Here the login screen is started for a result with request code 130 and this
                    // screen stays open, unlike the 401 handling in onFail.
                    startActivityForResult(intent,130);
                    break;
            }
        }
    }

    /**
     * 网络请求失败的反馈方法实现
     * @param msg 错误信息反馈
     * @param code 错误码反馈
     */
    @Override
    public void onFail(String msg, int code) {
        // A 401 failure sends the user to login and closes this screen; any other failure just
        // shows the message.
        if (code == 401) {
            Intent intent = new Intent(ScreenActivity.this, LoginActivity.class);
            showToast(msg);
            startActivity(intent);
            finish();
        } else{
            showToast(msg);
        }
    }

    /**
     * 修改筛查网络请求结果返回实现
     * @param httpResult 结果返回实体
     * @param msg 失败原因
     * @param code 返回码
     */
    @Override
    public void onScreenUpdateReceiver(HttpResult httpResult, String msg, int code) {
        if(httpResult != null){
            int resultCode = httpResult.getStatus();
            switch (resultCode){
                case 200:
                    showToast("修改成功！");
                    // The edited record is updated locally with the current input and with the
                    // current time as its date. It is then returned so the detail screen can
                    // refresh without reloading.
                    mScreenData.setDiagnoseMsg(mEtScreenInput.getText().toString());
                    mScreenData.setCreateDate(DateFormatUtils.getCurDate("yyyy-MM-dd HH:mm"));
                    Intent intent = getIntent();
                    if(intent != null){
                        intent.putExtra("screenDetail",mScreenData);
                    }
                    // Result code 121 with the "screenDetail" extra is what ScreenDetailActivity
                    // checks for under request code 120.
                    setResult(121,intent);
                    finish();
                    break;
                case 401:
                    Intent intent1 = new Intent(ScreenActivity.this, LoginActivity.class);
                    showToast("您的账号在其他设备登录，请重新登录！");
                    startActivity(intent1);
                    finish();
                    break;
            }
        }else{
            // A null result means the request failed; msg and code then come from the presenter's
            // failure path.
            if (code == 401) {
                Intent intent = new Intent(ScreenActivity.this, LoginActivity.class);
                showToast(msg);
                startActivity(intent);
                finish();
            } else{
                showToast(msg);
            }
        }
    }

    /**
     * IBaseActivity的方法，用于关联Presenter层
     * @param iBasePresenter Presenter层对象
     */
    @Override
    public void setPresenter(PatientContract.IPatientScreenPresenter iBasePresenter) {
        this.mPresenter = iBasePresenter;
        // Attaching here gives the presenter its view before any click can start a request.
        mPresenter.attachView(this);
    }

    /**
     * IBaseActivity的方法，用于获取Activity引用
     * @return 返回一个Activity的引用
     */
    @Override
    public Activity getActivityObject() {
        return ScreenActivity.this;
    }

}
