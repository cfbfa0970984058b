/*
 * Loads the science tab list and forwards it to the attached tab view, success to onSuccess and
 * failure to onFail with only the message. Unlike the other presenters here it builds its own
 * repository instead of receiving a source.
 */
package com.mibeto.village.edingdoctor.main.home.science;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceTab;
import com.mibeto.village.edingdoctor.data.repositories.ScienceRepository;
import com.trello.rxlifecycle2.LifecycleProvider;

public class ScienceTabPresenter implements ScienceContract.IScienceTabPresenter {

    private ScienceContract.IScienceTabView mView;
    private ScienceContract.IScienceSource mSource;

    public ScienceTabPresenter() {
        // Creates a fresh repository with new, whereas the list fragment obtains one through
        // ScienceRepository.getInstance.
        mSource = new ScienceRepository();
    }



    @Override
    public void getScienceTab() {
        // The attached view is cast to LifecycleProvider, so attachView must run first and the
        // view must implement that interface.
        mSource.getScienceTabServer((LifecycleProvider) mView, new IBaseCallBack<ScienceTab>() {
            @Override
            public void onSuccess(ScienceTab scienceTab) {
                mView.onSuccess(scienceTab);
            }

            @Override
            public void onFail(String errMsg, int errorCode) {
                mView.onFail(errMsg);
            }
        });
    }

    @Override
    public void attachView(ScienceContract.IScienceTabView iScienceTabView) {
        this.mView = iScienceTabView;
    }

    @Override
    public void detachView(ScienceContract.IScienceTabView iScienceTabView) {
        this.mView = null;
    }
}
