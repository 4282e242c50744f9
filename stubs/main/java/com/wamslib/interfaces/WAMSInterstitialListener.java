/* Stand-in for the ad mediation SDK's interstitial listener (com.wamslib). */
package com.wamslib.interfaces;

public interface WAMSInterstitialListener {
    void onInterstitialShow(String placement);

    void onInterstitialClose(String placement);

    void onRewardForVideo(String placement);
}
