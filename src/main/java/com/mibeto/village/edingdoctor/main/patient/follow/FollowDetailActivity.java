/*
 * Shows one follow-up record passed in the launching Intent under "followDetailData", and lets the
 * doctor who created it edit or delete it. onCreate attaches a FollowDetailPresenter before
 * initView, because the delete button calls that presenter; initView wires the views and then
 * fills them from the record. Editing goes through FollowActivity for a result and refreshes the
 * text on return, while a delete goes through the presenter, whose answer arrives in
 * onDeleteReceiver. Each exit sets a result code for the caller: 153 for a plain return and 154
 * after a successful delete.
 */
package com.mibeto.village.edingdoctor.main.patient.follow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.patient.FollowHistoryData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.repositories.PatientRepository;
import com.mibeto.village.edingdoctor.main.home.follow.FollowActivity;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;

public class FollowDetailActivity extends BaseActivity implements View.OnClickListener, PatientContract.IFollowDeleteView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_detail);
        SystemBarUtils.setStatusBarColor(this, true, true);
        // Must run before initView so that mPresenter is set before any click can reach it;
        // setPresenter also attaches this activity as the presenter's view.
        setPresenter(new FollowDetailPresenter(PatientRepository.getInstance()));
        Intent intent = getIntent();
        // With no Intent, or no such extra, mFollowData stays null and initData leaves every view
        // at its layout default.
        if (intent != null)
            mFollowData = (FollowHistoryData.ListBean) intent.getSerializableExtra("followDetailData");
        initView();

    }

    private Toolbar mFollowDetailToolbar;
    private TextView mTvFollowDetailDate;
    private TextView mTvFollowDetailAddPerson;
    private TextView mTvFollowDetailInit;
    private TextView mTvFollowDetailUpdate;
    private TextView mTvFollowDetailDelete;

    private void initView() {
        mTvFollowDetailUpdate = (TextView) findViewById(R.id.tv_follow_detail_update);
        mTvFollowDetailUpdate.setOnClickListener(this);
        mFollowDetailToolbar = (Toolbar) findViewById(R.id.follow_detail_toolbar);
        mFollowDetailToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 153: returning from the follow-up detail page
                setResult(153);
                finish();
            }
        });
        mTvFollowDetailDate = (TextView) findViewById(R.id.tv_follow_detail_date);
        mTvFollowDetailAddPerson = (TextView) findViewById(R.id.tv_follow_detail_add_person);
        mTvFollowDetailInit = (TextView) findViewById(R.id.tv_follow_detail_init);
        mTvFollowDetailDelete = (TextView) findViewById(R.id.tv_follow_detail_delete);
        mTvFollowDetailDelete.setOnClickListener(this);
        initData();
    }

    private FollowHistoryData.ListBean mFollowData;
    private String userId;
    private void initData() {
        if(mFollowData != null){
            mTvFollowDetailDate.setText(mFollowData.getFinishDate());
            mTvFollowDetailAddPerson.setText(mFollowData.getVillageDoctorName());
            mTvFollowDetailInit.setText(mFollowData.getFollowupMsg());
            // Kept in a field because the delete request sends it along with the record id.
            userId = SPUtils.getValue("user", "userId");
            // only the doctor who created the record may edit or delete it
            if(userId.equals(mFollowData.getVillageDoctorId())){
                mTvFollowDetailUpdate.setVisibility(View.VISIBLE);
                mTvFollowDetailDelete.setVisibility(View.VISIBLE);
            }else{
                mTvFollowDetailUpdate.setVisibility(View.GONE);
                mTvFollowDetailDelete.setVisibility(View.GONE);
            }

        }
    }

    private PatientContract.IFollowDeletePresenter mPresenter;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_follow_detail_update:
                intent = new Intent(FollowDetailActivity.this, FollowActivity.class);
                // The record goes out under the same key this page reads, so FollowActivity can
                // prefill it; request code 150 is matched in onActivityResult.
                intent.putExtra("followDetailData", mFollowData);
                startActivityForResult(intent, 150);
                break;
            case R.id.tv_follow_detail_delete:
                // Without a connection no request is sent and only a toast is shown.
                if (SystemFacade.isOnInternet(this)) {
                    mPresenter.deleteFollow(mFollowData.getId(), userId);
                }else{
                    showToast("当前网络状态异常，请稍后再试！");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(153);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null){
            // 150: edit request, 151: edit saved
            if(requestCode == 150 && resultCode == 151){
                // The edited record replaces the held one, so a later delete uses the id of the
                // returned record.
                mFollowData = (FollowHistoryData.ListBean) data.getSerializableExtra("followDetailData");
                if(mFollowData != null) {
                    // Only the date and text are refreshed; the creator's name and the button
                    // visibility stay as initData set them.
                    mTvFollowDetailDate.setText(mFollowData.getFinishDate());
                    mTvFollowDetailInit.setText(mFollowData.getFollowupMsg());
                }
            }
        }
    }

    @Override
    public void onDeleteReceiver(HttpResult result, String message, int errorCode) {
        // The presenter passes a non-null result only on success, and a null result with a message
        // and error code on failure, which is what these two branches test.
        if(result != null) {
            switch (result.getStatus()) {
                case 200:
                    showToast("删除成功！");
                    // 154 tells the caller that a record was removed, unlike 153 for a plain
                    // return.
                    setResult(154);
                    finish();
                    break;
                case 401:
                    Intent intent = new Intent(this, LoginActivity.class);
                    showToast("您的账号在其他设备登录，请重新登录！");
                    // The page stays open behind the login screen; status codes other than 200 and
                    // 401 get no response at all.
                    startActivityForResult(intent, 130);
                    break;
            }
        }else{
            // Here a 401 closes this page after opening login, unlike the 401 status above, which
            // keeps it open.
            if (errorCode == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                showToast(message);
                startActivity(intent);
                finish();
            } else {
                showToast(message);
            }
        }
    }

    @Override
    public void setPresenter(PatientContract.IFollowDeletePresenter presenter) {
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
