/*
 * Declares the contracts for the home area: five presenter and view pairs (home, new follow,
 * future patient reminder, follow list and messages) and a single source interface holding every
 * network call they use. Presenters extend IBasePresenter typed by their view, and views extend
 * IBaseView typed by their presenter, so each pair is bound to the other. Every source method
 * takes a LifecycleProvider first and an IBaseCallBack last, and HomePresenter passes its attached
 * view as that provider. Most view callbacks take (data, msg, code) with data null on failure; the
 * new follow and follow list views get separate onSuccess and onFail methods instead.
 */
package com.mibeto.village.edingdoctor.main.home;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.base.IBasePresenter;
import com.mibeto.village.edingdoctor.base.IBaseView;
import com.mibeto.village.edingdoctor.data.entity.BannerData;
import com.mibeto.village.edingdoctor.data.entity.UnReadCountData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.data.entity.patient.FollowListData;
import com.mibeto.village.edingdoctor.data.entity.patient.FuturePatientCount;
import com.mibeto.village.edingdoctor.data.entity.patient.FuturePatientRemindData;
import com.mibeto.village.edingdoctor.data.entity.science.RecommendScienceData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.entity.system.MessageListData;
import com.mibeto.village.edingdoctor.data.network.request.FuturePatientRemindBody;
import com.mibeto.village.edingdoctor.data.network.request.MessageReadAllBody;
import com.mibeto.village.edingdoctor.data.network.request.MessageReadBody;
import com.mibeto.village.edingdoctor.data.network.request.NewFollowBody;
import com.trello.rxlifecycle2.LifecycleProvider;

public interface HomeContract {

    /**
     * Requests issued by the home screen; HomePresenter answers each one through the matching
     * IHomeView callback.
     */
    interface IHomePresenter extends IBasePresenter<IHomeView> {
        void getAuthenticationStatus(String basicToken, String pToken);

        void getBanner();

        void getRecommendScienceData(int page, int pageSize);

        void getFuturePatientList(FuturePatientRemindBody mFuturePatientRemindBody, String pToken);

        void getUnReadCount(String basicToken, int type);
    }

    /**
     * Shared by every presenter in this contract, so it also carries the follow list, message,
     * patient count and new follow calls that IHomePresenter never declares.
     */
    interface IHomeSource {
        void getAuthenticationStatus(LifecycleProvider provider, String basicToken, String pToken, IBaseCallBack<AuthenticationStatusData> callBack);

        void getBanner(LifecycleProvider provider, IBaseCallBack<BannerData> callBack);

        void getRecommendScienceData(LifecycleProvider provider, int page, int pageSize, IBaseCallBack<RecommendScienceData> callBack);

        void getFuturePatientListData(LifecycleProvider provider, FuturePatientRemindBody mFuturePatientRemindBody, String pToken, IBaseCallBack<FuturePatientRemindData> callBack);

        void getUnReadCount(LifecycleProvider provider, String basicToken, int type, IBaseCallBack<UnReadCountData> callBack);

        /**
         * Follow lists page by pageNum alone, while getMessageList also takes a pageSize.
         */
        void getFollowList(LifecycleProvider provider, String doctorId, int type, int pageNum, String startTime, IBaseCallBack<FollowListData> callBack);

        void getMessageList(LifecycleProvider provider, String doctorId, int type, int pageNum, int pageSize, IBaseCallBack<MessageListData> callBack);

        void deleteMessage(LifecycleProvider provider, String doctorId, String id, IBaseCallBack<HttpResult> callBack);

        void readMessage(LifecycleProvider provider, MessageReadBody body, IBaseCallBack<HttpResult> callBack);

        void readAllMessage(LifecycleProvider provider, MessageReadAllBody body, IBaseCallBack<HttpResult> callBack);

        void getFuturePatientCount(LifecycleProvider provider, String doctorId, String pToken, IBaseCallBack<FuturePatientCount> callBack);

        void newFollow(LifecycleProvider provider, NewFollowBody body,String pToken, IBaseCallBack<HttpResult> callBack);
    }

    /**
     * Each callback gets either data with a null message and code 0, or null data with the failure
     * message and code, as HomePresenter calls them.
     */
    interface IHomeView extends IBaseView<IHomePresenter> {
        void onFuturePatientDataReceiver(FuturePatientRemindData data, String msg, int code);

        void onUnReadCountReceiver(UnReadCountData data, String msg, int code);

        void onBannerReceiver(BannerData list, String msg, int code);

        void onAuthenticationStatusReceiver(AuthenticationStatusData data, String msg, int code);

        void onRecommendScienceReceiver(RecommendScienceData scienceList, String msg, int code);
    }

    interface INewFollowPresenter extends IBasePresenter<INewFollowView> {
        void newFollow(NewFollowBody body,String pToken);
    }

    /**
     * Split into onSuccess and onFail instead of one callback with a nullable result.
     */
    interface INewFollowView extends IBaseView<INewFollowPresenter> {
        void onSuccess(HttpResult result);

        void onFail(String msg, int code);
    }

    /**
     * Pairs a count request with a list request for the future patient reminder screen, each
     * reported through its own view callback.
     */
    interface IFuturePatientRemindPresenter extends IBasePresenter<IFuturePatientRemindView> {
        void getFuturePatientCount(String doctorId, String pToken);

        void getFuturePatientList(FuturePatientRemindBody body, String pToken);
    }

    interface IFuturePatientRemindView extends IBaseView<IFuturePatientRemindPresenter> {
        void onFuturePatientCount(FuturePatientCount mData, String msg, int code);

        void onFuturePatientDataReceiver(FuturePatientRemindData data, String msg, int code);
    }


    interface IFollowListPresenter extends IBasePresenter<IFollowListView> {
        void getFollowList(String doctorId, int type, int pageNum, String startTime);
    }

    interface IFollowListView extends IBaseView<IFollowListPresenter> {
        void onSuccess(FollowListData data);

        void onFail(String msg, int code);
    }

    /**
     * Listing, deleting, reading one message and reading all messages each report back through a
     * separate IMessageView callback.
     */
    interface IMessagePresenter extends IBasePresenter<IMessageView> {
        void getMessageList(String doctorId, int type, int pageNum, int pageSize);

        void deleteMessage(String doctorId, String id);

        void readMessage(MessageReadBody object);

        void readAllMessage(MessageReadAllBody object);
    }

    interface IMessageView extends IBaseView<IMessagePresenter> {
        void onMessageReceiver(MessageListData list, String msg, int code);

        void onReadMessageReceiver(HttpResult httpResult, String msg, int code);

        void onDeleteMessageReceiver(HttpResult httpResult, String msg, int code);

        void onReadAllMessageReceiver(HttpResult httpResult, String msg, int code);
    }
}
