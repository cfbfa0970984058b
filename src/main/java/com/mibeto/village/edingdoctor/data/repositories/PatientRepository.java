/*
 * Gives the patient screens one shared PatientRepository, created on first use by getInstance.
 * Each request becomes a network call whose answer reaches the caller only through the
 * IBaseCallBack it passes in, because every method returns void. Most methods give the service's
 * stream to observerNoMap unchanged, so the callback type is the response type the service
 * declares. getReferralDetail and getPatientDetail instead give observer a function that unwraps
 * the HttpResult envelope and emits only its info payload. Six methods send no token:
 * updatePatient, getPatientTempId, searchSickness, getReferralDetail, getAllSicknessParts and
 * getSicknessPartLowList.
 */
package com.mibeto.village.edingdoctor.data.repositories;

import com.mibeto.village.edingdoctor.base.BaseRepository;
import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.base.ServerException;
import com.mibeto.village.edingdoctor.data.entity.AllSicknessPartData;
import com.mibeto.village.edingdoctor.data.entity.SicknessData;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;
import com.mibeto.village.edingdoctor.data.entity.patient.AddPatientResult;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckSicknessData;
import com.mibeto.village.edingdoctor.data.entity.patient.DoctorClinicListData;
import com.mibeto.village.edingdoctor.data.entity.patient.FollowHistoryData;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientDetailResultData;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientListData;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryData;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryListData;
import com.mibeto.village.edingdoctor.data.entity.patient.ScreenHistoryData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.MibetoDataService;
import com.mibeto.village.edingdoctor.data.network.request.AddPatientRequest;
import com.mibeto.village.edingdoctor.data.network.request.DoctorClinicListRequest;
import com.mibeto.village.edingdoctor.data.network.request.PatientFollowRequestBody;
import com.mibeto.village.edingdoctor.data.network.request.PatientScreenRequestBody;
import com.mibeto.village.edingdoctor.data.network.request.PatientTempIdBody;
import com.mibeto.village.edingdoctor.data.network.request.RegistrationHistoryBody;
import com.mibeto.village.edingdoctor.data.network.request.SearchSicknessBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdateFollowBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdatePatientDataBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdateScreenBody;
import com.mibeto.village.edingdoctor.main.patient.PatientContract;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Patient-side data source. Each method forwards its arguments to one MibetoDataService endpoint
 * and passes the resulting stream, the lifecycle provider and the callback to BaseRepository. The
 * argument order often differs between this interface and the service call. Most of these values
 * are Strings, so a swap still compiles.
 */
public class PatientRepository extends BaseRepository implements PatientContract.IPatientSource {

    /**
     * Holds the single instance once getInstance has built it. It is volatile so that a thread
     * seeing it non-null in the unlocked check also sees a fully constructed object. It is public
     * and non-final, so code outside getInstance can read or reassign it too.
     */
    public static volatile PatientRepository mPatientRepository;

    /**
     * Double-checked lazy creation. The outer check skips locking once the instance exists, and
     * the inner check stops two threads that both saw null from each building one. For example,
     * threads A and B both pass the outer check; A takes the lock and creates the instance; B then
     * locks, finds it non-null and returns A's object.
     */
    public static PatientRepository getInstance() {
        if (mPatientRepository == null) {
            synchronized (PatientRepository.class) {
                if (mPatientRepository == null) {
                    mPatientRepository = new PatientRepository();
                }
            }
        }
        return mPatientRepository;
    }

    /**
     * The token goes to the service last, after doctorId, keyword, page and limit; page and limit
     * pass through with no range check here.
     */
    @Override
    public void getPatientListData(LifecycleProvider lifecycleProvider, String token, String doctorId, String keyword, int page, int limit, IBaseCallBack<PatientListData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getPatientData(doctorId, keyword, page, limit, token), callBack);
    }

    @Override
    public void getPatientZhuanzhenHistory(LifecycleProvider lifecycleProvider, String token, String patientId, String type, int page, int limit, IBaseCallBack<ReferralHistoryListData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getZhuanzhenListData(token, patientId, type, page, limit), callBack);
    }

    /**
     * Here type follows page and limit in both this signature and the service call, unlike
     * getPatientZhuanzhenHistory, where type comes before page.
     */
    @Override
    public void getPatientScreenHistory(LifecycleProvider lifecycleProvider, String token, String patientId, int page, int limit, String type, IBaseCallBack<ScreenHistoryData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getScreenListData(token, patientId, page, limit, type), callBack);
    }

    @Override
    public void getPatientFollowHistory(LifecycleProvider lifecycleProvider, String token, String patientId, String doctorId, int page, int limit, IBaseCallBack<FollowHistoryData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getFollowListData(token, patientId, doctorId, page, limit), callBack);
    }

    /**
     * The service takes the body first and the token second, the reverse of this method's
     * parameter order.
     */
    @Override
    public void getFollowResultData(LifecycleProvider lifecycleProvider, String token, PatientFollowRequestBody followBody, IBaseCallBack<PatientDetailResultData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().followData(followBody, token), callBack);
    }

    /**
     * As in getFollowResultData, the body goes before the token, and the result type is also
     * PatientDetailResultData.
     */
    @Override
    public void addScreen(LifecycleProvider lifecycleProvider, String token, PatientScreenRequestBody screenBody, IBaseCallBack<PatientDetailResultData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().addScreen(screenBody, token), callBack);
    }

    @Override
    public void getDoctorClinicList(LifecycleProvider lifecycleProvider, DoctorClinicListRequest body, String token, IBaseCallBack<DoctorClinicListData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getDoctorClinicList(body, token), callBack);
    }

    @Override
    public void addPatient(LifecycleProvider lifecycleProvider, AddPatientRequest body, String token, IBaseCallBack<AddPatientResult> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().addPatient(body, token), callBack);
    }

    /**
     * All four Strings are forwarded in the declared order, and only the bare HttpResult envelope
     * comes back.
     */
    @Override
    public void deletePatient(LifecycleProvider lifecycleProvider, String token, String patientId, String doctorId, String source, IBaseCallBack<HttpResult> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().deletePatient(token, patientId, doctorId, source), callBack);
    }

    /**
     * Only the token is sent; the endpoint is the service's getSicknessListData.
     */
    @Override
    public void getCheckSickness(LifecycleProvider lifecycleProvider, String token, IBaseCallBack<CheckSicknessData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getSicknessListData(token), callBack);
    }

    /**
     * screenId and hosId fill the second and third slots of the service's getHospitalListData.
     * ZhuanzhenRepository.getHospitalListData fills the same slots with patientId and doctorId, so
     * one endpoint serves both screens.
     */
    @Override
    public void getScreenCheckHospitalListData(LifecycleProvider lifecycleProvider, String token, String screenId, String hosId, String keyword, IBaseCallBack<HospitalListData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getHospitalListData(token, screenId, hosId, keyword), callBack);
    }

    /**
     * Ten request values pass through in the declared order. SearchRepoitory.searchRegistration
     * calls the same service method with the same argument list.
     */
    @Override
    public void getReferralHistoryListData(LifecycleProvider lifecycleProvider, String token, String doctorId, String hosId, String type, String keyword, String diseaseId, String sort, int page, int limit, String date, IBaseCallBack<ReferralHistoryData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getDoctorReferralHistoryData(token, doctorId, hosId, type, keyword, diseaseId, sort, page, limit, date), callBack);
    }

    /**
     * Body first, then token, in the service call. The callback type is ReferralHistoryData, the
     * same type getReferralHistoryListData delivers.
     */
    @Override
    public void getRegistrationHistoryData(LifecycleProvider lifecycleProvider, RegistrationHistoryBody body, String token, IBaseCallBack<ReferralHistoryData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getDoctorRegistrationHistoryData(body, token), callBack);
    }

    /**
     * The screen is identified only by screenId, and the answer is the bare HttpResult envelope.
     */
    @Override
    public void deleteScreen(LifecycleProvider lifecycleProvider, String token, String screenId, IBaseCallBack<HttpResult> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().deletePatientScreen(token, screenId), callBack);
    }

    @Override
    public void updateScreen(LifecycleProvider lifecycleProvider, UpdateScreenBody body, String token, IBaseCallBack<HttpResult> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().updatePatientScreen(body, token), callBack);
    }

    @Override
    public void cancelRegistration(LifecycleProvider lifecycleProvider, String token, String registrationId, IBaseCallBack<HttpResult> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().cancelRegistration(token, registrationId), callBack);
    }

    /**
     * There is no token parameter here; the body is the only request data sent.
     */
    @Override
    public void updatePatient(LifecycleProvider lifecycleProvider, UpdatePatientDataBody body, IBaseCallBack<HttpResult> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().updatePatient(body), callBack);
    }

    /**
     * Like updatePatient, this sends only the body, and the answer is a plain HttpResult.
     */
    @Override
    public void getPatientTempId(LifecycleProvider lifecycleProvider, PatientTempIdBody body, IBaseCallBack<HttpResult> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getPatientTempId(body), callBack);
    }

    /**
     * The service receives token, body and followId in that order, the same order as this method's
     * parameters.
     */
    @Override
    public void updateFollow(LifecycleProvider lifecycleProvider, String token, UpdateFollowBody body, String followId, IBaseCallBack<HttpResult> callback) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().updatePatientFollow(token, body, followId), callback);
    }

    @Override
    public void deleteFollow(LifecycleProvider lifecycleProvider, String token, String followId, IBaseCallBack<HttpResult> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().deleteFollow(token, followId), callBack);
    }

    @Override
    public void searchSickness(LifecycleProvider lifecycleProvider, SearchSicknessBody body, IBaseCallBack<SicknessData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().searchSickness(body), callBack);
    }

    /**
     * Uses observer with a mapping function instead of observerNoMap, so the callback receives the
     * ListBean taken from the envelope's info rather than the whole HttpResult. Only the id is
     * sent, with no token.
     */
    @Override
    public void getReferralDetail(LifecycleProvider lifecycleProvider, String id, IBaseCallBack<ReferralHistoryData.ListBean> callBack) {
        observer(lifecycleProvider, MibetoDataService.getApiService().getReferralDetail(id), new Function<HttpResult<ReferralHistoryData.ListBean>, ObservableSource<ReferralHistoryData.ListBean>>() {
            @Override
            public ObservableSource<ReferralHistoryData.ListBean> apply(HttpResult<ReferralHistoryData.ListBean> dataHttpResult) throws Exception {
                // There is no null check on the envelope here. Observable.just rejects a null
                // item, so a null info throws a NullPointerException from apply instead of
                // emitting.
                return Observable.just(dataHttpResult.getInfo());
            }
        }, callBack);
    }

    @Override
    public void getPatientDetail(LifecycleProvider lifecycleProvider, String token, String patientId, IBaseCallBack<PatientListData.ListBean> callBack) {
        observer(lifecycleProvider, MibetoDataService.getApiService().getPatientDetailData(token, patientId), new Function<HttpResult<PatientListData.ListBean>, ObservableSource<PatientListData.ListBean>>() {
            @Override
            public ObservableSource<PatientListData.ListBean> apply(HttpResult<PatientListData.ListBean> dataHttpResult) throws Exception {
                // A null envelope is turned into an error stream carrying a ServerException, so
                // the stream fails instead of emitting anything.
                if (dataHttpResult != null) {
                    // A non-null envelope whose info is null still reaches Observable.just, which
                    // throws a NullPointerException for a null item.
                    return Observable.just(dataHttpResult.getInfo());
                }
                return Observable.error(new ServerException("返回数据有误！"));
            }
        }, callBack);
    }

    /**
     * Sends no token and no parameters besides the lifecycle provider and the callback.
     */
    @Override
    public void getAllSicknessParts(LifecycleProvider lifecycleProvider, IBaseCallBack<AllSicknessPartData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getAllSicknessParts(), callBack);
    }

    /**
     * id, page and limit are the only request values. The result is the same SicknessData type
     * that searchSickness delivers.
     */
    @Override
    public void getSicknessPartLowList(LifecycleProvider lifecycleProvider, String id, int page, int limit, IBaseCallBack<SicknessData> callback) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getSickness(id, page, limit), callback);
    }

}
