/*
 * Sends a new follow-up body to the source and relays the result to the attached view through
 * onSuccess or onFail. The view must be attached before newFollow is called. It is cast to
 * LifecycleProvider for the request, and both callbacks go to it, so it must still be attached
 * when the reply arrives.
 */
package com.mibeto.village.edingdoctor.main.home.follow;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.NewFollowBody;
import com.mibeto.village.edingdoctor.main.home.HomeContract;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Function: 新建随访presenter
 */

public class NewFollowPresenter implements HomeContract.INewFollowPresenter{

    private HomeContract.INewFollowView mView;
    private HomeContract.IHomeSource mSource;

    public NewFollowPresenter(HomeContract.IHomeSource source) {
        this.mSource = source;
    }

    @Override
    public void newFollow(NewFollowBody newFollowData,String token) {
        // The view must implement LifecycleProvider, or the cast throws before the request is
        // made. The token argument is forwarded to the source unchanged.
        mSource.newFollow((LifecycleProvider) mView, newFollowData, token, new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult data) {
                mView.onSuccess(data);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onFail(msg,code);
            }
        });
    }

    @Override
    public void attachView(HomeContract.INewFollowView view) {
        this.mView = view;
    }

    @Override
    public void detachView(HomeContract.INewFollowView view) {
        // The argument is ignored: any call clears the attached view.
        this.mView = null;
    }
}
