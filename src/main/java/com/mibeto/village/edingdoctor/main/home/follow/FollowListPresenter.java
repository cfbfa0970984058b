/*
 * Passes a follow-list page request to the source and relays the source's reply to the attached
 * view. The view must be attached before getFollowList is called. It is cast to LifecycleProvider
 * for the request, and it receives both callbacks, so it must still be attached when the reply
 * arrives.
 */
package com.mibeto.village.edingdoctor.main.home.follow;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.patient.FollowListData;
import com.mibeto.village.edingdoctor.main.home.HomeContract;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Function: 随访列表presenter
 */

public class FollowListPresenter implements HomeContract.IFollowListPresenter {
    private HomeContract.IFollowListView mView;
    private HomeContract.IHomeSource mSource;

    public FollowListPresenter(HomeContract.IHomeSource source) {
        this.mSource = source;
    }

    @Override
    public void getFollowList(String userId, int page, int pageSize, String token) {
        // The cast requires the attached view to implement LifecycleProvider. If it does not, the
        // call throws ClassCastException before any request is made.
        mSource.getFollowList((LifecycleProvider) mView, userId, page, pageSize, token, new IBaseCallBack<FollowListData>() {
            @Override
            public void onSuccess(FollowListData data) {
                mView.onSuccess(data);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onFail(msg, code);
            }
        });
    }

    @Override
    public void attachView(HomeContract.IFollowListView view) {
        this.mView = view;
    }

    @Override
    public void detachView(HomeContract.IFollowListView view) {
        // The argument is ignored: any call clears the attached view.
        this.mView = null;
    }
}
