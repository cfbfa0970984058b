package com.mibeto.village.edingdoctor.utils;

import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

/**
 * The upload settings of the Qiniu UploadManager: the host of the upload_host setting, over http.
 */
public class UploadConfig {
    public static Configuration get() {
        String host = MibetoApplication.getContext().getString(R.string.upload_host);
        return new Configuration.Builder().zone(new FixedZone(new String[]{host})).useHttps(false).build();
    }
}
