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
    /** Numbers the requests, so that only the answer to the latest one reaches the view. */
    private int mRequest;

    public HospitalListPresenter(HospitalContract.IHospitalSource source){
        mSource = source;
    }

    @Override
    public void getHospitalListData(String province, String city, String area, String content) {
        // The view is cast to LifecycleProvider, so it must implement it and be attached before
        // this call. A view of any other type makes the cast throw. An answer that comes after a
        // newer request, such as a page of the search before it changed, is left out.
        final int request = ++mRequest;
        mSource.getHospitalListData((LifecycleProvider) mView, province, city, area, content, new IBaseCallBack<HospitalListData>() {
            @Override
            public void onSuccess(HospitalListData result) {
                if (request == mRequest) {
                    mView.onSuccess(result);
                }
            }

            @Override
            public void onFail(String message, int code) {
                if (request == mRequest) {
                    mView.onFail(message, code);
                }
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
