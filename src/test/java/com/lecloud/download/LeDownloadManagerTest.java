/*
 * Drives the download stack end to end against the local CloudServer: DownloadCenter resolves a
 * video through the gpc request, and LeDownloadManager runs the transfer, stores a database row
 * and reports to observers. Each test starts from fresh DownloadCenter and LeDownloadManager
 * singletons, which setUp clears by reflection. A shared recorder turns every observer callback
 * into a "kind vu [detail]" string in events, so tests assert on order and counts. newManager()
 * drops the manager singleton again mid-test, so a later instance has to rebuild its rows from
 * what the earlier one persisted.
 */
package com.lecloud.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.lecloud.common.cde.LeCloud;
import com.lecloud.common.gpc.GpcHelper;
import com.lecloud.download.control.DownloadCenter;
import com.lecloud.download.control.LeDownloadManager;
import com.lecloud.download.exception.HttpException;
import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;
import com.lecloud.skin.R;
import com.lecloud.skin.vod.VODPlayCenter;
import com.thirdparty.toolkit.http.DownloadState;

import localcloud.CloudServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.Background;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class LeDownloadManagerTest {
    @Rule
    public final Background background = new Background();
    /**
     * Base URL of the media answers; expected download URLs are built from it, e.g. MEDIA +
     * "vu_demo/19?tss=ios".
     */
    private static final String MEDIA = "http://vod.cdn.example/media/vod/";
    /**
     * Body the server sends for vu_demo at its best level; its length is also the final progress
     * value the first test expects.
     */
    private static final String DEMO_SUPER = "duration=60\nwidth=1280\nheight=720\n";
    /**
     * Filled from whatever thread delivers callbacks; tests read it through Wait.until or after
     * settling.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each entry starts with the event kind and the vu, so tests can filter by vu and count exact
     * strings with Collections.frequency.
     */
    private final LeDownloadObserver recorder = new LeDownloadObserver() {
        public void onDownloadStart(LeDownloadInfo info) {
            events.add("start " + info.getVu());
        }

        public void onDownloadProgress(LeDownloadInfo info) {
            events.add("progress " + info.getVu() + " " + info.getProgress());
        }

        public void onDownloadSuccess(LeDownloadInfo info) {
            events.add("success " + info.getVu());
        }

        public void onDownloadFailed(LeDownloadInfo info, HttpException error) {
            events.add("failed " + info.getVu() + " " + error.getExceptionCode());
        }

        public void onDownloadStop(LeDownloadInfo info) {
            events.add("stop " + info.getVu());
        }

        public void onDownloadCancel(LeDownloadInfo info) {
            events.add("cancel " + info.getVu());
        }
    };
    private Application app;
    private DownloadCenter center;
    private LeDownloadManager manager;

    @Before
    public void setUp() throws Exception {
        // Server start and clearing of received requests come first, so request counts such as the
        // gpc total in a later test cover only this test.
        CloudServer.startForThisJvm();
        CloudServer.clearReceived();
        GpcHelper.resetRetryCount();
        app = RuntimeEnvironment.getApplication();
        // Clearing the center's static instance makes getInstances build a new center for this
        // test's application rather than reuse one from a previous test.
        Field field = DownloadCenter.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, null);
        center = DownloadCenter.getInstances(app);
        manager = newManager();
        manager.registerDownloadObserver(recorder);
        // Registering the same observer twice is deliberate: the first test checks that success
        // still arrives once.
        manager.registerDownloadObserver(recorder);
    }

    @Test
    public void twoDownloadsThroughTheCenterSucceedAndSurviveANewManager() throws Exception {
        // Two users with their own keys, so each downloadVideo call is signed for its own user.
        center.setUserKey("uu_demo", "key_demo");
        center.setUserKey("uu_other", "key_other");
        center.downloadVideo("First", "uu_demo", "vu_demo");
        // An empty name leaves the title to the server's answer, checked at the end as "Other
        // user's video".
        center.downloadVideo("", "uu_other", "vu_other");
        Wait.until("both downloaded", () -> center.isDownloadCompleted("vu_demo") && center.isDownloadCompleted("vu_other"));

        File demo = new File(center.getDownloadFilePath("vu_demo"));
        // The finished file sits under filesDir/download as vu + ".mp4", and its ".tmp" working
        // copy is gone.
        assertEquals(new File(app.getFilesDir(), "download/vu_demo.mp4"), demo);
        assertFalse(new File(demo.getPath() + ".tmp").exists());
        // The best level each answer offers: super for vu_demo, yuanhua for vu_other.
        assertEquals(DEMO_SUPER, Files.readString(demo.toPath()));
        assertEquals("duration=20\nwidth=1280\nheight=720\n", Files.readString(new File(center.getDownloadFilePath("vu_other")).toPath()));
        List<String> demoEvents = events.stream().filter(e -> e.contains("vu_demo")).toList();
        assertEquals("start vu_demo", demoEvents.get(0));
        // Progress is reported in bytes: the final progress event equals DEMO_SUPER's length.
        assertTrue(demoEvents.contains("progress vu_demo " + DEMO_SUPER.length()));
        // Registered twice, told once.
        assertEquals("success vu_demo", demoEvents.get(demoEvents.size() - 1));
        assertEquals(1, Collections.frequency(events, "success vu_demo"));

        // A new manager has only the database to go on, so every field checked below has to have
        // been persisted.
        LeDownloadManager fresh = newManager();
        assertEquals(2, fresh.getDownloadInfoList().size());
        for (LeDownloadInfo row : fresh.getDownloadInfoList()) {
            // Each persisted row carries download state 3 together with DownloadState.SUCCESS, and
            // progress, file length and size on disk all agree.
            assertEquals(3, row.getDownloadState());
            assertEquals(DownloadState.SUCCESS, row.getState());
            assertEquals(new File(row.getFileSavePath()).length(), row.getProgress());
            assertEquals(row.getProgress(), row.getFileLength());
        }
        assertEquals("First", fresh.findDownloadInfo("vu_demo").getFileName());
        assertEquals(MEDIA + "vu_demo/19?tss=ios", fresh.findDownloadInfo("vu_demo").getDownloadUrl());
        assertEquals("Other user's video", fresh.findDownloadInfo("vu_other").getFileName());
    }

    @Test
    public void stopThenResumeContinuesTheFile() throws Exception {
        // 64 KB of bytes with the pattern i mod 256, so a misplaced or repeated range shows up in
        // the final byte comparison.
        byte[] body = new byte[64 * 1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        // Synchronized because the server handler adds to it on its own thread; index 0 is the
        // first request, index 1 the resumed one.
        List<String> ranges = Collections.synchronizedList(new ArrayList<>());
        // The first answer stalls after 16 KB; a ranged one sends the rest at once.
        CloudServer.route("/slow/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Stripping non-digits turns "bytes=16384-" into 16384; without a Range header the
            // body is sent from 0 with status 200.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            OutputStream out = exchange.getResponseBody();
            // An unranged answer writes 16 KB, then sleeps 10 s before the rest, which leaves the
            // stop time to hit mid-transfer; a ranged answer writes everything at once.
            int pause = range == null ? 16 * 1024 : body.length;
            out.write(body, from, pause - from);
            out.flush();
            try {
                Thread.sleep(range == null ? 10_000 : 0);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            out.write(body, pause, body.length - pause);
            out.close();
        });
        File tmp = new File(app.getFilesDir(), "download/slow.bin.tmp");
        // The save path ends in ".tmp"; once complete, the file's path drops that suffix, as the
        // check on getFileSavePath shows.
        LeDownloadInfo info = manager.addDownload("uu_demo", "vu_slow", "http://vod.cdn.example/slow/1", "Slow", tmp.getPath(), true, false);
        Wait.until("some bytes", () -> info.getProgress() > 0);

        manager.stopDownload(info);
        // The test waits for two stop events; the short sleep after it gives the stopped transfer
        // time before the partial length is measured.
        Wait.until("stopped", () -> Collections.frequency(events, "stop vu_slow") == 2);
        Thread.sleep(200);
        long partial = tmp.length();
        assertTrue(partial > 0 && partial < body.length);
        LeDownloadInfo row = manager.findDownloadInfo("vu_slow");
        // A stopped row has download state 2 and DownloadState.CANCELLED.
        assertEquals(2, row.getDownloadState());
        assertEquals(DownloadState.CANCELLED, row.getState());

        manager.resumeDownload(info);
        Wait.until("resumed to the end", () -> center.isDownloadCompleted("vu_slow"));
        // The resume must ask for exactly the bytes after what is on disk, e.g. "bytes=16384-"
        // when 16384 bytes were kept.
        assertEquals("bytes=" + partial + "-", ranges.get(1));
        assertEquals(new File(app.getFilesDir(), "download/slow.bin").getPath(), info.getFileSavePath());
        assertArrayEquals(body, Files.readAllBytes(new File(info.getFileSavePath()).toPath()));
    }

    @Test
    public void cancelWithDeleteRemovesRowAndFile() {
        center.setUserKey("uu_demo", "key_demo");
        center.downloadVideo("", "uu_demo", "vu_demo");
        Wait.until("downloaded", () -> center.isDownloadCompleted("vu_demo"));
        // A manager that reads the row from the database has no download of it to cancel.
        manager = newManager();
        manager.registerDownloadObserver(recorder);
        LeDownloadInfo info = manager.findDownloadInfo("vu_demo");
        File file = new File(info.getFileSavePath());
        assertTrue(file.exists());

        events.clear();
        manager.cancelDownload(info, true);
        // Running due work with no time advanced lets the cancel's deletion and callback finish
        // before the checks.
        Wait.advance(0);
        assertFalse(file.exists());
        assertNull(manager.findDownloadInfo("vu_demo"));
        // events was cleared just before, so the cancel is the only callback and it arrives once.
        assertEquals(List.of("cancel vu_demo"), events);
        assertEquals(0, newManager().getDownloadInfoList().size());
    }

    @Test
    public void aFailingAddressFailsIsResumedByRetryThenRestartsAfterThreeTries() {
        center.setUserKey("uu_demo", "key_demo");
        // Four failures cover the first attempt and three retries; the fourth retry is the first
        // request that can succeed.
        CloudServer.failNext("/media/vod/vu_demo/", 4);
        File tmp = new File(app.getFilesDir(), "download/retry.mp4.tmp");
        LeDownloadInfo info = manager.addDownload("uu_demo", "vu_demo", MEDIA + "vu_demo/13", "Retry", tmp.getPath(), true, false);
        Wait.until("failed", () -> events.contains("failed vu_demo 503"));
        // A failed row has download state 4.
        assertEquals(4, manager.findDownloadInfo("vu_demo").getDownloadState());

        for (int tries = 1; tries <= 3; tries++) {
            manager.retryDownload(info);
            // A copy of tries in an effectively final local, since the lambda cannot capture the
            // changing loop variable; after retry n the count of failures is n + 1.
            int failures = tries + 1;
            Wait.until("failed again", () -> Collections.frequency(events, "failed vu_demo 503") == failures);
            assertEquals(tries, manager.findDownloadInfo("vu_demo").getRetryCount());
        }
        // After three failed retries the next retry does not try the same address again: a cancel
        // event appears and the download starts over through the center, which gives the server's
        // title "Demo video", the best-level URL and a retry count of 0 on a single row.
        manager.retryDownload(info);
        Wait.until("downloaded anew", () -> center.isDownloadCompleted("vu_demo"));
        assertTrue(events.contains("cancel vu_demo"));
        List<LeDownloadInfo> rows = manager.getDownloadInfoList();
        assertEquals(1, rows.size());
        assertEquals(0, rows.get(0).getRetryCount());
        assertEquals("Demo video", rows.get(0).getFileName());
        assertEquals(MEDIA + "vu_demo/19?tss=ios", rows.get(0).getDownloadUrl());
    }

    @Test
    public void anExistingFileIsRegisteredAndTheCenterAddsNoListedOrUndownloadableVideo() throws Exception {
        File file = new File(app.getFilesDir(), "mine.mp4");
        Files.writeString(file.toPath(), DEMO_SUPER);
        // Registering a file already on disk goes straight to success with no start or progress
        // events.
        manager.exsitDownloadFileUpdateDB("uu_demo", "vu_demo", MEDIA + "vu_demo/19", file.getPath(), "Mine", file.length());
        assertEquals(List.of("success vu_demo"), events);

        // The center looks the video up through a manager rebuilt from the database.
        newManager();
        assertTrue(center.isDownloadCompleted("vu_demo"));
        assertEquals(file.getPath(), center.getDownloadFilePath("vu_demo"));
        assertEquals(DownloadState.SUCCESS, manager().findDownloadInfo("vu_demo").getState());

        // Listed already: no request. Not downloadable, or signed with a wrong key: nothing added.
        center.setUserKey("uu_demo", "key_demo");
        center.downloadVideo("", "uu_demo", "vu_demo");
        center.downloadVideo("", "uu_demo", "vu_short");
        center.setUserKey("uu_other", "wrong");
        center.downloadVideo("", "uu_other", "vu_other");
        background.settle();
        // Two gpc requests: vu_short and vu_other are asked for, while vu_demo is already listed
        // and sends none; neither answer adds a row.
        assertEquals(2, CloudServer.received("/gpc.php").size());
        assertEquals(1, manager().getDownloadInfoList().size());
    }

    @Test
    public void aBoundVodCenterStartsADownloadAndPlaysTheFinishedFileWithoutGpc() {
        // LeCloud must be initialised before a VODPlayCenter plays and torn down with destory at
        // the end.
        LeCloud.init(app);
        VODPlayCenter vod = newVod();
        vod.playVideo("uu_demo", "vu_demo", "key_demo", "", "My title");
        // A duration of 60 matches the super-level answer and shows the video is playing.
        Wait.until("playing", () -> vod.getTotalDuration() == 60, 20_000);
        vod.getPlayerView().findViewById(R.id.iv_pip_full_seletor).performClick();
        // The half-second advance lets the full-screen switch finish before the download button's
        // visibility is read.
        Wait.advance(500);
        View button = vod.getPlayerView().findViewById(R.id.floating_download_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Clicking the button goes through the DownloadCenter bound in newVod, and the title given
        // to playVideo becomes the row's file name.
        Wait.until("downloaded", () -> center.isDownloadCompleted("vu_demo"));
        assertEquals("My title", manager.findDownloadInfo("vu_demo").getFileName());
        vod.destroyVideo();

        // Cleared so that the check below sees only requests made by the second player.
        CloudServer.clearReceived();
        VODPlayCenter local = newVod();
        local.playVideo("uu_demo", "vu_demo", "key_demo", "", "My title");
        Wait.advance(100);
        Wait.until("playing the file", () -> local.getTotalDuration() == 60, 20_000);
        // With the file completed, playing the same vu reads it locally and makes no gpc request.
        assertTrue(CloudServer.received("/gpc.php").isEmpty());
        local.destroyVideo();
        LeCloud.destory();
    }

    /**
     * Each player gets its own built activity, shows its view there and is bound to this test's
     * center, so its download button reaches the same manager.
     */
    private VODPlayCenter newVod() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VODPlayCenter vod = new VODPlayCenter(activity, true);
        activity.setContentView(vod.getPlayerView());
        vod.bindDownload(center);
        return vod;
    }

    /**
     * Returns whatever singleton is current, unlike newManager, which forces a rebuild first.
     */
    private LeDownloadManager manager() {
        return LeDownloadManager.getInstance(app);
    }

    /** Drops the singleton, so the next one reads the same database afresh. */
    private LeDownloadManager newManager() {
        try {
            Field field = LeDownloadManager.class.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return manager();
    }
}
