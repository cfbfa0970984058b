/*
 * Runs a delayed keyword search over one of three lists, chosen by the searchType extra: science
 * articles (1), registration records (2) or referral records (3). Each edit to the box drops any
 * pending MSG_SEARCH and posts a new one 500 ms later. The handler resets the page offset, clears
 * the matching adapter and asks the presenter for the first 20 rows. Load-more moves scienceStart
 * or registerStart on by 20 before asking, and the two receiver callbacks move it back when a page
 * fails or comes back empty. Rows land in the adapter set for the type, and a tap opens that row's
 * detail screen.
 */
package com.mibeto.village.edingdoctor.main.search;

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

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryData;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceCollectListData;
import com.mibeto.village.edingdoctor.data.repositories.SearchRepoitory;
import com.mibeto.village.edingdoctor.main.home.science.ScienceDetailActivity;
import com.mibeto.village.edingdoctor.main.patient.registration.RegistrationDetailActivity;
import com.mibeto.village.edingdoctor.main.patient.registration.RegistrationHistoryListAdapter;
import com.mibeto.village.edingdoctor.main.patient.zhuanzhen.DoctorReferralHistoryDetailActivity;
import com.mibeto.village.edingdoctor.main.patient.zhuanzhen.DoctorReferralHistoryListAdapter;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SoftKeyboardUtil;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SearchActivity extends BaseActivity implements SearchContract.ISearchView,View.OnClickListener {
    private Toolbar mSearchToolbar;
    private EditText mSvSearch;
    private RecyclerView mRvSearchList;
    private ImageView mIvSearchClear;
    private int mSearchType;//1.科普文章 2.检验记录 三.转诊记录
    private SearchContract.ISearchPresenter mPresenter;
    private ScienceArticleSearchListAdapter mScienceAdapter;
    private int scienceStart = 0;//科普文章起始数目
    private RelativeLayout mRlNotSearchData;
    private SmartRefreshLayout mSrlSearch;
    private RegistrationHistoryListAdapter mRegistrationHistoryAdapter;
    private String mClinicId;
    private int registerStart = 0;//起始条数
    private DoctorReferralHistoryListAdapter mReferralHistoryAdapter;
    /**
     * Only message the handler acts on; one pending copy at most, because every text change
     * removes it before posting it again.
     */
    private static final int MSG_SEARCH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        SystemBarUtils.setStatusBarColor(this, true, true);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves 0, which matches no branch in initView, so no adapter is
            // attached and no hint is set.
            mSearchType = intent.getIntExtra("searchType", 0);
            mClinicId = intent.getStringExtra("clinicId");
        }
        setPresenter(new SearchPresenter(SearchRepoitory.getInstance()));
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops a search still waiting in the queue so the handler does not call the presenter
        // after the screen is gone.
        mHandler.removeMessages(MSG_SEARCH);
        super.onDestroy();
    }

    private void initView() {
        mSearchToolbar = findViewById(R.id.search_toolbar);
        toolbarBack(mSearchToolbar);
        mSvSearch = findViewById(R.id.sv_search);
        mRvSearchList = findViewById(R.id.rv_search_list);
        mRvSearchList.setLayoutManager(new LinearLayoutManager(this));
        mScienceAdapter = new ScienceArticleSearchListAdapter();
        mScienceAdapter.setItemClickListener(new ScienceArticleSearchListAdapter.ScienceItemClickListener() {
            @Override
            public void mItemClick(ScienceCollectListData.ListBean item) {
                String articleId = item.getId();
                Intent intent = new Intent(SearchActivity.this, ScienceDetailActivity.class);
                intent.putExtra("articleId", articleId);
                startActivity(intent);
            }
        });
        mRegistrationHistoryAdapter = new RegistrationHistoryListAdapter(1);
        mRegistrationHistoryAdapter.setZhuanzhenHistoryItemClickListener(new RegistrationHistoryListAdapter.IZhuanzhenHistoryItemClickListener() {
            @Override
            public void mZhuanzhenHistoryItemClick(ReferralHistoryData.ListBean referralHistoryData, int i) {
                Intent intent = new Intent(SearchActivity.this, RegistrationDetailActivity.class);
                intent.putExtra("registrationData", referralHistoryData);
                startActivity(intent);
            }
        });
        mReferralHistoryAdapter = new DoctorReferralHistoryListAdapter();
        mReferralHistoryAdapter.setZhuanzhenHistoryItemClickListener(new DoctorReferralHistoryListAdapter.IZhuanzhenHistoryItemClickListener() {
            @Override
            public void mZhuanzhenHistoryItemClick(ReferralHistoryData.ListBean referralHistoryData) {
                Intent intent = new Intent(SearchActivity.this, DoctorReferralHistoryDetailActivity.class);
                intent.putExtra("referralDetail", referralHistoryData);
                startActivity(intent);
            }
        });
        // Only one of the three adapters is shown; the other two are built anyway so the listeners
        // and receivers can use them by type.
        if (mSearchType == 1) {
            mSvSearch.setHint("搜索文章标题");
            mRvSearchList.setAdapter(mScienceAdapter);
        } else if (mSearchType == 3) {
            mSvSearch.setHint("搜索患者姓名、医院名称");
            mRvSearchList.setAdapter(mReferralHistoryAdapter);
        } else if (mSearchType ==2){
            mSvSearch.setHint("搜索患者姓名、医院名称");
            mRvSearchList.setAdapter(mRegistrationHistoryAdapter);
        }
        mIvSearchClear = findViewById(R.id.iv_search_clear);
        mIvSearchClear.setOnClickListener(this);
        // The search key only toggles the keyboard; the query itself is started by the text
        // watcher below.
        mSvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //切换软键盘显示状态
                    SoftKeyboardUtil.showORhideSoftKeyboard(SearchActivity.this);
                }
                // Returning true for every action consumes it, so the editor's default action
                // never runs.
                return true;
            }
        });
        mSvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling the earlier message is what keeps searches delayed: typing "a" then
                // "ab" within 500 ms sends only one search, for "ab".
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }
                // An emptied box clears the list for the current type instead of searching, and
                // the else branch here covers type 3 and any other value.
                if (TextUtils.isEmpty(s)) {
                    mIvSearchClear.setVisibility(View.GONE);
                    mRlNotSearchData.setVisibility(View.GONE);
                    if (mSearchType == 1) {
                        mScienceAdapter.clearArticles();
                        mRlNotSearchData.setVisibility(View.GONE);
                    } else if (mSearchType == 2){
                        mRegistrationHistoryAdapter.clearList();
                        mRlNotSearchData.setVisibility(View.GONE);
                    } else {
                        mReferralHistoryAdapter.clearList();
                        mRlNotSearchData.setVisibility(View.GONE);
                    }
                } else {
                    mIvSearchClear.setVisibility(View.VISIBLE);
                    // The 500 ms delay restarts on each keystroke, so the search runs once typing
                    // pauses.
                    mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
                }
            }
        });
        mRlNotSearchData = findViewById(R.id.rl_not_search_data);
        mSrlSearch = findViewById(R.id.srl_search);
        // Pull-to-refresh is turned off, so onRefresh below runs only if it is enabled again
        // elsewhere.
        mSrlSearch.setEnableRefresh(false);
        // Load-more stays off unless both the referral and science adapters already hold rows; the
        // receivers enable it once a search returns rows.
        if (mReferralHistoryAdapter.getItemCount() > 0 && mScienceAdapter.getItemCount() > 0) {
            mSrlSearch.setEnableLoadMore(true);
        } else {
            mSrlSearch.setEnableLoadMore(false);
        }
        mSrlSearch.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (mSearchType == 1) {
                    // The offset moves before the request; the receiver moves it back by 20 if the
                    // page fails or is empty, e.g. 40 with an empty answer returns to 20, so the
                    // next load-more asks for 40 again.
                    scienceStart = scienceStart + 20;
                    mPresenter.searchScience(mSvSearch.getText().toString(), String.valueOf(scienceStart), "20");
                } else {
                    registerStart = registerStart + 20;
                    String  doctorId = SPUtils.getValue("user", "userId");
                    mPresenter.searchRegistration(mClinicId, doctorId, null, null, null, null, mSvSearch.getText().toString(), registerStart, 20,doctorId);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (mSearchType == 1) {
                    // Starts over from offset 0 and empties the list before asking, so the first
                    // page is not added to old rows.
                    scienceStart = 0;
                    mScienceAdapter.clearArticles();
                    mPresenter.searchScience(mSvSearch.getText().toString(), String.valueOf(scienceStart), "20");
                } else {
                    registerStart = 0;
                    mReferralHistoryAdapter.clearList();
                    mRegistrationHistoryAdapter.clearList();
                    String  doctorId = SPUtils.getValue("user", "userId");
                    mPresenter.searchRegistration(mClinicId, doctorId, null, null, null, null, mSvSearch.getText().toString(), registerStart, 20,doctorId);
                }
            }
        });
    }

    @Override
    public void onSearchScienceReceiver(ScienceCollectListData data, String msg, int errorCode) {
        if (data != null) {
            // A success is shown only while the box still holds text; an answer that arrives after
            // the box was cleared is dropped so the cleared list stays empty.
            if (data.getStatus() == 200 && !TextUtils.isEmpty(mSvSearch.getText())) {
                mScienceAdapter.setArticles(data.getList());
                // The count is taken from the adapter after setting, so the no-data view and
                // load-more depend on everything shown, not just this page.
                if (mScienceAdapter.getItemCount() <= 0) {
                    mSrlSearch.setEnableLoadMore(false);
                    mRlNotSearchData.setVisibility(View.VISIBLE);
                } else {
                    mRlNotSearchData.setVisibility(View.GONE);
                    mSrlSearch.setEnableLoadMore(true);
                    // A later page that came back empty undoes the +20 step from onLoadMore,
                    // keeping the offset at the last page that held rows.
                    if (data.getList().size() <= 0 && scienceStart != 0) {
                        scienceStart = scienceStart - 20;
                    }
                }
            } else if (data.getStatus() != 200 && scienceStart != 0) {
                scienceStart = scienceStart - 20;
            }
        } else {
            // A transport failure (no data) shows the no-data view and the presenter's message as
            // a toast.
            if (scienceStart != 0) {
                scienceStart = scienceStart - 20;
            }
            mRlNotSearchData.setVisibility(View.VISIBLE);
            showToast(msg);
        }
        dismissLoadingPage();
        mSrlSearch.finishRefresh();
        mSrlSearch.finishLoadMore();

    }

    @Override
    public void onSearchRegistrationReceiver(ReferralHistoryData data, String msg, int errorCode) {
        if (data != null) {
            // Same rules as the science receiver, with the adapter picked by type: 2 fills the
            // registration list, any other type fills the referral list.
            if (data.getStatus() == 200 && !TextUtils.isEmpty(mSvSearch.getText())) {
                if (mSearchType == 2) {
                    mRegistrationHistoryAdapter.setList(data.getList());
                    if (mRegistrationHistoryAdapter.getItemCount() <= 0) {
                        mRlNotSearchData.setVisibility(View.VISIBLE);
                        mSrlSearch.setEnableLoadMore(false);
                    } else {
                        mSrlSearch.setEnableLoadMore(true);
                        mRlNotSearchData.setVisibility(View.GONE);
                        // An empty later page rolls registerStart back by 20 so the next load-more
                        // asks for the same offset again.
                        if (data.getList().size() <= 0 && registerStart != 0) {
                            registerStart = registerStart - 20;
                        }
                    }
                } else {
                    mReferralHistoryAdapter.setList(data.getList());
                    if (mReferralHistoryAdapter.getItemCount() <= 0) {
                        mRlNotSearchData.setVisibility(View.VISIBLE);
                        mSrlSearch.setEnableLoadMore(false);
                    } else {
                        mSrlSearch.setEnableLoadMore(true);
                        mRlNotSearchData.setVisibility(View.GONE);
                        if (data.getList().size() <= 0 && registerStart != 0) {
                            registerStart = registerStart - 20;
                        }
                    }
                }
            } else if (data.getStatus() != 200 && registerStart != 0) {
                registerStart = registerStart - 20;
            }
        } else {
            if (registerStart != 0) {
                registerStart = registerStart - 20;
            }
            mRlNotSearchData.setVisibility(View.VISIBLE);
        }
        // Runs on every outcome so the loading page and both refresh indicators always stop.
        dismissLoadingPage();
        mSrlSearch.finishRefresh();
        mSrlSearch.finishLoadMore();
    }


    @Override
    public void setPresenter(SearchContract.ISearchPresenter presenter) {
        mPresenter = presenter;
        // The presenter keeps this view and hands it to the source as its lifecycle owner, so it
        // must be attached before any search.
        mPresenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear:
                // Setting empty text fires the watcher, which already clears the list and hides
                // the clear icon; the lines below then close the keyboard.
                mSvSearch.setText("");
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }
                mRlNotSearchData.setVisibility(View.GONE);
                SoftKeyboardUtil.showORhideSoftKeyboard(this);
                break;
        }
    }

    /**
     * Runs on the main thread, so the delayed search reads the box and touches the adapters on the
     * UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH://搜索
                    // Each type starts a new first page: the offset goes back to 0 and the adapter
                    // is cleared before the request.
                    if (mSearchType == 1) {
                        //科普
                        scienceStart = 0;
                        mScienceAdapter.clearArticles();
                        mPresenter.searchScience(mSvSearch.getText().toString(), String.valueOf(scienceStart), "20");
                    } else if (mSearchType == 2) {
                        //检验记录
                        registerStart = 0;
                        mRegistrationHistoryAdapter.clearList();
                        // The stored user id is passed both in the slot after clinicId and as the
                        // last argument.
                        String  doctorId = SPUtils.getValue("user", "userId");
                        mPresenter.searchRegistration(mClinicId, doctorId, null, null, null, null, mSvSearch.getText().toString(), registerStart, 20,doctorId);
                    } else if (mSearchType == 3) {
                        registerStart = 0;
                        mReferralHistoryAdapter.clearList();
                        String  doctorId = SPUtils.getValue("user", "userId");
                        mPresenter.searchRegistration(mClinicId, doctorId, null, null, null, null, mSvSearch.getText().toString(), registerStart, 20,doctorId);
                    }
                    break;
            }
        }
    };

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
