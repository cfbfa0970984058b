/*
 * Screen for picking a check appointment date and a morning or afternoon time slot with one
 * doctor. onCreate reads the department, doctor, hospital name and date list from the launching
 * intent, and initDate builds one empty entry per date. initView then fills the doctor header,
 * sets up the horizontal date list and the slot popup, and asks the presenter for the doctor's
 * slots. onSuccess copies the returned slots into the matching date entries, sorts them by date
 * and hands them to CheckDateAdapter. Picking a slot in the popup returns it to the caller with
 * result code 110 for morning or 111 for afternoon, and then finishes the screen.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDateData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDeptListData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDoctorListData;
import com.mibeto.village.edingdoctor.data.repositories.ZhuanzhenRepository;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.ZhuanzhenContract;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.utils.DateFormatUtils;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.qiniu.android.utils.StringUtils;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * FileName: CheckDateActivity
 * Profile:预约检查：日期和时间
 */
public class CheckDateActivity extends BaseActivity implements ZhuanzhenContract.ICheckDoctorPointView {

    private ImageView iv_check_date_doctor_photo;
    private TextView tv_check_date_doctor_name;
    private TextView tv_check_date_doctor_hospital;
    private TextView tv_check_date_doctor_dept;
    private TextView tv_check_date_doctor_level;
    private TextView tv_check_date_doctor_good;
    private TextView tv_check_date_doctor_intro;
    private RecyclerView rv_check_date_list;
    private CheckDeptListData.ListBean.DeptListBean mCheckDeptData;
    private CheckDoctorListData.ListBean mCheckPointDoctorData;
    private String mHospitalName;
    private List<String> mDateList;
    private ZhuanzhenContract.ICheckDoctorPointPresenter mPresenter;
    private RecyclerView mRvCheckTime;
    private Toolbar check_date_toolbar;
    private CheckDateAdapter mAdapter;
    private CheckDateData.ListBean.ForenoonBean mForenoonTimeData;
    private CheckDateData.ListBean.AfternoonBean mAfternoonTimeData;
    private TextView mTvCheckTimeCancel;
    private List<CheckDateData.ListBean> mResverDate;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_time);
        //设置 Loading
        showLoadingPage(2);
        //初始化 P 层
        setPresenter(new CheckDoctorPointPresenter(ZhuanzhenRepository.getInstance()));
        //状态栏
        SystemBarUtils.setStatusBarColor(this, true, true);
        //获取数据
        Intent intent = getIntent();
        // The extras are read before initDate and initView because both use them: initDate needs
        // the checkDoctorDate list, and initView dereferences the department and doctor objects,
        // so all of them must be present in the intent.
        if (intent != null) {
            mCheckDeptData = (CheckDeptListData.ListBean.DeptListBean) intent.getSerializableExtra("checkDeptData");
            mCheckPointDoctorData = (CheckDoctorListData.ListBean) intent.getSerializableExtra("checkDoctorPoint");
            mHospitalName = intent.getStringExtra("checkHospitalName");
            mDateList = (List<String>) intent.getSerializableExtra("checkDoctorDate");
        }
        //初始化数据
        initDate();
        //初始化控件
        initView();
    }


    /**
     * Registering in onStart and unregistering in onStop delivers network callbacks only while the
     * screen is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        //网路变化监听
        NetStatusBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetStatusBus.getInstance().unregister(this);
    }

    /**
     * 网络变化
     */
    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType type) {
        // Only a lost connection is handled here; any other network type is ignored. The retry
        // repeats the initial slot query with the same hospital, department, doctor and user id,
        // and a null fourth argument.
        if (type == NetType.NONE) {
            onError("网络连接失败请检查网络设置", () ->
                    mPresenter.getDoctorPointList(mCheckDeptData.getHospitalId(), mCheckDeptData.getDeptId(), mCheckPointDoctorData.getDoctorId(), null, userId));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records an analytics event when the screen is destroyed.
        MobclickAgent.onEvent(this, "025");
    }

    /**
     * 根据获取到的号源时间，初始化日期，让日期与Adapter数据集合保持一致，根据data自动赋值
     */
    private void initDate() {
        // Builds one placeholder per date from the intent, with null morning and afternoon lists,
        // so three dates give three rows. onSuccess fills them in later, and a date the server
        // does not return keeps its null lists, which CheckDateAdapter shows as having no slots.
        // This must run before any onSuccess, which iterates this list.
        mResverDate = new ArrayList<>();
        for (int i = 0; i < mDateList.size(); i++) {
            mResverDate.add(new CheckDateData.ListBean(mDateList.get(i), null, null));
        }
    }

    private void initView() {
        //toolbar
        check_date_toolbar = findViewById(R.id.check_date_toolbar);
        //设置toolbar
        toolbarBack(check_date_toolbar);

        iv_check_date_doctor_photo = findViewById(R.id.iv_check_date_doctor_photo);
        tv_check_date_doctor_name = findViewById(R.id.tv_check_date_doctor_name);
        tv_check_date_doctor_hospital = findViewById(R.id.tv_check_date_doctor_hospital);
        tv_check_date_doctor_dept = findViewById(R.id.tv_check_date_doctor_dept);
        tv_check_date_doctor_level = findViewById(R.id.tv_check_date_doctor_level);
        tv_check_date_doctor_good = findViewById(R.id.tv_check_date_doctor_good);
        rv_check_date_list = findViewById(R.id.rv_check_date_list);
        tv_check_date_doctor_intro = findViewById(R.id.tv_check_date_doctor_intro);
        //头像图片
        RequestOptions photoOptions = RequestOptions.bitmapTransform(new CircleCrop());
        // Without an icon URL no image load starts, so the view keeps whatever its layout shows.
        if (mCheckPointDoctorData.getIcon() != null) {
            Glide.with(this).load(mCheckPointDoctorData.getIcon()).apply(photoOptions).into(iv_check_date_doctor_photo);
        }
        tv_check_date_doctor_name.setText(mCheckPointDoctorData.getName());
        tv_check_date_doctor_hospital.setText(mHospitalName);
        tv_check_date_doctor_dept.setText(mCheckDeptData.getName());
        tv_check_date_doctor_level.setText(mCheckPointDoctorData.getLevel());
        String speciality = mCheckPointDoctorData.getSpeciality();
        // An empty or null speciality shows a placeholder after the label instead of an empty
        // value.
        if (StringUtils.isNullOrEmpty(speciality)) {
            tv_check_date_doctor_good.setText("擅长：暂无");
        } else {
            tv_check_date_doctor_good.setText("擅长：" + speciality);
        }
        String intro = mCheckPointDoctorData.getIntro();
        if (StringUtils.isNullOrEmpty(intro)) {
            tv_check_date_doctor_intro.setText("暂无");
        } else {
            tv_check_date_doctor_intro.setText(intro);
        }

        //设置时间LinearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Dates scroll sideways, with a divider between neighbouring days.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);//水平布局
        rv_check_date_list.setLayoutManager(linearLayoutManager);
        rv_check_date_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));//添加分割线

        // The date adapter is attached before the slot request below, because onSuccess passes its
        // results through sortData into this adapter. userId is kept in a field so that the error
        // and network retries can resend the same query.
        mAdapter = new CheckDateAdapter();
        //设置适配器
        rv_check_date_list.setAdapter(mAdapter);

        //获取userId
        userId = SPUtils.getValue("user", "userId");
        //请求时间列表
        mPresenter.getDoctorPointList(mCheckDeptData.getHospitalId(),
                mCheckDeptData.getDeptId(),
                mCheckPointDoctorData.getDoctorId(),
                null,
                userId);


        //初始化popupWindow
        CheckPointPopupWindow checkPointPopupWindow = new CheckPointPopupWindow(this);
        // The popup's list and cancel button are looked up once. The same RecyclerView serves both
        // the morning and the afternoon slots, and its adapter is swapped on each tap.
        mRvCheckTime = checkPointPopupWindow.findViewById(R.id.rv_check_time);
        mTvCheckTimeCancel = checkPointPopupWindow.findViewById(R.id.tv_check_time_cancel);
        // Cancel closes the popup without choosing a slot and logs an analytics event.
        mTvCheckTimeCancel.setOnClickListener(view -> {
            checkPointPopupWindow.dismiss();
            MobclickAgent.onEvent(CheckDateActivity.this, "028");
        });

        //设置时间RecyclerView的布局样式
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        // Slots are laid out four per row, so nine slots take three rows.
        mRvCheckTime.setLayoutManager(gridLayoutManager);


        // A morning tap creates a new CheckForenoonTimeAdapter each time, so that date's slots are
        // the only items in the grid. The adapter's list is filled and the popup is shown before
        // the slot listener is registered. The listener is read only when a slot is tapped, so it
        // is in place by the time the user taps.
        mAdapter.setForenoonItemClickListener(new CheckDateAdapter.AppointmentForenoonItemClickListener() {
            @Override
            public void mItemClick(List<CheckDateData.ListBean.ForenoonBean> forenoonBean) {
                MobclickAgent.onEvent(CheckDateActivity.this, "026");
                CheckForenoonTimeAdapter checkForenoonTimeAdapter = new CheckForenoonTimeAdapter();
                mRvCheckTime.setAdapter(checkForenoonTimeAdapter);
                checkForenoonTimeAdapter.setList(forenoonBean);
                //加载PopupWindow
                checkPointPopupWindow.showPopupWindow();
                //传递数据
                checkForenoonTimeAdapter.setForeTimeItemClickListener(new CheckForenoonTimeAdapter.ForeTimeItemClickListener() {
                    @Override
                    public void mItemClick(CheckDateData.ListBean.ForenoonBean forenoonBean) {
                        MobclickAgent.onEvent(CheckDateActivity.this, "027");
                        // Keeps the chosen slot, closes the popup and sends the slot back before
                        // the screen finishes.
                        mForenoonTimeData = forenoonBean;
                        checkPointPopupWindow.dismiss();
                        //传递数据
                        Intent data = CheckDateActivity.this.getIntent();
                        // The intent that started this screen is reused as the result data, so the
                        // caller gets its original extras back plus the chosen slot under
                        // checkForenoon.
                        data.putExtra("checkForenoon", forenoonBean);
                        //回传数据给上级Activity
                        CheckDateActivity.this.setResult(110, data);

                        // Finishing after setResult returns result code 110 and the data to the
                        // launching screen.
                        CheckDateActivity.this.finish();

                    }
                });

            }
        });

        // The afternoon tap follows the same steps with a CheckAfternoonTimeAdapter. The chosen
        // slot goes back under checkAfternoon with result code 111, and no analytics event is
        // logged for the pick itself.
        mAdapter.setAfternoonItemClickListener(new CheckDateAdapter.AppointmentAfternoonItemClickListener() {
            @Override
            public void mItemClick(List<CheckDateData.ListBean.AfternoonBean> afternoonBean) {
                MobclickAgent.onEvent(CheckDateActivity.this, "026");
                CheckAfternoonTimeAdapter checkAfternoonTimeAdapter = new CheckAfternoonTimeAdapter();
                mRvCheckTime.setAdapter(checkAfternoonTimeAdapter);
                checkAfternoonTimeAdapter.setList(afternoonBean);
                //加载PopupWindow
                checkPointPopupWindow.showPopupWindow();
                //传递数据
                checkAfternoonTimeAdapter.setAfternoonTimeItemClickListener(new CheckAfternoonTimeAdapter.AfternoonTimeItemClickListener() {
                    @Override
                    public void mItemClick(CheckDateData.ListBean.AfternoonBean afternoonBean) {
                        mAfternoonTimeData = afternoonBean;
                        checkPointPopupWindow.dismiss();
                        //传递数据
                        Intent data = CheckDateActivity.this.getIntent();
                        data.putExtra("checkAfternoon", afternoonBean);
                        //回传数据给上级Activity
                        CheckDateActivity.this.setResult(111, data);

                        CheckDateActivity.this.finish();
                    }
                });
            }
        });
    }


    @Override
    public void onSuccess(CheckDateData checkDateData) {
        // Compares each placeholder date with each returned entry, so seven dates and five
        // returned entries take 35 comparisons. A match copies both slot lists onto the
        // placeholder. Returned dates that are not in the intent's list are dropped, and if two
        // returned entries share a date, the later one's lists win. Each returned seeDate must be
        // non-null, because equals is called on it.
        List<CheckDateData.ListBean> list = checkDateData.getList();
        for (int i = 0; i < mResverDate.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getSeeDate().equals(mResverDate.get(i).getSeeDate())) {
                    mResverDate.get(i).setAfternoon(list.get(j).getAfternoon());
                    mResverDate.get(i).setForenoon(list.get(j).getForenoon());
                }
            }
        }

        //设置数据源
        sortData(mResverDate);
    }

    /**
     * 对日期数据进行排序
     */
    private void sortData(List<CheckDateData.ListBean> list) {
        // Both dates are parsed with the pattern yyyy-MM-dd, and an entry sorts after another only
        // when its date is later, so the list ends up earliest first.
        Collections.sort(list, new Comparator<CheckDateData.ListBean>() {
            @Override
            public int compare(CheckDateData.ListBean o1, CheckDateData.ListBean o2) {
                if (DateFormatUtils.getStringToDate(o1.getSeeDate(), "yyyy-MM-dd").after(
                        DateFormatUtils.getStringToDate(o2.getSeeDate(), "yyyy-MM-dd"))) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        // The sorted entries go to the adapter, and the loading page is dismissed only after that,
        // so it stays up until the dates are ready to show.
        mAdapter.setList(list);
        dismissLoadingPage();
    }


    @Override
    public void onFail(String str, int i) {
        // 401 sends the user to login and closes this screen. Any other code shows the message
        // on the error page with a retry.
        if (i == 401) {
            // The message is shown as a toast before login starts. Finishing this screen removes
            // it from the back stack, so returning from login does not come back here.
            Intent intent = new Intent(this, LoginActivity.class);
            showToast(str);
            startActivity(intent);
            finish();
        } else {
            onError(str, () ->
                    mPresenter.getDoctorPointList(mCheckDeptData.getHospitalId(), mCheckDeptData.getDeptId(), mCheckPointDoctorData.getDoctorId(), null, userId));
        }
    }

    @Override
    public void setPresenter(ZhuanzhenContract.ICheckDoctorPointPresenter presenter) {
        // Called once from onCreate. Attaching this screen here lets the presenter deliver
        // onSuccess and onFail, and it must happen before initView issues the first request.
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
