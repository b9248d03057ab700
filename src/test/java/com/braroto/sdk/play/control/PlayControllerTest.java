/*
 * Runs PlayController end to end against the local CloudServer, which answers auth, scheduling,
 * media and report requests and records each request's query. setUp builds a real activity with a
 * surface view, initialises LeCloud and the controller, and turns every listener callback into an
 * array of the event code followed by its arguments. Each case then waits for codes with await and
 * checks their order with index. tearDown settles background work before destroying the controller
 * and LeCloud, and the helpers look up recorded report queries by action.
 */
package com.braroto.sdk.play.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.braroto.sdk.play.db.PlayRecordDao;
import com.braroto.sdk.play.entity.Config;
import com.lecloud.common.cde.LeCloud;
import com.lecloud.common.gpc.LetvSign;
import com.letv.player.BaseSurfaceView;

import localcloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import testsupport.Background;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PlayControllerTest {
	@Rule
	public final Background background = new Background();
	private final List<Object[]> events = new ArrayList<>();
	private PlayController pc;

	@Before
	public void setUp() {
		// The server is shared by the whole JVM; clearing its log keeps earlier requests out of
		// this case's assertions.
		CloudServer.startForThisJvm();
		CloudServer.clearReceived();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LeCloud.init(activity.getApplicationContext());
		BaseSurfaceView view = new BaseSurfaceView(activity, null);
		activity.setContentView(view);
		pc = new PlayController(activity);
		pc.init();
		pc.setSurfaceView(view);
		// Each callback becomes one array: element 0 is the code, then the listener's arguments in
		// order, so await(...)[1] is the first argument.
		pc.setControlListener((what, args) -> {
			Object[] event = new Object[args.length + 1];
			event[0] = what;
			System.arraycopy(args, 0, event, 1, args.length);
			events.add(event);
		});
	}

	@After
	public void tearDown() {
		background.settle();
		pc.destory();
		LeCloud.destory();
	}

	@Test
	public void playsALiveIdThroughAuthSchedulerAndPlayerAndReports() {
		Config config = new Config();
		config.setLiveId("L100");
		pc.setConfig(config);
		pc.startAuth();
		// The auth event carries a result code, the offered definitions in order, and the title.
		Object[] auth = await(90);
		assertEquals(0, auth[1]);
		assertEquals(Arrays.asList("13", "16", "19"), new ArrayList<>((Set<?>) auth[2]));
		assertEquals("Demo live", auth[3]);

		pc.playVideoByDefinition(null);
		await(91);
		// index returns the first occurrence, so this checks that the first 911 came before the
		// first 91.
		assertTrue(index(911) < index(91));
		assertEquals("13", pc.getDefinition());
		assertTrue(pc.isPlaying());
		// Passing null chose definition 13, and the scheduler request names the stream by id and
		// definition.
		assertTrue(CloudServer.received("/gslb").get(0).contains("stream_id=S100_13"));
		// Clearing events makes the next await wait for a new 91 instead of returning the one
		// already recorded.
		events.clear();
		pc.setDefinition("16");
		await(91);
		assertEquals("16", pc.getDefinition());
		assertTrue(CloudServer.received("/gslb").get(1).contains("stream_id=S100_16"));

		pc.pauseVideo();
		assertEquals(92, last()[0]);
		// For a live, pausing also stops the player, and that shows up only later, hence the wait.
		Wait.until("live pause stops the player", () -> !pc.isPlaying());
		events.clear();
		pc.resumeVideo();
		assertEquals(93, last()[0]);
		await(91);

		pc.stopVideo();
		assertEquals(94, last()[0]);
		// After event 9998, the end report and the earlier launch, init, gslb and play reports
		// must all be among the recorded queries.
		await(9998);
		Wait.until("end report", () -> reported("end"));
		for (String action : new String[] { "launch", "init", "gslb", "play" }) {
			assertTrue(action, reported(action));
		}
		String play = actionReport("play");
		// Time cost belongs to the play report only; init must lack it, matching
		// ActionParamsBuilder's per-action rules.
		assertTrue(play, play.contains("&ty=1&") && play.contains("&ch=bcloud_c100&") && play.contains("&sid=13&")
				&& play.contains("&tc="));
		assertFalse(actionReport("init").contains("&tc="));
		assertFalse(CloudServer.received("/env/").isEmpty());
		// Analytics requests go to /mvt/, apart from the /cloud_pl/ action reports, and both a
		// play entry and an end entry must appear.
		Wait.until("analytics play and end", () -> CloudServer.received("/mvt/").stream()
				.filter(q -> q.contains("action=play&code=A-0-0") || q.contains("action=end&code=B-0-0")).count() >= 2);
	}

	@Test
	public void playsAVideoToCompletionWithPauseAndResume() {
		playVideo("vu_short");
		assertTrue(CloudServer.received("/gpc.php").get(0).contains("&sign="));
		// Positions read in whole seconds: 2000 advanced gives 2 of a 5-second video.
		Wait.advance(2000);
		assertEquals(2, pc.getCurrentPostion());
		assertEquals(5, pc.getTotalDuration());

		pc.pauseVideo();
		assertEquals(92, last()[0]);
		// While paused, advancing the time leaves the position at 2.
		Wait.advance(2000);
		assertFalse(pc.isPlaying());
		assertEquals(2, pc.getCurrentPostion());
		pc.resumeVideo();
		assertEquals(93, last()[0]);
		assertTrue(pc.isPlaying());

		// 3100 more covers the remaining 3 seconds with a margin, so playback completes, and
		// afterwards the last play time reads 0.
		Wait.advance(3100);
		assertEquals(96, last()[0]);
		assertEquals(0, pc.getLastPlayTime());
		Wait.until("finish report", () -> reported("finish"));
	}

	@Test
	public void changeStreamPlaysTheOtherDefinitionFromTheSavedPosition() {
		playVideo("vu_demo");
		assertEquals("13", pc.getDefinition());
		Wait.advance(10_000);
		// The change stops the current stream first (an event 94 is recorded), and the events are
		// then cleared so the next await sees only the new start.
		pc.changeStream("16");
		assertTrue(index(94) >= 0);
		events.clear();
		Wait.advance(800);
		await(91);
		assertEquals("16", pc.getDefinition());
		// The new definition resumes near the saved 10 s rather than at 0.
		Wait.until("seek back to the saved position", () -> pc.getCurrentPostion() >= 10);
		assertTrue(CloudServer.received("/media/vod/vu_demo/16").size() > 0);
		// The stop's end events still read the length and the position.
		pc.stopVideo();
		Wait.until("end report", () -> reported("end"));
		assertTrue(actionReport("end"), actionReport("end").contains("&vlen=60"));
		Wait.until("analytics end", () -> CloudServer.received("/mvt/").stream()
				.anyMatch(q -> q.contains("action=end&code=B-0-0&duration=60&position=1")));
	}

	@Test
	public void unknownIdsAndAStaleTimestampEndInTheirEvents() {
		Config live = new Config();
		live.setLiveId("L999");
		pc.setConfig(live);
		pc.startAuth();
		// Failures arrive as event 97 with the error code first: 5 for this unknown live, then 54
		// for L301 and 10061 for an unknown video.
		assertEquals(5, await(97)[1]);
		assertEquals(-1, events.get(index(90))[1]);

		live.setLiveId("L301");
		pc.setConfig(live);
		events.clear();
		pc.startAuth();
		assertEquals(54, await(97)[1]);

		events.clear();
		startVod("vu_none");
		assertEquals(10061, await(97)[1]);

		// a clock 1000 s behind is corrected from the server's 10071 answer and the request repeated,
		// on every play and not only on the first three
		for (int play = 0; play < 4; play++) {
			LetvSign.mServerTimestemp = String.valueOf(System.currentTimeMillis() / 1000 - 1000);
			// Clearing the log and events each round makes every round's counts start from zero.
			CloudServer.clearReceived();
			events.clear();
			startVod("vu_short");
			assertEquals(0, await(90)[1]);
			// Exactly two requests: the stale one and its single repeat.
			assertEquals(2, CloudServer.received("/gpc.php").size());
			assertEquals(-1, index(97));
		}

		// without a listener the auth error is still reported
		pc.setControlListener(null);
		pc.setConfig(live);
		pc.startAuth();
		// The init report carries err=54, the code L301 produced above.
		Wait.until("auth error report", () -> CloudServer.received("/cloud_pl/").stream()
				.anyMatch(q -> q.contains("ac=init&err=54&")));
	}

	@Test
	public void anHlsPlayLeavesTheNextLivePlayOnRtmp() {
		// mIsHLS is read when a play is scheduled: true puts scheme=hls in the first scheduler
		// query, and clearing it before setDefinition must give rtmp in the next one.
		pc.mIsHLS = true;
		Config config = new Config();
		config.setLiveId("L100");
		pc.setConfig(config);
		pc.startAuth();
		await(90);
		pc.playVideoByDefinition(null);
		await(91);
		assertTrue(CloudServer.received("/gslb").get(0).contains("scheme=hls&"));
		pc.mIsHLS = false;
		events.clear();
		pc.setDefinition("16");
		await(91);
		List<String> scheduled = CloudServer.received("/gslb");
		String last = scheduled.get(scheduled.size() - 1);
		assertTrue(last, last.contains("stream_id=S100_16&") && last.contains("scheme=rtmp&"));
	}

	@Test
	public void aMissingNodeOrPictureEndsInAnError() {
		Config live = new Config();
		live.setLiveId("L401");
		pc.setConfig(live);
		pc.startAuth();
		await(90);
		pc.playVideoByDefinition(null);
		// Auth for L401 succeeds, so 90 arrives, but scheduling fails and 97 follows with 542.
		assertEquals(542, await(97)[1]);

		events.clear();
		startVod("vu_broken");
		await(90);
		pc.playVideoByDefinition("13");
		assertEquals(200, await(97)[1]);
		Wait.until("error report", () -> CloudServer.received("/cloud_pl/").stream()
				.anyMatch(q -> q.contains("ac=play&err=530&")));
	}

	@Test
	public void aFailedReportIsStoredAndResent() {
		PlayRecordDao dao = PlayRecordDao.getInstance(pc.context);
		Wait.until("launch report", () -> reported("launch"));
		// Trackers stored earlier would be found first; deleting them all makes the next stored
		// one the block report.
		while (dao.getActionTracker() != null) {
			dao.deleteActionTracker(dao.getActionTracker());
		}
		// Only the next /cloud_pl/ request fails, so the block report is stored instead of being
		// recorded as received.
		CloudServer.failNext("/cloud_pl/", 1);
		pc.statsReporter.reportAction("block");
		Wait.until("failed report stored", () -> dao.getActionTracker() != null);
		assertEquals("block", dao.getActionTracker().get("ac"));
		assertFalse(reported("block"));

		// The stored entry is removed once the server accepts the resent report.
		pc.statsReporter.retryCachedReports();
		Wait.until("stored report resent", () -> dao.getActionTracker() == null);
		assertTrue(reported("block"));
	}

	/**
	 * Goes through auth and the default definition, and returns once event 91 is recorded.
	 */
	private void playVideo(String vu) {
		startVod(vu);
		await(90);
		pc.playVideoByDefinition(null);
		await(91);
	}

	private void startVod(String vu) {
		Config config = new Config();
		config.setUserKey("key_demo");
		config.setUserUnique("uu_demo");
		config.setVideoUnique(vu);
		pc.setConfig(config);
		pc.startAuth();
	}

	/**
	 * Polls until the code is present and returns its first occurrence, so an older event with the
	 * same code would be returned; this is why cases clear events before waiting again.
	 */
	private Object[] await(int what) {
		Wait.until("event " + what, () -> index(what) >= 0);
		return events.get(index(what));
	}

	private int index(int what) {
		for (int i = 0; i < events.size(); i++) {
			if (events.get(i)[0].equals(what)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Assumes at least one event; on an empty list, get throws.
	 */
	private Object[] last() {
		return events.get(events.size() - 1);
	}

	private boolean reported(String action) {
		return actionReport(action) != null;
	}

	/**
	 * Matching ac=<action>& keeps an action whose name starts with another's from matching it.
	 */
	private String actionReport(String action) {
		for (String query : CloudServer.received("/cloud_pl/")) {
			if (query.contains("ac=" + action + "&")) {
				return query;
			}
		}
		return null;
	}
}
