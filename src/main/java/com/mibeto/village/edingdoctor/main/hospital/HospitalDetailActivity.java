/*
 * Shows a hospital's header (summary, photo, grade, label, name, address) above two lists:
 * departments, and the doctors of the selected department. The hospital comes from the
 * HOSPITALS_DETAIL extra or, failing that, is fetched by the hospitalId extra. Either way initData
 * fills the header and then asks the presenter for departments by hospital code. The department
 * answer preselects the first department, and later department taps move the selection. Tapping a
 * doctor opens DoctorActivity with that doctor, the hospital name and the selected department
 * name.
 */
package com.mibeto.village.edingdoctor.main.hospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.hospital.DeptAndDoctorListData;
import com.mibeto.village.edingdoctor.data.entity.hospital.DoctorDetailData;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;
import com.mibeto.village.edingdoctor.data.repositories.HospitalRepository;
import com.mibeto.village.edingdoctor.utils.DictionaryList2Map;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;

import java.util.List;

/**
 * 医院详情
 */
public class HospitalDetailActivity extends BaseActivity implements View.OnClickListener,
        HospitalContract.IHospitalDetailView, HospitalDetailDeptAdapter.DeptItemClickListener, HospitalDetailDoctorAdapter.DoctorItemClickListener {


    private Toolbar mHospitalDetailToolbar;

    private TextView mTvHospitalDetailIntro, mTvHospitalDetailIntroDetail, mTvHospitalGradle, mTvHospitalTag,
            mTvHospitalName, mTvHospitalAddress;

    private ImageView mIvHospitalPhoto;

    private RecyclerView mRvHospitalDetailDeptList, mRvHospitalDetailDoctorList;
    /**
     * 科室列表
     */
    private HospitalDetailDeptAdapter mDeptAdapter;

    /**
     * 科室上医生列表
     */
    private HospitalDetailDoctorAdapter mDoctorAdapter;

    /**
     * 医院详情Presenter
     */
    private HospitalContract.IHospitalDetailPresenter mPresenter;

    /**
     * 当前科室无医生时显示
     */
    private RelativeLayout mRlHospitalDetailNotData;

    /**
     * Null until either the extra or the fetch supplies it; the introduction link and doctor taps
     * both read it.
     */
    private HospitalListData.ListBean hospitalDetailData;

    /**
     * 当前点击科室名称
     */
    private String currentDept;

    private String mHospitalId;

    /**
     * Departments from the last response. The department adapter holds the same item objects, so
     * check flags set through this list show when it redraws.
     */
    private List<DeptAndDoctorListData.ListBean> list;

    public HospitalDetailActivity() {
        super();
        // Starts empty rather than null. A doctor tapped before any department loads therefore
        // passes an empty department name, and DoctorActivity falls back to the doctor's own
        // department.
        currentDept = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_detail);
        Intent intent = getIntent();
        if (intent != null) {
            hospitalDetailData = (HospitalListData.ListBean) intent.getSerializableExtra("HOSPITALS_DETAIL");
            mHospitalId = intent.getStringExtra("hospitalId");
        }
        // The presenter is set before initView because initView may immediately request the
        // hospital by id.
        setPresenter(new HospitalDetailPresenter(HospitalRepository.getInstance()));
        initView();
        toolbarBack(mHospitalDetailToolbar);
        SystemBarUtils.setStatusBarColor(this, true, true);
    }

    private void initView() {
        mHospitalDetailToolbar = findViewById(R.id.hospital_detail_toolbar);
        mTvHospitalDetailIntro = findViewById(R.id.tv_hospital_detail_intro);
        mTvHospitalDetailIntroDetail = findViewById(R.id.tv_hospital_detail_intro_detail);
        mTvHospitalDetailIntroDetail.setOnClickListener(this);
        mIvHospitalPhoto = findViewById(R.id.iv_hospital_photo);
        mTvHospitalGradle = findViewById(R.id.tv_hospital_gradle);
        mTvHospitalTag = findViewById(R.id.tv_hospital_tag);
        mTvHospitalName = findViewById(R.id.tv_hospital_name);
        mTvHospitalAddress = findViewById(R.id.tv_hospital_address);
        // A passed hospital is rendered at once; otherwise the fetch result reaches
        // onHospitalDetailDataReceiver, which calls initData.
        if (hospitalDetailData != null) {
            initData();
        } else {
            mPresenter.getHospitalDetailData(mHospitalId);
        }
        mRvHospitalDetailDoctorList = findViewById(R.id.fl_hospital_detail_doctor_list);
        mRvHospitalDetailDeptList = findViewById(R.id.rv_hospital_detail_dept_list);

        mRvHospitalDetailDeptList.setLayoutManager(new LinearLayoutManager(this));
        mRvHospitalDetailDoctorList.setLayoutManager(new LinearLayoutManager(this));

        mDoctorAdapter = new HospitalDetailDoctorAdapter();
        mDeptAdapter = new HospitalDetailDeptAdapter();

        mRvHospitalDetailDeptList.setAdapter(mDeptAdapter);
        mRvHospitalDetailDoctorList.setAdapter(mDoctorAdapter);

        mDeptAdapter.setDeptItemClickListener(this);
        mDoctorAdapter.setDoctorItemClickListener(this);

        // Shown when the selected department has no doctors, hidden otherwise.
        mRlHospitalDetailNotData = findViewById(R.id.rl_hospital_detail_not_data);
    }

    private void initData() {
        //简介
        mTvHospitalDetailIntro.setText(hospitalDetailData.getSummary());
        //图片
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCorners(10));
        // Corners are rounded with a radius of 10 pixels; the default hospital picture shows while
        // loading and on error.
        options.error(R.mipmap.ic_hospital_item_photo);
        options.placeholder(R.mipmap.ic_hospital_item_photo);
        Glide.with(this).load(hospitalDetailData.getImage()).apply(options).into(mIvHospitalPhoto);
        mTvHospitalAddress.setText(hospitalDetailData.getAddress());

        //等级
        mTvHospitalGradle.setText(DictionaryList2Map.HOSPITAL_GRADLE_MAP.get(hospitalDetailData.getGradeValue()));
        // 医院名
        mTvHospitalName.setText(hospitalDetailData.getName());
        // Only the first label is shown; with no labels the tag view keeps whatever text it had.
        if (hospitalDetailData.getLabelValue() != null && !hospitalDetailData.getLabelValue().isEmpty()) {
            mTvHospitalTag.setText(DictionaryList2Map.HOSPITAL_TAG_MAP.get(hospitalDetailData.getLabelValue().get(0)));
        }

        // Departments are keyed by the hospital's code, not its id. For a fetched hospital this
        // request therefore follows the detail response.
        mPresenter.getDeptAndDoctorData(hospitalDetailData.getCode());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hospital_detail_intro_detail:
                // Until hospital details exist the tap does nothing; after that the introduction
                // screen receives the hospital id.
                if (hospitalDetailData == null) {
                    break;
                }
                Intent intent = new Intent(this, HospitalDetailIntroActivity.class);
                intent.putExtra("hospitalId", hospitalDetailData.getId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void setPresenter(HospitalContract.IHospitalDetailPresenter presenter) {
        this.mPresenter = presenter;
        this.mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }

    /**
     * 科室及医生数据回调
     */
    @Override
    public void onDeptAndDoctorDataReceive(DeptAndDoctorListData adList, String msg, int code) {
        // A failed request or an empty department list leaves the lists, the empty view and
        // currentDept as they were.
        if (adList == null) {
            showToast(msg);
            return;
        }
        // Kept so department taps can look items up by position.
        list = adList.getList();
        if (list != null && list.size() > 0) {
            // Example: departments A with two doctors and B with none. A is checked, the empty
            // view is hidden, A's doctors are listed and currentDept becomes A.
            list.get(0).setCheck(true);
            mDeptAdapter.setList(list);
            if (list.get(0).getDoctorList().size() > 0) {
                mRlHospitalDetailNotData.setVisibility(View.GONE);
            } else {
                mRlHospitalDetailNotData.setVisibility(View.VISIBLE);
            }
            mDoctorAdapter.setList(list.get(0).getDoctorList());
            currentDept = list.get(0).getName();
        }
    }

    /**
     * 医院详情数据返回
     */
    @Override
    public void onHospitalDetailDataReceiver(HospitalListData.ListBean data, String msg, int code) {
        // A failed detail fetch leaves the header unfilled with no message; msg and code are not
        // used.
        if (data != null) {
            hospitalDetailData = data;
            initData();
        }
    }

    @Override
    public void mDeptClickListener(int position) {
        // The adapter reports the tapped row's position, which is used to index list.
        DeptAndDoctorListData.ListBean item = list.get(position);
        // Every department whose id equals the tapped one is checked and all others are cleared.
        // Continuing the example, tapping B unchecks A, checks B, shows the empty view and sets
        // currentDept to B.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(item.getId())) {
                list.get(i).setCheck(true);
            } else {
                list.get(i).setCheck(false);
            }
        }
        // The check flags live on the items, so the whole department list is redrawn to restyle
        // both the old and the new selection.
        mDeptAdapter.notifyDataSetChanged();//刷新
        if (item.getDoctorList().size() > 0) {
            mRlHospitalDetailNotData.setVisibility(View.GONE);
        } else {
            mRlHospitalDetailNotData.setVisibility(View.VISIBLE);
        }
        mDoctorAdapter.setList(item.getDoctorList());
        currentDept = item.getName();
    }

    @Override
    public void mDoctorItemClickListener(DoctorDetailData.DoctorListData data) {
        // The doctor object is passed whole, so DoctorActivity renders it without a request. The
        // hospital name and currentDept override the names in the doctor record.
        Intent intent = new Intent(this, DoctorActivity.class);
        intent.putExtra("doctorDetail", data);
        intent.putExtra("doctorHospital", hospitalDetailData.getName());
        intent.putExtra("hospitalDept", currentDept);
        startActivity(intent);
    }
}
