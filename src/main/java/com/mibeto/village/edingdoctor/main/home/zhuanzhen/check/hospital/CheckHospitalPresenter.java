/*
 * Fetches hospital pages from the data source for the attached view and forwards each answer to
 * it, dropping answers to any request that a newer one has superseded.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.hospital;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.ZhuanzhenContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class CheckHospitalPresenter implements ZhuanzhenContract.IZhuanzhenCheckHospitalPresenter {

    private ZhuanzhenContract.IZhuanzhenCheckHospitalView mView;
    /** Numbers the requests, so that only the answer to the latest one reaches the view. */
    private int mRequest;

    private ZhuanzhenContract.IZhuanzhenSource mSource;

    public CheckHospitalPresenter(ZhuanzhenContract.IZhuanzhenSource source) {
        this.mSource = source;
    }

    @Override
    public void getHospitalList(String hospitalName, String start, String pageSize, String flag) {
        // Each call takes a new number, and a callback delivers only if no later call has started.
        // If a load-more is request 4 and a search then starts request 5, the answer to 4 is
        // dropped.
        final int request = ++mRequest;
        // The view is cast to LifecycleProvider, so the attached view must implement it or this
        // throws ClassCastException.
        mSource.getHospitalListData((LifecycleProvider)mView,hospitalName, start, pageSize, flag, new IBaseCallBack<HospitalListData>() {
            @Override
            public void onSuccess(HospitalListData hospitalListData) {
                if (request == mRequest) {
                    mView.onSuccess(hospitalListData);
                }
            }

            @Override
            public void onFail(String msg, int code) {
                if (request == mRequest) {
                    mView.onFail(msg,code);
                }
            }
        });
    }

    @Override
    public void attachView(ZhuanzhenContract.IZhuanzhenCheckHospitalView view) {
        mView = view;
    }

    @Override
    public void detachView(ZhuanzhenContract.IZhuanzhenCheckHospitalView view) {
        // Ignores the argument and clears whatever view is attached.
        mView = null;
    }
}
