/*
 * Shows the details of one appointment registration and lets the doctor cancel it or phone the
 * patient. onCreate attaches a cancel presenter and reads the registration from one of two
 * serializable intent extras. initView then binds the views and calls initData to fill them,
 * preferring the remindPatientData record and falling back to registrationData. Clicks on the
 * cancel button, the call row and the two buttons of the dial popup all arrive in the single
 * onClick. A confirmed cancellation goes through the presenter, which answers through onSuccess or
 * onFail; success closes the screen with result code 127, and a 401 failure sends the user to
 * LoginActivity.
 */
package com.mibeto.village.edingdoctor.main.patient.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.patient.FuturePatientRemindData;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.repositories.PatientRepository;
import com.mibeto.village.edingdoctor.main.mine.MineServicePopupWindow;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.mibeto.village.edingdoctor.utils.DigitUtil;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.qiniu.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Purpose:
 * 预约挂号详情Activity
 */
public class RegistrationDetailActivity extends BaseActivity implements View.OnClickListener,
        PatientContract.ICancelRegistrationView{

    private Toolbar mRegistrationDetailToolbar;
    private TextView mTvRegistrationDetailPatientName;
    private TextView mTvRegistrationDetailPatientIdCard;
    private TextView mTvRegistrationDetailPatientPhone;
    private TextView mTvRegistrationDetailPatientInit;
    private TextView mTvRegistrationDetailDoctorTime;
    private TextView mTvRegistrationDetailDoctorHospital;
    private TextView mTvRegistrationDetailDoctorName;
    private TextView mTvRegistrationDetailDoctorCard;
    private TextView mTvRegistrationDetailDoctorStatus;
    private TextView mTvRegistrationDetailCancel;
    private ConstraintLayout mTvRegistrationDetailCall;
    private TextView mTvRegistrationDetailCreateTime;
    private TextView mTvRegistrationDetailDoctorDept;
    /**
     * Dial popup, created anew on each call-row click; the popup-button cases in onClick use
     * whichever instance the latest call-row click created.
     */
    private MineServicePopupWindow mServicePopupWindow;
    private TextView mTvServiceCancel;
    private TextView mTvCallHint;
    private TextView mTvPhoneNumber;
    private TextView mTvServiceCall;
    /**
     * Phone number read again at dial time from whichever record is loaded.
     */
    private String patientPhone;
    /**
     * Record from the remindPatientData extra; when it is non-null, every branch in this class
     * uses it instead of mRegistrationData.
     */
    private FuturePatientRemindData.ListBean mPatientDetail;
    private AlertDialog.Builder mCancelHint;
    /**
     * Record from the registrationData extra, read only when mPatientDetail is null.
     */
    private ReferralHistoryData.ListBean mRegistrationData;
    private String mClinicName;
    private PatientContract.ICancelRegistrationPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.setStatusBarColor(this, true, true);
        setContentView(R.layout.activity_registration_detail);
        // The presenter only receives this view reference here; cancellation requests are sent
        // later from the confirm dialog.
        setPresenter(new RegistrationcancelPresenter(PatientRepository.getInstance()));
        //初始化数据
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent; the rest of the class reads mPatientDetail first and
            // otherwise dereferences mRegistrationData, so callers are expected to supply at least
            // one of them.
            mPatientDetail = (FuturePatientRemindData.ListBean) intent
                    .getSerializableExtra("remindPatientData");
            mRegistrationData = (ReferralHistoryData.ListBean) intent
                    .getSerializableExtra("registrationData");
        }
        // initView ends by calling initData, so both records must be read before this call.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records an analytics event when the screen is destroyed.
        MobclickAgent.onEvent(RegistrationDetailActivity.this, "088");
    }

    private void initView() {
        mRegistrationDetailToolbar = (Toolbar) findViewById(R.id.registration_detail_toolbar);
        // Wires the toolbar's back navigation through the base activity.
        toolbarBack(mRegistrationDetailToolbar);
        mTvRegistrationDetailPatientName = (TextView) findViewById(R.id.tv_registration_detail_patient_name);
        mTvRegistrationDetailPatientIdCard = (TextView) findViewById(R.id.tv_registration_detail_patient_id_card);
        mTvRegistrationDetailPatientPhone = (TextView) findViewById(R.id.tv_registration_detail_patient_phone);
        mTvRegistrationDetailPatientInit = findViewById(R.id.tv_registration_detail_patient_init);
        mTvRegistrationDetailDoctorTime = findViewById(R.id.tv_registration_detail_doctor_time);
        mTvRegistrationDetailDoctorHospital = findViewById(R.id.tv_registration_detail_doctor_hospital);
        mTvRegistrationDetailDoctorName = findViewById(R.id.tv_registration_detail_doctor_name);
        mTvRegistrationDetailDoctorCard = findViewById(R.id.tv_registration_detail_doctor_card);
        mTvRegistrationDetailDoctorStatus = findViewById(R.id.tv_registration_detail_doctor_status);
        mTvRegistrationDetailCancel = findViewById(R.id.tv_registration_detail_cancel);
        // The cancel text and the call row share this activity's onClick, which tells them apart
        // by view id.
        mTvRegistrationDetailCancel.setOnClickListener(this);
        mTvRegistrationDetailCall = findViewById(R.id.tv_registration_detail_call);
        mTvRegistrationDetailCall.setOnClickListener(this);
        mTvRegistrationDetailCreateTime = findViewById(R.id.tv_registration_detail_create_time);
        mTvRegistrationDetailDoctorDept = findViewById(R.id.tv_registration_detail_doctor_dept);
        // Filling runs only after every view field has been found, since initData writes to all of
        // them.
        initData();
    }

    private void initData() {
        // Both record types carry the same fields, so the two branches fill the same views; in
        // this branch the status is already an int, and an empty phone is shown as 无.
        if (mPatientDetail != null) {
            mTvRegistrationDetailPatientName.setText(mPatientDetail.getPatientName());
            // The ID card number is masked by DigitUtil.idCardHide before it is displayed.
            String idCard = DigitUtil.idCardHide(mPatientDetail.getPatientIdCardNo());
            mTvRegistrationDetailPatientIdCard.setText(idCard);
            String phoneNumber = mPatientDetail.getPatientPhone();
            if (StringUtils.isNullOrEmpty(phoneNumber)) {
                mTvRegistrationDetailPatientPhone.setText("无");
            } else {
                mTvRegistrationDetailPatientPhone.setText(phoneNumber);
            }
            mTvRegistrationDetailCreateTime.setText(mPatientDetail.getCreateDate());
            // The appointment time is the register date and time joined by one space, so a date D
            // and a time T show as "D T".
            mTvRegistrationDetailDoctorTime.setText(mPatientDetail.getRegisterDate()
                    + " " + mPatientDetail.getRegisterTime());
            mTvRegistrationDetailDoctorHospital.setText(mPatientDetail.getHospitalName());
            mTvRegistrationDetailDoctorDept.setText(mPatientDetail.getHospitalDeptName());
            mTvRegistrationDetailDoctorName.setText(mPatientDetail.getHospitalDoctorName());
            if (StringUtils.isNullOrEmpty(mPatientDetail.getCardNo())) {
                mTvRegistrationDetailDoctorCard.setText("无");
            } else {
                mTvRegistrationDetailDoctorCard.setText(mPatientDetail.getCardNo());
            }
            mTvRegistrationDetailPatientInit.setText(mPatientDetail.getClinicName());
            // Status 1 (待就诊) reveals the call row; statuses 2, 3 and 4 hide the cancel button. Any
            // other value sets no status text and leaves both controls as the layout defines them.
            int orderStatus = mPatientDetail.getOrderStatus();
            switch (orderStatus) {
                case 1:
                    mTvRegistrationDetailDoctorStatus.setText("待就诊");
                    mTvRegistrationDetailCall.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mTvRegistrationDetailDoctorStatus.setText("已就诊");
                    mTvRegistrationDetailCancel.setVisibility(View.GONE);
                    break;
                case 3:
                    mTvRegistrationDetailDoctorStatus.setText("已失约");
                    mTvRegistrationDetailCancel.setVisibility(View.GONE);
                    break;
                case 4:
                    mTvRegistrationDetailDoctorStatus.setText("已取消");
                    mTvRegistrationDetailCancel.setVisibility(View.GONE);
            }
        } else {
            mTvRegistrationDetailPatientName.setText(mRegistrationData.getPatientName());
            String idCard = DigitUtil.idCardHide(mRegistrationData.getPatientIdCardNo());
            mTvRegistrationDetailPatientIdCard.setText(idCard);
            String phoneNumber = mRegistrationData.getPatientPhone();
            // The phone is shown as given, without the 无 substitution used in the other branch.
            mTvRegistrationDetailPatientPhone.setText(phoneNumber);
            mTvRegistrationDetailCreateTime.setText(mRegistrationData.getCreateDate());
            mTvRegistrationDetailDoctorTime.setText(mRegistrationData.getRegisterDate()
                    + " " + mRegistrationData.getRegisterTime());
            mTvRegistrationDetailDoctorHospital.setText(mRegistrationData.getHospitalName());
            mTvRegistrationDetailDoctorDept.setText(mRegistrationData.getHospitalDeptName());
            mTvRegistrationDetailDoctorName.setText(mRegistrationData.getHospitalDoctorName());
            String cardNo = mRegistrationData.getCardNo();
            if (StringUtils.isNullOrEmpty(cardNo)) {
                mTvRegistrationDetailDoctorCard.setText("无");
            } else {
                mTvRegistrationDetailDoctorCard.setText(cardNo);
            }
            mTvRegistrationDetailPatientInit.setText(mRegistrationData.getClinicName());
            // The status arrives here as a string and is parsed; parseInt throws
            // NumberFormatException for a null or non-numeric value.
            int orderStatus = Integer
                    .parseInt(mRegistrationData.getOrderStatus());
            // Same status-to-label and visibility mapping as the branch above.
            switch (orderStatus) {
                case 1:
                    mTvRegistrationDetailDoctorStatus.setText("待就诊");
                    mTvRegistrationDetailCall.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mTvRegistrationDetailDoctorStatus.setText("已就诊");
                    mTvRegistrationDetailCancel.setVisibility(View.GONE);
                    break;
                case 3:
                    mTvRegistrationDetailDoctorStatus.setText("已失约");
                    mTvRegistrationDetailCancel.setVisibility(View.GONE);
                    break;
                case 4:
                    mTvRegistrationDetailDoctorStatus.setText("已取消");
                    mTvRegistrationDetailCancel.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: the screen's cancel and call controls, then the two buttons
        // inside the dial popup.
        switch (v.getId()) {
            //取消挂号
            case R.id.tv_registration_detail_cancel:
                MobclickAgent.onEvent(RegistrationDetailActivity.this, "089");
                // A new dialog builder is made on each click; nothing is sent to the presenter
                // until the positive button is tapped.
                mCancelHint = new AlertDialog.Builder(this);
                mCancelHint.setMessage("确认取消挂号？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The loading page is shown before the network check, so the
                                // offline branch must dismiss it itself. On the online path it is
                                // dismissed in onSuccess, or in onFail unless that method finishes
                                // the screen.
                                showLoadingPage(1);
                                MobclickAgent.onEvent(RegistrationDetailActivity.this, "091");
                                if (SystemFacade.isOnInternet(RegistrationDetailActivity.this)) {
                                    // The request uses the id of whichever record is loaded,
                                    // together with the value SPUtils returns for the keys "user"
                                    // and "userId".
                                    if (mPatientDetail != null) {
                                        //调用取消挂号的接口
                                        mPresenter.cancelRegistration(
                                                mPatientDetail.getId(),
                                                SPUtils.getValue("user", "userId"));
                                    } else {
                                        mPresenter.cancelRegistration(
                                                mRegistrationData.getId(),
                                                SPUtils.getValue("user", "userId"));
                                    }
                                } else {
                                    showToast("当前网络状态异常，请稍后再试！");
                                    dismissLoadingPage();
                                }
                            }
                        })
                        .setNegativeButton("再考虑一下", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining only records an analytics event; the dialog then
                                // closes through AlertDialog's default button handling.
                                MobclickAgent.onEvent(RegistrationDetailActivity.this, "090");
                            }
                        }).show();
                break;
            //电话联系
            case R.id.tv_registration_detail_call:
                MobclickAgent.onEvent(RegistrationDetailActivity.this, "092");
                // The popup and its view references are rebuilt on every click, so the fields
                // below always point at the newest popup.
                mServicePopupWindow = new MineServicePopupWindow(this);
                //初始化拨号PopupWindow
                mTvServiceCancel = (TextView) mServicePopupWindow.findViewById(R.id.tv_service_cancel);
                mTvCallHint = (TextView) mServicePopupWindow.findViewById(R.id.tv_call_hint);
                mTvPhoneNumber = (TextView) mServicePopupWindow.findViewById(R.id.tv_phone_number);
                // The popup shows the raw phone of the loaded record, with no 无 substitution.
                if (mPatientDetail != null) {
                    mTvPhoneNumber.setText(mPatientDetail.getPatientPhone());
                } else {
                    mTvPhoneNumber.setText(mRegistrationData.getPatientPhone());
                }
                mTvCallHint.setText("拨打患者电话");
                // Both popup buttons route back into this same onClick, where the
                // tv_service_cancel and tv_service_call cases handle them.
                mTvServiceCancel.setOnClickListener(this);
                mTvServiceCall = (TextView) mServicePopupWindow.findViewById(R.id.tv_service_call);
                mTvServiceCall.setOnClickListener(this);
                mServicePopupWindow.showPopupWindow();
                break;
            case R.id.tv_service_cancel:
                // Reachable only after a call-row click has created mServicePopupWindow.
                mServicePopupWindow.dismiss();
                MobclickAgent.onEvent(RegistrationDetailActivity.this, "093");
                break;
            case R.id.tv_service_call:
                MobclickAgent.onEvent(RegistrationDetailActivity.this, "094");
                if (mPatientDetail != null) {
                    patientPhone = mPatientDetail.getPatientPhone();
                } else {
                    patientPhone = mRegistrationData.getPatientPhone();
                }
                //电话联系患者
                if (SystemFacade.isMobile(patientPhone)) {
                    SystemFacade.call(this, patientPhone);
                } else {
                    showToast("患者手机号有误！");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onSuccess(HttpResult result) {
        // A null result skips both toasts, but the loading page is still dismissed below.
        if (result != null) {
            int status = result.status;
            // Only status 200 counts as a successful cancellation: the caller receives result code
            // 127 and this screen finishes. Any other status shows the server message and keeps
            // the screen open.
            if (status == 200) {
                showToast("取消挂号成功！");
                setResult(127);
                finish();
            } else {
                showToast(result.message);
            }
        }
        dismissLoadingPage();
    }

    @Override
    public void onFail(String msg, int code) {
        // A 401 code opens LoginActivity and finishes this screen without dismissing the loading
        // page. Every other code shows msg and dismisses the loading page, leaving the screen
        // open.
        if (code == 401) {
            Intent intent = new Intent(RegistrationDetailActivity.this, LoginActivity.class);
            showToast(msg);
            startActivity(intent);
            finish();
        } else {
            showToast(msg);
            dismissLoadingPage();
        }

    }

    @Override
    public void setPresenter(PatientContract.ICancelRegistrationPresenter presenter) {
        // attachView hands the presenter this activity, which getActivityObject also returns when
        // a plain Activity is needed.
        this.mPresenter = presenter;
        this.mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }

}
