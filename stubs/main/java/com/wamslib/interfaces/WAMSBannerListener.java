/* Stand-in for the ad mediation SDK's banner listener (com.wamslib). */
package com.wamslib.interfaces;

public interface WAMSBannerListener {
    void onWAMSBannerReady(String placement);
}
