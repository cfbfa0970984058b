/*
 * Forwards an update request from the attached view to the patient data source and passes the
 * success result or failure back to that view unchanged. The view is cast to LifecycleProvider for
 * the request, so the attached view must implement it, and attachView must run before
 * updatePatient.
 */
package com.mibeto.village.edingdoctor.main.patient;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.UpdatePatientDataBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public class UpdatePatientPresenter implements PatientContract.IUpdatePatientPresenter {

    private PatientContract.IPatientSource mSource;
    private PatientContract.IUpdatePatientView mView;

    public UpdatePatientPresenter(PatientContract.IPatientSource patientSource) {
        this.mSource = patientSource;
    }

    @Override
    public void updatePatient(UpdatePatientDataBody body) {
        mSource.updatePatient((LifecycleProvider) mView, body, new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult result) {
                // The HttpResult is relayed without checking its status; the view decides whether
                // it counts as success.
                mView.onSuccess(result);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onFail(msg, code);
            }
        });
    }

    @Override
    public void attachView(PatientContract.IUpdatePatientView view) {
        this.mView = view;
    }

    @Override
    public void detachView(PatientContract.IUpdatePatientView view) {
        // The argument is ignored; whatever view is attached is cleared.
        this.mView = null;
    }
}
