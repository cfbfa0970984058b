package com.mibeto.village.edingdoctor.utils;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {
    private static RequestOptions roundRequestOptions;

    public static RequestOptions getRoundRe(Context context, int roundSize) {
        // Built only once. Later calls get the first options, whatever context or roundSize they
        // pass.
        if (roundRequestOptions == null) {
            roundRequestOptions = new RequestOptions()
                    .transform(new GlideRoundTransform(context, roundSize));
        }
        return roundRequestOptions;
    }

}
