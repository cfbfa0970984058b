// Stand-in for PictureSelector 2.x PictureSelectionModel: the picking options, started with forResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    /** selectionMode value for picking one file. */
    public static final int SINGLE = 1;

    private final Activity activity;
    private int selectionMode = 2;
    private int maxSelectNum = 9;
    private List<LocalMedia> selected;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    // The options below shape the library's own gallery screen (preview, camera tile, crop and
    // compress steps); the platform picker has none of them, and the paths handed back (getPath)
    // are the picked originals either way.
    public PictureSelectionModel previewImage(boolean preview) {
        return this;
    }

    public PictureSelectionModel imageFormat(String suffix) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean crop) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circle) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    /** Files picked before: where more than one may be picked, the answer keeps them ahead of the new ones. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        this.selected = selected;
        return this;
    }

    /** Opens the platform's image picker; the result reaches the activity's onActivityResult. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        boolean multiple = selectionMode != SINGLE && maxSelectNum > 1;
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        PictureSelector.maxResults = multiple ? maxSelectNum : 1;
        PictureSelector.kept = multiple && selected != null ? new ArrayList<>(selected) : new ArrayList<LocalMedia>();
        activity.startActivityForResult(intent, requestCode);
    }
}
