/*
 * Collects a new patient's name, ID card number, phone number, diseases and clinic, checks them,
 * and sends them to the server through the presenter. onCreate reads any clinic list and
 * preselected clinic from the launching intent. initView and initPopupWindow then wire the form
 * and the clinic-picker popup, and fetch clinics only when no list was passed in. The disease list
 * comes back from SicknessActivity through onActivityResult. onClick validates the form and calls
 * the presenter's addPatient, and the presenter answers through onAddReceiver and
 * onDoctorClinicReceiver. Result code 123 tells the caller that a patient was created.
 */
package com.mibeto.village.edingdoctor.main.patient.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.SicknessData;
import com.mibeto.village.edingdoctor.data.entity.patient.AddPatientResult;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckSicknessStatusData;
import com.mibeto.village.edingdoctor.data.entity.patient.DoctorClinicListData;
import com.mibeto.village.edingdoctor.data.network.request.AddPatientRequest;
import com.mibeto.village.edingdoctor.data.network.request.DoctorClinicListRequest;
import com.mibeto.village.edingdoctor.data.repositories.PatientRepository;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.mibeto.village.edingdoctor.main.patient.add.sickness.CheckClinicPopupWindow;
import com.mibeto.village.edingdoctor.main.patient.add.sickness.SicknessActivity;
import com.mibeto.village.edingdoctor.main.patient.body.CheckClinicListAdapter;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.qiniu.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增患者
 */
public class AddPatientActivity extends BaseActivity implements View.OnClickListener,
        PatientContract.IPatientAddView {

    /**
     * Set by setPresenter before initView runs, because initPopupWindow may already call
     * getDoctorClinic on it.
     */
    private PatientContract.IPatientAddPresenter mPresenter;

    private Toolbar mAddPatientToolbar;
    private EditText mEtAddPatientPhoneNumber;
    private EditText mEtAddPatientIdCard;
    private EditText mEtAddPatientName;
    private ConstraintLayout mTvAddPatientSickness;
    private TextView mTvAddPatientClinic;
    private TextView mTvAddPatientCommit;

    private CheckClinicPopupWindow mCheckClinicPopupWindow;//选择卫生室
    private RecyclerView mRvCheckClinic;//选择卫生室列表
    private TextView mTvCheckClinicCancel;//选择卫生室取消
    private TextView mTvCheckClinicCommit;//选择卫生室提交
    private CheckClinicListAdapter mCheckClinicListAdapter;//卫生室显示列表

    private DoctorClinicListData mDoctorClinicList;//卫生室显示列表data
    /**
     * Either the clinic passed in through the intent or the last row tapped in the popup;
     * addPatient needs it to be non-null.
     */
    private DoctorClinicListData.ListBean mCheckClinic;//选择的卫生室
    /**
     * Null until SicknessActivity returns a result; it is also sent back to that screen so the
     * earlier choices can be shown again.
     */
    private List<SicknessData.ListBean> mCheckSicknessList;//选择的疾病
    private TextView mTvAddPatientClinicText;
    private TextView mTvAddPatientSicknessText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient);
        // The extras must be read before initView, since initPopupWindow uses them to decide
        // whether a network fetch is needed.
        Intent intent = getIntent();
        if (intent != null) {
            mDoctorClinicList = (DoctorClinicListData) intent.getSerializableExtra("doctorClinicList");
            mCheckClinic = (DoctorClinicListData.ListBean) intent.getSerializableExtra("doctorClinicCheck");
        }
        // Attaches the view before initView, because initPopupWindow can issue a clinic request
        // right away.
        setPresenter(new AddPatientPresenter(PatientRepository.getInstance()));
        initView();
        toolbarBack(mAddPatientToolbar);
        SystemBarUtils.setStatusBarColor(this,true,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records an analytics event with the Umeng library when the screen is destroyed.
        MobclickAgent.onEvent(this,"061");//友盟统计
    }

    private void initView() {
        mAddPatientToolbar = (Toolbar) findViewById(R.id.add_patient_toolbar);

        mEtAddPatientPhoneNumber = (EditText) findViewById(R.id.et_add_patient_phone_number);
        mEtAddPatientIdCard = (EditText) findViewById(R.id.et_add_patient_id_card);
        mEtAddPatientName = (EditText) findViewById(R.id.et_add_patient_name);
        mTvAddPatientSickness = (ConstraintLayout) findViewById(R.id.tv_add_patient_sickness);
        mTvAddPatientSickness.setOnClickListener(this);
        mTvAddPatientClinic = (TextView) findViewById(R.id.tv_add_patient_clinic);
        mTvAddPatientClinic.setOnClickListener(this);
        mTvAddPatientCommit = (TextView) findViewById(R.id.tv_addPatient_commit);
        mTvAddPatientCommit.setOnClickListener(this);

        initPopupWindow();
        mTvAddPatientSicknessText = (TextView) findViewById(R.id.tv_add_patient_sickness_text);
        mTvAddPatientSicknessText.setOnClickListener(this);
        mTvAddPatientClinicText = (TextView) findViewById(R.id.tv_add_patient_clinic_text);
        mTvAddPatientClinicText.setOnClickListener(this);

        // Shows the preselected clinic's name without waiting for the user to open the popup.
        if (mCheckClinic != null) {
            mTvAddPatientClinicText.setText(mCheckClinic.getName());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_patient_sickness://选择疾病
            case R.id.tv_add_patient_sickness_text:
                Intent checkSicknessIntent = new Intent(this, SicknessActivity.class);
                checkSicknessIntent.putExtra("checkSickness",(Serializable) mCheckSicknessList);
                // 114 is the request code that onActivityResult checks for.
                startActivityForResult(checkSicknessIntent,114);
                break;
            case R.id.tv_add_patient_clinic://选择卫生室
            case R.id.tv_add_patient_clinic_text:
                if (SystemFacade.isOnInternet(this)) {
                    // The popup opens only while online; with no connection the user gets a toast
                    // instead.
                    mCheckClinicPopupWindow.showPopupWindow();
                } else {
                    showToast("当前网络状态异常，请稍后再试！");
                }
                break;
            case R.id.tv_add_patient_check_clinic_cancel://取消
                mCheckClinicPopupWindow.dismiss();
                break;
            case R.id.tv_add_patient_check_clinic_commit://提交
                // Tapping a row has already set mCheckClinic, so commit only copies its name into
                // the label. Cancel does not undo the tap, so the clinic that is submitted is the
                // last row tapped.
                if (mCheckClinic != null) {
                    mTvAddPatientClinicText.setText(mCheckClinic.getName());
                    mCheckClinicPopupWindow.dismiss();
                }
                break;
            case R.id.tv_addPatient_commit://提交
                MobclickAgent.onEvent(this,"062");//友盟统计
                // The loading page is shown before validation, so each early exit below must call
                // dismissLoadingPage.
                showLoadingPage(1);
                String userId = SPUtils.getValue("user", "userId");
                // With no stored user ID the loading page is dismissed and nothing is sent, with
                // no message to the user.
                if (!StringUtils.isNullOrEmpty(userId)) {
                    String name = mEtAddPatientName.getText().toString();
                    String phoneNumber = mEtAddPatientPhoneNumber.getText().toString();
                    String idCard = mEtAddPatientIdCard.getText().toString();
                    // Empty fields are checked in the order name, ID card, phone, and only the
                    // first empty one is reported.
                    if (StringUtils.isNullOrEmpty(name)) {
                        showToast("请输入患者姓名！");
                        dismissLoadingPage();
                        return;
                    }
                    if (StringUtils.isNullOrEmpty(idCard)) {
                        showToast("请输入患者身份证号！");
                        dismissLoadingPage();
                        return;
                    }
                    if (StringUtils.isNullOrEmpty(phoneNumber)) {
                        showToast("请输入患者手机号！");
                        dismissLoadingPage();
                        return;
                    }
                    // Format checks come after the emptiness checks: ID card first, then mobile
                    // number, then the clinic choice, then connectivity.
                    if (!SystemFacade.isRealIDCard(idCard)) {
                        showToast("请输入正确身份证号！");
                        dismissLoadingPage();
                    } else if (SystemFacade.isMobile(phoneNumber)) {
                        if (mCheckClinic != null) {
                            List<AddPatientRequest.SicknessesBean> sicknessesBeans = new ArrayList<>();
                            // Each chosen disease is turned into an id/name pair for the request.
                            // With no diseases chosen, an empty list is still sent.
                            if (mCheckSicknessList != null && mCheckSicknessList.size() > 0) {
                                for (int i = 0; i < mCheckSicknessList.size(); i++) {
                                    SicknessData.ListBean checkSickness = mCheckSicknessList.get(i);
                                    CheckSicknessStatusData checkSicknessStatusData = new CheckSicknessStatusData(checkSickness.getId(), checkSickness.getName(), true);
                                    AddPatientRequest.SicknessesBean sicknessesBean =
                                            new AddPatientRequest.SicknessesBean(checkSicknessStatusData.getSicknessId(), checkSicknessStatusData.getSicknessName());
                                    sicknessesBeans.add(sicknessesBean);
                                }
                            }
                            if (SystemFacade.isOnInternet(this)) {
                                mPresenter.addPatient(new AddPatientRequest(userId, name, phoneNumber, idCard, mCheckClinic.getId(), sicknessesBeans), userId);
                            } else {
                                showToast("当前网络状态异常，请稍后再试！");
                                dismissLoadingPage();
                            }
                        } else {
                            showToast("请选择所属卫生室！");
                            dismissLoadingPage();
                        }
                    } else {
                        showToast("请输入正确手机号！");
                        dismissLoadingPage();
                    }
                } else {
                    dismissLoadingPage();
                }

                break;
        }
    }


    //初始化弹出框
    private void initPopupWindow() {
        mCheckClinicPopupWindow = new CheckClinicPopupWindow(this);
        mRvCheckClinic = (RecyclerView) mCheckClinicPopupWindow.findViewById(R.id.rv_add_patient_check_clinic_list);
        mRvCheckClinic.setLayoutManager(new LinearLayoutManager(this));
        mTvCheckClinicCancel = (TextView) mCheckClinicPopupWindow.findViewById(R.id.tv_add_patient_check_clinic_cancel);
        mTvCheckClinicCancel.setOnClickListener(this);
        mTvCheckClinicCommit = (TextView) mCheckClinicPopupWindow.findViewById(R.id.tv_add_patient_check_clinic_commit);
        mTvCheckClinicCommit.setOnClickListener(this);

        mCheckClinicListAdapter = new CheckClinicListAdapter();
        mRvCheckClinic.setAdapter(mCheckClinicListAdapter);
        if (mDoctorClinicList != null) {
            mCheckClinicListAdapter.setList(mDoctorClinicList.getList());
            mCheckClinicListAdapter.setCheckClinicStates(mCheckClinic);
        } else {
            String userId = SPUtils.getValue("user", "userId");
            // No clinic list came with the intent, so the popup's list is filled later by
            // onDoctorClinicReceiver.
            mPresenter.getDoctorClinic(new DoctorClinicListRequest(userId, "0", "20", null), userId);
        }

        mCheckClinicListAdapter.setICheckClinicItemClickListener(new CheckClinicListAdapter.ICheckClinicItemClickListener() {
            @Override
            public void mItemClick(DoctorClinicListData.ListBean clinicList) {
                // Runs on every row tap, before commit or cancel.
                mCheckClinic = clinicList;
            }
        });
    }

    /**
     * 选择疾病页面结束返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 114 with result code 115 is handled; any other result leaves the earlier
        // disease choice unchanged.
        if (requestCode == 114 && resultCode == 115) {
            mCheckSicknessList = (List<SicknessData.ListBean>) data.getSerializableExtra("checkSickness");
            if (mCheckSicknessList != null) {
                // Joins the names with commas and no trailing comma; for example, names A, B, C
                // give "A,B,C".
                StringBuilder stringBuffer = new StringBuilder();
                for (int i = 0; i < mCheckSicknessList.size(); i++) {
                    SicknessData.ListBean addSickness = mCheckSicknessList.get(i);
                    String sicknessName = addSickness.getName();
                    if (i == mCheckSicknessList.size() - 1) {
                        stringBuffer.append(sicknessName);
                    } else {
                        stringBuffer.append(sicknessName);
                        stringBuffer.append(",");
                    }
                }
                mTvAddPatientSicknessText.setText(stringBuffer.toString());
            }
        }
    }


    @Override
    public void onAddReceiver(AddPatientResult addPatientResult, String s, int code) {
        // A non-null result means the request succeeded, with code 0. Its status field decides
        // what happens next.
        if (addPatientResult != null) {
            int status = addPatientResult.getStatus();
            if (status == 200) {
                showToast("添加成功！");
                dismissLoadingPage();
                // Both status 200 and 206 count as created: they set result 123 and close the
                // screen. Any other status shows the server's message and keeps the form open.
                setResult(123);
                finish();
            } else if (status == 206) {
                showToast(addPatientResult.getMessage());
                dismissLoadingPage();
                setResult(123);
                finish();
            } else {
                showToast(addPatientResult.getMessage());
                dismissLoadingPage();
            }
        } else {
            // On failure these codes show fixed messages, while the screen stays open.
            if (code == 206) {
                showToast("与建档信息不一致，最终姓名将以建档信息为准(创建成功)");
                dismissLoadingPage();
            } else if (code == 400) {
                showToast("该卫生室下已有此患者，请勿重复添加 ");
                dismissLoadingPage();
            } else if (code == 417) {
                showToast("卫生室不存在");
                dismissLoadingPage();
            } else {
                dismissLoadingPage();
            }
            // This is checked separately from the chain above, so on 401 the loading page has
            // already been dismissed by the final else before the login screen opens.
            if (code == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                showToast(s);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onDoctorClinicReceiver(DoctorClinicListData checkClinicList, String s, int code) {
        if (checkClinicList != null) {
            // Replaces the popup's rows. Failures other than 401 leave the list as it was, with no
            // message.
            mCheckClinicListAdapter.setList(checkClinicList.getList());
        } else if (code == 401) {
            Intent intent = new Intent(this, LoginActivity.class);
            showToast(s);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void setPresenter(PatientContract.IPatientAddPresenter presenter) {
        mPresenter = presenter;
        // Gives the presenter this view to cast and to call back into.
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }


}
