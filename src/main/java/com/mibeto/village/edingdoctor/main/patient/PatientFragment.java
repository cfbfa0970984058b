/*
 * Shows one doctor's patients for a single selected clinic, with a debounced search box,
 * pull-to-refresh, paged load-more, a drop-down clinic picker and per-patient actions (details,
 * delete, call, QR code). On view creation it attaches a PatientListPresenter and requests the
 * doctor's clinic list. When that arrives, it picks the saved or first clinic and requests the
 * first page of patients, and results come back through the IPatientListView callbacks. The paging
 * offset start and the selected clinic mClinicData are shared by refresh, load-more, search,
 * clinic selection, resume and activity results, and the reload paths reset start to 0 and clear
 * the adapter before requesting 20 rows. A 401 in the list, clinic or delete callbacks sends the
 * user to LoginActivity and finishes the host activity.
 */
package com.mibeto.village.edingdoctor.main.patient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseFragment;
import com.mibeto.village.edingdoctor.data.entity.patient.DoctorClinicListData;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientListData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.network.request.DoctorClinicListRequest;
import com.mibeto.village.edingdoctor.data.network.request.PatientTempIdBody;
import com.mibeto.village.edingdoctor.data.repositories.PatientRepository;
import com.mibeto.village.edingdoctor.main.MainActivity;
import com.mibeto.village.edingdoctor.main.mine.MineServicePopupWindow;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.main.patient.add.AddPatientActivity;
import com.mibeto.village.edingdoctor.main.patient.body.CheckClinicListAdapter;
import com.mibeto.village.edingdoctor.main.patient.body.PatientDetailActivity;
import com.mibeto.village.edingdoctor.main.patient.body.PatientListAdapter;
import com.mibeto.village.edingdoctor.main.patient.body.PatientListPresenter;
import com.mibeto.village.edingdoctor.main.patient.registration.RegistrationHistoryActivity;
import com.mibeto.village.edingdoctor.main.patient.zhuanzhen.DoctorReferralHistoryActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SoftKeyboardUtil;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.qiniu.android.utils.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//患者列表
public class PatientFragment extends BaseFragment implements View.OnClickListener, PatientContract.IPatientListView {

    private TextView mAddPatient;//添加患者，新建患者档案
    private EditText mEtSearchPatient;//搜索患者
    private View mIvClearSearch;//清除搜索内容
    private TextView mTvCheckClinic;//选择诊所开关
    private RecyclerView mClinicList;//诊所列表
    private RecyclerView mPatientList;//患者列表
    private View mPatientCover;//患者列表透明遮罩
    private TextView mTvReferralHistory;//转诊记录
    private View mTvRegistrationHistory;//登记记录
    private SmartRefreshLayout mSrlPatientList;//刷新加载页面
    private RelativeLayout mRlPatientNotData;//空页面

    private CheckClinicListAdapter mClinicListAdapter;//诊所列表适配器
    private PatientListAdapter mAdapter;//患者列表适配器
    private String userId;//医生id

    /**
     * True while the clinic drop-down is open. The picker list and the transparent cover over the
     * patient list are shown and hidden together with this flag.
     */
    private boolean mCheckClinicOpenStatus = false;//诊所列表开关
    /**
     * Null until onDoctorClinicListReceiver picks a clinic. Search, refresh, load-more, resume and
     * the history buttons check it and do nothing while it is null.
     */
    private DoctorClinicListData.ListBean mClinicData;//当前选中的诊所信息
    /**
     * Kept only to be passed whole to AddPatientActivity together with the current selection.
     */
    private DoctorClinicListData mAllClinicListData;//诊所全部信息

    /**
     * Row offset sent with every patient request. Load-more adds 20 before requesting; an empty
     * load-more page or a failure subtracts 20 again, so with start at 20 a failed load-more goes
     * 20 → 40 → 20.
     */
    private int start = 0;//网络请求开始位置，默认为0
    private TranslateAnimation mShowAction;//显示动画
    private TranslateAnimation mHiddenAction;//隐藏动画
    private PatientContract.IPatientListPresenter mPresenter;//列表控制类

    private PatientCodePopupWindow mPatientCodePopupWindow;//二维码页面
    private ImageView mIvPatientCode;//二维码图片
    private RelativeLayout mRlPatientCode;//二维码布局
    /**
     * Set from the message of the temp-id response and appended to the QR image path.
     */
    private String mPatientTempId;//二维码验证id
    private ImageView mIvPatientCodeClose;//二维码关闭

    //拨打服务
    private MineServicePopupWindow mServicePopupWindow;
    private TextView mTvServiceCancel;
    private TextView mTvServiceCall;
    private TextView mTvCallHint;
    /**
     * Shows the tapped patient's phone or "无" when it has none. The call button reads this text
     * back, so "无" fails the mobile check and only shows a toast.
     */
    private TextView mTvPhoneNumber;//电话号码

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_patient;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The presenter must be set before initView, because initView already calls mPresenter to
        // load the clinic list. The loading page stays up until a response callback dismisses it.
        super.onViewCreated(view, savedInstanceState);
        setPresenter(new PatientListPresenter(new PatientRepository()));
        showLoadingPage(2);
        initView(view);
        initAnimations_Two();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is limited to onStart–onStop, so the network callback below only fires
        // while the fragment is started.
        NetStatusBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetStatusBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Drops a pending debounced search so handleMessage does not run against a destroyed view.
        mHandler.removeMessages(MSG_SEARCH);
        super.onDestroyView();
    }

    @NetSubscribe(mode = Mode.NONE)
    public void doSometing(NetType netType) {
        showError();
    }

    private void showError() {
        // Reload restarts from the clinic list rather than the patient list, so a clinic is picked
        // again before patients load.
        onError("网络连接错误", new LoadingPage.OnReloadListener() {
            @Override
            public void reload() {
                start = 0;
                mAdapter.clearList();
                mPresenter.getDoctorClinicListData(new DoctorClinicListRequest(userId, "0", "20", null), userId);
            }
        });
    }

    /**
     * What of the only message mHandler handles: the delayed search.
     */
    private static final int MSG_SEARCH = 1;

    private void initView(View view) {
        mRlPatientNotData = view.findViewById(R.id.rl_patient_not_data);
        mAddPatient = view.findViewById(R.id.tv_add_patient);
        mAddPatient.setOnClickListener(this);
        mTvCheckClinic = view.findViewById(R.id.tv_patient_check_clinic);
        mTvCheckClinic.setOnClickListener(this);
        mClinicList = view.findViewById(R.id.rv_patient_clinic_list);
        mClinicList.setLayoutManager(new LinearLayoutManager(getContext()));
        mPatientCover = view.findViewById(R.id.v_patient_cover);
        mPatientCover.setOnClickListener(this);
        mPatientList = view.findViewById(R.id.rv_patient_list);
        mPatientList.setLayoutManager(new LinearLayoutManager(getContext()));
        mTvReferralHistory = view.findViewById(R.id.tv_patient_doctor_referral_history);
        mTvReferralHistory.setOnClickListener(this);
        mTvRegistrationHistory = view.findViewById(R.id.tv_patient_doctor_registration_history);
        mTvRegistrationHistory.setOnClickListener(this);
        mEtSearchPatient = view.findViewById(R.id.sv_patient);//患者搜索框
        mIvClearSearch = view.findViewById(R.id.iv_search_patient_clear);
        mIvClearSearch.setOnClickListener(this);

        final List<EditText> searchList = new ArrayList<>();
        searchList.add(mEtSearchPatient);
        // The search key only calls SoftKeyboardUtil. The query itself is sent by the text watcher
        // below, and returning true consumes every editor action.
        mEtSearchPatient.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SoftKeyboardUtil.showORhideSoftKeyboard(getActivity());
                }
                return true;
            }
        });

        mEtSearchPatient.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                MobclickAgent.onEvent(getContext(), "058");
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }
                if (TextUtils.isEmpty(s)) {
                    if (mClinicData != null) {
                        mIvClearSearch.setVisibility(View.GONE);
                        mAdapter.clearList();
                        start = 0;
                        // The field is empty here, so this requests the unfiltered first page.
                        mPresenter.getPatientListData(mClinicData.getId(), mEtSearchPatient.getText().toString(), start, 20, SPUtils.getValue("user", "userId"));
                    }
                } else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
                }
            }
        });


        mSrlPatientList = view.findViewById(R.id.srl_patient_list);
        mSrlPatientList.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            //加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (SystemFacade.isOnInternet(getContext())) {
                    if (mClinicData != null) {
                        // Advanced before the request. onSuccess and onFail step it back when the
                        // page is empty or fails.
                        start = start + 20;
                        mPresenter.getPatientListData(mClinicData.getId(), mEtSearchPatient.getText().toString(), start, 20, SPUtils.getValue("user", "userId"));
                    } else {
                        mSrlPatientList.finishLoadMore();
                    }
                } else {
                    showLoadingPage(2);
                    mSrlPatientList.finishLoadMore();
                    onError("网络连接错误", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            start = 0;
                            mAdapter.clearList();
                            mPresenter.getDoctorClinicListData(new DoctorClinicListRequest(userId, "0", "20", null), userId);
                        }
                    });
                }
            }

            //刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at offset 0 with the current search text. As with
                // load-more, being offline shows the error page instead.
                if (SystemFacade.isOnInternet(getContext())) {
                    start = 0;
                    mAdapter.clearList();
                    if (mClinicData != null) {
                        mPresenter.getPatientListData(mClinicData.getId(), mEtSearchPatient.getText().toString(), start, 20, SPUtils.getValue("user", "userId"));
                    } else {
                        mSrlPatientList.finishRefresh();
                    }
                } else {
                    showLoadingPage(2);
                    mSrlPatientList.finishRefresh();
                    onError("网络连接错误", new LoadingPage.OnReloadListener() {
                        @Override
                        public void reload() {
                            start = 0;
                            mAdapter.clearList();
                            mPresenter.getDoctorClinicListData(new DoctorClinicListRequest(userId, "0", "20", null), userId);
                        }
                    });
                }
            }
        });


        mClinicListAdapter = new CheckClinicListAdapter();
        mClinicList.setAdapter(mClinicListAdapter);

        mAdapter = new PatientListAdapter();
        mPatientList.setAdapter(mAdapter);

        //查询所有诊所
        userId = SPUtils.getValue("user", "userId");
        // First network call of the screen. Its callback selects a clinic and then loads the
        // patients.
        mPresenter.getDoctorClinicListData(new DoctorClinicListRequest(userId, "0", "20", null), userId);

        //患者列表点击事件
        mAdapter.setPatientItemClickListener(new PatientListAdapter.IPatientItemClickListener() {
            @Override
            public void mItemClickListener(PatientListData.ListBean mPatientDetail) {
                // Passes the patient bean plus the current clinic's id and name. Clearing focus
                // afterwards takes focus off the search box.
                Intent intent = new Intent(getContext(), PatientDetailActivity.class);
                intent.putExtra("patientDetail", mPatientDetail);
                intent.putExtra("clinicId", mClinicData.getId());
                intent.putExtra("clinicName", mClinicData.getName());
                startActivity(intent);
                mEtSearchPatient.clearFocus();
            }
        });

        //删除患者
        mAdapter.setPatientDeleteClickListener(new PatientListAdapter.IPatientDeleteClickListener() {
            @Override
            public void mDeleteClick(PatientListData.ListBean mPatientDetail, int position) {
                // Stored in fields because onDeletePatientReceiver only receives the HTTP result
                // and needs them to remove the row.
                mDeletaPatientBean = mPatientDetail;
                mDeletePatientPosition = position;
                mPresenter.deletePatient(mClinicData.getId(), mPatientDetail.getId(), mPatientDetail.getVillageDoctorId(), userId);
            }
        });

        //拨打电话
        mAdapter.setCallClickListener(new PatientListAdapter.IPatientCallClickListener() {
            @Override
            public void mCallClick(PatientListData.ListBean mPatientDetail) {
                // A null or empty phone displays "无", which the call button later rejects.
                String phone = mPatientDetail.getPhone();
                if (StringUtils.isNullOrEmpty(phone)) {
                    mTvPhoneNumber.setText("无");
                } else {
                    mTvPhoneNumber.setText(phone);
                }
                mServicePopupWindow.showPopupWindow();
            }
        });

        mClinicListAdapter.setICheckClinicItemClickListener(new CheckClinicListAdapter.ICheckClinicItemClickListener() {
            @Override
            public void mItemClick(DoctorClinicListData.ListBean listBean) {
                // Any tap collapses the picker. A null bean only closes it. A real clinic resets
                // the offset, restores the closed-arrow icon, reloads page 0 for that clinic and
                // saves its id, which onDoctorClinicListReceiver uses to restore the choice next
                // time.
                mCheckClinicOpenStatus = false;
                mClinicList.setVisibility(View.GONE);
                mClinicList.startAnimation(mHiddenAction);
                mPatientCover.setVisibility(View.GONE);
                if (listBean != null) {
                    showLoadingPage(2);
                    start = 0;
                    mClinicData = listBean;
                    mTvCheckClinic.setText(listBean.getName());
                    Drawable openClinicDrawable = getResources().getDrawable(R.mipmap.ic_patient_check_clinic);
                    openClinicDrawable.setBounds(0, 0, openClinicDrawable.getMinimumWidth(), openClinicDrawable.getMinimumHeight());
                    mTvCheckClinic.setCompoundDrawables(null, null, openClinicDrawable, null);
                    mAdapter.clearList();
                    mPresenter.getPatientListData(listBean.getId(), mEtSearchPatient.getText().toString(), start, 20, SPUtils.getValue("user", "userId"));
                    SPUtils.commitValue("user", "userLastClinic", listBean.getId());
                }
            }
        });

        // 二维码
        initCodePopupWindow();
        mAdapter.setPatientCodeClickListener(new PatientListAdapter.IPatientCodeClickListener() {
            @Override
            public void codeClick(PatientListData.ListBean mPatientData) {
                MobclickAgent.onEvent(getContext(), "060");
                // The popup opens before the temp-id request. The image is filled in later by
                // onPatientTempIdReceiver.
                mPatientCodePopupWindow.showPopupWindow();
                mPresenter.getPatientTempId(new PatientTempIdBody(mClinicData.getId(), mPatientData.getId(), mPatientData.getPhone(), mPatientData.getVillageDoctorId()));
            }
        });
    }

    //初始化二维码页面
    private void initCodePopupWindow() {
        // Both popups are built once here. Their buttons route clicks to this fragment's onClick,
        // which tells them apart by view id.
        mPatientCodePopupWindow = new PatientCodePopupWindow(getContext());
        mIvPatientCode = mPatientCodePopupWindow.findViewById(R.id.iv_patient_code);
        mRlPatientCode = mPatientCodePopupWindow.findViewById(R.id.rl_patient_code);
        mIvPatientCodeClose = mPatientCodePopupWindow.findViewById(R.id.iv_patient_code_close);
        mIvPatientCodeClose.setOnClickListener(this);

        //拨打服务弹框
        mServicePopupWindow = new MineServicePopupWindow(getContext());
        mTvServiceCancel = mServicePopupWindow.findViewById(R.id.tv_service_cancel);
        mTvCallHint = mServicePopupWindow.findViewById(R.id.tv_call_hint);
        mTvPhoneNumber = mServicePopupWindow.findViewById(R.id.tv_phone_number);
        mTvCallHint.setText("拨打患者电话");
        mTvServiceCancel.setOnClickListener(this);
        mTvServiceCall = mServicePopupWindow.findViewById(R.id.tv_service_call);
        mTvServiceCall.setOnClickListener(this);
    }

    //初始化动画
    private void initAnimations_Two() {
        // Both animations move the picker only vertically by its own height over 300 ms. Show
        // slides it from one height above (-1) down into place (0), and hide reverses it.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        mShowAction.setDuration(300);

        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        mHiddenAction.setDuration(300);
    }


    @Override
    public void onResume() {
        super.onResume();
        // updatePatient is a static flag on the application. When it is set and a clinic exists,
        // page 0 is reloaded, and clearing the flag makes this happen once per set.
        if (MibetoApplication.updatePatient && mClinicData != null) {
            mAdapter.clearList();
            start = 0;
            mPresenter.getPatientListData(mClinicData.getId(), mEtSearchPatient.getText().toString(), start, 20, SPUtils.getValue("user", "userId"));
            MibetoApplication.updatePatient = false;
        }
        // A logged-out state restarts MainActivity and finishes the host activity.
        if (!MibetoApplication.isLogin) {
            startActivity(new Intent(getContext(), MainActivity.class));
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_patient_check_clinic: {
                MobclickAgent.onEvent(getContext(), "055");
                // The toggle swaps the arrow icon and shows or hides the picker with its slide
                // animation and cover.
                if (mCheckClinicOpenStatus) {//已打开
                    mCheckClinicOpenStatus = false;
                    Drawable openDrawable = getResources().getDrawable(R.mipmap.ic_patient_check_clinic);
                    openDrawable.setBounds(0, 0, openDrawable.getMinimumWidth(), openDrawable.getMinimumHeight());
                    mTvCheckClinic.setCompoundDrawables(null, null, openDrawable, null);
                    mClinicList.setVisibility(View.GONE);
                    mClinicList.startAnimation(mHiddenAction);
                    mPatientCover.setVisibility(View.GONE);
                } else {
                    mCheckClinicOpenStatus = true;
                    Drawable hiddenDrawable = getResources().getDrawable(R.mipmap.ic_patient_check_clinic_close);
                    hiddenDrawable.setBounds(0, 0, hiddenDrawable.getMinimumWidth(), hiddenDrawable.getMinimumHeight());
                    mTvCheckClinic.setCompoundDrawables(null, null, hiddenDrawable, null);
                    mClinicList.setVisibility(View.VISIBLE);
                    mClinicList.startAnimation(mShowAction);
                    mPatientCover.setVisibility(View.VISIBLE);
                }
            }
            break;
            case R.id.v_patient_cover:
                // Tapping the cover only closes an open picker. Unlike the toggle, it leaves the
                // arrow icon as it is.
                if (mCheckClinicOpenStatus) {//已打开
                    mCheckClinicOpenStatus = false;
                    mClinicList.setVisibility(View.GONE);
                    mClinicList.startAnimation(mHiddenAction);
                    mPatientCover.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_patient_doctor_referral_history: {//转诊记录
                MobclickAgent.onEvent(getContext(), "056");
                // Both history screens need a clinic id, so the tap is ignored before a clinic is
                // chosen.
                if (mClinicData == null) {
                    break;
                }
                Intent intent = new Intent(getContext(), DoctorReferralHistoryActivity.class);
                intent.putExtra("clinicId", mClinicData.getId());
                startActivity(intent);
            }
            break;
            case R.id.tv_patient_doctor_registration_history: {//登记记录
                MobclickAgent.onEvent(getContext(), "057");
                if (mClinicData == null) {
                    break;
                }
                Intent intent = new Intent(getContext(), RegistrationHistoryActivity.class);
                intent.putExtra("clinicId", mClinicData.getId());
                intent.putExtra("clinicName", mClinicData.getName());
                startActivity(intent);
            }
            break;
            case R.id.iv_patient_code_close: {
                mPatientCodePopupWindow.dismiss();
            }
            break;
            case R.id.tv_add_patient: {//添加患者
                MobclickAgent.onEvent(getContext(), "059");
                Intent intent = new Intent(getActivity(), AddPatientActivity.class);
                // Receives the full clinic list and the current selection. The result is checked
                // in onActivityResult under request code 122.
                intent.putExtra("doctorClinicList", mAllClinicListData);
                intent.putExtra("doctorClinicCheck", mClinicData);
                startActivityForResult(intent, 122);
            }
            break;
            case R.id.tv_service_cancel: {//底部取消
                mServicePopupWindow.dismiss();
            }
            break;
            case R.id.tv_service_call: {//底部拨打电话
                // Uses the number shown in the popup, which is "无" when the patient has none.
                String phoneNumber = mTvPhoneNumber.getText().toString();
                if (SystemFacade.isMobile(phoneNumber)) {
                    SystemFacade.call(getContext(), phoneNumber);
                    mServicePopupWindow.dismiss();
                } else {
                    showToast("患者手机号有误！");
                }
            }
            break;
            case R.id.iv_search_patient_clear:
                // Setting empty text runs afterTextChanged, which with a clinic reloads the
                // unfiltered list at once and hides the clear button.
                mEtSearchPatient.setText("");
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }
                mIvClearSearch.setVisibility(View.GONE);
                SoftKeyboardUtil.showORhideSoftKeyboard(getActivity());
                break;
        }
    }


    //延迟搜索：按当前输入内容重新查询患者列表
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mClinicData == null) {
                return;
            }
            mAdapter.clearList();
            start = 0;
            // Offset 0 is passed directly and start is reset to match, so a later load-more
            // continues from 20.
            mPresenter.getPatientListData(mClinicData.getId(), mEtSearchPatient.getText().toString(), 0, 20, SPUtils.getValue("user", "userId"));
        }
    };

    //显示实际请求到的患者列表数据
    @Override
    public void onSuccess(PatientListData patientListData) {
        // The empty-state view follows the adapter's size, not the page's. When the adapter has
        // rows but this page is empty, start steps back 20, so with start at 40 it becomes 20 and
        // the next load-more asks for 40 again. When the response is null, only the loading page
        // is dismissed, and the refresh spinners stay as they are.
        if (patientListData != null) {
            mAdapter.setList(patientListData.getList());
            dismissLoadingPage();
            if (mAdapter.getListSize() <= 0) {
                mRlPatientNotData.setVisibility(View.VISIBLE);
            } else {
                mRlPatientNotData.setVisibility(View.GONE);
                if (patientListData.getList().size() <= 0) {
                    start = start - 20;
                }
            }
            mSrlPatientList.finishRefresh();
            mSrlPatientList.finishLoadMore();
        }
        dismissLoadingPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 122 is the request code used for AddPatientActivity. Result 123 reloads page 0 for the
        // current clinic with the loading page shown.
        if (requestCode == 122 && resultCode == 123) {
            showLoadingPage(2);
            mAdapter.clearList();
            start = 0;
            mPresenter.getPatientListData(mClinicData.getId(), mEtSearchPatient.getText().toString(), start, 20, SPUtils.getValue("user", "userId"));
        }
        // Request 130 with result 300 restarts MainActivity and finishes the host activity.
        if (requestCode == 130 && resultCode == 300) {
            startActivity(new Intent(getContext(), MainActivity.class));
            getActivity().finish();
        }
    }

    @Override
    public void onFail(String msg, int errorCode) {
        // 401 goes to login. Other failures close the spinners and loading page and step a
        // load-more offset back, without a message from this method.
        if (errorCode == 401) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            showToast(msg);
            startActivity(intent);
            getActivity().finish();
        } else {
            // With start at 40, a failure sets it to 20. At 0 it stays 0, so this method does not
            // take it below zero.
            if (start > 0) {
                start = start - 20;
            }
            mSrlPatientList.finishRefresh();
            mSrlPatientList.finishLoadMore();
            dismissLoadingPage();
        }
    }

    //诊所列表数据
    @Override
    public void onDoctorClinicListReceiver(DoctorClinicListData clinicListData, String msg, int errorCode) {
        // A null result with code 401 goes to login, and other failures with null data change
        // nothing. An empty clinic list only dismisses the loading page and leaves mClinicData
        // null.
        if (clinicListData != null) {
            mAllClinicListData = clinicListData;
            List<DoctorClinicListData.ListBean> clinicList = clinicListData.getList();
            if (clinicList.size() > 0) {
                mClinicListAdapter.setList(clinicList);
                String userLastClinic = SPUtils.getValue("user", "userLastClinic");
                // With no saved clinic the first one is used. Otherwise the clinic whose id
                // matches the saved id is used, or the first one when none matches.
                if (StringUtils.isNullOrEmpty(userLastClinic)) {
                    mClinicData = clinicList.get(0);
                } else {
                    mClinicData = clinicList.get(0);
                    for (int index = 0; index < clinicList.size(); index++) {
                        DoctorClinicListData.ListBean bean = clinicList.get(index);
                        if (bean.getId().equals(userLastClinic)) {
                            mClinicData = bean;
                            break;
                        }
                    }
                }
                // Marks the chosen clinic in the picker and on the toggle. It then requests
                // patients at the current start, which is 0 on first load and after the error-page
                // reload.
                mClinicListAdapter.setCheckClinicStates(mClinicData);
                mTvCheckClinic.setText(mClinicData.getName());
                mPresenter.getPatientListData(mClinicData.getId(), mEtSearchPatient.getText().toString(), start, 20, SPUtils.getValue("user", "userId"));
            } else {
                dismissLoadingPage();
            }
        } else if (errorCode == 401) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            showToast(msg);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Written by the delete click listener and read only when the delete result arrives.
     */
    private PatientListData.ListBean mDeletaPatientBean;
    private int mDeletePatientPosition;

    //删除患者
    @Override
    public void onDeletePatientReceiver(HttpResult httpResult, String msg, int errorCode) {
        // Status 200 removes the stored row and shows a toast. A non-200 status shows the server
        // message only with error code 420 and is otherwise silent. A null result goes to login on
        // 401 and otherwise toasts msg.
        if (httpResult != null) {
            if (httpResult.getStatus() == 200) {
                showToast("删除成功！");
                mAdapter.deleteItem(mDeletaPatientBean, mDeletePatientPosition);
            } else if (errorCode == 420) {
                showToast(httpResult.getMessage());
            }
        } else if (errorCode == 401) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            showToast(msg);
            startActivity(intent);
            getActivity().finish();
        } else {
            showToast(msg);
        }
    }

    //获取二维码
    @Override
    public void onPatientTempIdReceiver(HttpResult httpResult, String msg, int errorCode) {
        if (httpResult != null) {
            // The temp id is the response message. A new LoadingPage is added into the QR layout
            // on each response and dismissed whether the image loads or fails. The image address
            // is the base_url string resource, the fixed "applet/rqcode/" path and the id.
            mPatientTempId = httpResult.getMessage();
            final LoadingPage loadingPage = (LoadingPage) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_loading, mRlPatientCode, false);
            mRlPatientCode.addView(loadingPage);
            loadingPage.show(1);
            Glide.with(getContext()).load(getString(R.string.base_url) + "applet/rqcode/" + mPatientTempId).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    mIvPatientCode.setImageDrawable(resource);
                    loadingPage.dismiss();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    loadingPage.dismiss();
                }
            });
        } else {
            showToast(msg);
        }
    }

    @Override
    public void setPresenter(PatientContract.IPatientListPresenter presenter) {
        this.mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return getActivity();
    }
}
