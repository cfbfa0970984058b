/*
 * Shows one doctor's profile: photo, name, level, hospital, department, introduction and
 * speciality. The doctor arrives either as a serialized object in the launching intent, and the
 * views are filled at once, or only as an id. In that case a DoctorPresenter backed by
 * HospitalRepository fetches it, and the answer comes back through onDoctorDetailReceiver. Both
 * paths end in initData, which reads mDoctorData and writes the views, so the views must be looked
 * up first. Hospital and department names passed as extras take precedence over the names in the
 * doctor record.
 */
package com.mibeto.village.edingdoctor.main.hospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.hospital.DoctorDetailData;
import com.mibeto.village.edingdoctor.data.repositories.HospitalRepository;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.qiniu.android.utils.StringUtils;

//医生详情界面
public class DoctorActivity extends BaseActivity implements View.OnClickListener, HospitalContract.IDoctorDetailView {

    private static final String TAG = "DoctorActivity";

    /**
     * 界面Toolbar
     */
    private Toolbar mDoctorDetailToolbar;

    /**
     * 界面值
     */
    private TextView mTvDoctorDetailName, mTvDoctorDetailLevel, mTvDoctorDetailHospital, mTvDoctorDetailDept,
            mTvDoctorDetailIntro, mTvDoctorDetailGood;

    /**
     * 界面控件
     */
    private ImageView mIvDoctorDetailPhoto;

    /**
     * 界面按钮
     */
    private Button mBtDoctorDetailRegistration;

    /**
     * 对应Presenter
     */
    private HospitalContract.IDoctorDetailPresenter mPresenter;

    /**
     * 当前对应数据
     */
    private DoctorDetailData.DoctorListData mDoctorData;
    /**
     * Optional names supplied by the caller for this field and the next; when non-empty they
     * replace the doctor record's own hospital and department names on screen.
     */
    private String mDoctorHospital;
    private String mDoctorDept;
    /**
     * Used only when no doctor object was passed, as the id for the detail request.
     */
    private String mDoctorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor);
        Intent intent = getIntent();
        if (intent != null) {
            mDoctorData = (DoctorDetailData.DoctorListData) intent.getSerializableExtra("doctorDetail");
            mDoctorHospital = intent.getStringExtra("doctorHospital");
            mDoctorDept = intent.getStringExtra("hospitalDept");
            mDoctorId = intent.getStringExtra("doctorDetailId");
        }
        SystemBarUtils.setStatusBarColor(this, true, true);
        // initView has to run before initData or the fetch, because both end up writing to the
        // views it looks up.
        initView();
        toolbarBack(mDoctorDetailToolbar);
        if (mDoctorData != null) {
            initData();
        } else {
            // The presenter exists only on this branch; when a doctor object was passed,
            // mPresenter stays null. setPresenter attaches this activity before the request so the
            // callback can reach it.
            setPresenter(new DoctorPresenter(HospitalRepository.getInstance()));
            mPresenter.getDoctorDetail(mDoctorId);
        }
    }

    private void initData() {
        // With an icon URL the image is circle-cropped, and the default doctor picture stands in
        // while loading and on error. Without one the default picture is loaded as is, uncropped.
        if (!StringUtils.isNullOrEmpty(mDoctorData.getIcon())) {
            RequestOptions options = RequestOptions
                    .bitmapTransform(new CircleCrop());
            options.placeholder(R.mipmap.ic_hospital_doctor_photo);
            options.error(R.mipmap.ic_hospital_doctor_photo);
            Glide.with(this).load(mDoctorData.getIcon()).apply(options).into(mIvDoctorDetailPhoto);
        } else {
            Glide.with(this).load(R.mipmap.ic_hospital_doctor_photo).into(mIvDoctorDetailPhoto);
        }
        mTvDoctorDetailName.setText(mDoctorData.getName());
        mTvDoctorDetailLevel.setText(mDoctorData.getLevel());
        // If the caller passed a non-empty hospital name it is shown; a null or empty extra falls
        // back to the hospital name in the doctor record.
        if (mDoctorHospital == null || StringUtils.isNullOrEmpty(mDoctorHospital)) {
            mTvDoctorDetailHospital.setText(mDoctorData.getHospitalName());
        } else {
            mTvDoctorDetailHospital.setText(mDoctorHospital);
        }
        // Same rule for the department. HospitalDetailActivity passes its selected department name
        // here, which is an empty string before any department has loaded, so the record's
        // department is used then.
        if (mDoctorDept == null || StringUtils.isNullOrEmpty(mDoctorDept)) {
            mTvDoctorDetailDept.setText(mDoctorData.getDeptName());
        } else {
            mTvDoctorDetailDept.setText(mDoctorDept);
        }

        String doctorIntro = mDoctorData.getIntro();
        // A missing or empty introduction shows the placeholder 暂无 instead of a blank field; the
        // speciality below follows the same rule.
        if (StringUtils.isNullOrEmpty(doctorIntro)) {
            mTvDoctorDetailIntro.setText("暂无");
        } else {
            mTvDoctorDetailIntro.setText(doctorIntro);
        }
        String doctorGood = mDoctorData.getSpeciality();
        if (StringUtils.isNullOrEmpty(doctorGood)) {
            mTvDoctorDetailGood.setText("暂无");
        } else {
            mTvDoctorDetailGood.setText(doctorGood);
        }
    }

    private void initView() {
        mDoctorDetailToolbar = findViewById(R.id.doctor_detail_toolbar);
        mTvDoctorDetailName = findViewById(R.id.tv_doctor_detail_name);
        mTvDoctorDetailLevel = findViewById(R.id.tv_doctor_detail_level);
        mTvDoctorDetailHospital = findViewById(R.id.tv_doctor_detail_hospital);
        mTvDoctorDetailDept = findViewById(R.id.tv_doctor_detail_dept);
        mTvDoctorDetailIntro = findViewById(R.id.tv_doctor_detail_intro);
        mTvDoctorDetailGood = findViewById(R.id.tv_doctor_detail_good);
        mIvDoctorDetailPhoto = findViewById(R.id.iv_doctor_detail_photo);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 医生接口访问回调
     */
    @Override
    public void onDoctorDetailReceiver(DoctorDetailData doctorData, String message) {
        // DoctorPresenter signals failure with null data and the error message. On success the
        // message is null and the doctor is taken from getInfo().
        if (doctorData != null) {
            mDoctorData = doctorData.getInfo();
            initData();
        } else {
            showToast(message);
        }
    }

    @Override
    public void setPresenter(HospitalContract.IDoctorDetailPresenter presenter) {
        // Attaching links the presenter back to this activity, which it also casts to the
        // lifecycle provider for the request.
        this.mPresenter = presenter;
        this.mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }

}
