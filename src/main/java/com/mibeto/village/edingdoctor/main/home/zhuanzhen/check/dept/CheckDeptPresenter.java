/*
 * Relays the department-list request from the view to the data source and hands the source's
 * success or failure back to the view unchanged. attachView must run before getCheckDeptList,
 * because the request uses the attached view and both callbacks call into it. detachView clears
 * the view whichever view is passed.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.dept;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDeptListData;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.ZhuanzhenContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class CheckDeptPresenter implements ZhuanzhenContract.ICheckDeptPresenter {

    private ZhuanzhenContract.ICheckDeptView mView;
    private ZhuanzhenContract.IZhuanzhenSource mSource;

    public CheckDeptPresenter(ZhuanzhenContract.IZhuanzhenSource zhuanzhenRepository) {
        this.mSource = zhuanzhenRepository;
    }


    @Override
    public void getCheckDeptList(String code, String userId) {
        // The view is passed as the request's lifecycle provider, so it must implement
        // LifecycleProvider.
        mSource.getDeptListData((LifecycleProvider) mView, code, userId, new IBaseCallBack<CheckDeptListData>() {
            @Override
            public void onSuccess(CheckDeptListData result) {
                mView.onSuccess(result);
            }

            @Override
            public void onFail(String msg, int errorCode) {
                mView.onFail(msg, errorCode);
            }
        });
    }

    @Override
    public void attachView(ZhuanzhenContract.ICheckDeptView checkDeptView) {
        this.mView = checkDeptView;
    }

    @Override
    public void detachView(ZhuanzhenContract.ICheckDeptView checkDeptView) {
        this.mView = null;
    }

}
