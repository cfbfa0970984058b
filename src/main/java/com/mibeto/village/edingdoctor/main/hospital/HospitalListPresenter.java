package com.mibeto.village.edingdoctor.main.hospital;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Forwards hospital list queries to the source and relays the outcome to the attached view.
 */
public class HospitalListPresenter implements HospitalContract.IHospitalListPresenter {

    private HospitalContract.IHospitalSource mSource;
    private HospitalContract.IHospitalListView mView;

    public HospitalListPresenter(HospitalContract.IHospitalSource source){
        mSource = source;
    }

    @Override
    public void getHospitalListData(String province, String city, String area, String content) {
        // The view is cast to LifecycleProvider, so it must implement it and be attached before
        // this call. A view of any other type makes the cast throw.
        mSource.getHospitalListData((LifecycleProvider) mView, province, city, area, content, new IBaseCallBack<HospitalListData>() {
            @Override
            public void onSuccess(HospitalListData result) {
                mView.onSuccess(result);
            }

            @Override
            public void onFail(String message, int code) {
                mView.onFail(message, code);
            }
        });
    }

    @Override
    public void attachView(HospitalContract.IHospitalListView view) {
        this.mView = view;
    }

    @Override
    public void detachView(HospitalContract.IHospitalListView view) {
        this.mView = null;
    }
}
