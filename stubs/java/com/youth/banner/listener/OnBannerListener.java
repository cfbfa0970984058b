// Stand-in for youth Banner 1.4 listener.OnBannerListener: told the 0-based position of a clicked image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
