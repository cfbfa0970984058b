/*
 * Fetches a doctor's details from an IHospitalSource and folds the source's success and failure
 * callbacks into the view's single onDoctorDetailReceiver call. Success passes data with a null
 * message; failure passes null data with the message, and the error code is dropped.
 */
package com.mibeto.village.edingdoctor.main.hospital;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.hospital.DoctorDetailData;
import com.trello.rxlifecycle2.LifecycleProvider;

public class DoctorPresenter implements HospitalContract.IDoctorDetailPresenter {

    private HospitalContract.IDoctorDetailView mView;
    private HospitalContract.IHospitalSource mSource;

    public DoctorPresenter(HospitalContract.IHospitalSource source) {
        this.mSource = source;
    }

    @Override
    public void getDoctorDetail(String doctorId) {
        // The attached view is cast to LifecycleProvider, so attachView must already have been
        // called with a view that implements it.
        mSource.getDoctorDetail((LifecycleProvider) mView, doctorId, new IBaseCallBack<DoctorDetailData>() {
            @Override
            public void onSuccess(DoctorDetailData data) {
                mView.onDoctorDetailReceiver(data, null);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onDoctorDetailReceiver(null, msg);
            }
        });
    }

    @Override
    public void attachView(HospitalContract.IDoctorDetailView view) {
        this.mView = view;
    }

    @Override
    public void detachView(HospitalContract.IDoctorDetailView view) {
        // Clears the view whatever argument is passed.
        this.mView = null;
    }

}
