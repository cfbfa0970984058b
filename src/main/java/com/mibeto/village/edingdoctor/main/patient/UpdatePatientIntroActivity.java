/*
 * Shows one patient's record, received through the launching intent, and lets the user send a
 * changed phone number and sickness list to the server through the presenter. onCreate reads the
 * intent extras before initView and initData fill the fields, so the record must be present by
 * then. The selection in mCheckSicknessList starts from the record and is replaced by the picker's
 * result. It is then used to build the request and, after a successful update, to rewrite the
 * record handed back to the caller.
 */
package com.mibeto.village.edingdoctor.main.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.SicknessData;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientListData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.UpdatePatientDataBody;
import com.mibeto.village.edingdoctor.data.repositories.PatientRepository;
import com.mibeto.village.edingdoctor.main.patient.add.sickness.SicknessActivity;
import com.mibeto.village.edingdoctor.utils.DigitUtil;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpdatePatientIntroActivity extends BaseActivity implements View.OnClickListener, PatientContract.IUpdatePatientView {

    private static final String TAG = "UpdatePatientIntroActiv";
    private Toolbar mUpdatePatientToolbar;
    private EditText mEtUpdatePatientName;
    private EditText mEtUpdateCardNumber;
    private EditText mEtUpdatePhoneNumber;
    private TextView mTvUpdatePatient;
    private EditText mEtUpdatePatientSex;
    private EditText mEtUpdatePatientOld;
    private TextView mTvUpdatePatientSicknessText;
    private ConstraintLayout mTvUpdatePatientSickness;
    private EditText mEtUpdatePatientAddPerson;
    private EditText mEtUpdatePatientClinic;
    /**
     * Record being edited; initData, onClick and onSuccess all dereference it, so the launching
     * intent must carry it under "patientDetail".
     */
    private PatientListData.ListBean mPatientData;
    private String mClinicId;
    private String mClinicName;
    /**
     * Current sickness selection: seeded in initData, replaced in onActivityResult, read when
     * sending and after success.
     */
    private List<SicknessData.ListBean> mCheckSicknessList = new ArrayList<>();
    private PatientContract.IUpdatePatientPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemBarUtils.setStatusBarColor(this, true, true);
        setContentView(R.layout.activity_update_patient_intro);

        // The presenter is attached here, before initView registers click listeners, so
        // updatePatient always has a view to report to.
        setPresenter(new UpdatePatientPresenter(PatientRepository.getInstance()));
        Intent intent = getIntent();
        if (intent != null) {
            mPatientData = (PatientListData.ListBean) intent.getSerializableExtra("patientDetail");
            mClinicId = intent.getStringExtra("clinicId");
            mClinicName = intent.getStringExtra("clinicName");
        }

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Analytics event sent each time the screen is destroyed, whether or not an update was
        // made.
        MobclickAgent.onEvent(UpdatePatientIntroActivity.this, "074");
    }

    private void initView() {
        mUpdatePatientToolbar = (Toolbar) findViewById(R.id.update_patient_toolbar);
        toolbarBack(mUpdatePatientToolbar);
        mEtUpdatePatientName = (EditText) findViewById(R.id.et_update_patient_name);
        mEtUpdateCardNumber = (EditText) findViewById(R.id.et_update_card_number);
        mEtUpdatePhoneNumber = (EditText) findViewById(R.id.et_update_phone_number);
        mTvUpdatePatient = (TextView) findViewById(R.id.tv_update_patient);
        mTvUpdatePatient.setOnClickListener(this);
        mEtUpdatePatientSex = (EditText) findViewById(R.id.et_update_patient_sex);
        mEtUpdatePatientOld = (EditText) findViewById(R.id.et_update_patient_old);
        mTvUpdatePatientSicknessText = (TextView) findViewById(R.id.tv_update_patient_sickness_text);
        mTvUpdatePatientSicknessText.setOnClickListener(this);
        mTvUpdatePatientSickness = (ConstraintLayout) findViewById(R.id.tv_update_patient_sickness);
        mTvUpdatePatientSickness.setOnClickListener(this);
        mEtUpdatePatientAddPerson = (EditText) findViewById(R.id.et_update_patient_add_person);
        mEtUpdatePatientClinic = (EditText) findViewById(R.id.et_update_patient_clinic);

        initData();
    }

    private void initData() {
        mEtUpdatePatientName.setText(mPatientData.getName());
        // The ID card number is only displayed, masked by DigitUtil.idCardHide, and is never sent
        // back in the update body.
        mEtUpdateCardNumber.setText(DigitUtil.idCardHide(mPatientData.getIdCardNo()));
        mEtUpdatePhoneNumber.setText(mPatientData.getPhone());
        // Sex code "0" selects the first label and any other value the second; getSex must not be
        // null or this throws.
        mEtUpdatePatientSex.setText(mPatientData.getSex().equals("0") ? "男" : "女");
        mEtUpdatePatientOld.setText(String.valueOf(mPatientData.getAge()));
        if (mPatientData.getSicknesses() != null && mPatientData.getSicknesses().size() > 0) {
            List<PatientListData.ListBean.SicknessesBean> sicknesses = mPatientData.getSicknesses();
            StringBuilder sicknessBuilder = new StringBuilder();
            for (int i = 0; i < sicknesses.size(); i++) {
                PatientListData.ListBean.SicknessesBean sicknessesBean = sicknesses.get(i);
                String name = sicknessesBean.getName();
                // Each existing sickness is stored as checked (true) so the picker opens with the
                // patient's current sicknesses selected.
                mCheckSicknessList.add(new SicknessData.ListBean(sicknessesBean.getId(),name, true));
                // A comma goes only between names, so names A, B, C display as "A,B,C" with no
                // trailing comma.
                if (i == sicknesses.size() - 1) {
                    sicknessBuilder.append(name);
                } else {
                    sicknessBuilder.append(name);
                    sicknessBuilder.append(",");
                }
            }
            mTvUpdatePatientSicknessText.setText(sicknessBuilder.toString());
        } else {
            // A null or empty list shows a placeholder and leaves the selection empty.
            mTvUpdatePatientSicknessText.setText("暂无");
        }
        mEtUpdatePatientAddPerson.setText(mPatientData.getVillageDoctorName());
        mEtUpdatePatientClinic.setText(mClinicName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update_patient_sickness_text:
            case R.id.tv_update_patient_sickness:
                Intent sicknessIntent = new Intent(UpdatePatientIntroActivity.this, SicknessActivity.class);
                sicknessIntent.putExtra("checkSickness", (Serializable) mCheckSicknessList);
                // Request code 114 must match the check in onActivityResult, or the picker's
                // result is ignored.
                startActivityForResult(sicknessIntent, 114);
                break;
            case R.id.tv_update_patient:
                MobclickAgent.onEvent(UpdatePatientIntroActivity.this, "075");
                String phone = mEtUpdatePhoneNumber.getText().toString();
                String userId = SPUtils.getValue("user", "userId");
                List<UpdatePatientDataBody.SicknessesBean> sicknessesList = new ArrayList<>();
                if (mCheckSicknessList != null) {
                    for (int i = 0; i < mCheckSicknessList.size(); i++) {
                        SicknessData.ListBean bean = mCheckSicknessList.get(i);
                        sicknessesList.add(new UpdatePatientDataBody.SicknessesBean(bean.getId(), bean.getName()));
                    }
                }
                // With an unchanged phone, only a different sickness selection triggers an update;
                // a changed phone must pass SystemFacade.isMobile first.
                if (mPatientData.getPhone().equals(phone)) {
                    // Equal sizes are checked first; then s counts id matches between selection
                    // and record, and s equal to the size means nothing changed. Example: record
                    // ids {1,2}, selection {2,1} gives s=2 and the no-change toast; selection
                    // {1,3} gives s=1 and the update is sent.
                    if (mCheckSicknessList.size() == (mPatientData.getSicknesses() == null ? 0 : mPatientData.getSicknesses().size())) {
                        int s = 0;
                        for (int i = 0; i < mCheckSicknessList.size(); i++) {
                            for (int j = 0; j < mPatientData.getSicknesses().size(); j++) {
                                if (mCheckSicknessList.get(i).getId().equals(mPatientData.getSicknesses().get(j).getId())) {
                                    s++;
                                }
                            }
                        }
                        if (s == mCheckSicknessList.size()) {
                            showToast("患者信息没有改变！");
                        } else {
                            // The body carries the user id from shared preferences, the constant
                            // 1, the patient id, the clinic id from the intent, the phone as typed
                            // and the full selection.
                            mPresenter.updatePatient(new UpdatePatientDataBody(userId, 1, mPatientData.getId(), mClinicId, phone, sicknessesList));
                        }
                    } else {
                        mPresenter.updatePatient(new UpdatePatientDataBody(userId, 1, mPatientData.getId(), mClinicId, phone, sicknessesList));
                    }
                } else {
                    if (SystemFacade.isMobile(phone)) {
                        mPresenter.updatePatient(new UpdatePatientDataBody(userId, 1, mPatientData.getId(), mClinicId, phone, sicknessesList));
                    } else {
                        showToast("请输入正确的手机号");
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 115 result for request 114 is applied; any other result, such as backing out of
        // the picker, keeps the previous selection and text.
        if (requestCode == 114 && resultCode == 115) {
            // The list is replaced wholesale, so an empty returned selection clears the displayed
            // text to an empty string.
            mCheckSicknessList = (List<SicknessData.ListBean>) data.getSerializableExtra("checkSickness");
            Log.d(TAG, "onActivityResult: size=" + mCheckSicknessList.size());
            if (mCheckSicknessList != null) {
                StringBuilder checkSickness = new StringBuilder();
                for (int i = 0; i < mCheckSicknessList.size(); i++) {
                    String name = mCheckSicknessList.get(i).getName();
                    if (i == mCheckSicknessList.size() - 1) {
                        checkSickness.append(name);
                    } else {
                        checkSickness.append(name);
                        checkSickness.append(",");
                    }
                }
                mTvUpdatePatientSicknessText.setText(checkSickness.toString());
            }
        }
    }

    @Override
    public void onSuccess(HttpResult result) {
        if (result != null) {
            Intent intent = getIntent();
            // Status 200 is success; any other status shows the server's message and leaves the
            // form open for another try.
            if (result.status == 200) {
                showToast("修改成功！");
                List<PatientListData.ListBean.SicknessesBean> updateSicknessList = new ArrayList<>();
                for (int j = 0; j < mCheckSicknessList.size(); j++) {
                    SicknessData.ListBean bean = mCheckSicknessList.get(j);
                    updateSicknessList.add(new PatientListData.ListBean.SicknessesBean(bean.getId(), bean.getName()));
                }
                // The selection and typed phone are written back into the record so the caller
                // receives the updated patient under the same "patientDetail" key it sent.
                mPatientData.setSicknesses(updateSicknessList);
                mPatientData.setPhone(mEtUpdatePhoneNumber.getText().toString());
                intent.putExtra("patientDetail", mPatientData);
                // Result code 129 is returned on the launch intent itself, and the
                // application-wide updatePatient flag is set before the screen closes.
                setResult(129, intent);
                MibetoApplication.updatePatient = true;
                finish();
            } else {
                showToast(result.message);
            }
        }
    }

    @Override
    public void onFail(String msg, int code) {
        // A failed request only shows its message; the form keeps its edits so the user can retry.
        showToast(msg);
    }

    @Override
    public void setPresenter(PatientContract.IUpdatePatientPresenter presenter) {
        this.mPresenter = presenter;
        this.mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
