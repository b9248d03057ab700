/*
 * Live-stream player screen built on BasePlayCenter. A play call wraps the live ID or stream ID in
 * a PlayRequest, and startPlay stops the current video, records whether the new request matches
 * the previous one, and stores it. showDefaultView turns the request into a Config and starts
 * authorization on the controller. authCompleted then receives the status, the definition set and
 * the video name, and plays the first definition when the request allows auto-play. Ads are turned
 * off, and a network change restarts the stored request from authorization.
 */
package com.lecloud.skin.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lecloud.ad.ark.ArkAdReqParam;
import com.lecloud.skin.BasePlayCenter;
import com.lecloud.skin.R;
import com.letv.player.BaseSurfaceView;
import com.braroto.sdk.play.entity.Config;

import java.util.LinkedHashSet;

/**
 * 直播播放中心
 */
public class LivePlayCenter extends BasePlayCenter {
    private final String tag = "LivePlayCenter";

    // 是否播放不同源
    protected boolean isDifferentSource = true;
    protected PlayRequest playRequest;

    public LivePlayCenter(Context context) {
        super(context);
    }

    public LivePlayCenter(Context context, boolean barrageEnable) {
        super(context, barrageEnable);
    }

    public LivePlayCenter(Context context, boolean barrageEnable, boolean isHLS) {
        super(context, barrageEnable);
        // Set after the base constructor returns, so it takes effect only for work done after
        // construction.
        mPlayController.mIsHLS = isHLS;
    }

    public LivePlayCenter(Context context, boolean barrageEnable,
                          boolean isHLS, int marquee, int marqueeText, int marqueeBackground) {
        super(context, barrageEnable, marquee, marqueeText, marqueeBackground);
        mPlayController.mIsHLS = isHLS;
    }


    @Override
    protected void initAdService() {
        // Cleared before the base call so the flag is already false when the base ad setup runs.
        hasAd = false;
        super.initAdService();
    }

    @Override
    protected View initHalfBottomView() {
        View view = View.inflate(mContext, R.layout.layout_floating_bottom_live_pip, null);

        mPipPlayImageView = (ImageView) view.findViewById(R.id.iv_pip_play);
        mPipPauseImageView = (ImageView) view.findViewById(R.id.iv_pip_pause);
        mHalfScreenSeletor = (ImageView) view.findViewById(R.id.iv_pip_full_seletor);

        return view;
    }

    @Override
    protected View initFullBottomView() {
        View view = View.inflate(mContext, R.layout.layout_floating_bottom_live_full, null);

        mFullPlayImageView = (ImageView) view.findViewById(R.id.iv_full_play);
        mFullPauseImageView = (ImageView) view.findViewById(R.id.iv_full_pause);
        mFullScreenSeletor = (ImageView) view.findViewById(R.id.iv_full_half_selected);
        mSoundImageView = (ImageView) view.findViewById(R.id.full_sound_icon);
        mFullHD = (Button) view.findViewById(R.id.full_hd);

        return view;
    }

    public void playVideo(String liveID, String title) {
        startPlay(new PlayRequest(liveID, title), true);
    }

    /**
     * A true isLetv takes the live-ID path. Otherwise the request is built from the title alone
     * and the ID is stored as a stream ID.
     */
    public void playVideo(String streamID, String title, boolean isLetv) {
        if (isLetv) {
            playVideo(streamID, title);
        } else {
            PlayRequest playRequest = new PlayRequest(title);
            playRequest.setStreamId(streamID);
            startPlay(playRequest, true);
        }
    }

    public void setLetv(boolean isLetv) {
        mPlayController.isLetv = isLetv;
    }

    public void setSoundOff(boolean off) {
        mPlayController.setSoundOff(off);
    }

    /**
     * stopVideo runs before the null check, so a null request stops playback without starting
     * anything. The start flag is not read.
     */
    private void startPlay(PlayRequest request, boolean start) {
        stopVideo();
        if (request == null) {
            return;
        }
        // The source counts as the same when a previous request exists and each of its IDs is
        // either null or equal to the new one. Example: previous liveId "a" with streamId null,
        // new liveId "a": same source. Previous liveId "a", new liveId "b": different source.
        if (playRequest != null &&
                (playRequest.getLiveId() == null
                        || playRequest.getLiveId().equals(request.getLiveId())) && (playRequest.getStreamId() == null ||
                playRequest.getStreamId().equals(request.getStreamId()))) {
            isDifferentSource = false;
        } else {
            isDifferentSource = true;
        }
        this.playRequest = request;
        // Cleared so authCompleted can fill in the name that authorization returns.
        mVideoName = "";
        showDefaultView();
    }

    private void showDefaultView() {
        if (isDifferentSource || !isDifferentSource) {
            Config config = new Config();
            // A live ID takes precedence over a stream ID. When both are empty, the Config carries
            // neither.
            if (!TextUtils.isEmpty(playRequest.getLiveId())) {
                config.setLiveId(playRequest.getLiveId());
            } else if (!TextUtils.isEmpty(playRequest.getStreamId())) {
                config.setStreamId(playRequest.getStreamId());
            }
            mPlayController.setConfig(config);
            mPlayController.startAuth();

        } else {
            Toast.makeText(mContext, "INFO:  相同的liveID", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void authCompleted(int status, Object... objects) {
        // objects[0] holds the status as text: 0 means success, 1 is logged as a repeated live ID,
        // and anything else is logged as an authorization failure. Both non-zero cases report
        // error 51.
        if (Integer.parseInt(objects[0].toString()) == 0) {
            // objects[1] is a LinkedHashSet, so the array keeps its insertion order and index 0 is
            // the first definition it supplied.
            mDefinitionSet = ((LinkedHashSet<String>) objects[1]).toArray(new String[((LinkedHashSet<String>) objects[1]).size()]);
            // The name from objects[2] is used only when the request has no title of its own.
            if (TextUtils.isEmpty(playRequest.getTitle())) {
                mVideoName = (String) objects[2];
                setVideoTitle(mVideoName);
            }
            if (mDefinitionSet.length != 0 && playRequest.isAutoPlay()) {
                // Nothing plays when the definition set is empty or auto-play is off.
                playVideo(mDefinitionSet[0]);
            }
        } else if (Integer.parseInt(objects[0].toString()) == 1) {
            mPlayController.buildLog("相同的liveId");
            onPlayError(51);
        } else {
            mPlayController.buildLog("鉴权失败");
            onPlayError(51);
        }
    }

    @Override
    protected void initCDECompleted(int status, Object... objects) {

    }


    @Override
    protected void reNetWorkChange(boolean networkConnected, String cType) {
        hideNotice();
        // Restarts the stored request from the stop-and-authorize step. When no request is stored,
        // startPlay only stops playback.
        startPlay(playRequest, true);
    }

    @Override
    protected void setVideoTitle() {
        if (playRequest != null && mTitleTextView != null) {
            mTitleTextView.setText(playRequest.getTitle());
        }
    }

    @Override
    protected void createSurfaceView() {
        mPlaySurfaceView = new BaseSurfaceView(mContext, null);
        mPlayController.setSurfaceView(mPlaySurfaceView);
    }

    @Override
    protected void onPlayComplete() {
        super.onPlayComplete();
        showNotice(1024);
    }

    @Override
    protected ArkAdReqParam getArkAdReqParam() {
        // Live playback supplies no ad request parameters.
        return null;
    }
}
