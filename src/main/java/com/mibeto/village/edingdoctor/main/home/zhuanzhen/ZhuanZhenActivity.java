/*
 * Collects everything a referral needs (patient, preliminary diagnosis, target hospital,
 * department, doctor with a morning or afternoon slot, and visit-card details) and submits it
 * through the presenter. Each choice comes back from a picker screen through onActivityResult and
 * is kept in fields. The submit button checks those fields in a fixed order before anything is
 * sent. When a card is required, the card number is verified first with medicalCard, and only that
 * callback's success goes on to initReferralData; without a card, initReferralData runs straight
 * away. The presenter answers through the on...Receiver callbacks: in each of them, a 401 status
 * with no data opens LoginActivity and closes this screen, and a successful referral returns
 * result code 142 to the caller.
 */
package com.mibeto.village.edingdoctor.main.home.zhuanzhen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.hospital.HospitalListData;
import com.mibeto.village.edingdoctor.data.entity.patient.PatientLastScreenData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckCardData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDateData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDeptListData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.CheckDoctorListData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.DoctorPatientListData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.MedicalCardData;
import com.mibeto.village.edingdoctor.data.entity.zhuanzhen.ReferralResultData;
import com.mibeto.village.edingdoctor.data.network.request.GetCardBody;
import com.mibeto.village.edingdoctor.data.network.request.MedicalCardBody;
import com.mibeto.village.edingdoctor.data.network.request.ReferralBody;
import com.mibeto.village.edingdoctor.data.repositories.ZhuanzhenRepository;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.card.GetCardListAdapter;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.card.GetCardPopupWindow;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.CheckPatientActivity;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.dept.CheckDeptListActivity;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.doctor.CheckDoctorActivity;
import com.mibeto.village.edingdoctor.main.home.zhuanzhen.check.hospital.CheckHospitalActivity;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.qiniu.android.utils.StringUtils;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;
import com.umeng.analytics.MobclickAgent;

/*
   转诊界面
 */
public class ZhuanZhenActivity extends BaseActivity implements View.OnClickListener, ZhuanzhenContract.IZhuanzhenView {

    private static final String TAG = "ZhuanZhenActivity";

    private Toolbar mZhuanzhenToolbar;

    /**
     * Tapping this view opens the patient picker; it is made unclickable when the patient was
     * passed in through the intent, so that patient cannot be changed here.
     */
    private TextView mTvZhuanZhenCheckPatient;
    private TextView mTvZhuanZhenCheckHospital;
    private TextView mTvZhuanZhenCheckDepartment;
    /**
     * Shows the chosen doctor, date and slot name; it goes back to the prompt text whenever a new
     * non-null department is chosen.
     */
    private TextView mTvZhuanZhenCheckDoctorTime;
    private TextView mTvReferralHelp;    //问号
    private TextView mBtReferralFinish;    //立即转诊按钮
    //所选的选诊时间数据
    private CheckDateData.ListBean.ForenoonBean mCheckForenoonData;
    /**
     * Only one of the two slot beans is written per pick, and the other keeps its old value.
     * initReferralData chooses between them by mPointType, not by which one is non-null.
     */
    private CheckDateData.ListBean.AfternoonBean mCheckAfternoonData;
    //所选的医院，科室，医生
    private HospitalListData.ListBean mCheckHospital;
    /**
     * Written by both the hospital result (105) and the department result (107). A new non-null
     * department clears the doctor and both slots, so they must be picked again.
     */
    private CheckDeptListData.ListBean.DeptListBean mCheckDept;
    /**
     * Needs both hospital and department before it can be picked; submit refuses while it is null.
     */
    private CheckDoctorListData.ListBean mCheckDoctorData;
    //选中的患者
    private DoctorPatientListData.ListBean mCheckPatientBack;

    private EditText mEtZhuanzhenInput;    //初步诊断输入框
    /**
     * Shows the diagnosis length as "count/200字", updated on each edit.
     */
    private TextView mTvInputTextCount;    //初步诊断文本数量计数

    // 是否有就诊卡开关
    private RadioButton mRbHaveCard;
    private RadioButton mRbNotHaveCard;
    //是否有就诊卡RadioGroup
    private RadioGroup mRgIsHaveCard;
    //就诊卡输入框
    private EditText mEtInputCardNumber;
    //获取就诊卡
    private TextView mTvGetCard;
    //展示获取就诊卡PopupWindow
    private GetCardPopupWindow mGetCardPopupuWindow;
    //适配器
    private GetCardListAdapter mCardListAdapter;
    //PopupWindow中的组件
    private RecyclerView mGetCardList;
    private TextView mCancelCard;
    /**
     * The cancel and commit views belong to the popup but send their clicks to this activity's
     * onClick.
     */
    private TextView mCommitCard;
    //所选的卡信息
    private CheckCardData.ListBean mCardData;
    //选择是否有就诊卡的界面
    private TextView mTvHaveCardText;
    /**
     * Divider views. mV5 is shown and hidden together with the card-number input; mV4 is shown
     * only when the have-card choice is offered.
     */
    private View mV4, mV5;

    //presenter对象
    private ZhuanzhenContract.IZhuanzhenPresenter mPresenter;

    //当前用户userId,患者patientId,是否有就诊卡
    private String userId, patientId;
    /**
     * "1" means a card is used and "0" means none. It stays null until the radio group or the
     * hospital's nocardFlag sets it, and submit refuses while it is null.
     */
    private String withCard;
    //选择的就诊时间类别（1：上午；2：下午）
    private int mPointType = 0;
    // hospitalPatientId 医院本地编号 选择已有就诊卡时有值
    private String mHospitalPatientId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuan_zhen);
        // The presenter has to exist before initView, because initView already calls
        // getPatientLastScreen when a patient came in with the intent.
        setPresenter(new ZhuanzhenPresenter(ZhuanzhenRepository.getInstance()));
        Intent intent = getIntent();
        if (intent != null) {
            // A patient passed as "patientDetail" fixes the patient for this screen. "patientId"
            // is kept separately, and initReferralData falls back to the patient's own id when it
            // is empty.
            mCheckPatientBack = (DoctorPatientListData.ListBean) intent.getSerializableExtra("patientDetail");
            patientId = intent.getStringExtra("patientId");
        }

        initView();
        toolbarBack(mZhuanzhenToolbar);
        SystemBarUtils.setStatusBarColor(this, true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records the MobclickAgent custom event with id "012" each time this screen is destroyed.
        MobclickAgent.onEvent(this, "012");
    }

    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType netType) {
        // The NetSubscribe annotation delivers the current network type here. Only NONE is
        // handled: it shows the error page, and the page's reload callback repeats the
        // preset-patient load that initView performs.
        if (netType == NetType.NONE) {
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    // The reload does nothing unless a patient is set. It is the same name
                    // display, field lock, loading page and last-screening request as in initView.
                    if (mCheckPatientBack != null) {
                        mTvZhuanZhenCheckPatient.setText(mCheckPatientBack.getName());
                        mTvZhuanZhenCheckPatient.setClickable(false);
                        showLoadingPage(2);
                        mPresenter.getPatientLastScreen(mCheckPatientBack.getId(), mCheckPatientBack.getClinicId(), userId);
                    }
                }
            });
        }
    }

    /**
     * Binds views and listeners once, from onCreate, after the presenter is set. Some views are
     * looked up only after the listeners that use them are installed, which works because those
     * listeners run only on later user actions.
     */
    private void initView() {
        mTvZhuanZhenCheckPatient = (TextView) findViewById(R.id.tv_zhuan_zhen_check_patient);
        mTvZhuanZhenCheckPatient.setOnClickListener(this);
        mEtZhuanzhenInput = (EditText) findViewById(R.id.et_zhuanzhen_input);
        mTvReferralHelp = (TextView) findViewById(R.id.tv_referral_help);
        mTvReferralHelp.setOnClickListener(this);

        // userId is filled only while logged in; otherwise it stays null and is passed as null to
        // getPatientLastScreen.
        if (MibetoApplication.isLogin) {
            userId = SPUtils.getValue("user", "userId");
        }
        // Preset patient: the name is shown, the field is locked, and the loading page stays up
        // until onPatientLastScreenReceiver dismisses it.
        if (mCheckPatientBack != null) {
            mTvZhuanZhenCheckPatient.setText(mCheckPatientBack.getName());
            mTvZhuanZhenCheckPatient.setClickable(false);
            showLoadingPage(2);
            mPresenter.getPatientLastScreen(mCheckPatientBack.getId(), mCheckPatientBack.getClinicId(), userId);
        }
        mTvZhuanZhenCheckHospital = (TextView) findViewById(R.id.tv_zhuan_zhen_check_hospital);
        mTvZhuanZhenCheckHospital.setOnClickListener(this);
        mTvZhuanZhenCheckDepartment = (TextView) findViewById(R.id.tv_zhuan_zhen_check_department);
        mTvZhuanZhenCheckDepartment.setOnClickListener(this);
        mTvZhuanZhenCheckDoctorTime = (TextView) findViewById(R.id.tv_zhuan_zhen_check_doctor_time);
        mTvZhuanZhenCheckDoctorTime.setOnClickListener(this);

        mZhuanzhenToolbar = (Toolbar) findViewById(R.id.zhuanzhen_toolbar);

        //转诊输入框相关
        mTvInputTextCount = (TextView) findViewById(R.id.tv_input_text_count);
        mEtZhuanzhenInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is String.length() of the whole text, so 35 typed characters show
                // "35/200字". This watcher only displays the count.
                String text = mEtZhuanzhenInput.getText().toString();
                mTvInputTextCount.setText(text.length() + "/200字");
            }
        });

        //获取就诊卡
        mTvGetCard = (TextView) findViewById(R.id.tv_get_card);
        // Its click needs both a hospital and a patient; the cards come back in
        // onCardListDataReceive.
        mTvGetCard.setOnClickListener(this);
        //获取PopupWindow对象
        initPopupWindow();

        //是否有就诊卡相关
        mRbHaveCard = (RadioButton) findViewById(R.id.rb_have_card);
        mRbNotHaveCard = (RadioButton) findViewById(R.id.rb_not_have_card);
        mRgIsHaveCard = (RadioGroup) findViewById(R.id.rg_is_have_card);
        mEtInputCardNumber = (EditText) findViewById(R.id.et_input_card_number);
        //监听是否有就诊卡，更改GUI
        mRgIsHaveCard.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_have_card:
                        withCard = "1";
                        mEtInputCardNumber.setVisibility(View.VISIBLE);
                        mV5.setVisibility(View.VISIBLE);
                        mTvGetCard.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_not_have_card:
                        withCard = "0";
                        mEtInputCardNumber.setVisibility(View.GONE);
                        mV5.setVisibility(View.GONE);
                        mTvGetCard.setVisibility(View.GONE);
                        break;
                }
            }
        });

        mBtReferralFinish = (TextView) findViewById(R.id.bt_referral_finish);
        mBtReferralFinish.setOnClickListener(this);

        // Assigned after the radio listener that uses it; the listener cannot run before this
        // point.
        mV5 = findViewById(R.id.v5);
        mTvHaveCardText = (TextView) findViewById(R.id.tv_have_card_text);
        mV4 = findViewById(R.id.v4);
    }

    /**
     * One handler for all clickable views, including the popup's two buttons. Seven of the nine
     * branches check SystemFacade.isOnInternet first and show a toast instead of acting when
     * offline; the popup commit and cancel branches do not check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zhuan_zhen_check_patient:    //选择病人
                if (SystemFacade.isOnInternet(this)) {
                    Intent intent = new Intent(ZhuanZhenActivity.this, CheckPatientActivity.class);
                    // Request code 101; onActivityResult accepts it only together with result code
                    // 102.
                    startActivityForResult(intent, 101);
                } else {
                    showToast("当前网络状态异常，请稍后再试！");
                }
                break;
            case R.id.tv_zhuan_zhen_check_hospital:    //选择医院
                if (SystemFacade.isOnInternet(this)) {
                    Intent intent1 = new Intent(ZhuanZhenActivity.this, CheckHospitalActivity.class);
                    // Request code 105; this screen's result (106) carries both a hospital and a
                    // department.
                    startActivityForResult(intent1, 105);
                } else {
                    showToast("当前网络状态异常，请稍后再试！");
                }
                break;
            case R.id.tv_zhuan_zhen_check_department:    //选择科室
                if (SystemFacade.isOnInternet(this)) {
                    // A department can only be picked within a chosen hospital, and that hospital
                    // is passed on to the department list.
                    if (mCheckHospital != null) {
                        Intent intent2 = new Intent(ZhuanZhenActivity.this, CheckDeptListActivity.class);
                        intent2.putExtra("checkHospitalData", mCheckHospital);
                        startActivityForResult(intent2, 107);
                    } else {
                        showToast("请先选择医院！");
                    }
                } else {
                    showToast("当前网络状态异常，请稍后再试！");
                }
                break;
            case R.id.tv_zhuan_zhen_check_doctor_time:    //选择医生和时间
                // Here the selection order is checked before the network, the reverse of the
                // department branch, so offline with no department gives the selection toast.
                if (mCheckDept != null && mCheckHospital != null) {
                    if (SystemFacade.isOnInternet(this)) {
                        Intent intent3 = new Intent(ZhuanZhenActivity.this, CheckDoctorActivity.class);
                        intent3.putExtra("checkDeptData", mCheckDept);
                        intent3.putExtra("checkHospitalName", mCheckHospital.getName());
                        // Request code 103 is answered with 104 for a morning slot or 1044 for an
                        // afternoon slot.
                        startActivityForResult(intent3, 103);
                    } else {
                        showToast("当前网络状态异常，请稍后再试！");
                    }
                } else {
                    showToast("请先选择医院与科室！");
                }
                break;
            case R.id.tv_referral_help:    //转诊帮助问号
                if (SystemFacade.isOnInternet(this)) {
                    startActivity(new Intent(this, ReferralHelpActivity.class));
                } else {
                    showToast("当前网络状态异常，请稍后再试！");
                }
                break;
            case R.id.tv_get_card:    //获取就诊卡
                if (mCheckHospital != null && mCheckPatientBack != null) {
                    if (SystemFacade.isOnInternet(this)) {
                        GetCardBody body = new GetCardBody(mCheckPatientBack.getId(), mCheckHospital.getId());
                        // The user id is read fresh from SPUtils rather than from the field, which
                        // is filled only when MibetoApplication.isLogin was true during initView.
                        String userId = SPUtils.getValue("user", "userId");
                        mPresenter.getCardList(body, userId);
                    } else {
                        showToast("当前网络状态异常，请稍后再试！");
                    }
                } else {
                    showToast("请先选择患者或者医院！");
                }
                break;
            case R.id.tv_get_card_commit:    //Popuwindow提交按钮
                //根据选择的就诊卡填充输入框
                mCardData = mCardListAdapter.getCheckCardData();
                mEtInputCardNumber.setText(mCardData.getCardNo());
                mGetCardPopupuWindow.dismiss();
                break;
            case R.id.tv_get_card_cancel:    //PopupWindow取消
                mGetCardPopupuWindow.dismiss();
                break;
            case R.id.bt_referral_finish:    //转诊完成

                // Checks run in this order and stop at the first failure with its toast: patient,
                // diagnosis text, hospital and department, card choice, doctor, slot, network. For
                // example, with everything chosen but the diagnosis empty, only "请填写初步诊断信息！"
                // appears.
                if (mCheckPatientBack != null) {
                    if (!StringUtils.isNullOrEmpty(mEtZhuanzhenInput.getText().toString())) {
                        if (mCheckHospital != null && mCheckDept != null) {
                            if (withCard != null) {
                                if (mCheckDoctorData != null) {
                                    // Either slot bean being non-null is enough here, even one
                                    // left over from an earlier pick.
                                    if (mCheckForenoonData == null && mCheckAfternoonData == null) {
                                        showToast("请选择挂号时间！");
                                    } else {
                                        //根据withCard判断是否又就诊卡
                                        if (SystemFacade.isOnInternet(this)) {
                                            // With "1" the card is checked by medicalCard, and the
                                            // referral is sent from onMedicalCardDataReceiver on
                                            // success. With "0" initReferralData sends it at once
                                            // with no card fields.
                                            if (withCard.equals("1")) {
                                                //获取明细数据(需要就诊卡验证)
                                                showLoadingPage(1);
                                                // A card picked from the popup wins over whatever is
                                                // typed in the card field. Only a new patient or
                                                // hospital resets mCardData, so later edits to the
                                                // field are not sent on this path.
                                                if (mCardData != null) {    //说明有就诊卡，且点击了获取就诊卡，将选择的就诊卡作为数据
                                                    mPresenter.medicalCard(new MedicalCardBody(mCheckPatientBack.getId(),
                                                            mCheckHospital.getId(), mCardData.getCardNo(),
                                                            mCheckPatientBack.getName()), SPUtils.getValue("user", "userId"));
                                                } else {
                                                    // Typed-number path: records the custom event "013",
                                                    // then verifies the typed number under the patient's
                                                    // name and id.
                                                    String inputCardNumber = mEtInputCardNumber.getText().toString();
                                                    if (!StringUtils.isNullOrEmpty(inputCardNumber)) {
                                                        MobclickAgent.onEvent(this, "013");
                                                        mPresenter.medicalCard(new MedicalCardBody(mCheckPatientBack.getId(),
                                                                mCheckHospital.getId(), inputCardNumber,
                                                                mCheckPatientBack.getName()), SPUtils.getValue("user", "userId"));
                                                    } else {
                                                        // The loading page was shown just above, so it is
                                                        // dismissed here when there is nothing to verify.
                                                        showToast("请输入就诊卡号！");
                                                        dismissLoadingPage();
                                                    }
                                                }
                                            } else {    //说明没有就诊卡
                                                //获取明细数据(不需要验证)
                                                initReferralData();
                                            }
                                        } else {
                                            showToast("当前网络状态异常，请稍后再试！");
                                        }
                                    }
                                } else {
                                    showToast("请选择医生！");
                                }
                            } else {
                                showToast("请选择有无就诊卡！");
                            }
                        } else {
                            showToast("请先选择医院或科室！");
                        }
                    } else {
                        showToast("请填写初步诊断信息！");
                    }
                } else {
                    showToast("请选择患者！");
                }
                break;
        }
    }

    //初始化PopupWindow组件
    public void initPopupWindow() {
        // The popup's views are looked up once. The same adapter is reused for every fetch, and
        // each new list replaces the earlier one.
        mGetCardPopupuWindow = new GetCardPopupWindow(this);
        mGetCardList = (RecyclerView) mGetCardPopupuWindow.findViewById(R.id.rv_get_card_list);
        mCancelCard = (TextView) mGetCardPopupuWindow.findViewById(R.id.tv_get_card_cancel);
        mCancelCard.setOnClickListener(this);
        mCommitCard = (TextView) mGetCardPopupuWindow.findViewById(R.id.tv_get_card_commit);
        mCommitCard.setOnClickListener(this);
        //设置列表相关
        mGetCardList.setLayoutManager(new LinearLayoutManager(this));
        mCardListAdapter = new GetCardListAdapter();
        mGetCardList.setAdapter(mCardListAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. Pairs handled: 101/102 patient, 105/106 hospital plus
        // department, 107/108 department only, 103 with 104 or 1044 doctor and slot. Any other
        // combination changes nothing.
        if (data != null) {
            if (requestCode == 101 && resultCode == 102) {
                DoctorPatientListData.ListBean checkPatient = (DoctorPatientListData.ListBean) data.getSerializableExtra("checkPatient");
                if (checkPatient != null) {
                    mTvZhuanZhenCheckPatient.setText(checkPatient.getName());
                    // The last screening text of the newly picked patient is requested on every pick.
                    mPresenter.getPatientLastScreen(checkPatient.getId(), checkPatient.getClinicId(), userId);
                    // A different patient, compared by id, clears the card picked or typed for the
                    // old one. Picking the same patient again keeps it, and nothing is cleared
                    // when no patient was set before.
                    if (mCheckPatientBack != null && !mCheckPatientBack.getId().equals(checkPatient.getId())) {
                        mCardData = null;
                        mEtInputCardNumber.setText("");
                    }
                    mCheckPatientBack = checkPatient;
                    // Keeps patientId in step with the picked patient so initReferralData sends
                    // the new id.
                    patientId = checkPatient.getId();
                }
            }
            if (requestCode == 105 && resultCode == 106) {
                // The department is read before the hospital. A null department hides its text but
                // leaves any earlier doctor and slot in place.
                mCheckDept = (CheckDeptListData.ListBean.DeptListBean) data.getSerializableExtra("checkDeptData");
                if (mCheckDept != null) {
                    mTvZhuanZhenCheckDepartment.setVisibility(View.VISIBLE);
                    mTvZhuanZhenCheckDepartment.setText(mCheckDept.getName());

                    //清空已选时间及医生
                    mCheckDoctorData = null;
                    mCheckForenoonData = null;
                    mCheckAfternoonData = null;
                    mTvZhuanZhenCheckDoctorTime.setText("请选择医生和时间");
                } else {
                    mTvZhuanZhenCheckDepartment.setVisibility(View.GONE);
                }
                HospitalListData.ListBean tempHospital = (HospitalListData.ListBean) data.getSerializableExtra("checkHospitalData");
                // The card is cleared only when switching from one hospital to a different one by
                // id; the first hospital choice keeps a typed number.
                if (mCheckHospital != null && tempHospital != null && !mCheckHospital.getId().equals(tempHospital.getId())) {
                    mEtInputCardNumber.setText("");
                    mCardData = null;
                }
                // The hospital field takes whatever the result carried, so it becomes null if the
                // result has no hospital.
                mCheckHospital = tempHospital;
                if (mCheckHospital != null) {
                    // nocardFlag "0" forces a card: withCard becomes "1", the radio group is
                    // hidden and the card input is shown. Any other non-empty value sets withCard
                    // to "0" and shows the radio group so the user can switch. A null or empty
                    // flag leaves withCard and all these views as they were.
                    final String hasNoCard = mCheckHospital.getNocardFlag();    //获取有无就诊卡
                    if (!StringUtils.isNullOrEmpty(hasNoCard)) {
                        //有就诊卡
                        if (hasNoCard.equals("0")) {
                            withCard = "1";
                            mTvHaveCardText.setVisibility(View.GONE);
                            mRgIsHaveCard.setVisibility(View.GONE);
                            mV5.setVisibility(View.VISIBLE);
                            mEtInputCardNumber.setVisibility(View.VISIBLE);
                            mTvGetCard.setVisibility(View.VISIBLE);
                            //改变分割线显示
                            mV4.setVisibility(View.GONE);
                        } else {    //没有就诊卡
                            withCard = "0";
                            mTvHaveCardText.setVisibility(View.VISIBLE);
                            mRgIsHaveCard.setVisibility(View.VISIBLE);
                            mV5.setVisibility(View.GONE);
                            mEtInputCardNumber.setVisibility(View.GONE);
                            mTvGetCard.setVisibility(View.GONE);
                            //改变分割线显示
                            mV4.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The hospital's name text is set only when both a department and a hospital came
                // back.
                if (mCheckDept != null && mCheckHospital != null) {
                    mTvZhuanZhenCheckDepartment.setText(mCheckDept.getName());
                    mTvZhuanZhenCheckHospital.setText(mCheckHospital.getName());
                }
            }
            if (requestCode == 107 && resultCode == 108) {
                // A department-only result keeps the hospital, the card data and withCard
                // unchanged.
                mCheckDept = (CheckDeptListData.ListBean.DeptListBean) data.getSerializableExtra("checkDeptData");
                if (mCheckDept != null) {
                    mTvZhuanZhenCheckDepartment.setVisibility(View.VISIBLE);
                    mTvZhuanZhenCheckDepartment.setText(mCheckDept.getName());
                    //清空已选时间及医生
                    mCheckDoctorData = null;
                    mCheckForenoonData = null;
                    mCheckAfternoonData = null;
                    mTvZhuanZhenCheckDoctorTime.setText("请选择医生和时间");
                } else {
                    mTvZhuanZhenCheckDepartment.setVisibility(View.GONE);
                }
            }
            if (requestCode == 103) {
                if (resultCode == 104) {
                    // mPointType 1 makes initReferralData read the morning bean and send
                    // clinicType "0". The doctor text is set only when both the slot and the
                    // doctor are present.
                    mPointType = 1;
                    mCheckForenoonData = (CheckDateData.ListBean.ForenoonBean) data.getSerializableExtra("checkForenoon");
                    mCheckDoctorData = (CheckDoctorListData.ListBean) data.getSerializableExtra("checkDoctor");
                    if (mCheckForenoonData != null && mCheckDoctorData != null) {
                        mTvZhuanZhenCheckDoctorTime.setText(mCheckDoctorData.getName() + " " + mCheckForenoonData.getSeeDate() + " " + mCheckForenoonData.getPiontName());
                    }
                } else if (resultCode == 1044) {
                    // mPointType 2 selects the afternoon bean and clinicType "1".
                    mPointType = 2;
                    mCheckAfternoonData = (CheckDateData.ListBean.AfternoonBean) data.getSerializableExtra("checkAfternoon");
                    mCheckDoctorData = (CheckDoctorListData.ListBean) data.getSerializableExtra("checkDoctor");
                    if (mCheckAfternoonData != null && mCheckDoctorData != null) {
                        mTvZhuanZhenCheckDoctorTime.setText(mCheckDoctorData.getName() + " " + mCheckAfternoonData.getSeeDate() + " " + mCheckAfternoonData.getPiontName());
                    }
                }
            }
        }
    }

    @Override
    public void onCardListDataReceive(CheckCardData data, String message, int status) {
        // Non-null data with at least one card fills the adapter and opens the popup; an empty
        // list asks for manual entry. Null data means failure: 401 goes to login and finishes, any
        // other status only shows the message.
        if (data != null) {
            if (data.getList().size() > 0) {
                // Each response's cards replace those of an earlier fetch.
                mCardListAdapter.setList(data.getList());
                mGetCardPopupuWindow.showPopupWindow();
            } else {
                showToast("未获取到该患者的就诊卡，请输入卡号");
            }
        } else {
            if (status == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                showToast(message);
                startActivity(intent);
                finish();
            } else {
                showToast(message);
            }
        }
    }

    @Override
    public void onMedicalCardDataReceiver(final MedicalCardData data, final String message, final int status) {
        // Success is judged by the status inside data, not by the status argument. Any non-200
        // inside data shows the server message and removes the loading page, which allows another
        // attempt.
        if (data != null) {
            if (data.getStatus() == 200) { // 网络返回结果 成功
                // 本地医院编号
                mHospitalPatientId = data.getInfo().getHospitalPatientId();
                // The loading page is left up here because initReferralData shows it again for the
                // referral request.
                initReferralData();
            } else {
                showToast(data.getMessage());
                dismissLoadingPage();
            }
        } else {
            if (status == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                showToast(message);
                startActivity(intent);
                finish();
            } else {
                showToast(message);
            }
            dismissLoadingPage();
        }
    }

    @Override
    public void onReferralReceiver(ReferralResultData data, String message, int status) {
        if (data != null) {
            // Only a 200 inside data counts as success; any other inner status keeps the screen
            // open with the server's message.
            if (data.getStatus() == 200) {
                dismissLoadingPage();
                showToast("转诊成功！");
                // Result code 142 tells the caller the referral was created, just before this
                // screen finishes.
                setResult(142);
                dismissLoadingPage();
                finish();

            } else {
                dismissLoadingPage();
                showToast(data.getMessage());
            }
        } else {
            dismissLoadingPage();
            if (status == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                showToast(message);
                startActivity(intent);
                finish();
            } else {
                showToast(message);
            }
        }
    }

    @Override
    public void onPatientLastScreenReceiver(PatientLastScreenData data, String message, int status) {
        // On 200 the patient's last screening text replaces whatever is in the diagnosis field.
        // This is the only callback here that also treats a 401 inside data as a login redirect.
        if (data != null) {
            if (data.getStatus() == 200) {
                mEtZhuanzhenInput.setText(data.getInfo());
                dismissLoadingPage();
            } else if (data.getStatus() == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                showToast(data.getMessage());
                startActivity(intent);
                finish();
            } else {
                showToast(data.getMessage());
                dismissLoadingPage();
            }
        } else {
            if (status == 401) {
                Intent intent = new Intent(this, LoginActivity.class);
                showToast(message);
                startActivity(intent);
                finish();
            } else {
                showToast(message);
            }
            dismissLoadingPage();
        }
    }


    /**
     * 初始化传递到网络层的数据
     */
    private void initReferralData() {

        // Preconditions come from the submit checks in onClick: patient, hospital, department,
        // doctor and withCard are non-null, so these reads are not guarded. It is called either
        // straight from submit (no card) or after a successful card check.
        String operId, operName, operPhone;    //医生基本信息
        String fromDeptId, fromDeptName;    //origin科室基本信息
        String toHospitalId, toHospitalCode, toHospitalName;    //toHospital医院基本信息
        String toDeptId, toDeptCode, toDeptName;    //toDept医院基本信息
        String toDoctorId, toDoctorCode, toDoctorName;    //toDoctorInfo基本信息
        String regNo, regType, regSchduleid, clinicTime, clinicType, regFee;    //明细部分信息
        String patientName, idCardNo, phone;    //患者基本信息数据
        String cardNo, cardId;    //就诊卡信息
        String transMemo;    //初步诊断信息

        //获取医生基本信息
        operId = SPUtils.getValue("user", "userId");
        operName = SPUtils.getValue("user", "userName");
        operPhone = SPUtils.getValue("user", "mobileNumber");

        //获取origin科室信息
        fromDeptId = mCheckPatientBack.getClinicId();
        fromDeptName = mCheckPatientBack.getClinicName();

        //获取toHospital医院基本信息
        toHospitalId = mCheckHospital.getId();
        toHospitalCode = mCheckHospital.getCode();
        toHospitalName = mCheckHospital.getName();

        //获取toDept医院基本信息
        toDeptId = mCheckDept.getId();
        toDeptCode = mCheckDept.getDeptId();
        toDeptName = mCheckDept.getName();

        //获取toDoctorInfo医生信息
        toDoctorId = mCheckDoctorData.getId();
        toDoctorCode = mCheckDoctorData.getDoctorId();
        toDoctorName = mCheckDoctorData.getName();

        //获取明细信息
        if (mPointType == 1) {    //上午
            regNo = mCheckForenoonData.getPiontId();
            regType = mCheckForenoonData.getPiontName();
            regSchduleid = mCheckForenoonData.getReglevlName();
            clinicTime = mCheckForenoonData.getSeeDate();
            clinicType = "0";
            regFee = mCheckForenoonData.getTotalFee();
        } else if (mPointType == 2) {    //下午
            regNo = mCheckAfternoonData.getPiontId();
            regType = mCheckAfternoonData.getPiontName();
            regSchduleid = mCheckAfternoonData.getReglevlName();
            clinicTime = mCheckAfternoonData.getSeeDate();
            clinicType = "1";
            regFee = mCheckAfternoonData.getTotalFee();
        } else {
            regNo = null;
            regType = null;
            regSchduleid = null;
            clinicTime = null;
            clinicType = null;
            regFee = null;
        }
        //获取患者信息
        if (StringUtils.isNullOrEmpty(this.patientId)) {
            this.patientId = mCheckPatientBack.getId();
        }
        patientName = mCheckPatientBack.getName();
        idCardNo = mCheckPatientBack.getIdCardNo();
        phone = mCheckPatientBack.getPhone();

        //就诊卡信息
        if (withCard.equals("0")) {    //没有就诊卡
            cardNo = null;
            cardId = null;
        } else { //有就诊卡
            if (mCardData != null) {    //点击了获取就诊卡
                cardNo = mCardData.getCardNo();
                cardId = mCardData.getCardId();
            } else {    //直接输入就诊卡
                cardNo = mEtInputCardNumber.getText().toString();
                cardId = null;
            }
        }

        //获取初步临床诊断
        transMemo = mEtZhuanzhenInput.getText().toString();

        //传递到网络层
        ReferralBody referralBody = new ReferralBody(operId, withCard, operId, operName,
                operPhone, fromDeptId, fromDeptName, toHospitalId, toHospitalCode,
                toHospitalName, toDeptId, toDeptCode, toDeptName, toDoctorId, toDoctorCode,
                toDoctorName, regNo, regType, regSchduleid, clinicTime,
                clinicType, this.patientId, patientName, idCardNo, phone, mHospitalPatientId, cardId,
                cardNo, transMemo, regFee, "village_doctor_app");
        // operId goes into ReferralBody as both its first and third argument and is also passed
        // here; the last body argument is the fixed tag "village_doctor_app". The answer arrives
        // in onReferralReceiver, which dismisses the loading page shown next.
        mPresenter.referral(referralBody, operId);
        //开启对话框
        showLoadingPage(1);
    }

    @Override
    public Activity getActivityObject() {
        // Gives the presenter this activity as its Activity object.
        return this;
    }

    @Override
    public void setPresenter(ZhuanzhenContract.IZhuanzhenPresenter presenter) {
        // attachView registers this activity for the presenter's on...Receiver callbacks; onCreate
        // calls this before initView, which may already send a request.
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

}
