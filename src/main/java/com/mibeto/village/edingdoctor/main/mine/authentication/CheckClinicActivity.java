/*
 * Lets the user pick one or more village clinics from a paged, searchable list and returns the
 * picks to the activity that opened it. Pages of 20 rows are requested through the presenter at
 * the offset held in start. Search text is debounced through mHandler; pull-to-refresh and
 * clearing the search restart from offset 0, and load-more advances start by 20. The presenter's
 * answer lands in onSuccess or onFail, which roll start back when a page brings nothing, so the
 * next load-more asks for the same offset again. Earlier picks arrive in the launching intent and
 * are merged into the adapter's selections on the first successful load.
 */
package com.mibeto.village.edingdoctor.main.mine.authentication;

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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckClinicData;
import com.mibeto.village.edingdoctor.data.network.request.CheckClinicBody;
import com.mibeto.village.edingdoctor.data.repositories.AuthenticationRepository;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;

import java.io.Serializable;
import java.util.List;

public class CheckClinicActivity extends BaseActivity implements AuthenticationContract.ICheckClinicView, View.OnClickListener {
    private AuthenticationContract.ICheckClinicPresenter mPresenter;
    private TextView mTvCheckClinicCommit;
    private RecyclerView mRvCheckClinicList;
    private CheckClinicAdapter mAdapter;
    private SmartRefreshLayout mSrlCheckClinic;
    /**
     * Offset of the last requested page. It moves in steps of 20, the page size sent with every
     * request.
     */
    private int start = 0;
    private EditText mEtSearchClinic;
    private ImageView mIvSearchClinicClear;
    private RelativeLayout mRlCheckClinicNotData;
    private Toolbar mCheckClinicToolbar;
    private static final int MSG_SEARCH = 1;
    /**
     * Fires the debounced search, restarting from offset 0 with the current search text. Only
     * MSG_SEARCH is ever posted, so msg.what is not checked.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            start = 0;
            mAdapter.clearList();
            mPresenter.getCheckClinicData(new CheckClinicBody(String.valueOf(start), "20", mEtSearchClinic.getText().toString()),SPUtils.getValue("user", "userId"));
        }
    };
    /**
     * Null when the intent carries no "checkClinicOk" extra, in which case nothing starts
     * selected.
     */
    private List<CheckClinicData.ListBean> checkClinicOkList;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_clinic);
        Intent intent = getIntent();
        if (intent != null) {
            checkClinicOkList = (List<CheckClinicData.ListBean>) intent.getSerializableExtra("checkClinicOk");
        }
        showLoadingPage(2);
        // The presenter must be set before initView, because initView issues the first page
        // request through it.
        setPresenter(new CheckClinicPresenter(AuthenticationRepository.getInstance()));
        SystemBarUtils.setStatusBarColor(this,true,true);
        initView();
        toolbarBack(mCheckClinicToolbar);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending debounced search so it cannot run against this activity after it is
        // destroyed.
        mHandler.removeMessages(MSG_SEARCH);
        super.onDestroy();
    }

    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(@Nullable NetType type) {
        if (type == NetType.NONE){
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    mPresenter.getCheckClinicData(new CheckClinicBody(String.valueOf(start), "20", ""),SPUtils.getValue("user", "userId"));
                }
            });
        }
    }

    @Override
    public void onSuccess(CheckClinicData checkClinicData) {
        // Only status 200 changes the list. The loading page, refresh and load-more are finished on
        // every outcome so the spinners stop.
        if (checkClinicData != null && checkClinicData.getStatus() == 200) {
            mAdapter.setList(checkClinicData.getList());
            if (checkClinicOkList != null && mAdapter.getCheckListSize()==0) {
                // The incoming selections are copied into the adapter once, on the first load.
                // After that, only the ticks are reapplied so newly loaded rows show their state.
                mAdapter.setCheckClinicStatusList(checkClinicOkList);
                checkClinicOkList = null;
            }
            mAdapter.setCheckClinicStates();
            if (mAdapter.getListSize() > 0) {
                mRlCheckClinicNotData.setVisibility(View.GONE);
                // Example: start is 20 after a load-more and the server sends an empty page while
                // 20 rows are already shown, so start goes back to 0 and the next load-more asks
                // for offset 20 again.
                if (checkClinicData.getList().size() <= 0) {
                    //值让加载减去20
                    start -=20;
                }
            }else {
                // Shown only when the adapter holds no rows at all, for example after a search
                // with no matches.
                mRlCheckClinicNotData.setVisibility(View.VISIBLE);
            }
        } else if (start > 0) {
            start -= 20;
        }
        dismissLoadingPage();
        mSrlCheckClinic.finishLoadMore();
        mSrlCheckClinic.finishRefresh();
    }

    @Override
    public void onFail(String msg) {
        showToast(msg);
        // Same rollback as for a bad status, so a failed load-more can be retried at the same
        // offset.
        if (start > 0) {
            start -= 20;
        }
        dismissLoadingPage();
        mSrlCheckClinic.finishLoadMore();
        mSrlCheckClinic.finishRefresh();
    }

    @Override
    public void setPresenter(AuthenticationContract.ICheckClinicPresenter presenter) {
        this.mPresenter = presenter;
        this.mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }

    private void initView() {
        mTvCheckClinicCommit = (TextView) findViewById(R.id.tv_check_clinic_commit);
        mRvCheckClinicList = (RecyclerView) findViewById(R.id.rv_check_clinic_list);
        mCheckClinicToolbar = (Toolbar) findViewById(R.id.check_clinic_toolbar);
        mTvCheckClinicCommit.setOnClickListener(this);
        mRvCheckClinicList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CheckClinicAdapter();
        mRvCheckClinicList.setAdapter(mAdapter);
        // The first page is requested with an empty search, starting at offset 0.
        mPresenter.getCheckClinicData(new CheckClinicBody(String.valueOf(start), "20", ""),SPUtils.getValue("user", "userId"));
        mEtSearchClinic = (EditText) findViewById(R.id.et_search_clinic);
        mIvSearchClinicClear = (ImageView) findViewById(R.id.iv_search_clinic_clear);
        mIvSearchClinicClear.setOnClickListener(this);
        mRlCheckClinicNotData = (RelativeLayout) findViewById(R.id.rl_check_clinic_not_data);
        mEtSearchClinic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke cancels the pending search and posts a new one 500 ms later, so
                // typing "abc" quickly sends a single request for "abc" half a second after the
                // last key.
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }
                // Emptied text skips the delay and reloads the unfiltered list at once, hiding the
                // clear button.
                if (TextUtils.isEmpty(s)) {
                    mIvSearchClinicClear.setVisibility(View.GONE);
                    start = 0;
                    mAdapter.clearList();
                    mPresenter.getCheckClinicData(new CheckClinicBody(String.valueOf(start), "20", mEtSearchClinic.getText().toString()),SPUtils.getValue("user", "userId"));
                } else {
                    mIvSearchClinicClear.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
                }
            }
        });
        mSrlCheckClinic = (SmartRefreshLayout) findViewById(R.id.srl_check_clinic);
        mSrlCheckClinic.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh clears the rows but keeps the search text and the selections held by
                // the adapter.
                start = 0;
                mAdapter.clearList();
                mPresenter.getCheckClinicData(new CheckClinicBody(String.valueOf(start), "20", mEtSearchClinic.getText().toString()),SPUtils.getValue("user", "userId"));
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances by one page. onSuccess or onFail step back by 20 if this page turns out
                // empty or fails.
                start += 20;
                mPresenter.getCheckClinicData(new CheckClinicBody(String.valueOf(start), "20", mEtSearchClinic.getText().toString()),SPUtils.getValue("user", "userId"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_clinic_commit:
                List<CheckClinicData.ListBean> callBackStates = mAdapter.getCallBackStates();
                // The picked clinics go back on the launching intent under "checkClinicList" with
                // result code 4. With nothing picked, a toast is shown and the screen stays open.
                if (callBackStates != null && callBackStates.size() > 0) {
                    Intent intent = getIntent();
                    intent.putExtra("checkClinicList", (Serializable) callBackStates);
                    setResult(4, intent);
                    finish();
                } else {
                    showToast("请选择村站！");
                }
                break;
            case R.id.iv_search_clinic_clear:
                // Setting empty text triggers afterTextChanged, which reloads the unfiltered list
                // from offset 0 and hides the clear button.
                mEtSearchClinic.setText("");
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }
                mRlCheckClinicNotData.setVisibility(View.GONE);
                break;
        }
    }
}
