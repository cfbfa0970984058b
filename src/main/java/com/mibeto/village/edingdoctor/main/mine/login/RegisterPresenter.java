/*
 * Presenter for the registration screen that forwards register and get-code requests to the login
 * source and routes each callback back to the attached view. The view is cast to LifecycleProvider
 * for every request, so the object passed to attachView must also be one. attachView must run
 * before either request.
 */
package com.mibeto.village.edingdoctor.main.mine.login;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.login.CodeData;
import com.mibeto.village.edingdoctor.data.entity.login.RegisterUser;
import com.mibeto.village.edingdoctor.data.network.request.RegisterUserBody;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * @Description 注册的p成器
 */
public class RegisterPresenter implements LoginContract.IRegisterPresenter{

    private LoginContract.ILoginSource mSource;
    private LoginContract.IRegisterView mView;

    public RegisterPresenter(LoginContract.ILoginSource source) {
        mSource = source;
    }

    @Override
    public void register(RegisterUserBody body) {
        // Success and failure map one to one onto the view's onSuccess and onFail, with the
        // message and code unchanged.
        mSource.register((LifecycleProvider) mView, body, new IBaseCallBack<RegisterUser>() {
            @Override
            public void onSuccess(RegisterUser registerUser) {
                mView.onSuccess(registerUser);
            }

            @Override
            public void onFail(String msg, int msgCode) {
                mView.onFail(msg,msgCode);
            }
        });
    }

    @Override
    public void getRegisterVerify(String phoneNumber) {
        // The fixed type string marks this as a registration code request. Both outcomes go
        // through verifyResult, with null data on failure and a null error on success.
        mSource.getVerify((LifecycleProvider) mView, phoneNumber, "registerVillagDoctor",
                new IBaseCallBack<CodeData>() {
                    @Override
                    public void onSuccess(CodeData codeData) {
                        mView.verifyResult(codeData, null);
                    }

                    @Override
                    public void onFail(String msg, int msgCode) {
                        mView.verifyResult(null, msg);
                    }
                });
    }

    @Override
    public void attachView(LoginContract.IRegisterView view) {
        mView = view;
    }

    @Override
    public void detachView(LoginContract.IRegisterView view) {
        // The argument is not compared with the current view, so any call clears it.
        this.mView = null;
    }
}
