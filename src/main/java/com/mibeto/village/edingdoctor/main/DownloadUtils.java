/*
 * Queues an APK download with the system DownloadManager and, when its completion broadcast
 * arrives, opens the package installer on the file. downloadApk records the download id and
 * registers the receiver; the receiver checks that id, unregisters itself and starts the install.
 * Only the application context is kept.
 */
package com.mibeto.village.edingdoctor.main;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.mibeto.village.edingdoctor.R;

/**
 * Downloads the new version's package with the system download manager and opens the installer
 * on it once the download has finished.
 */
public class DownloadUtils {
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private final Context mContext;
    private final DownloadManager mDownloadManager;
    /**
     * Stays -1 until downloadApk enqueues; completion broadcasts carrying any other id are
     * ignored.
     */
    private long mDownloadId = -1;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id != mDownloadId) {
                return;
            }
            // Unregisters only on its own download, so broadcasts for other downloads leave the
            // receiver in place.
            mContext.unregisterReceiver(this);
            Uri apk = mDownloadManager.getUriForDownloadedFile(id);
            // getUriForDownloadedFile gives null when the download did not succeed, and then
            // nothing is installed.
            if (apk != null) {
                installApk(apk);
            }
        }
    };

    public DownloadUtils(Context context) {
        mContext = context.getApplicationContext();
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void downloadApk(String url, String description) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(mContext.getString(R.string.app_name));
        request.setDescription(description);
        request.setMimeType(APK_MIME);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        mDownloadId = mDownloadManager.enqueue(request);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From Android 13 the register call takes an export flag; exported lets the broadcast sent
        // by the system download manager reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    private void installApk(Uri apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apk, APK_MIME);
        // NEW_TASK is needed because the application context, not an activity, starts the
        // installer; the grant lets the installer read the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
