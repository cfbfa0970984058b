/*
 * Shows the list of patients awaiting follow-up, loaded page by page through a presenter into a
 * RecyclerView inside a pull-to-refresh layout. Every request uses the shared offset start and
 * page size rows. Refresh, the no-network reload and returning from the new-follow or follow
 * screens reset start to 0 and clear the adapter before fetching, while load-more advances start
 * by rows. The presenter answers through onSuccess and onFail, which update the empty view, end
 * any pending refresh or load-more animation, or show an error page. A network-status bus
 * subscription covers the connection dropping while the screen is open.
 */
package com.mibeto.village.edingdoctor.main.home.follow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.patient.FollowListData;
import com.mibeto.village.edingdoctor.data.repositories.HomeRepository;
import com.mibeto.village.edingdoctor.main.home.HomeContract;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.body.PatientDetailActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;
import com.umeng.analytics.MobclickAgent;

public class PatientFollowActivity extends BaseActivity implements View.OnClickListener,
        HomeContract.IFollowListView {

    private Toolbar mFollowToolbar;
    private RecyclerView mRvFollowList;
    private HomeContract.IFollowListPresenter mPresenter;
    private FollowListAdapter mFollowListAdapter;
    private SmartRefreshLayout mSrlFollow;
    private RelativeLayout mRlFollowNotData;
    /**
     * Read from SPUtils under "user"/"userId" in initView and passed as both the first and the
     * last argument of each list request.
     */
    private String userId;
    /**
     * Offset of the next page, 0 for the first. Load-more adds rows, so with rows 20 the requests
     * go 0, 20, 40; onSuccess steps it back when a page comes back empty.
     */
    private int start=0;
    private int rows=20;
    private TextView mTvGoFollow;
    private TextView mTvFollowCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_follow);
        // Lets the bus call doSomething on connectivity changes; undone in onDestroy.
        NetStatusBus.getInstance().register(this);
        showLoadingPage(2);
        // The presenter must be set before initView, because initView already requests the first
        // page through mPresenter; swapping these lines would call a null presenter.
        setPresenter(new FollowListPresenter(HomeRepository.getInstance()));
        initView();
        toolbarBack(mFollowToolbar);
        SystemBarUtils.setStatusBarColor(this, true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so no further network events reach this finished
        // activity.
        NetStatusBus.getInstance().unregister(this);
        MobclickAgent.onEvent(this,"029");
    }

    /**
     * Called by NetStatusBus with the current network type; only NONE is handled, showing the
     * network-failure error page whose reload starts over from offset 0 with an emptied adapter.
     */
    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType type) {
        if (type == NetType.NONE) {
            onError("网络连接失败请检查网络设置",new LoadingPage.OnReloadListener(){
                @Override
                public void reload() {
                    start=0;
                    mFollowListAdapter.clearList();
                    mPresenter.getFollowList(userId, start, rows, userId);
                }
            });
        }
    }

    /**
     * Reload path for the error pages in onSuccess and onFail: it launches a fresh instance of
     * this activity and finishes the current one, so all state, including start, begins anew.
     */
    private void init(){
        Intent intent = new Intent(this, PatientFollowActivity.class);
        startActivity(intent);
        finish();
    }

    private void initView() {
        mTvGoFollow = findViewById(R.id.tv_follow_new);
        mTvFollowCount = findViewById(R.id.tv_follow_patient_count);
        mTvGoFollow.setOnClickListener(this);
        mFollowToolbar = findViewById(R.id.follow_toolbar);
        mRvFollowList = findViewById(R.id.rv_follow_list);
        mRvFollowList.setLayoutManager(new LinearLayoutManager(this));
        mFollowListAdapter = new FollowListAdapter();
        mRvFollowList.setAdapter(mFollowListAdapter);
        userId = SPUtils.getValue("user", "userId");
        // First page request, with start still at its initial 0.
        mPresenter.getFollowList(userId, start, rows,userId);

        // Opens the patient's detail screen with patientId, clinicName and clinicId from the
        // tapped row.
        mFollowListAdapter.setFollowPatientDetailListener(new FollowListAdapter.IFollowPatientDetailListener() {
            @Override
            public void mItemClick(FollowListData.InfoBean.ListBean listBean) {
                String patientId=listBean.getPatientId();
                String clinicId=listBean.getClinicId();
                String clinicName=listBean.getClinicName();
                Intent intent = new Intent(PatientFollowActivity.this, PatientDetailActivity.class);
                intent.putExtra("patientId", patientId);
                intent.putExtra("clinicName",clinicName);
                intent.putExtra("clinicId",clinicId);
                startActivity(intent);
            }
        });
        // Opens FollowActivity for the row with request code 143; a result of 144 makes
        // onActivityResult reload the list from the first page.
        mFollowListAdapter.setIFollowItemClickListener(new FollowListAdapter.IFollowItemClickListener() {
            @Override
            public void mItemClick(FollowListData.InfoBean.ListBean listBean) {
                String patientId=listBean.getPatientId();
                String clinicId=listBean.getClinicId();
                //友盟
                MobclickAgent.onEvent(PatientFollowActivity.this,"031");
                Intent intent = new Intent(PatientFollowActivity.this, FollowActivity.class);
                intent.putExtra("patientId",patientId);
                intent.putExtra("clinicId",clinicId);
                startActivityForResult(intent,143);
            }
        });
        mRlFollowNotData = findViewById(R.id.rl_follow_not_data);
        mSrlFollow = findViewById(R.id.srl_follow);
        mSrlFollow.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The offset advances only when online; otherwise it stays put, both refresh
                // animations are stopped and the error page offers a reload from offset 0.
                if (SystemFacade.isOnInternet(PatientFollowActivity.this)) {
                    start += rows;
                    mPresenter.getFollowList(userId, start, rows, userId);
                }else {
                    showLoadingPage(2);
                    mSrlFollow.finishRefresh();
                    mSrlFollow.finishLoadMore();
                    onError("网络连接失败请检查网络设置",new LoadingPage.OnReloadListener(){
                        @Override
                        public void reload() {
                            start=0;
                            mFollowListAdapter.clearList();
                            mPresenter.getFollowList(userId, start, rows, userId);
                        }
                    });
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh starts from scratch: offset 0 and an emptied adapter, so old
                // rows are dropped before the first page comes back.
                if (SystemFacade.isOnInternet(PatientFollowActivity.this)) {
                    start = 0;
                    mFollowListAdapter.clearList();
                    mPresenter.getFollowList(userId, start, rows, userId);
                }else {
                    showLoadingPage(2);
                    mSrlFollow.finishRefresh();
                    mSrlFollow.finishLoadMore();
                    onError("网络连接失败请检查网络设置",new LoadingPage.OnReloadListener(){
                        @Override
                        public void reload() {
                            start=0;
                            mFollowListAdapter.clearList();
                            mPresenter.getFollowList(userId, start, rows, userId);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_follow_new:
                //友盟
                MobclickAgent.onEvent(this,"030");
                // Request code 116 pairs with result 117 in onActivityResult, which then reloads
                // the list.
                startActivityForResult(new Intent(this, NewFollowActivity.class), 116);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each handled result reloads from the first page, reading the user id again from SPUtils
        // into a local variable rather than the field.
        if(requestCode==116&&resultCode==117){
            start=0;
            mFollowListAdapter.clearList();
            String userId = SPUtils.getValue("user", "userId");
            mPresenter.getFollowList(userId, start, rows,userId);
        }
        if(requestCode==143&&resultCode==144){
            start=0;
            mFollowListAdapter.clearList();
            String userId= SPUtils.getValue("user","userId");
            mPresenter.getFollowList(userId,start,rows,userId);
        }
    }

    @Override
    public void onSuccess(FollowListData followList) {
        if(followList!=null){
            mFollowListAdapter.setList(followList.getInfo().getList());
            // The count comes from the response's totalCount, not from the number of rows loaded
            // so far.
            mTvFollowCount.setText("共有"+followList.getInfo().getTotalCount()+"位患者待进行随访");
            // The empty view depends on all rows the adapter holds, not just this page, so an
            // empty later page keeps the existing list visible.
            if (mFollowListAdapter.getListSize() <= 0) {
                mRlFollowNotData.setVisibility(View.VISIBLE);
            } else {
                if(followList.getInfo().getList().size()<=0){
                    // An empty page while rows are already shown means load-more went past the
                    // end; subtracting 20 undoes the rows step so the next load-more asks for the
                    // same offset. Example: the page at start 40 is empty, start becomes 20, and
                    // the next load-more asks for 40 again.
                    start-=20;
                }
                mRlFollowNotData.setVisibility(View.GONE);
            }
            mSrlFollow.finishRefresh();
            mSrlFollow.finishLoadMore();
            dismissLoadingPage();
        }else {
            // A null response shows the error page whose reload restarts the activity through
            // init.
            onError("网络连接失败请检查网络设置",new LoadingPage.OnReloadListener(){
                @Override
                public void reload() {
                    init();
                }
            });
        }
    }

    @Override
    public void onFail(String msg, int code) {
        //未登录
        if(code==401){
            Intent intent = new Intent(this, LoginActivity.class);
            showToast(msg);
            startActivity(intent);
            finish();
        }else {
            onError("网络连接失败请检查网络设置",new LoadingPage.OnReloadListener(){
                @Override
                public void reload() {
                    init();
                }
            });
            showToast(msg);
        }
         // Runs in both branches so a failed request does not leave the refresh layout in its
         // loading state.
         mSrlFollow.finishRefresh();
        mSrlFollow.finishLoadMore();
    }

    @Override
    public void setPresenter(HomeContract.IFollowListPresenter presenter) {
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }



   }
