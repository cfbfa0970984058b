/*
 * Forwards the personal center's profile and authentication status requests from the attached
 * IMineView to an IMineDataSource, and hands each answer back in one view call. Success passes the
 * result with a null message and code 0. Failure passes a null result with the source's message
 * and code. attachView must come first, because the view is both cast to LifecycleProvider for the
 * source and called back directly; detachView clears it.
 */
package com.mibeto.village.edingdoctor.main.mine;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.UserData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.trello.rxlifecycle2.LifecycleProvider;

public class MineBodyPresenter implements MineContract.IMinePresenter {

    private MineContract.IMineDataSource mSource;
    private MineContract.IMineView mView;

    public MineBodyPresenter(MineContract.IMineDataSource source){
        mSource = source;
    }

    @Override
    public void getMineData(String userId) {
        // The cast needs the attached view to implement LifecycleProvider, or it throws before any
        // request starts.
        mSource.getMineDataServer((LifecycleProvider) mView, userId, new IBaseCallBack<UserData>() {
            @Override
            public void onSuccess(UserData result) {
                mView.onMineReceiveData(result, null, 0);
            }

            @Override
            public void onFail(String message, int code) {
                mView.onMineReceiveData(null, message, code);
            }
        });
    }

    @Override
    public void getAuthenticationStatus(String userId, String userTokenId) {
        mSource.getAuthenticationStatus((LifecycleProvider) mView, userId, userTokenId, new IBaseCallBack<AuthenticationStatusData>() {
            @Override
            public void onSuccess(AuthenticationStatusData result) {
                mView.onAuthenticationStatusReceiver(result, null, 0);
            }

            @Override
            public void onFail(String message, int code) {
                mView.onAuthenticationStatusReceiver(null, message, code);
            }
        });
    }

    @Override
    public void attachView(MineContract.IMineView view) {
        this.mView = view;
    }

    @Override
    public void detachView(MineContract.IMineView view) {
        this.mView = null;
    }
}
