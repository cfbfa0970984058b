/*
 * Carries out the home screen's requests. Each method passes the attached view to the home source
 * as the lifecycle provider, together with an anonymous callback that reports back to that view.
 * On success the view receives (data, null, 0), and on failure (null, msg, code). Only five of the
 * source's calls are used here. The view must be attached before any request, and it is read again
 * when a callback fires.
 */
package com.mibeto.village.edingdoctor.main.home;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.BannerData;
import com.mibeto.village.edingdoctor.data.entity.UnReadCountData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.data.entity.patient.FuturePatientRemindData;
import com.mibeto.village.edingdoctor.data.entity.science.RecommendScienceData;
import com.mibeto.village.edingdoctor.data.network.request.FuturePatientRemindBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public class HomePresenter implements HomeContract.IHomePresenter{

    /**
     * Holds the attached view between attachView and detachView. Requests cast it to
     * LifecycleProvider, so any attached view must implement that interface.
     */
    private HomeContract.IHomeView mView;
    private HomeContract.IHomeSource mSource;


    /**
     * Only the source is supplied here; nothing is requested until a view has been attached.
     */
    public HomePresenter(HomeContract.IHomeSource source) {
        this.mSource = source;
    }

    @Override
    public void getRecommendScienceData(int page, int pageSize) {
        // page and pageSize go to the source unchanged, so any paging rules belong to the source.
        mSource.getRecommendScienceData((LifecycleProvider) mView, page, pageSize, new IBaseCallBack<RecommendScienceData>() {
            @Override
            public void onSuccess(RecommendScienceData data) {
                mView.onRecommendScienceReceiver(data, null, 0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onRecommendScienceReceiver(null,msg, code);
            }
        });
    }

    @Override
    public void getFuturePatientList(FuturePatientRemindBody body, String pToken) {
        // The request body and token are passed through unchanged; the presenter does not check
        // them.
        mSource.getFuturePatientListData((LifecycleProvider) mView, body, pToken, new IBaseCallBack<FuturePatientRemindData>() {
            @Override
            public void onSuccess(FuturePatientRemindData data) {
                mView.onFuturePatientDataReceiver(data, null, 0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onFuturePatientDataReceiver(null, msg, code);
            }
        });
    }

    @Override
    public void getBanner() {
        mSource.getBanner((LifecycleProvider) mView, new IBaseCallBack<BannerData>() {
            @Override
            public void onSuccess(BannerData data) {
                mView.onBannerReceiver(data, null, 0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onBannerReceiver(null, msg, code);
            }
        });
    }

    @Override
    public void getAuthenticationStatus(String basicToken, String pToken) {
        mSource.getAuthenticationStatus((LifecycleProvider) mView, basicToken, pToken, new IBaseCallBack<AuthenticationStatusData>() {
            @Override
            public void onSuccess(AuthenticationStatusData data) {
                mView.onAuthenticationStatusReceiver(data, null, 0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onAuthenticationStatusReceiver(null, msg, code);
            }
        });

    }

    @Override
    public void getUnReadCount(String basicToken, int type) {
        // basicToken and type are forwarded to the source as given.
        mSource.getUnReadCount((LifecycleProvider) mView, basicToken, type, new IBaseCallBack<UnReadCountData>() {
            @Override
            public void onSuccess(UnReadCountData data) {
                mView.onUnReadCountReceiver(data, null, 0);
            }

            @Override
            public void onFail(String msg, int code) {
                mView.onUnReadCountReceiver(null, msg, code);
            }
        });

    }

    @Override
    public void attachView(HomeContract.IHomeView view) {
        this.mView = view;
    }

    @Override
    public void detachView(HomeContract.IHomeView view) {
        // The argument is ignored; the field is cleared whichever view is passed.
        this.mView = null;
    }
}
