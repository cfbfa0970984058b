/*
 * Shows the user a list of upcoming patients with a total count, loaded 20 at a time in a
 * pull-to-refresh layout. onCreate attaches a RemindPresenter, then initView reads the user id,
 * sets up the list and sends the first page and count requests. Results come back through
 * onFuturePatientDataReceiver and onFuturePatientCount. The field start is the shared page offset:
 * refresh and reload set it to 0 and clear the adapter, load-more adds 20, and an empty or failed
 * page takes 20 back off. Tapping an item opens a detail screen for a result, and a 401 sends the
 * user to login.
 */
package com.mibeto.village.edingdoctor.main.home.remind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.patient.FuturePatientCount;
import com.mibeto.village.edingdoctor.data.entity.patient.FuturePatientRemindData;
import com.mibeto.village.edingdoctor.data.network.request.FuturePatientRemindBody;
import com.mibeto.village.edingdoctor.data.repositories.HomeRepository;
import com.mibeto.village.edingdoctor.main.home.HomeContract;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.registration.RegistrationDetailActivity;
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

public class RemindActivity extends BaseActivity implements HomeContract.IFuturePatientRemindView {
    private static final String TAG = "RemindActivity";
    private Toolbar mRemindToolbar;
    private TextView mTvRemindPatientCount;
    private RecyclerView mRvFuturePatientRemind;
    private RelativeLayout mRlRemindNotData;
    private SmartRefreshLayout mSrlRemindPatient;
    private HomeContract.IFuturePatientRemindPresenter mPresenter;
    private HomeFuturePatientAdapter mAdapter;
    /**
     * Offset for the next page request. It stays a multiple of 20 because every change adds or
     * subtracts 20 or resets it to 0. It never goes below 0 because each step back is guarded by
     * start > 0.
     */
    private int start = 0;
    private String userId;
    /**
     * The item last tapped, kept so onActivityResult can remove it from the adapter when the
     * detail screen returns result code 127.
     */
    private FuturePatientRemindData.ListBean mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.setStatusBarColor(RemindActivity.this,true, true);
        setContentView(R.layout.activity_remind);
        showLoadingPage(2);


        // Must run before initView, which calls mPresenter right away; setPresenter also attaches
        // this activity as the presenter's view.
        setPresenter(new RemindPresenter(
                HomeRepository.getInstance()));
        initView();
        toolbarBack(mRemindToolbar);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onEvent(this,"040");
    }
    /*检测网络连接或者变化类型*/
    @NetSubscribe(mode=Mode.AUTO)
    public void doSomething(NetType type) {
        // Only a drop to no network reacts here; the reload callback starts again from offset 0
        // with an empty adapter and fetches both the list and the count.
        if (type == NetType.NONE){
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    start = 0;
                    mAdapter.clearList();
                    mPresenter.getFuturePatientList(new FuturePatientRemindBody(0,
                            userId,start,20),userId);
                    mPresenter.getFuturePatientCount(userId,userId);
                }
            });
        }
    }

    private void initView() {
        mRemindToolbar = findViewById(R.id.remind_toolbar);
        mTvRemindPatientCount = findViewById(R.id.tv_remind_patient_count);
        mRvFuturePatientRemind = findViewById(R.id.rv_future_patient_remind);
        mRvFuturePatientRemind.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HomeFuturePatientAdapter();
        mRvFuturePatientRemind.setAdapter(mAdapter);
        //获取userId
        userId = SPUtils.getValue("user", "userId");

        // Requests the first page at offset start (0 here) with size 20. userId must be read above
        // this, since it goes into both the body and the call.
        mPresenter.getFuturePatientList(new FuturePatientRemindBody(0,
                userId,start,20),userId);
        mPresenter.getFuturePatientCount(userId,userId);
        mAdapter.setPatientRemindItemClickListener(new HomeFuturePatientAdapter.IPatientRemindItemClickListener() {
            @Override
            public void mItemClick(FuturePatientRemindData.ListBean mData) {
                // Stored on the activity because the listener's parameter hides the field of the
                // same name.
                RemindActivity.this.mData = mData;
                Intent intent1 = new Intent(RemindActivity.this, RegistrationDetailActivity.class);
                //统计用户点击进入查看详情的次数
                MobclickAgent.onEvent(RemindActivity.this, "041");
                intent1.putExtra("remindPatientData", mData);
                // onActivityResult checks request code 124 together with result code 127.
                startActivityForResult(intent1, 124);
            }
        });


        mRlRemindNotData = findViewById(R.id.rl_remind_not_data);
        mSrlRemindPatient = findViewById(R.id.srl_remind_patient);
        mSrlRemindPatient.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (SystemFacade.isOnInternet(RemindActivity.this)){
                    // Moves forward one page, e.g. start 0 becomes 20 and items are requested from
                    // offset 20. If that page comes back empty or fails,
                    // onFuturePatientDataReceiver sets start back to 0.
                    start+=20;
                    mPresenter.getFuturePatientList(new FuturePatientRemindBody(0,
                            userId,start,20),userId);
                }else {
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            start = 0;
                            mAdapter.clearList();
                            mPresenter.getFuturePatientList(new FuturePatientRemindBody(0,
                                    userId,start,20),userId);
                            mPresenter.getFuturePatientCount(userId,userId);
                        }
                    });
                }
            }
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (SystemFacade.isOnInternet(RemindActivity.this)){
                    // Refresh fetches only the list, not the count. Clearing the adapter first
                    // means only the newly loaded first page is shown.
                    start = 0;
                    mAdapter.clearList();
                    mPresenter.getFuturePatientList(new FuturePatientRemindBody(0,
                            userId,start,20),userId);

                }else {
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            start = 0;
                            mAdapter.clearList();
                            mPresenter.getFuturePatientList(new FuturePatientRemindBody(0,
                                    userId,start,20),userId);
                            mPresenter.getFuturePatientCount(userId,userId);

                        }
                    });
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //从挂号详情返回，删除已处理的项
        if (requestCode == 124 && resultCode == 127) {
            // Removes the tapped item from the adapter instead of reloading, then asks for the
            // count again so the header matches.
            mAdapter.deleteItem(mData);
            mPresenter.getFuturePatientCount(userId, userId);

        }
        // Request code 130 is the login screen started on a status 401 in the response body;
        // result code 300 triggers a full reload from offset 0.
        if (requestCode == 130 && resultCode == 300){
            start = 0;
            mAdapter.clearList();
            mPresenter.getFuturePatientList(new FuturePatientRemindBody(0,
                    userId,start,20),userId);
            mPresenter.getFuturePatientCount(userId,userId);

        }
    }



    @Override
    public void onFuturePatientDataReceiver(FuturePatientRemindData mData, String msg, int stateCode) {
        //mData 是否从服务器获取到数据
        if (mData != null) {
            //请求接口，返回的状态Status，是否200
            if (mData.getStatus() == 200) {
                mAdapter.setList(mData.getList());
                // The empty-state view depends on the adapter's total size, not just this page, so
                // an empty load-more page leaves the existing list visible.
                if (mAdapter.getListSize() <= 0) {
                    mRlRemindNotData.setVisibility(View.VISIBLE);
                } else {
                    mRlRemindNotData.setVisibility(View.GONE);
                }
                //加载完数据，没有数据了,恢复起始页码
                if (mData.getList().size() <= 0) {
                    // An empty page means the offset has passed the end. For example, start 40
                    // returning nothing goes back to 20, so the next load-more asks for 40 again.
                    if (start > 0) {
                        start -= 20;
                    }

                }
                Log.d(TAG, "onFuturePatientDataReceiver: start="+start);
                dismissLoadingPage();
                // Both are finished because this one callback serves refresh and load-more, and it
                // cannot tell which one started the request.
                mSrlRemindPatient.finishRefresh();
                mSrlRemindPatient.finishLoadMore();


            } else if (mData.getStatus() == 401) {
                // A 401 in the response body opens login for request code 130 and keeps this
                // screen open, so onActivityResult can reload after login.
                Intent intent = new Intent(this, LoginActivity.class);
                showToast(mData.getMessage());
                startActivityForResult(intent, 130);
                mSrlRemindPatient.finishRefresh();
                mSrlRemindPatient.finishLoadMore();

            } else {
                showToast(mData.getMessage());
                // Undoes the load-more step after a failed page so the same offset is requested
                // again next time.
                if (start > 0) {
                    start -= 20;
                }
                dismissLoadingPage();
                mSrlRemindPatient.finishRefresh();
                mSrlRemindPatient.finishLoadMore();

            }

        } else {
            //Token无效，未授权
            if (stateCode == 401) {
                // A 401 failure code starts login without asking for a result and closes this
                // screen, unlike the status 401 path above.
                mSrlRemindPatient.finishRefresh();
                mSrlRemindPatient.finishLoadMore();
                Intent intent = new Intent(RemindActivity.this, LoginActivity.class);
                showToast(msg);
                startActivity(intent);
                finish();

            } else {
                showToast(msg);
                if (start > 0) {
                    start -= 20;
                }
                dismissLoadingPage();
                mSrlRemindPatient.finishRefresh();
                mSrlRemindPatient.finishLoadMore();

            }

        }
    }

    @Override
    public void onFuturePatientCount(FuturePatientCount mData, String msg, int stateCode) {
        if (mData != null) {
            //info待就诊用户的人数
            mTvRemindPatientCount.setText("共有"+mData.getInfo()+"位待就诊患者");

        } else {
            // On failure the count text keeps whatever it showed before.
            showToast(msg);
        }
    }

    @Override
    public void setPresenter(HomeContract.IFuturePatientRemindPresenter mPresenter) {
        // Attaching the view here is what lets the presenter's callbacks reach this activity.
        this.mPresenter = mPresenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
