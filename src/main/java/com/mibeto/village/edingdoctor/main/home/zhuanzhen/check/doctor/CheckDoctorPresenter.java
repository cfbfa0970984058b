/*
 * Fetches a page of doctor list data for the attached view. getDoctorList passes the filter,
 * paging and status arguments to the source, and the source's callback hands the result or the
 * failure straight back to the view. attachView must run first, because the view serves as both
 * the lifecycle provider and the callback target.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDoctorListData;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.ZhuanzhenContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class CheckDoctorPresenter implements ZhuanzhenContract.ICheckDoctorPresenter {

    private ZhuanzhenContract.ICheckDoctorView mView;
    private ZhuanzhenContract.IZhuanzhenSource mSource;

    public CheckDoctorPresenter(ZhuanzhenContract.IZhuanzhenSource source) {
        mSource = source;
    }

    @Override
    public void getDoctorList(String keywords, String hospitalId, String deptId, String sortId, String titleId, int page, int rows, String statusId) {
        // The attached view is cast to LifecycleProvider, so any view attached here must implement
        // it or this call throws ClassCastException.
        mSource.getDoctorListData((LifecycleProvider) mView, keywords, hospitalId, deptId, sortId, titleId, page, rows, statusId, new IBaseCallBack<CheckDoctorListData>() {
            @Override
            public void onSuccess(CheckDoctorListData checkDoctorListData) {
                mView.onSuccess(checkDoctorListData);
            }

            @Override
            public void onFail(String errMessage, int failType) {
                mView.onFail(errMessage, failType);
            }
        });
    }

    @Override
    public void attachView(ZhuanzhenContract.ICheckDoctorView view) {
        mView = view;
    }

    @Override
    public void detachView(ZhuanzhenContract.ICheckDoctorView view) {
        // The argument is ignored, and whichever view is attached is cleared.
        mView = null;
    }
}
