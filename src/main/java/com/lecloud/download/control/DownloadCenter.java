/*
 * Lets a VODPlayCenter download the video it plays. downloadVideo skips a vu that
 * LeDownloadManager already lists. Otherwise it sends a GPC request signed with the key setUserKey
 * stored for the user, picks the best available level's address from the answer, and passes that
 * address to LeDownloadManager.addDownload. isDownloadCompleted and getDownloadFilePath read back
 * from the same manager by vu. The key map is this class's only state of its own, and a user with
 * no stored key sends null as the key.
 */
package com.lecloud.download.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.levolley.VolleyError;
import com.google.gson.Gson;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.entity.Video;
import com.lecloud.common.gpc.GpcHelper;
import com.lecloud.common.plugin.DonwloadPlugin;
import com.lecloud.download.info.LeDownloadInfo;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * App-facing entry of the download manager and the download plugin a VODPlayCenter binds: a video
 * is fetched by its uu/vu through a GPC request signed with the key set here for its user, and
 * stored under the app's files directory.
 */
public class DownloadCenter implements DonwloadPlugin {
    private static final String TAG = "DownloadCenter";
    /** The best level present in the GPC answer is downloaded. */
    private static final String[] LEVELS = {"yuanhua", "super", "high", "low"};
    /**
     * The one instance getInstances hands out, made on its first call.
     */
    private static DownloadCenter sInstance;
    private final Context mContext;
    /**
     * Maps uu to user key. setUserKey fills it and every downloadVideo reads it; a later key for
     * the same uu replaces the earlier one.
     */
    private final Map<String, String> mUserKeys = new HashMap<String, String>();

    private DownloadCenter(Context context) {
        // Keeps the application context, so the singleton never holds on to an Activity that was
        // passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot both create the instance. Only the first caller's context
     * is used; later contexts are ignored.
     */
    public static synchronized DownloadCenter getInstances(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadCenter(context);
        }
        return sInstance;
    }

    /** The key that signs the GPC requests for the user uu, as VODPlayCenter.playVideo takes it. */
    @Override
    public void setUserKey(String uu, String userKey) {
        mUserKeys.put(uu, userKey);
    }

    /** Whether LeDownloadManager shows a toast when a download starts, ends or fails: always. */
    public boolean isShosMsg() {
        return true;
    }

    @Override
    public boolean isDownloadCompleted(String vu) {
        return LeDownloadManager.getInstance(mContext).isDownloadCompleted(vu);
    }

    @Override
    public String getDownloadFilePath(String vu) {
        LeDownloadInfo info = LeDownloadManager.getInstance(mContext).findDownloadInfo(vu);
        // Null when the manager has no entry for vu.
        return info == null ? null : info.getFileSavePath();
    }

    /**
     * Adds the video to the download list unless it is there already. An empty name takes the
     * video's name from the GPC answer. Nothing is added when the answer is an error or says the
     * video may not be downloaded.
     */
    @Override
    public void downloadVideo(final String name, final String uu, final String vu) {
        // Checked before the request, so a vu that is already listed costs no GPC round trip.
        if (LeDownloadManager.getInstance(mContext).isExsitDownloadTask(vu)) {
            Logger.w(TAG, "already in the download list: " + vu);
            return;
        }
        // mUserKeys.get gives null for a user that setUserKey was never called with.
        GpcHelper.gpcRequest(mContext, mUserKeys.get(uu), uu, vu, "", "", "&playid=0", new BaseCallback<ResultJson<JSONObject>>() {
            @Override
            public void onSuccess(ResultJson<JSONObject> result) {
                JSONObject answer = result == null ? null : result.getData();
                // Any code other than 0 counts as an error answer, and so does a missing code,
                // which reads as -1.
                JSONObject data = answer == null || answer.optInt("code", -1) != 0 ? null : answer.optJSONObject("data");
                JSONObject videoInfo = data == null ? null : data.optJSONObject("video_info");
                // isdownload must be exactly 1; a missing flag reads as 0 and blocks the download.
                // An answer with no usable level blocks it too.
                String url = videoInfo == null || videoInfo.optInt("isdownload") != 1 ? null : fileUrl(videoInfo.optJSONObject("media"));
                if (url == null) {
                    Logger.e(TAG, "no download for " + vu + ": " + answer);
                    return;
                }
                // A null or empty name uses video_name, and falls back to vu when the answer has
                // no video_name.
                String fileName = TextUtils.isEmpty(name) ? videoInfo.optString("video_name", vu) : name;
                // For vu "abc" the target is <files dir>/download/abc.mp4.tmp.
                File file = new File(new File(mContext.getFilesDir(), "download"), vu + ".mp4.tmp");
                LeDownloadManager.getInstance(mContext).addDownload(uu, vu, url, file.getPath(), fileName);
            }

            @Override
            public void onFail(VolleyError error) {
                Logger.e(TAG, "GPC request failed for " + vu + ": " + error);
            }
        });
    }

    /** The decoded address of the best level that has one, or null. */
    private static String fileUrl(JSONObject media) {
        // Levels are tried in LEVELS order, so yuanhua wins over super when both have an address.
        // A level whose play_url has an empty main_url falls through to the next level.
        for (String level : LEVELS) {
            // A null media object makes every level miss, so the method returns null.
            JSONObject levelObject = media == null ? null : media.optJSONObject(level);
            JSONObject playUrl = levelObject == null ? null : levelObject.optJSONObject("play_url");
            if (playUrl != null) {
                Video video = new Gson().fromJson(playUrl.toString(), Video.class);
                if (!TextUtils.isEmpty(video.getMain_url())) {
                    // main_url is Base64 text, and its decoded bytes are read as UTF-8. Text that
                    // is not valid Base64 makes decode throw IllegalArgumentException.
                    return new String(Base64.decode(video.getMain_url(), Base64.DEFAULT), Charset.forName("UTF-8"));
                }
            }
        }
        return null;
    }
}
