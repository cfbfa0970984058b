/*
 * Forwards a password change request from the attached view to the data source and relays the
 * result unchanged to the view's onSuccess or onFail. The view must be attached through attachView
 * before updatePassword is called and must stay attached until the callback runs.
 */
package com.mibeto.village.edingdoctor.main.mine.setting.update;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.login.LoginUser;
import com.mibeto.village.edingdoctor.data.network.request.UpdatePasswordBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public class UpdatePasswordPresenter implements UpdateContract.IUpdatePasswordPresenter {

    private UpdateContract.IUpdatePasswordView mView;
    private UpdateContract.IUpdatePasswordSource mSource;

    public UpdatePasswordPresenter(UpdateContract.IUpdatePasswordSource source) {
        mSource = source;
    }

    @Override
    public void updatePassword(UpdatePasswordBody body, String userId) {
        // The cast requires the attached view to implement LifecycleProvider, which the source
        // receives as the lifecycle for this request.
        mSource.updatePassword((LifecycleProvider) mView, body, userId, new IBaseCallBack<LoginUser>() {
            @Override
            public void onSuccess(LoginUser data) {
                mView.onSuccess(data);
            }

            @Override
            public void onFail(String info, int code) {
                mView.onFail(info, code);
            }
        });
    }

    @Override
    public void attachView(UpdateContract.IUpdatePasswordView view) {
        mView = view;
    }

    @Override
    public void detachView(UpdateContract.IUpdatePasswordView view) {
        mView = null;
    }
}
