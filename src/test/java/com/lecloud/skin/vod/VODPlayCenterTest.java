/*
 * Drives VODPlayCenter inside a bare Activity against the local cloud server. It covers playback
 * and its progress views, seeking, saving and resuming positions, completion, playing from a
 * downloaded file with the download button, and an unknown video. setUp initialises LeCloud and
 * builds a fresh center for every test; tearDown settles background work before destroying the
 * video and LeCloud. waitPosition polls the main looper until the player plays at or past a
 * second. Wait.advance moves the looper clock, so the progress loop ticks without real waiting.
 */
package com.lecloud.skin.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lecloud.common.cde.LeCloud;
import com.lecloud.common.plugin.DonwloadPlugin;
import com.lecloud.skin.R;

import localcloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import testsupport.Background;
import testsupport.Wait;

/** The saved play positions last for the whole JVM, so each test that plays on plays its own video. */
@RunWith(RobolectricTestRunner.class)
public class VODPlayCenterTest {
	@Rule
	public final Background background = new Background();
	private VODPlayCenter center;

	@Before
	public void setUp() {
		CloudServer.startForThisJvm();
		// LeCloud gets the application context before any center is built.
		LeCloud.init(Robolectric.buildActivity(Activity.class).get().getApplicationContext());
		center = newCenter();
	}

	@After
	public void tearDown() {
		// Background work is settled before the video is destroyed; the rule settles once more
		// after tearDown.
		background.settle();
		center.destroyVideo();
		LeCloud.destory();
	}

	@Test
	public void playsAVideoWithTheServerTitleAndMovesTheProgress() {
		List<String> reported = new ArrayList<>();
		// Each progress report is kept as "current/total" so the last one can be compared with the
		// screen.
		center.setProgressCallbock((current, total) -> reported.add(current + "/" + total));
		play("vu_demo");
		assertEquals("Demo video", text(R.id.full_title));
		// Three seconds of looper time must move playback on by at least two seconds.
		Wait.advance(3000);
		int position = center.getCurrentPosition();
		assertTrue(position >= 2);
		for (int bar : new int[] { R.id.full_play_seekbar, R.id.pip_seekbar }) {
			// Both bars take the 60 s length as their maximum and the position in seconds as their
			// progress.
			assertEquals(60, seekBar(bar).getMax());
			assertEquals(position, seekBar(bar).getProgress());
		}
		assertEquals("01:00", text(R.id.full_play_alltime));
		// Under a minute the time shows as "00:" followed by two-digit seconds, for example 5
		// gives "00:05".
		assertEquals(String.format("00:%02d", position), text(R.id.full_play_time));
		assertEquals(position + "/60", reported.get(reported.size() - 1));
	}

	@Test
	public void forwardRewindAndDragSeek() {
		// A video of its own keeps the positions saved by other tests from moving its start.
		center.playVideo("uu_other", "vu_other", "key_other", "", "");
		waitPosition(0);
		int start = center.getCurrentPosition();
		click(R.id.full_play_skip_end);
		// Skip to end must move playback on by at least 15 s.
		waitPosition(start + 15);
		int forwarded = center.getCurrentPosition();
		click(R.id.full_play_skip_begin);
		// Skip to begin must go back, but by no more than 15 s from the forwarded position.
		Wait.until("rewound", () -> center.mPlayController.isPlaying() && center.getCurrentPosition() < forwarded);
		assertTrue(center.getCurrentPosition() >= forwarded - 15);
		SeekBar bar = seekBar(R.id.full_play_seekbar);
		// The listener is driven by hand to act as a drag: while tracking, progress 10 only
		// updates the time text, and the seek happens when tracking stops.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		drag.onProgressChanged(bar, 10, true);
		assertEquals("00:10", text(R.id.full_play_time));
		drag.onStopTrackingTouch(bar);
		waitPosition(10);
	}

	@Test
	public void pauseSavesThePositionAndTheNextPlayResumesFromIt() {
		center.playVideo("uu_demo", "vu_paid", "key_demo", "1234", "payer_demo");
		waitPosition(0);
		Wait.advance(10_000);
		click(R.id.iv_pip_pause);
		int paused = center.getCurrentPosition();
		// Ten seconds of looper time must have moved playback to at least 9 s before the pause.
		assertTrue(paused >= 9);
		// The progress loop stops while paused.
		int shown = seekBar(R.id.pip_seekbar).getProgress();
		Wait.advance(3000);
		assertEquals(shown, seekBar(R.id.pip_seekbar).getProgress());
		center.destroyVideo();

		// A new center playing the same video must start at or after the paused position, which
		// stays saved after destroyVideo.
		center = newCenter();
		center.playVideo("uu_demo", "vu_paid", "key_demo", "1234", "payer_demo");
		waitPosition(paused);
		// The next video, played without resume, starts at its own first definition.
		center.playVideo("uu_demo", "vu_demo", "key_demo", "", "", false);
		// A total of 60 s shows the other video has loaded.
		Wait.until("the next video", () -> center.getTotalDuration() == 60, 20_000);
		assertEquals("13", center.mPlayController.getDefinition());
	}

	@Test
	public void completionResetsTheBarAndTheTime() {
		// Six seconds of looper time run the short video to its end, after which the state becomes
		// 6.
		play("vu_short");
		Wait.advance(6000);
		Wait.until("stopped", () -> center.getCurrentPlayState() == 6);
		// On completion both bars and the time go back to zero and the play button shows again.
		assertEquals(0, seekBar(R.id.full_play_seekbar).getProgress());
		assertEquals(0, seekBar(R.id.pip_seekbar).getProgress());
		assertEquals("00:00", text(R.id.full_play_time));
		assertTrue(find(R.id.iv_pip_play).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aDownloadedVideoPlaysFromItsFileAndTheButtonAsksForADownload() throws Exception {
		File file = File.createTempFile("video", ".media");
		// The file holds key=value lines; the duration of 7 read from it must become the total
		// duration.
		Files.writeString(file.toPath(), "duration=7\nwidth=640\nheight=360\n");
		List<String> asked = new ArrayList<>();
		center.bindDownload(new DonwloadPlugin() {
			public boolean isDownloadCompleted(String vu) {
				return vu.equals("vu_short");
			}

			public String getDownloadFilePath(String vu) {
				return file.getPath();
			}

			public void setUserKey(String uu, String userKey) {
			}

			public void downloadVideo(String name, String uu, String vu) {
				asked.add(name + " " + uu + " " + vu);
			}
		});
		// The record of received requests is cleared here so that only requests from this play are
		// checked.
		CloudServer.clearReceived();
		center.playVideo("uu_demo", "vu_short", "key_demo", "", "Saved title");
		Wait.advance(100);
		waitPosition(0);
		assertEquals(7, center.getTotalDuration());
		// Playing from the file must send no request to /gpc.php.
		assertTrue(CloudServer.received("/gpc.php").isEmpty());
		center.destroyVideo();

		center = newCenter();
		// This plugin reports nothing downloaded, so the video plays from the server.
		center.bindDownload(new DonwloadPlugin() {
			public boolean isDownloadCompleted(String vu) {
				return false;
			}

			public String getDownloadFilePath(String vu) {
				return null;
			}

			public void setUserKey(String uu, String userKey) {
				asked.add(uu + " " + userKey);
			}

			public void downloadVideo(String name, String uu, String vu) {
				asked.add(name + " " + uu + " " + vu);
			}
		});
		center.playVideo("uu_demo", "vu_demo", "key_demo", "", "My title");
		waitPosition(0);
		// The download button is read after the switch to full screen and the 500 ms advance.
		click(R.id.iv_pip_full_seletor);
		Wait.advance(500);
		assertTrue(find(R.id.floating_download_btn).getVisibility() == View.VISIBLE);
		click(R.id.floating_download_btn);
		// The first plugin ignored setUserKey, so only this center's calls appear. setUserKey
		// comes first with uu and the key, then downloadVideo, named by playVideo's fifth
		// argument.
		assertEquals(List.of("uu_demo key_demo", "My title uu_demo vu_demo"), asked);
		// One click disables the button.
		assertFalse(find(R.id.floating_download_btn).isEnabled());
	}

	@Test
	public void anUnknownVideoShowsANoticeAndDoesNotPlay() {
		center.playVideo("uu_demo", "vu_missing", "key_demo", "", "");
		View notice = find(R.id.layout_notice);
		// The notice can take up to 20 s to appear.
		Wait.until("a notice", () -> notice.getVisibility() == View.VISIBLE, 20_000);
		assertFalse(center.mPlayController.isPlaying());
	}

	private VODPlayCenter newCenter() {
		// Each center gets its own set-up activity whose content view is the player view, so find
		// and clicks reach its views.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VODPlayCenter created = new VODPlayCenter(activity, true);
		activity.setContentView(created.getPlayerView());
		return created;
	}

	private void play(String vu) {
		center.playVideo("uu_demo", vu, "key_demo", "", "");
		waitPosition(0);
	}

	private void waitPosition(int atLeast) {
		// Both conditions must hold at once: a player that is not playing never counts, whatever
		// its position.
		Wait.until("playing from " + atLeast,
				() -> center.mPlayController.isPlaying() && center.getCurrentPosition() >= atLeast, 20_000);
	}

	private View find(int id) {
		return center.getPlayerView().findViewById(id);
	}

	private SeekBar seekBar(int id) {
		return (SeekBar) find(id);
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private void click(int id) {
		find(id).performClick();
	}
}
