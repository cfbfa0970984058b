/*
 * Lets the user pick a patient from a paged, searchable list and returns the chosen patient to the
 * calling screen as a result. onCreate attaches a DoctorPatientPresenter, and initView reads the
 * stored user id and requests the first 20 rows. The presenter replies through onSuccess or
 * onFail, which append rows, switch the empty view and close the refresh and load-more indicators.
 * The start offset is shared by every request path. Typing waits 500 ms through mHandler before
 * searching. Refresh and a return from the add-patient screen restart at 0, and load-more moves
 * forward one page. A lost connection, reported by NetStatusBus while the screen is between
 * onStart and onStop, shows an error page whose reload starts over without a search term.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.DoctorPatientListData;
import com.mibeto.village.edingdoctor.data.repositories.ZhuanzhenRepository;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.ZhuanzhenContract;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.add.AddPatientActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;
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

public class CheckPatientActivity extends BaseActivity implements ZhuanzhenContract.IDoctorPatientView, View.OnClickListener {

    private static final String TAG = "CheckPatientActivity";
    private RecyclerView mRvCheckPatientList;
    private Toolbar mCheckPatientToolbar;
    private Button mTvCheckPatientAdd;
    private ZhuanzhenContract.IDoctorPatientPresenter mPresenter;
    private DoctorPatientListAdapter mAdapter;
    private EditText mSvCheckPatient;
    /**
     * Used as a debounce token on mHandler. Its delivery runs the search, and removing it cancels
     * a search still waiting.
     */
    private static final int MSG_SEARCH = 1;
    /**
     * Offset of the current page request. It resets to 0 for a new query, grows by 20 on
     * load-more, and drops back by 20 when a later page comes back empty or fails.
     */
    private int start = 0;
    private SmartRefreshLayout mSrlCheckPatient;
    private RelativeLayout mRlCheckPatientNotData;
    private String userId;
    /**
     * Handles each message as a search, since MSG_SEARCH is the only message sent to it. It reads
     * the search box text when the message arrives, not when the key was typed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            start = 0;
            // The adapter's setList appends rows, so without this clear the new results would be
            // added below the old ones.
            mAdapter.clearList();
            mPresenter.getDoctorPatientList(userId, mSvCheckPatient.getText().toString(), start, 20, userId);
        }
    };
    private ImageView mIvSearchCheckPatientClear;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.setStatusBarColor(this, true, true);
        setContentView(R.layout.activity_check_patient);
        // Shows the loading page before the first request. onSuccess and onFail dismiss it.
        showLoadingPage(2);
        // The presenter must be set before initView, because initView makes the first request
        // through mPresenter.
        setPresenter(new DoctorPatientPresenter(ZhuanzhenRepository.getInstance()));
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a search that is still waiting, so it cannot run after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        MobclickAgent.onEvent(this, "014");
    }

    /**
     * 网络广播注册方式
     */
    @Override
    public void onStart() {
        super.onStart();
        //注册
        NetStatusBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        //解注册
        NetStatusBus.getInstance().unregister(this);
    }

    /**
     * NetStatusBus calls this on network changes while the screen is registered. Only NONE is
     * handled, and its reload requests with a null name, so the list comes back unfiltered even if
     * the box still holds text.
     */
    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType netType) {
        if (netType == NetType.NONE) {
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    start = 0;
                    mAdapter.clearList();
                    mPresenter.getDoctorPatientList(userId, null, start, 20, userId);
                }
            });
        }
    }


    private void initView() {
        mRvCheckPatientList = findViewById(R.id.rv_check_patient_list);
        mCheckPatientToolbar = findViewById(R.id.check_patient_toolbar);
        toolbarBack(mCheckPatientToolbar);
        mRvCheckPatientList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DoctorPatientListAdapter();
        mRvCheckPatientList.setAdapter(mAdapter);
        // Must be read before the first request on the next line. The same value is passed as both
        // the id and the userId arguments.
        userId = SPUtils.getValue("user", "userId");
        mPresenter.getDoctorPatientList(userId, null, start, 20, userId);
        mAdapter.setPatientItemClickListener(new DoctorPatientListAdapter.IPatientItemClickListener() {
            @Override
            public void mItemClickListener(DoctorPatientListData.ListBean bean) {

                // Reuses the launching intent to carry the result. The caller receives the bean
                // under "checkPatient" with result code 102.
                Intent intent = getIntent();
                if (intent != null) {
                    intent.putExtra("checkPatient", bean);
                    setResult(102, intent);
                    finish();
                }
            }
        });

        // The add button opens AddPatientActivity with request code 122. onActivityResult reloads
        // the list when that screen returns 123.
        mTvCheckPatientAdd = findViewById(R.id.tv_check_patient_add);
        mTvCheckPatientAdd.setOnClickListener(this);
        mSvCheckPatient = findViewById(R.id.sv_check_patient);
        mSvCheckPatient.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancels the waiting search, so only the last edit inside 500 ms queries.
                // Example: typing "a" and then "ab" 300 ms later sends a single search for "ab",
                // 500 ms after the second key.
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }
                // Clearing the box searches at once, with no delay. The clear button used here is
                // assigned a few lines below, which is in time because the watcher fires only on
                // later edits.
                if (TextUtils.isEmpty(s)) {
                    mIvSearchCheckPatientClear.setVisibility(View.GONE);
                    start = 0;
                    mAdapter.clearList();
                    mPresenter.getDoctorPatientList(userId, mSvCheckPatient.getText().toString(), start, 20, userId);
                } else {
                    mIvSearchCheckPatientClear.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(CheckPatientActivity.this, "015");
                    mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
                }
            }
        });
        mIvSearchCheckPatientClear = findViewById(R.id.iv_search_check_patient_clear);
        mIvSearchCheckPatientClear.setOnClickListener(this);
        mSrlCheckPatient = findViewById(R.id.srl_check_patient);
        mSrlCheckPatient.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Moves forward one page of 20, for example from 20 to 40. onSuccess or onFail
                // moves it back if that page comes back empty or fails.
                if (SystemFacade.isOnInternet(CheckPatientActivity.this)) {
                    start += 20;
                    mPresenter.getDoctorPatientList(userId, mSvCheckPatient.getText().toString(), start, 20, userId);
                } else {
                    // Offline: the load-more indicator is closed here because no request will be
                    // sent to close it.
                    showLoadingPage(2);
                    mSrlCheckPatient.finishLoadMore();
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            start = 0;
                            mAdapter.clearList();
                            mPresenter.getDoctorPatientList(userId, null, start, 20, userId);
                        }
                    });
                }

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // Refresh restarts at offset 0 but keeps the current search text, unlike the
                // offline reload below.
                if (SystemFacade.isOnInternet(CheckPatientActivity.this)) {
                    start = 0;
                    mAdapter.clearList();
                    mPresenter.getDoctorPatientList(userId, mSvCheckPatient.getText().toString(), start, 20, userId);
                } else {
                    showLoadingPage(2);
                    mSrlCheckPatient.finishRefresh();
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            start = 0;
                            mAdapter.clearList();
                            mPresenter.getDoctorPatientList(userId, null, start, 20, userId);
                        }
                    });
                }
            }
        });
        mRlCheckPatientNotData = findViewById(R.id.rl_check_patient_not_data);


    }

    @Override
    public Activity getActivityObject() {
        return this;
    }

    @Override
    public void onSuccess(DoctorPatientListData data) {

        // Rows are added only for a non-null answer with status 200. Any other answer leaves the
        // list as it is.
        if (data!=null&&data.getStatus()==200){
            mAdapter.setList(data.getList());
            //切换空数据页面
            if (mAdapter.getItemCount() <= 0) {
                // The empty view depends on the total row count, so an empty later page keeps the
                // rows already shown.
                mRlCheckPatientNotData.setVisibility(View.VISIBLE);
            } else {
                mRlCheckPatientNotData.setVisibility(View.GONE);
                if (data.getList().size() <= 0) {
                    // Undoes the load-more step, so the next load-more asks for the same offset
                    // again. Example: start 40 returns no rows, start becomes 20, and the next
                    // load-more asks for 40 again.
                    start -= 20;
                }
            }
        } else if (start > 0) {
            // The start > 0 guard keeps the offset from going below 0 when the first page fails.
            start -= 20;
        }

        // The loading page and both indicators are closed on every path, including a non-200
        // answer.
        dismissLoadingPage();
        mSrlCheckPatient.finishRefresh();
        mSrlCheckPatient.finishLoadMore();
    }

    @Override
    public void onFail(String msg, int code) {
        // 401 shows the message, opens the login screen and closes this one. Any other code shows
        // the message, steps back a failed load-more offset and closes the indicators.
        if (code == 401) {
            // The screen finishes right after, so the loading page and the indicators are not
            // closed in this branch.
            Intent intent = new Intent(this, LoginActivity.class);
            showToast(msg);
            startActivity(intent);
            finish();
        } else {
            showToast(msg);
            if (start > 0) {
                start -= 20;
            }
            dismissLoadingPage();
            mSrlCheckPatient.finishRefresh();
            mSrlCheckPatient.finishLoadMore();
        }
    }

    @Override
    public void setPresenter(ZhuanzhenContract.IDoctorPatientPresenter presenter) {
        // Attaching makes this activity the target of every answer the presenter delivers.
        this.mPresenter = presenter;
        this.mPresenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_check_patient_clear:

                // setText fires afterTextChanged at once, and for empty text that already hides
                // the clear button and reloads the list. The removal and the hiding that follow
                // repeat that work.
                mSvCheckPatient.setText("");
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }
                mIvSearchCheckPatientClear.setVisibility(View.GONE);
                SoftKeyboardUtil.hideSystemSoftKeyboard(this);
                break;
            case R.id.tv_check_patient_add:
                //友盟统计
                MobclickAgent.onEvent(this, "017");
                //添加病人
                Intent intent = new Intent(CheckPatientActivity.this, AddPatientActivity.class);
                startActivityForResult(intent, 122);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result 123 from the add screen reloads. The list restarts unfiltered at offset 0,
        // and the search box keeps whatever text it had.
        if (requestCode == 122 && resultCode == 123) {

            start = 0;
            mAdapter.clearList();
            String userId = SPUtils.getValue("user", "userId");
            mPresenter.getDoctorPatientList(userId, null, start, 20, userId);
        }
    }
}
