/*
 * Fetches a doctor's bookable time slots for a hospital, department, date and half day through the
 * source. It passes the result or the failure straight on to the attached view. attachView must be
 * called before getDoctorPointList.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDateData;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.ZhuanzhenContract;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 文件描述：转诊，选择时间P层
 */
public class CheckDoctorPointPresenter implements ZhuanzhenContract.ICheckDoctorPointPresenter {

    private ZhuanzhenContract.ICheckDoctorPointView mView;
    private ZhuanzhenContract.IZhuanzhenSource mSource;

    public CheckDoctorPointPresenter(ZhuanzhenContract.IZhuanzhenSource source) {
        this.mSource = source;
    }

    @Override
    public void getDoctorPointList(String hospitalId, String deptId, String doctorId, String date, String noon) {
        // The view is cast to LifecycleProvider and handed to the source with the request, so the
        // attached view must also be a LifecycleProvider.
        mSource.getDoctorPointListData((LifecycleProvider) mView, hospitalId, deptId, doctorId, date, noon, new IBaseCallBack<CheckDateData>() {
            @Override
            public void onSuccess(CheckDateData mData) {
                mView.onSuccess(mData);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onFail(msg, code);
            }
        });
    }

    @Override
    public void attachView(ZhuanzhenContract.ICheckDoctorPointView view) {
        this.mView = view;
    }

    @Override
    public void detachView(ZhuanzhenContract.ICheckDoctorPointView view) {
        // Clears the view whatever argument is passed.
        this.mView = null;
    }
}
