/*
 * Sends a login request through an ILoginSource and passes the reply to the attached login view
 * unchanged. The view given to attachView is cast to LifecycleProvider for the request, so it must
 * be attached before login is called.
 */
package com.mibeto.village.edingdoctor.main.mine.login;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.login.LoginUser;
import com.mibeto.village.edingdoctor.data.network.request.LoginUserBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public class LoginPresenter implements LoginContract.ILoginPresenter {

    private LoginContract.ILoginSource mSource;
    private LoginContract.ILoginView mView;

    public LoginPresenter(LoginContract.ILoginSource source) {
        mSource = source;
    }

    @Override
    public void login(LoginUserBody body) {
        // Status and message are relayed without interpretation; LoginActivity decides what each
        // status means.
        mSource.login((LifecycleProvider) mView, body, new IBaseCallBack<LoginUser>() {
            @Override
            public void onSuccess(LoginUser data) {
                mView.onSuccess(data);
            }

            @Override
            public void onFail(String message, int status) {
                mView.onFail(message, status);
            }
        });
    }



    @Override
    public void attachView(LoginContract.ILoginView view) {
        mView = view;
    }

    @Override
    public void detachView(LoginContract.ILoginView view) {
        // Clears the view whatever argument is passed.
        mView = null;
    }
}
