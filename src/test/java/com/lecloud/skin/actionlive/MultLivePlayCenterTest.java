/*
 * Exercises MultLivePlayCenter, a multi-camera live player, inside a Robolectric activity against
 * the local CloudServer. playAction looks up an activity, plays one of its cameras and fills the
 * title, watermark, online count, seek bars and camera panel. Tests drive the player view through
 * clicks and synthetic touches on layout_floating, read visible text by walking view trees, and
 * check which requests reached the server. setUp clears received requests and records when the
 * center was built; tearDown settles background work before destroying the center and LeCloud.
 */
package com.lecloud.skin.actionlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lecloud.common.cde.LeCloud;
import com.lecloud.skin.R;
import com.lecloud.skin.widget.LiveSeekBar;
import com.letv.player.BaseSurfaceView;

import localcloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import testsupport.Background;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MultLivePlayCenterTest {
	@Rule
	public final Background background = new Background();
	private Activity activity;
	private MultLivePlayCenter center;
	/**
	 * Wall-clock time just before the center was built; the online-count test uses it to tell
	 * which timer run answered.
	 */
	private long built;

	@Before
	public void setUp() {
		CloudServer.startForThisJvm();
		CloudServer.clearReceived();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LeCloud.init(activity.getApplicationContext());
		built = System.currentTimeMillis();
		center = new MultLivePlayCenter(activity);
		activity.setContentView(center.getPlayerView());
	}

	@After
	public void tearDown() {
		// Background work is settled first so nothing still running touches the center after
		// destroyVideo.
		background.settle();
		center.destroyVideo();
		LeCloud.destory();
	}

	@Test
	public void playActionPlaysTheFirstCameraWithTheActivityNameAndWatermark() {
		center.playAction("A100");
		waitPlaying("L100");
		// A tap hides the controls, the next one shows them with the activity name.
		tap();
		tap();
		assertEquals("Demo activity", text(R.id.full_title));
		// The watermark loads asynchronously; a BitmapDrawable shows the image has arrived.
		Wait.until("watermark", () -> center.watermarkView.getDrawable() instanceof BitmapDrawable);
		assertTrue(visible(R.id.iv_player_watermark));
		// The watermark is pinned to the top-right corner, and the left rule is 0, i.e. not set.
		int[] rules = ((RelativeLayout.LayoutParams) center.watermarkView.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
	}

	@Test
	public void theOnlineCountIsShownAndAskedForAgainEvery30Seconds() throws Exception {
		center.playAction("A100");
		Wait.until("online count", () -> "128".equals(center.peopleCountView.getText().toString()), 35_000);
		assertEquals("128", center.verticalPeopleCountView.getText().toString());
		// The count is requested by activity id, type 1 and ver v4.
		assertTrue(CloudServer.received("/rtmp/getOnlineUserCount").contains("id=A100&type=1&ver=v4"));
		// The timer runs 10 ms after the center is built, then every 30 s. When its first run came
		// after playAction, the count is asked for again 30 s later; otherwise the first run had
		// no activity and the count came from the run 30 s later.
		if (System.currentTimeMillis() - built < 29_000) {
			center.peopleCountView.setText("");
			Wait.until("online count again", () -> "128".equals(center.peopleCountView.getText().toString()), 35_000);
		}
		// Whichever branch ran, the count shown came from a run at least about 30 s after the
		// center was built.
		assertTrue(System.currentTimeMillis() - built > 29_000);
		// Destroying the center ends its timer, so the count is asked for no more.
		center.destroyVideo();
		Field field = MultLivePlayCenter.class.getDeclaredField("timer");
		field.setAccessible(true);
		Timer timer = (Timer) field.get(center);
		// Timer.schedule throws IllegalStateException on a cancelled timer, so this proves
		// destroyVideo cancelled it.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new PeriodicRefreshTask(center), 30_000));
	}

	@Test
	public void theLockBlocksTheScreenSizeButtons() {
		// The full-screen button is looked up in the second child of floating_bottom, since the id
		// alone could match an earlier child first.
		View toFull = ((ViewGroup) find(R.id.floating_bottom)).getChildAt(1).findViewById(R.id.iv_full_half_selected);
		click(R.id.iv_video_lock);
		assertEquals(R.drawable.action_lock, shadowOf(((ImageView) find(R.id.iv_video_lock)).getDrawable()).getCreatedFromResId());
		toFull.performClick();
		// While locked, the button leaves the requested orientation unspecified; after unlocking,
		// the same click asks for landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		click(R.id.iv_video_lock);
		assertEquals(R.drawable.action_unlock, shadowOf(((ImageView) find(R.id.iv_video_lock)).getDrawable()).getCreatedFromResId());
		toFull.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void reportConfirmSendsTheReportAndTheSuccessDialogClosesAfterASecond() {
		center.playAction("A100");
		click(R.id.iv_video_inform);
		Dialog inform = ShadowDialog.getLatestDialog();
		assertTrue(inform.isShowing());
		inform.findViewById(R.id.btn_cancel_inform).performClick();
		assertFalse(inform.isShowing());
		click(R.id.iv_video_inform);
		// The report dialog is reused: a second click shows the same instance again.
		assertSame(inform, ShadowDialog.getLatestDialog());
		inform.findViewById(R.id.btn_confirm_inform).performClick();
		assertFalse(inform.isShowing());
		Wait.until("success dialog", () -> ShadowDialog.getLatestDialog() != inform);
		Dialog success = ShadowDialog.getLatestDialog();
		assertTrue(success.isShowing());
		// texts puts a space after each TextView, hence the trailing space.
		assertEquals("举报成功 ", texts((ViewGroup) success.getWindow().getDecorView()));
		assertEquals(1, CloudServer.received("/rtmp/reportActivity").size());
		// The success dialog closes after one second: still showing at 950 ms, gone at 1000 ms.
		Wait.advance(950);
		assertTrue(success.isShowing());
		Wait.advance(50);
		assertFalse(success.isShowing());
	}

	@Test
	@Config(qualifiers = "land")
	public void theCameraPanelShowsPreviewsAndATapSwitchesCameraAfterTheStop() {
		// Opened and closed before there is an activity, the panel is built on the next open.
		click(R.id.mutl_live_btn);
		click(R.id.mutl_live_btn);
		center.playAction("A100");
		waitPlaying("L100");
		click(R.id.mutl_live_btn);
		assertTrue(visible(R.id.floating_right_mutl_live_lay));
		// One slot per camera of A100; each has a preview player, container, title view, item view
		// and a hasVideo flag.
		List<LiveSlot> slots = center.liveItems;
		assertEquals(3, slots.size());
		Wait.until("previews", () -> slots.get(0).player.isPlaying() && slots.get(1).player.isPlaying() && !slots.get(2).hasVideo);
		// Slot 2's preview stream has no picture: it shows the placeholder.
		assertEquals("No video", ((TextView) slots.get(2).container.getChildAt(1)).getText().toString());
		// A 640x360 preview is fitted into the 107x135 slot.
		int[] fixed = new int[2];
		// Proxy holder that only records the arguments of setFixedSize and returns null for every
		// other call.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					if (method.getName().equals("setFixedSize")) {
						fixed[0] = (int) args[0];
						fixed[1] = (int) args[1];
					}
					return null;
				});
		SurfaceView surface = new SurfaceView(activity) {
			@Override
			public SurfaceHolder getHolder() {
				return holder;
			}
		};
		BaseSurfaceView view = new BaseSurfaceView(activity, null) {
			@Override
			public SurfaceView getSurfaceView() {
				return surface;
			}
		};
		// Feeding status 14 through a listener for slot 0 makes it size the preview; 640x360 into
		// 107 wide gives 360 * 107 / 640 = 60.19, so 107x60.
		new PlayerStatusListener(center, slots.get(0).player, slots.get(0), slots.get(0).container, view).videoStatus(14, 0, 0);
		assertEquals(107 + "x" + 60, fixed[0] + "x" + fixed[1]);
		// The playing camera's title uses action_mult_live_shape; the others are white.
		int selected = activity.getResources().getColor(R.color.action_mult_live_shape);
		assertEquals(selected, slots.get(0).titleView.getCurrentTextColor());
		assertEquals(android.graphics.Color.WHITE, slots.get(1).titleView.getCurrentTextColor());

		// A slot without video doesn't switch; every tap closes the panel.
		slots.get(2).itemView.performClick();
		// Tapping a slot without video starts no switch, though it still closes the panel.
		assertFalse(center.isPendingSwitch);
		assertFalse(visible(R.id.floating_right_mutl_live_lay));
		click(R.id.mutl_live_btn);
		// Reopening the panel keeps the same slot objects rather than rebuilding them.
		assertSame(slots.get(0), center.liveItems.get(0));
		SeekBar seek = (SeekBar) ((ViewGroup) center.fullSeekBarLayout.getChildAt(0)).getChildAt(0);
		// Seek bar at 0 and seekTime at -100 are set so the checks below show the switch resetting
		// both to the live edge.
		seek.setProgress(0);
		center.mPlayController.seekTime = -100;
		slots.get(1).itemView.performClick();
		// The new camera plays once the stop has finished, from the live edge.
		assertTrue(center.isPendingSwitch);
		assertEquals(seek.getMax(), seek.getProgress());
		assertEquals(0, center.mPlayController.seekTime);
		waitPlaying("L200");
		assertFalse(center.isPendingSwitch);
		assertEquals(selected, slots.get(1).titleView.getCurrentTextColor());
		assertEquals(android.graphics.Color.WHITE, slots.get(0).titleView.getCurrentTextColor());
	}

	@Test
	public void aFailingCameraFailsOverToTheNextAndWhenAllFailTheErrorShows() {
		center.playAction("A200");
		// Camera 0's live is disabled; camera 1 plays, and the picture clears the failure's notice.
		Wait.until("camera 1 playing", () -> center.mPlayController.isPlaying()
				&& "L200".equals(center.mPlayController.getLiveId()) && notice() == null, 20_000);
		// Index 1 is playing after camera 0 failed.
		assertEquals(1, center.playingIndex);
		// The first authorization request named L302, the camera tried before the failover to
		// L200.
		assertEquals("L302", authorized().get(0));
		CloudServer.clearReceived();
		// The only camera of A300 has ended: once it has been tried, its error shows.
		center.playAction("A300");
		Wait.until("notice", () -> "Cannot play (code 54) Retry".equals(notice()), 20_000);
		// A set, since the one camera may be authorized more than once; nothing other than L301 is
		// asked for.
		assertEquals(Set.of("L301"), Set.copyOf(authorized()));
		assertFalse(center.mPlayController.isPlaying());
	}

	@Test
	public void aTimeShiftDragReplaysWithTheHlsTimeShiftQuery() {
		center.playAction("A100");
		waitPlaying("L100");
		Wait.until("seek bars", () -> center.halfSeekBarLayout.getVisibility() == View.VISIBLE);
		LiveSeekBar bar = (LiveSeekBar) center.halfSeekBarLayout.getChildAt(0);
		assertEquals(View.VISIBLE, bar.getVisibility());
		SeekBar seek = (SeekBar) bar.getChildAt(0);
		TextView time = (TextView) bar.getChildAt(1);
		// getCurtime is in seconds; multiplying by 1000 gives the millisecond Date that the time
		// label formats.
		long now = center.mPlayController.getCurtime();
		SimpleDateFormat clock = new SimpleDateFormat("HH:mm:ss");
		assertEquals(clock.format(new Date(now * 1000)), time.getText().toString());
		CloudServer.clearReceived();
		// 300 steps below the maximum shows a time 300 s earlier, and releasing the thumb sets
		// seekTime to -300.
		seek.setProgress(seek.getMax() - 300);
		assertEquals(clock.format(new Date((now - 300) * 1000)), time.getText().toString());
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals(-300, center.mPlayController.seekTime);
		Wait.until("the time-shift schedule", () -> !CloudServer.received("/gslb").isEmpty(), 20_000);
		waitPlaying("L100");
		List<String> scheduled = CloudServer.received("/gslb");
		assertEquals(1, scheduled.size());
		// The replay schedule asks for stream S100_13 over hls with timeshift=-300.
		assertTrue(scheduled.get(0), scheduled.get(0).contains("stream_id=S100_13&") && scheduled.get(0).contains("scheme=hls&")
				&& scheduled.get(0).contains("&timeshift=-300&"));
	}

	@Test
	public void anUnknownActivityShowsItsError() {
		center.playAction("A999");
		Wait.until("notice", () -> notice() != null, 20_000);
		assertEquals("Cannot play (code 4) Retry", notice());
		// Retry has no camera to play: the notice stays and nothing is asked for.
		((ViewGroup) find(R.id.layout_notice)).getChildAt(1).performClick();
		assertEquals("Cannot play (code 4) Retry", notice());
		// No getPlayUrl request was made at any point for the unknown activity.
		assertEquals(List.of(), authorized());
	}

	private void waitPlaying(String liveId) {
		Wait.until("playing " + liveId, () -> center.mPlayController.isPlaying()
				&& liveId.equals(center.mPlayController.getLiveId()), 20_000);
	}

	private List<String> authorized() {
		// Keeps only the id when the query starts with liveId=; any text before it would stay in
		// the result.
		return CloudServer.received("/rtmp/getPlayUrl").stream().map(q -> q.replaceAll("liveId=(\\w+).*", "$1")).toList();
	}

	private View find(int id) {
		return center.getPlayerView().findViewById(id);
	}

	private boolean visible(int id) {
		return find(id).getVisibility() == View.VISIBLE;
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private String notice() {
		View view = find(R.id.layout_notice);
		// Null when the notice is hidden; otherwise its texts joined with spaces and trimmed, e.g.
		// "Cannot play (code 4) Retry".
		return view.getVisibility() == View.VISIBLE ? texts((ViewGroup) view).trim() : null;
	}

	private void tap() {
		// Down then up at (100, 100) on the floating layer, each stamped with the current uptime.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			find(R.id.layout_floating).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, 100, 0));
		}
	}

	private void click(int id) {
		find(id).performClick();
	}

	/**
	 * Depth-first walk: each TextView adds its text and a space, nested groups add their own
	 * texts, and any other view adds nothing.
	 */
	private static String texts(ViewGroup group) {
		String all = "";
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				all += ((TextView) child).getText() + " ";
			} else if (child instanceof ViewGroup) {
				all += texts((ViewGroup) child);
			}
		}
		return all;
	}
}
