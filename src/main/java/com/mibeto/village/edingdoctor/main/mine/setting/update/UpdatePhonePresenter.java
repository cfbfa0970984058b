/*
 * Sends an old-phone update request and asks for a verification code, both through the same source
 * interface that the password presenter uses. Results of updateOldPhone go to separate success and
 * failure callbacks on the view. Code requests put both outcomes into a single codeReceive call.
 * The view must be attached before either request and stay attached until its callback runs.
 */
package com.mibeto.village.edingdoctor.main.mine.setting.update;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.UpdateOldPhoneData;
import com.mibeto.village.edingdoctor.data.entity.login.CodeData;
import com.mibeto.village.edingdoctor.data.network.request.UpdatePhoneBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public class UpdatePhonePresenter implements UpdateContract.IUpdateOldPhonePresenter {
    private UpdateContract.IUpdateOldPhoneView mView;
    private UpdateContract.IUpdatePasswordSource mSource;

    public UpdatePhonePresenter(UpdateContract.IUpdatePasswordSource source) {
        mSource = source;
    }

    @Override
    public void updateOldPhone(UpdatePhoneBody body, String userId) {
        // As in the password presenter, mView is cast to LifecycleProvider, so the attached view
        // must implement it.
        mSource.updateOldPhone((LifecycleProvider) mView, body, userId, new IBaseCallBack<UpdateOldPhoneData>() {
            @Override
            public void onSuccess(UpdateOldPhoneData data) {
                mView.onSuccess(data);
            }

            @Override
            public void onFail(String info, int code) {
                mView.onFail(info, code);
            }
        });
    }

    @Override
    public void getUpdatePhoneVerify(String mobileId, String action) {
        mSource.getUpdatePhoneCode((LifecycleProvider) mView, mobileId, action, new IBaseCallBack<CodeData>() {
            @Override
            public void onSuccess(CodeData data) {
                // On success codeReceive gets the data and a null message. On failure it gets null
                // data and the message, and the failure code is dropped. The view can therefore
                // only tell the two cases apart by which argument is null.
                mView.codeReceive(data, null);
            }

            @Override
            public void onFail(String info, int code) {
                mView.codeReceive(null, info);
            }
        });
    }

    @Override
    public void attachView(UpdateContract.IUpdateOldPhoneView view) {
        mView = view;
    }

    @Override
    public void detachView(UpdateContract.IUpdateOldPhoneView view) {
        mView = null;
    }
}
