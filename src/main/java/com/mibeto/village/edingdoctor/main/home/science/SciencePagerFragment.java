/*
 * Shows one category's articles as a list with pull-to-refresh and load-more in pages of 20. The
 * category id comes from the "categoryId" argument. The presenter is created in onViewCreated and
 * the first page is requested in initView. start holds the offset of the last requested page:
 * load-more advances it by 20 before requesting, and a failed or empty page rolls it back. While
 * the fragment is started, network change events show an error page whose reload begins again from
 * offset 0. Tapping a row opens ScienceDetailActivity with the article id.
 */
package com.mibeto.village.edingdoctor.main.home.science;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseFragment;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleList;
import com.mibeto.village.edingdoctor.data.repositories.ScienceRepository;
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

public class SciencePagerFragment extends BaseFragment implements ScienceContract.IScienceArticleListView {


    private ScienceArticleListAdapter mAdapter;
    private String mId;
    /**
     * Offset of the most recently requested page, kept as a multiple of 20 and never below 0.
     */
    private int start = 0;
    private ScienceContract.IScienceArticleListPresenter mPresenter;
    private RecyclerView mRvScienceList;
    private SmartRefreshLayout mSrlScience;

    private RelativeLayout mRlScienceNotData;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_science_pager;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loading page stays up until onSuccess or onFail dismisses it.
        showLoadingPage(2);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mId = arguments.getString("categoryId");
        }
        // Must come before initView, which calls mPresenter.getArticleList straight away.
        setPresenter(new ScienceArticleListPresenter(ScienceRepository.getInstance()));
        initView(view);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Network events reach this fragment only between onStart and onStop.
        NetStatusBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetStatusBus.getInstance().unregister(this);
    }

    /**
     * 监听网络变化
     *
     * @param netType 网络类型
     */
    @NetSubscribe(mode = Mode.NONE)
    public void doSometing(NetType netType) {
        // netType is ignored; every delivered event shows the error page.
        showError();
    }

    private void showError() {
        onError("网络连接错误",
                new LoadingPage.OnReloadListener() {
                    @Override
                    public void reload() {
                        // Resets the offset and clears the rows before refetching, because
                        // setArticles appends and would otherwise add page 0 after the old rows.
                        start = 0;
                        mAdapter.clearArticles();
                        mPresenter.getArticleList(mId, start, 20);
                    }
                });
    }

    private void initView(@NonNull View view) {
        mRvScienceList = view.findViewById(R.id.rv_science_list);
        mSrlScience = view.findViewById(R.id.srl_science);
        mRlScienceNotData = view.findViewById(R.id.rl_science_not_data);
        mRvScienceList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ScienceArticleListAdapter();
        mRvScienceList.setAdapter(mAdapter);
        // The first page is requested with offset 0, matching start's initial value.
        mPresenter.getArticleList(mId, 0, 20);
        mSrlScience.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The connectivity check comes before the offset is advanced, so an offline
                // attempt leaves start unchanged.
                if (SystemFacade.isOnInternet(getContext())) {
                    // e.g. after the first page start goes from 0 to 20 and rows 20–39 are
                    // requested.
                    start = start + 20;
                    mPresenter.getArticleList(mId, start, 20);
                } else {
                    showError();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (SystemFacade.isOnInternet(getContext())) {
                    start = 0;
                    // Clearing is needed because the adapter appends; the new first page then
                    // replaces everything on screen.
                    mAdapter.clearArticles();
                    mPresenter.getArticleList(mId, start, 20);
                } else {
                    showError();
                }

            }
        });
        mAdapter.setItemClickListener(new ScienceArticleListAdapter.ScienceItemClickListener() {
            @Override
            public void mItemClick(ScienceArticleList.ListBean item) {
                String id = item.getId();
                // Fixed analytics event id sent on every row tap before the detail screen opens.
                MobclickAgent.onEvent(getContext(), "044");
                Intent intent = new Intent(getContext(), ScienceDetailActivity.class);
                intent.putExtra("articleId", id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setPresenter(ScienceContract.IScienceArticleListPresenter iScienceArticleListPresenter) {
        this.mPresenter = iScienceArticleListPresenter;
        // The presenter keeps this fragment as its view, and its callbacks call back into
        // onSuccess and onFail.
        this.mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return getActivity();
    }

    @Override
    public void onSuccess(ScienceArticleList articleList) {

        // A null response skips the list update but still ends the refresh and load-more
        // animations below.
        if (articleList != null) {
            mAdapter.setArticles(articleList.getList());
            // A page shorter than 20 counts as the last one, e.g. 13 items turn load-more off; a
            // full page turns it back on.
            if (articleList.getList().size() < 20) {
                mSrlScience.setNoMoreData(true);
            } else {
                mSrlScience.setNoMoreData(false);
            }

            // The empty-state view shows only when the whole list is empty, not just the latest
            // page.
            if (mAdapter.getListSize() <= 0) {
                mRlScienceNotData.setVisibility(View.VISIBLE);
            } else {
                if (articleList.getList().size() <= 0) {
                    // An empty page after existing rows rolls the offset back, e.g. start 40
                    // returns to 20, so the next load-more asks for offset 40 again.
                    start = start - 20;
                }
                mRlScienceNotData.setVisibility(View.GONE);
            }
        }
        // Both are finished whichever gesture triggered the request, since one response handler
        // serves refresh and load-more.
        mSrlScience.finishRefresh();
        mSrlScience.finishLoadMore();
        dismissLoadingPage();
    }

    @Override
    public void onFail(String errMsg) {
        // The rollback applies only from 20 upward, so a failed first page keeps start at 0, and a
        // failed load-more at 20 returns to 0.
        if (start >= 20) {
            start = start - 20;
        }
        mSrlScience.finishRefresh();
        mSrlScience.finishLoadMore();
        dismissLoadingPage();
    }
}
