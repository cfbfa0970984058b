/*
 * Shows the logged-in user's collected science articles in a list with pull-to-refresh and
 * load-more. Pages of 20 are fetched through the collect-list presenter, using the stored userId
 * and a string offset. Refresh, reload and a return from the detail screen with result 160 reset
 * the offset to 0 and clear the adapter before fetching. Load-more adds 20 to the offset first,
 * and onFail undoes that step. onSuccess appends the page, shows or hides the empty-data view, and
 * stops both indicators.
 */
package com.mibeto.village.edingdoctor.main.mine.collect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceCollectListData;
import com.mibeto.village.edingdoctor.data.repositories.ScienceRepository;
import com.mibeto.village.edingdoctor.main.home.science.ScienceContract;
import com.mibeto.village.edingdoctor.main.home.science.ScienceDetailActivity;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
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

public class CollectActivity extends BaseActivity implements ScienceContract.IScienceCollectListView {

    private Toolbar mCollectToolbar;

    private RelativeLayout mRlCollectNotData;
    private ScienceContract.IScienceCollectListPresenter mPresenter;
    private ScienceArticleCollectListAdapter mAdapter;
    /**
     * Start index of the page last requested, always a multiple of 20 and sent as a string; after
     * two load-mores it is 40.
     */
    private int offset = 0;
    private String userId;
    /**
     * Tells onSuccess whether an empty page means there are no collections at all (first load or
     * refresh) or just the end of the list (load-more). onFail uses it to decide whether to roll
     * back the offset.
     */
    private boolean isLoadMore = false;
    private SmartRefreshLayout mSrlCollect;
    private RecyclerView mRvCollect;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        // The loading page stays up until the first onSuccess or onFail dismisses it.
        showLoadingPage(2);
        // The presenter must be attached before initView, because initView requests the first page
        // straight away.
        setPresenter(new ScienceCollectListPresenter(ScienceRepository.getInstance()));
        initView();
        SystemBarUtils.setStatusBarColor(this, true, true);
    }

    private void initView() {
        mCollectToolbar = findViewById(R.id.collect_toolbar);
        toolbarBack(mCollectToolbar);
        mRlCollectNotData = findViewById(R.id.rl_collect_not_data);
        mSrlCollect = findViewById(R.id.srl_collect);
        mRvCollect = findViewById(R.id.rv_collect);
        mRvCollect.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ScienceArticleCollectListAdapter();
        mRvCollect.setAdapter(mAdapter);
        userId = SPUtils.getValue("user", "userId");
        mPresenter.getArticleList(userId, String.valueOf(offset), "20");
        mAdapter.setItemClickListener(new ScienceArticleCollectListAdapter.ScienceItemClickListener() {
            @Override
            public void mItemClick(ScienceCollectListData.ListBean article) {
                Intent intent = new Intent(CollectActivity.this, ScienceDetailActivity.class);
                intent.putExtra("articleId", article.getId());
                // Request code 159 is matched in onActivityResult, where a result code of 160
                // triggers a full reload.
                startActivityForResult(intent, 159);
            }
        });
        mSrlCollect.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The offset is advanced before the request is sent; if the request fails, onFail
                // steps it back.
                if (SystemFacade.isOnInternet(CollectActivity.this)) {
                    isLoadMore = true;
                    offset = offset + 20;
                    mPresenter.getArticleList(userId, String.valueOf(offset), "20");
                } else {
                    // When offline, the load-more indicator is stopped and an error page is shown;
                    // its reload restarts from offset 0 with an empty adapter.
                    showLoadingPage(2);
                    mSrlCollect.finishLoadMore();
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            offset = 0;
                            mAdapter.clearArticles();
                            mPresenter.getArticleList(userId, String.valueOf(offset), "20");
                        }
                    });
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (SystemFacade.isOnInternet(CollectActivity.this)) {
                    isLoadMore = false;
                    offset = 0;
                    // setArticles appends, so the adapter is cleared first; the refreshed first
                    // page then replaces the old rows instead of following them.
                    mAdapter.clearArticles();
                    mPresenter.getArticleList(userId, String.valueOf(offset), "20");
                } else {
                    showLoadingPage(2);
                    mSrlCollect.finishRefresh();
                    onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            offset = 0;
                            mAdapter.clearArticles();
                            mPresenter.getArticleList(userId, String.valueOf(offset), "20");
                        }
                    });
                }
            }
        });

    }

    /**
     * Called by the netbus library on network changes; only a change to NetType.NONE is acted on,
     * by showing the error page with a reload that restarts from the first page.
     */
    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType type) {
        if (type == NetType.NONE) {
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    offset = 0;
                    mAdapter.clearArticles();
                    mPresenter.getArticleList(userId, String.valueOf(offset), "20");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's result code 160 causes a reload; any other return keeps the
        // current list and offset.
        if (requestCode == 159 && resultCode == 160) {
            mAdapter.clearArticles();
            offset = 0;
            mPresenter.getArticleList(userId, String.valueOf(offset), "20");
        }
    }

    @Override
    public void onSuccess(ScienceCollectListData data) {
        if (data != null) {
            // An empty page after load-more keeps the existing rows and hides the empty view. An
            // empty first page or refresh shows the empty view instead.
            if (data.getList().size() > 0) {
                dismissLoadingPage();
                if (!isLoadMore) {
                    mRlCollectNotData.setVisibility(View.GONE);
                }
            } else {
                if (isLoadMore) {
                    mRlCollectNotData.setVisibility(View.GONE);
                } else {
                    mRlCollectNotData.setVisibility(View.VISIBLE);

                }
            }
            mAdapter.setArticles(data.getList());
            dismissLoadingPage();
            mSrlCollect.finishLoadMore();
            mSrlCollect.finishRefresh();
        }
        // Reset after every response, including a null one, so the next response is treated as a
        // first load unless onLoadMore sets the flag again.
        isLoadMore = false;
    }

    @Override
    public void onFail(String message, int logCode) {
        // 401 sends the user to login and closes this screen. Other codes show the message, step
        // back a failed load-more offset and close the loading page and the indicators.
        if (logCode == 401) {
            Intent intent = new Intent(this, LoginActivity.class);
            showToast(message);
            startActivity(intent);
            finish();
        } else {
            if (isLoadMore) {
                // Undoes the advance made in onLoadMore: a failed request for offset 40 returns it
                // to 20, so the next load-more asks for 40 again.
                offset = offset - 20;
                isLoadMore = false;
            }
            showToast(message);
            dismissLoadingPage();
            mSrlCollect.finishLoadMore();
            mSrlCollect.finishRefresh();
        }
    }

    @Override
    public void setPresenter(ScienceContract.IScienceCollectListPresenter presenter) {
        // attachView gives the presenter this view so it can call onSuccess and onFail.
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
