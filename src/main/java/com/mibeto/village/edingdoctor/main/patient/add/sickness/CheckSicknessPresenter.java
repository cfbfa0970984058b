/*
 * Presenter for the sickness picker: it passes the grouped-list request to the patient source and
 * relays success or failure to the attached view. attachView must run before getSicknessListData,
 * because both the callbacks and the lifecycle cast use mView.
 */
package com.mibeto.village.edingdoctor.main.patient.add.sickness;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckSicknessData;
import com.mibeto.village.edingdoctor.data.network.request.SearchSicknessBody;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class CheckSicknessPresenter implements PatientContract.ICheckSicknessPresenter {

    private PatientContract.IPatientSource mSource;
    private PatientContract.ICheckSicknessView mView;

    public CheckSicknessPresenter(PatientContract.IPatientSource source) {
        mSource = source;
    }

    @Override
    public void attachView(PatientContract.ICheckSicknessView view) {
        mView = view;
    }

    @Override
    public void detachView(PatientContract.ICheckSicknessView view) {
        mView = null;
    }

    @Override
    public void getSicknessListData(String userId) {
        // The view is passed on as the LifecycleProvider, so the attached view must also implement
        // that interface, or the cast throws ClassCastException.
        mSource.getCheckSickness( (LifecycleProvider) mView, userId, new IBaseCallBack<CheckSicknessData>() {
            @Override
            public void onSuccess(CheckSicknessData data) {
                mView.onSuccess(data);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onFail(msg, code);
            }
        });
    }

    @Override
    public void searchSickness(SearchSicknessBody body) {
    }
}
