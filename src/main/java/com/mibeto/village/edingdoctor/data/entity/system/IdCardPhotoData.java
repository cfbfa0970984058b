package com.mibeto.village.edingdoctor.data.entity.system;

import java.io.Serializable;

/**
 * A picture to upload or already uploaded: photoName is its upload key, photoPath the local path
 * or the server URL. Passed between screens as an extra.
 */
public class IdCardPhotoData implements Serializable {

    private String photoName;
    private String photoPath;

    public IdCardPhotoData(String photoName, String photoPath) {
        this.photoName = photoName;
        this.photoPath = photoPath;
    }

    public String getPhotoName() {
        return photoName;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
