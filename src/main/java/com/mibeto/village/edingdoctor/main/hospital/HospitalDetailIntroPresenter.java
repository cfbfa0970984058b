/*
 * Fetches a hospital's introduction for an attached view. The request goes to the hospital source
 * with the view as lifecycle provider. Each reply becomes one onDetailIntroReceiver call: the data
 * with a null message and code 0 on success, or null data with the message and code on failure.
 */
package com.mibeto.village.edingdoctor.main.hospital;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalDetailIntroData;
import com.trello.rxlifecycle2.LifecycleProvider;

public class HospitalDetailIntroPresenter implements HospitalContract.IHospitalDetailIntroPresenter {
    private HospitalContract.IHospitalDetailIntroView mView;
    private HospitalContract.IHospitalSource mSource;

    public HospitalDetailIntroPresenter(HospitalContract.IHospitalSource source) {
        mSource = source;
    }

    @Override
    public void getHospitalDetailIntro(String hospitalId,String userId) {
        // attachView must have been called first, and the view must also be a LifecycleProvider,
        // or this cast throws.
        mSource.getHospitalIntroDetail((LifecycleProvider) mView, hospitalId,userId,new IBaseCallBack<HospitalDetailIntroData>() {
            @Override
            public void onSuccess(HospitalDetailIntroData list) {
                mView.onDetailIntroReceiver(list,null,0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onDetailIntroReceiver(null,msg,code);
            }
        });
    }

    @Override
    public void attachView(HospitalContract.IHospitalDetailIntroView view) {
        mView = view;
    }

    @Override
    public void detachView(HospitalContract.IHospitalDetailIntroView view) {
        // Clears the reference whatever view is passed in.
        mView = null;
    }
}
