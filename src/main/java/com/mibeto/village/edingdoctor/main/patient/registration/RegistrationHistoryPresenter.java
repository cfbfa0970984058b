/*
 * Passes registration history requests from the view to the patient data source and sends the
 * source's success or failure back to the attached view. attachView stores the view and detachView
 * clears it, so attachView must run before getRegistrationHistoryData.
 */
package com.mibeto.village.edingdoctor.main.patient.registration;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryData;
import com.mibeto.village.edingdoctor.data.network.request.RegistrationHistoryBody;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class RegistrationHistoryPresenter implements PatientContract.IRegistrationHistoryPresenter {
    private PatientContract.IPatientSource mSource;
    private PatientContract.IRegistrationHistoryView mView;
    public RegistrationHistoryPresenter(PatientContract.IPatientSource source) {
        mSource=source;
    }

    @Override
    public void getRegistrationHistoryData(RegistrationHistoryBody body, String userId) {
        // The view is cast to LifecycleProvider and passed to the source, so an attached view must
        // implement that interface or this throws ClassCastException.
        mSource.getRegistrationHistoryData((LifecycleProvider) mView, body, userId, new IBaseCallBack<ReferralHistoryData>() {
            @Override
            public void onSuccess(ReferralHistoryData data) {
                // Results go to whichever view is attached when the callback runs, not the one
                // attached when the request was made.
                mView.onSuccess(data);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onFail(msg, code);
            }
        });
    }
    @Override
    public void attachView(PatientContract.IRegistrationHistoryView view) {
        mView=view;
    }

    @Override
    public void detachView(PatientContract.IRegistrationHistoryView view) {
        // The argument is ignored; the view is cleared whichever view is passed.
        mView=null;
    }
}
