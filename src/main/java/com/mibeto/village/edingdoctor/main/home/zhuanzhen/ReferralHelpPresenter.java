/*
 * Sends the hospital-phone request from the attached view to the data source and turns both
 * callback outcomes into one view call. Success passes the data with a null message and code 0;
 * failure passes null data with the message and HTTP code. attachView must run before
 * getHospitalPhone.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.ReferralHelpData;
import com.trello.rxlifecycle2.LifecycleProvider;

public class ReferralHelpPresenter implements ZhuanzhenContract.IReferralHelpPresenter{

    private ZhuanzhenContract.IZhuanzhenSource mSource;
    private ZhuanzhenContract.IReferralHelpView mView;

    public ReferralHelpPresenter(ZhuanzhenContract.IZhuanzhenSource source){
        mSource = source;
    }

    @Override
    public void getHospitalPhone(int offset, int limit) {
        // The view also serves as the lifecycle provider, so the cast throws if the attached view
        // does not implement LifecycleProvider.
        mSource.getHospitalPhone((LifecycleProvider) mView, offset, limit, new IBaseCallBack<ReferralHelpData>() {
            @Override
            public void onSuccess(ReferralHelpData data) {
                mView.onHospitalPhoneReceiver(data, null, 0);
            }

            @Override
            public void onFail(String message, int httpCode) {
                mView.onHospitalPhoneReceiver(null, message, httpCode);
            }
        });
    }

    @Override
    public void attachView(ZhuanzhenContract.IReferralHelpView view) {
        mView = view;
    }

    @Override
    public void detachView(ZhuanzhenContract.IReferralHelpView view) {
        // Ignores its argument and clears the view, whatever is passed.
        mView = null;
    }
}
