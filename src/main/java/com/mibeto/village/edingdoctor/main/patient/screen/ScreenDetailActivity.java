/*
 * Shows one screening record passed in through the intent. When the signed-in doctor is the one
 * who added the record, it also offers delete and edit actions. Deletion goes through a
 * ScreenDetailPresenter to the patient repository, and the outcome comes back in
 * onScreenDeleteReceiver. Editing opens ScreenActivity for a result and refreshes the shown date
 * and text from the record it returns. The caller gets result code 148 after a successful delete
 * and 149 when back is pressed.
 */
package com.mibeto.village.edingdoctor.main.patient.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.patient.ScreenHistoryData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.repositories.PatientRepository;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.qiniu.android.utils.StringUtils;

/**
 * Describe：医生筛查内容的详情
 */
public class ScreenDetailActivity extends BaseActivity implements View.OnClickListener,PatientContract.IPatientScreenDetailView {

    private Toolbar mScreenDetailToolbar;
    private TextView mTvScreenDetailDate;
    private TextView mTvScreenDetailAddPerson;
    private TextView mTvScreenDetailInit;
    private TextView mTvScreenDetailDelete;
    private TextView mTvScreenDetailUpdate;
    private ScreenHistoryData.ListBean mScreenData;
    private PatientContract.IPatientScreenDetailPresenter mPresenter;
    /**
     * Signed-in user's id, read in initData and sent with the delete request; stays null if no
     * record was passed in.
     */
    private String userId;

    /**
     * 加载界面初始化，载入界面元素内容
     * @param savedInstanceState 上一次离开保存的状态，在自然情况下，此处为null
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_detail);
        SystemBarUtils.setStatusBarColor(this,true,true);
        setPresenter(new ScreenDetailPresenter(PatientRepository.getInstance()));
        // The record is read before initView because initData, which initView calls, fills the
        // views from mScreenData.
        Intent intent = getIntent();
        if(intent != null){
            mScreenData = (ScreenHistoryData.ListBean) intent.getSerializableExtra("screenDetail");
        }
        initView();
    }

    /**
     * 界面初始化的方法，包含控件的操作以及监听事件的绑定
     */
    private void initView() {
        mTvScreenDetailUpdate = findViewById(R.id.tv_screen_detail_update);
        mTvScreenDetailUpdate.setOnClickListener(this);
        mScreenDetailToolbar = findViewById(R.id.screen_detail_toolbar);
        toolbarBack(mScreenDetailToolbar);
        mTvScreenDetailDate = findViewById(R.id.tv_screen_detail_date);
        mTvScreenDetailAddPerson = findViewById(R.id.tv_screen_detail_add_person);
        mTvScreenDetailInit = findViewById(R.id.tv_screen_detail_init);
        mTvScreenDetailDelete = findViewById(R.id.tv_screen_detail_delete);
        mTvScreenDetailDelete.setOnClickListener(this);
        initData();
    }

    /**
     * 控件赋值的方法
     */
    private void initData() {
        // With no record, the text views and the button visibility stay as the layout defines
        // them.
        if(mScreenData != null){
            mTvScreenDetailDate.setText(mScreenData.getCreateDate());
            mTvScreenDetailAddPerson.setText(mScreenData.getVillageDoctorName());
            mTvScreenDetailInit.setText(mScreenData.getDiagnoseMsg());
            userId = SPUtils.getValue("user","userId");
            // Delete and edit are shown only when a stored user id exists and matches the id of
            // the doctor who added the record; otherwise both are hidden.
            if(!StringUtils.isNullOrEmpty(userId) && userId.equals(mScreenData.getVillageDoctorId())){
                mTvScreenDetailDelete.setVisibility(View.VISIBLE);
                mTvScreenDetailUpdate.setVisibility(View.VISIBLE);
            }else{
                mTvScreenDetailDelete.setVisibility(View.GONE);
                mTvScreenDetailUpdate.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 点击事件的监听方法，包含删除筛查和修改筛查
     * @param v 监听到的点击控件对象
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_screen_detail_delete:
                if(SystemFacade.isOnInternet(ScreenDetailActivity.this)){
                    // Uses the id of the record currently shown, which may have been replaced by
                    // an edit returned in onActivityResult.
                    mPresenter.deleteScreen(mScreenData.getId(), userId);
                }else{
                    showToast("当前网络状态异常，请稍后再试！");
                }
                break;
            case R.id.tv_screen_detail_update:
                Intent intent = new Intent(ScreenDetailActivity.this,ScreenActivity.class);
                intent.putExtra("screenDetail",mScreenData);
                // Request code 120 pairs with the check in onActivityResult; ScreenActivity
                // answers a successful edit with result code 121 and the updated record.
                startActivityForResult(intent,120);
                break;
        }
    }

    /**
     * 返回事件，设置返回码后关闭页面
     */
    @Override
    public void onBackPressed() {
        // Result code 149 reports a plain back navigation to the caller.
        setResult(149);
        finish();
    }

    /**
     * 页面跳转返回后的处理监听事件方法，根据不同的requestCode，做不同的处理
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data 结果集
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, so an edit that returns no intent leaves the shown
        // record unchanged.
        if(data != null){
            switch (requestCode){
                case 120:
                    switch (resultCode){
                        case 121:
                            // The returned record replaces mScreenData, so later edits and deletes
                            // use it. The added-by name is not redrawn, since ScreenActivity
                            // changes only the date and the text.
                            mScreenData = (ScreenHistoryData.ListBean) data.getSerializableExtra("screenDetail");
                            if(mScreenData != null){
                                mTvScreenDetailDate.setText(mScreenData.getCreateDate());
                                mTvScreenDetailInit.setText(mScreenData.getDiagnoseMsg());
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * 网络请求结果返回
     * @param httpResult 结果返回实体
     * @param msg 失败原因
     * @param code 返回码
     */
    @Override
    public void onScreenDeleteReceiver(HttpResult httpResult, String msg, int code) {
        if(httpResult != null){
            int resultCode = httpResult.getStatus();
            // Statuses other than 200 and 401 in a successful response produce no feedback.
            switch (resultCode){
                case 200:
                    showToast("删除成功！");
                    // Result code 148 tells the caller the record was deleted.
                    setResult(148);
                    finish();
                    break;
                case 401:
                    Intent intent = new Intent(ScreenDetailActivity.this, LoginActivity.class);
                    showToast(msg);
                    startActivity(intent);
                    finish();
                    break;
            }
        }else {
            // A null result marks a failed request; code 401 sends the user to login and closes
            // this screen, and other codes just show the message.
            if (code == 401) {
                Intent intent = new Intent(ScreenDetailActivity.this, LoginActivity.class);
                showToast(msg);
                startActivity(intent);
                finish();
            } else {
                showToast(msg);
            }
        }
    }

    /**
     * 标识  MVP中P的引用设置
     * @param basePresenter p层对象 参数实体
     */
    @Override
    public void setPresenter(PatientContract.IPatientScreenDetailPresenter basePresenter) {
        this.mPresenter = basePresenter;
        // Attached before the intent is read, so the presenter has its view before any delete can
        // be clicked.
        mPresenter.attachView(this);
    }

    /**
     * 获取当前Activity的引用
     * @return Activity实体
     */
    @Override
    public Activity getActivityObject() {
        return ScreenDetailActivity.this;
    }

}
