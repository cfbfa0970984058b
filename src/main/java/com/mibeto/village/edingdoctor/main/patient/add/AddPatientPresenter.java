/*
 * Sits between the add-patient view and the patient data source. Each request passes the attached
 * view, cast to the rxlifecycle2 LifecycleProvider, together with a callback. Success reaches the
 * view as the data with a null message and code 0. Failure reaches it as null data with the
 * message and code. attachView must run before either request, since both the cast and the
 * callbacks use mView.
 */
package com.mibeto.village.edingdoctor.main.patient.add;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.patient.AddPatientResult;
import com.mibeto.village.edingdoctor.data.entity.patient.DoctorClinicListData;
import com.mibeto.village.edingdoctor.data.network.request.AddPatientRequest;
import com.mibeto.village.edingdoctor.data.network.request.DoctorClinicListRequest;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class AddPatientPresenter implements PatientContract.IPatientAddPresenter {
    private PatientContract.IPatientSource mSource;
    private PatientContract.IPatientAddView mView;

    /**
     * Despite the parameter's name, this is the data source that both requests go through.
     */
    public AddPatientPresenter(PatientContract.IPatientSource presenter) {
        mSource = presenter;
    }

    @Override
    public void addPatient(AddPatientRequest addPatientRequest, String userId) {
        // The cast needs the attached view object to also implement LifecycleProvider; otherwise
        // it throws ClassCastException.
        mSource.addPatient((LifecycleProvider) mView, addPatientRequest, userId, new IBaseCallBack<AddPatientResult>() {
            @Override
            public void onSuccess(AddPatientResult addPatientResult) {
                mView.onAddReceiver(addPatientResult, null, 0);
            }

            @Override
            public void onFail(String s, int code) {
                mView.onAddReceiver(null, s, code);
            }
        });
    }

    @Override
    public void getDoctorClinic(DoctorClinicListRequest doctorClinicRequest, String userId) {
        mSource.getDoctorClinicList((LifecycleProvider) mView, doctorClinicRequest, userId, new IBaseCallBack<DoctorClinicListData>() {
            @Override
            public void onSuccess(DoctorClinicListData doctorClinicListData) {
                mView.onDoctorClinicReceiver(doctorClinicListData, null, 0);
            }

            @Override
            public void onFail(String s, int code) {
                mView.onDoctorClinicReceiver(null, s, code);
            }
        });
    }

    @Override
    public void attachView(PatientContract.IPatientAddView iPatientAddView) {
        mView = iPatientAddView;
    }

    @Override
    public void detachView(PatientContract.IPatientAddView iPatientAddView) {
        // Clears the view whatever argument is passed.
        mView = null;
    }
}
