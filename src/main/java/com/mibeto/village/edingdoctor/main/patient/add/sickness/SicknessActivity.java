/*
 * Lets the user pick up to ten sicknesses, either by browsing parts, each with a paged list of
 * sicknesses, or by typing a search that runs after a half-second pause. Picks from both lists go
 * into one list, seeded from the launching intent and mirrored by the shared count in
 * MibetoApplication, and the finish button returns it to the caller. The presenter answers each
 * request through the three receiver callbacks, which fill the adapters and correct the page
 * offsets. Typing hides the browsing views and shows the search list; clearing the text restores
 * them and reloads the parts.
 */
package com.mibeto.village.edingdoctor.main.patient.add.sickness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.AllSicknessPartData;
import com.mibeto.village.edingdoctor.data.entity.SicknessData;
import com.mibeto.village.edingdoctor.data.network.request.SearchSicknessBody;
import com.mibeto.village.edingdoctor.data.repositories.PatientRepository;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.mibeto.village.edingdoctor.utils.SoftKeyboardUtil;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SicknessActivity extends BaseActivity implements View.OnClickListener, PatientContract.ISicknessView,
        SicknessPartAdapter.DeptItemClickListener, SicknessLowListAdapter.CheckSicknessItemClickListener {
    /**
     * Message code for the delayed search; each text change removes a pending one and may send a
     * new one after 500 ms.
     */
    private static final int MSG_SEARCH = 1;
    private PatientContract.ISicknessPresenter mPresenter;
    private Toolbar mCheckSicknessToolbar;
    private TextView mTvCheckSicknessFinish;

    private EditText mEtSearchSickness;
    private ImageView mIvSearchSicknessClear;
    private RecyclerView mRvSicknessPart;
    private RecyclerView mRvPartLowSickness;
    private SmartRefreshLayout mSrlSickness;
    private RelativeLayout mRlSicknessNotData;

    private String currentPart;
    private String deptId;

    private SicknessLowListAdapter mLowListAdapter;
    private SicknessPartAdapter mSicknessPartAdapter;

    /**
     * Offset of the last requested page of the current part's sicknesses, moved in steps of 20,
     * the page size.
     */
    private int start = 0;
    /**
     * Index of the selected part; a tap on this same index is ignored.
     */
    private int curPosition;
    /**
     * Chosen sicknesses sent back on finish; the part list and the search list both add and remove
     * entries here by id.
     */
    private List<SicknessData.ListBean> mCheckStatus = new ArrayList<>();

    private RecyclerView mRvSearchSickness;
    private SearchSicknessAdapter mSearchSicknessAdapter;
    private SmartRefreshLayout mSrlSicknessSearch;
    private RelativeLayout mRlSearchNotData;

    /**
     * Offset of the last requested search page, with the same step of 20.
     */
    private int searchStart = 0;
    /**
     * Parts from the last successful load, kept so the check flag can be moved between them.
     */
    private List<AllSicknessPartData.ListBean> list;

    /**
     * Handles only MSG_SEARCH, so when it runs the text has stood unchanged for 500 ms; it
     * switches to search mode and starts the results over.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mRvSicknessPart.setVisibility(View.GONE);
            mRvPartLowSickness.setVisibility(View.GONE);
            mRlSicknessNotData.setVisibility(View.GONE);
            mSrlSickness.setVisibility(View.GONE);

            mRvSearchSickness.setVisibility(View.VISIBLE);
            mSrlSicknessSearch.setVisibility(View.VISIBLE);

            // All three adapters are emptied so nothing from browsing or an older search shows
            // behind the new results.
            mLowListAdapter.clearList();
            mSicknessPartAdapter.clearList();
            mSearchSicknessAdapter.clearList();

            // a new search text starts again at the first page
            searchStart = 0;
            mPresenter.searchSickness(new SearchSicknessBody(mEtSearchSickness.getText().toString(), searchStart, 20));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sickness);
        showLoadingPage(2);
        SystemBarUtils.setStatusBarColor(this, true, true);
        setPresenter(new SicknessPresenter(PatientRepository.getInstance()));
        Intent intent = getIntent();
        if (intent != null) {
            // The extra holds picks made on an earlier visit; the counter takes its size so those
            // count against the cap of ten.
            List<SicknessData.ListBean> checkSickness = (List<SicknessData.ListBean>) intent.getSerializableExtra("checkSickness");
            if (checkSickness != null) {
                mCheckStatus = checkSickness;
                MibetoApplication.checkSicknessCount = mCheckStatus.size();
            }
        }
        initView();
    }

    /**
     * Runs on network changes; only a lost connection is handled, with a reload that asks for the
     * parts again.
     */
    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType type) {
        if (type == NetType.NONE) {
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    mPresenter.getSicknessPart();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The counter is static and shared, so it is zeroed here; otherwise a later opening
        // without the extra would start from a stale count.
        MibetoApplication.checkSicknessCount = 0;
        // Drops a pending search so handleMessage does not touch the views after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        mTvCheckSicknessFinish = findViewById(R.id.tv_check_sickness_finish);
        mTvCheckSicknessFinish.setOnClickListener(this);
        mCheckSicknessToolbar = findViewById(R.id.check_sickness_toolbar);
        toolbarBack(mCheckSicknessToolbar);

        mEtSearchSickness = findViewById(R.id.et_search_sickness);
        mIvSearchSicknessClear = findViewById(R.id.iv_search_sickness_clear);
        mIvSearchSicknessClear.setOnClickListener(this);

        mRvSicknessPart = findViewById(R.id.rv_sickness_part);
        mRvPartLowSickness = findViewById(R.id.rv_part_low_sickness);
        mSrlSickness = findViewById(R.id.srl_sickness);
        mRlSicknessNotData = findViewById(R.id.rl_sickness_not_data);

        mRvSearchSickness = findViewById(R.id.rv_search_sickness);
        mSrlSicknessSearch = findViewById(R.id.srl_sickness_search);
        mRlSearchNotData = findViewById(R.id.rl_search_not_data);

        mRvSearchSickness.setLayoutManager(new LinearLayoutManager(this));
        mRvSicknessPart.setLayoutManager(new LinearLayoutManager(this));
        mRvPartLowSickness.setLayoutManager(new LinearLayoutManager(this));

        mSrlSickness.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The offset moves before the request. onPartLowListReceiver steps it back when
                // the page comes back empty or the request fails.
                start += 20;
                mPresenter.getSicknessPartLowList(deptId, start, 20);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                start = 0;

                mLowListAdapter.clearList();
                mPresenter.getSicknessPartLowList(deptId, start, 20);
            }
        });

        mSrlSicknessSearch.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Pull gestures on this layout act only while the search results are on screen.
                if (mRvSearchSickness.isShown()) {
                    searchStart += 20;
                    mPresenter.searchSickness(new SearchSicknessBody(mEtSearchSickness.getText().toString(), searchStart, 20));
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (mRvSearchSickness.isShown()) {
                    searchStart = 0;
                    mSearchSicknessAdapter.clearList();
                    mPresenter.searchSickness(new SearchSicknessBody(mEtSearchSickness.getText().toString(), searchStart, 20));
                }
            }
        });

        // Adapters exist before the first request at the end of this setup, because the receivers
        // fill them; onPartLowListReceiver may later swap in a new low-list adapter.
        mLowListAdapter = new SicknessLowListAdapter();
        mSicknessPartAdapter = new SicknessPartAdapter();
        mRvSicknessPart.setAdapter(mSicknessPartAdapter);
        mRvPartLowSickness.setAdapter(mLowListAdapter);

        mSearchSicknessAdapter = new SearchSicknessAdapter();
        mRvSearchSickness.setAdapter(mSearchSicknessAdapter);

        mPresenter.getSicknessPart();
        mSicknessPartAdapter.setDeptItemClickListener(this);
        mLowListAdapter.setCheckSicknessItemClickListener(this);

        mEtSearchSickness.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing the pending message on each change debounces the search: typing a and
                // then b within 500 ms sends one search, for ab.
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }
                // Empty text returns to browsing: search results are dropped and the parts load
                // afresh, which selects the first part again.
                if (TextUtils.isEmpty(s)) {
                    mRvSicknessPart.setVisibility(View.VISIBLE);
                    mRvPartLowSickness.setVisibility(View.VISIBLE);
                    mRlSicknessNotData.setVisibility(View.VISIBLE);

                    mRvSearchSickness.setVisibility(View.GONE);
                    mSrlSicknessSearch.setVisibility(View.GONE);
                    mSrlSickness.setVisibility(View.VISIBLE);
                    mIvSearchSicknessClear.setVisibility(View.GONE);

                    mRlSearchNotData.setVisibility(View.GONE);
                    mSearchSicknessAdapter.clearList();
                    mSicknessPartAdapter.clearList();
                    mLowListAdapter.clearList();
                    mPresenter.getSicknessPart();
                } else {
                    mIvSearchSicknessClear.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
                }
            }
        });

        // Returning true consumes every editor action; the search key only hides the keyboard,
        // since the search already follows the text.
        mEtSearchSickness.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SoftKeyboardUtil.showORhideSoftKeyboard(SicknessActivity.this);
                    mEtSearchSickness.clearFocus();
                }
                return true;
            }
        });

        // Search picks update the same list as part picks: a checked bean is added and entries
        // matching an unchecked bean's id are removed.
        mSearchSicknessAdapter.setCheckSicknessItemClickListener(new SearchSicknessAdapter.CheckSicknessItemClickListener() {
            @Override
            public void mSicknessItemClick(int position, SicknessData.ListBean checkBean) {
                if (checkBean.isCheckStatus()) {
                    mCheckStatus.add(checkBean);
                } else {
                    for (int i = 0; i < mCheckStatus.size(); i++) {
                        if (mCheckStatus.get(i).getId().equals(checkBean.getId())) {
                            mCheckStatus.remove(i);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_sickness_finish:
                Intent intent = getIntent();
                if (intent != null) {
                    // At least one pick is required; the list goes back in the launching intent
                    // under checkSickness with result code 115.
                    if (mCheckStatus.size() <= 0) {
                        showToast("请至少选择一项！");
                    } else {
                        intent.putExtra("checkSickness", (Serializable) mCheckStatus);
                        setResult(115, intent);
                        finish();
                    }
                }
                break;
            case R.id.iv_search_sickness_clear:
                // Setting empty text runs the empty branch of afterTextChanged, which restores
                // browsing; the steps below hide the keyboard and drop focus.
                mEtSearchSickness.setText("");
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }
                mIvSearchSicknessClear.setVisibility(View.GONE);
                SystemFacade.hideSoftKeyboard(SicknessActivity.this);
                mEtSearchSickness.clearFocus();
                break;
        }
    }

    @Override
    public void onSicknessPartReceiver(AllSicknessPartData allSicknessPartData, String error, int status) {
        if (allSicknessPartData != null) {
            if (allSicknessPartData.getStatus() == 200) {
                // Kept so mDeptClickListener can move the check flag between parts. Any other
                // status shows the error page with a reload.
                list = allSicknessPartData.getList();
                dismissLoadingPage();
                if (list != null) {
                    if (list.size() > 0) {
                        // The first part starts out selected, and its sicknesses are requested
                        // from offset 0.
                        AllSicknessPartData.ListBean listBean = list.get(0);
                        listBean.setCheck(true);
                        deptId = listBean.getId();
                        curPosition = 0;
                        start = 0;
                        mPresenter.getSicknessPartLowList(listBean.getId(), start, 20);
                        mSicknessPartAdapter.setList(list);
                    }
                }
            }
        }
        // Also true for a non-200 status, so any failed load shows the error page; a 200 with an
        // empty list only dismisses loading.
        if (allSicknessPartData == null || allSicknessPartData.getStatus() != 200) {
            onError(error, new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    mPresenter.getSicknessPart();
                }
            });
        }
    }

    @Override
    public void onPartLowListReceiver(SicknessData sicknessData, String error, int status) {
        if (sicknessData != null) {
            if (sicknessData.getStatus() == 200) {
                // An empty page steps the offset back, so the next load-more asks for the same
                // offset again, and shows the no-data view.
                if (sicknessData.getList().size() > 0) {
                    mRlSicknessNotData.setVisibility(View.GONE);
                } else {
                    start -= 20;
                    mRlSicknessNotData.setVisibility(View.VISIBLE);
                }
                if (mLowListAdapter != null) {
                    // An empty adapter, as after a part switch or a refresh cleared it, is
                    // replaced and attached before the page is added.
                    if (mLowListAdapter.getItemCount() == 0) {
                        mLowListAdapter = new SicknessLowListAdapter();
                        mRvPartLowSickness.setAdapter(mLowListAdapter);
                    }
                    // Appends the page and marks the rows whose ids are in mCheckStatus.
                    mLowListAdapter.setList(sicknessData.getList(), mCheckStatus);
                    mLowListAdapter.setCheckSicknessItemClickListener(this);
                }
            }
        } else if (start > 0) {
            // With no response the offset steps back only when above 0; a non-200 status leaves it
            // where load-more moved it.
            start -= 20;
        }
        // Both indicators are stopped whatever the outcome, since either gesture may have started
        // this request.
        mSrlSickness.finishRefresh();
        mSrlSickness.finishLoadMore();
    }

    @Override
    public void onSearchSicknessReceiver(SicknessData searchSick, String error, int status) {
        if (searchSick != null) {
            if (searchSick.getStatus() == 200) {
                List<SicknessData.ListBean> list = searchSick.getList();
                mSearchSicknessAdapter.setList(list, mCheckStatus);
                // Emptiness is judged on all held rows, not on this page: a first page with no
                // hits shows the no-data view, while an empty later page, say at 40 after 40 rows,
                // steps searchStart back to 20.
                if (mSearchSicknessAdapter.getListSize() <= 0) {
                    mRlSearchNotData.setVisibility(View.VISIBLE);
                } else {
                    mRlSearchNotData.setVisibility(View.GONE);
                    if (list.size() <= 0) {
                        searchStart -= 20;
                    }
                }
            }
        } else if (searchStart > 0) {
            // As for the parts, a missing response steps back only from above 0.
            searchStart -= 20;
        }
        mSrlSicknessSearch.finishRefresh();
        mSrlSicknessSearch.finishLoadMore();
    }

    /**
     * 将presenter注入view
     *
     * @param presenter 　ISicknessPresenter
     */
    @Override
    public void setPresenter(PatientContract.ISicknessPresenter presenter) {
        this.mPresenter = presenter;
        this.mPresenter.attachView(this);
    }

    /**
     * 科室item点击监听回调
     * @param position   　点击位置
     * @param deptBean    科室数据
     */
    @Override
    public void mDeptClickListener(int position, AllSicknessPartData.ListBean deptBean) {
        // The check flag moves to the part with the tapped id, and that part's sicknesses load
        // from offset 0; list must already hold the parts, which it does once they are shown.
        if (position != curPosition) {
            deptId = deptBean.getId();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(deptId)) {
                    list.get(i).setCheck(true);
                } else {
                    list.get(i).setCheck(false);
                }
            }
            mSicknessPartAdapter.notifyDataSetChanged();
            showLoadingPage(2, mRlSicknessNotData);
            start = 0;
            mLowListAdapter.clearList();
            mPresenter.getSicknessPartLowList(deptId, start, 20);
            currentPart = deptBean.getName();
            curPosition = position;
        }
    }

    /**
     * 病种item点击回调
     * @param position  　位置
     * @param checkBean   病种数据
     */
    @Override
    public void mSicknessItemClick(int position, SicknessData.ListBean checkBean) {
        // Same handling as the search list's listener, so picks from either list merge in
        // mCheckStatus.
        if (checkBean.isCheckStatus()) {
            mCheckStatus.add(checkBean);
        } else {
            for (int i = 0; i < mCheckStatus.size(); i++) {
                if (mCheckStatus.get(i).getId().equals(checkBean.getId())) {
                    mCheckStatus.remove(i);
                }
            }
        }
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
