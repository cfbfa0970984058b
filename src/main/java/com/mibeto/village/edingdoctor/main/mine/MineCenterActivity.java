/*
 * Shows and edits the signed-in user's profile: nickname, name, ID card number, phone, avatar,
 * clinics and ID card photos. Data comes from the "mineData" extra or from the presenter's
 * getMineData, and initData copies it into the views. The avatar picker, CheckClinicActivity and
 * UploadCardPhotoActivity return through onActivityResult, which queues new photos in dataList and
 * rebuilds the clinic strings. On submit, onClick checks the input against the stored
 * authentication status and then either calls updateMine directly or asks for an upload token.
 * tokenResult then runs the chained photo upload in qiNiuYunToKen, which ends in updateMine, and
 * onUpdateReceiver handles the reply.
 */
package com.mibeto.village.edingdoctor.main.mine;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.UploadTokenData;
import com.mibeto.village.edingdoctor.data.entity.UserData;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckClinicData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.entity.system.IdCardPhotoData;
import com.mibeto.village.edingdoctor.data.network.request.UpdateMineIntroBody;
import com.mibeto.village.edingdoctor.data.repositories.MineRepository;
import com.mibeto.village.edingdoctor.main.mine.authentication.CheckClinicActivity;
import com.mibeto.village.edingdoctor.main.mine.authentication.UploadCardPhotoActivity;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.utils.DigitUtil;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.mibeto.village.edingdoctor.utils.UploadConfig;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.utils.StringUtils;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.sunchen.netbus.type.NetType;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the view half of MineContract: the presenter reports back through onMineReceiveData,
 * onUpdateReceiver and tokenResult, and getActivityObject gives it this activity.
 */
public class MineCenterActivity extends BaseActivity implements MineContract.IMineDataView, View.OnClickListener {

    private ImageView mIvMineDataHeader, mIvChangeHeaderPhoto;
    private TextView mTvMineDataChangePhoto, mTvMineDataName, mTvMineDataCardNumber,
            mTvMineDataCheckClinic, mTvMineDataCardPhoto, mTvMineCenterUpdate, mTvMineDataPhoneNumber;
    /**
     * Despite its prefix this is an editable field; its current text is what every submit sends as
     * the nickname.
     */
    private EditText mTvMineDataNickName;
    private Toolbar mMineDataToolbar;
    private ProgressDialog mProgressDialog;

    private ConstraintLayout mClCheckHeaderPhoto;
    /**
     * Sent to the clinic picker under "checkClinicList" only when checkClinicList is empty at the
     * time of the click.
     */
    private List<CheckClinicData.ListBean> villageClinics = new ArrayList<>();
    /**
     * Current clinic selection, filled from the server in initData or replaced by the picker's
     * result. Submit for status 0 or 3 requires it to be non-empty, and its first entry is what
     * gets written to preferences.
     */
    private List<CheckClinicData.ListBean> checkClinicList = new ArrayList<>();
    /**
     * Comma-joined clinic names from the server; initData clears it first, so a refetch does not
     * append a second copy.
     */
    private StringBuilder initClinicSb = new StringBuilder();
    /**
     * Comma-joined clinic names returned by the picker; a non-empty value is how submit knows the
     * clinics were edited.
     */
    private StringBuilder callBackClinicSb = new StringBuilder();
    /**
     * Comma-joined clinic ids sent as the last field of every UpdateMineIntroBody; for ids 12 and
     * 34 it holds "12,34". It is replaced with a new builder each time it is rebuilt.
     */
    private StringBuilder clinicIdSb;
    /**
     * Front card photo picked during this session; null means the server copy is still in use.
     */
    private IdCardPhotoData mFrontCardPhoto;
    private IdCardPhotoData mReverseCardPhoto;
    /**
     * Avatar picked during this session; null means the update body carries no avatar name.
     */
    private IdCardPhotoData mUserPhoto;
    /**
     * Upload queue: photos are uploaded in the order they were added, and at most one avatar, one
     * front and one reverse photo stay in it because each new pick removes the one it replaces.
     */
    private ArrayList<IdCardPhotoData> dataList = new ArrayList<>();

    private MineContract.IMineDataPresenter mPresenter;
    /**
     * The last picker result, handed back to the picker as its preselected media.
     */
    private List<LocalMedia> mLocalMedia;


    private static final String TAG = "MineCenterActivity";
    /**
     * Request code for the camera permission request in checkPermissionAndCamera.
     */
    private static final int CAMERA_REQUEST_CODE = 18;
    /**
     * Stored authentication status. 1 and 2 lock name, ID number and clinics; 0 and 3 allow full
     * edits.
     */
    private int mUserAuthenticationStatus;


    private UserData mData;

    //为了修改资料界面，准备一个用户数据的对象
    private UserData mUserData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_center);
        SystemBarUtils.setStatusBarColor(this, true, true);

        Intent intent = getIntent();
        if (intent != null) {
            // Profile passed in by the caller; when present, initView skips the network fetch.
            mUserData = (UserData) intent.getSerializableExtra("mineData");
        }

        showLoadingPage(2);
        MinePresenter mMinePresenter = new MinePresenter(new MineRepository());
        // Must run before initView, which may call mPresenter.getMineData when no profile was
        // passed in.
        setPresenter(mMinePresenter);
        initView();


    }

    /**
     * Network-change callback from the net bus. Only the NONE state is handled: it shows the error
     * page, and its reload fetches the profile again using the stored userId.
     */
    @NetSubscribe(mode = Mode.AUTO)
    public void doSomething(NetType type) {
        if (type == NetType.NONE) {
            onError("网络连接失败请检查网络设置", new LoadingPage.OnReloadListener() {
                @Override
                public void reload() {
                    mPresenter.getMineData(SPUtils.getValue("user", "userId"));
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports an analytics event each time this screen is destroyed.
        MobclickAgent.onEvent(this, "106");

    }

    private void initView() {
        // The stored value must be a decimal integer string; anything else makes parseInt throw
        // NumberFormatException during onCreate.
        mUserAuthenticationStatus = Integer.parseInt(SPUtils.getValue("user", "authenticationStatus"));

        mIvMineDataHeader = findViewById(R.id.iv_mine_data_header);
        mIvMineDataHeader.setOnClickListener(this);

        mTvMineDataChangePhoto = findViewById(R.id.tv_mine_data_change_photo);
        mTvMineDataChangePhoto.setOnClickListener(this);

        mTvMineDataNickName = findViewById(R.id.tv_mine_data_nick_name);

        mTvMineDataName = findViewById(R.id.tv_mine_data_name);

        mTvMineDataCardNumber = findViewById(R.id.tv_mine_data_card_number);

        mTvMineDataCheckClinic = findViewById(R.id.tv_mine_data_check_clinic);
        mTvMineDataCheckClinic.setOnClickListener(this);


        mTvMineDataCardPhoto = findViewById(R.id.tv_mine_data_card_photo);
        mTvMineDataCardPhoto.setOnClickListener(this);

        mTvMineCenterUpdate = findViewById(R.id.tv_mine_center_update);
        mTvMineCenterUpdate.setOnClickListener(this);

        mTvMineDataPhoneNumber = findViewById(R.id.tv_mine_data_phone_number);


        mMineDataToolbar = findViewById(R.id.mine_data_toolbar);
        toolbarBack(mMineDataToolbar);

        // Statuses 1 and 2 grey out name, ID number and clinic, and drop the clinic row's
        // drawables so it no longer looks tappable.
        if (mUserAuthenticationStatus == 1 || mUserAuthenticationStatus == 2) {
            mTvMineDataName.setEnabled(false);
            mTvMineDataName.setTextColor(getResources().getColor(R.color.hintTextColor));
            mTvMineDataCardNumber.setEnabled(false);
            mTvMineDataCardNumber.setTextColor(getResources().getColor(R.color.hintTextColor));
            // This has to stay after setOnClickListener, because setting a listener turns
            // clickable back on.
            mTvMineDataCheckClinic.setClickable(false);
            mTvMineDataCheckClinic.setCompoundDrawables(null, null, null, null);
            mTvMineDataCheckClinic.setTextColor(getResources().getColor(R.color.hintTextColor));
        } else {
            mTvMineDataName.setEnabled(true);
            mTvMineDataCardNumber.setEnabled(true);
            mTvMineDataCheckClinic.setClickable(true);
        }

        if (null != mUserData) {
            // initData reads mUserInfoBean, so it must be assigned first.
            mUserInfoBean = mUserData.getInfo();
            initData();
        } else {
            mPresenter.getMineData(SPUtils.getValue("user", "userId"));
            showLoadingPage(2);
        }
        // The header views are registered after the data branch, so they only become tappable once
        // initView has finished.
        mIvChangeHeaderPhoto = findViewById(R.id.iv_change_header_photo);
        mIvChangeHeaderPhoto.setOnClickListener(this);
        mClCheckHeaderPhoto = findViewById(R.id.cl_check_header_photo);
        mClCheckHeaderPhoto.setOnClickListener(this);
    }


    /**
     * Copies mUserInfoBean into the views and rebuilds the clinic state; it runs once per received
     * profile and may be called again after a refetch.
     */
    private void initData() {
        mTvMineDataNickName.setText(mUserInfoBean.getNickName());
        SPUtils.commitValue("user", "userNickName", mUserInfoBean.getNickName());
        String idCardNo = mUserInfoBean.getIdCardNo();
        // For locked statuses the ID number is shown masked by DigitUtil.idCardHide; the other
        // statuses show it in full so it can be edited.
        if (mUserAuthenticationStatus == 2 || mUserAuthenticationStatus == 1) {
            mTvMineDataCardNumber.setText(DigitUtil.idCardHide(idCardNo));
        } else {
            mTvMineDataCardNumber.setText(idCardNo);
        }
        mTvMineDataName.setText(mUserInfoBean.getName());

        mTvMineDataPhoneNumber.setText(mUserInfoBean.getMobileNumber());

        // The circle-cropped avatar uses the default header image both while loading and when the
        // load fails, which also covers an empty avatar URL.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        options.placeholder(R.mipmap.ic_mine_header_photo);
        options.error(R.mipmap.ic_mine_header_photo);
        Glide.with(this).load(mUserInfoBean.getAvatar()).apply(options).into(mIvMineDataHeader);

        // Resetting all three clinic holders keeps a second initData call from doubling names, ids
        // or list entries.
        clinicIdSb = new StringBuilder();
        initClinicSb.setLength(0);
        checkClinicList.clear();

        List<UserData.InfoBean.VillageClinicsBean> infoVillageClinics = mUserInfoBean.getVillageClinics();

        // The last item gets no trailing comma. Example: clinics A with id 7 and B with id 9 give
        // the text "A,B" and the ids "7,9".
        for (int i = 0; i < infoVillageClinics.size(); i++) {
            final UserData.InfoBean.VillageClinicsBean clinicsBean = infoVillageClinics.get(i);
            String name = clinicsBean.getName();
            String id = clinicsBean.getId();
            if (i == infoVillageClinics.size() - 1) {
                initClinicSb.append(name);
                clinicIdSb.append(id);
            } else {
                initClinicSb.append(name);
                initClinicSb.append(",");
                clinicIdSb.append(id);
                clinicIdSb.append(",");
            }
            // Each server clinic is added as selected (true), so the picker opens with these
            // entries already checked.
            checkClinicList.add(new CheckClinicData.ListBean(id, name, true));
        }

        mTvMineDataCheckClinic.setText(initClinicSb.toString());

        dismissLoadingPage();
    }

    /**
     * The profile being edited, set by initView or onMineReceiveData. Click handlers and the
     * upload chain read it without a null check, so it must be set before the user acts.
     */
    private UserData.InfoBean mUserInfoBean;

    @Override
    public void onMineReceiveData(UserData userData, String msg, int errorCode) {
        if (userData != null) {
            if (userData.getStatus() == 200) {
                this.mUserInfoBean = userData.getInfo();
                initData();
                dismissLoadingPage();
            } else if (userData.getStatus() == 401) {
                Intent intent = new Intent(MineCenterActivity.this, LoginActivity.class);
                showToast(msg);
                startActivity(intent);
                finish();
                dismissLoadingPage();
            }
        } else if (errorCode == 401) {
            Intent intent = new Intent(MineCenterActivity.this, LoginActivity.class);
            showToast(msg);
            startActivity(intent);
            finish();
        } else {
            showToast(msg);
            dismissLoadingPage();
        }

    }

    @Override
    public void onUpdateReceiver(HttpResult httpResult, String msg, int errorCode) {
        if (httpResult != null) {
            if (httpResult.status == 200) {
                showToast("修改成功！");
                // On success the values shown on screen go into preferences. For statuses 1 and 2
                // the card field holds the masked text set by initData.
                SPUtils.commitValue("user", "userNickName", mTvMineDataNickName.getText().toString());
                SPUtils.commitValue("user", "userName", mTvMineDataName.getText().toString());
                SPUtils.commitValue("user", "userCardNumber", mTvMineDataCardNumber.getText().toString());
                SPUtils.commitValue("user", "mobileNumber", mTvMineDataPhoneNumber.getText().toString());
                // Result code 139 tells the starting activity that the profile was updated.
                setResult(139);
                finish();
            } else if (httpResult.status == 400) {
                showToast("村医不存在！");
            } else if (httpResult.status == 406) {
                showToast("当前状态下只可修改头像及昵称！");
            } else if (httpResult.getStatus() == 401) {
                Intent intent = new Intent(MineCenterActivity.this, LoginActivity.class);
                showToast(msg);
                startActivity(intent);
                finish();
            }
        } else if (errorCode == 500) {
            showToast("村医不存在！");
        } else if (errorCode == 406) {
            showToast("当前状态下只可修改头像及昵称！");
        } else if (errorCode == 401) {
            Intent intent = new Intent(MineCenterActivity.this, LoginActivity.class);
            showToast(msg);
            startActivity(intent);
            finish();
        } else {
            showToast(msg);
        }

    }

    /**
     * Index in dataList of the next photo to upload; reset to 0 when a chain ends or fails.
     */
    private int picNum = 0;
    /**
     * True when no upload chain is running; tokenResult checks it before starting one.
     */
    private boolean flag = true;

    /**
     * Uploads dataList one photo at a time, starting at index picNum. Each success moves picNum
     * forward and calls this method again for the next entry. After the last one it resets picNum
     * and flag and sends the profile update. The storage key is the photo name, and that same name
     * goes into UpdateMineIntroBody, so the stored object and the submitted value match. A failed
     * upload is logged, closes the progress dialog and resets picNum and flag, so a later submit
     * starts the chain again.
     */
    private void qiNiuYunToKen(final String picPath, final int picSize, final String picName, final String token) {
        // A new UploadManager is built for every photo from the shared UploadConfig.
        UploadManager uploadManager = new UploadManager(UploadConfig.get());
        uploadManager.put(picPath, picName, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    picNum++;
                    // Example: with an avatar and a front card queued, picSize is 2. The first
                    // success makes picNum 1 and uploads index 1; the second makes picNum 2, which
                    // ends the chain and submits.
                    if (picNum >= picSize) {
                        picNum = 0;
                        flag = true;
                        showToast("上传成功");
                        //认证状态为1或2时，不可修改详细信息
                        if (mUserAuthenticationStatus == 1 || mUserAuthenticationStatus == 2) {
                            // For locked statuses only the nickname and avatar come from this
                            // screen; name, ID number and card pictures are the server values.
                            mPresenter.updateMine(new UpdateMineIntroBody(
                                            mUserInfoBean.getId(),
                                            mTvMineDataNickName.getText().toString(),
                                            mUserInfoBean.getName(),
                                            mUserInfoBean.getIdCardNo(),
                                            mUserInfoBean.getIdCardPicsF(),
                                            mUserInfoBean.getIdCardPicsB(),
                                            mUserPhoto == null ? null : mUserPhoto.getPhotoName(),
                                            clinicIdSb.toString()),
                                    mUserInfoBean.getId());
                        } else {
                            // Unlocked statuses send the typed name and number, plus a newly
                            // picked card photo's name or, if none was picked, the server picture.
                            mPresenter.updateMine(new UpdateMineIntroBody(
                                            mUserInfoBean.getId(),
                                            mTvMineDataNickName.getText().toString(),
                                            mTvMineDataName.getText().toString(),
                                            mTvMineDataCardNumber.getText().toString(),
                                            mFrontCardPhoto == null ? mUserInfoBean.getIdCardPicsF() : mFrontCardPhoto.getPhotoName(),
                                            mReverseCardPhoto == null ? mUserInfoBean.getIdCardPicsB() : mReverseCardPhoto.getPhotoName(),
                                            mUserPhoto == null ? null : mUserPhoto.getPhotoName(),
                                            clinicIdSb.toString()),
                                    mUserInfoBean.getId());
                        }
                        // The dialog closes as soon as updateMine is requested; onUpdateReceiver
                        // reports the outcome.
                        mProgressDialog.cancel();
                        return;
                    }
                    // Chains to the next queued photo with the same token and the same picSize.
                    qiNiuYunToKen(dataList.get(picNum).getPhotoPath(), picSize, dataList.get(picNum).getPhotoName(), token);
                } else {
                    // The error text is copied out before the Runnable; UI work and the state
                    // reset run on the UI thread.
                    final String error = info.error;
                    MineCenterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "run: uploadError="+error );
                            picNum = 0;
                            flag = true;
                            if (mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            showToast("上传失败");
                        }
                    });
                }

            }
        }, null);

    }

    /**
     * Starts the upload chain once a token arrives. The flag stops a second chain from starting
     * while one is running.
     */
    @Override
    public void tokenResult(UploadTokenData uploadTokenData, String msg) {
        // A missing token or a status other than 200 closes the progress dialog opened by submit.
        if (uploadTokenData != null && uploadTokenData.getStatus() == 200) {
            String token = uploadTokenData.getInfo().getToken();
            if (dataList.size() > 0) {
                if (flag) {
                    // picSize is fixed at the queue length when the chain starts, and upload
                    // begins at the current picNum.
                    qiNiuYunToKen(dataList.get(picNum).getPhotoPath(), dataList.size(), dataList.get(picNum).getPhotoName(), token);
                    // Cleared right after the first upload starts, so a second token reply only
                    // shows a wait message.
                    flag = false;
                } else {
                    showToast("正在上传，请稍后");
                }
            } else {
                showToast("");
            }

        } else {
            mProgressDialog.cancel();
            showToast("没有获取到token");
        }
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }

    @Override
    public void setPresenter(MineContract.IMineDataPresenter inPresenter) {
        // Attaching here lets the presenter call back into this activity.
        mPresenter = inPresenter;
        mPresenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All three header views open the same avatar picker.
            case R.id.iv_change_header_photo:
            case R.id.iv_mine_data_header:
            case R.id.cl_check_header_photo:
                openCamera();
                break;

            case R.id.tv_mine_data_check_clinic:
                Intent intent1 = new Intent(MineCenterActivity.this, CheckClinicActivity.class);
                // An existing selection goes to the picker under "checkClinicOk"; with no
                // selection the picker gets villageClinics under "checkClinicList".
                if (checkClinicList != null && checkClinicList.size() > 0) {
                    intent1.putExtra("checkClinicOk", (Serializable) checkClinicList);
                } else {
                    intent1.putExtra("checkClinicList", (Serializable) villageClinics);
                }

                // Request code 3; onActivityResult accepts it only together with result code 4.
                startActivityForResult(intent1, 3);
                break;

            case R.id.tv_mine_data_card_photo:
                Intent intent = new Intent(MineCenterActivity.this, UploadCardPhotoActivity.class);
                //从服务器获取的身份证照片地址
                String serverFrontCard = mUserInfoBean.getIdCardPicsF();
                String serverReverseCard = mUserInfoBean.getIdCardPicsB();
                // If the server lacks either card picture, only photos picked in this session are
                // passed on. Otherwise each missing local pick is filled with the server URL
                // wrapped as "server_front" or "server_reverse".
                if (StringUtils.isNullOrEmpty(serverFrontCard) || StringUtils.isNullOrEmpty(serverReverseCard)) {
                    if (null != mFrontCardPhoto) {
                        intent.putExtra("cardFront", mFrontCardPhoto);
                    }
                    if (null != mReverseCardPhoto) {
                        intent.putExtra("cardReverse", mReverseCardPhoto);
                    }
                } else {
                    IdCardPhotoData serverFrontCardData = new IdCardPhotoData("server_front", serverFrontCard);
                    IdCardPhotoData serverReverseCardData = new IdCardPhotoData("server_reverse", serverReverseCard);
                    if (null != mFrontCardPhoto) {
                        intent.putExtra("cardFront", mFrontCardPhoto);
                    } else {
                        intent.putExtra("cardFront", serverFrontCardData);
                    }
                    if (null != mReverseCardPhoto) {
                        intent.putExtra("cardReverse", mReverseCardPhoto);
                    } else {
                        intent.putExtra("cardReverse", serverReverseCardData);
                    }
                }
                // Request code 1; onActivityResult accepts it only together with result code 2.
                startActivityForResult(intent, 1);
                break;

            case R.id.tv_mine_center_update:
                // Logs an analytics event for the submit tap.
                MobclickAgent.onEvent(this, "107");
                // A new dialog is created on every tap; the upload chain and tokenResult close
                // whichever one is current.
                mProgressDialog = new ProgressDialog(this, 0);
                String nickName = mTvMineDataNickName.getText().toString();
                String inputName = mTvMineDataName.getText().toString();
                String inputCardNumber = mTvMineDataCardNumber.getText().toString();
                // Only statuses 0–3 are handled; any other value makes the tap do nothing beyond
                // the analytics event.
                switch (mUserAuthenticationStatus) {
                    case 0:
                    case 3:
                        // Checks run in order: name, ID number present, ID number valid according
                        // to SystemFacade, then at least one clinic; the first failure shows a
                        // toast and stops.
                        if (StringUtils.isNullOrEmpty(inputName)) {
                            showToast("请填写姓名！");
                            return;
                        }
                        if (StringUtils.isNullOrEmpty(inputCardNumber)) {
                            showToast("请填写身份证号！");
                            return;
                        }
                        if (!SystemFacade.isRealIDCard(inputCardNumber)) {
                            showToast("请输入正确的身份证号！");
                            return;
                        }
                        if (checkClinicList.size() <= 0) {
                            showToast("请选择所属卫生室！");
                            return;
                        }
                        // Blocks a submit with no edits. Example: changing only the nickname makes
                        // the first test false, so the submit goes ahead; an empty
                        // callBackClinicSb means the clinics were not changed in the picker.
                        if (mUserInfoBean.getNickName().equals(nickName) && mUserPhoto == null
                                && mUserInfoBean.getName().equals(inputName)
                                && mUserInfoBean.getIdCardNo().equals(inputCardNumber)
                                && mFrontCardPhoto == null
                                && mReverseCardPhoto == null
                                && callBackClinicSb.toString().length() <= 0) {
                            showToast("请编辑资料后再提交");
                            return;
                        }
                        if (SystemFacade.isOnInternet(this)) {
                            // A newly picked card photo means an upload is needed. Each side must
                            // come from either a new pick or the server, or the submit stops.
                            if (null != mFrontCardPhoto || null != mReverseCardPhoto) {
                                if (mFrontCardPhoto == null && StringUtils.isNullOrEmpty(mUserInfoBean.getIdCardPicsF())) {
                                    showToast("请上传正面身份证照片！");
                                    return;
                                }
                                if (mReverseCardPhoto == null && StringUtils.isNullOrEmpty(mUserInfoBean.getIdCardPicsB())) {
                                    showToast("请上传反面身份证照片！");
                                    return;
                                }
                                //存储用户操作信息
                                SPUtils.commitValue("user", "userName", inputName);
                                SPUtils.commitValue("user", "userCardNumber", inputCardNumber);
                                // Only the first selected clinic's id and name go into
                                // preferences; the update body carries all ids through clinicIdSb.
                                SPUtils.commitValue("user", "userClinicId", checkClinicList.get(0).getId());
                                SPUtils.commitValue("user", "userClinicName", checkClinicList.get(0).getName());
                                mProgressDialog.setMessage("正在提交中，请稍后");
                                mProgressDialog.show();
                                // The photos are uploaded after tokenResult delivers a token; the
                                // update is sent when the chain finishes.
                                mPresenter.getUploadToken();
                            } else {
                                // No new card photos and none on the server: a confirm dialog asks
                                // whether to submit without them.
                                if (StringUtils.isNullOrEmpty(mUserInfoBean.getIdCardPicsF()) && StringUtils.isNullOrEmpty(mUserInfoBean.getIdCardPicsB())) {
                                    new AlertDialog.Builder(MineCenterActivity.this)
                                            .setTitle("提示")
                                            .setMessage("您未选择上传身份证照片，是否提交？")
                                            .setCancelable(false)
                                            .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    //存储用户操作信息
                                                    SPUtils.commitValue("user", "userName", inputName);
                                                    SPUtils.commitValue("user", "userCardNumber", inputCardNumber);
                                                    SPUtils.commitValue("user", "userClinicId", checkClinicList.get(0).getId());
                                                    SPUtils.commitValue("user", "userClinicName", checkClinicList.get(0).getName());
                                                    //判断用户是否编辑了头像
                                                    if (null != mUserPhoto) {
                                                        mProgressDialog.setMessage("正在提交中，请稍后");
                                                        mProgressDialog.show();
                                                        mPresenter.getUploadToken();

                                                    } else {
                                                        mPresenter.updateMine(new UpdateMineIntroBody(
                                                                        mUserInfoBean.getId(),
                                                                        nickName,
                                                                        inputName,
                                                                        inputCardNumber,
                                                                        mUserInfoBean == null ? null : mUserInfoBean.getIdCardPicsF(),
                                                                        mUserInfoBean == null ? null : mUserInfoBean.getIdCardPicsB(),
                                                                        mUserPhoto == null ? null : mUserPhoto.getPhotoName(),
                                                                        clinicIdSb.toString()),
                                                                mUserInfoBean.getId());
                                                    }
                                                }
                                            }).setNegativeButton("去上传", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Closing the dialog leaves the user on this screen to
                                            // pick card photos.
                                            dialogInterface.dismiss();
                                        }
                                    }).show();
                                } else if (StringUtils.isNullOrEmpty(mUserInfoBean.getIdCardPicsF()) && StringUtils.isNullOrEmpty(mUserInfoBean.getIdCardPicsB())) {
                                    return;
                                } else {
                                    //存储用户操作信息
                                    SPUtils.commitValue("user", "userName", inputName);
                                    SPUtils.commitValue("user", "userCardNumber", inputCardNumber);
                                    SPUtils.commitValue("user", "userClinicId", checkClinicList.get(0).getId());
                                    SPUtils.commitValue("user", "userClinicName", checkClinicList.get(0).getName());
                                    //判断用户是否编辑了头像
                                    if (null != mUserPhoto) {
                                        mProgressDialog.setMessage("正在提交中，请稍后");
                                        mProgressDialog.show();
                                        mPresenter.getUploadToken();

                                    } else {
                                        mPresenter.updateMine(new UpdateMineIntroBody(
                                                        mUserInfoBean.getId(),
                                                        nickName,
                                                        inputName,
                                                        inputCardNumber,
                                                        mUserInfoBean == null ? null : mUserInfoBean.getIdCardPicsF(),
                                                        mUserInfoBean == null ? null : mUserInfoBean.getIdCardPicsB(),
                                                        mUserPhoto == null ? null : mUserPhoto.getPhotoName(),
                                                        clinicIdSb.toString()),
                                                mUserInfoBean.getId());
                                    }
                                }
                            }
                        } else {
                            showToast("当前网络状态异常，请稍后再试！");
                        }
                        break;
                    case 1:
                    case 2:
                        // Locked statuses can only change the nickname or avatar, so a submit
                        // needs at least one of them to differ.
                        if (mUserInfoBean.getNickName().equals(nickName) && mUserPhoto == null) {
                            showToast("请编辑资料后提交！");
                            return;
                        }
                        if (SystemFacade.isOnInternet(this)) {
                            // A picked avatar goes through the token and upload chain, which sends
                            // the server identity values in its locked branch.
                            if (null != mUserPhoto) {
                                //存储用户操作信息
                                SPUtils.commitValue("user", "userName", inputName);
                                SPUtils.commitValue("user", "userCardNumber", inputCardNumber);
                                mProgressDialog.setMessage("正在提交中，请稍后");
                                mProgressDialog.show();
                                mPresenter.getUploadToken();
                            } else {
                                //存储用户操作信息
                                SPUtils.commitValue("user", "userName", inputName);
                                SPUtils.commitValue("user", "userCardNumber", inputCardNumber);
                                SPUtils.commitValue("user", "userClinicId", checkClinicList.get(0).getId());
                                SPUtils.commitValue("user", "userClinicName", checkClinicList.get(0).getName());
                                // No new avatar: the update goes straight out with the server's
                                // name, number and card pictures and a null avatar.
                                mPresenter.updateMine(new UpdateMineIntroBody(
                                                mUserInfoBean.getId(),
                                                nickName,
                                                mUserInfoBean.getName(),
                                                mUserInfoBean.getIdCardNo(),
                                                mUserInfoBean.getIdCardPicsF(),
                                                mUserInfoBean.getIdCardPicsB(),
                                                null,
                                                clinicIdSb.toString()),
                                        mUserInfoBean.getId());
                            }
                        } else {
                            showToast("当前网络状态异常，请稍后再试！");
                        }

                        break;

                }
                break;

        }

    }


    /**
     * Opens the picker only when the camera permission is already granted; otherwise it asks for
     * the permission with CAMERA_REQUEST_CODE.
     */
    private void checkPermissionAndCamera() {
        int cameraPermission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA);
        if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * 启动相机
     */
    private void openCamera() {
        //获取头像，裁剪为1：1
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(1)
                .previewImage(false)
                .imageFormat(".png")
                .isCamera(true)
                .compress(true)
                .enableCrop(true)
                .circleDimmedLayer(true)
                .withAspectRatio(1, 1)
                .selectionMedia(mLocalMedia)
                .forResult(138);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Rebuilds the names and ids from the picker's list. Example: returned A with id 7 and B
        // with id 9 give the text "A,B" and the ids "7,9".
        if (requestCode == 3 && resultCode == 4) {
            clinicIdSb = new StringBuilder();
            checkClinicList = (List<CheckClinicData.ListBean>) data.getSerializableExtra("checkClinicList");
            callBackClinicSb.delete(0, callBackClinicSb.length());
            for (int i = 0; i < checkClinicList.size(); i++) {
                String name = checkClinicList.get(i).getName();
                String id = checkClinicList.get(i).getId();
                if (i == checkClinicList.size() - 1) {
                    callBackClinicSb.append(name);
                    clinicIdSb.append(id);
                } else {
                    callBackClinicSb.append(name);
                    callBackClinicSb.append(",");
                    clinicIdSb.append(id);
                    clinicIdSb.append(",");
                }
            }
            mTvMineDataCheckClinic.setText(callBackClinicSb);
        }

        if (requestCode == 1 && resultCode == 2) {
            if (data != null) {
                IdCardPhotoData frontPhoto = (IdCardPhotoData) data.getSerializableExtra("updateFrontPhoto");
                IdCardPhotoData reversePhoto = (IdCardPhotoData) data.getSerializableExtra("updateReversePhoto");
                //判断是否需要上传图片
                if (frontPhoto != null && !frontPhoto.getPhotoPath().equals(mUserInfoBean.getIdCardPicsF())) {
                    // The previous pick is removed before the new one is added, which keeps one
                    // front photo in the queue; on the first pick the field is null and nothing is
                    // removed.
                    dataList.remove(mFrontCardPhoto);
                    mFrontCardPhoto = frontPhoto;
                    dataList.add(mFrontCardPhoto);
                }
                if (reversePhoto != null && !reversePhoto.getPhotoPath().equals(mUserInfoBean.getIdCardPicsB())) {
                    dataList.remove(mReverseCardPhoto);
                    mReverseCardPhoto = reversePhoto;
                    dataList.add(mReverseCardPhoto);
                }
                Log.d(TAG, "onActivityResult: " + dataList.size());

            }
        }

        // Picker results are accepted only with RESULT_OK; request code 138 is the avatar picker
        // started in openCamera.
        if (resultCode == RESULT_OK) {
            // The name carries a timestamp to the second, so two picks within the same second
            // produce the same name.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            if (requestCode == 138) {
                // Single selection mode, so the one chosen image is at index 0.
                mLocalMedia = PictureSelector.obtainMultipleResult(data);
                // Removing the earlier avatar keeps at most one avatar queued.
                dataList.remove(mUserPhoto);
                mUserPhoto = new IdCardPhotoData("user_header_photo" + simpleDateFormat.format(new Date()), mLocalMedia.get(0).getPath());
                // Each pick replaces the earlier one in the upload queue, and the header preview
                // shows it.
                dataList.add(mUserPhoto);
                // The preview loads the local path with the same circle crop and fallback images
                // as initData.
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                options.placeholder(R.mipmap.ic_mine_header_photo);
                options.error(R.mipmap.ic_mine_header_photo);
                Glide.with(this).load(mUserPhoto.getPhotoPath()).apply(options).into(mIvMineDataHeader);
            }
        }
    }
}
