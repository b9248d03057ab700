/*
 * Exercises LivePlayCenter, the single-stream live player, in a Robolectric activity against the
 * local CloudServer. playVideo authorizes a live id and plays it, and the tests follow visible
 * state: loading layer, title, definition label and popup, play and pause buttons, notices and
 * requested orientation. Touches go to layout_floating: taps toggle the controls, and vertical
 * drags in full screen change volume on the right half and brightness on the left. Connectivity
 * broadcasts and server failures show how errors stop playback and how their return or Retry
 * restarts it.
 */
package com.lecloud.skin.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lecloud.common.cde.LeCloud;
import com.lecloud.skin.R;
import com.lecloud.skin.util.ScreenUtil;
import com.lecloud.skin.widget.StreamPopWindow;
import com.lecloud.skin.widget.VolumePopWindow;

import localcloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.Background;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class LivePlayCenterTest {
	@Rule
	public final Background background = new Background();
	private Activity activity;
	private LivePlayCenter center;

	@Before
	public void setUp() {
		CloudServer.startForThisJvm();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LeCloud.init(activity.getApplicationContext());
		center = new LivePlayCenter(activity);
		activity.setContentView(center.getPlayerView());
	}

	@After
	public void tearDown() {
		background.settle();
		center.destroyVideo();
		LeCloud.destory();
	}

	@Test
	public void playsALiveIdWithLoadingTitleDefinitionAndPauseButton() {
		// An array, so the callback lambda can write the result; it records whether loading was
		// visible when state 1 was reported.
		boolean[] loadingAtAuth = new boolean[1];
		center.setPlayerStateCallback((state, extra) -> {
			if (state == 1) {
				loadingAtAuth[0] = visible(R.id.loadingLayout);
			}
		});
		center.playVideo("L100", "");
		waitPlaying();
		assertTrue(loadingAtAuth[0]);
		assertFalse(visible(R.id.loadingLayout));
		assertEquals("Demo live", text(R.id.full_title));
		assertEquals("标清", text(R.id.full_hd));
		assertTrue(visible(R.id.iv_pip_pause));
		assertFalse(visible(R.id.iv_pip_play));
		// The black cover over the player goes once the picture size is known.
		ViewGroup player = (ViewGroup) find(R.id.layout_player_view);
		// Two children while the cover is up, one after 800 ms once the picture size is known.
		assertEquals(2, player.getChildCount());
		Wait.advance(800);
		assertEquals(1, player.getChildCount());
		// The controls' refresh keeps the server title; a later request's own title replaces it.
		tap();
		tap();
		assertEquals("Demo live", text(R.id.full_title));
		center.playVideo("L100", "Title");
		tap();
		tap();
		assertEquals("Title", text(R.id.full_title));
	}

	@Test
	public void definitionPopupListsTheDefinitionsAndSwitchingPlaysTheOther() {
		center.playVideo("L100", "Title");
		waitPlaying();
		click(R.id.full_hd);
		StreamPopWindow popup = StreamPopWindow.getInstance(activity);
		assertTrue(popup.isShowing());
		ViewGroup items = (ViewGroup) popup.getContentView();
		String listed = "";
		for (int i = 0; i < items.getChildCount(); i++) {
			TextView item = (TextView) items.getChildAt(i);
			// Each item prints as tag=text, with * after the selected one.
			listed += item.getTag() + "=" + item.getText() + (item.isSelected() ? "*" : "") + " ";
		}
		assertEquals("13=标清* 16=高清 19=超清 ", listed);
		// The second item is 16; choosing it closes the popup and shows loading until the new
		// definition plays.
		items.getChildAt(1).performClick();
		assertFalse(popup.isShowing());
		assertTrue(visible(R.id.loadingLayout));
		Wait.advance(800);
		waitPlaying();
		assertEquals("16", center.mPlayController.getDefinition());
		assertEquals("高清", text(R.id.full_hd));
	}

	@Test
	public void pauseResumeAndStop() {
		center.playVideo("L200", "Title");
		waitPlaying();
		click(R.id.iv_pip_pause);
		// Settled so the stop from the pause has finished before the sound and state checks.
		background.settle();
		center.setSoundOff(true);
		// getCurrentPlayState reads 3 after the pause, 2 after pressing play again and 6 after
		// stopVideo.
		assertEquals(3, center.getCurrentPlayState());
		assertFalse(center.mPlayController.isPlaying());
		assertTrue(visible(R.id.iv_pip_play));
		// The stop that a live pause makes finishes without a notice.
		assertEquals(null, notice());
		click(R.id.iv_pip_play);
		assertEquals(2, center.getCurrentPlayState());
		waitPlaying();
		assertTrue(visible(R.id.iv_pip_pause));
		center.stopVideo();
		assertEquals(6, center.getCurrentPlayState());
		Wait.until("the player to be released", () -> !center.mPlayController.isPlaying());
		assertTrue(visible(R.id.iv_pip_play));
	}

	@Test
	public void screenButtonsSwitchFullAndHalfScreen() {
		List<Integer> clicks = new ArrayList<>();
		// Records the codes the center reports for screen-size clicks: 0 for full screen, then 1
		// for half.
		center.setOnClickCallback(clicks::add);
		click(R.id.iv_pip_full_seletor);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// The half-second advance lets the layout change settle before visibility is read.
		Wait.advance(500);
		assertTrue(visible(R.id.floating_top));
		assertTrue(bottomShown(R.id.iv_full_play));
		assertFalse(bottomShown(R.id.iv_pip_play));
		click(R.id.iv_full_half_selected);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		Wait.advance(500);
		assertFalse(visible(R.id.floating_top));
		assertFalse(bottomShown(R.id.iv_full_play));
		assertTrue(bottomShown(R.id.iv_pip_play));
		assertEquals(List.of(0, 1), clicks);
	}

	@Test
	public void aTapTogglesTheControlsAndTheyHideAfterEightSeconds() {
		tap();
		assertFalse(visible(R.id.floating_bottom));
		tap();
		assertTrue(visible(R.id.floating_bottom));
		// The controls hide 8 s after being shown: still visible at 7.9 s, gone by 8.1 s.
		Wait.advance(7900);
		assertTrue(visible(R.id.floating_bottom));
		Wait.advance(200);
		assertFalse(visible(R.id.floating_bottom));
	}

	@Test
	public void volumePopupAndSwipeSetTheVolume() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		click(R.id.full_sound_icon);
		VolumePopWindow popup = VolumePopWindow.getInstance(activity);
		assertTrue(popup.isShowing());
		SeekBar bar = (SeekBar) popup.getContentView();
		// Progress is a percentage of the stream's maximum: 60 gives 60 * max / 100, and the
		// icon's drawable level is set to 60 too.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60, true);
		assertEquals(60 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(60, ((ImageView) find(R.id.full_sound_icon)).getDrawable().getLevel());

		// Swipes are off in portrait; a third of the screen up on the right half adds 33%.
		int third = ScreenUtil.getScreenHeight(activity) / 3;
		int right = ScreenUtil.getScreenWidth(activity) - 10;
		swipe(right, third);
		assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), 60 * max / 100);
		click(R.id.iv_pip_full_seletor);
		int start = center.getVolume();
		swipe(right, third);
		assertEquals((start + third * 100 / ScreenUtil.getScreenHeight(activity)) * max / 100,
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Past the top the volume stops at 100%.
		swipe(right, ScreenUtil.getScreenHeight(activity));
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void aSwipeOnTheLeftHalfSetsTheWindowBrightness() {
		// 51 of 255 is 20%.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
		click(R.id.iv_pip_full_seletor);
		int height = ScreenUtil.getScreenHeight(activity);
		touch(MotionEvent.ACTION_DOWN, 10, height - 1);
		touch(MotionEvent.ACTION_MOVE, 10, height - 1 - height / 2);
		// 51 of 255 is 20%, and half the screen up adds 50%.
		assertEquals(70 * 255 / 100 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001);
		assertTrue(texts((ViewGroup) center.getPlayerView()).contains("Brightness 70%"));
		touch(MotionEvent.ACTION_UP, 10, height - 1 - height / 2);
		// Lifting the finger removes the brightness label.
		assertFalse(texts((ViewGroup) center.getPlayerView()).contains("Brightness"));
	}

	@Test
	public void losingTheNetworkStopsWithNotice1024AndItsReturnPlaysAgain() {
		center.playVideo("L200", "Title");
		waitPlaying();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// A broadcast while connected does not start over.
		broadcastConnectivity();
		assertEquals(2, center.getCurrentPlayState());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		broadcastConnectivity();
		// The notice stays when the stop has finished.
		background.settle();
		assertEquals("Cannot play (code 1024) Retry", notice());
		assertEquals(6, center.getCurrentPlayState());
		assertFalse(center.mPlayController.isPlaying());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		broadcastConnectivity();
		// The network's return clears the notice at once and playback restarts.
		assertEquals(null, notice());
		waitPlaying();
	}

	@Test
	public void aFailedAuthShowsItsNoticeAndRetryPlaysAgain() {
		// Enough failures that every authorization attempt fails, so the code 51 notice appears.
		CloudServer.failNext("/rtmp/getPlayUrl", 100);
		center.playVideo("L200", "Title");
		Wait.until("a notice", () -> notice() != null, 20_000);
		assertEquals("Cannot play (code 51) Retry", notice());
		// Zero failures before the retry, so the next getPlayUrl gets through, as waitPlaying then
		// requires.
		CloudServer.failNext("/rtmp/getPlayUrl", 0);
		((ViewGroup) find(R.id.layout_notice)).getChildAt(1).performClick();
		assertEquals(null, notice());
		waitPlaying();
	}

	private void broadcastConnectivity() {
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the broadcast to the center before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void waitPlaying() {
		Wait.until("playing", () -> center.mPlayController.isPlaying(), 20_000);
	}

	private View find(int id) {
		return center.getPlayerView().findViewById(id);
	}

	private boolean visible(int id) {
		return find(id).getVisibility() == View.VISIBLE;
	}

	private boolean bottomShown(int id) {
		// The play buttons are checked by their parent's visibility, since the full-screen and
		// half-screen bars are shown and hidden as a whole.
		return ((View) find(id).getParent()).getVisibility() == View.VISIBLE;
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private void click(int id) {
		find(id).performClick();
	}

	private String notice() {
		View view = find(R.id.layout_notice);
		return view.getVisibility() == View.VISIBLE ? texts((ViewGroup) view).trim() : null;
	}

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

	private void tap() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_UP, 100, 100);
	}

	private void swipe(int x, int distance) {
		// Swipes start on the bottom row and move straight up by distance, so a swipe of the full
		// height ends at y = -1.
		int y = ScreenUtil.getScreenHeight(activity) - 1;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x, y - distance);
		touch(MotionEvent.ACTION_UP, x, y - distance);
	}

	/**
	 * Down and event time are the same uptime, so every event looks like a fresh gesture to the
	 * view.
	 */
	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		find(R.id.layout_floating).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
