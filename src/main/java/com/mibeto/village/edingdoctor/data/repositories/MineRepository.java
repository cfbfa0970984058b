/*
 * Supplies the "mine" profile screen. It covers the user's profile, authentication status, editing
 * the intro, submitting an opinion, an upload token, integral counts and lists, and update
 * information. Most methods forward their arguments to one API call and pass the stream to
 * observerNoMap. getUpdateVersionInfo instead uses observer with a Function that emits the
 * ConfigData payload only when status is 200 and info is present, and otherwise emits a
 * ServerException with the server's message. A single instance is shared through getInstance.
 */
package com.mibeto.village.edingdoctor.data.repositories;

import com.mibeto.village.edingdoctor.base.BaseRepository;
import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.base.ServerException;
import com.mibeto.village.edingdoctor.data.entity.IntegralCountData;
import com.mibeto.village.edingdoctor.data.entity.IntegralListData;
import com.mibeto.village.edingdoctor.data.entity.UploadTokenData;
import com.mibeto.village.edingdoctor.data.entity.UserData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.data.entity.system.ConfigData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.MibetoDataService;
import com.mibeto.village.edingdoctor.data.network.request.OpinionBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdateMineIntroBody;
import com.mibeto.village.edingdoctor.main.mine.MineContract;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class MineRepository extends BaseRepository implements MineContract.IMineDataSource {

    /**
     * Lazily created shared instance. Volatile makes the constructed object visible to readers
     * outside the lock.
     */
    public static volatile MineRepository mMineRepository = null;

    /**
     * Double-checked locking. The inner null check prevents a second construction when two first
     * calls race past the outer check.
     */
    public static MineRepository getInstance() {
        if (mMineRepository == null) {
            synchronized (MineRepository.class) {
                if (mMineRepository == null) {
                    mMineRepository = new MineRepository();
                }
            }
        }
        return mMineRepository;
    }

    @Override
    public void getMineDataServer(LifecycleProvider lifecycleProvider, String doctorId,IBaseCallBack<UserData> iBaseCallBack) {
        // doctorId is passed as both arguments of getUserData, as MainRepository does with userId.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getUserData(doctorId,doctorId), iBaseCallBack);
    }

    @Override
    public void getAuthenticationStatus(LifecycleProvider lifecycleProvider, String userId, String token, IBaseCallBack<AuthenticationStatusData> iBaseCallBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getAuthenticationStatus(userId,token), iBaseCallBack);
    }

    @Override
    public void updateMineIntro(LifecycleProvider lifecycleProvider, UpdateMineIntroBody updateMineIntroBody, String doctorId, IBaseCallBack<HttpResult> iBaseCallBack) {
        // The intro body comes first and the doctor id second. No token is sent.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().updateMineIntro(updateMineIntroBody,doctorId), iBaseCallBack);
    }

    @Override
    public void upOpinion(LifecycleProvider lifecycleProvider, OpinionBody opinionBody,String token, IBaseCallBack<HttpResult> iBaseCallBack) {
        // The API call takes the token first and the body second, the reverse of this method's
        // parameter order.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().upOpinion(token,opinionBody), iBaseCallBack);
    }

    @Override
    public void getUploadToken(LifecycleProvider lifecycleProvider, IBaseCallBack<UploadTokenData> iBaseCallBack) {
        // Same request as in AuthenticationRepository. It takes no user id or token.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getUploadToken(), iBaseCallBack);
    }

    @Override
    public void getIntegralCount(LifecycleProvider lifecycleProvider, String type, int typeName, IBaseCallBack<IntegralCountData> iBaseCallBack) {
        // type is a String and typeName an int. Both go through in this order.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getIntegralCount(type,typeName), iBaseCallBack);
    }

    @Override
    public void getIntegralList(LifecycleProvider lifecycleProvider, String userId, int type, String type1, String type2, int type3, int type4, IBaseCallBack<IntegralListData> iBaseCallBack) {
        // Six filters pass through by position: userId, type, type1, type2, type3, type4. type1
        // and type2 share a type, as do type3 and type4, so swapping either pair would still
        // compile.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getIntegralList(userId,type,type1,type2,type3,type4), iBaseCallBack);
    }

    @Override
    public void getUpdateVersionInfo(LifecycleProvider lifecycleProvider,IBaseCallBack<ConfigData> iBaseCallBack) {
        // Calls the same configuration endpoint as MainRepository's getConfigDataServer. Any
        // version details therefore arrive inside ConfigData.
        observer(lifecycleProvider, MibetoDataService.getApiService().getConfigData(), new Function<HttpResult<ConfigData>, ObservableSource<ConfigData>>() {
            @Override
            public ObservableSource<ConfigData> apply(HttpResult<ConfigData> configDataHttpResult) throws Exception {
                // Example: status 200 with null info fails, as does any non-200 status. Either way
                // a ServerException carrying the server's message goes to the callback.
                if (configDataHttpResult.status == 200 && configDataHttpResult.info != null){
                    return Observable.just(configDataHttpResult.info);
                }
                return Observable.error(new ServerException(configDataHttpResult.message));
            }
        },iBaseCallBack);
    }
}
