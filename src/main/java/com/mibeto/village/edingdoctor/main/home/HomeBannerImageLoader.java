/*
 * Loads each banner item's picture into the banner's image view with Glide. The banner must be fed
 * BannerData.ListBean items, since any other object fails the cast.
 */
package com.mibeto.village.edingdoctor.main.home;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mibeto.village.edingdoctor.data.entity.BannerData;
import com.youth.banner.loader.ImageLoader;

public class HomeBannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object object, ImageView imageView) {
        BannerData.ListBean bannerData = (BannerData.ListBean)object;
        Glide.with(context).load(bannerData.getPicture()).into(imageView);
    }
    
}
