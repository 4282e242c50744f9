/*
 * Hosts a Unity game in a full-screen native activity and serves as the Java side that Unity calls
 * for ads, notifications, image saving and social sharing. onCreate builds the Unity view with a
 * banner container on top and starts the WAMS ad library. The library's ready, interstitial and
 * banner callbacks report back to Unity with UnitySendMessage, always to the same receiver object.
 * Methods called from Unity post view and Toast work to the UI thread, and notification alarms are
 * scheduled through AlarmManager for AlarmReceiver. Lifecycle, configuration, focus, key and touch
 * events are forwarded to the UnityPlayer, and analytics sessions run from onStart to onStop.
 */
package com.Bririnex.Teen.Girls.DressUp.Game;

import android.app.AlarmManager;
import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;
import com.wamslib.WAMS;
import com.wamslib.interfaces.WAMSBannerListener;
import com.wamslib.interfaces.WAMSInterstitialListener;
import com.wamslib.interfaces.WAMSReadyListener;

import java.io.File;

public class UnityPlayerNativeActivity extends NativeActivity implements WAMSReadyListener,
        WAMSInterstitialListener, WAMSBannerListener {

    /**
     * Created in onCreate and used by every lifecycle and input forwarder below, which the
     * activity lifecycle only calls after onCreate.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * Set to the application context in onCreate; being static, it outlives this activity
     * instance.
     */
    static Context cont;

    /**
     * resID and tmp are rewritten by each startAction and isActionLoaded call, so they only hold
     * the latest lookup.
     */
    int resID;
    String tmp;
    String flurryId;
    /**
     * Placement name of the exit interstitial, read from resources in onCreate; closing this
     * placement, or failing to show it, ends the app.
     */
    String exitID;

    String pom = "";
    public String pomPath;
    public String pomMessage;

    String saveporuka;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because window features can't be
        // requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // NativeActivity's onCreate claims the window surface for native code; passing null
        // releases it so the UnityPlayer view can draw into the window instead.
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        // Unity's player settings decide whether to go full screen; when the key is missing, the
        // default true hides the status bar.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
            getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // WAMS banners are added into this layout in onWAMSBannerReady, and showBanner and
        // hideBanner toggle its visibility.
        layout = new LinearLayout(UnityPlayer.currentActivity);
        FrameLayout.LayoutParams paramsFl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsFl.gravity = Gravity.TOP;
        layout.setLayoutParams(paramsFl);
        mUnityPlayer.addView(layout);

        cont = getApplicationContext();
        flurryId = getString(R.string.FlurryID);
        exitID = getString(R.string.Exit);

        // This activity is passed as the listener, so readiness arrives in onWAMSReady and loaded
        // banners arrive in onWAMSBannerReady.
        WAMS.getInstance().init(this, this);
        WAMS.getInstance().setContext(this);
        WAMS.getInstance().loadBanners(this);

    }

    // Container for the banner ads, placed at the top of the Unity view
    private LinearLayout layout;

    @Override
    public void onInterstitialShow(String placement) {

        // Tells Unity to block user input while the ad is up; onInterstitialClose gives input
        // back, except for the exit placement.
        UnityPlayer.UnitySendMessage("WebelinxCMS", "TurnOffUserInteraction", "");

    }

    @Override
    public void onInterstitialClose(String placement) {

        // Case-insensitive match against the resource value; closing the exit ad shuts down WAMS
        // and then this activity instead of returning input to Unity.
        if (placement.equalsIgnoreCase(exitID)) {
            WAMS.getInstance().finish();
            finish();
        } else {
            UnityPlayer.UnitySendMessage("WebelinxCMS", "TurnOnUserInteraction", "");
        }

    }

    @Override
    public void onRewardForVideo(String placement) {
        // The reward amount comes from a string resource and is the same whatever the placement.
        UnityPlayer.UnitySendMessage("WebelinxCMS", "RewardFinished", getString(R.string.reward_amount));

    }

    @Override
    public void onWAMSBannerReady(String placement) {

        // Each ready banner is placed in the top container built in onCreate, under the placement
        // named by the Banner resource.
        WAMS.getInstance().addBanner(UnityPlayer.currentActivity, layout, getString(R.string.Banner));

    }

    @Override
    public void onWAMSReady(boolean success) {

        // On failure nothing is sent to Unity and no start interstitial is attempted.
        if (success) {
            UnityPlayer.UnitySendMessage("WebelinxCMS", "onCMSReady", "true");

            // Polls for the start interstitial about every 500 ms for 2.5 s. The first tick that
            // finds it ready shows it and cancels the timer; if it never becomes ready in that
            // window, it is silently skipped.
            new CountDownTimer(2500, 500) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (WAMS.getInstance().isInterstitialReadyForAction(
                            UnityPlayerNativeActivity.this,
                            getString(R.string.Start))) {

                        WAMS.getInstance().showInterstitial(
                                UnityPlayerNativeActivity.this,
                                getString(R.string.Start),
                                UnityPlayerNativeActivity.this);

                        cancel();
                    }

                }

                @Override
                public void onFinish() {

                }
            }.start();
        }

    }

    public void showBanner(String finn) {
        // View changes must happen on the UI thread, and callers of this method may be on another
        // thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                layout.setVisibility(View.VISIBLE);
                layout.requestFocus();

            }
        });
    }

    public void hideBanner() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // GONE also frees the banner's space in the layout, unlike INVISIBLE.
                layout.setVisibility(View.GONE);

            }
        });
    }

    void startAction(String action) {
        // action is a string resource name, not the placement itself: getIdentifier turns it into
        // an id and getString turns that into the placement, e.g. "Exit" becomes R.string.Exit and
        // then the exit placement value.
        resID = getResources().getIdentifier(action, "string",
                getPackageName());
        tmp = getString(resID);
        final String placement = tmp;

        // The runnable uses this call's placement, even if a later call changes tmp before it runs.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (!WAMS.getInstance().showInterstitial(
                        UnityPlayerNativeActivity.this,
                        placement,
                        UnityPlayerNativeActivity.this)) {

                    // If no ad could be shown for the exit placement, the app still quits, so
                    // leaving never depends on an ad being available.
                    if (placement.equalsIgnoreCase(exitID)) {
                        WAMS.getInstance().finish();
                        finish();
                    }
                }

            }
        });

    }

    /**
     * Answers asynchronously through isActionLoadedResult, tagged with the resource name rather
     * than the placement: str "Start" yields "Ready#Start" or "NotReady#Start".
     */
    public void isActionLoaded(String str) {

        resID = getResources().getIdentifier(str, "string",
                getPackageName());
        tmp = getString(resID);

        if (WAMS.getInstance().isInterstitialReadyForAction(this, tmp)) {
            UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "Ready#" + str);
        } else {
            UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "NotReady#" + str);
        }
    }

    public void ShowAlert(final String msg) {
        // The Toast is posted to the UI thread so this method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
                toast.show();

            }
        });
    }

    /**
     * Empty, so the default behaviour of finishing the activity on back never runs here; key
     * events still reach Unity through onKeyDown and onKeyUp.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Unity is shut down before the activity's own teardown, and WAMS is told last.
        mUnityPlayer.quit();
        super.onDestroy();

        WAMS.getInstance().onDestroy(this);
    }

    @Override
    public void onStart() {
        // flurryId was read in onCreate, which always runs before onStart; the session opens
        // before super.onStart and closes in onStop after super.onStop.
        FlurryAgent.onStartSession(this, flurryId);
        super.onStart();

        WAMS.getInstance().onStart();
    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        // When finishing, Unity quits here rather than waiting for onDestroy.
        if (isFinishing())
            mUnityPlayer.quit();

        WAMS.getInstance().onPause();
    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();

        WAMS.getInstance().onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

        WAMS.getInstance().onStop();
    }

    /**
     * delay is in seconds, and id serves as both the notification id extra and the alarm's request
     * code. delay must stay at or below 2147483 so that delay * 1000 fits in an int.
     */
    public void SendNotification(String message, int delay, int id) {
        // The action, data and AlarmReceiver component together form the intent identity used to
        // match PendingIntents; all three notification methods use the same three.
        Uri uri1 = Uri.parse("www.google.com");
        Intent alarmIntent = new Intent("stopBugging", uri1,
                getApplicationContext(), AlarmReceiver.class);

        alarmIntent.putExtra("alarm_message", message);
        alarmIntent.putExtra("idNotification", id);

        Log.v("Unity saljem", "" + delay * 1000 + " with id: " + id);

        // The request code id keeps alarms apart. These intents differ only in extras, which don't
        // count when matching PendingIntents, so two calls with the same id share one
        // PendingIntent; FLAG_UPDATE_CURRENT gives it the later message and the later alarm
        // replaces the earlier one.
        PendingIntent displayIntent = PendingIntent.getBroadcast(this, id,
                alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP uses wall-clock time and wakes the device; for example, delay 60 fires about
        // 60000 ms after now.
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay
                * 1000, displayIntent);
    }

    // Schedules a notification alarm; input is "message|delayInSeconds"
    public void SetNotification(String msg) {
        String[] vrednosti;
        // The pipe is escaped because split takes a regex, so "Come back|3600" gives ["Come back",
        // "3600"] and an alarm 3600000 ms ahead. Input without a pipe throws
        // ArrayIndexOutOfBoundsException, and a non-numeric delay throws NumberFormatException.
        vrednosti = msg.split("\\|");

        Uri uri = Uri.parse("www.google.com");
        Intent alarmIntent = new Intent("stopBugging", uri,
                getApplicationContext(), AlarmReceiver.class);

        alarmIntent.putExtra("alarm_message", vrednosti[0]);
        // The fixed request code 1112331 means each call replaces this method's previous pending
        // alarm; SetNotification2 cancels it.
        PendingIntent displayIntent = PendingIntent.getBroadcast(this, 1112331,
                alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Log.v("Unity", (Integer.parseInt(vrednosti[1])) * 1000 + " cvrkuciii");
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + (Integer.parseInt(vrednosti[1])) * 1000, displayIntent);
        Log.v("Unity", "cuculj " + am.toString());
    }

    public void SetNotification2(String msg) {
        String[] vrednosti;
        vrednosti = msg.split("\\|");

        Uri uri = Uri.parse("www.google.com");
        Intent alarmIntent = new Intent("stopBugging", uri,
                getApplicationContext(), AlarmReceiver.class);

        alarmIntent.putExtra("alarm_message", vrednosti[0]);
        PendingIntent displayIntent = PendingIntent.getBroadcast(this, 1112332,
                alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Cancels SetNotification's alarm: the same request code 1112331 and an intent with the
        // same action, data and component match it regardless of extras. This method's own alarm
        // is then set under 1112332.
        am.cancel(PendingIntent.getBroadcast(UnityPlayerNativeActivity.this, 1112331,
                alarmIntent, PendingIntent.FLAG_ONE_SHOT));

        Log.v("Unity", (Integer.parseInt(vrednosti[1])) * 1000 + " cvrkuciii");
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + (Integer.parseInt(vrednosti[1])) * 1000, displayIntent);
        Log.v("Unity", "cuculj2 " + am.toString());
    }

    public void SaveToSD(final String str, final String msg) {

        pom = str;
        saveporuka = msg;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    Log.v("Unity", str);
                    Log.v("Unity", Environment.getExternalStorageDirectory()
                            .toString());

                    ContentValues image = new ContentValues();
                    // No image bytes are written here: the new media store row records str as the
                    // path of a PNG, so it points at whatever file already sits at that path.
                    image.put(MediaStore.Images.Media.DATA, str);
                    image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

                    Log.v("Unity", MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());

                    getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            image);

                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                    // Unity gets "OK" only after the insert and the Toast succeed; any exception
                    // in the block sends "ERROR" instead.
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "ImageSaved", "OK");

                } catch (Exception e) {
                    Log.v("Unity", "GRESKA");
                    e.printStackTrace();
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "ImageSaved", "ERROR");
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 111 with RESULT_OK ends this activity; other results for that code are
        // dropped and never reach super.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
            super.onActivityResult(requestCode, resultCode, data);
            // Results for the Facebook authorize request are passed to the active Session after
            // the default handling.
            Session.getActiveSession().onActivityResult(this, requestCode,
                    resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    // for twiter
    public void ShareToTwitter(String path, String msg) {
        Log.v("Unity", "PathTwitter: " + path);
        Log.v("Unity", "ShareToTwitter: " + msg);
        FlurryAgent.logEvent("TWITTER");

        // The package is checked first, because startActivity with an intent restricted to an
        // absent package would throw ActivityNotFoundException.
        if (twitterInstalledOrNot(getApplicationContext())) {
            pomPath = path;
            pomMessage = msg;
            shareTwitter(Uri.fromFile(new File(pomPath)),
                    getApplicationContext(), pomMessage);

        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Toast toast = Toast.makeText(
                            getApplicationContext(),
                            "Twitter not installed.", Toast.LENGTH_LONG);
                    toast.show();
                }

            });

        }
    }

    public static void shareTwitter(Uri uri, Context context, String msg) {
        Intent shareIntentT = new Intent(Intent.ACTION_SEND);
        shareIntentT.setType("image/*");
        shareIntentT.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntentT.putExtra(Intent.EXTRA_TEXT, msg);
        shareIntentT.setPackage("com.twitter.android");
        // NEW_TASK is needed because callers pass the application context, and starting an
        // activity from a non-activity context without it fails.
        shareIntentT.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shareIntentT);
    }

    public static boolean twitterInstalledOrNot(Context context) {

        boolean t_installed = false;

        try {
            // getApplicationInfo throws NameNotFoundException when the package isn't installed,
            // which is how absence is detected.
            context.getPackageManager().getApplicationInfo(
                    "com.twitter.android", 0);
            t_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            t_installed = false;
        }
        return t_installed;
    }

    // for instagram
    public void ShareToInstagram(String path, String msg) {
        Log.v("Unity", "PathInstagram: " + path);
        Log.v("Unity", "ShareToInstagram: " + msg);
        FlurryAgent.logEvent("INSTAGRAM");
        // Follows the same flow as ShareToTwitter, with the Instagram package.
        if (instagramInstalledOrNot(getApplicationContext())) {

            pomPath = path;
            pomMessage = msg;

            shareInstagram(Uri.fromFile(new File(pomPath)),
                    getApplicationContext(), pomMessage);
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Toast toast = Toast.makeText(
                            getApplicationContext(),
                            "Instagram not installed.", Toast.LENGTH_LONG);
                    toast.show();
                }

            });

        }

    }

    public static void shareInstagram(Uri uri, Context context, String msg) {
        Intent shareIntentI = new Intent(Intent.ACTION_SEND);
        shareIntentI.setType("image/*");
        shareIntentI.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntentI.putExtra(Intent.EXTRA_TEXT, msg);
        shareIntentI.setPackage("com.instagram.android");
        shareIntentI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shareIntentI);
    }

    public static boolean instagramInstalledOrNot(Context context) {

        boolean i_installed = false;

        try {
            context.getPackageManager().getApplicationInfo(
                    "com.instagram.android", 0);
            i_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            i_installed = false;
        }
        return i_installed;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events (repeated keys or key strings) skip normal dispatch; all other
        // events follow it and reach onKeyDown and onKeyUp, which also forward to Unity.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up reaching the activity goes to Unity and its result is returned, without the
        // activity's default handling.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /* API12 */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Joystick and other generic motion events are forwarded the same way as touches.
        return mUnityPlayer.injectEvent(event);
    }

}
