/*
 * Drives the follow-up form: it submits a new follow-up for a patient and updates an existing one,
 * both through the injected data source. Each call passes the attached view as the
 * LifecycleProvider the source needs, so attachView must run first and the view must implement
 * that type. Results go back to the view: a submit calls onSuccess or onFail, while an update
 * reports both outcomes through onUpdateReceiver.
 */
package com.mibeto.village.edingdoctor.main.patient.follow;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientDetailResultData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.PatientFollowRequestBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdateFollowBody;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class PatientFollowPresenter implements PatientContract.IPatientFollowPresenter {

    public PatientFollowPresenter(PatientContract.IPatientSource source){
        mSource = source;
    }

    @Override
    public void patientFollow(PatientFollowRequestBody body, String patientId) {
        // The patient id and request body are forwarded unchanged, and the returned
        // PatientDetailResultData goes to the view as is.
        mSource.getFollowResultData((LifecycleProvider) mView, patientId, body, new IBaseCallBack<PatientDetailResultData>() {
            @Override
            public void onSuccess(PatientDetailResultData data) {
                mView.onSuccess(data);
            }

            @Override
            public void onFail(String message, int errorCode) {
                mView.onFail(message, errorCode);
            }
        });
    }

    @Override
    public void updateFollow(String id, UpdateFollowBody param, String userId) {
        mSource.updateFollow((LifecycleProvider) mView, id, param, userId, new IBaseCallBack<HttpResult>() {
            @Override
            public void onSuccess(HttpResult data) {
                // A null result marks failure: success sends the result with a null message and
                // code 0.
                mView.onUpdateReceiver(data, null, 0);
            }

            @Override
            public void onFail(String message, int errorCode) {
                mView.onUpdateReceiver(null, message, errorCode);
            }
        });
    }

    @Override
    public void attachView(PatientContract.IPatientFollowView view) {
        mView = view;
    }

    @Override
    public void detachView(PatientContract.IPatientFollowView view) {
        mView = null;
    }

    private PatientContract.IPatientSource mSource;
    private PatientContract.IPatientFollowView mView;
}
