/*
 * Runs the demo activities under Robolectric and reads back what their views show. The two tests
 * print the result for a manual run, and MainActivityTest reuses playDemo, screen, notice and
 * fetchLogDemo. playDemo starts the local cloud server, then types the id and presses Play. It
 * idles the main looper until the player plays or a notice appears, then switches to full screen.
 * screen and notice walk the view tree through texts(), which gathers the shown TextView texts in
 * child order.
 */
package com.lecloud.skin.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lecloud.skin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Wait;

/**
 * Starts the demo here, with the local cloud server, and prints what its screen shows:
 *   mvn -q test -Dtest=DemoStart#play -Dlive=LIVE_ID   (without -Dlive the field stays empty)
 *   mvn -q test -Dtest=DemoStart#fetchLog
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

    @Test
    public void play() {
        // Without -Dlive the id is the empty string, so Play is pressed with an empty field.
        MainActivity activity = playDemo(System.getProperty("live", "")).get();
        System.out.println(screen(activity));
        // The notice is checked only when the property was not given at all; an empty id must end
        // in the notice with code 10010 rather than in playback.
        if (System.getProperty("live") == null) {
            assertEquals("Cannot play (code 10010) Retry", notice(activity));
        }
    }

    @Test
    public void fetchLog() {
        String log = fetchLogDemo();
        System.out.println(log);
        // The log text is passed as the assertion message, so a failure prints everything that was
        // logged.
        assertTrue(log, log.contains("line:--------- beginning of main"));
        assertEquals("Log fetched", ShadowToast.getTextOfLatestToast());
    }

    /** Launches MainActivity1, presses Fetch log and returns what was logged and the finish message. */
    static String fetchLogDemo() {
        MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
        activity.findViewById(R.id.fetch_log_button).performClick();
        // Any toast at all ends the wait, within the default 10 s, so the message read afterwards
        // is the first toast that appeared.
        Wait.until("the finish message", () -> ShadowToast.getLatestToast() != null);
        StringBuilder log = new StringBuilder();
        // Only entries under the tag "fetchLog" are kept, in the order they were logged, one per
        // line.
        ShadowLog.getLogsForTag("fetchLog").forEach(item -> log.append(item.msg).append('\n'));
        return log.append("message: ").append(ShadowToast.getTextOfLatestToast()).toString();
    }

    /**
     * Launches MainActivity, types the id, presses Play, waits until it plays or shows a notice,
     * then switches the player to full screen, where the title and the definition show.
     */
    static ActivityController<MainActivity> playDemo(String liveId) {
        // The server is started before the activity is built, so the Play request has something to
        // answer it.
        localcloud.CloudServer.startForThisJvm();
        ActivityController<MainActivity> demo = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = demo.get();
        activity.liveIdInput.setText(liveId);
        activity.findViewById(R.id.play_button).performClick();
        // Either outcome ends the wait, so a notice returns normally instead of timing out after
        // 20 s.
        Wait.until("playing or a notice",
                () -> activity.playCenter.mPlayController.isPlaying() || notice(activity) != null, 20_000);
        // The switch to full screen happens even when a notice shows, so screen() always reads the
        // full-screen layout.
        activity.findViewById(R.id.iv_pip_full_seletor).performClick();
        // Looper time moves on 500 ms so that what the switch posted with a delay has run before
        // the views are read.
        Wait.advance(500);
        return demo;
    }

    /** What the screen shows: each line names a view and gives its text, or "-" while it is hidden. */
    static String screen(MainActivity activity) {
        // A hidden notice prints as "null" here, unlike the other hidden views, which print "-";
        // pause is checked before play, and neither shown gives "-".
        return "title: " + shown(activity, R.id.full_title)
                + "\ndefinition: " + shown(activity, R.id.full_hd)
                + "\nloading: " + shown(activity, R.id.loadingLayout)
                + "\nnotice: " + notice(activity)
                + "\nbutton: " + (activity.findViewById(R.id.iv_full_pause).isShown() ? "pause"
                        : activity.findViewById(R.id.iv_full_play).isShown() ? "play" : "-");
    }

    private static String shown(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        // isShown is false if the view or any of its ancestors is not visible.
        return view.isShown() ? texts(view).trim() : "-";
    }

    /** The texts of the notice, or null while none is shown. */
    static String notice(MainActivity activity) {
        View view = activity.findViewById(R.id.layout_notice);
        return view.isShown() ? texts(view).trim() : null;
    }

    private static String texts(View view) {
        // A TextView adds its text and a trailing space only when it is shown itself, so hidden
        // labels inside a shown group add nothing; the callers trim the last space.
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText() + " " : "";
        }
        String all = "";
        // Views that are neither text nor group add nothing; groups are walked depth first in
        // child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return all;
    }
}
