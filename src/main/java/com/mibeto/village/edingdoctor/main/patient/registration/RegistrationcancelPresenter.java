/*
 * Sends a cancel request for a registration id and user to the patient data source and passes the
 * HttpResult, or the failure message and code, back to the attached view. attachView must run
 * before cancelRegistration, because the view is passed to the source and also used by both
 * callbacks.
 */
package com.mibeto.village.edingdoctor.main.patient.registration;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class RegistrationcancelPresenter implements PatientContract.ICancelRegistrationPresenter  {
    private PatientContract.ICancelRegistrationView mView;
    private PatientContract.IPatientSource mSource;

    public RegistrationcancelPresenter(PatientContract.IPatientSource mSource) {
        this.mSource = mSource;
    }

    @Override
    public void cancelRegistration(String registrationId,String userId) {
        // The attached view must implement LifecycleProvider for this cast to succeed.
        mSource.cancelRegistration((LifecycleProvider) mView, registrationId, userId, new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult data) {
                // mView is read when the callback runs, so attach and detach calls made after the
                // request decide where the result goes.
                mView.onSuccess(data);

            }

            @Override
            public void onFail(String msg, int code) {
                mView.onFail(msg,code);
            }
        });
    }

    @Override
    public void attachView(PatientContract.ICancelRegistrationView view) {
        mView = view;
    }

    @Override
    public void detachView(PatientContract.ICancelRegistrationView view) {
        // The view is cleared whatever argument is given.
        mView = null;
    }
}
