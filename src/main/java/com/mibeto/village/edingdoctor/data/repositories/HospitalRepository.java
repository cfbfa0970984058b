/*
 * Supplies hospital and doctor data: hospital lists filtered by region and keyword, departments
 * with their doctors, a hospital introduction, doctor details and a single hospital's record. Four
 * methods pass the API stream to observerNoMap unchanged. getHospitalDetail instead goes through
 * observer with a Function that unwraps the HttpResult envelope into its info payload, or turns a
 * missing payload into a ServerException. One instance is shared through getInstance.
 */
package com.mibeto.village.edingdoctor.data.repositories;

import com.mibeto.village.edingdoctor.base.BaseRepository;
import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.base.ServerException;
import com.mibeto.village.edingdoctor.data.entity.hospital.DeptAndDoctorListData;
import com.mibeto.village.edingdoctor.data.entity.hospital.DoctorDetailData;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalDetailIntroData;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.MibetoDataService;
import com.mibeto.village.edingdoctor.main.hospital.HospitalContract;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class HospitalRepository extends BaseRepository implements HospitalContract.IHospitalSource {

    /**
     * Shared instance. Volatile pairs with the double check in getInstance.
     */
    public static volatile HospitalRepository mHospitalRepository = null;

    /**
     * Creates the instance on the first call only. The re-check under the class lock prevents a
     * second construction when calls race.
     */
    public static HospitalRepository getInstance() {
        if (mHospitalRepository == null) {
            synchronized (HospitalRepository.class) {
                if (mHospitalRepository == null) {
                    mHospitalRepository = new HospitalRepository();
                }
            }
        }
        return mHospitalRepository;
    }

    @Override
    public void getHospitalListData(LifecycleProvider lifecycleProvider, String province, String city,String area, String keyword, IBaseCallBack<HospitalListData> iBaseCallBack) {
        // All four filters are forwarded as given, in the order province, city, area, keyword.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getHospitalListData(province,city,area,keyword), iBaseCallBack);
    }

    @Override
    public void getHospitalDeptAndDoctor(LifecycleProvider lifecycleProvider,  String hospitalId,IBaseCallBack<DeptAndDoctorListData> iBaseCallBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getHospitalDeptAndDoctorData(hospitalId), iBaseCallBack);
    }

    @Override
    public void getHospitalIntroDetail(LifecycleProvider lifecycleProvider, String hospitalId, String token, IBaseCallBack<HospitalDetailIntroData> iBaseCallBack) {
        // Among the hospital requests here, only this one also sends a token.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getHospitalDetailIntro(hospitalId,token), iBaseCallBack);
    }

    @Override
    public void getDoctorDetail(LifecycleProvider lifecycleProvider, String doctorId,IBaseCallBack<DoctorDetailData> iBaseCallBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getDoctorDetail(doctorId), iBaseCallBack);
    }

    @Override
    public void getHospitalDetail(LifecycleProvider lifecycleProvider, String hospitalId,IBaseCallBack<HospitalListData.ListBean> iBaseCallBack) {
        // The function receives the whole HttpResult and returns either a one-item stream of the
        // payload or an error stream. That is why the callback is typed to ListBean rather than to
        // the envelope.
        observer(lifecycleProvider, MibetoDataService.getApiService().getHospitalDetail(hospitalId), new Function<HttpResult<HospitalListData.ListBean>, ObservableSource<HospitalListData.ListBean>>() {
            @Override
            public ObservableSource<HospitalListData.ListBean> apply(HttpResult<HospitalListData.ListBean> listBeanHttpResult) throws Exception {
                // Both the result and its info are tested. A null envelope or an absent payload
                // therefore reaches the error branch instead of failing inside apply. The status
                // code is not examined, so a present info alone counts as success.
                if (listBeanHttpResult != null && listBeanHttpResult.getInfo() != null){
                    return Observable.just(listBeanHttpResult.getInfo());
                }
                // Example: a result with null info and a message produces an error carrying that
                // message. A null result produces a ServerException built with null.
                return Observable.error(new ServerException(listBeanHttpResult != null ? listBeanHttpResult.getMessage() : null));
            }
        }, iBaseCallBack);
    }
}
