/*
 * Supplies the home screen's data: recommended science articles, future patient reminders and
 * counts, follow records, authentication status, banners and the user's messages. Every method is
 * a single delegation. It builds a request on MibetoDataService's API service and hands it, with
 * the caller's LifecycleProvider and IBaseCallBack, to observerNoMap from BaseRepository. No
 * response is reshaped here, so each callback's type matches what the API call yields. A single
 * instance is shared through getInstance, and the class keeps no other state.
 */
package com.mibeto.village.edingdoctor.data.repositories;

import com.mibeto.village.edingdoctor.base.BaseRepository;
import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.BannerData;
import com.mibeto.village.edingdoctor.data.entity.UnReadCountData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.data.entity.patient.FollowListData;
import com.mibeto.village.edingdoctor.data.entity.patient.FuturePatientCount;
import com.mibeto.village.edingdoctor.data.entity.patient.FuturePatientRemindData;
import com.mibeto.village.edingdoctor.data.entity.science.RecommendScienceData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.entity.system.MessageListData;
import com.mibeto.village.edingdoctor.data.network.MibetoDataService;
import com.mibeto.village.edingdoctor.data.network.request.FuturePatientRemindBody;
import com.mibeto.village.edingdoctor.data.network.request.MessageReadAllBody;
import com.mibeto.village.edingdoctor.data.network.request.MessageReadBody;
import com.mibeto.village.edingdoctor.data.network.request.NewFollowBody;
import com.mibeto.village.edingdoctor.main.home.HomeContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class HomeRepository extends BaseRepository implements HomeContract.IHomeSource {

    /**
     * Lazily created shared instance. Volatile makes a completed construction visible to threads
     * that read it without taking the lock.
     */
    public static volatile HomeRepository mHomeRepository = null;

    /**
     * The second null check inside the synchronized block is needed because two threads can both
     * pass the first check before either has created the instance.
     */
    public static HomeRepository getInstance() {
        if (mHomeRepository == null) {
            synchronized (HomeRepository.class) {
                if (mHomeRepository == null) {
                    mHomeRepository = new HomeRepository();
                }
            }
        }
        return mHomeRepository;
    }

    @Override
    public void getRecommendScienceData(LifecycleProvider lifecycleProvider, int pageNum,int pageSize, IBaseCallBack<RecommendScienceData> iBaseCallBack) {
        // pageNum and pageSize go through without any range check here.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .getRecommendScienceData(pageNum,pageSize), iBaseCallBack);
    }

    @Override
    public void getFuturePatientListData(LifecycleProvider lifecycleProvider, FuturePatientRemindBody futurePatientRemindBody,String token, IBaseCallBack<FuturePatientRemindData> iBaseCallBack) {
        // The reminder filter travels in the body, and the token as a separate argument.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .getFuturePatientData(futurePatientRemindBody,token), iBaseCallBack);
    }

    @Override
    public void getFuturePatientCount(LifecycleProvider lifecycleProvider, String userId,String token, IBaseCallBack<FuturePatientCount> iBaseCallBack) {
        // Only the counts are requested here. The list itself comes from getFuturePatientListData.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .getFuturePatientCount(userId,token), iBaseCallBack);
    }

    @Override
    public void newFollow(LifecycleProvider lifecycleProvider, NewFollowBody newFollowBody, String token, IBaseCallBack<HttpResult> iBaseCallBack) {
        // The callback is typed to the raw HttpResult envelope, not a payload type, so the caller
        // inspects the status itself.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .newFollow(newFollowBody,token), iBaseCallBack);
    }

    @Override
    public void getFollowList(LifecycleProvider lifecycleProvider, String doctorId, int pageNum, int pageSize, String token, IBaseCallBack<FollowListData> iBaseCallBack) {
        // The argument order is doctorId, pageNum, pageSize, token. Swapping the two ints would
        // still compile but request a different page.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .getFollowList(doctorId,pageNum,pageSize,token), iBaseCallBack);
    }

    @Override
    public void getAuthenticationStatus(LifecycleProvider lifecycleProvider, String userId, String token, IBaseCallBack<AuthenticationStatusData> iBaseCallBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .getAuthenticationStatus(userId,token), iBaseCallBack);
    }

    @Override
    public void getBanner(LifecycleProvider lifecycleProvider, IBaseCallBack<BannerData> iBaseCallBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .getBannerData(), iBaseCallBack);
    }

    @Override
    public void getMessageList(LifecycleProvider lifecycleProvider, String userId, int state, int pageNum, int pageSize, IBaseCallBack<MessageListData> iBaseCallBack) {
        // state is forwarded unchanged, as it is in getUnReadCount. Both calls need the same value
        // if a list and its unread count are to describe the same messages.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .getMessageList(userId,state,pageNum,pageSize), iBaseCallBack);
    }

    @Override
    public void readMessage(LifecycleProvider lifecycleProvider, MessageReadBody messageReadBody, IBaseCallBack<HttpResult> iBaseCallBack) {
        // Neither this nor readAllMessage sends a token; identification travels in the body.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .readMessage(messageReadBody), iBaseCallBack);
    }

    @Override
    public void readAllMessage(LifecycleProvider lifecycleProvider, MessageReadAllBody messageReadAllBody, IBaseCallBack<HttpResult> iBaseCallBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .readAllMessage(messageReadAllBody), iBaseCallBack);
    }

    @Override
    public void deleteMessage(LifecycleProvider lifecycleProvider, String userId,String messageId, IBaseCallBack<HttpResult> iBaseCallBack) {
        // userId comes before messageId. Both are Strings, so swapped arguments would compile
        // without complaint.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .deleteMessage(userId,messageId), iBaseCallBack);
    }

    @Override
    public void getUnReadCount(LifecycleProvider lifecycleProvider, String userId, int state, IBaseCallBack<UnReadCountData> iBaseCallBack) {
        // The result is a count wrapped in UnReadCountData. No list is fetched.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .getUnReadCount(userId,state), iBaseCallBack);
    }
}
