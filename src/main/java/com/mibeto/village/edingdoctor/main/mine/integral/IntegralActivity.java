/*
 * Shows the user's available points and a paged history of point events, optionally filtered to
 * one year and month. onCreate attaches an IntegralPresenter, then initView fires the count and
 * first-page list requests, and the presenter answers through the three receiver methods. The
 * fields start, year and month are shared by refresh, load-more, the date picker and reloads, so
 * every list request uses the current filter and offset. Tapping the conversion text checks
 * certification and, if it has passed, opens IntegralShopActivity; returning from it reloads both
 * the count and the list.
 */
package com.mibeto.village.edingdoctor.main.mine.integral;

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

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.IntegralCountData;
import com.mibeto.village.edingdoctor.data.entity.IntegralListData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.data.repositories.MineRepository;
import com.mibeto.village.edingdoctor.main.mine.MineContract;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.utils.DateFormatUtils;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

public class IntegralActivity extends BaseActivity implements View.OnClickListener, MineContract.IIntegralView {

    private static final String TAG = "IntegralActivity";

    private ImageView mIvIntegralProblem;
    private Toolbar mIntegralToolbar;
    private TextView mTvIntegralConversion;
    private TextView mTvIntegralCount;
    private TextView mTvIntegralScreenDateAll;
    private ImageView mIvIntegralScreenDate;
    private RecyclerView mRvIntegralList;
    private IntegralHistoryListAdapter mAdapter;
    private MineContract.IIntegralPresenter mPresenter;
    private Calendar calendar;
    private SmartRefreshLayout mSrlIntegral;
    private String userId;
    /**
     * Offset of the next list page. It moves in steps of 20 to match the page size sent with every
     * list request, and it is reset to 0 whenever the list is cleared.
     */
    private int start = 0;
    /**
     * Year and month filter for the list; both null means no date filter. The picker sets them as
     * a four-digit year string and a two-digit month string.
     */
    private String year;
    private String month;
    private RelativeLayout mRlIntegralNotData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        showLoadingPage(2);
        // The presenter must be set before initView, because initView sends the first requests
        // through mPresenter.
        setPresenter(new IntegralPresenter(MineRepository.getInstance()));
        initView();
        SystemBarUtils.setStatusBarColor(this, true, true);

    }

    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType type) {
        // Only a lost connection is handled. The reload resets to the first page and re-fetches
        // the count, and the list request keeps the current date filter.
        if (type == NetType.NONE) {
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    start = 0;
                    mAdapter.clearList();
                    mPresenter.getIntegralCount(userId, 1);
                    mPresenter.getIntegralList(userId, 1, year, month, start, 20);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onEvent(this,"108");
    }

    private void initView() {
        mIvIntegralProblem = (ImageView) findViewById(R.id.iv_integral_problem);
        mIntegralToolbar = (Toolbar) findViewById(R.id.integral_toolbar);
        toolbarBack(mIntegralToolbar);
        mTvIntegralConversion = (TextView) findViewById(R.id.tv_integral_conversion);
        mTvIntegralConversion.setOnClickListener(this);
        mTvIntegralCount = (TextView) findViewById(R.id.tv_integral_count);
        mTvIntegralScreenDateAll = (TextView) findViewById(R.id.tv_integral_screen_date_all);
        mTvIntegralScreenDateAll.setOnClickListener(this);
        mIvIntegralScreenDate = (ImageView) findViewById(R.id.iv_integral_screen_date);
        mIvIntegralScreenDate.setOnClickListener(this);
        mRvIntegralList = (RecyclerView) findViewById(R.id.rv_integral_list);
        mRvIntegralList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new IntegralHistoryListAdapter();
        mRvIntegralList.setAdapter(mAdapter);
        //获取当前时间
        calendar = Calendar.getInstance();
        // The stored user id is used for every count, list and certification request on this
        // screen.
        userId = SPUtils.getValue("user", "userId");
        mPresenter.getIntegralCount(userId,1);
        // First page with no date filter, at the initial offset 0.
        mPresenter.getIntegralList(userId,1, null, null, start, 20);
        mSrlIntegral = (SmartRefreshLayout) findViewById(R.id.srl_integral);
        mSrlIntegral.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more advances the offset before requesting, e.g. from 0 to 20 for the
                // second page; onIntegralListReceiver steps it back if that page comes back empty
                // or fails.
                if (SystemFacade.isOnInternet(IntegralActivity.this)) {
                    start = start + 20;
                    mPresenter.getIntegralList(userId, 1, year, month, start, 20);
                } else {
                    // Offline: stop the load-more animation and show the error page. Its reload
                    // restarts from the first page and also refreshes the count.
                    showLoadingPage(2);
                    mSrlIntegral.finishLoadMore();
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            start = 0;
                            mAdapter.clearList();
                            mPresenter.getIntegralCount(userId, 1);
                            mPresenter.getIntegralList(userId, 1, year, month, start, 20);
                        }
                    });
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (SystemFacade.isOnInternet(IntegralActivity.this)) {
                    // Pull-to-refresh restarts at offset 0 and clears the adapter first, because
                    // setList appends; only the list is reloaded here, not the count.
                    start = 0;
                    mAdapter.clearList();
                    mPresenter.getIntegralList(userId, 1, year, month, start, 20);
                } else {
                    showLoadingPage(2);
                    mSrlIntegral.finishRefresh();
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            start = 0;
                            mAdapter.clearList();
                            mPresenter.getIntegralCount(userId, 1);
                            mPresenter.getIntegralList(userId, 1, year, month, start, 20);
                        }
                    });

                }

            }
        });
        mRlIntegralNotData = (RelativeLayout) findViewById(R.id.rl_integral_not_data);
        mIvIntegralProblem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_integral_conversion:
                if (SystemFacade.isOnInternet(IntegralActivity.this)) {
                    MobclickAgent.onEvent(this,"110");
                    // The user id is passed as both the user and the operator of the certification
                    // query; the answer arrives in onUserStatusReceiver.
                    mPresenter.getAuthenticationStatus(userId, userId);
                } else {
                    showToast("当前网络状态异常，请稍后再试！");
                }
                break;
            case R.id.tv_integral_screen_date_all:
                // Clearing the filter: a null year and month request the unfiltered list from the
                // first page.
                year = null;
                month = null;
                start = 0;
                mAdapter.clearList();
                mPresenter.getIntegralList(userId,1,year,month,start,20);
                break;
            case R.id.iv_integral_screen_date:
                MobclickAgent.onEvent(this,"111");
                //时间选择器
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.set(2013,1,1);

                Calendar endCalendar = Calendar.getInstance();
                TimePickerView timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Picking a month resets the offset and clears the list before the filter
                        // changes, so pages from the old filter never mix with the new one. When
                        // offline, the list stays empty until another action.
                        start = 0;
                        mAdapter.clearList();
                        // Both parts come from the same picked date, e.g. a March pick gives the
                        // year in yyyy form and the month "03".
                        year = DateFormatUtils.getDateToString(date.getTime(),"yyyy");
                        month = DateFormatUtils.getDateToString(date.getTime(),"MM");
                        if (SystemFacade.isOnInternet(IntegralActivity.this)) {
                            mPresenter.getIntegralList(userId, 1, year, month, start, 20);
                        } else {
                            showToast("当前网络状态异常，请稍后再试！");
                        }

                    }
                })
                        .setCancelColor(getResources().getColor(R.color.alwaysTextColor))
                        .setSubmitColor(getResources().getColor(R.color.alwaysTextColor))
                        .setRangDate(startCalendar,endCalendar)
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .setDate(endCalendar)
                        .build();
                timePickerView.show();
                break;
            case R.id.iv_integral_problem:
                // Only an analytics event is sent for this icon.
                MobclickAgent.onEvent(this,"109");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 162 is the request code used to open the shop, and 161 is the result code the shop sets
        // on each of its exits. Returning from the shop therefore reloads the list at the current
        // filter and refreshes the point count.
        if (requestCode == 162 && resultCode == 161) {
            start = 0;
            mAdapter.clearList();
            mPresenter.getIntegralList(userId, 1, year, month, start, 20);
            mPresenter.getIntegralCount(userId, 1);
        }
    }

    @Override
    public void onUserStatusReceiver(AuthenticationStatusData data, String message, int code) {
        if (data != null) {
            // Status 2 opens the shop for a result; 0, 1 and 3 show a not-certified, in-review or
            // rejected toast, and any other value shows the server message.
            switch (data.getInfo().getStatus()) {
                case 1:
                    showToast("您的资质还在认证中！");
                    break;
                case 2:
                    //进入手机端商城
                    startActivityForResult(new Intent(this, IntegralShopActivity.class), 162);
                    break;
                case 0:
                    showToast("您还未进行资质认证！");
                    break;
                case 3:
                    showToast("您的资质认证未通过！");
                    break;
                default:
                    showToast(data.getMessage());
                    break;
            }
        } else {
            // Code 401 sends the user to the login screen and closes this one; other failures only
            // show the message.
            if (code == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                showToast(message);
                startActivity(intent);
                finish();
            } else {
                showToast(message);
            }
        }
    }

    @Override
    public void onIntegralCountReceiver(IntegralCountData data, String message, int code) {
        if (data != null) {
            // Only a status of 200 updates the count. Null data from a failed request leaves the
            // shown count unchanged.
            if (data.getStatus() == 200) {
                mTvIntegralCount.setText(String.valueOf(data.getInfo().getAvailablePoints()));
            }
        }
    }

    @Override
    public void onIntegralListReceiver(IntegralListData data, String message, int code) {
        if (data != null) {
            if (data.getStatus() == 200) {
                // setList appends, so this page is added after the rows already shown.
                mAdapter.setList(data.getList());
                // The empty view depends on the total row count, not on this page, so an empty
                // later page keeps the list visible.
                if (mAdapter.getItemCount() <= 0) {
                    mRlIntegralNotData.setVisibility(View.VISIBLE);
                } else {
                    mRlIntegralNotData.setVisibility(View.GONE);
                    // An empty page beyond the first undoes the load-more step. For example, start
                    // 40 returning no rows goes back to 20, so the next load-more asks for 40
                    // again instead of skipping ahead.
                    if (data.getList().size() <= 0) {
                        start = start - 20;
                    }
                }
            }
        } else {
            if (code == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                showToast(message);
                startActivity(intent);
                finish();
            } else {
                showToast(message);
                // A failed request also undoes the offset step, but never lets it go below 0.
                if (start > 0) {
                    start = start - 20;
                }
            }
        }
        // Every list response, whether it succeeded or failed, ends the loading page and both
        // refresh animations.
        dismissLoadingPage();
        mSrlIntegral.finishLoadMore();
        mSrlIntegral.finishRefresh();
    }

    @Override
    public void setPresenter(MineContract.IIntegralPresenter presenter) {
        this.mPresenter = presenter;
        // Attaching must happen before any request, since the presenter reports every result to
        // the attached view.
        this.mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
