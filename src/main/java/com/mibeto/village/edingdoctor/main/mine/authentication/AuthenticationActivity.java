/*
 * Collects a user's name, ID-card number, chosen village clinics and optional front and back
 * ID-card photos, then submits them as an authentication request through the presenter. Photo and
 * clinic choices come from two activities started for result, and onActivityResult stores them in
 * dataList, the photo fields, checkClinicList and clinicIdBuilder. A commit with photos first asks
 * the presenter for an upload token. tokenResult then starts qiNiuYunToKen, which uploads the
 * dataList entries one after another and submits only after the last one succeeds. A commit
 * without photos submits after a confirmation dialog, and every way out of the page returns result
 * code 119.
 */
package com.mibeto.village.edingdoctor.main.mine.authentication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.UploadTokenData;
import com.mibeto.village.edingdoctor.data.entity.UserData;
import com.mibeto.village.edingdoctor.data.entity.login.AuthenticationUser;
import com.mibeto.village.edingdoctor.data.entity.patient.CheckClinicData;
import com.mibeto.village.edingdoctor.data.entity.system.IdCardPhotoData;
import com.mibeto.village.edingdoctor.data.network.request.AuthenticationUserBody;
import com.mibeto.village.edingdoctor.data.repositories.AuthenticationRepository;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.UploadConfig;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener, AuthenticationContract.IAuthenticationView {
    private static final String TAG = "AuthenticationActivity";
    private Toolbar mAuthenticationToolbar;
    private TextView mTvAuthenticationNotCommit;
    private TextView mTvAuthenticationCommit;
    private EditText mEtAuthenticationName;
    private EditText mEtAuthenticationCardNumber;
    private TextView mTvAuthenticationCheckClinic;
    private TextView mTvAuthenticationUploadCardPhoto;
    private AuthenticationContract.IAuthenticationPresenter mPresenter;
    /**
     * Null until the clinic picker returns result code 4; commit refuses to go on while it is
     * null, and its first entry's id and name are saved to preferences.
     */
    private List<CheckClinicData.ListBean> checkClinicList;
    /**
     * Front and back photos from the photo page; they are handed back to that page when it
     * reopens, and after upload their names go into the request.
     */
    private IdCardPhotoData mFrontCardPhoto;
    private IdCardPhotoData mReverseCardPhoto;
    private ProgressDialog mProgressDialog;
    /**
     * Comma-joined ids of the chosen clinics, rebuilt together with checkClinicList on each picker
     * result and sent as the request's clinic field.
     */
    private StringBuilder clinicIdBuilder;
    /**
     * Photos to upload, front before back, rebuilt on each photo-page result; its size is how many
     * uploads the chain waits for.
     */
    private ArrayList<IdCardPhotoData> dataList = new ArrayList<>();
    /**
     * Index into dataList of the photo being uploaded; it returns to 0 after the last upload or
     * after any failure, so each chain starts at the first photo.
     */
    private int picNum = 0;
    /**
     * False while an upload chain is running, so a second token result cannot start a parallel
     * chain.
     */
    private boolean canUpload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        SystemBarUtils.setStatusBarColor(this, true, true); // 设置状态栏
        // Set before initView, because every click handler calls mPresenter; attaching this view
        // routes the presenter's results to onSuccess, onFail and tokenResult.
        setPresenter(new AuthenticationPresenter(AuthenticationRepository.getInstance()));
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTvAuthenticationNotCommit = findViewById(R.id.tv_authentication_not_commit);
        mTvAuthenticationCommit = findViewById(R.id.tv_authentication_commit);
        mEtAuthenticationName = findViewById(R.id.et_authentication_name);
        mEtAuthenticationName.setHint("必填"); // 设置文本提示文字
        mEtAuthenticationCardNumber = findViewById(R.id.et_authentication_card_number);
        mEtAuthenticationCardNumber.setHint("必填");
        mTvAuthenticationCheckClinic = findViewById(R.id.tv_authentication_check_clinic);
        mTvAuthenticationCheckClinic.setTextColor(getResources().getColor(R.color.hintTextColor)); // 未选择时使用提示文字颜色
        mTvAuthenticationCheckClinic.setText("必选");
        mTvAuthenticationUploadCardPhoto = findViewById(R.id.tv_authentication_upload_card_photo);
        mAuthenticationToolbar = findViewById(R.id.authentication_toolbar);
        mAuthenticationToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation returns the same 119 code as the skip button and a successful
                // submit, so the caller gets one code for every exit.
                setResult(119);
                finish();
            }
        });
        mTvAuthenticationUploadCardPhoto.setOnClickListener(this);
        mTvAuthenticationNotCommit.setOnClickListener(this);
        mTvAuthenticationCheckClinic.setOnClickListener(this);
        mTvAuthenticationCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String inputName;
        final String inputCardNumber;
        switch (v.getId()) {
            case R.id.tv_authentication_upload_card_photo: // 前往上传照片页面
                Intent intent = new Intent(this, UploadCardPhotoActivity.class);
                if (mFrontCardPhoto != null) {
                    intent.putExtra("cardFront", mFrontCardPhoto);
                }
                if (mReverseCardPhoto != null) {
                    intent.putExtra("cardReverse", mReverseCardPhoto);
                }
                // Request code 1 pairs with the resultCode 2 check in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_authentication_not_commit:
                setResult(119);
                finish();
                break;
            case R.id.tv_authentication_check_clinic: // 前往选择所属村站页面
                Intent checkClinicIntent = new Intent(this, CheckClinicActivity.class);
                if (checkClinicList != null && checkClinicList.size() > 0) {
                    List<UserData.InfoBean.VillageClinicsBean> checkClinicList1 = new ArrayList<>();
                    for (int i = 0; i < checkClinicList.size(); i++) {
                        CheckClinicData.ListBean listBean = checkClinicList.get(i);
                        UserData.InfoBean.VillageClinicsBean villageClinicsBean = new UserData.InfoBean.VillageClinicsBean(listBean.getId(), listBean.getName());
                        checkClinicList1.add(villageClinicsBean);
                    }
                    // The current selection goes to the picker under "checkClinicOk" only when one
                    // exists.
                    checkClinicIntent.putExtra("checkClinicOk", (Serializable) checkClinicList);
                }
                // Request code 3 pairs with the resultCode 4 check in onActivityResult.
                startActivityForResult(checkClinicIntent, 3);
                break;
            case R.id.tv_authentication_commit:
                inputName = mEtAuthenticationName.getText().toString();
                inputCardNumber = mEtAuthenticationCardNumber.getText().toString();
                // Checks run in order (name, card number, clinic, then photos), and the first one
                // that fails shows its toast and stops the commit.
                if (StringUtils.isNullOrEmpty(inputName)) {
                    showToast("姓名不能为空！");
                    return;
                }
                if (StringUtils.isNullOrEmpty(inputCardNumber)) {
                    showToast("身份证号不能为空！");
                    return;
                }
                if (checkClinicList != null) { // 判断选择的村站是否为空
                    // An empty dataList means no photos were chosen, which leads to the confirm
                    // dialog; with photos, both front and back must be present before uploading.
                    if (dataList.size() != 0) { // 是否上传照片
                        if (mFrontCardPhoto != null) { // 判断是否上传正面照片
                            if (mReverseCardPhoto != null) { // 判断是否上传反面照片
                                mProgressDialog = new ProgressDialog(this, 0); // 实例化一个进度对话框
                                // The inputs and first clinic are saved under "user" before the
                                // token request; the progress dialog stays up until the upload
                                // chain submits or fails.
                                SPUtils.commitValue("user", "userName", inputName);
                                SPUtils.commitValue("user", "userCardNumber", inputCardNumber);
                                SPUtils.commitValue("user", "userClinicId", checkClinicList.get(0).getId());
                                SPUtils.commitValue("user", "userClinicName", checkClinicList.get(0).getName());
                                mProgressDialog.setMessage("正在提交中，请稍后");
                                mProgressDialog.show();
                                mPresenter.getUploadToken();
                            } else {
                                showToast("请上传反面身份证照片！");
                            }
                        } else {
                            showToast("请上传正面身份证照片！");
                        }
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setTitle("提示");
                        dialog.setMessage("您未选择上传身份证照片，是否提交？");
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("提交", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends null for both photo names; clinicIdBuilder is non-null
                                // here because onActivityResult sets it in the same step that sets
                                // checkClinicList.
                                AuthenticationUserBody authenticationUserBody = new AuthenticationUserBody(SPUtils.getValue("user", "userId"), inputName, null, null,
                                        inputCardNumber, null, null, clinicIdBuilder.toString());
                                mPresenter.getCommitAuthenticationResult(authenticationUserBody);
                            }
                        });
                        dialog.setNegativeButton("去上传", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    showToast("请选择所属村站！");
                }
                break;
        }
    }

    /**
     * 将本地照片上传到七牛云
     *
     * @param localFilePath 照片本地地址
     * @param picSize       需要提交的照片数量
     * @param fileName      照片名称
     * @param token         token
     */
    private void qiNiuYunToKen(String localFilePath, final int picSize, final String fileName, final String token) {
        // Uploads one file and, from its completion handler, either uploads the next one or
        // submits. Example with two photos and picSize 2: the first success makes picNum 1, which
        // is below 2, so dataList[1] uploads; the second success makes picNum 2, which resets
        // state and submits.
        UploadManager uploadManager = new UploadManager(UploadConfig.get());
        uploadManager.put(localFilePath, fileName, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) { // 上传成功
                    picNum++;
                    if (picNum >= picSize) {
                        picNum = 0;
                        canUpload = true;
                        Toast.makeText(AuthenticationActivity.this, "上传成功", Toast.LENGTH_LONG).show();
                        // Name and card number are read again at this point, so any edits made
                        // during the upload are what get sent.
                        final String inputName = mEtAuthenticationName.getText().toString();
                        final String inputCardNumber = mEtAuthenticationCardNumber.getText().toString();
                        // The photo names were also used as the upload keys, so the request names
                        // the uploaded objects.
                        AuthenticationUserBody authenticationUserBody = new AuthenticationUserBody(SPUtils.getValue("user", "userId"), inputName, null, null,
                                inputCardNumber, mFrontCardPhoto.getPhotoName(), mReverseCardPhoto.getPhotoName(), clinicIdBuilder.toString());
                        mPresenter.getCommitAuthenticationResult(authenticationUserBody);
                        mProgressDialog.cancel();
                    } else {
                        // The same token is reused for every file in the chain.
                        qiNiuYunToKen(dataList.get(picNum).getPhotoPath(), picSize, dataList.get(picNum).getPhotoName(), token);
                    }
                } else {
                    // On failure, picNum and canUpload are reset so a later submit can retry, and
                    // the error text is shown through runOnUiThread.
                    picNum = 0;
                    canUpload = true;
                    final String error = info.error; // 上传失败的错误信息
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            showToast(error);
                        }
                    });
                }
            }
        }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 返回上传照片页面后的数据处理
         */
        if (requestCode == 1 && resultCode == 2) {
            if (data != null) {
                mFrontCardPhoto = (IdCardPhotoData) data.getSerializableExtra("updateFrontPhoto");
                mReverseCardPhoto = (IdCardPhotoData) data.getSerializableExtra("updateReversePhoto");
                dataList.clear();
                if (mFrontCardPhoto != null) {
                    dataList.add(mFrontCardPhoto);
                }
                if (mReverseCardPhoto != null) {
                    dataList.add(mReverseCardPhoto);
                }
            }
        }
        /**
         * 返回选择所属村站页面后的数据处理
         */
        if (data != null) { // 选择了所属村站处理
            // Example: clinics A (id 5) and B (id 9) give the text "A,B" and the ids "5,9"; only
            // the last item gets no trailing comma.
            if (requestCode == 3 && resultCode == 4) {
                StringBuilder clinicBuilder = new StringBuilder();
                clinicIdBuilder = new StringBuilder();
                checkClinicList = (List<CheckClinicData.ListBean>) data.getSerializableExtra("checkClinicList");
                // 拼接所选数据
                for (int i = 0; i < checkClinicList.size(); i++) {
                    String clinicName = checkClinicList.get(i).getName();
                    String clinicId = checkClinicList.get(i).getId();
                    if (i == checkClinicList.size() - 1) {
                        clinicBuilder.append(clinicName);
                        clinicIdBuilder.append(clinicId);
                    } else {
                        clinicBuilder.append(clinicName).append(",");
                        clinicIdBuilder.append(clinicId).append(",");
                    }
                }
                mTvAuthenticationCheckClinic.setTextColor(getResources().getColor(R.color.alwaysTextColor)); // 设置文本字体颜色
                mTvAuthenticationCheckClinic.setText(clinicBuilder); // 填充拼接后的村站名称
            }
        }
    }

    @Override
    public void onSuccess(AuthenticationUser authenticationUser) {
        // Only status 200 closes the page; any other status leaves it as it is.
        if (authenticationUser.getStatus() == 200) { // 提交成功
            showToast("提交成功！");
            setResult(119);
            finish();
        }
    }

    @Override
    public void onFail(String msg, int code) {
        // The dialog can be null when the failure follows a no-photo submit, since that path never
        // creates one.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
        showToast(msg);
    }

    @Override
    public void tokenResult(UploadTokenData uploadTokenData, String msg) {
        // Uploads start only for a status-200 token when photos exist, beginning at picNum, which
        // is 0 between chains.
        if (uploadTokenData != null && uploadTokenData.getStatus() == 200) { // 请求token后的成功回调，进行页面操作
            String token = uploadTokenData.getInfo().getToken();
            if (dataList.size() > 0) { // 照片是否上传
                if (canUpload) { // 防止重复上传
                    qiNiuYunToKen(dataList.get(picNum).getPhotoPath(), dataList.size(), dataList.get(picNum).getPhotoName(), token);
                    canUpload = false;
                } else { // 正在上传时提示稍后
                    Toast.makeText(AuthenticationActivity.this, "正在上传，请稍后", Toast.LENGTH_LONG).show();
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
    public void setPresenter(AuthenticationContract.IAuthenticationPresenter presenter) {
        mPresenter = presenter;
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
