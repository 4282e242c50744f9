package com.Bririnex.Teen.Girls.DressUp.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.wamslib.WAMS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {

    private ActivityController<UnityPlayerNativeActivity> controller;

    private UnityPlayerNativeActivity start() {
        controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        return controller.get();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    @After
    public void resetNetwork() {
        WAMS.adAvailable = true;
    }

    @Test
    public void launch() {
        UnityPlayerNativeActivity activity = start();

        ViewGroup content = activity.findViewById(android.R.id.content);
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        LinearLayout banners = (LinearLayout) player.getChildAt(0);
        assertEquals("Ad Banner", ((TextView) banners.getChildAt(0)).getText().toString());

        List<String> unity = logs("Unity");
        int ready = unity.indexOf("WebelinxCMS.onCMSReady(true)");
        int off = unity.indexOf("WebelinxCMS.TurnOffUserInteraction()");
        int on = unity.indexOf("WebelinxCMS.TurnOnUserInteraction()");
        assertTrue(unity.toString(), ready >= 0 && ready < off && off < on);
        assertEquals(off, unity.lastIndexOf("WebelinxCMS.TurnOffUserInteraction()"));
        assertEquals(on, unity.lastIndexOf("WebelinxCMS.TurnOnUserInteraction()"));
    }
}
