/*
 * Sends a follow-up delete request through the data source and hands the outcome back to the
 * attached view. attachView must be called before deleteFollow, since both the callbacks and the
 * lifecycle argument use the stored view.
 */
package com.mibeto.village.edingdoctor.main.patient.follow;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class FollowDetailPresenter implements PatientContract.IFollowDeletePresenter {

    public FollowDetailPresenter(PatientContract.IPatientSource source) {
        mSource = source;
    }

    @Override
    public void deleteFollow(String id, String userId) {
        // The view is passed as a LifecycleProvider, so it must implement that type as well.
        mSource.deleteFollow((LifecycleProvider) mView, id, userId, new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult data) {
                // Success and failure share one view method: success gives the result with a null
                // message and code 0, failure gives a null result with the message and code.
                mView.onDeleteReceiver(data, null, 0);
            }

            @Override
            public void onFail(String message, int errorCode) {
                mView.onDeleteReceiver(null, message, errorCode);
            }
        });
    }

    @Override
    public void attachView(PatientContract.IFollowDeleteView view) {
        mView = view;
    }

    @Override
    public void detachView(PatientContract.IFollowDeleteView view) {
        mView = null;
    }

    private PatientContract.IPatientSource mSource;
    private PatientContract.IFollowDeleteView mView;
}
