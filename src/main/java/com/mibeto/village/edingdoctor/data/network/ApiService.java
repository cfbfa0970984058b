/*
 * Declares the backend's HTTP contract as a Retrofit interface. Each method pairs a verb and a
 * path relative to the base URL with query, path and body bindings, and Retrofit builds the
 * implementation when the interface is passed to Retrofit.create. Every method returns an RxJava 2
 * Observable, so the Retrofit builder needs an RxJava 2 call adapter. The request is sent only
 * when a caller subscribes, and each new subscription sends it again. Bodies are serialized and
 * replies parsed by whatever converter that Retrofit instance holds.
 */
package com.mibeto.village.edingdoctor.data.network;

import com.mibeto.village.edingdoctor.data.entity.AllSicknessPartData;
import com.mibeto.village.edingdoctor.data.entity.BannerData;
import com.mibeto.village.edingdoctor.data.entity.IntegralCountData;
import com.mibeto.village.edingdoctor.data.entity.IntegralListData;
import com.mibeto.village.edingdoctor.data.entity.SicknessData;
import com.mibeto.village.edingdoctor.data.entity.UnReadCountData;
import com.mibeto.village.edingdoctor.data.entity.UpdateOldPhoneData;
import com.mibeto.village.edingdoctor.data.entity.UploadTokenData;
import com.mibeto.village.edingdoctor.data.entity.UserData;
import com.mibeto.village.edingdoctor.data.entity.hospital.DeptAndDoctorListData;
import com.mibeto.village.edingdoctor.data.entity.hospital.DoctorDetailData;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalDetailIntroData;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationStatusData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationUser;
import com.mibeto.village.edingdoctor.data.entity.login.CodeData;
import com.mibeto.village.edingdoctor.data.entity.login.LoginUser;
import com.mibeto.village.edingdoctor.data.entity.login.RegisterUser;
import com.mibeto.village.edingdoctor.data.entity.patient.AddPatientResult;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckClinicData;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckSicknessData;
import com.mibeto.village.edingdoctor.data.entity.patient.DoctorClinicListData;
import com.mibeto.village.edingdoctor.data.entity.patient.FollowHistoryData;
import com.mibeto.village.edingdoctor.data.entity.patient.FollowListData;
import com.mibeto.village.edingdoctor.data.entity.patient.FuturePatientCount;
import com.mibeto.village.edingdoctor.data.entity.patient.FuturePatientRemindData;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientDetailResultData;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientLastScreenData;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientListData;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryData;
import com.mibeto.village.edingdoctor.data.entity.patient.ReferralHistoryListData;
import com.mibeto.village.edingdoctor.data.entity.patient.ScreenHistoryData;
import com.mibeto.village.edingdoctor.data.entity.science.RecommendScienceData;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleComment;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleDetail;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceArticleList;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceCollectListData;
import com.mibeto.village.edingdoctor.data.entity.science.ScienceTab;
import com.mibeto.village.edingdoctor.data.entity.system.ConfigData;
import com.mibeto.village.edingdoctor.data.entity.system.DictionaryData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.entity.system.MessageListData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckCardData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDateData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDeptListData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDoctorListData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.DoctorPatientListData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.MedicalCardData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.ReferralHelpData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.ReferralResultData;
import com.mibeto.village.edingdoctor.data.network.request.AddPatientRequest;
import com.mibeto.village.edingdoctor.data.network.request.AuthenticationUserBody;
import com.mibeto.village.edingdoctor.data.network.request.CheckClinicBody;
import com.mibeto.village.edingdoctor.data.network.request.CheckNewPhoneBody;
import com.mibeto.village.edingdoctor.data.network.request.CommentBody;
import com.mibeto.village.edingdoctor.data.network.request.DoctorClinicListRequest;
import com.mibeto.village.edingdoctor.data.network.request.ForgetPasswordBody;
import com.mibeto.village.edingdoctor.data.network.request.FuturePatientRemindBody;
import com.mibeto.village.edingdoctor.data.network.request.GetCardBody;
import com.mibeto.village.edingdoctor.data.network.request.LoginUserBody;
import com.mibeto.village.edingdoctor.data.network.request.MedicalCardBody;
import com.mibeto.village.edingdoctor.data.network.request.MessageReadAllBody;
import com.mibeto.village.edingdoctor.data.network.request.MessageReadBody;
import com.mibeto.village.edingdoctor.data.network.request.NewFollowBody;
import com.mibeto.village.edingdoctor.data.network.request.OpinionBody;
import com.mibeto.village.edingdoctor.data.network.request.PatientFollowRequestBody;
import com.mibeto.village.edingdoctor.data.network.request.PatientScreenRequestBody;
import com.mibeto.village.edingdoctor.data.network.request.PatientTempIdBody;
import com.mibeto.village.edingdoctor.data.network.request.ReferralBody;
import com.mibeto.village.edingdoctor.data.network.request.RegisterUserBody;
import com.mibeto.village.edingdoctor.data.network.request.RegistrationHistoryBody;
import com.mibeto.village.edingdoctor.data.network.request.SearchSicknessBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdateFollowBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdateMineIntroBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdatePasswordBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdatePatientDataBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdatePhoneBody;
import com.mibeto.village.edingdoctor.data.network.request.UpdateScreenBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit reads only the annotations and parameter bindings, not the Java method or parameter
 * names. Renaming a method or parameter leaves the request unchanged, while editing an annotation
 * string changes the request for every caller.
 */
public interface ApiService {

    /**
     * Login is a PUT with the credentials in the request body, not the URL. The reply is parsed
     * straight into LoginUser, with no HttpResult envelope around it.
     */
    @PUT("village_doctor/login")
    Observable<LoginUser> login(@Body LoginUserBody loginUserBody);

    /**
     * The reply is parsed into the same LoginUser type as login, so callers can handle both
     * results with the same code.
     */
    @PUT("village_doctor/forgetpwd")
    Observable<LoginUser> forgetPassword(@Body ForgetPasswordBody forgetPasswordBody);

    /**
     * Both values go into the query string. Retrofit leaves out a query parameter whose value is
     * null instead of sending it empty, so a null type produces a URL with no type key at all.
     */
    @GET("dynamic_code")
    Observable<CodeData> getCode(@Query("mobileNumber") String mobileNumber, @Query("type") String type);

    /**
     * Unlike login and the password calls, registration is a POST and parses its reply into its
     * own RegisterUser type.
     */
    @POST("village_doctor/register")
    Observable<RegisterUser> register(@Body RegisterUserBody registerUserBody);

    /**
     * The user id travels as a query parameter beside the body, so the body type does not have to
     * carry it. Both arguments end up in the same request.
     */
    @PUT("village_doctor/resetpwd")
    Observable<LoginUser> updatePassword(@Body UpdatePasswordBody updatePasswordBody, @Query("userId") String userId);

    /**
     * Two separate identifiers are sent, the doctor id and the user id, each under its own query
     * key.
     */
    @GET("village_doctor/getVillageDoctorInfo")
    Observable<UserData> getUserData(@Query("villageDoctorId") String villageDoctorId, @Query("userId") String userId);

    /**
     * HttpResult is declared here without a type argument, so the payload has no declared element
     * type and callers get only the envelope.
     */
    @PUT("village_doctor/update")
    Observable<HttpResult> updateMineIntro(@Body UpdateMineIntroBody introBody, @Query("userId") String userId);

    @GET("focusPicture?category=index_top_village_doctor&source=village_doctor_app")
    Observable<BannerData> getBannerData();

    /**
     * Unlike the calls that parse into a bare HttpResult, the ConfigData payload is typed inside
     * the HttpResult envelope, so callers unwrap it from there.
     */
    @GET("global/config")
    Observable<HttpResult<ConfigData>> getConfigData();

    /**
     * 字典数据
     *
     * @param dictVersion 客户端已经存在本地的字典版本
     * @return 字典数据
     */
    @GET("dict")
    Observable<HttpResult<DictionaryData>> getDictionaryData(@Query("version") int dictVersion);

    /***********************************科普文章*****************************************/
    @GET("article/category?source=village_doctor_app")
    Observable<ScienceTab> getScienceTab();

    /**
     * The categoryId argument replaces {categoryId} and is URL-encoded, so a slash inside it
     * becomes %2F rather than a new path segment. The Java parameter start is sent under the key
     * offset. For example, start 20 and limit 10 give
     * ?source=village_doctor_app&offset=20&limit=10.
     */
    @GET("article/category/{categoryId}/infos?source=village_doctor_app")
    Observable<ScienceArticleList> getScienceArticle(@Path("categoryId") String categoryId, @Query("offset") int start, @Query("limit") int limit);

    //搜索文章
    @GET("article/search?source=village_doctor_app")
    Observable<ScienceCollectListData> searchScience(@Query("keyword") String keyword, @Query("offset") String start, @Query("limit") String limit);

    /**
     * Unlike collect below, this path adds no fixed source parameter. A null articleId makes
     * Retrofit fail the call instead of sending a request, because path values cannot be null.
     */
    @POST("article/{articleId}/praise")
    Observable<HttpResult> like(@Path("articleId") String articleId, @Query("userId") String userId);

    /**
     * This shares its argument list with cancelCollect and differs only in the final path segment.
     * Swapping the two calls reverses the action on the same article.
     */
    @POST("article/{articleId}/collect?source=village_doctor_app")
    Observable<HttpResult> collect(@Path("articleId") String articleId, @Query("userId") String userId);

    /**
     * This mirrors collect with the same articleId path value and userId query. Only the path
     * suffix changes.
     */
    @POST("article/{articleId}/cancelCollect?source=village_doctor_app")
    Observable<HttpResult> cancelCollect(@Path("articleId") String articleId, @Query("userId") String userId);

    /**
     * The comment content goes in the body, the article id goes into the path and the user id into
     * the query. The order of the Java parameters has no effect on the URL.
     */
    @POST("article/{articleId}/comment")
    Observable<HttpResult> addComment(@Body CommentBody commentBody, @Path("articleId") String articleId, @Query("userId") String userId);

    /**
     * Paging values are Strings here and are sent exactly as given, so the caller must format
     * them. A null offset or limit is left out of the URL.
     */
    @GET("article/{articleId}/comment?source=village_doctor_app")
    Observable<ScienceArticleComment> getScienceArticleComment(@Path("articleId") String articleId, @Query("offset") String offset, @Query("limit") String limit);

    /**
     * Both ids are path segments, article first and then comment. Passing them in the wrong order
     * addresses a different resource. The DELETE carries no body, so the user id rides in the
     * query.
     */
    @DELETE("article/{articleId}/{commentId}")
    Observable<HttpResult> deleteComment(@Path("articleId") String articleId, @Path("commentId") String commentId, @Query("userId") String userId);

    /**
     * Offset and limit are primitive ints, which cannot be null. Both are therefore always sent,
     * including a value of 0 for the first page.
     */
    @GET("article/recommend?source=village_doctor_app")
    Observable<RecommendScienceData> getRecommendScienceData(@Query("offset") int start, @Query("limit") int limit);

    /**
     * This returns the same ScienceCollectListData type as the keyword search above, so one list
     * model serves both saved and searched articles.
     */
    @GET("article/collectArticleList?source=village_doctor_app")
    Observable<ScienceCollectListData> getCollectList(@Query("userId") String userId, @Query("offset") String start, @Query("limit") String limit);

    /**
     * This identifies the reader with a memberId query key instead of the userId key that the
     * other article calls use.
     */
    @GET("article/{articleId}")
    Observable<ScienceArticleDetail> getScienceArticleDetail(@Path("articleId") String articleId, @Query("memberId") String memberId);

    /************************************************************************************/

    /****************************************相遇医院********************************************/
    @GET("hospital/search")
    Observable<HospitalListData> getHospitalListData(@Query("keyword") String keyword, @Query("offset") String offset, @Query("limit") String limit, @Query("referralFlag") String referralFlag);

    /**
     * The single hospital is parsed into the list-row type HospitalListData.ListBean inside
     * HttpResult. A detail therefore has exactly the fields of a search-result row.
     */
    @GET("hospital/{hospitalId}")
    Observable<HttpResult<HospitalListData.ListBean>> getHospitalDetail(@Path("hospitalId") String hospitalId);

    /**
     * The hospital is chosen by the path segment and the department list comes back as
     * CheckDeptListData, which the referral flow uses.
     */
    @GET("hospital/{hospitalId}/deptList")
    Observable<CheckDeptListData> getCheckDeptListData(@Path("hospitalId") String hospitalId, @Query("userId") String userId);

    /**
     * One request returns departments together with their doctors, so no follow-up call per
     * department is needed.
     */
    @GET("hospital/{hospitalId}/deptListAndDoctorList")
    Observable<DeptAndDoctorListData> getHospitalDeptAndDoctorData(@Path("hospitalId") String hospitalId);

    /**
     * This uses the same hospitalId path value as the detail call above, but a different response
     * type that holds the introduction content.
     */
    @GET("hospital/{hospitalId}/details")
    Observable<HospitalDetailIntroData> getHospitalDetailIntro(@Path("hospitalId") String hospitalId, @Query("userId") String userId);

    /**
     * Hospitals are addressed here by a code rather than the path id used above. The date, noon
     * and point filters are Strings and are left out when null, while the int offset and limit are
     * always sent.
     */
    @GET("doctor/list")
    Observable<CheckDoctorListData> getCheckDoctorListData(@Query("hospitalCode") String hospitalCode,
                                                           @Query("deptId") String deptId,
                                                           @Query("queryDate") String queryDate,
                                                           @Query("noonType") String noonType,
                                                           @Query("pointType") String pointType,
                                                           @Query("offset") int start,
                                                           @Query("limit") int limit,
                                                           @Query("userId") String userId);

    /**
     * This takes the same hospitalCode, deptId and queryDate filters as the doctor list, plus
     * doctorId, to narrow the result to one doctor's points.
     */
    @GET("doctor/doctorPointList")
    Observable<CheckDateData> getDoctorPointList(@Query("hospitalCode") String hospitalCode,
                                                 @Query("deptId") String deptId,
                                                 @Query("doctorId") String doctorId,
                                                 @Query("queryDate") String queryDate,
                                                 @Query("userId") String userId);

    /**
     * The annotation name "id" must match the {id} placeholder. The Java name doctorId plays no
     * part in the URL.
     */
    @GET("doctor/{id}")
    Observable<DoctorDetailData> getDoctorDetail(@Path("id") String doctorId);
    /**************************************************************************************/

    /****************************************病人管理********************************************/
    @POST("village_doctor_patient/register")
    Observable<AddPatientResult> addPatient(@Body AddPatientRequest addPatientRequest, @Query("userId") String userId);

    /**
     * Patient lists page with the keys start and limit, not the offset key the article calls use.
     * A null keyword is simply left out of the URL.
     */
    @GET("village_doctor_patient/findPatientByClinicId")
    Observable<PatientListData> getPatientData(@Query("clinicId") String clinicId,
                                               @Query("keyword") String keyword,
                                               @Query("start") int start,
                                               @Query("limit") int limit,
                                               @Query("userId") String userId);

    /**
     * Unlike most patient calls, this update sends no userId query, so everything the server
     * receives is in the body.
     */
    @PUT("village_doctor_patient/update")
    Observable<HttpResult> updatePatient(@Body UpdatePatientDataBody patientDetailBody);

    /**
     * Both ids are path segments, patient first and then clinic. The reply reuses the list-row
     * type PatientListData.ListBean inside HttpResult.
     */
    @GET("village_doctor_patient/findByIdAndClinicId/{patientId}/{clinicId}")
    Observable<HttpResult<PatientListData.ListBean>> getPatientDetailData(@Path("patientId") String patientId, @Path("clinicId") String clinicId);

    /**
     * All four identifiers are query parameters on a DELETE without a body. Any null argument is
     * dropped from the URL rather than sent empty.
     */
    @DELETE("village_doctor_patient/delete")
    Observable<HttpResult> deletePatient(@Query("clinicId") String clinicId,
                                         @Query("patientId") String patientId,
                                         @Query("villageDoctorId") String villageDoctorId,
                                         @Query("userId") String userId);
    /******************************************************************************************/

    /******************************************筛查********************************************/
    @GET("village_sickness/all")
    Observable<CheckSicknessData> getSicknessListData(@Query("userId") String userId);

    /**
     * Paging values are path segments here, not query parameters, so all three must be present.
     * For example, part 3, start 0 and limit 20 give village_sickness/searchByPart/3/0/20.
     */
    @GET("village_sickness/searchByPart/{partId}/{start}/{limit}")
    Observable<SicknessData> getSickness(@Path("partId") String partId, @Path("start") int start, @Path("limit") int limit);

    /**
     * Name search is a POST that puts the criteria in the body, yet it returns the same
     * SicknessData type as the per-part lookup above.
     */
    @POST("village_sickness/searchByName")
    Observable<SicknessData> searchSickness(@Body SearchSicknessBody searchSicknessBody);

    /**
     * The reply type is PatientDetailResultData, the same type followData returns for a new
     * follow-up.
     */
    @POST("village_doctor_patient/addScreening")
    Observable<PatientDetailResultData> addScreen(@Body PatientScreenRequestBody patientDetailBody, @Query("userId") String userId);

    /**
     * This edits an existing screening record and parses the reply into an HttpResult without a
     * typed payload.
     */
    @PUT("village_doctor_patient/updateScreeningHistory")
    Observable<HttpResult> updatePatientScreen(@Body UpdateScreenBody patientDetailBody, @Query("userId") String userId);

    /**
     * Screening history pages with start and limit for one patient in one clinic.
     */
    @GET("village_doctor_patient/screeningHistory")
    Observable<ScreenHistoryData> getScreenListData(@Query("patientId") String patientId,
                                                    @Query("clinicId") String clinicId,
                                                    @Query("start") int start,
                                                    @Query("limit") int limit,
                                                    @Query("userId") String userId);

    /**
     * The patient and clinic are both query parameters here, unlike the detail call, which puts
     * them in the path.
     */
    @GET("village_doctor_patient/findLastDiagnose")
    Observable<PatientLastScreenData> getPatientLastScreen(@Query("patientId") String patientId, @Query("clinicId") String clinicId, @Query("userId") String userId);

    /**
     * The Java parameter screenId is sent under the query key id.
     */
    @DELETE("village_doctor_patient/deleteScreeningHistory")
    Observable<HttpResult> deletePatientScreen(@Query("id") String screenId, @Query("userId") String userId);

    /**
     * The search criteria go in the POST body, while userId stays in the query string.
     */
    @POST("village_clinic/search")
    Observable<CheckClinicData> getClinicListData(@Body CheckClinicBody checkClinicBody, @Query("userId") String userId);
    /******************************************************************************************/

    /******************************************随访********************************************/
    @GET("village_doctor_patient/followupHistory")
    Observable<FollowHistoryData> getFollowListData(@Query("userId") String userId,
                                                    @Query("patientId") String patientId,
                                                    @Query("clinicId") String clinicId,
                                                    @Query("start") int start,
                                                    @Query("limit") int limit);

    /**
     * The follow-up record is addressed by a path segment and removed with a DELETE that carries
     * no body.
     */
    @DELETE("village_doctor_patient/followup/{followupId}")
    Observable<HttpResult> deleteFollow(@Path("followupId") String followupId, @Query("userId") String userId);

    /**
     * The followupId path value chooses the record, and the body carries the new values.
     */
    @PUT("village_doctor_patient/followup/{followupId}")
    Observable<HttpResult> updatePatientFollow(@Path("followupId") String followupId,
                                               @Body UpdateFollowBody updateFollowBody,
                                               @Query("userId") String userId);

    /**
     * This lists unfinished follow-ups across one doctor's patients rather than the history of one
     * patient, which is what getFollowListData returns.
     */
    @GET("village_doctor_patient/uncompletedFollowup")
    Observable<FollowListData> getFollowList(@Query("villageDoctorId") String villageDoctorId, @Query("start") int start, @Query("limit") int limit, @Query("userId") String userId);

    /**
     * This shares its path and verb with newFollow below. The two differ in body type and in how
     * the reply is parsed: here into PatientDetailResultData, there into a bare HttpResult.
     */
    @POST("village_doctor_patient/addFollowup")
    Observable<PatientDetailResultData> followData(@Body PatientFollowRequestBody body, @Query("userId") String userId);

    /**
     * This is the same endpoint as followData, but it takes a NewFollowBody and reads only the
     * HttpResult envelope of the reply.
     */
    @POST("village_doctor_patient/addFollowup")
    Observable<HttpResult> newFollow(@Body NewFollowBody body, @Query("userId") String userId);
    /******************************************************************************************/

    /******************************************转诊********************************************/
    @POST("village_doctor_patient/checkMedicalCard")
    Observable<MedicalCardData> getMedicalCardData(@Body MedicalCardBody medicalCardBody, @Query("userId") String userId);

    /**
     * A POST body carries the lookup criteria, and the reply lists the cards as CheckCardData.
     */
    @POST("village_doctor_patient/gainMedicalCard")
    Observable<CheckCardData> getCardListData(@Body GetCardBody getCardBody, @Query("userId") String userId);

    /**
     * This lists patients by doctor id across clinics, while getPatientData filters by a single
     * clinic id.
     */
    @GET("village_doctor_patient/findPatientByVillageDoctor")
    Observable<DoctorPatientListData> getDoctorPatientList(@Query("villageDoctorId") String villageDoctorId,
                                                           @Query("keyword") String keyword,
                                                           @Query("start") int start,
                                                           @Query("limit") int limit,
                                                           @Query("userId") String userId);

    /**
     * The referral details go in the body, and the reply is parsed into ReferralResultData.
     */
    @POST("village_referral_registration/addReferralRegistration")
    Observable<ReferralResultData> referral(@Body ReferralBody patientDetailBody, @Query("userId") String userId);

    /**
     * The String filters for status, hospital, dates and name are dropped from the URL when null,
     * so passing null removes that filter. The int start and limit are always sent.
     */
    @GET("village_referral_registration/findReferralHistory")
    Observable<ReferralHistoryData> getDoctorReferralHistoryData(@Query("clinicId") String clinicId,
                                                                 @Query("villageDoctorId") String villageDoctorId,
                                                                 @Query("status") String status,
                                                                 @Query("hospitalId") String hospitalId,
                                                                 @Query("startDate") String startDate,
                                                                 @Query("endDate") String endDate,
                                                                 @Query("patientName") String patientName,
                                                                 @Query("start") int start,
                                                                 @Query("limit") int limit,
                                                                 @Query("userId") String userId);

    /**
     * This is a per-patient referral history scoped by patient and clinic, with the same start and
     * limit paging as the other patient lists.
     */
    @GET("village_referral_registration/referralHistory")
    Observable<ReferralHistoryListData> getZhuanzhenListData(@Query("userId") String userId,
                                                             @Query("patientId") String patientId,
                                                             @Query("clinicId") String clinicId,
                                                             @Query("start") int start,
                                                             @Query("limit") int limit);

    /**
     * The filters travel in the POST body, but the reply has the same ReferralHistoryData type as
     * the referral history query above, so both can feed one list.
     */
    @POST("village_referral_registration/findRegistration")
    Observable<ReferralHistoryData> getDoctorRegistrationHistoryData(@Body RegistrationHistoryBody body, @Query("userId") String userId);

    /**
     * This PUT declares no body. Retrofit sends an empty body for it, and the registration id goes
     * under the query key id.
     */
    @PUT("village_referral_registration/cancelRegistration")
    Observable<HttpResult> cancelRegistration(@Query("id") String id, @Query("userId") String userId);

    /**
     * This returns only the count of waiting registrations. getFuturePatientData below fetches the
     * records themselves.
     */
    @GET("village_referral_registration/findWaitingRegistrationCount")
    Observable<FuturePatientCount> getFuturePatientCount(@Query("villageDoctorId") String villageDoctorId, @Query("userId") String userId);

    /**
     * The filters for the waiting list go in the body, and userId stays in the query.
     */
    @POST("village_referral_registration/findWaitingRegistration")
    Observable<FuturePatientRemindData> getFuturePatientData(@Body FuturePatientRemindBody body, @Query("userId") String userId);

    /**
     * A single referral is parsed into the list-row type ReferralHistoryData.ListBean inside
     * HttpResult.
     */
    @GET("village_referral_registration/getReferralHistory")
    Observable<HttpResult<ReferralHistoryData.ListBean>> getReferralDetail(@Query("referralId") String referralId);
    /******************************************************************************************/

    /*****************************************信息提醒*********************************************/
    @GET("notification/list")
    Observable<MessageListData> getMessageList(@Query("userId") String userId, @Query("userType") int type, @Query("start") int start, @Query("limit") int limit);

    /**
     * Marks one notification as read, with the target given in the body.
     */
    @PUT("notification/read")
    Observable<HttpResult> readMessage(@Body MessageReadBody messageReadBody);

    /**
     * Sends a different body type from readMessage, so marking everything as read needs no list of
     * ids.
     */
    @PUT("notification/readAll")
    Observable<HttpResult> readAllMessage(@Body MessageReadAllBody messageReadAllBody);

    /**
     * The notification id goes under the query key id, with no request body.
     */
    @DELETE("notification/delete")
    Observable<HttpResult> deleteMessage(@Query("id") String id, @Query("userId") String userId);

    /**
     * The userType int is sent under the same key that getMessageList uses, so the count and the
     * list use the same user type.
     */
    @GET("notification/unreadCount")
    Observable<UnReadCountData> getUnReadCount(@Query("userId") String userId, @Query("userType") int type);
    /******************************************************************************************/

    /***************************************意见反馈***********************************************/
    @POST("feedback/opinion")
    Observable<HttpResult> upOpinion(@Query("userId") String userId, @Body OpinionBody opinionBody);
    /******************************************************************************************/

    /**************************************村诊所******************************************************/
    @GET("village_doctor/mobile/used")
    Observable<HttpResult> checkNewPhoneIsRegister(@Query("mobileNumber") String mobileNumber, @Query("userId") String userId);

    /**
     * The reply is parsed as LoginUser, the same type that login returns.
     */
    @PUT("village_doctor/updateBindPhone")
    Observable<LoginUser> updateCheckNewPhone(@Body CheckNewPhoneBody body, @Query("userId") String userId);

    /**
     * The status check uses both identifiers. authentication below posts the data, with no userId
     * query.
     */
    @GET("village_doctor/certification/status")
    Observable<AuthenticationStatusData> getAuthenticationStatus(@Query("villageDoctorId") String villageDoctorId, @Query("userId") String userId);

    /**
     * Unlike most calls in this group, certification sends everything in the body and adds no
     * userId query.
     */
    @POST("village_doctor/certification")
    Observable<AuthenticationUser> authentication(@Body AuthenticationUserBody body);

    /**
     * The old phone's details go in the body, and the reply is parsed into UpdateOldPhoneData.
     */
    @POST("village_doctor/checkBindPhone")
    Observable<UpdateOldPhoneData> updateOldPhone(@Body UpdatePhoneBody body, @Query("userId") String userId);

    /**
     * This lists one doctor's clinics from criteria in the body, unlike getClinicListData, which
     * searches with CheckClinicBody.
     */
    @POST("village_clinic/searchByVillageDoctorId")
    Observable<DoctorClinicListData> getDoctorClinicList(@Body DoctorClinicListRequest request, @Query("userId") String userId);
    /****************************************************************************************/

    /**************************************积分******************************************************/
    @GET("pointsAccount/getAvailablePoints")
    Observable<IntegralCountData> getIntegralCount(@Query("userId") String userId, @Query("userType") int userType);

    /**
     * Year and month are Strings and are dropped from the URL when null. The int start and limit
     * are always sent.
     */
    @GET("pointsAccount/history")
    Observable<IntegralListData> getIntegralList(@Query("userId") String userId, @Query("userType") int userType, @Query("year") String year, @Query("month") String month, @Query("start") int start, @Query("limit") int limit);
    /****************************************************************************************/

    /**************************************上传图片******************************************************/
    @GET("media/token")
    Observable<UploadTokenData> getUploadToken();
    /****************************************************************************************/

    /**************************************服务热线*******************************************************/
    @GET("hospital/phone")
    Observable<ReferralHelpData> referralHelp(@Query("start") int start, @Query("limit") int limit);
    /****************************************************************************************/

    /**************************************获取患者预约挂号id*******************************************************/
    @POST("applet/tempId")
    Observable<HttpResult> getPatientTempId(@Body PatientTempIdBody body);

    /****************************************************************************************/

    /**************************************获取全部病症部位数据*******************************************************/
    @GET("village_sickness/parts")
    Observable<AllSicknessPartData> getAllSicknessParts();

    /****************************************************************************************/
}
