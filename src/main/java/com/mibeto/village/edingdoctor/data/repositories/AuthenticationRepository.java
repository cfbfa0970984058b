/*
 * Serves the authentication screen's data. It can submit an authentication request, look up
 * clinics for a user, fetch an upload token and read the user's authentication status. Each method
 * forwards its arguments to one call on the API service from MibetoDataService. It then passes the
 * resulting stream, the caller's LifecycleProvider and the IBaseCallBack to observerNoMap,
 * inherited from BaseRepository. The class keeps one lazily created shared instance and no other
 * state, so results reach the caller only through the callback it supplies.
 */
package com.mibeto.village.edingdoctor.data.repositories;

import com.mibeto.village.edingdoctor.base.BaseRepository;
import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.UploadTokenData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationUser;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckClinicData;
import com.mibeto.village.edingdoctor.data.network.MibetoDataService;
import com.mibeto.village.edingdoctor.data.network.request.AuthenticationUserBody;
import com.mibeto.village.edingdoctor.data.network.request.CheckClinicBody;
import com.mibeto.village.edingdoctor.main.mine.authentication.AuthenticationContract;
import com.trello.rxlifecycle2.LifecycleProvider;

public class AuthenticationRepository extends BaseRepository implements AuthenticationContract.IAuthenticationSource {

    /**
     * Shared instance, created on first use. Volatile ensures a thread that reads it outside the
     * lock sees a fully constructed object.
     */
    public static volatile AuthenticationRepository mAuthenticationRepository = null;

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static AuthenticationRepository getInstance() {
        if (mAuthenticationRepository == null) {
            synchronized (AuthenticationRepository.class) {
                if (mAuthenticationRepository == null) {
                    mAuthenticationRepository = new AuthenticationRepository();
                }
            }
        }
        return mAuthenticationRepository;
    }

    @Override
    public void commitAuthenticationServer(LifecycleProvider lifecycleProvider, AuthenticationUserBody authenticationUserBody, IBaseCallBack<AuthenticationUser> iBaseCallBack) {
        // The body is forwarded unchanged. No response shaping happens here, because no mapping
        // function is supplied.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .authentication(authenticationUserBody), iBaseCallBack);
    }

    @Override
    public void getCheckClinicDataServer(LifecycleProvider lifecycleProvider, CheckClinicBody userId, String token, IBaseCallBack<CheckClinicData> iBaseCallBack) {
        // The CheckClinicBody parameter is named userId, but the whole body is forwarded together
        // with the token.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .getClinicListData(userId, token), iBaseCallBack);
    }

    @Override
    public void getUploadToken(LifecycleProvider lifecycleProvider, IBaseCallBack<UploadTokenData> iBaseCallBack) {
        // This is the only request here that needs neither a user id nor a token.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .getUploadToken(), iBaseCallBack);
    }

    @Override
    public void getAuthenticationStatus(LifecycleProvider lifecycleProvider,String userId,String token, IBaseCallBack<AuthenticationStatusData> iBaseCallBack) {
        // The same status request appears in the home, main and mine repositories. User id and
        // token go as separate String arguments.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService()
                .getAuthenticationStatus(userId,token), iBaseCallBack);
    }
}
