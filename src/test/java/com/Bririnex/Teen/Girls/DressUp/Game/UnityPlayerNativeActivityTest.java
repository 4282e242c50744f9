/*
 * Drives UnityPlayerNativeActivity under Robolectric and checks what it sends to the game, ads,
 * analytics and system services. It reads the lines that UnityPlayer, WAMS and FlurryAgent log
 * under their own tags, plus shadows of toasts, alarms, notifications, the content resolver and
 * started activities. Each test builds a fresh activity with start(), clears ShadowLog where exact
 * lines are compared, and then calls the activity's Unity-facing methods or lifecycle steps.
 */
package com.Bririnex.Teen.Girls.DressUp.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.unity3d.player.UnityPlayer;
import com.wamslib.WAMS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {

    /**
     * Kept from start() so tests can drive later lifecycle steps on the same activity.
     */
    private ActivityController<UnityPlayerNativeActivity> controller;

    /**
     * setup() runs create, start, postCreate, resume and visible, so everything done at launch,
     * such as starting ads and sending onCMSReady, is already logged when a test begins.
     */
    private UnityPlayerNativeActivity start() {
        controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        return controller.get();
    }

    /**
     * Keeps one tag's messages in logging order; tests compare the list's toString, as in "[pause,
     * resume]", so order and count both matter.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    @After
    public void resetNetwork() {
        // The flag is static and outlives a test, so a test that leaves it false would make later
        // tests see no ad.
        WAMS.adAvailable = true;
    }

    @Test
    public void launch() {
        UnityPlayerNativeActivity activity = start();

        // Expected tree: content, then the UnityPlayer as its first child, then the banner
        // LinearLayout inside the player; WAMS.addBanner labels its view "Ad " plus the placement,
        // so "Ad Banner" means placement "Banner" came first.
        ViewGroup content = activity.findViewById(android.R.id.content);
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        LinearLayout banners = (LinearLayout) player.getChildAt(0);
        assertEquals("Ad Banner", ((TextView) banners.getChildAt(0)).getText().toString());

        List<String> unity = logs("Unity");
        // UnitySendMessage logs object.method(argument); ready must come before input off, and off
        // before on, and lastIndexOf equal to indexOf proves each was sent once, so the start
        // interstitial showed exactly once.
        int ready = unity.indexOf("WebelinxCMS.onCMSReady(true)");
        int off = unity.indexOf("WebelinxCMS.TurnOffUserInteraction()");
        int on = unity.indexOf("WebelinxCMS.TurnOnUserInteraction()");
        assertTrue(unity.toString(), ready >= 0 && ready < off && off < on);
        assertEquals(off, unity.lastIndexOf("WebelinxCMS.TurnOffUserInteraction()"));
        assertEquals(on, unity.lastIndexOf("WebelinxCMS.TurnOnUserInteraction()"));
    }

    @Test
    public void lifecycleReachesUnityFlurryAndAds() {
        UnityPlayerNativeActivity activity = start();
        assertTrue(logs("Flurry").contains("onStartSession " + activity.getString(R.string.FlurryID)));
        ShadowLog.clear();
        controller.pause().resume();
        // Each of pause and resume must reach Unity and WAMS once, in that order, with nothing
        // else under those tags.
        assertEquals("[pause, resume]", logs("Unity").toString());
        assertEquals("[onPause, onResume]", logs("WAMS").toString());
        controller.pause().stop();
        // The Flurry log was not cleared after the pause and resume above, so neither of them
        // touched Flurry; the session ends at stop.
        assertEquals("[onEndSession]", logs("Flurry").toString());
        ShadowLog.clear();
        controller.destroy();
        assertEquals("[quit]", logs("Unity").toString());
        assertTrue(logs("WAMS").contains("onDestroy"));
    }

    @Test
    public void finishingActivityQuitsUnityInOnPause() {
        UnityPlayerNativeActivity activity = start();
        // Finishing first means the test expects quit already at the following pause, right after
        // pausing the player.
        activity.finish();
        ShadowLog.clear();
        controller.pause();
        assertEquals("[pause, quit]", logs("Unity").toString());
    }

    @Test
    public void startInterstitialIsPolledFor2500msAndShownOnce() {
        UnityPlayerNativeActivity activity = start();
        ShadowLog.clear();
        // Without a ready network even 3 s of looper time must send nothing to Unity: no
        // onCMSReady and no interstitial.
        activity.onWAMSReady(false);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("[]", logs("Unity").toString());

        // The ad appears 1 s after ready, inside the 2500 ms window, so polling shows it once:
        // ready, then input off and on.
        WAMS.adAvailable = false;
        activity.onWAMSReady(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WAMS.adAvailable = true;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[WebelinxCMS.onCMSReady(true), WebelinxCMS.TurnOffUserInteraction(), "
                + "WebelinxCMS.TurnOnUserInteraction()]", logs("Unity").toString());

        ShadowLog.clear();
        // Now the ad stays missing for 3 s, past the 2500 ms window, so when it appears nothing is
        // shown and only the ready message remains.
        WAMS.adAvailable = false;
        activity.onWAMSReady(true);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        WAMS.adAvailable = true;
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("[WebelinxCMS.onCMSReady(true)]", logs("Unity").toString());
    }

    @Test
    public void interstitialCallbacksToggleInputAndExitEndsTheApp() {
        UnityPlayerNativeActivity activity = start();
        ShadowLog.clear();
        // For the Start placement, show turns Unity input off and close turns it on, without
        // finishing.
        activity.onInterstitialShow("Start");
        activity.onInterstitialClose("Start");
        assertEquals("[WebelinxCMS.TurnOffUserInteraction(), WebelinxCMS.TurnOnUserInteraction()]",
                logs("Unity").toString());
        assertFalse(activity.isFinishing());
        // Closing the placement whose name equals the Exit string finishes the activity and sends
        // nothing more to Unity, so the log stays at 2 lines.
        activity.onInterstitialClose(activity.getString(R.string.Exit));
        assertTrue(activity.isFinishing());
        assertEquals(2, logs("Unity").size());
    }

    @Test
    public void rewardedVideoSendsTheRewardAmount() {
        UnityPlayerNativeActivity activity = start();
        ShadowLog.clear();
        // The amount comes from the reward_amount string resource, whatever its value.
        activity.onRewardForVideo("Video");
        assertEquals("[WebelinxCMS.RewardFinished(" + activity.getString(R.string.reward_amount) + ")]",
                logs("Unity").toString());
    }

    @Test
    public void bannerIsHiddenAndShown() {
        UnityPlayerNativeActivity activity = start();
        View banners = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        activity.hideBanner();
        assertEquals(View.GONE, banners.getVisibility());
        activity.showBanner("");
        assertEquals(View.VISIBLE, banners.getVisibility());
    }

    @Test
    public void startActionShowsThePlacementNamedByTheResource() throws InterruptedException {
        UnityPlayerNativeActivity activity = start();
        ShadowLog.clear();
        // With an ad available WAMS shows and closes the interstitial at once, so Unity sees input
        // off then on before startAction returns.
        activity.startAction("Start");
        assertEquals("[WebelinxCMS.TurnOffUserInteraction(), WebelinxCMS.TurnOnUserInteraction()]",
                logs("Unity").toString());
        try {
            // The test expects the action name to be looked up as a resource, so a name with none
            // throws Resources.NotFoundException out of startAction.
            activity.startAction("NoSuchPlacement");
            fail();
        } catch (Resources.NotFoundException expected) {
        }
        WAMS.adAvailable = false;
        // These calls run off the main thread with no ad available; join, then idling the main
        // looper, runs whatever they posted, and Exit must still end the activity.
        Thread unity = new Thread(() -> {
            activity.startAction("Exit");
            activity.isActionLoaded("Start");
        });
        unity.start();
        unity.join();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void isActionLoadedAnswersUnity() {
        UnityPlayerNativeActivity activity = start();
        ShadowLog.clear();
        // The answer goes back as state, '#', placement: Ready#Start with an ad, NotReady#Start
        // without.
        activity.isActionLoaded("Start");
        WAMS.adAvailable = false;
        activity.isActionLoaded("Start");
        assertEquals("[WebelinxCMS.isActionLoadedResult(Ready#Start), WebelinxCMS.isActionLoadedResult(NotReady#Start)]",
                logs("Unity").toString());
    }

    @Test
    public void showAlertToastsLong() {
        start().ShowAlert("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertEquals(android.widget.Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void notificationsAreScheduledAndPosted() {
        UnityPlayerNativeActivity activity = start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE));
        long now = System.currentTimeMillis();
        // Both calls use id 7 and the second must win, as the fired alarm carries "Come back"; a
        // delay of 60 gives an RTC_WAKEUP trigger about 60 x 1000 = 60000 ms after now, checked
        // within 1 s.
        activity.SendNotification("Old news", 60, 7);
        activity.SendNotification("Come back", 60, 7);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 1000);
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), sent.getComponent().getClassName());
        assertEquals(7, sent.getIntExtra("idNotification", 0));

        // Firing delivers the broadcast to AlarmReceiver, which posts under the id extra, here 7.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        assertEquals("Come back", shadowOf(shadowOf(notifications).getNotification(7)).getContentText());

        // Arguments are "message|delay"; the second call replaces the first, so one alarm remains
        // and it carries Daily.
        activity.SetNotification("Hourly|30");
        activity.SetNotification("Daily|30");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("Daily", shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("alarm_message"));
        // SetNotification2 replaces that same alarm rather than adding one; getNextScheduledAlarm
        // also removes it.
        activity.SetNotification2("Weekly|40");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("Weekly", shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("alarm_message"));
        try {
            // A text without '|' has no delay part, and the test expects
            // ArrayIndexOutOfBoundsException.
            activity.SetNotification("no delay");
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void saveToSdRegistersThePicture() throws InterruptedException {
        UnityPlayerNativeActivity activity = start();
        ShadowLog.clear();
        // On the main thread the picture is registered in MediaStore with its path as DATA and
        // type image/png, the second argument is toasted, and Unity gets ImageSaved(OK).
        activity.SaveToSD("/sdcard/look.png", "Saved!");
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("/sdcard/look.png", insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertEquals("image/png", insert.getContentValues().getAsString("mime_type"));
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("Unity").contains("WebelinxCMS.ImageSaved(OK)"));

        // Two saves from another thread must keep their order: after the looper runs, insert index
        // 1 is first.png.
        Thread unity = new Thread(() -> {
            activity.SaveToSD("/sdcard/first.png", "Saved!");
            activity.SaveToSD("/sdcard/second.png", "Saved!");
        });
        unity.start();
        unity.join();
        ShadowLooper.idleMainLooper();
        assertEquals("/sdcard/first.png", shadowOf(activity.getContentResolver()).getInsertStatements().get(1)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));

        // A FileProvider on the media authority rejects inserts, and the failure must reach Unity
        // as ImageSaved(ERROR) rather than an exception.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new FileProvider());
        activity.SaveToSD("/sdcard/look.png", "Saved!");
        assertTrue(logs("Unity").contains("WebelinxCMS.ImageSaved(ERROR)"));
    }

    @Test
    public void sharingSendsToTheInstalledAppOrToasts() {
        UnityPlayerNativeActivity activity = start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(app.getPackageManager()).installPackage(twitter);
        ShadowLog.clear();

        // Sharing to an installed app starts ACTION_SEND aimed at its package, with the file Uri
        // as EXTRA_STREAM and the text as EXTRA_TEXT.
        activity.ShareToTwitter("/sdcard/look.png", "My look");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.twitter.android", share.getPackage());
        assertEquals(Uri.fromFile(new File("/sdcard/look.png")), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My look", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.ShareToInstagram("/sdcard/look.png", "My look");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Instagram not installed.", ShadowToast.getTextOfLatestToast());
        // Each share attempt is logged to Flurry, even the one that failed for a missing app.
        assertEquals("[logEvent TWITTER, logEvent INSTAGRAM]", logs("Flurry").toString());
    }

    @Test
    public void activityResults() {
        UnityPlayerNativeActivity activity = start();
        // For request code 111 a cancelled result leaves the activity running, while RESULT_OK
        // below finishes it.
        activity.onActivityResult(111, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        Session session = new Session.Builder(activity).setApplicationId("1234567890").build();
        Session.setActiveSession(session);
        session.openForRead(new Session.OpenRequest(activity));
        // The result is passed to the active Session, and a cancelled login leaves it
        // CLOSED_LOGIN_FAILED.
        activity.onActivityResult(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(SessionState.CLOSED_LOGIN_FAILED, session.getState());

        activity.onActivityResult(111, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inputAndWindowReachUnity() {
        UnityPlayerNativeActivity activity = start();
        ShadowLog.clear();
        // Key down, key up, a multi-character key event, a touch and a mouse hover must each reach
        // injectEvent, giving exactly 5 lines.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "ab", 0, 0));
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        MotionEvent hover = MotionEvent.obtain(t, t, MotionEvent.ACTION_HOVER_MOVE, 10, 10, 0);
        hover.setSource(InputDevice.SOURCE_MOUSE);
        activity.dispatchGenericMotionEvent(hover);
        List<String> unity = logs("Unity");
        assertEquals(unity.toString(), 5, unity.size());
        for (String line : unity)
            assertTrue(line, line.startsWith("injectEvent"));

        ShadowLog.clear();
        // Focus loss and the orientation change must reach the player in that order.
        activity.onWindowFocusChanged(false);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals("windowFocusChanged false", logs("Unity").get(0));
        assertTrue(logs("Unity").get(1).startsWith("configurationChanged"));

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
