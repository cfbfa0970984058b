/*
 * Shows one referral's full record: patient, referral target and appointment. The record either
 * arrives as a serialized bean in the launching intent under "referralDetail" or, when that is
 * absent, is fetched through ReferralDetailPresenter using the "referralDetailId" string. The
 * presenter answers through onReferralDataReceiver, which stores the bean and runs the same
 * initData fill. mReferralDetailData is the state that both the fill and the call popup read. The
 * call icon builds a popup whose cancel and call buttons route back into onClick, where the
 * patient phone is checked before dialing.
 */
package com.mibeto.village.edingdoctor.main.patient.zhuanzhen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryData;
import com.mibeto.village.edingdoctor.data.repositories.PatientRepository;
import com.mibeto.village.edingdoctor.main.mine.MineServicePopupWindow;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.mibeto.village.edingdoctor.utils.DigitUtil;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.qiniu.android.utils.StringUtils;

/**
 * Serves as the referral detail view, so the presenter can deliver a fetched record and cast this
 * instance to LifecycleProvider for its request.
 */
public class DoctorReferralHistoryDetailActivity extends BaseActivity implements View.OnClickListener, PatientContract.IReferralDetailView {

    private Toolbar mZhuanzhenDetailToolbar;
    private TextView mTvReferralDetailNumber;
    private TextView mTvReferralDetailPatientName;
    private TextView mTvReferralDetailPatientIdCard;
    private TextView mTvReferralDetailPatientPhone;
    private TextView mTvReferralDetailPatientInit;
    private TextView mTvZhuanzhenDetailTime;
    private TextView mTvZhuanzhenDetailHospital;
    private TextView mTvZhuanzhenDetailDept;
    private TextView mTvZhuanzhenDetailStatus;
    private TextView mTvZhuanzhenDetailDoctorTime;
    private TextView mTvZhuanzhenDetailDoctorHospital;
    private TextView mTvZhuanzhenDetailDoctorName;
    private TextView mTvZhuanzhenDetailDoctorCard;
    private TextView mTvZhuanzhenDetailDoctorStatus;
    private ImageView mIvReferralDetailCallPhone;

    private TextView mTvReferralDetailAddPerson;
    private TextView mTvZhuanzhenDetailClinic;
    /**
     * Set and attached in setPresenter, which onCreate calls before initView, the only place that
     * may request data.
     */
    private PatientContract.IReferralDetailPresenter mPresenter;
    /**
     * Read only when the intent carries no bean; it is then the id sent to the presenter.
     */
    private String mReferralId;
    /**
     * The record being shown; null until the intent or the presenter supplies it, and onClick
     * ignores the call icon while it is null.
     */
    private ReferralHistoryData.ListBean mReferralDetailData;
    /**
     * The popup and its four views are replaced on every tap of the call icon, and the cancel and
     * call cases in onClick use the latest ones.
     */
    private MineServicePopupWindow mServicePopupWindow;
    private TextView mTvServiceCancel;
    private TextView mTvCallHint;
    private TextView mTvPhoneNumber;
    private TextView mTvServiceCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.setStatusBarColor(this, true, true);
        setContentView(R.layout.activity_doctor_referral_history_detail);
        // Must run before initView, because initView calls mPresenter when no bean was passed in.
        setPresenter(new ReferralDetailPresenter(PatientRepository.getInstance()));
        Intent intent = getIntent();
        if (intent != null) {
            mReferralDetailData = (ReferralHistoryData.ListBean) intent.getSerializableExtra("referralDetail");
            mReferralId = intent.getStringExtra("referralDetailId");
        }
        // initView looks up the toolbar, so toolbarBack has to come after it.
        initView();
        toolbarBack(mZhuanzhenDetailToolbar);
    }

    private void initView() {
        mZhuanzhenDetailToolbar = (Toolbar) findViewById(R.id.zhuanzhen_detail_toolbar);
        mTvReferralDetailNumber = (TextView) findViewById(R.id.tv_referral_detail_number);
        mTvReferralDetailPatientName = (TextView) findViewById(R.id.tv_referral_detail_patient_name);
        mTvReferralDetailPatientIdCard = (TextView) findViewById(R.id.tv_referral_detail_patient_id_card);
        mTvReferralDetailPatientPhone = (TextView) findViewById(R.id.tv_referral_detail_patient_phone);
        mTvReferralDetailPatientInit = (TextView) findViewById(R.id.tv_referral_detail_patient_init);
        mTvZhuanzhenDetailTime = (TextView) findViewById(R.id.tv_zhuanzhen_detail_time);
        mTvZhuanzhenDetailHospital = (TextView) findViewById(R.id.tv_zhuanzhen_detail_hospital);
        mTvZhuanzhenDetailDept = (TextView) findViewById(R.id.tv_zhuanzhen_detail_dept);
        mTvZhuanzhenDetailStatus = (TextView) findViewById(R.id.tv_zhuanzhen_detail_status);
        mTvZhuanzhenDetailDoctorTime = (TextView) findViewById(R.id.tv_zhuanzhen_detail_doctor_time);
        mTvZhuanzhenDetailDoctorHospital = (TextView) findViewById(R.id.tv_zhuanzhen_detail_doctor_hospital);
        mTvZhuanzhenDetailDoctorName = (TextView) findViewById(R.id.tv_zhuanzhen_detail_doctor_name);
        mTvZhuanzhenDetailDoctorCard = (TextView) findViewById(R.id.tv_zhuanzhen_detail_doctor_card);
        mTvZhuanzhenDetailDoctorStatus = (TextView) findViewById(R.id.tv_zhuanzhen_detail_doctor_status);

        mIvReferralDetailCallPhone = (ImageView) findViewById(R.id.iv_referral_detail_call_phone);
        mIvReferralDetailCallPhone.setOnClickListener(this);

        mTvReferralDetailAddPerson = (TextView) findViewById(R.id.tv_referral_detail_add_person);
        mTvZhuanzhenDetailClinic = (TextView) findViewById(R.id.tv_zhuanzhen_detail_clinic);
        // A passed-in bean is shown at once with no request; otherwise the record is requested and
        // drawn later in onReferralDataReceiver.
        if (mReferralDetailData != null) {
            initData();
        } else {
            mPresenter.getReferralDetailData(mReferralId);
        }

    }

    /**
     * Copies the record into the views; called once from initView with a passed bean, or from
     * onReferralDataReceiver after a fetch.
     */
    private void initData() {
        if (mReferralDetailData != null) {
            mTvReferralDetailPatientName.setText(mReferralDetailData.getPatientName());
            // The id card number goes through DigitUtil.idCardHide before it is shown.
            mTvReferralDetailPatientIdCard.setText(DigitUtil.idCardHide(mReferralDetailData.getPatientIdCardNo()));
            mTvReferralDetailNumber.setText("转诊单号：" + mReferralDetailData.getOrderNo());
            mTvReferralDetailPatientPhone.setText(mReferralDetailData.getPatientPhone());
            mTvReferralDetailPatientInit.setText(mReferralDetailData.getPrimaryDiagnosis());
            mTvZhuanzhenDetailTime.setText(mReferralDetailData.getCreateDate());
            mTvZhuanzhenDetailHospital.setText(mReferralDetailData.getHospitalName());
            mTvZhuanzhenDetailDept.setText(mReferralDetailData.getHospitalDeptName());
            mTvReferralDetailAddPerson.setText(mReferralDetailData.getVillageDoctorName());
            mTvZhuanzhenDetailClinic.setText(mReferralDetailData.getClinicName());
            // referralStatus codes 1 to 4 each pick a label; any other value sets nothing, so the
            // status view keeps its layout text.
            switch (mReferralDetailData.getReferralStatus()) {
                case 1:
                    mTvZhuanzhenDetailStatus.setText("待接诊");
                    break;
                case 2:
                    mTvZhuanzhenDetailStatus.setText("接诊成功");
                    break;
                case 3:
                    mTvZhuanzhenDetailStatus.setText("接诊失败");
                    break;
                case 4:
                    mTvZhuanzhenDetailStatus.setText("已取消");
                    break;
                default:
                    break;
            }

            // Date and time are joined by one space, so a register date D and a time T show as "D
            // T".
            mTvZhuanzhenDetailDoctorTime.setText(mReferralDetailData.getRegisterDate() + " " + mReferralDetailData.getRegisterTime());
            // The appointment section reuses the same hospital name shown in the referral section
            // above.
            mTvZhuanzhenDetailDoctorHospital.setText(mReferralDetailData.getHospitalName());
            mTvZhuanzhenDetailDoctorName.setText(mReferralDetailData.getHospitalDoctorName());
            // A null or empty card number shows "无" instead of a blank.
            if (!StringUtils.isNullOrEmpty(mReferralDetailData.getCardNo())) {
                mTvZhuanzhenDetailDoctorCard.setText(mReferralDetailData.getCardNo());
            } else {
                mTvZhuanzhenDetailDoctorCard.setText("无");
            }
            // orderStatus arrives as a string, so it is trimmed and parsed; " 3 " becomes 3 and
            // shows 已失约, and values outside 1 to 4 leave the view unchanged.
            switch (Integer.parseInt(mReferralDetailData.getOrderStatus().trim())) {
                case 1:
                    mTvZhuanzhenDetailDoctorStatus.setText("待就诊");
                    break;
                case 2:
                    mTvZhuanzhenDetailDoctorStatus.setText("已就诊");
                    break;
                case 3:
                    mTvZhuanzhenDetailDoctorStatus.setText("已失约");
                    break;
                case 4:
                    mTvZhuanzhenDetailDoctorStatus.setText("已取消");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the call icon on the page and the two buttons inside the popup, all of which are
        // registered with this listener.
        switch (v.getId()) {
            case R.id.iv_referral_detail_call_phone:
                if (mReferralDetailData == null) {
                    break;
                }
                // Each tap on the icon, once data is loaded, builds a new popup. Its cancel and
                // call buttons are wired back to this activity, so the cases below handle them.
                mServicePopupWindow = new MineServicePopupWindow(this);
                mTvServiceCancel = (TextView) mServicePopupWindow.findViewById(R.id.tv_service_cancel);
                mTvCallHint = (TextView) mServicePopupWindow.findViewById(R.id.tv_call_hint);
                mTvPhoneNumber = (TextView) mServicePopupWindow.findViewById(R.id.tv_phone_number);
                mTvPhoneNumber.setText(mReferralDetailData.getPatientPhone());
                mTvCallHint.setText("拨打患者电话");
                mTvServiceCancel.setOnClickListener(this);
                mTvServiceCall = (TextView) mServicePopupWindow.findViewById(R.id.tv_service_call);
                mTvServiceCall.setOnClickListener(this);
                mServicePopupWindow.showPopupWindow();
                break;
            case R.id.tv_service_call:
                // Dials only when SystemFacade.isMobile accepts the patient phone; otherwise a
                // toast reports a bad number. This button exists only in a popup built after the
                // null check, so the bean is set here.
                if (SystemFacade.isMobile(mReferralDetailData.getPatientPhone())) {
                    SystemFacade.call(this, mReferralDetailData.getPatientPhone());
                } else {
                    showToast("患者电话有误！");
                }
                break;
            case R.id.tv_service_cancel:
                // Dismisses the popup built on the latest icon tap.
                mServicePopupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onReferralDataReceiver(ReferralHistoryData.ListBean data, String message, int code) {
        if (data != null) {
            mReferralDetailData = data;
            initData();
        }
    }

    @Override
    public void setPresenter(PatientContract.IReferralDetailPresenter presenter) {
        // Attaching here lets the presenter call back into this activity.
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
