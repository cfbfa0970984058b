/*
 * Fetches one page of articles for a category and hands it to the attached list view.
 * getArticleList passes the view as the lifecycle provider, then routes success to onSuccess and
 * failure to onFail, dropping the error code.
 */
package com.mibeto.village.edingdoctor.main.home.science;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleList;
import com.mibeto.village.edingdoctor.data.repositories.ScienceRepository;
import com.trello.rxlifecycle2.LifecycleProvider;

public class ScienceArticleListPresenter implements ScienceContract.IScienceArticleListPresenter {

    private ScienceContract.IScienceSource mSource;
    private ScienceContract.IScienceArticleListView mView;

    /**
     * Takes the concrete repository but stores it through the source interface, so only the
     * contract methods are used.
     */
    public ScienceArticleListPresenter(ScienceRepository source) {
        mSource = source;
    }


    @Override
    public void getArticleList(String id, int start, int pageSize) {
        // start and pageSize pass through unchanged; the caller keeps the paging offset and
        // adjusts it on empty or failed pages.
        mSource.getArticleListServer((LifecycleProvider) mView, id, start, pageSize,
                new IBaseCallBack<ScienceArticleList>() {
                    @Override
                    public void onSuccess(ScienceArticleList articleList) {
                        mView.onSuccess(articleList);
                    }

                    @Override
                    public void onFail(String errMsg, int errorCode) {
                        mView.onFail(errMsg);

                    }
                });
    }

    @Override
    public void attachView(ScienceContract.IScienceArticleListView iScienceArticleListView) {
        this.mView = iScienceArticleListView;
    }

    @Override
    public void detachView(ScienceContract.IScienceArticleListView iScienceArticleListView) {
        this.mView = null;
    }
}
