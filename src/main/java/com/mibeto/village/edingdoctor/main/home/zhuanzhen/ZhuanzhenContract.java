/*
 * Declares the views, presenters and the shared data source for the referral screens. Each view
 * extends IBaseView typed with its presenter, and each presenter extends IBasePresenter typed with
 * its view, so every pair is tied together at compile time. A single IZhuanzhenSource serves all
 * presenters. Its methods report through an IBaseCallBack instead of returning a value. Presenters
 * take plain arguments and add the LifecycleProvider themselves; ReferralHelpPresenter and
 * ZhuanzhenPresenter do this by casting their attached view.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.base.IBasePresenter;
import com.mibeto.village.edingdoctor.base.IBaseView;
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
import com.mibeto.village.edingdoctor.data.network.request.GetCardBody;
import com.mibeto.village.edingdoctor.data.network.request.MedicalCardBody;
import com.mibeto.village.edingdoctor.data.network.request.ReferralBody;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Views, presenters and the data source for the referral flow. Views take results in one of two
 * shapes: a single method with (data, message, httpCode), where null data means failure, or
 * separate onSuccess/onFail methods.
 */
public interface ZhuanzhenContract {

    /**
     * One receiver for each of the four IZhuanzhenPresenter requests. ZhuanzhenPresenter passes
     * (data, null, 0) on success and (null, message, httpCode) on failure, so an implementation
     * branches on data being null.
     */
    interface IZhuanzhenView extends IBaseView<IZhuanzhenPresenter>{
        void onCardListDataReceive(CheckCardData data, String message, int httpCode);
        void onMedicalCardDataReceiver(MedicalCardData data, String message, int httpCode);
        void onReferralReceiver(ReferralResultData data, String message, int httpCode);
        void onPatientLastScreenReceiver(PatientLastScreenData data, String message, int httpCode);

    }

    /**
     * Gets the hospital list in the split form: onSuccess with the data, or onFail with the
     * message and HTTP code.
     */
    interface IZhuanzhenCheckHospitalView extends IBaseView<IZhuanzhenCheckHospitalPresenter>{
        void onSuccess(HospitalListData data);
        void onFail(String message, int httpCode);
    }

    interface ICheckDeptView extends IBaseView<ICheckDeptPresenter>{
        void onSuccess(CheckDeptListData data);
        void onFail(String message, int httpCode);
    }

    interface ICheckDoctorView extends IBaseView<ICheckDoctorPresenter>{
        void onSuccess(CheckDoctorListData data);
        void onFail(String message, int httpCode);
    }

    interface ICheckDoctorPointView extends IBaseView<ICheckDoctorPointPresenter>{
        void onSuccess(CheckDateData data);
        void onFail(String message, int httpCode);
    }

    interface IDoctorPatientView extends IBaseView<IDoctorPatientPresenter>{
        void onSuccess(DoctorPatientListData data);
        void onFail(String message, int httpCode);
    }

    /**
     * ReferralHelpPresenter calls this once per request with data or with null.
     * ReferralHelpActivity shows the rows only when data is non-null.
     */
    interface IReferralHelpView extends IBaseView<IReferralHelpPresenter>{
        void onHospitalPhoneReceiver(ReferralHelpData data, String message, int httpCode);

    }


    /**
     * Each method sends one request and reports through the matching IZhuanzhenView receiver.
     * ZhuanzhenPresenter passes the token to the source unchanged.
     */
    interface IZhuanzhenPresenter extends IBasePresenter<IZhuanzhenView>{
        void getCardList(GetCardBody body, String token);
        void medicalCard(MedicalCardBody body, String token);
        void referral(ReferralBody body, String token);
        void getPatientLastScreen(String userId, String token, String mobile);
    }

    interface IZhuanzhenCheckHospitalPresenter extends IBasePresenter<IZhuanzhenCheckHospitalView>{
        /**
         * Takes no token, unlike most other requests here. The region strings and the keyword map
         * one-to-one onto getHospitalListData.
         */
        void getHospitalList(String province,String city,String area,String keyword);
    }

    interface ICheckDeptPresenter extends IBasePresenter<ICheckDeptView>{
        void getCheckDeptList(String token, String hospitalId);
    }

    interface ICheckDoctorPresenter extends IBasePresenter<ICheckDoctorView>{
        /**
         * The parameters match IZhuanzhenSource.getDoctorListData in the same order, minus the
         * provider and the callback.
         */
        void getDoctorList(String token, String hospitalId, String deptId, String week, String date, int page, int pageSize, String keyword);
    }

    interface ICheckDoctorPointPresenter extends IBasePresenter<ICheckDoctorPointView>{
        /**
         * The parameters match getDoctorPointListData in the same order, minus the provider and
         * the callback.
         */
        void getDoctorPointList(String token, String hospitalId, String doctorId, String week, String date);
    }

    interface IDoctorPatientPresenter extends IBasePresenter<IDoctorPatientView>{
        /**
         * The parameters match IZhuanzhenSource.getDoctorPatientList in the same order, minus the
         * provider and the callback.
         */
        void getDoctorPatientList(String token, String doctorId, int page, int limit, String searchKey);
    }

    interface IReferralHelpPresenter extends IBasePresenter<IReferralHelpView>{
        /**
         * ReferralHelpActivity always calls this with limit 20.
         */
        void getHospitalPhone(int offset, int limit);
    }


    /**
     * Every method takes the LifecycleProvider first and the callback last. Between them sit the
     * matching presenter method's arguments, in the same order.
     */
    interface IZhuanzhenSource{

        void getCardListData(LifecycleProvider provider, GetCardBody body,String token, IBaseCallBack<CheckCardData> callBack);
        void getMedicalCardData(LifecycleProvider provider, MedicalCardBody body, String token, IBaseCallBack<MedicalCardData> callBack);
        void referral(LifecycleProvider provider, ReferralBody body, String token, IBaseCallBack<ReferralResultData> callBack);
        void getPatientLastScreen(LifecycleProvider provider,String userId,String token, String mobile, IBaseCallBack<PatientLastScreenData> callBack);


        /**
         * Like getHospitalPhone, this takes no token, while the card, referral, screen,
         * department, doctor and patient calls do.
         */
        void getHospitalListData(LifecycleProvider provider,String province,String city,String area,String keyword, IBaseCallBack<HospitalListData> callBack);
        void getDoctorPatientList(LifecycleProvider provider,String token, String doctorId,int page,int limit,String searchKey, IBaseCallBack<DoctorPatientListData> callBack);

        void getDeptListData(LifecycleProvider provider,String token, String hospitalId, IBaseCallBack<CheckDeptListData> callBack);
        void getDoctorListData(LifecycleProvider provider,String token, String hospitalId, String deptId, String week, String date, int page, int pageSize, String keyword, IBaseCallBack<CheckDoctorListData> callBack);
        void getDoctorPointListData(LifecycleProvider provider,String token, String hospitalId, String doctorId, String week, String date, IBaseCallBack<CheckDateData> callBack);

        /**
         * Used by ReferralHelpPresenter, which passes the callback's data, or its message and
         * code, on to IReferralHelpView.onHospitalPhoneReceiver.
         */
        void getHospitalPhone(LifecycleProvider provider, int offset, int limit, IBaseCallBack<ReferralHelpData> callBack);
    }

}
