/*
 * Loads one referral by id for the detail screen and hands it to the attached view through
 * onReferralDataReceiver. Success passes the record with a null message and code 0; failure passes
 * null with the source's message and code. attachView must come first, because the request casts
 * mView to LifecycleProvider and the callbacks call it.
 */
package com.mibeto.village.edingdoctor.main.patient.zhuanzhen;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryData;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class ReferralDetailPresenter implements PatientContract.IReferralDetailPresenter{

    private PatientContract.IReferralDetailView mView;
    private PatientContract.IPatientSource mSource;

    public ReferralDetailPresenter(PatientContract.IPatientSource source) {
        this.mSource = source;
    }

    @Override
    public void getReferralDetailData(String referralId) {
        mSource.getReferralDetail((LifecycleProvider) mView, referralId, new IBaseCallBack<ReferralHistoryData.ListBean>() {
            @Override
            public void onSuccess(ReferralHistoryData.ListBean result) {
                mView.onReferralDataReceiver(result, null, 0);
            }

            @Override
            public void onFail(String message, int code) {
                mView.onReferralDataReceiver(null, message, code);
            }
        });
    }

    @Override
    public void attachView(PatientContract.IReferralDetailView view) {
        mView = view;
    }

    @Override
    public void detachView(PatientContract.IReferralDetailView view) {
        mView = null;
    }
}
