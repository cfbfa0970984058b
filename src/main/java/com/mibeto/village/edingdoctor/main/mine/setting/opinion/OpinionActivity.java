/*
 * Collects a feedback text and up to five images, uploads the images one at a time to Qiniu
 * storage, then submits the text with the uploaded keys. On submit, onClick checks the text and
 * the network; with images it builds dataList with one generated key per image and asks the
 * presenter for an upload token, and without images it posts the feedback directly. tokenResult
 * starts the upload chain, and each completed upload advances picNum and starts the next until all
 * are done, then calls upOpinion. picNum, flag and dataList are shared between onClick,
 * tokenResult and the upload handler, and mLocalMedia is mirrored into the adapter index for
 * index.
 */
package com.mibeto.village.edingdoctor.main.mine.setting.opinion;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.UploadTokenData;
import com.mibeto.village.edingdoctor.data.entity.system.HttpResult;
import com.mibeto.village.edingdoctor.data.entity.system.IdCardPhotoData;
import com.mibeto.village.edingdoctor.data.network.request.OpinionBody;
import com.mibeto.village.edingdoctor.data.repositories.MineRepository;
import com.mibeto.village.edingdoctor.main.mine.MineContract;
import com.mibeto.village.edingdoctor.main.mine.login.LoginActivity;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.utils.SystemFacade;
import com.mibeto.village.edingdoctor.utils.UploadConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OpinionActivity extends BaseActivity implements View.OnClickListener,
        MineContract.IOpinionView {
    private static final String TAG = "AuthenticationActivity";
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to tell the
     * camera request apart.
     */
    private static final int CAMERA_REQUEST_CODE = 18;
    private Toolbar mOpinionToolbar;
    private EditText mEtOpinion;
    private TextView mTvOpinionTextCount;
    private RecyclerView mRvOpinionPhotoList;
    private TextView mTvOpinionCommit;
    private OpinionImageAdapter mAdapter;
    /**
     * Current picker selection; null until the first pick, passed back to the picker as
     * preselection, and kept aligned with the adapter by position.
     */
    private List<LocalMedia> mLocalMedia;
    private MineContract.IOpinionPresenter mPresenter;
    /**
     * Keys sent in the feedback body; rebuilt from dataList after the last upload finishes.
     */
    private List<String> opinionPhotoName;

    private ProgressDialog mProgressDialog;

    /**
     * One entry per selected image pairing its generated key with its local path; index i is the
     * image uploaded when picNum equals i.
     */
    private ArrayList<IdCardPhotoData> dataList=new ArrayList<>();

    /**
     * Number of finished uploads in the current chain, which is also the index of the next image
     * to upload; reset to 0 on completion or failure.
     */
    private int picNum=0;

    /**
     * True while no upload chain is running; tokenResult clears it when starting a chain and the
     * upload handler sets it again when the chain ends.
     */
    private boolean flag=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        initView();
        setPresenter(new OpinionPresenter(MineRepository.getInstance()));
        SystemBarUtils.setStatusBarColor(this, true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onEvent(this,"117");
    }

    private void initView() {
        mOpinionToolbar = (Toolbar) findViewById(R.id.opinion_toolbar);
        toolbarBack(mOpinionToolbar);
        mEtOpinion = (EditText) findViewById(R.id.et_opinion);
        mTvOpinionTextCount = (TextView) findViewById(R.id.tv_opinion_text_count);
        mRvOpinionPhotoList = (RecyclerView) findViewById(R.id.rv_opinion_photo_list);
        // Three columns; with the adapter's five-item cap the grid holds at most two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRvOpinionPhotoList.setLayoutManager(gridLayoutManager);
        mTvOpinionCommit = (TextView) findViewById(R.id.tv_opinion_commit);
        mTvOpinionCommit.setOnClickListener(this);

        mEtOpinion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = mEtOpinion.getText().toString();
                // Shows the live length over the 200 limit, e.g. 12 typed characters display as
                // "12/200字".
                mTvOpinionTextCount.setText(text.length() + "/200字");
            }
        });

        mAdapter = new OpinionImageAdapter();
        mRvOpinionPhotoList.setAdapter(mAdapter);
        mAdapter.setAddPhotoClickListener(new OpinionImageAdapter.IAddPhotoClickListener() {
            @Override
            public void addPhotoClick(int position) {
                checkPermissionAndCamera();
            }
        });
        mAdapter.setDeletePhotoClickListener(new OpinionImageAdapter.IDeletePhotoClickListener() {
            @Override
            public void deletePhoto(int position) {
                // Both lists are removed at the same position so that onClick uploads exactly the
                // images still shown.
                mAdapter.deleteItem(position);
                mLocalMedia.remove(position);
            }
        });
    }

    private void checkPermissionAndCamera() {
        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the permission interaction is interrupted; a denial
        // simply leaves the picker closed.
        if (requestCode == CAMERA_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    private void openCamera() {
        // Opens the image picker with a camera tile, capped at five images and preselected with
        // the current choice; the result returns to onActivityResult with request code 138.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(5)
                .previewImage(false)
                .imageFormat(".png")
                .isCamera(true)
                .selectionMedia(mLocalMedia)
                .forResult(138);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for code 138 is handled, so cancelling the picker keeps the previous
        // selection.
        switch (resultCode) {
            case RESULT_OK:
                if(requestCode==138) {
                    // The picker returns the whole selection including preselected items, and
                    // setList appends, so the adapter is cleared first to avoid duplicates.
                    mLocalMedia = PictureSelector.obtainMultipleResult(data);
                    mAdapter.clearList();
                    mAdapter.setList(mLocalMedia);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads one file under key name using token; picSize is the total in the chain and the same
     * token is reused for every image in it.
     */
    private void qiNiuYunToKen(final String path, final int picSize, final String name, String token){

        UploadManager uploadManager = new UploadManager(UploadConfig.get());

        uploadManager.put(path, name, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    // Trace with three images: the first completes, picNum becomes 1 and index 1
                    // is uploaded; then 2 and index 2; then 3, which reaches picSize and submits
                    // the feedback.
                    picNum++;

                    if(picNum>=picSize){
                        picNum=0;
                        flag=true;
                        Toast.makeText(OpinionActivity.this,"上传成功",Toast.LENGTH_LONG).show();
                        // Keys are collected in dataList order, so they follow the selection
                        // order.
                        opinionPhotoName=new ArrayList<>();
                        for (int i=0;i<dataList.size();i++){
                            opinionPhotoName.add(dataList.get(i).getPhotoName());
                        }
                        // The text is read from the field at this moment, not when the submit
                        // button was pressed.
                        mPresenter.upOpinion(new OpinionBody("village_doctor_app", mEtOpinion.getText().toString(), opinionPhotoName), SPUtils.getValue("user", "userId"));
                        mProgressDialog.cancel();
                    }else {
                        qiNiuYunToKen(dataList.get(picNum).getPhotoPath(),picSize,dataList.get(picNum).getPhotoName(),token);
                    }

                }else {
                    // Resetting state means the next submit restarts the chain from the first
                    // image.
                    picNum=0;
                    flag=true;
                    final String error=info.error;
                    // The toast and dialog dismissal are posted to the UI thread from the upload
                    // callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(error);
                            mProgressDialog.cancel();
                        }
                    });

                }
            }
        }, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_opinion_commit:
                MobclickAgent.onEvent(this,"118");
                // A new dialog is created on every press and replaces the stored reference used by
                // the cancel calls.
                mProgressDialog=new ProgressDialog(this,ProgressDialog.STYLE_SPINNER);
                String opinion = mEtOpinion.getText().toString();
                // Empty text is rejected before any network work or dialog is shown.
                if (StringUtils.isNullOrEmpty(opinion)) {
                    showToast("请编辑内容后再提交！");
                } else {
                    if (SystemFacade.isOnInternet(this)) {
                        if (mLocalMedia != null && mLocalMedia.size() > 0) {
                            mProgressDialog.setMessage("正在提交中，请稍后");
                            mProgressDialog.show();
                            // Timestamps have one-second resolution, so the index in each key
                            // keeps keys distinct within one submission.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                            // Cleared so a repeated submit does not add the previous images again.
                            dataList.clear();
                            for (int i = 0; i < mLocalMedia.size(); i++) {
                                dataList.add(new IdCardPhotoData("意见反馈" + i + formatter.format(new Date()), mLocalMedia.get(i).getPath()));
                            }
                            // Uploading continues in tokenResult once the token arrives.
                            mPresenter.getOpinionUploadToken();
                        } else {
                            // No images selected: the body is posted right away with
                            // opinionPhotoName as it currently stands.
                            mPresenter.upOpinion(new OpinionBody("village_doctor_app", opinion, opinionPhotoName), SPUtils.getValue("user", "userId"));
                        }
                    } else {
                        showToast("当前网络状态异常，请稍后再试！");
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccess(HttpResult result) {
        // A null result is ignored; status 200 closes the screen, anything else shows the server
        // message.
        if (result != null) {
            if (result.getStatus() == 200) {
                showToast("提交成功！");
                finish();
            } else {
                showToast(result.getMessage());
            }
        }
    }

    @Override
    public void onFail(String message, int status) {
        // Status 401 opens the login screen and closes this one; other failures only show the
        // message.
        if (status == 401) {
            Intent intent = new Intent(OpinionActivity.this, LoginActivity.class);
            showToast(message);
            startActivity(intent);
            finish();
        } else {
            showToast(message);
        }
    }

    @Override
    public void tokenResult(UploadTokenData bean, String message) {
        // bean is null when the token request failed
        if(bean != null && bean.getStatus()==200) {
            String token = bean.getInfo().getToken();
            if(dataList.size()>0) {
                // flag blocks a second chain while one is still uploading, so repeated taps do not
                // start parallel uploads.
                if(flag) {
                    qiNiuYunToKen(dataList.get(picNum).getPhotoPath(), dataList.size(), dataList.get(picNum).getPhotoName(), token);
                    flag=false;
                }else {
                    Toast.makeText(OpinionActivity.this,"正在上传，请稍后",Toast.LENGTH_LONG).show();
                }
            }else {
                showToast("");
            }
        }else {
            // Token failure ends the submit here, so the dialog is dismissed and no upload starts.
            mProgressDialog.cancel();
            showToast("没有获取到token");
        }
    }

    @Override
    public void setPresenter(MineContract.IOpinionPresenter presenter) {
        mPresenter = presenter;
        // Attaching the view makes the presenter's callbacks reach this activity; it must happen
        // before any presenter request.
        mPresenter.attachView(this);
    }

    @Override
    public Activity getActivityObject() {
        return this;
    }
}
