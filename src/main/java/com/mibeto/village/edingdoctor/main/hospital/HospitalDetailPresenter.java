/*
 * Loads the two parts of a hospital detail screen for an attached view: the hospital's own data,
 * and its departments with their doctors. Both methods send their request to the hospital source
 * with the view as lifecycle provider. Each reply becomes one call on the view: the data, a null
 * message and code 0 on success, or null data with the failure message and code.
 */
package com.mibeto.village.edingdoctor.main.hospital;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.hospital.DeptAndDoctorListData;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;
import com.trello.rxlifecycle2.LifecycleProvider;

public class HospitalDetailPresenter implements HospitalContract.IHospitalDetailPresenter {
    private HospitalContract.IHospitalDetailView mView;

    private HospitalContract.IHospitalSource mSource;

    public HospitalDetailPresenter(HospitalContract.IHospitalSource source) {
        mSource = source;
    }

    @Override
    public void getDeptAndDoctorData(String hosId) {
        // The view must already be attached and must implement LifecycleProvider before this runs,
        // or the cast throws.
        mSource.getHospitalDeptAndDoctor((LifecycleProvider) mView, hosId, new IBaseCallBack<DeptAndDoctorListData>() {
            @Override
            public void onSuccess(DeptAndDoctorListData deptAndDoctorListData) {
                mView.onDeptAndDoctorDataReceive(deptAndDoctorListData,null,0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onDeptAndDoctorDataReceive(null,msg,code);
            }
        });
    }

    @Override
    public void getHospitalDetailData(String hospitalId) {
        // Same cast and precondition as above; the reply is a single ListBean rather than a list.
        mSource.getHospitalDetail((LifecycleProvider) mView, hospitalId, new IBaseCallBack<HospitalListData.ListBean>() {
            @Override
            public void onSuccess(HospitalListData.ListBean listBean) {
                mView.onHospitalDetailDataReceiver(listBean,null,0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onHospitalDetailDataReceiver(null,msg,code);
            }
        });
    }

    @Override
    public void attachView(HospitalContract.IHospitalDetailView view) {
        mView = view;
    }

    @Override
    public void detachView(HospitalContract.IHospitalDetailView view) {
        // Drops the view regardless of the argument passed.
        mView = null;
    }
}
