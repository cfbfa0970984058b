/*
 * Shows a paged list of referral records for the logged-in doctor and the clinic id passed in the
 * launching intent, and lets the user narrow it by status checkboxes, a chosen hospital and a
 * start and end day inside a filter popup. Every history query goes through the presenter's
 * getDoctorReferralListData with the same argument shape: clinic id, user id, a comma-joined
 * status string built by subScreenStatus, the selected hospital id, the two day strings, an offset
 * held in start and a page size of 20. Results arrive asynchronously in onReferralListReceiver and
 * onScreenCheckHospitalReceiver, which fill the adapters, stop the refresh layout and roll paging
 * offsets back when a page is empty or fails. Filter state lives in fields shared by the click
 * handler, the checkbox listeners and the refresh callbacks. The paths that reset start to 0 also
 * clear the history adapter before querying.
 */
package com.mibeto.village.edingdoctor.main.patient.zhuanzhen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryData;
import com.mibeto.village.edingdoctor.data.repositories.PatientRepository;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.mibeto.village.edingdoctor.main.search.SearchActivity;
import com.mibeto.village.edingdoctor.utils.DateFormatUtils;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.qiniu.android.utils.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Description：医生转诊历史页面
 */
public class DoctorReferralHistoryActivity extends BaseActivity
        implements View.OnClickListener, PatientContract.IDoctorReferralHistoryView {

    private static final String TAG = "DoctorReferralHistoryAc";

    // 转诊记录标题栏
    private Toolbar mDoctorReferralToolbar;

    // 筛选按钮
    private ImageView mIvDoctorReferralScreen;

    // 已选择的状态列表
    private ArrayList<Integer> mScreenStatusList;

    // 转诊筛选弹出框
    private ScreenPopupWindow mReferralScreenPopupWindow;

    // 未回复
    private CheckBox mCbReferralScreenNotDoctor;

    // 拒绝接诊
    private CheckBox mCbReferralScreenFailDoctor;

    // 已接受
    private CheckBox mCbReferralScreenSuccessDoctor;

    // 已取消
    private CheckBox mCbReferralScreenCancelDoctor;

    // 被转诊医院
    private TextView mTvCheckHospital;

    // 筛选时间选择起始时间
    private TextView mTvCheckStartTime;

    // 筛选时间选择结束时间
    private TextView mTvCheckEndTime;

    // 重置按钮
    private TextView mTvScreenReset;

    // 完成按钮
    private TextView mTvScreenFinish;

    // 查询时起始时间
    private String startTimeText;

    // 医院List
    private RelativeLayout mRlScreenCheckHospital;

    // 是否选中选择医院
    private boolean mCheckHospitalStatus = false;

    // 返回到转诊筛选
    private ImageView mIvCheckHospitalBack;

    // 转诊筛选选择医院List
    private RecyclerView mRvScreenCheckHospital;

    // 搜索按钮
    private ImageView mIvDoctorReferralSearch;

    // 选择的指定分页转诊医院
    private HospitalListData.ListBean mScreenCheckHospitalData;

    // 医生转诊历史List
    private RecyclerView mRvDoctorReferralList;

    // 医生转诊历史刷新控件
    private SmartRefreshLayout mSrlDoctorReferralHistory;

    // 转诊医院列表数据适配器
    private ScreenCheckHospitalListAdapter mScreenCheckHospitalListAdapter;

    // 医生转诊数据适配器
    private DoctorReferralHistoryListAdapter mDoctorReferralHistoryListAdapter;

    // 转诊历史页面UI控制
    private PatientContract.IDoctorReferralHistoryPresenter mPresenter;

    // 页面启动查询
    private int start = 0;

    // 医院起始item
    private int checkHospitalStart = 0;

    // 结束时间
    private String endTimeText;

    // 未转诊View
    private RelativeLayout mRlReferralHistoryNotData;

    // 分诊站id
    private String mClinicId;

    // 本地医生id
    private String userId;

    /**
     * Shows the loading page, reads the clinic id, attaches the presenter and only then builds the
     * views. initView and initPopupWindow both send requests through mPresenter, so moving
     * setPresenter after initView would make those first calls fail on a null presenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏
        SystemBarUtils.setStatusBarColor(this,true,true);
        setContentView(R.layout.activity_doctor_referral_history);
        // The loading page stays up until onReferralListReceiver ends with dismissLoadingPage,
        // which runs on every outcome of a history request.
        showLoadingPage(2);
        Intent intent = getIntent();
        if(intent != null) {
            // If the launching intent carries no clinicId extra, mClinicId stays null and is
            // passed to the presenter and to SearchActivity as null.
            mClinicId = intent.getStringExtra("clinicId");
        }
        setPresenter(new DoctorReferralHistoryPresenter(PatientRepository.getInstance()));
        initView();
        toolbarBack(mDoctorReferralToolbar);
    }

    /**
     * Only records an analytics event through MobclickAgent when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onEvent(this,"095");
    }

    /**
     * 监听网络变化
     */
    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType netType){
        // Called by the network bus when connectivity changes; only the no-network case is
        // handled, by swapping in an error page whose reload button restarts the history query
        // from offset 0.
        if (netType == NetType.NONE){
            onError("网络连接失败请检查网络设置",new LoadingPage.OnReloadListener(){
                @Override
                public void reload() {
                    // Reloading always starts a fresh first page, so the offset is zeroed and the
                    // old rows are cleared before the query, otherwise the new page would be shown
                    // with the stale rows.
                    start = 0;
                    mDoctorReferralHistoryListAdapter.clearList();
                    mPresenter.getDoctorReferralListData(mClinicId,userId,
                            subScreenStatus(mScreenStatusList == null ? "" : mScreenStatusList.toString())
                            ,mScreenCheckHospitalData == null ? null : mScreenCheckHospitalData.getId(),startTimeText,
                            endTimeText,null, start, 20,userId);
                }
            });
        }
    }

    /**
     * Binds the toolbar buttons and history list, sends the first history query, wires the refresh
     * and load-more callbacks and builds the filter popup. The first query runs before
     * initPopupWindow, so mScreenStatusList is still null at that point, which is why this call
     * checks for null while the refresh callbacks use size().
     */
    private void initView() {
        // 标题栏绑定
        mDoctorReferralToolbar = findViewById(R.id.doctor_referral_toolbar);
        // 筛选按钮绑定
        mIvDoctorReferralScreen = findViewById(R.id.iv_doctor_referral_screen);
        mIvDoctorReferralScreen.setOnClickListener(this);
        // 搜索按钮绑定
        mIvDoctorReferralSearch = findViewById(R.id.iv_doctor_referral_search);
        mIvDoctorReferralSearch.setOnClickListener(this);
        // 医生转诊list绑定
        mRvDoctorReferralList = findViewById(R.id.rv_doctor_referral_list);
        mRvDoctorReferralList.setLayoutManager(new LinearLayoutManager(this));
        // 初始化创建数据适配器
        mDoctorReferralHistoryListAdapter = new DoctorReferralHistoryListAdapter();
        mRvDoctorReferralList.setAdapter(mDoctorReferralHistoryListAdapter);
        // 初始化转诊记录数据
        userId = SPUtils.getValue("user","userId");
        // The first page is requested only when a user id is stored under the "user" preferences;
        // with no id the list stays empty and no request is made here.
        if (!StringUtils.isNullOrEmpty(userId)) {
            mPresenter.getDoctorReferralListData(mClinicId,userId,
                    subScreenStatus(mScreenStatusList == null ? "" : mScreenStatusList.toString())
                    ,mScreenCheckHospitalData == null ? null : mScreenCheckHospitalData.getId(),startTimeText,
                    endTimeText,null, start, 20,userId);
        }
        // 转诊信息列表监听
        mDoctorReferralHistoryListAdapter.setZhuanzhenHistoryItemClickListener(new DoctorReferralHistoryListAdapter.IZhuanzhenHistoryItemClickListener() {
            @Override
            public void mZhuanzhenHistoryItemClick(ReferralHistoryData.ListBean data) {
                // Tapping a history row opens the detail screen with that row's data under the
                // "referralDetail" extra.
                Intent intent = new Intent(DoctorReferralHistoryActivity.this,DoctorReferralHistoryDetailActivity.class);
                intent.putExtra("referralDetail",data);
                startActivity(intent);
            }
        });
        // 转诊筛选弹出框初始化
        initPopupWindow();
        // 刷新控件绑定
        mSrlDoctorReferralHistory = findViewById(R.id.srl_doctor_referral_history);
        // Pull-to-refresh reloads from offset 0; load-more moves the offset forward by one page.
        // Both check connectivity first and, when offline, stop the spinner at once and show an
        // error page whose reload restarts from offset 0.
        mSrlDoctorReferralHistory.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                if (SystemFacade.isOnInternet(DoctorReferralHistoryActivity.this)) {
                    // Offsets step by the page size of 20, for example 0, 20, 40;
                    // onReferralListReceiver steps back by 20 when the requested page comes back
                    // empty or fails, so the next load-more asks for the same offset again.
                    start = start + 20;
                    mPresenter.getDoctorReferralListData(mClinicId,userId,
                            subScreenStatus(mScreenStatusList.size() == 0 ? "" : mScreenStatusList.toString())
                            ,mScreenCheckHospitalData == null ? null : mScreenCheckHospitalData.getId(),startTimeText,
                            endTimeText,null, start, 20,userId);
                } else {
                    showLoadingPage(2);
                    // Without this finishLoadMore the footer spinner would keep running, because
                    // no request is sent and so no callback will stop it.
                    mSrlDoctorReferralHistory.finishLoadMore();
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            start = 0;
                            mDoctorReferralHistoryListAdapter.clearList();
                            mPresenter.getDoctorReferralListData(mClinicId,userId,
                                    subScreenStatus( mScreenStatusList == null ? "" : mScreenStatusList.toString())
                                    ,mScreenCheckHospitalData == null ? null : mScreenCheckHospitalData.getId(),
                                    startTimeText,endTimeText,null, start, 20,userId);
                        }
                    });
                }
            }

            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                if (SystemFacade.isOnInternet(DoctorReferralHistoryActivity.this)) {
                    // A refresh discards all loaded pages, so the offset goes back to 0 and the
                    // adapter is cleared before the first page is requested again.
                    start = 0;
                    mDoctorReferralHistoryListAdapter.clearList();
                    mPresenter.getDoctorReferralListData(mClinicId,userId,
                            subScreenStatus(mScreenStatusList.size() == 0 ? "" : mScreenStatusList.toString())
                            ,mScreenCheckHospitalData == null ? null : mScreenCheckHospitalData.getId(),startTimeText,
                            endTimeText,null, start, 20,userId);
                } else {
                    showLoadingPage(2);
                    mSrlDoctorReferralHistory.finishRefresh();
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            start = 0;
                            mDoctorReferralHistoryListAdapter.clearList();
                            mPresenter.getDoctorReferralListData(mClinicId,userId,
                                    subScreenStatus( mScreenStatusList == null ? "" : mScreenStatusList.toString())
                                    ,mScreenCheckHospitalData == null ? null : mScreenCheckHospitalData.getId(),
                                    startTimeText,endTimeText,null, start, 20,userId);
                        }
                    });
                }
            }
        });
        // Empty-state view that onReferralListReceiver shows when the adapter holds no rows after
        // a successful response.
        mRlReferralHistoryNotData = findViewById(R.id.rl_referral_history_not_data);
    }

    @Override
    public void onClick(View v) {
        // The date pickers allow days from a fixed lower bound up to the current moment. Calendar
        // months are zero-based, so the 0 passed here selects January.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013,0,1);
        Calendar endDate = Calendar.getInstance();
        switch (v.getId()) {
            //转诊筛选
            case R.id.iv_doctor_referral_screen:
                MobclickAgent.onEvent(this,"097");
                mReferralScreenPopupWindow.showPopupWindow();
                break;
            //转诊搜索
            case R.id.iv_doctor_referral_search:
                MobclickAgent.onEvent(this,"096");
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("searchType",3);
                intent.putExtra("clinicId",mClinicId);
                startActivity(intent);
                break;
            //显示转诊医院列表
            case R.id.tv_referral_screen_check_hospital:
                // The hospital list is an overlay inside the popup; this flag records that it is
                // open so the back button and the item click listener act only while it is
                // visible.
                mCheckHospitalStatus = true;
                mRlScreenCheckHospital.setVisibility(View.VISIBLE);
                break;
            //返回到转诊筛选
            case R.id.iv_referral_screen_check_hospital_back:
                if (mCheckHospitalStatus) {
                    mRlScreenCheckHospital.setVisibility(View.GONE);
                    mCheckHospitalStatus = false;
                }
                break;
            //选择开始时间
            case R.id.tv_referral_screen_start_time:
                new TimePickerBuilder(DoctorReferralHistoryActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Stores the day as "yyyy-MM-dd"; that fixed layout is what the end-time
                        // branch relies on when it cuts the string apart.
                        startTimeText = DateFormatUtils.getDateToString(date.getTime(), "yyyy-MM-dd");
                        mTvCheckStartTime.setText(startTimeText);
                    }
                })
                        .isDialog(true)
                        .setCancelColor(getResources().getColor(R.color.alwaysTextColor))
                        .setSubmitColor(getResources().getColor(R.color.alwaysTextColor))
                        .setRangDate(startDate,endDate)
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setDate(endDate)
                        .build()
                        .show();
                break;
            //选择结束时间
            case R.id.tv_referral_screen_end_time:
                // When a start day is set, the end picker's lower bound moves up to it, so the end
                // day cannot be earlier. Characters 0-3 give the year, 5-6 the month and 8-9 the
                // day, and 1 is subtracted from the month because Calendar months are zero-based,
                // so "03" becomes index 2.
                if (!StringUtils.isNullOrEmpty(startTimeText)) {
                    startDate.set(Integer.parseInt(startTimeText.substring(0, 4)),
                            Integer.parseInt(startTimeText.substring(5, 7)) - 1,
                            Integer.parseInt(startTimeText.substring(8, 10)));
                }
                new TimePickerBuilder(DoctorReferralHistoryActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        endTimeText = DateFormatUtils.getDateToString(date.getTime(), "yyyy-MM-dd");
                        mTvCheckEndTime.setText(endTimeText);
                    }
                })
                        .isDialog(true)
                        .setCancelColor(getResources().getColor(R.color.alwaysTextColor))
                        .setSubmitColor(getResources().getColor(R.color.alwaysTextColor))
                        .setRangDate(startDate,endDate)
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setDate(endDate)
                        .build()
                        .show();
                break;
            // 重置
            case R.id.tv_referral_screen_reset:
                // Reset clears every filter field and its label, both paging offsets and both
                // adapters, then requests the first page of history and hospitals with no filters.
                mScreenCheckHospitalData = null;
                mTvCheckHospital.setText("请选择医院");
                startTimeText = null;
                mTvCheckStartTime.setText("起始时间");
                endTimeText = null;
                mTvCheckEndTime.setText("结束时间");
                start = 0;
                checkHospitalStart = 0;
                mScreenCheckHospitalListAdapter.clearList();
                mDoctorReferralHistoryListAdapter.clearList();
                // Each setChecked(false) fires that box's listener, which removes its status from
                // mScreenStatusList; the clear() call that follows empties the list in any case.
                mCbReferralScreenNotDoctor.setChecked(false);
                mCbReferralScreenFailDoctor.setChecked(false);
                mCbReferralScreenSuccessDoctor.setChecked(false);
                mCbReferralScreenCancelDoctor.setChecked(false);
                mScreenStatusList.clear();
                // The status and hospital arguments are passed as null directly, and startTimeText
                // and endTimeText were just set to null, so this query has no filters at all.
                mPresenter.getDoctorReferralListData(mClinicId,userId,
                        null,null,startTimeText,endTimeText,null, start, 20,userId);
                mPresenter.getScreenHospitalList(null, String.valueOf(checkHospitalStart), "20",null);
                break;
            // 完成
            case R.id.tv_referral_screen_finish:
                // Finish closes the popup and reruns the history query from offset 0 using
                // whatever status, hospital and day filters are currently set.
                showLoadingPage(1);
                mReferralScreenPopupWindow.dismiss();
                start = 0;
                mDoctorReferralHistoryListAdapter.clearList();
                mPresenter.getDoctorReferralListData(mClinicId,userId,
                        subScreenStatus(mScreenStatusList.size() == 0 ? "" : mScreenStatusList.toString())
                        ,mScreenCheckHospitalData == null ? null : mScreenCheckHospitalData.getId(),startTimeText,
                        endTimeText,null, start, 20,userId);
                break;
            default:
                break;
        }
    }

    /**
     * Turns the list's toString form into the status parameter by stripping the first and last
     * characters. For a list holding 1 and 3 the input "[1, 3]" becomes "1, 3". An empty or null
     * input returns null. A non-null empty list passed as "[]" becomes an empty string rather than
     * null.
     */
    public String subScreenStatus(String screenStatus) {
        if (StringUtils.isNullOrEmpty(screenStatus)) {
            return null;
        } else {
            return screenStatus.substring(1,screenStatus.length() - 1);
        }
    }

    /**
     * 转诊筛选界面
     */
    private void initPopupWindow() {
        // Builds the filter popup and creates mScreenStatusList here, so that list is null until
        // this method runs.
        mReferralScreenPopupWindow = new ScreenPopupWindow(this);
        mScreenStatusList = new ArrayList<>();

        // 未回复
        mCbReferralScreenNotDoctor = mReferralScreenPopupWindow.findViewById(R.id.cb_referral_screen_not_doctor);
        mCbReferralScreenNotDoctor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each checkbox adds its own status number when checked and removes it when
                // unchecked. The list keeps the order in which boxes were checked, and that order
                // carries into the comma-joined status string.
                Integer status = 1;
                if (isChecked) {
                    mScreenStatusList.add(status);
                } else {
                    if (mScreenStatusList.contains(status)) {
                        // status is declared as Integer, so remove(status) uses remove(Object) and
                        // deletes the value 1; an int would pick remove(int) and delete by index
                        // instead.
                        mScreenStatusList.remove(status);
                    }
                }
            }
        });
        // 拒绝接诊
        mCbReferralScreenFailDoctor = mReferralScreenPopupWindow.findViewById(R.id.cb_referral_screen_fail_doctor);
        mCbReferralScreenFailDoctor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The refusal box maps to 3 and the accepted box below maps to 2, so the status
                // numbers do not follow the order of the boxes in the popup.
                Integer status = 3;
                if (isChecked) {
                    mScreenStatusList.add(status);
                } else {
                    if (mScreenStatusList.contains(status)) {
                        mScreenStatusList.remove(status);
                    }
                }
            }
        });
        // 已接受
        mCbReferralScreenSuccessDoctor = mReferralScreenPopupWindow.findViewById(R.id.cb_referral_screen_success_doctor);
        mCbReferralScreenSuccessDoctor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Integer status = 2;
                if (isChecked) {
                    mScreenStatusList.add(status);
                } else {
                    if (mScreenStatusList.contains(status)) {
                        mScreenStatusList.remove(status);
                    }
                }
            }
        });
        // 已取消
        mCbReferralScreenCancelDoctor = mReferralScreenPopupWindow.findViewById(R.id.cb_referral_screen_cancel);
        mCbReferralScreenCancelDoctor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Integer status = 4;
                if (isChecked) {
                    mScreenStatusList.add(status);
                } else {
                    if (mScreenStatusList.contains(status)) {
                        mScreenStatusList.remove(status);
                    }
                }
            }
        });
        // 被转诊医院选择筛选条件
        mTvCheckHospital = mReferralScreenPopupWindow.findViewById(R.id.tv_referral_screen_check_hospital);
        mTvCheckHospital.setOnClickListener(this);
        // 起始时间筛选条件
        mTvCheckStartTime = mReferralScreenPopupWindow.findViewById(R.id.tv_referral_screen_start_time);
        mTvCheckStartTime.setOnClickListener(this);
        // 截止时间筛选条件
        mTvCheckEndTime = mReferralScreenPopupWindow.findViewById(R.id.tv_referral_screen_end_time);
        mTvCheckEndTime.setOnClickListener(this);
        // 重置筛选条件
        mTvScreenReset = mReferralScreenPopupWindow.findViewById(R.id.tv_referral_screen_reset);
        mTvScreenReset.setOnClickListener(this);
        // 完成筛选条件
        mTvScreenFinish = mReferralScreenPopupWindow.findViewById(R.id.tv_referral_screen_finish);
        mTvScreenFinish.setOnClickListener(this);
        mIvCheckHospitalBack = mReferralScreenPopupWindow.findViewById(R.id.iv_referral_screen_check_hospital_back);
        mIvCheckHospitalBack.setOnClickListener(this);
        mRlScreenCheckHospital = mReferralScreenPopupWindow.findViewById(R.id.rl_referral_screen_check_hospital);
        mRvScreenCheckHospital = mReferralScreenPopupWindow.findViewById(R.id.rv_referral_screen_check_hospital_list);
        mRvScreenCheckHospital.setLayoutManager(new LinearLayoutManager(this));
        mScreenCheckHospitalListAdapter = new ScreenCheckHospitalListAdapter();
        mRvScreenCheckHospital.setAdapter(mScreenCheckHospitalListAdapter);
        // A hospital row is accepted only if it is non-null, its own check status is set and the
        // hospital overlay is open. The choice is kept for later queries, shown on the hospital
        // label, and the overlay is then closed.
        mScreenCheckHospitalListAdapter.setICheckClinicItemClickListener(new ScreenCheckHospitalListAdapter.ICheckClinicItemClickListener() {
            @Override
            public void mItemClick(HospitalListData.ListBean data) {
                if (data != null && data.isCheckStatus() && mCheckHospitalStatus) {
                    mScreenCheckHospitalData = data;
                    mTvCheckHospital.setText(data.getName());
                    mRlScreenCheckHospital.setVisibility(View.GONE);
                    mCheckHospitalStatus = false;
                }
            }
        });
        // 默认显示前20条
        mPresenter.getScreenHospitalList(null,"0","20",null);
    }

    /**
     * Fills the hospital overlay when the response status is 200. An empty page lowers
     * checkHospitalStart by 20, so after a reset to 0 an empty first page leaves it at -20. A null
     * response only shows the message as a toast.
     */
    @Override
    public void onScreenCheckHospitalReceiver(HospitalListData hospitalListData, String msg, int code) {
        if (hospitalListData != null) {
            if (hospitalListData.getStatus() == 200) {
                mScreenCheckHospitalListAdapter.setList(hospitalListData.getList());
                if (hospitalListData.getList().size() <= 0) {
                    checkHospitalStart = checkHospitalStart - 20;
                }
            }
        } else {
            showToast(msg);
        }
    }

    /**
     * Handles each history page. With status 200 it adds the rows, stops both refresh spinners and
     * toggles the empty view. A 401 status or 401 code opens the login screen and finishes this
     * one. Any other failure shows the message, steps the offset back and stops the spinners.
     */
    @Override
    public void onReferralListReceiver(ReferralHistoryData referralHistoryData, String msg, int code) {
        if (referralHistoryData != null) {
            if (referralHistoryData.getStatus() == 200) {
                mDoctorReferralHistoryListAdapter.setList(referralHistoryData.getList());
                mSrlDoctorReferralHistory.finishLoadMore();
                mSrlDoctorReferralHistory.finishRefresh();
                // The empty view depends on the adapter's total row count, not on this page, so an
                // empty later page still keeps the already loaded rows on screen.
                if (mDoctorReferralHistoryListAdapter.getItemCount() <= 0) {
                    mRlReferralHistoryNotData.setVisibility(View.VISIBLE);
                } else {
                    mRlReferralHistoryNotData.setVisibility(View.GONE);
                    // Only an empty page after earlier pages rolls the offset back, for example
                    // from 40 to 20, so load-more does not skip past the end of the data.
                    if (referralHistoryData.getList().size() <= 0) {
                        start = start - 20;
                    }
                }
            } else if (referralHistoryData.getStatus() == 401) {
                // With status 401 the server's own message is shown and the user is sent to log
                // in; this screen is finished so it does not stay in the back stack.
                Intent intent = new Intent(this, LoginActivity.class);
                showToast(referralHistoryData.getMessage());
                startActivity(intent);
                finish();
            } else {
                showToast(msg);
                // The guard keeps a failed first-page request from pushing the offset below 0.
                if (start > 0) {
                    start = start - 20;
                }
                mSrlDoctorReferralHistory.finishLoadMore();
                mSrlDoctorReferralHistory.finishRefresh();
            }
        } else {
            // With no response object, the code argument decides between sending the user to log
            // in (401) and the general failure path.
            if (code == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                showToast(msg);
                startActivity(intent);
                finish();
            } else {
                showToast(msg);
                if (start > 0) {
                    start = start - 20;
                }
                mSrlDoctorReferralHistory.finishLoadMore();
                mSrlDoctorReferralHistory.finishRefresh();
            }
        }
        // Runs on every branch, including the 401 branches that start the login screen.
        dismissLoadingPage();
    }

    /**
     * Only a result with request code 130 and result code 300 triggers a history query, sent with
     * the current filters and the current offset. The adapter is not cleared first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 130 && resultCode == 300) {
            mPresenter.getDoctorReferralListData(mClinicId,userId,
                    subScreenStatus(mScreenStatusList.size() == 0 ? "" : mScreenStatusList.toString())
                    ,mScreenCheckHospitalData == null ? null : mScreenCheckHospitalData.getId(),startTimeText,
                    endTimeText,null, start, 20,userId);
        }
    }

    /**
     * Attaching this activity as the view lets the presenter deliver results through
     * onReferralListReceiver and onScreenCheckHospitalReceiver.
     */
    @Override
    public void setPresenter(PatientContract.IDoctorReferralHistoryPresenter presenter) {
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    /**
     * Gives the presenter this activity as its Activity.
     */
    @Override
    public Activity getActivityObject() {
        return this;
    }
}
