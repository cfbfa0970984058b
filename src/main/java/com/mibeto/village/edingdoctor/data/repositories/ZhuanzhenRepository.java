/*
 * Drives the referral lookups and the final submission: patient lists, hospitals, departments,
 * doctors, appointment points, medical cards, help contacts and a patient's last screen, with
 * referral sending a ReferralBody. All of these share one instance created on first use and keep
 * no other state. Answers reach the caller only through its callback, so any order between the
 * steps is left to the caller.
 */
package com.mibeto.village.edingdoctor.data.repositories;

import com.mibeto.village.edingdoctor.base.BaseRepository;
import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientLastScreenData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckCardData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDateData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDeptListData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDoctorListData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.DoctorPatientListData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.MedicalCardData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.ReferralHelpData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.ReferralResultData;
import com.mibeto.village.edingdoctor.data.network.MibetoDataService;
import com.mibeto.village.edingdoctor.data.network.request.GetCardBody;
import com.mibeto.village.edingdoctor.data.network.request.MedicalCardBody;
import com.mibeto.village.edingdoctor.data.network.request.ReferralBody;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.ZhuanzhenContract;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Referral data source. Every method forwards to one MibetoDataService endpoint through
 * observerNoMap, with no result mapping.
 */
public class ZhuanzhenRepository extends BaseRepository implements ZhuanzhenContract.IZhuanzhenSource {

    /**
     * Set once by getInstance. It is volatile so that the unlocked null check never sees a
     * half-built object.
     */
    public static volatile ZhuanzhenRepository mZhuanzhenRepository;

    /**
     * Double-checked creation: the check inside the ZhuanzhenRepository class lock stops two
     * threads that both saw null from each building an instance.
     */
    public static ZhuanzhenRepository getInstance() {
        if (mZhuanzhenRepository == null) {
            synchronized (ZhuanzhenRepository.class) {
                if (mZhuanzhenRepository == null) {
                    mZhuanzhenRepository = new ZhuanzhenRepository();
                }
            }
        }
        return mZhuanzhenRepository;
    }

    /**
     * keyword comes after page and limit in both signatures; page and limit pass through
     * unchecked.
     */
    @Override
    public void getDoctorPatientList(LifecycleProvider lifecycleProvider, String token, String doctorId, int page, int limit, String keyword, IBaseCallBack<DoctorPatientListData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getDoctorPatientList(token, doctorId, page, limit, keyword), callBack);
    }

    /**
     * Same service method as PatientRepository.getScreenCheckHospitalListData, here filled with
     * patientId and doctorId in the second and third slots.
     */
    @Override
    public void getHospitalListData(LifecycleProvider lifecycleProvider, String token, String patientId, String doctorId, String keyword, IBaseCallBack<HospitalListData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getHospitalListData(token, patientId, doctorId, keyword), callBack);
    }

    @Override
    public void getDeptListData(LifecycleProvider lifecycleProvider, String token, String hosId, IBaseCallBack<CheckDeptListData> callBack) {
        // Departments are looked up by hosId alone, plus the token.
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getCheckDeptListData(token, hosId), callBack);
    }

    /**
     * Eight query values go out in the declared order. deptName and time are Strings forwarded
     * without formatting.
     */
    @Override
    public void getDoctorListData(LifecycleProvider lifecycleProvider, String token, String doctorId, String hosId, String deptName, String time, int page, int limit, String keyword, IBaseCallBack<CheckDoctorListData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getCheckDoctorListData(token, doctorId, hosId, deptName, time, page, limit, keyword), callBack);
    }

    @Override
    public void getCardListData(LifecycleProvider lifecycleProvider, GetCardBody body, String token, IBaseCallBack<CheckCardData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getCardListData(body, token), callBack);
    }

    /**
     * The token comes last, after doctorId, sourceId, source and hosId, matching the service's
     * order.
     */
    @Override
    public void getDoctorPointListData(LifecycleProvider lifecycleProvider, String doctorId, String sourceId, String source, String hosId, String token, IBaseCallBack<CheckDateData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getDoctorPointList(doctorId, sourceId, source, hosId, token), callBack);
    }

    @Override
    public void getMedicalCardData(LifecycleProvider lifecycleProvider, MedicalCardBody body, String token, IBaseCallBack<MedicalCardData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getMedicalCardData(body, token), callBack);
    }

    /**
     * Body first and token second; the answer is typed as ReferralResultData, not the bare
     * HttpResult.
     */
    @Override
    public void referral(LifecycleProvider lifecycleProvider, ReferralBody body, String token, IBaseCallBack<ReferralResultData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().referral(body, token), callBack);
    }

    /**
     * Sends only page and limit, with no token.
     */
    @Override
    public void getHospitalPhone(LifecycleProvider lifecycleProvider, int page, int limit, IBaseCallBack<ReferralHelpData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().referralHelp(page, limit), callBack);
    }

    /**
     * Sends patientId, doctorId and hosId, with no token.
     */
    @Override
    public void getPatientLastScreen(LifecycleProvider lifecycleProvider, String patientId, String doctorId, String hosId, IBaseCallBack<PatientLastScreenData> callBack) {
        observerNoMap(lifecycleProvider, MibetoDataService.getApiService().getPatientLastScreen(patientId, doctorId, hosId), callBack);
    }

}
