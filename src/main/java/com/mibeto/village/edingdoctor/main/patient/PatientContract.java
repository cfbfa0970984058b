/*
 * Declares one data source holding every patient network call, plus paired view and presenter
 * interfaces for the screens that use it. Each presenter extends IBasePresenter of its view and
 * each view extends IBaseView of its presenter, so they are linked through attachView and
 * setPresenter as in the update screens. Every source method takes a LifecycleProvider first and
 * an IBaseCallBack last. Results therefore arrive asynchronously rather than as return values.
 * Several presenter methods order or name their arguments differently from the source calls they
 * match, so forwarding code must map each argument explicitly.
 */
package com.mibeto.village.edingdoctor.main.patient;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.base.IBasePresenter;
import com.mibeto.village.edingdoctor.base.IBaseView;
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
import com.mibeto.village.edingdoctor.data.entity.patient.SearchSicknessData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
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
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * <p>描述：患者接口</p>
 */
public interface PatientContract {

    /**
     * No method returns a value. Each one reports success or failure through its callback, and the
     * LifecycleProvider binds the request to the caller's lifecycle.
     */
    interface IPatientSource {

        /**
         * The filters come before page and limit here. IPatientListPresenter.getPatientListData
         * takes a name-like string first and status last, so arguments have to be reordered when
         * forwarded.
         */
        void getPatientListData(LifecycleProvider lifecycle, String doctorId, String userName, String status, int page, int limit, IBaseCallBack<PatientListData> callBack);

        /**
         * The list screen and the add screen both have a presenter method whose request and doctor
         * id arguments match this call.
         */
        void getDoctorClinicList(LifecycleProvider lifecycle, DoctorClinicListRequest body, String doctorId, IBaseCallBack<DoctorClinicListData> callBack);

        /**
         * The result is only the generic HttpResult wrapper, not a typed entity.
         */
        void getPatientTempId(LifecycleProvider lifecycle, PatientTempIdBody body, IBaseCallBack<HttpResult> callBack);

        /**
         * Unlike the other paged calls, this one ends with a clinicALL string after page and
         * limit. The referral presenter's getDoctorReferralListData follows the same order up to
         * limit but ends with a parameter named form instead.
         */
        void getReferralHistoryListData(LifecycleProvider lifecycle, String doctorId, String patientName, String startTime, String endTime, String hospitalId,
                                        String departmentId, String status, int page, int limit, String clinicALL, IBaseCallBack<ReferralHistoryData> callBack);

        void addPatient(LifecycleProvider lifecycle, AddPatientRequest body, String doctorId, IBaseCallBack<AddPatientResult> callBack);

        /**
         * The four ids appear in the same order as in IPatientListPresenter.deletePatient.
         */
        void deletePatient(LifecycleProvider lifecycle, String patientId, String doctorId, String clinicId, String userId, IBaseCallBack<HttpResult> callBack);

        /**
         * Sickness data comes in three forms: all parts at once, a paged list under one part id,
         * and a search described by SearchSicknessBody.
         */
        void getAllSicknessParts(LifecycleProvider lifecycle, IBaseCallBack<AllSicknessPartData> callBack);

        void getSicknessPartLowList(LifecycleProvider lifecycle, String partId, int page, int limit, IBaseCallBack<SicknessData> callBack);

        void searchSickness(LifecycleProvider lifecycle, SearchSicknessBody body, IBaseCallBack<SicknessData> callBack);

        /**
         * Registration history reuses ReferralHistoryData, the same entity type as the referral
         * list.
         */
        void getRegistrationHistoryData(LifecycleProvider lifecycle, RegistrationHistoryBody body, String doctorId, IBaseCallBack<ReferralHistoryData> callBack);

        /**
         * The referral presenter's getScreenHospitalList takes the same four strings in the same
         * order.
         */
        void getScreenCheckHospitalListData(LifecycleProvider lifecycle, String provinceId, String cityId, String hspName, String doctorId, IBaseCallBack<HospitalListData> callBack);

        /**
         * A single patient arrives as PatientListData.ListBean, the row type of the patient list,
         * so list and detail share one model.
         */
        void getPatientDetail(LifecycleProvider lifecycle, String patientId, String doctorId, IBaseCallBack<PatientListData.ListBean> callBack);

        void getCheckSickness(LifecycleProvider lifecycle, String patientId, IBaseCallBack<CheckSicknessData> callBack);

        void updatePatient(LifecycleProvider lifecycle, UpdatePatientDataBody body, IBaseCallBack<HttpResult> callBack);
        /**
         * A single referral arrives as ReferralHistoryData.ListBean, the row type of the referral
         * list.
         */
        void getReferralDetail(LifecycleProvider lifecycle, String medicalReferralId, IBaseCallBack<ReferralHistoryData.ListBean> callBack);

        /**
         * The follow and screen edits below all take the acting userId after the target id or
         * body.
         */
        void deleteFollow(LifecycleProvider lifecycle, String patientId, String userId, IBaseCallBack<HttpResult> callBack);

        void updateFollow(LifecycleProvider lifecycle, String patientId, UpdateFollowBody body, String userId, IBaseCallBack<HttpResult> callBack);

        void deleteScreen(LifecycleProvider lifecycle, String screenId, String userId, IBaseCallBack<HttpResult> callBack);

        void updateScreen(LifecycleProvider lifecycle, UpdateScreenBody body, String userId, IBaseCallBack<HttpResult> callBack);

        void cancelRegistration(LifecycleProvider lifecycle, String registrationId, String doctorId, IBaseCallBack<HttpResult> callBack);

        /**
         * The three history queries share userName, doctorId and paging. The screen variant puts
         * clinicId after limit, while the referral and follow variants put it before page.
         */
        void getPatientZhuanzhenHistory(LifecycleProvider lifecycle, String userName, String doctorId, String clinicId, int page, int limit, IBaseCallBack<ReferralHistoryListData> callBack);

        void getPatientFollowHistory(LifecycleProvider lifecycle, String userName, String doctorId, String clinicId, int page, int limit, IBaseCallBack<FollowHistoryData> callBack);

        void getPatientScreenHistory(LifecycleProvider lifecycle, String userName, String doctorId, int page, int limit, String clinicId, IBaseCallBack<ScreenHistoryData> callBack);

        /**
         * Both creation calls take the patient id before the body and return
         * PatientDetailResultData, the type the follow and screen views accept in onSuccess.
         */
        void getFollowResultData(LifecycleProvider lifecycle, String patientId, PatientFollowRequestBody body, IBaseCallBack<PatientDetailResultData> callBack);

        void addScreen(LifecycleProvider lifecycle, String patientId, PatientScreenRequestBody body, IBaseCallBack<PatientDetailResultData> callBack);
    }


    /**
     * Views use two callback styles: separate onSuccess and onFail, or one receiver taking data, a
     * message and an int. Here the int is named code in onPatientTempIdReceiver and userType in
     * the other two receivers.
     */
    interface IPatientListView extends IBaseView<IPatientListPresenter> {
        void onSuccess(PatientListData data);

        void onFail(String info, int code);

        void onDoctorClinicListReceiver(DoctorClinicListData data, String info, int userType);

        void onPatientTempIdReceiver(HttpResult data, String info, int code);

        void onDeletePatientReceiver(HttpResult data, String info, int userType);
    }

    interface IPatientListPresenter extends IBasePresenter<IPatientListView> {
        void getPatientListData(String etPatientList, String doctorId, int page, int limit, String userStatus);

        void getDoctorClinicListData(DoctorClinicListRequest request, String doctorId);

        void getPatientTempId(PatientTempIdBody request);

        void deletePatient(String patientId, String doctorId, String clinicId, String userId);
    }

    interface IDoctorReferralHistoryView extends IBaseView<PatientContract.IDoctorReferralHistoryPresenter> {
        void onReferralListReceiver(ReferralHistoryData data, String info, int code);

        void onScreenCheckHospitalReceiver(HospitalListData data, String info, int code);
    }

    /**
     * getScreenHospitalList passes its four strings in the order the source's
     * getScreenCheckHospitalListData expects.
     */
    interface IDoctorReferralHistoryPresenter extends IBasePresenter<PatientContract.IDoctorReferralHistoryView> {
        void getDoctorReferralListData(String doctorId, String patientName, String startTime, String endTime, String hospitalId, String departmentId,
                                       String status, int page, int limit, String form);

        void getScreenHospitalList(String zhuanchuSheng, String zhuanchuShi, String hospitalName, String userId);
    }

    interface IPatientAddView extends IBaseView<IPatientAddPresenter> {
        void onDoctorClinicReceiver(DoctorClinicListData data, String info, int code);

        void onAddReceiver(AddPatientResult data, String info, int code);
    }

    interface IPatientAddPresenter extends IBasePresenter<IPatientAddView> {
        void getDoctorClinic(DoctorClinicListRequest body, String doctorId);

        void addPatient(AddPatientRequest body, String doctorId);
    }

    interface ISicknessPresenter extends IBasePresenter<ISicknessView> {
        void getSicknessPart();

        void getSicknessPartLowList(String partId, int page, int limit);

        void searchSickness(SearchSicknessBody body);
    }

    interface ISicknessView extends IBaseView<ISicknessPresenter> {
        void onSicknessPartReceiver(AllSicknessPartData data, String info, int code);

        void onPartLowListReceiver(SicknessData data, String info, int code);

        void onSearchSicknessReceiver(SicknessData data, String info, int code);
    }

    /**
     * This onSearchSicknessReceiver takes SearchSicknessData, a different type from the
     * SicknessData that IPatientSource.searchSickness delivers and that ISicknessView receives.
     */
    interface ICheckSicknessView extends IBaseView<ICheckSicknessPresenter> {
        void onSuccess(CheckSicknessData data);

        void onFail(String info, int code);

        void onSearchSicknessReceiver(SearchSicknessData data, String info, int code);
    }

    interface ICheckSicknessPresenter extends IBasePresenter<ICheckSicknessView> {
        void getSicknessListData(String patientId);

        void searchSickness(SearchSicknessBody body);
    }

    interface IPatientDataPresenter extends IBasePresenter<IPatientDataView> {
        /**
         * The second argument is named userId here, while the matching source call
         * getPatientDetail names it doctorId.
         */
        void getPatientData(String patientId, String userId);
    }

    interface IPatientDataView extends IBaseView<IPatientDataPresenter> {
        void onPatientDataReceiver(PatientListData.ListBean data, String info, int code);
    }

    interface IRegistrationHistoryPresenter extends IBasePresenter<IRegistrationHistoryView> {
        void getRegistrationHistoryData(RegistrationHistoryBody body, String doctorId);
    }

    /**
     * Uses the split onSuccess/onFail style, typed with the ReferralHistoryData that the source's
     * registration history call delivers.
     */
    interface IRegistrationHistoryView extends IBaseView<IRegistrationHistoryPresenter> {
        void onSuccess(ReferralHistoryData data);
        void onFail(String info, int code);
    }

    interface IUpdatePatientPresenter extends IBasePresenter<IUpdatePatientView> {
        void updatePatient(UpdatePatientDataBody body);
    }

    interface IUpdatePatientView extends IBaseView<IUpdatePatientPresenter> {
        void onSuccess(HttpResult httpResult);

        void onFail(String info, int code);
    }
    interface IReferralDetailPresenter extends IBasePresenter<IReferralDetailView> {
        void getReferralDetailData(String medicalReferralId);
    }

    interface IReferralDetailView extends IBaseView<IReferralDetailPresenter> {
        void onReferralDataReceiver(ReferralHistoryData.ListBean data, String info, int code);
    }

    interface ICancelRegistrationPresenter extends IBasePresenter<ICancelRegistrationView> {
        void cancelRegistration(String registrationId, String doctorId);
    }

    interface ICancelRegistrationView extends IBaseView<ICancelRegistrationPresenter> {
        void onSuccess(HttpResult httpResult);

        void onFail(String info, int code);
    }

    /**
     * The first argument is named patientId here, while the source history calls name it userName.
     * getScreenHistoryData keeps clinicId last to match getPatientScreenHistory.
     */
    interface IPatientDetailPresenter extends IBasePresenter<IPatientDetailView> {
        void getZhuanzhenHistoryData(String patientId, String doctorId, String clinicId, int page, int limit);
        void getFollowHistoryData(String patientId, String doctorId, String clinicId, int page, int limit);
        void getScreenHistoryData(String patientId, String doctorId, int page, int limit, String clinicId);

    }

    interface IPatientDetailView extends IBaseView<IPatientDetailPresenter> {
        void onZhuanzhenHistoryReceive(ReferralHistoryListData data, String info, int userType);

        void onFollowHistoryReceive(FollowHistoryData data, String info, int userType);

        void onScreenHistoryReceive(ScreenHistoryData data, String info, int userType);
    }

    interface IFollowDeletePresenter extends IBasePresenter<IFollowDeleteView> {
        void deleteFollow(String patientId, String userId);
    }

    interface IFollowDeleteView extends IBaseView<IFollowDeletePresenter> {
        void onDeleteReceiver(HttpResult data, String info, int userType);
    }

    interface IPatientFollowPresenter extends IBasePresenter<IPatientFollowView> {
        void patientFollow(PatientFollowRequestBody body, String patientId);
        /**
         * Here updateFollow takes followId, body, then patientId, while the source's updateFollow
         * takes patientId, body, then userId, so the ids must be placed explicitly when
         * forwarding.
         */
        void updateFollow(String followId, UpdateFollowBody body, String patientId);
    }

    /**
     * Results are split by type: PatientDetailResultData from creating a record arrives through
     * onSuccess or onFail, and the HttpResult from an edit matches onUpdateReceiver.
     */
    interface IPatientFollowView extends IBaseView<IPatientFollowPresenter> {
        void onSuccess(PatientDetailResultData data);
        void onFail(String info, int code);

        void onUpdateReceiver(HttpResult data, String info, int userType);
    }

    interface IPatientScreenPresenter extends IBasePresenter<IPatientScreenView> {
        void addScreenMsg(PatientScreenRequestBody body, String patientId);
        void updateScreen(UpdateScreenBody body, String patientId);
    }

    /**
     * Same split as the follow view: PatientDetailResultData from addScreen matches onSuccess, and
     * the HttpResult from updateScreen matches onScreenUpdateReceiver.
     */
    interface IPatientScreenView extends IBaseView<IPatientScreenPresenter> {
        void onSuccess(PatientDetailResultData data);
        void onFail(String info, int code);

        void onScreenUpdateReceiver(HttpResult data, String info, int userType);
    }

    interface IPatientScreenDetailPresenter extends IBasePresenter<IPatientScreenDetailView> {
        /**
         * Takes screenId and patientId, while the source's deleteScreen takes screenId and userId.
         */
        void deleteScreen(String screenId, String patientId);

    }

    interface IPatientScreenDetailView extends IBaseView<IPatientScreenDetailPresenter> {
        /**
         * This view has no separate failure method, so both outcomes of a delete arrive through
         * this single receiver.
         */
        void onScreenDeleteReceiver(HttpResult data, String info, int userType);
    }


}
