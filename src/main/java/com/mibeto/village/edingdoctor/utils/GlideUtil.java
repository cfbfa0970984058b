package com.mibeto.village.edingdoctor.utils;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {
    private static RequestOptions roundRequestOptions;
    private static int roundRequestSize;

    public static RequestOptions getRoundRe(Context context, int roundSize) {
        // Rebuilt when roundSize changes. Later calls with the same roundSize get the cached
        // options, whatever context they pass.
        if (roundRequestOptions == null || roundRequestSize != roundSize) {
            roundRequestOptions = new RequestOptions()
                    .transform(new GlideRoundTransform(context, roundSize));
            roundRequestSize = roundSize;
        }
        return roundRequestOptions;
    }

}
