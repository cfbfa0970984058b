/*
 * Groups the view and presenter interfaces for four hospital screens (hospital list, hospital
 * detail, hospital introduction and doctor detail) together with IHospitalSource, the one data
 * interface their requests go through. A presenter calls a source method with a LifecycleProvider
 * and an IBaseCallBack, then turns that callback into calls on its view's receive methods.
 */
package com.mibeto.village.edingdoctor.main.hospital;

import com.mibeto.village.edingdoctor.base.IBaseCallBack;
import com.mibeto.village.edingdoctor.base.IBasePresenter;
import com.mibeto.village.edingdoctor.base.IBaseView;
import com.mibeto.village.edingdoctor.data.entity.hospital.DeptAndDoctorListData;
import com.mibeto.village.edingdoctor.data.entity.hospital.DoctorDetailData;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalDetailIntroData;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 医院相关接口
 */
public interface HospitalContract {

    /**
     * 医院列表
     */
    interface IHospitalListView extends IBaseView<IHospitalListPresenter> {
        /**
         * Failure and success arrive here as two separate callbacks, unlike the other views, which
         * get one receive method per request carrying both data and message.
         */
        void onFail(String msg, int code);

        void onSuccess(HospitalListData hospitalList);
    }

    /**
     * 列表Presenter
     */
    interface IHospitalListPresenter extends IBasePresenter<IHospitalListView> {
        /**
         * All filters and the page index are passed as strings, matching the source's
         * getHospitalListData.
         */
        void getHospitalListData(String keyWord, String grade, String area, String pageIndex);
    }

    /**
     * 医院详情界面
     */
    interface IHospitalDetailView extends IBaseView<IHospitalDetailPresenter> {
        /**
         * HospitalDetailActivity treats null data as failure and shows msg; code is not read
         * there.
         */
        void onDeptAndDoctorDataReceive(DeptAndDoctorListData data, String msg, int code);

        void onHospitalDetailDataReceiver(HospitalListData.ListBean data, String msg, int code);
    }

    /**
     * 医院详情Presenter
     */
    interface IHospitalDetailPresenter extends IBasePresenter<IHospitalDetailView> {
        /**
         * HospitalDetailActivity calls this with the hospital's code, whereas
         * getHospitalDetailData is given its id.
         */
        void getDeptAndDoctorData(String id);

        void getHospitalDetailData(String id);
    }

    /**
     * 医院详细介绍
     */
    interface IHospitalDetailIntroView extends IBaseView<IHospitalDetailIntroPresenter> {
        void onDetailIntroReceiver(HospitalDetailIntroData data, String msg, int code);
    }

    /**
     * 医院详细介绍Presenter
     */
    interface IHospitalDetailIntroPresenter extends IBasePresenter<IHospitalDetailIntroView> {
        /**
         * Takes a code in addition to the hospital id, mirroring getHospitalIntroDetail in the
         * source.
         */
        void getHospitalDetailIntro(String hospitalId, String code);
    }

    /**
     * 医院及医生数据接口
     */
    interface IHospitalSource {
        /**
         * 获取医院列表数据
         */
        void getHospitalListData(LifecycleProvider provider, String keyWord, String grade, String area, String pageIndex,
                                 IBaseCallBack<HospitalListData> callBack);

        /**
         * 获取医院相关的科室以及科室医生数据
         */
        void getHospitalDeptAndDoctor(LifecycleProvider provider, String hospitalId,
                                      IBaseCallBack<DeptAndDoctorListData> callBack);

        /**
         * 获取医院详细信息
         */
        void getHospitalDetail(LifecycleProvider provider, String hospitalId, IBaseCallBack<HospitalListData.ListBean> callBack);

        /**
         * 医院的详细介绍
         */
        void getHospitalIntroDetail(LifecycleProvider provider, String hospitalId, String code,
                                    IBaseCallBack<HospitalDetailIntroData> callBack);

        /**
         * 医生详情
         */
        void getDoctorDetail(LifecycleProvider provider, String doctorId, IBaseCallBack<DoctorDetailData> callBack);
    }

    /**
     * 医生详情界面
     */
    interface IDoctorDetailView extends IBaseView<IDoctorDetailPresenter> {

        /**
         * Has no code parameter: DoctorPresenter drops the failure code, and null data marks the
         * failure.
         */
        void onDoctorDetailReceiver(DoctorDetailData data, String msg);

    }

    interface IDoctorDetailPresenter extends IBasePresenter<IDoctorDetailView> {
        /**
         * The id may be null when DoctorActivity was started without one; the presenter hands it
         * to the source as given.
         */
        void getDoctorDetail(String doctorId);
    }

}
