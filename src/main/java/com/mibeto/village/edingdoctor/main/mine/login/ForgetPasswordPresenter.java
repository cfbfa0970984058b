/*
 * Forwards the forget-password screen's two requests to an ILoginSource and relays each callback
 * to the attached view. The view passed to attachView also serves as the LifecycleProvider for
 * each request, so attachView must come before either request.
 */
package com.mibeto.village.edingdoctor.main.mine.login;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.login.CodeData;
import com.mibeto.village.edingdoctor.data.entity.login.LoginUser;
import com.mibeto.village.edingdoctor.data.network.request.ForgetPasswordBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public class ForgetPasswordPresenter implements LoginContract.IForgetPasswordPresenter{

    private LoginContract.ILoginSource mSource;
    private LoginContract.IForgetPasswordView mView;

    public ForgetPasswordPresenter(LoginContract.ILoginSource source){
        mSource = source;
    }
    @Override
    public void forgetPassword(ForgetPasswordBody body) {
        // The cast throws ClassCastException if the attached view is not a LifecycleProvider.
        mSource.forgetPassword((LifecycleProvider) mView, body, new IBaseCallBack<LoginUser>() {
            @Override
            public void onSuccess(LoginUser data) {
                mView.onSuccess(data);
            }

            @Override
            public void onFail(String message, int status) {
                mView.onFail(message,status);
            }
        });
    }

    @Override
    public void getForgetPasswordVerify(String phoneNumber) {
        // Both outcomes go to verifyResult: success passes the CodeData with a null message, and
        // failure passes null data with the message and drops the status.
        mSource.getVerify((LifecycleProvider) mView, phoneNumber, "forgetVillagDoctor", new IBaseCallBack<CodeData>() {
            @Override
            public void onSuccess(CodeData data) {
                mView.verifyResult(data,null);
            }

            @Override
            public void onFail(String message, int status) {
                mView.verifyResult(null,message);
            }
        });
    }

    @Override
    public void attachView(LoginContract.IForgetPasswordView view) {
        mView = view;
    }

    @Override
    public void detachView(LoginContract.IForgetPasswordView view) {
        // Clears the view whatever argument is passed.
        mView =null;
    }
}
