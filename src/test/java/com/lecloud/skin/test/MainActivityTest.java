/*
 * Checks MainActivity end to end through DemoStart's helpers against the local cloud server. A
 * known live id plays with its title and definition on the full screen, and an unknown one shows
 * an error notice. Reset puts a fresh play center in place of the old one, and Fetch log writes
 * the log line by line. The Background rule and closeDemo keep each test's requests and tasks from
 * spilling into the next test.
 */
package com.lecloud.skin.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.lecloud.skin.R;
import com.lecloud.skin.live.LivePlayCenter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.Background;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final Background background = new Background();
    private ActivityController<MainActivity> demo;

    /** Ends the demo as Android does, once what its test started is over. */
    @After
    public void closeDemo() {
        // demo stays null in the test that only fetches the log, so nothing is closed there.
        if (demo != null) {
            // Settling first lets the replies and tasks the test started be delivered before the
            // activity goes through pause, stop and destroy; the rule settles again afterwards,
            // catching what the destroy starts.
            background.settle();
            demo.pause().stop().destroy();
        }
    }

    @Test
    public void liveIdFromTheDataPlays() {
        demo = DemoStart.playDemo("L100");
        MainActivity activity = demo.get();
        assertTrue(activity.playCenter.mPlayController.isPlaying());
        // The loading view is hidden, so it prints "-", and no notice prints as "null".
        assertEquals("title: 这是一个测试节目\ndefinition: 标清\nloading: -\nnotice: null\nbutton: pause",
                DemoStart.screen(activity));
    }

    @Test
    public void unknownLiveIdShowsTheAuthErrorNotice() {
        demo = DemoStart.playDemo("no-such-live");
        MainActivity activity = demo.get();
        // An unknown id gives code 5, while an empty id gives code 10010 in DemoStart.
        assertEquals("Cannot play (code 5) Retry", DemoStart.notice(activity));
        assertFalse(activity.playCenter.mPlayController.isPlaying());
    }

    @Test
    public void resetLeavesAFreshPlayer() {
        demo = DemoStart.playDemo("L100");
        MainActivity activity = demo.get();
        LivePlayCenter old = activity.playCenter;
        activity.findViewById(R.id.reset_button).performClick();
        // Reset must build a new center and stop the old one, leaving only the new player's view
        // in the container.
        assertNotSame(old, activity.playCenter);
        assertFalse(old.mPlayController.isPlaying());
        ViewGroup container = activity.findViewById(R.id.player_container);
        assertEquals(1, container.getChildCount());
        assertSame(activity.playCenter.getPlayerView(), container.getChildAt(0));
        // The new center reports state 0 and shows no notice.
        assertEquals(0, activity.playCenter.getCurrentPlayState());
        assertNull(DemoStart.notice(activity));
    }

    @Test
    public void fetchLogReadsTheLogLineByLine() {
        String log = DemoStart.fetchLogDemo();
        // The (?s) flag lets ".*" cross lines; the log must end with the header after "result:",
        // then two lines with any prefix, an empty line and the toast text.
        assertTrue(log, log.matches("(?s).*\nresult:--------- beginning of main\n[^\n]*stand-in log line 1\n"
                + "[^\n]*stand-in log line 2\n\nmessage: Log fetched"));
    }
}
