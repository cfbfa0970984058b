/*
 * Fetches authentication status through the data source and always reports to the attached view
 * through onAuthenticationStatusReceiver, passing either the data or the failure message and
 * status.
 */
package com.mibeto.village.edingdoctor.main.mine.authentication;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 获取认证状态Presenter
 */
public class AuthenticationFailPresenter implements AuthenticationContract.IAuthenticationFailPresenter {
    private AuthenticationContract.IAuthenticationSource mSource;
    private AuthenticationContract.IAuthenticationFailView mView;

    public AuthenticationFailPresenter(AuthenticationContract.IAuthenticationSource source) {
        mSource = source;
    }
    @Override
    public void getAuthenticationStatus(String user, String doctor) {
        // attachView must run first, and the view must also be a LifecycleProvider or this cast
        // throws.
        mSource.getAuthenticationStatus((LifecycleProvider) mView, user, doctor, new IBaseCallBack<AuthenticationStatusData>() {
            @Override
            public void onSuccess(AuthenticationStatusData data) {
                // Success passes a null message and status 0, so the view tells the two outcomes
                // apart by whether the data is null.
                mView.onAuthenticationStatusReceiver(data, null, 0);
            }

            @Override
            public void onFail(String msg, int status) {
                mView.onAuthenticationStatusReceiver(null, msg, status);
            }
        });
    }

    @Override
    public void attachView(AuthenticationContract.IAuthenticationFailView view) {
        mView = view;
    }

    @Override
    public void detachView(AuthenticationContract.IAuthenticationFailView view) {
        // Clears the view whatever argument is given.
        mView = null;
    }
}
