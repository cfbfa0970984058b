/*
 * Presenter that asks the source for one patient's detail by patient id and function type, and
 * passes the result or the failure message and code to the attached view.
 */
package com.mibeto.village.edingdoctor.main.patient.body;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientListData;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class PatientDataPresenter implements PatientContract.IPatientDataPresenter {

    private PatientContract.IPatientSource mSource;
    private PatientContract.IPatientDataView mView;

    public PatientDataPresenter(PatientContract.IPatientSource source) {
        mSource = source;
    }

    @Override
    public void getPatientData(String patientId, String funcType) {
        // The attached view serves as the lifecycle provider, so attachView must come first.
        mSource.getPatientDetail((LifecycleProvider) mView, patientId, funcType, new IBaseCallBack<PatientListData.ListBean>() {
            @Override
            public void onSuccess(PatientListData.ListBean listBean) {
                // Success is signalled by a null message and code 0.
                mView.onPatientDataReceiver(listBean, null, 0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onPatientDataReceiver(null, msg, code);
            }
        });
    }

    @Override
    public void attachView(PatientContract.IPatientDataView view) {
        mView = view;
    }

    @Override
    public void detachView(PatientContract.IPatientDataView view) {
        // The argument is ignored, and the attached view is cleared.
        mView = null;
    }
}
