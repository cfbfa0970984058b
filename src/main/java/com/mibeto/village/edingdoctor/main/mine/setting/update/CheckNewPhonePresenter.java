/*
 * Bridges the new-phone screen and the data source. Each presenter method forwards its arguments
 * to the matching IUpdatePasswordSource call, passing the attached view cast to LifecycleProvider,
 * and turns the callback into a view method. For the code request and the registration check,
 * success and failure are folded into one view call, with null standing for the half that is
 * absent.
 */
package com.mibeto.village.edingdoctor.main.mine.setting.update;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.login.CodeData;
import com.mibeto.village.edingdoctor.data.entity.login.LoginUser;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.CheckNewPhoneBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public class CheckNewPhonePresenter implements UpdateContract.ICheckNewPhonePresenter {

    private UpdateContract.IUpdatePasswordSource mSource;
    private UpdateContract.ICheckNewPhoneView mView;

    public CheckNewPhonePresenter(UpdateContract.IUpdatePasswordSource source) {
        mSource = source;
    }

    @Override
    public void checkNewPhone(CheckNewPhoneBody checkNewPhoneBody, String userId) {
        // attachView must run before any request, and the attached view must also implement
        // LifecycleProvider, or the cast throws ClassCastException.
        mSource.checkNewPhone((LifecycleProvider) mView, checkNewPhoneBody, userId, new IBaseCallBack<LoginUser>() {
            @Override
            public void onSuccess(LoginUser loginUser) {
                mView.onSuccess(loginUser);
            }

            @Override
            public void onFail(String message, int code) {
                mView.onFail(message, code);
            }
        });
    }

    @Override
    public void getUpdatePhoneVerify(String phone, String tag) {
        mSource.getUpdatePhoneCode((LifecycleProvider) mView, phone, tag, new IBaseCallBack<CodeData>() {
            @Override
            public void onSuccess(CodeData codeData) {
                // Success passes a null message and failure passes a null CodeData; the view tells
                // the two apart by whether codeData is null.
                mView.codeReceive(codeData, null);
            }

            @Override
            public void onFail(String message, int code) {
                mView.codeReceive(null, message);
            }
        });
    }

    @Override
    public void checkPhoneIsRegister(String phone, String userId) {
        mSource.checkPhoneIsRegister((LifecycleProvider) mView, phone, userId, new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult result) {
                // Success reports code 0; the view distinguishes the outcomes by whether result is
                // null, not by the code.
                mView.checkPhoneIsRegister(result, null, 0);
            }

            @Override
            public void onFail(String message, int code) {
                mView.checkPhoneIsRegister(null, message, code);
            }
        });
    }

    @Override
    public void attachView(UpdateContract.ICheckNewPhoneView view) {
        mView = view;
    }

    @Override
    public void detachView(UpdateContract.ICheckNewPhoneView view) {
        // Clears the view reference whichever view is passed in.
        mView = null;
    }
}
