/*
 * Lets the user pick a hospital from a paged, searchable list and then a department, and returns
 * both to the caller. Each list load goes through the presenter with the search text, an offset
 * held in start and a page size of 20. Answers come back to onSuccess or onFail, which append
 * rows, toggle the empty view, undo an offset step that brought nothing, and close the refresh
 * indicators. Typing is debounced through mHandler, while pull-to-refresh, load-more and
 * network-loss reloads reset or advance start directly. Tapping a hospital opens the department
 * list for a result, and a department pick closes this screen with both selections.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.hospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDeptListData;
import com.mibeto.village.edingdoctor.data.repositories.ZhuanzhenRepository;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.ZhuanzhenContract;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.dept.CheckDeptListActivity;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.utils.SoftKeyboardUtil;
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

/**
 * Description: 选择医院
 */
public class CheckHospitalActivity extends BaseActivity implements ZhuanzhenContract.IZhuanzhenCheckHospitalView {

    private Toolbar mCheckHospitalToolbar;
    private RecyclerView mRvCheckHospital;
    private CheckHospitalListAdapter mAdapter;
    private ZhuanzhenContract.IZhuanzhenCheckHospitalPresenter mPresenter;
    private EditText mSvCheckHospital;
    private ImageView mIvSearchCheckHospitalClear;
    private static final int MSG_SEARCH = 1;
    private RelativeLayout mRlCheckHospitaNotData;
    /**
     * Offset of the last requested page, moved in steps of 20: the first page is 0, the second 20,
     * the third 40. It resets to 0 on every fresh search or refresh.
     */
    private int start = 0;
    /**
     * Runs the debounced search. MSG_SEARCH is the only message sent, and any message delivered
     * here restarts the list from offset 0 with the field's current text. The handler is created
     * while the activity is built, so it runs on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            start = 0;
            mAdapter.clearList();
            mPresenter.getHospitalList(mSvCheckHospital.getText().toString(), String.valueOf(start), "20", "1");
        }
    };
    private SmartRefreshLayout mSrlCheckHospital;
    /**
     * Hospital tapped last, kept so it can be returned together with the department chosen on the
     * next screen.
     */
    private HospitalListData.ListBean mHospitalData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.setStatusBarColor(this, true, true);
        setContentView(R.layout.activity_check_hospital);
        showLoadingPage(2);
        // The presenter must exist before initView, which requests the first page straight away.
        setPresenter(new CheckHospitalPresenter(ZhuanzhenRepository.getInstance()));
        initView();
        toolbarBack(mCheckHospitalToolbar);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending debounced search so it cannot fire up to 500 ms after the screen is
        // gone.
        mHandler.removeMessages(MSG_SEARCH);
        super.onDestroy();
        MobclickAgent.onEvent(this,"018");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so doSomething is subscribed to network changes only
        // while the screen is started.
        NetStatusBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetStatusBus.getInstance().unregister(this);
    }

    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType netType) {
        // Only a lost connection is handled here; its reload restarts from offset 0 with no search
        // text.
        if (netType == NetType.NONE) {
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    start = 0;
                    mAdapter.clearList();
                    mPresenter.getHospitalList(null, String.valueOf(start), "20", "1");
                }
            });
        }
    }

    private void initView() {
        mCheckHospitalToolbar = (Toolbar) findViewById(R.id.check_hospital_toolbar);
        mRvCheckHospital = (RecyclerView) findViewById(R.id.rv_check_hospital);
        mRvCheckHospital.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CheckHospitalListAdapter();
        mRvCheckHospital.setAdapter(mAdapter);
        mPresenter.getHospitalList(null, String.valueOf(start), "20", "1");
        mAdapter.setHospitalClickListener(new CheckHospitalListAdapter.IHospitalClickListener() {
            @Override
            public void mItemClickListener(HospitalListData.ListBean data) {
                // Stored so onActivityResult can return the hospital together with the department.
                mHospitalData = data;
                Intent intent = new Intent(CheckHospitalActivity.this, CheckDeptListActivity.class);
                intent.putExtra("checkHospitalData", data);
                // Request code 107 is matched in onActivityResult together with result code 108.
                startActivityForResult(intent, 107);
            }
        });
        mSvCheckHospital = (EditText) findViewById(R.id.sv_check_hospital);
        mSvCheckHospital.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancels the pending search so only the last edit in a 500 ms pause triggers one.
                // Typing "a" and then "b" 200 ms later yields a single search for "ab", 500 ms
                // after the "b".
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }
                // Emptied text reloads the unfiltered list at once, without the delay.
                if (TextUtils.isEmpty(s)) {
                    mIvSearchCheckHospitalClear.setVisibility(View.GONE);
                    start = 0;
                    mAdapter.clearList();
                    mPresenter.getHospitalList(mSvCheckHospital.getText().toString(), String.valueOf(start), "20", "1");
                } else {
                    mIvSearchCheckHospitalClear.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(CheckHospitalActivity.this,"019");
                    mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
                }
            }
        });
        // Looked up after the watcher is added; the watcher reads it only on a later text change,
        // by which time it is set.
        mIvSearchCheckHospitalClear = (ImageView) findViewById(R.id.iv_search_check_hospital_clear);
        mIvSearchCheckHospitalClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, whose empty branch hides this icon
                // and reloads the full list; the lines below cancel any search and close the
                // keyboard.
                mSvCheckHospital.setText("");
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }
                mIvSearchCheckHospitalClear.setVisibility(View.GONE);
                SoftKeyboardUtil.hideSystemSoftKeyboard(CheckHospitalActivity.this);
            }
        });
        mRlCheckHospitaNotData = (RelativeLayout) findViewById(R.id.rl_check_hospital_not_data);

        mSrlCheckHospital = (SmartRefreshLayout) findViewById(R.id.srl_check_hospital);
        mSrlCheckHospital.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (SystemFacade.isOnInternet(CheckHospitalActivity.this)) {
                    // The offset moves forward before the request, and onSuccess or onFail steps
                    // it back if the page is empty or fails. From 20, a load-more asks for offset
                    // 40.
                    start += 20;
                    mPresenter.getHospitalList(mSvCheckHospital.getText().toString(), String.valueOf(start), "20", "1");
                } else {
                    // Offline: the offset is left unchanged and the indicator is closed, so a
                    // later retry asks for the same page.
                    showLoadingPage(2);
                    mSrlCheckHospital.finishLoadMore();
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            start = 0;
                            mAdapter.clearList();
                            mPresenter.getHospitalList(mSvCheckHospital.getText().toString(), String.valueOf(start), "20", "1");
                        }
                    });
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (SystemFacade.isOnInternet(CheckHospitalActivity.this)) {
                    // Refresh starts over from offset 0 with the current search text, clearing the
                    // rows first because setList appends.
                    start = 0;
                    mAdapter.clearList();
                    mPresenter.getHospitalList(mSvCheckHospital.getText().toString(), String.valueOf(start), "20", "1");
                } else {
                    showLoadingPage(2);
                    mSrlCheckHospital.finishRefresh();
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            start = 0;
                            mAdapter.clearList();
                            mPresenter.getHospitalList(mSvCheckHospital.getText().toString(), String.valueOf(start), "20", "1");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a department pick (request 107, result 108, with data) finishes this screen; coming
        // back without data keeps the user here.
        if (data != null) {
            if (requestCode == 107 && resultCode == 108) {
                CheckDeptListData.ListBean.DeptListBean deptData = (CheckDeptListData.ListBean.DeptListBean) data.getSerializableExtra("checkDeptData");
                // Reuses the intent that started this screen as the result, adds the hospital
                // stored at tap time and the chosen department, and returns code 106.
                Intent deptIntent = getIntent();
                deptIntent.putExtra("checkHospitalData",mHospitalData);
                deptIntent.putExtra("checkDeptData", deptData);
                setResult(106,deptIntent);
                finish();

            }
        }


    }

    @Override
    public void onSuccess(HospitalListData data) {
        if (data != null) {
            if (data.getStatus() == 200) {
                // setList appends, so a fresh search relies on clearList having emptied the
                // adapter first.
                mAdapter.setList(data.getList());
                if (mAdapter.getItemCount() <= 0) {
                    mRlCheckHospitaNotData.setVisibility(View.VISIBLE);
                } else {
                    mRlCheckHospitaNotData.setVisibility(View.GONE);
                    // A page past the end comes back empty, so the offset is stepped back and the
                    // next load-more asks for the same offset again: from start 40 it returns to
                    // 20.
                    if (data.getList().size() <=0){
                        start -=20;
                    }
                }
            } else if (start > 0) {
                // A non-200 status undoes a load-more step; offset 0 stays 0.
                start -= 20;
            }
        }

        // Runs for every answer, including null data, so the loading page and both indicators
        // close whatever came back.
        dismissLoadingPage();
        mSrlCheckHospital.finishRefresh();
        mSrlCheckHospital.finishLoadMore();
    }

    @Override
    public void onFail(String msg, int code) {
        // 401 sends the user to login and closes this screen. Any other code shows the message,
        // steps back a failed load-more offset and closes the indicators.
        if (code == 401){
            Intent intent = new Intent(CheckHospitalActivity.this, LoginActivity.class);
            showToast(msg);
            startActivity(intent);
            finish();
        }else {
            showToast(msg);
            if (start > 0) {
                start -= 20;
            }
            dismissLoadingPage();
            mSrlCheckHospital.finishRefresh();
            mSrlCheckHospital.finishLoadMore();
        }
    }

    @Override
    public void setPresenter(ZhuanzhenContract.IZhuanzhenCheckHospitalPresenter presenter) {
        mPresenter = presenter;
        // Attaching gives the presenter this activity to call back; setPresenter is called from
        // onCreate before any request.
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return CheckHospitalActivity.this;
    }
}
