/*
 * Stand-in for the ad mediation SDK (com.wamslib.WAMS). No ad service is reached: banners are a
 * plain placeholder bar, and an interstitial is shown and dismissed at once.
 */
package com.wamslib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wamslib.interfaces.WAMSBannerListener;
import com.wamslib.interfaces.WAMSInterstitialListener;
import com.wamslib.interfaces.WAMSReadyListener;

public class WAMS {

    private static final WAMS INSTANCE = new WAMS();

    /** Whether the network has an ad; only tests set it. */
    public static boolean adAvailable = true;

    public static WAMS getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, WAMSReadyListener listener) {
        Log.i("WAMS", "init");
        listener.onWAMSReady(true);
    }

    public void setContext(Context context) {
        Log.i("WAMS", "setContext");
    }

    public void loadBanners(WAMSBannerListener listener) {
        listener.onWAMSBannerReady("banner");
    }

    public void addBanner(Activity activity, ViewGroup layout, String placement) {
        TextView banner = new TextView(activity);
        banner.setText("Ad " + placement);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        banner.setPadding(16, 16, 16, 16);
        layout.addView(banner);
    }

    public boolean isInterstitialReadyForAction(Activity activity, String placement) {
        return adAvailable;
    }

    public boolean showInterstitial(Activity activity, String placement, WAMSInterstitialListener listener) {
        if (!adAvailable)
            return false;
        listener.onInterstitialShow(placement);
        listener.onInterstitialClose(placement);
        return true;
    }

    public void finish() {
        Log.i("WAMS", "finish");
    }

    public void onDestroy(Activity activity) {
        Log.i("WAMS", "onDestroy");
    }

    public void onStart() {
        Log.i("WAMS", "onStart");
    }

    public void onPause() {
        Log.i("WAMS", "onPause");
    }

    public void onResume() {
        Log.i("WAMS", "onResume");
    }

    public void onStop() {
        Log.i("WAMS", "onStop");
    }
}
