/*
 * Lets the user choose or shoot a photo for each side of an ID card and hands the chosen photos
 * back to the screen that opened it. Photos passed in as the "cardFront" and "cardReverse" extras
 * are shown first through Glide, with a loading overlay while each one loads. Tapping a side
 * records which side was tapped, checks the camera permission and opens the PictureSelector
 * gallery with request code 135 or 137. onActivityResult maps that code back to its side, builds a
 * new IdCardPhotoData and shows it. Back or toolbar navigation return result code 2 with whichever
 * photos exist, and a stored authentication status of 1 or 2 locks both sides against changes.
 */
package com.mibeto.village.edingdoctor.main.mine.authentication;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.base.BaseActivity;
import com.mibeto.village.edingdoctor.data.entity.system.IdCardPhotoData;
import com.mibeto.village.edingdoctor.utils.SPUtils;
import com.mibeto.village.edingdoctor.utils.SystemBarUtils;
import com.mibeto.village.edingdoctor.widget.view.LoadingPage;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @description：身份证照片上传页面
 */
public class UploadCardPhotoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UploadCardPhotoActivity";
    /**
     * Request code for the runtime camera permission, checked in onRequestPermissionsResult; it is
     * kept apart from the picker codes 135 and 137 that onActivityResult handles.
     */
    private static final int CAMERA_REQUEST_CODE = 0x12;
    /**
     * Set to true in onActivityResult once a new front photo has been picked; updateReverse does
     * the same for the back.
     */
    private boolean updateFront = false;
    private boolean updateReverse = false;
    /**
     * True means the front side and false the back. onClick sets it before the permission check,
     * and openCamera reads it, possibly only after the permission dialog, so it has to be a field
     * rather than a parameter.
     */
    private boolean isFrontOrReverse;
    /**
     * Stays 0 when no status is stored, which leaves both sides editable.
     */
    private int mAuthenticationStatus;
    private Toolbar mUploadCardToolbar;
    private ImageView mIvCardFront;
    private ImageView mIvCardReverse;
    private ImageView mIvUploadCardCoverFront;
    private ImageView mIvUploadCardCoverReverse;
    private ImageView mIvOpenCameraFront;
    private ImageView mIvOpenCameraReverse;
    /**
     * Null means that side has no photo yet, so its cover prompt is shown; a non-null value is
     * also what gets returned to the caller.
     */
    private IdCardPhotoData mFrontCardPhoto;
    private IdCardPhotoData mReverseCardPhoto;
    private FrameLayout mFlUploadFront;
    private FrameLayout mFlUploadReverse;
    /**
     * Last picker result for each side, passed back through selectionMedia so the picker opens
     * with that image already selected; null until the first pick.
     */
    private List<LocalMedia> frontSelectList;
    private List<LocalMedia> reverseSelectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_card_photo);
        Intent intent = getIntent();
        if (intent != null) {
            mFrontCardPhoto = (IdCardPhotoData) intent.getSerializableExtra("cardFront");
            mReverseCardPhoto = (IdCardPhotoData) intent.getSerializableExtra("cardReverse");
        }
        initView();
        SystemBarUtils.setStatusBarColor(this, true, true);

    }

    @Override
    public void onBackPressed() {
        // Reuses the launching intent as the result, so the caller gets its own extras back along
        // with the update extras; result code 2 is a custom code, not RESULT_OK.
        Intent intent = getIntent();
        if (null != mFrontCardPhoto) {
            intent.putExtra("updateFrontPhoto", mFrontCardPhoto);
        }
        if (null != mReverseCardPhoto) {
            intent.putExtra("updateReversePhoto", mReverseCardPhoto);
        }
        setResult(2, intent);
        finish();
    }

    /**
     * 初始化ui
     */
    private void initView() {
        // Integer.parseInt throws NumberFormatException if the stored value is not a whole number,
        // so this code relies on the value being numeric.
        if (!StringUtils.isNullOrEmpty(SPUtils.getValue("user", "authenticationStatus"))) {
            mAuthenticationStatus = Integer.parseInt(SPUtils.getValue("user", "authenticationStatus"));
        }
        mUploadCardToolbar = findViewById(R.id.upload_card_toolbar);
        // The toolbar's navigation button returns the same result as onBackPressed, so both ways
        // of leaving hand back the current photos.
        mUploadCardToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                if (null != mFrontCardPhoto) {
                    intent.putExtra("updateFrontPhoto", mFrontCardPhoto);
                }
                if (null != mReverseCardPhoto) {
                    intent.putExtra("updateReversePhoto", mReverseCardPhoto);
                }
                setResult(2, intent);
                finish();
            }
        });
        mIvCardFront = findViewById(R.id.iv_card_front);
        mIvUploadCardCoverFront = findViewById(R.id.iv_upload_card_cover_front);
        mIvOpenCameraFront = findViewById(R.id.iv_open_camera_front);
        mIvCardReverse = findViewById(R.id.iv_card_reverse);
        mIvUploadCardCoverReverse = findViewById(R.id.iv_upload_card_cover_reverse);
        mIvOpenCameraReverse = findViewById(R.id.iv_open_camera_reverse);
        mIvOpenCameraFront.setOnClickListener(this);
        mIvOpenCameraReverse.setOnClickListener(this);
        mFlUploadFront = findViewById(R.id.fl_upload_front);
        mFlUploadFront.setOnClickListener(this);
        mFlUploadReverse = findViewById(R.id.fl_upload_reverse);
        mFlUploadReverse.setOnClickListener(this);
        // With no incoming photo, only the cover prompt shows. Otherwise a loading page is laid
        // over the frame while Glide fetches the image.
        if (null == mFrontCardPhoto) {
            mIvUploadCardCoverFront.setVisibility(View.VISIBLE);
        } else {
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            // Inflated without a parent, then added on top of the frame's children; the
            // SimpleTarget dismisses it once the drawable arrives.
            final LoadingPage loadingPage = (LoadingPage) LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
            mFlUploadFront.addView(loadingPage);
            loadingPage.show(1);
            Log.d(TAG, "initView: FFF"+mFrontCardPhoto.getPhotoPath());
            Glide.with(this).load(mFrontCardPhoto.getPhotoPath()).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    mIvCardFront.setImageDrawable(resource);
                    loadingPage.dismiss();
                }
            });
        }
        if (null == mReverseCardPhoto) {
            mIvUploadCardCoverReverse.setVisibility(View.VISIBLE);
        } else {
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            final LoadingPage loadingPage = (LoadingPage) LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
            mFlUploadReverse.addView(loadingPage);
            loadingPage.show(1);
            Glide.with(this).load(mReverseCardPhoto.getPhotoPath()).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    mIvCardReverse.setImageDrawable(resource);
                    loadingPage.dismiss();
                }
            });
        }
        // This has to run after setOnClickListener, because registering a click listener makes a
        // view clickable again. Setting clickable to false afterwards is what leaves the frames
        // inert.
        if (mAuthenticationStatus == 1 || mAuthenticationStatus == 2) {
            mIvOpenCameraReverse.setVisibility(View.GONE);
            mIvOpenCameraFront.setVisibility(View.GONE);
            mFlUploadFront.setClickable(false);
            mFlUploadReverse.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The camera icon and the surrounding frame of a side share one path, so either one starts
        // the same pick.
        switch (v.getId()) {
            case R.id.iv_open_camera_front:
            case R.id.fl_upload_front:
                //拍摄认证头像
                isFrontOrReverse = true;
                checkPermissionAndCamera();
                break;
            case R.id.iv_open_camera_reverse:
            case R.id.fl_upload_reverse:
                //拍摄徽章
                isFrontOrReverse = false;
                checkPermissionAndCamera();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result code other than RESULT_OK and leaves the current photo
        // and cover unchanged.
        if (resultCode == RESULT_OK) {
            // The fourteen-digit timestamp, to the second, makes each new photo name unique, for
            // example card_front_photo followed by those 14 digits.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            switch (requestCode) {
                case 135:
                    // selectionMode(1) asks for a single image, so only the first entry is used;
                    // get(0) would throw on an empty list.
                    frontSelectList = PictureSelector.obtainMultipleResult(data);
                    mFrontCardPhoto = new IdCardPhotoData("card_front_photo" + formatter.format(new Date()),
                            frontSelectList.get(0).getPath());
                    updateFront = true;
                    // A new pick loads straight into the image view with no overlay, and the cover
                    // is hidden because a photo now exists.
                    Glide.with(this).load(mFrontCardPhoto.getPhotoPath()).apply(new RequestOptions().centerCrop()).into(mIvCardFront);
                    mIvUploadCardCoverFront.setVisibility(View.GONE);
                    break;
                case 137:
                    reverseSelectList = PictureSelector.obtainMultipleResult(data);
                    mReverseCardPhoto = new IdCardPhotoData("card_reverse_photo" + formatter.format(new Date()),
                            reverseSelectList.get(0).getPath());
                    updateReverse = true;
                    Glide.with(this).load(mReverseCardPhoto.getPhotoPath()).apply(new RequestOptions().centerCrop()).into(mIvCardReverse);
                    mIvUploadCardCoverReverse.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 检查权限并拍照。
     * 调用相机前先检查权限。
     */
    private void checkPermissionAndCamera() {
        // Checks against the application context; when the permission is already granted the
        // picker opens at once, without the dialog round trip.
        int hasCameraPermission = ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
            //有权限，调起相机拍照。
            openCamera();
        } else {
            //没有权限，申请权限。
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_REQUEST_CODE);
        }
    }

    /**
     * 处理拍照权限申请结果。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_REQUEST_CODE) {
            // grantResults can be empty when the permission request is interrupted, so the length
            // is checked before the first entry is read.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void openCamera() {
        // Both branches use the same picker options: single image, PNG, compressed, camera entry
        // shown and no preview. They differ only in the preselected list and in the request code
        // 135 or 137 that tells onActivityResult which side to fill.
        if (isFrontOrReverse) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(1)
                    .previewImage(false)
                    .imageFormat(".png")
                    .isCamera(true)
                    .compress(true)
                    .selectionMedia(frontSelectList)
                    .forResult(135);
        } else {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(1)
                    .compress(true)
                    .imageFormat(".png")
                    .previewImage(false)
                    .isCamera(true)
                    .selectionMedia(reverseSelectList)
                    .forResult(137);
        }
    }
}
