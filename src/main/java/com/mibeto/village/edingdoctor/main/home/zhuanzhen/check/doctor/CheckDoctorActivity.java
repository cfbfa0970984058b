/*
 * Shows the doctors of one department that a referral can go to, with three drop-down filters for
 * visit date, half day and number kind, and returns the chosen doctor and time slot to the screen
 * that started it. The department and hospital name come from the launching intent, and the
 * presenter fetches the doctor list and calls back onSuccess or onFail. Each filter click stores
 * its value in a field, clears the list and queries again with all three fields, so the filters
 * combine. Tapping a doctor opens CheckDateActivity, and the forenoon or afternoon slot it returns
 * is copied into this screen's own intent and sent back before finishing.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDateData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDeptListData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDoctorListData;
import com.mibeto.village.edingdoctor.data.repositories.ZhuanzhenRepository;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.ZhuanzhenContract;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor.popup.DropDownMenu;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor.popup.ScreenDoctorListAdapter;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.utils.DateFormatUtils;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：转诊之筛选医生
 */
public class CheckDoctorActivity extends BaseActivity implements ZhuanzhenContract.ICheckDoctorView, View.OnClickListener {

    // 筛选查询
    private ZhuanzhenContract.ICheckDoctorPresenter mPresenter;
    /**
     * Holds the doctor rows. Its setList appends, so every new query clears it first.
     */
    private CheckDoctorAdapter mAdapter;
    // 获取科室传来的数据
    private CheckDeptListData.ListBean.DeptListBean mCheckDeptData;
    /**
     * Doctor last tapped. It is set before CheckDateActivity opens and is sent back with the
     * chosen slot in onActivityResult.
     */
    private CheckDoctorListData.ListBean mCheckDoctorData;
    private RecyclerView mRvCheckDoctorList;

    private Toolbar mCheckDoctorToolbar;
    /**
     * Tab titles, kept in the same order as popupViews: date, noon, number kind.
     */
    private List<String> allScreenTabs;
    private List<View> popupViews;
    private RecyclerView mDateListView;
    private RecyclerView mNoonListView;
    private RecyclerView mPointListView;
    private DropDownMenu mDmScreenDoctor;
    private ScreenDoctorListAdapter mDateListAdapter;
    private ScreenDoctorListAdapter mNoonListAdapter;
    private ScreenDoctorListAdapter mPointListAdapter;
    private RelativeLayout mRlScreenDoctor;
    /**
     * Date filter items: "全部" followed by seven dates, eight entries in all. The same list is also
     * passed on to CheckDateActivity.
     */
    private List<String> mScreenDoctorDateList;

    // 筛选
    private List<String> mNoonList;
    private List<String> mPointKindList;

    // 筛选处理
    private String mScreenDate = null;
    private String mNoonText = null;
    /**
     * Holds the full label, such as "专家号". Filter queries send only its first two characters, for
     * example "专家".
     */
    private String mPointText = null;

    private RelativeLayout mRlCheckDoctorNotData;

    private String mHospitalName;// 保存医院名字传向下一个页面

    /**
     * Read from SPUtils in initView before the first query, and sent with every query.
     */
    private String userId;// 用户编号


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.setStatusBarColor(this, true, true);

        // The extras are read before initView, which uses mCheckDeptData for the first query.
        Intent intent = getIntent();
        if (intent != null) {
            mCheckDeptData = (CheckDeptListData.ListBean.DeptListBean) intent.getSerializableExtra("checkDeptData");
            mHospitalName = intent.getStringExtra("checkHospitalName");
        }

        setContentView(R.layout.activity_check_doctor);
        showLoadingPage(2);
        // 绑定P层
        setPresenter(new CheckDoctorPresenter(ZhuanzhenRepository.getInstance()));
        // The presenter must be set before initView, because initView queries through mPresenter
        // at once.
        initView();
        toolbarBack(mCheckDoctorToolbar);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records a MobclickAgent analytics event as the screen is destroyed.
        MobclickAgent.onEvent(this, "020");

    }

    @Override
    public void onStart() {
        super.onStart();
        // Network callbacks arrive only between onStart and onStop; registration and removal are
        // paired here.
        NetStatusBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetStatusBus.getInstance().unregister(this);
    }

    /**
     * Called by NetStatusBus when the network changes. Only NetType.NONE is handled: it shows an
     * error page whose reload clears the list and repeats the query with the current filters. Any
     * other type does nothing, so a restored connection does not reload by itself.
     */
    @NetSubscribe(mode = Mode.AUTO)//网络状态变化时回调
    public void doSomething(NetType mNetType) {
        if (mNetType == NetType.NONE) {
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    mAdapter.clearList();
                    mPresenter.getDoctorList(mCheckDeptData.getHospitalId(), mCheckDeptData.getDeptId(),
                            mScreenDate, mNoonText, mPointText == null ? null : mPointText.substring(0, 2), 0, 10, userId);
                }
            });
        }
    }

    /**
     * Finds the views and sends the first query with all filters null. It then builds the three
     * filter lists and hands them to the drop-down menu. It relies on mPresenter and
     * mCheckDeptData being set already, and it calls initData before the filter adapters read
     * their lists.
     */
    private void initView() {
        mCheckDoctorToolbar = findViewById(R.id.check_doctor_toolbar);
        mRvCheckDoctorList = findViewById(R.id.rv_check_doctor_list);
        mDmScreenDoctor = findViewById(R.id.dm_screen_doctor);

        mRvCheckDoctorList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CheckDoctorAdapter();
        mRvCheckDoctorList.setAdapter(mAdapter);
        // userId must be read before the query below, which sends it.
        userId = SPUtils.getValue("user", "userId");
        mPresenter.getDoctorList(mCheckDeptData.getHospitalId(), mCheckDeptData.getDeptId(),
                mScreenDate, mNoonText, mPointText, 0, 10, userId);

        mAdapter.setCheckDoctorItemClickListener(new CheckDoctorAdapter.CheckDoctorItemClickListener() {
            @Override
            public void mItemClick(CheckDoctorListData.ListBean bean) {
                // The date list holds "全部" plus seven dates. Since 8 > 7, the first tap removes
                // "全部" and CheckDateActivity receives only dates. Later taps find 7 items and
                // remove nothing.
                if (mScreenDoctorDateList.size() > 7) {
                    mScreenDoctorDateList.remove(0);
                }
                // Kept for onActivityResult, which returns this doctor together with the chosen
                // slot.
                mCheckDoctorData = bean;
                MobclickAgent.onEvent(CheckDoctorActivity.this, "024");
                Intent intent = new Intent(CheckDoctorActivity.this, CheckDateActivity.class);
                intent.putExtra("checkDoctorPoint", bean);
                intent.putExtra("checkDeptData", mCheckDeptData);
                intent.putExtra("checkHospitalName", mHospitalName);
                intent.putExtra("checkDoctorDate", (Serializable) mScreenDoctorDateList);
                // 109 is the request code that onActivityResult checks.
                startActivityForResult(intent, 109);
            }
        });


        /*
         * 筛选
         * */
        initData();
        // A TextView with MATCH_PARENT width and zero height, passed to setDropDownMenu as its
        // third argument.
        final TextView view = new TextView(this);
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mDateListView = new RecyclerView(this);
        mDateListView.setBackground(getResources().getDrawable(R.drawable.bg_card));
        mDateListView.setLayoutManager(new LinearLayoutManager(this));
        mDateListAdapter = new ScreenDoctorListAdapter();
        mDateListAdapter.setScreenItemClickListener(new ScreenDoctorListAdapter.IScreenItemClickListener() {
            @Override
            public void mItemClick(String result, int type) {
                MobclickAgent.onEvent(CheckDoctorActivity.this, "021");
                // Type 0 clears the date filter; any other type uses the clicked text as the date.
                if (type == 0) {
                    // 处理全部逻辑
                    mScreenDate = null;
                } else {
                    // 处理其他逻辑
                    mScreenDate = result;
                }
                // The tab shows the picked text. The list is cleared before querying because the
                // adapter appends results.
                mDmScreenDoctor.setTabText(result);
                mDmScreenDoctor.closeMenu();

                mAdapter.clearList();
                showLoadingPage(1);
                // When online, the query runs at once. When offline, an error page is shown, and
                // its reload sends the query with the filters as they stand at reload time.
                if (SystemFacade.isOnInternet(CheckDoctorActivity.this)) {
                    mPresenter.getDoctorList(mCheckDeptData.getHospitalId(), mCheckDeptData.getDeptId(),
                            mScreenDate, mNoonText, mPointText != null ? mPointText.substring(0, 2) : null, 0, 10, userId);
                } else {
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            mPresenter.getDoctorList(mCheckDeptData.getHospitalId(), mCheckDeptData.getDeptId(),
                                    mScreenDate, mNoonText, mPointText == null ? null : mPointText.substring(0, 2), 0, 10, userId);
                        }
                    });
                }
            }
        });
        mDateListAdapter.setList(mScreenDoctorDateList);
        mDateListView.setAdapter(mDateListAdapter);

        mNoonListView = new RecyclerView(this);
        mNoonListView.setBackground(getResources().getDrawable(R.drawable.bg_card));
        mNoonListView.setLayoutManager(new LinearLayoutManager(this));
        mNoonListAdapter = new ScreenDoctorListAdapter();
        mNoonListAdapter.setScreenItemClickListener(new ScreenDoctorListAdapter.IScreenItemClickListener() {
            @Override
            public void mItemClick(String result, int type) {
                MobclickAgent.onEvent(CheckDoctorActivity.this, "022");
                // Same handling as the date tab: type 0 clears the half-day filter, and otherwise
                // the clicked text is used.
                if (type == 0) {
                    // 处理全部逻辑
                    mNoonText = null;
                } else {
                    // 处理其他逻辑
                    mNoonText = result;
                }
                mDmScreenDoctor.setTabText(result);
                mDmScreenDoctor.closeMenu();
                mAdapter.clearList();
                showLoadingPage(1);
                if (SystemFacade.isOnInternet(CheckDoctorActivity.this)) {
                    mPresenter.getDoctorList(mCheckDeptData.getHospitalId(), mCheckDeptData.getDeptId(),
                            mScreenDate, mNoonText, mPointText != null ? mPointText.substring(0, 2) : null, 0, 10, userId);
                } else {
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            mPresenter.getDoctorList(mCheckDeptData.getHospitalId(), mCheckDeptData.getDeptId(),
                                    mScreenDate, mNoonText, mPointText == null ? null : mPointText.substring(0, 2), 0, 10, userId);
                        }
                    });
                }
            }
        });
        mNoonListAdapter.setList(mNoonList);
        mNoonListView.setAdapter(mNoonListAdapter);

        mPointListView = new RecyclerView(this);
        mPointListView.setBackground(getResources().getDrawable(R.drawable.bg_card));
        mPointListView.setLayoutManager(new LinearLayoutManager(this));
        mPointListAdapter = new ScreenDoctorListAdapter();
        mPointListAdapter.setScreenItemClickListener(new ScreenDoctorListAdapter.IScreenItemClickListener() {
            @Override
            public void mItemClick(String result, int type) {
                MobclickAgent.onEvent(CheckDoctorActivity.this, "023");
                // Type 0 clears the number-kind filter. Otherwise the full label is stored, and
                // queries cut it to two characters.
                if (type == 0) {
                    // 处理全部逻辑
                    mPointText = null;
                } else {
                    // 处理其他逻辑
                    mPointText = result;
                }
                mDmScreenDoctor.setTabText(result);
                mDmScreenDoctor.closeMenu();
                mAdapter.clearList();
                showLoadingPage(1);
                if (SystemFacade.isOnInternet(CheckDoctorActivity.this)) {
                    // substring(0, 2) turns "免费号" into "免费"; a null filter is sent as null.
                    mPresenter.getDoctorList(mCheckDeptData.getHospitalId(), mCheckDeptData.getDeptId(),
                            mScreenDate, mNoonText, mPointText != null ? mPointText.substring(0, 2) : null, 0, 10, userId);
                } else {
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            mPresenter.getDoctorList(mCheckDeptData.getHospitalId(), mCheckDeptData.getDeptId(),
                                    mScreenDate, mNoonText, mPointText == null ? null : mPointText.substring(0, 2), 0, 10, userId);
                        }
                    });
                }
            }
        });
        mPointListAdapter.setList(mPointKindList);
        mPointListView.setAdapter(mPointListAdapter);
        // Added in the same order as allScreenTabs, one view per tab title.
        popupViews = new ArrayList<>();
        popupViews.add(mDateListView);
        popupViews.add(mNoonListView);
        popupViews.add(mPointListView);
        mDmScreenDoctor.setDropDownMenu(allScreenTabs, popupViews, view);

        // Empty-result view that onSuccess shows or hides.
        mRlCheckDoctorNotData = findViewById(R.id.rl_check_doctor_not_data);
    }

    /**
     * Builds the tab titles and the three filter lists. It must run before the adapters' setList
     * calls in initView.
     */
    private void initData() {
        allScreenTabs = new ArrayList<>();
        allScreenTabs.add("出诊日期");
        allScreenTabs.add("午别");
        allScreenTabs.add("号类");

        // 出诊日期,7天
        mScreenDoctorDateList = new ArrayList<>();
        // "全部" goes in first on the i == 0 pass, followed by DateFormatUtils.getOldDate(0) through
        // getOldDate(6), giving eight items.
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                mScreenDoctorDateList.add("全部");
            }
            String oldDate = DateFormatUtils.getOldDate(i);
            mScreenDoctorDateList.add(oldDate);
        }

        // 午别
        mNoonList = new ArrayList<>();
        mNoonList.add("全部");
        mNoonList.add("上午");
        mNoonList.add("下午");

        // 号类
        mPointKindList = new ArrayList<>();
        mPointKindList.add("全部");
        mPointKindList.add("普通号");
        mPointKindList.add("专家号");
        mPointKindList.add("免费号");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the CheckDateActivity launch (request 109) with non-null data is handled. Result
        // 110 carries a forenoon slot and 111 an afternoon slot. Either slot is put into this
        // screen's own launching intent with the tapped doctor, returned with result 104 or 1044,
        // and the screen finishes. Any other result code leaves the screen open.
        if (data != null && requestCode == 109) {
            if (resultCode == 110) {
                CheckDateData.ListBean.ForenoonBean forenoon = (CheckDateData.ListBean.ForenoonBean) data.getSerializableExtra("checkForenoon");
                Intent intent = getIntent();
                intent.putExtra("checkForenoon", forenoon);
                intent.putExtra("checkDoctor", mCheckDoctorData);
                setResult(104, intent);
                finish();
            } else if (resultCode == 111) {
                CheckDateData.ListBean.AfternoonBean afternoon = (CheckDateData.ListBean.AfternoonBean) data.getSerializableExtra("checkAfternoon");
                Intent intent = getIntent();
                intent.putExtra("checkAfternoon", afternoon);
                intent.putExtra("checkDoctor", mCheckDoctorData);
                setResult(1044, intent);
                finish();
            }

        }
    }

    /**
     * Appends the returned list to the already cleared adapter, and shows the empty view when no
     * rows result. A null response only dismisses the loading page.
     */
    @Override
    public void onSuccess(CheckDoctorListData mData) {
        if (mData != null) {
            mAdapter.setList(mData.getList());
            // 判断是否有查询结果
            if (mAdapter.getItemCount() <= 0) {
                mRlCheckDoctorNotData.setVisibility(View.VISIBLE);
            } else {
                mRlCheckDoctorNotData.setVisibility(View.GONE);
            }
        }
        dismissLoadingPage();
    }

    @Override
    public void onFail(String msg, int code) {
        // 401 sends the user to login and closes this screen. Every other code shows the
        // message and dismisses the loading page.
        if (code == 401) {
            Intent intent = new Intent(this, LoginActivity.class);
            showToast(msg);
            startActivity(intent);
            finish();
        } else {
            showToast(msg);
            dismissLoadingPage();
        }
    }

    /**
     * Stores the presenter and attaches this view to it, so the presenter's results reach
     * onSuccess and onFail.
     */
    @Override
    public void setPresenter(ZhuanzhenContract.ICheckDoctorPresenter iCheckDoctorPresenter) {
        mPresenter = iCheckDoctorPresenter;
        mPresenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
