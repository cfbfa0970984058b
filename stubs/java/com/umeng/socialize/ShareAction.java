// Stand-in for Umeng share ShareAction: hands the link and title to the platform's share sheet and reports to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /** The share sheet lists every app that takes text; the first platform named is the one reported. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        platform = platforms.length > 0 ? platforms[0] : null;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Opens the share sheet; UMShareAPI.onActivityResult reports how it ended. */
    public void open() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        String title = web.getTitle() == null ? "" : web.getTitle();
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        StringBuilder text = new StringBuilder(title);
        if (web.getDescription() != null && !web.getDescription().isEmpty()) {
            text.append('\n').append(web.getDescription());
        }
        send.putExtra(Intent.EXTRA_TEXT, text.append('\n').append(web.toUrl()).toString().trim());
        if (web.getThumb() != null && web.getThumb().toUrl() != null) {
            // the sheet's preview picture, as the platform takes it for a text share
            send.setClipData(ClipData.newRawUri(title, Uri.parse(web.getThumb().toUrl())));
        }
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            UMShareAPI.get(activity).pending(platform, listener);
            activity.startActivityForResult(Intent.createChooser(send, title), UMShareAPI.REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            UMShareAPI.get(activity).pending(null, null);
            if (listener != null) {
                listener.onError(platform, new Exception("share failed: no app can share this link"));
            }
        }
    }
}
