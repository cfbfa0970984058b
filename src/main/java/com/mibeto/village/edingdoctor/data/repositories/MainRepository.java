/*
 * Supplies the main screen's startup data: app configuration, a dictionary of a given type,
 * authentication status and the user's profile. The configuration and dictionary calls use
 * observer with a Function. It accepts a response only when status is 200 and info is present,
 * emitting info; otherwise it emits an error carrying the server's message. The other two methods
 * pass the raw stream to observerNoMap. The class keeps no state of its own and defines no shared
 * instance.
 */
package com.mibeto.village.edingdoctor.data.repositories;

import com.mibeto.village.edingdoctor.base.BaseRepository;
import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.base.ServerException;
import com.mibeto.village.edingdoctor.data.entity.UserData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.data.entity.system.ConfigData;
import com.mibeto.village.edingdoctor.data.entity.system.DictionaryData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.MibetoDataService;
import com.mibeto.village.edingdoctor.main.MainContract;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class MainRepository extends BaseRepository implements MainContract.IMainSource {


    @Override
    public void getConfigDataServer(LifecycleProvider lifecycleProvider, IBaseCallBack<ConfigData> iBaseCallBack) {
        // The function unwraps the HttpResult so that the callback receives ConfigData itself.
        observer(lifecycleProvider, MibetoDataService.getApiService().getConfigData(), new Function<HttpResult<ConfigData>, ObservableSource<ConfigData>>() {
            @Override
            public ObservableSource<ConfigData> apply(HttpResult<ConfigData> configDataHttpResult) throws Exception {
                // Both conditions must hold. A 200 status with null info, or a present info under
                // any other status, is reported as an error.
                if (configDataHttpResult.status == 200 && configDataHttpResult.info != null){
                    return Observable.just(configDataHttpResult.info);
                }
                // Example: status 500 with a message produces ServerException(message), which
                // reaches the callback as an error.
                return Observable.error(new ServerException(configDataHttpResult.message));
            }
        },iBaseCallBack);
    }

    @Override
    public void getDictionaryDataServer(LifecycleProvider lifecycleProvider,int dicType, IBaseCallBack<DictionaryData> iBaseCallBack) {
        // dicType selects the dictionary and is sent unchanged. The check below is the same one
        // used for the configuration.
        observer(lifecycleProvider, MibetoDataService.getApiService().getDictionaryData(dicType), new Function<HttpResult<DictionaryData>, ObservableSource<DictionaryData>>() {
            @Override
            public ObservableSource<DictionaryData> apply(HttpResult<DictionaryData> dictionaryDataHttpResult) throws Exception {
                if (dictionaryDataHttpResult.status == 200 && dictionaryDataHttpResult.info != null){
                    return Observable.just(dictionaryDataHttpResult.info);
                }
                return Observable.error(new ServerException(dictionaryDataHttpResult.message));
            }
        },iBaseCallBack);
    }

    @Override
    public void getAuthenticationStatus(LifecycleProvider lifecycleProvider, String userId, String token, IBaseCallBack<AuthenticationStatusData> iBaseCallBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .getAuthenticationStatus(userId,token), iBaseCallBack);
    }

    @Override
    public void getMineDataServer(LifecycleProvider lifecycleProvider, String userId,IBaseCallBack<UserData> iBaseCallBack) {
        // The same userId is passed as both arguments of getUserData.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getUserData(userId,userId), iBaseCallBack);
    }
}
