/*
 * Shows one referral history record on a detail screen. onCreate reads the record from the
 * launching intent's extra before calling initView. initView finds every text view and then calls
 * initData to fill them, so views are always looked up before data is written. Numeric codes for
 * the referral status and the appointment (order) status become fixed Chinese labels; unknown
 * codes leave the layout text. The toolbar is wired for back navigation after the views exist.
 */
package com.mibeto.village.edingdoctor.main.patient.zhuanzhen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryListData;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.qiniu.android.utils.StringUtils;

/**
 * 转诊历史详情
 */
public class ZhuanzhenHistoryDetailActivity extends BaseActivity {
    private Toolbar mZhuanzhenDetailToolbar;
    private TextView mTvZhuanzhenDetailInit;
    private TextView mTvZhuanzhenDetailTime;
    private TextView mTvZhuanzhenDetailHospital;
    private TextView mTvZhuanzhenDetailDept;
    private TextView mTvZhuanzhenDetailStatus;
    private TextView mTvZhuanzhenDetailDoctorTime;
    private TextView mTvZhuanzhenDetailDoctorHospital;
    private TextView mTvZhuanzhenDetailDoctorName;
    private TextView mTvZhuanzhenDetailDoctorCard;
    private TextView mTvZhuanzhenDetailDoctorStatus;
    /**
     * Record passed in under the extra key zhuanzhenDetailData; it stays null when the intent
     * lacks that extra, and then initData writes nothing.
     */
    private ReferralHistoryListData.ListBean mZhuanzhenData;
    private TextView mTvZhuanzhenAddPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏沉浸
        SystemBarUtils.setStatusBarColor(this, true, true);
        setContentView(R.layout.activity_zhuanzhen_history_detail);

        Intent intent = getIntent();
        if (intent != null) {
            // The cast needs the extra to be a ListBean; getSerializableExtra returns null when
            // the key is absent, and the cast lets null through.
            mZhuanzhenData = (ReferralHistoryListData.ListBean) intent.getSerializableExtra("zhuanzhenDetailData");
        }

        initView();
        // Runs after initView because the toolbar field is only assigned there.
        toolbarBack(mZhuanzhenDetailToolbar);
    }

    private void initView() {
        mZhuanzhenDetailToolbar = (Toolbar) findViewById(R.id.zhuanzhen_detail_toolbar);
        mTvZhuanzhenDetailInit = (TextView) findViewById(R.id.tv_zhuanzhen_detail_init);
        mTvZhuanzhenDetailTime = (TextView) findViewById(R.id.tv_zhuanzhen_detail_time);
        mTvZhuanzhenDetailHospital = (TextView) findViewById(R.id.tv_zhuanzhen_detail_hospital);
        mTvZhuanzhenDetailDept = (TextView) findViewById(R.id.tv_zhuanzhen_detail_dept);
        mTvZhuanzhenDetailStatus = (TextView) findViewById(R.id.tv_zhuanzhen_detail_status);
        mTvZhuanzhenDetailDoctorTime = (TextView) findViewById(R.id.tv_zhuanzhen_detail_doctor_time);
        mTvZhuanzhenDetailDoctorHospital = (TextView) findViewById(R.id.tv_zhuanzhen_detail_doctor_hospital);
        mTvZhuanzhenDetailDoctorName = (TextView) findViewById(R.id.tv_zhuanzhen_detail_doctor_name);
        mTvZhuanzhenDetailDoctorCard = (TextView) findViewById(R.id.tv_zhuanzhen_detail_doctor_card);
        mTvZhuanzhenDetailDoctorStatus = (TextView) findViewById(R.id.tv_zhuanzhen_detail_doctor_status);
        mTvZhuanzhenAddPerson = (TextView) findViewById(R.id.tv_zhuanzhen_add_person);
        // Called last so that all fields above are non-null before initData writes to them.
        initData();
    }

    private void initData() {
        if (mZhuanzhenData != null) {
            mTvZhuanzhenDetailInit.setText(mZhuanzhenData.getPrimaryDiagnosis());
            mTvZhuanzhenDetailTime.setText(mZhuanzhenData.getCreateDate());
            mTvZhuanzhenDetailHospital.setText(mZhuanzhenData.getHospitalName());
            mTvZhuanzhenDetailDept.setText(mZhuanzhenData.getHospitalDeptName());
            mTvZhuanzhenAddPerson.setText(mZhuanzhenData.getVillageDoctorName());

            // Referral status is an int; codes 1 to 4 map to labels, and any other value keeps the
            // layout's default text.
            switch (mZhuanzhenData.getReferralStatus()) {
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

            // Joins date and time with one space, e.g. date D and time T show as "D T"; a null
            // part prints as the word null through string concatenation.
            mTvZhuanzhenDetailDoctorTime.setText(mZhuanzhenData.getRegisterDate() + " " + mZhuanzhenData.getRegisterTime());
            // Uses the same hospital name as the referral section above.
            mTvZhuanzhenDetailDoctorHospital.setText(mZhuanzhenData.getHospitalName());
            mTvZhuanzhenDetailDoctorName.setText(mZhuanzhenData.getHospitalDoctorName());

            // A null or empty card number is shown as a placeholder label instead of a blank
            // field.
            if (StringUtils.isNullOrEmpty(mZhuanzhenData.getCardNo())) {
                mTvZhuanzhenDetailDoctorCard.setText("无");
            } else {
                mTvZhuanzhenDetailDoctorCard.setText(mZhuanzhenData.getCardNo());
            }

            // Order status arrives as a string, so it is trimmed and parsed: " 3 " becomes 3 and
            // shows the missed-appointment label. Text that is not an integer makes parseInt throw
            // NumberFormatException.
            switch (Integer.parseInt(mZhuanzhenData.getOrderStatus().trim())) {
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
}
