/*
 * Fetches a user's collected science articles page by page for an attached view: getArticleList
 * hands the request to the data source and relays success or failure straight to the view's
 * onSuccess or onFail.
 */
package com.mibeto.village.edingdoctor.main.mine.collect;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceCollectListData;
import com.mibeto.village.edingdoctor.main.home.science.ScienceContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class ScienceCollectListPresenter implements ScienceContract.IScienceCollectListPresenter {

    private ScienceContract.IScienceCollectListView mView;
    private ScienceContract.IScienceSource mSource;

    public ScienceCollectListPresenter(ScienceContract.IScienceSource source) {
        this.mSource = source;
    }

    @Override
    public void getArticleList(String userId, String pageNum, String pageSize) {
        // The attached view is cast to LifecycleProvider, so attachView must have been called with
        // a view that also implements it before this request is made.
        mSource.getCollectListData((LifecycleProvider) mView, userId, pageNum, pageSize, new IBaseCallBack<ScienceCollectListData>() {
            @Override
            public void onSuccess(ScienceCollectListData data) {
                mView.onSuccess(data);
            }

            @Override
            public void onFail(String message, int code) {
                mView.onFail(message, code);
            }
        });

    }

    @Override
    public void attachView(ScienceContract.IScienceCollectListView iScienceCollectListView) {
        this.mView = iScienceCollectListView;
    }

    @Override
    public void detachView(ScienceContract.IScienceCollectListView iScienceCollectListView) {
        mView = null;
    }

}
