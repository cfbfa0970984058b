/*
 * Names the three roles of the search screen: the view receives results, the presenter starts
 * searches, and the source fetches them. The source adds a LifecycleProvider and a callback to
 * each presenter call, and the presenter passes results back to the view.
 */
package com.mibeto.village.edingdoctor.main.search;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.base.IBasePresenter;
import com.mibeto.village.edingdoctor.base.IBaseView;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryData;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceCollectListData;
import com.trello.rxlifecycle2.LifecycleProvider;

public interface SearchContract {
    interface ISearchView extends IBaseView<ISearchPresenter> {
        /**
         * Receives a science page; data is null on failure, with msg and errorCode set.
         */
        void onSearchScienceReceiver(ScienceCollectListData data, String msg, int errorCode);

        void onSearchRegistrationReceiver(ReferralHistoryData data, String msg, int errorCode);

    }

    interface ISearchPresenter extends IBasePresenter<ISearchView> {
        /**
         * Paging values come in as strings here, while searchRegistration takes int start and
         * pageSize.
         */
        void searchScience(String keyword, String start, String pageSize);

        void searchRegistration(String clinicId, String startTime, String endTime, String department, String doctor, String type, String patientName, int start, int pageSize,String doctorId);
    }

    interface ISearchSource {
        void searchScience(LifecycleProvider lifecycleProvider, String keyword, String start, String pageSize, IBaseCallBack<ScienceCollectListData> callBack);

        void searchRegistration(LifecycleProvider lifecycleProvider, String clinicId, String startTime, String endTime, String department, String doctor, String type, String patientName, int start, int pageSize, String doctorId, IBaseCallBack<ReferralHistoryData> callBack);

    }
}
