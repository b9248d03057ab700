/*
 * On-demand video player screen built on BasePlayCenter. playVideo stores a Config for the user
 * and video pair and decides whether to resume from a saved record. It then either plays a
 * finished download after a short delay or starts authorization. Playback begins only after both
 * authorization and CDE initialization have succeeded, and whichever callback arrives second calls
 * applyConfigAndPlay. Progress refresh runs through progressHandler messages: showLandscapeView
 * starts it and showCenteredView stops it. A network drop saves the current position, and
 * reconnecting replays the same video with resume on.
 */
package com.lecloud.skin.vod;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lecloud.ad.ark.ArkAdPosition;
import com.lecloud.ad.ark.ArkAdReqParam;
import com.lecloud.ad.ark.ArkAdReqType;
import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.cde.LeCloud;
import com.lecloud.common.plugin.DonwloadPlugin;
import com.lecloud.skin.BasePlayCenter;
import com.lecloud.skin.PlayerProgressCallback;
import com.lecloud.skin.R;
import com.lecloud.skin.util.DefinitionMapper;
import com.lecloud.skin.util.StatusInfo;
import com.letv.player.BaseSurfaceView;
import com.braroto.sdk.bi.ActionTracker;
import com.braroto.sdk.play.entity.Config;
import com.braroto.sdk.play.gpc.GpcCallback;

import java.util.HashMap;
import java.util.LinkedHashSet;

public class VODPlayCenter extends BasePlayCenter {
	private final String tag = "VODPlayCenter";
	/**
	 * Message code that showLandscapeView posts and showCenteredView removes on progressHandler.
	 */
	final int MSG_UPDATE_PROGRESS = 0;
	final int PROGRESS_INTERVAL = 1000;
	/**
	 * Added to the controller's current position by forward. Example: position 100 seeks to 115.
	 */
	private final int FORWARD_STEP = 15;// 快进的时间间隔
	private final int REWIND_STEP = 15;// 快退的时间间隔
	/**
	 * True while progress messages are stopped, so showCenteredView removes them only once until
	 * showLandscapeView clears the flag.
	 */
	boolean progressPaused = false;
	private final DefinitionMapper rateManager;
	private String title;

	int seekTarget;
	/**
	 * Saved playback record for the current user and video pair, or null. When its definition is
	 * known to rateManager, it overrides the first definition from authorization.
	 */
	private Config videoConfig = null;

	protected SeekBar fullSeekBar;// 全屏播放seekbar
	protected SeekBar pipSeekBar;// 半屏播放seekbar
	protected TextView currentTimeView;
	protected TextView totalTimeView;
	PlayerProgressCallback progressCallback;

	DonwloadPlugin downloadPlugin;

	private boolean playingLocal;// 标识播放本地文件
	/**
	 * The Config of the latest playVideo call. netWorkChange uses it to save the position, and
	 * reNetWorkChange uses it to replay the video.
	 */
	Config currentConfig;

	/**
	 * Gates for starting playback: authorization and CDE initialization each set their flag, and
	 * playback needs both.
	 */
	private boolean cdeInitialized;
	private boolean authSucceeded;

	protected ImageView skipEndView;
	protected ImageView skipBeginView;

	/**
	 * Field initializers such as this handler and the listeners below run after the base
	 * constructor returns.
	 */
	final Handler progressHandler = new ProgressHandler(this);

	public VODPlayCenter(Context context, boolean barrageEnable,
			int marquee, int marqueeText, int marqueeBackground) {
		super(context, barrageEnable, marquee, marqueeText, marqueeBackground);
		rateManager = DefinitionMapper.getInstance();

		// skipBeginView and skipEndView are assigned only in initFullBottomView, so they must
		// already be set when the base constructor returns or these calls throw. The listeners
		// themselves are field initializers, so they are non-null by this point.
		skipBeginView.setOnClickListener(skipBeginListener);
		skipEndView.setOnClickListener(skipEndListener);
	}

	public VODPlayCenter(Context context, boolean barrageEnable) {
		super(context, barrageEnable);
		rateManager = DefinitionMapper.getInstance();

		skipBeginView.setOnClickListener(skipBeginListener);
		skipEndView.setOnClickListener(skipEndListener);
	}

	@Override
	protected void createSurfaceView() {
		mPlaySurfaceView = new BaseSurfaceView(mContext, null);
		mPlayController.setSurfaceView(mPlaySurfaceView);
	}

	@Override
	protected View initHalfBottomView() {
		View view = View.inflate(mContext, R.layout.layout_floating_bottom_vod_pip, null);

		// 初始化半屏播放控件
		mPipPlayImageView = (ImageView) view.findViewById(R.id.iv_pip_play);
		mPipPauseImageView = (ImageView) view.findViewById(R.id.iv_pip_pause);
		mHalfScreenSeletor = (ImageView) view.findViewById(R.id.iv_pip_full_seletor);
		pipSeekBar = ((SeekBar) view.findViewById(R.id.pip_seekbar));

		return view;
	}

	@Override
	protected View initFullBottomView() {
		View view = View.inflate(mContext, R.layout.layout_floating_bottom_vod_full, null);

		mFullPlayImageView = (ImageView) view.findViewById(R.id.iv_full_play);
		mFullPauseImageView = (ImageView) view.findViewById(R.id.iv_full_pause);
		mFullScreenSeletor = (ImageView) view.findViewById(R.id.iv_full_half_selected);
		fullSeekBar = ((SeekBar) view.findViewById(R.id.full_play_seekbar));
		skipBeginView = (ImageView) view.findViewById(R.id.full_play_skip_begin);
		skipEndView = (ImageView) view.findViewById(R.id.full_play_skip_end);
		currentTimeView = (TextView) view.findViewById(R.id.full_play_time);
		totalTimeView = (TextView) view.findViewById(R.id.full_play_alltime);
		mFullHD = (Button) view.findViewById(R.id.full_hd);
		mSoundImageView = (ImageView) view.findViewById(R.id.full_sound_icon);
		return view;
	}

	/**
	 * Applies the same total, position and buffered values to both bars and reattaches the seek
	 * listener on each update.
	 */
	void updateSeekBars(int totalDuration, int currentPosition, int buffedPosition) {
		if (fullSeekBar != null) {
			fullSeekBar.setProgress(currentPosition);
			fullSeekBar.setMax(totalDuration);
			fullSeekBar.setSecondaryProgress(buffedPosition);
			fullSeekBar.setOnSeekBarChangeListener(seekBarListener);
		}
		if(pipSeekBar != null){
			pipSeekBar.setProgress(currentPosition);
			pipSeekBar.setMax(totalDuration);
			pipSeekBar.setSecondaryProgress(buffedPosition);
			pipSeekBar.setOnSeekBarChangeListener(seekBarListener);
		}	
		
	}

	/**
	 * The saved record's definition replaces mCurrentRateType only when rateManager has a name for
	 * it. Otherwise the first definition from authorization stays. The method then labels the HD
	 * button, plays, and resets both time texts and bars to zero.
	 */
	private void applyConfigAndPlay(boolean isContinue){
		if ((videoConfig != null)) {
			String tempRate = videoConfig.getDefination();
			if(rateManager.getDefinitionName(tempRate, true)!=null){
				mCurrentRateType = tempRate;
			}
		}
		mFullHD.setText(rateManager.getDefinitionName(mCurrentRateType, false));
		playVideo(mCurrentRateType);
		showPauseButton();
		setTotalTimeText((int) getTotalDuration());
		setCurrentTimeText(0);
		fullSeekBar.setProgress(0);
		pipSeekBar.setProgress(0);
	}

	public void bindDownload(DonwloadPlugin donwload) {
		downloadPlugin = donwload;
	}

	@Override
	protected void showDownloadBtn() {
		// The button appears only when a plugin is bound, the video is not local, the button
		// exists, GpcCallback.isDownload is set and mScreenState is 2.
		if (downloadPlugin == null)//不需要显示下载实现的直接返回
			return;
		if (playingLocal)// 如果在播放本地则直接返回
			return;
		if (mDownloadBtn != null && GpcCallback.isDownload
				&& mScreenState == 2) {
			mDownloadBtn.setVisibility(View.VISIBLE);
			mDownloadBtn.setEnabled(true);
			mDownloadBtn.setOnClickListener(new DownloadClickListener(this));
		}
	}

	public void playVideo(String userUnique, String videoUnique, String userKey,
			String name, String password) {
		this.playVideo(userUnique, videoUnique, userKey, name, password, true);
	}

	/**
	 * name is stored as the check code, and password as the payer name and as the title.
	 * authSucceeded is cleared so an earlier success cannot trigger playback from
	 * initCDECompleted.
	 */
	public void playVideo(String userUnique, String videoUnique, String userKey,
			String name, String password, boolean isPointPlay) {
		playingLocal = false;
		authSucceeded = false;
		Config config = new Config();
		// currentConfig and the Config handed to the controller are the same object.
		currentConfig = config;
		currentConfig.setUserKey(userKey);
		currentConfig.setUserUnique(userUnique);
		currentConfig.setVideoUnique(videoUnique);
		currentConfig.setCheckCode(name);
		currentConfig.setPayerName(password);
		// Resuming is requested only when the controller holds a saved record for this user and
		// video pair; without it no earlier video's record stays applied.
		videoConfig = null;
		if (isPointPlay) {
			videoConfig = mPlayController.getVideoConfig(userUnique, videoUnique);
			//如果没有保存的播放记录，则不续播
			if (videoConfig == null)
				isPointPlay = false;
		}
		// Resume is set only when a saved record exists for this pair.
		currentConfig.setContinue(isPointPlay);
		title = password;
		mPlayController.setConfig(config);

		// check if the vedio is exist in the local system
		if (downloadPlugin != null
				&& downloadPlugin.isDownloadCompleted(videoUnique)) {// has been downloaded,play it locale
			playingLocal = true;
			final String filePath = downloadPlugin.getDownloadFilePath(videoUnique);
			progressHandler.postDelayed(new LocalPlayRunnable(this,filePath), 100);
			hideDownloadBtn();
			
			if(adView != null){
				mPlayViewLayout.removeView(adView);
				adView = null;
			}
			if (mFullHD != null) {// 隐藏清晰度按钮
				mFullHD.setVisibility(View.GONE);
			}
			

			Logger.e(tag,"The vedio is downloaded,should play local");
		} else {
			mPlayController.startAuth();
			LogUtils.buildLog("开始鉴权。。。", mContext);
		}
	}

	@Override
	protected void hideDownloadBtn() {
		if (mDownloadBtn != null)
			mDownloadBtn.setVisibility(View.GONE);
	}

	@Override
	public void pauseVideo() {
		super.pauseVideo();
		showCenteredView();
	}

	@Override
	public void resumeVideo() {
		super.resumeVideo();
		showLandscapeView();
	}

	/**
	 * A record is saved only for positions from 0 up to, but not including, the total duration,
	 * although the seek itself always runs. Example: with a total of 600, seekTo(600) seeks but
	 * saves nothing. Playback pauses first when the state is 2, and mIsSeek stays true until
	 * OnSeekFinished.
	 */
	public void seekTo(int position) {
		if (mPlayController != null) {
			if (position >= 0 && position < mPlayController.getTotalDuration()) {
				saveDbVodRecord(position);
			}
			if (mCurrentVideoState == 2)
				pauseVideo();
			mPlayController.seekToPosition(position);
			mIsSeek = true;
		}
	}

	public void forward() {
		// The target is not clamped. Past the end it is sent to seekTo unchanged, which then skips
		// the save.
		int currentposition = getCurrentPosition() + FORWARD_STEP;
		seekTo(currentposition);
		if (fullSeekBar != null) {
			fullSeekBar.setProgress(currentposition);
			setCurrentTimeText(currentposition);
		}
	}

	public void rewind() {
		// Near the start the target goes negative. Example: position 10 gives -5, which
		// setCurrentTimeText ignores.
		int currentposition = getCurrentPosition() - REWIND_STEP;
		seekTo(currentposition);
		if (fullSeekBar != null) {
			fullSeekBar.setProgress(currentposition);
			setCurrentTimeText(currentposition);
		}
	}

	/**
	 * This getter and the two below return 0 when there is no controller.
	 */
	public int getCurrentPosition() {
		int current = 0;
		if (mPlayController != null)
			current = (int) mPlayController.getCurrentPostion();
		return current;
	}

	public long getTotalDuration() {
		long total = 0;
		if (mPlayController != null)
			total = mPlayController.getTotalDuration();
		return total;
	}

	public long getBufferPercentage() {
		long buffer = 0;
		if (mPlayController != null)
			buffer = mPlayController.getBufferPercentage();
		return buffer;
	}

	@Override
	public void stopVideo() {
		super.stopVideo();
		showCenteredView();
	}

	@Override
	public void playVideo() {
		super.playVideo();
		showLandscapeView();
	}

	@Override
	protected void onPlayStart() {
		// While a seek is in flight, the bars and progress refresh are left to OnSeekFinished.
		if (!mIsSeek){
			updateSeekBars((int) mPlayController.getTotalDuration(), (int) mPlayController.getCurrentPostion(), 0);
			showLandscapeView();
		}
		super.onPlayStart();
	}

	@Override
	protected void onPlayComplete() {
		super.onPlayComplete();
		setTotalTimeText((int) getTotalDuration());
		setCurrentTimeText(0);
		// Both bars and the current-time text go back to zero, and the total-time text is
		// refreshed.
		fullSeekBar.setProgress(0);
		pipSeekBar.setProgress(0);
	}

	/**
	 * 点播开始播放时，如需续播则跳转到上次播放的位置
	 */
	@Override
	protected void vodPlayingHandler() {
		// Only non-live configs with resume on take this path. Both getConfig calls return the
		// controller's config, and the local currentConfig hides the field.
		Config config = mPlayController.getConfig();
		if (config != null && TextUtils.isEmpty(config.getLiveId())) {
			if(config.isContinue()){
				int lastPlayPosition = 0;
				Config currentConfig = mPlayController.getConfig();
				if(currentConfig != null && currentConfig.isContinue()){
					Config realConfig = mPlayController.getVideoConfig();
					if(realConfig != null)
						Log.v(tag, "[BasePlayCenter][Continue] check postion:" + realConfig.getSeek());
					// The continue flag is cleared so the resume seek happens only once per play
					// request.
					currentConfig.setContinue(false);
				}
				lastPlayPosition = mPlayController.getLastPlayTime();
				if (mPlayController != null && lastPlayPosition > 0) {
					showLoadingLayout();
					seekTo(lastPlayPosition);
					Logger.d(tag, "start playing seek to " + lastPlayPosition);
					// The stored last play time is reset after seeking, so a later start will not
					// seek again.
					mPlayController.setLastPlayTime(0);
				}
			}
		}
	}

	@Override
	protected void authCompleted(int status, Object... objects) {
		// objects 0:status;1:definationset;2:videoname
		if (Integer.parseInt(objects[0].toString()) == 0) {//鉴权成功
			authSucceeded = true;
			mDefinitionSet = ((LinkedHashSet<String>) objects[1]).toArray(new String[((LinkedHashSet<String>) objects[1]).size()]);
			// Extra definitions from the controller are registered before the first definition is
			// chosen and labelled.
			if (mPlayController.getVideoRateMap() != null)// set extra
				// defination
				rateManager.addExtraDefinitions(mPlayController.getVideoRateMap());
			if (mDefinitionSet.length != 0) {
				mCurrentRateType = mDefinitionSet[0];//默认使用第一档清晰度
				// Playback starts now only if CDE is ready, either by this instance's flag or by
				// LeCloud.isInitCDE. Otherwise initCDECompleted starts it later because
				// authSucceeded is now true.
				if (cdeInitialized || LeCloud.isInitCDE) {
					applyConfigAndPlay(mPlayController.getConfig().isContinue());
					mVideoName = (String) objects[2];
					Logger.d(tag, "vedio name :" + mVideoName);
					// The title is updated only on the path that plays immediately.
					if (!TextUtils.isEmpty(mVideoName))
						setVideoTitle(mVideoName);
				} else {
					LogUtils.buildLog("鉴权成功，没有调用播放，由于CDE还未或未初始化成功", mContext);
				}
			}
		} else {
			authSucceeded = false;
			// can not get rate type
			LogUtils.buildLog("鉴权失败了", mContext);
			onPlayError(150);
		}
	}

	@Override
	protected void initCDECompleted(int status, Object... objects) {
		// A status of 0 in objects[0] marks success. Playback starts here only if authorization
		// finished first.
		if (Integer.parseInt(objects[0].toString()) == 0) {
			cdeInitialized = true;
			LogUtils.buildLog("CDE 初始化成功", mContext);
			if (authSucceeded){
				applyConfigAndPlay(mPlayController.getConfig().isContinue());
			}
			else
				LogUtils.buildLog("CDE 初始化成功,鉴权未成功", mContext);
		} else {
			cdeInitialized = false;
		}

	}


	@Override
	protected void setVideoTitle() {
		if (mTitleTextView != null)
			mTitleTextView.setText(title);
	}

	/**
	 * 开始刷新进度
	 */
	private void showLandscapeView() {
		progressPaused = false;
		// Removing before sending leaves exactly one pending progress message.
		progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
		progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);// 更改控件的消息

	}

	/**
	 * 停止刷新进度
	 */
	final void showCenteredView() {
		if (!progressPaused) {
			progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
			progressPaused = true;
		}
	}

	public void setProgressCallbock(PlayerProgressCallback callbock) {
		progressCallback = callbock;
	}

	/**
	 * 设置总时长的文本
	 * 
	 * @param time
	 */
	protected void setTotalTimeText(int time) {
		// Negative times are ignored, so the text keeps its previous value.
		if (time < 0)
			return;
		String timeStr = StatusInfo.formatTime(time);
		totalTimeView.setText(timeStr);
	}

	/**
	 * 设置当前播放的时间
	 * 
	 * @param time
	 */
	protected void setCurrentTimeText(int time) {
		if (time < 0)
			return;
		String timeStr = StatusInfo.formatTime(time);
		currentTimeView.setText(timeStr);
	}

	/**
	 * 网络变化，网络断开时保存当前播放位置
	 */
	@Override
	protected void netWorkChange(boolean connectState, String cType) {
		// Only a disconnect during network playback is handled. It saves the user unique, video
		// unique, current position and definition when the position is above 0, then defers to the
		// base class. Connect events and local playback reach nothing.
		if (!playingLocal){
			if(!connectState){//播放页面网络断开
				if(currentConfig != null){
					String videoId = currentConfig.getUserUnique();
					String videoName = currentConfig.getVideoUnique();
					String defination = mCurrentRateType;
					int seek = (int) mPlayController.getCurrentPostion();
					Log.e("VODPlayCenter", "当前获取到时间是："+seek+";");
					if(seek > 0){
						mPlayController.SetVideoConfig(videoId, videoName, seek, defination);
					}
				}
				super.netWorkChange(connectState, cType);
			}
						
		}
	}

	/**
	 * 重新连接后，继续播放视频
	 */

	@Override
	protected void reNetWorkChange(boolean connectState, String cType) {
		// Reconnecting during network playback replays the stored Config with resume on, so the
		// record saved on disconnect is used. Every other case goes to the base class.
		if (!playingLocal && connectState && (currentConfig != null)) {
			hideNotice();// 关闭网络断开的提示
			playVideo(currentConfig.getUserUnique(), currentConfig.getVideoUnique(),
					currentConfig.getUserKey(), currentConfig.getCheckCode(), 
					currentConfig.getPayerName(), true);
		} else {
			super.reNetWorkChange(connectState, cType);
		}
	}

	/**
	 * 进度条改变监听接口
	 */
	private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarChangeListener(this);

    private final OnClickListener skipEndListener = new SkipEndClickListener(this);

    private final OnClickListener skipBeginListener = new SkipBeginClickListener(this);

    @Override
    protected void OnSeekFinished() {
        super.OnSeekFinished();
        // Restarts progress refresh and clears mIsSeek, then resumes playback if the state is 3.
        showLandscapeView();
        mIsSeek = false;
        showDefaultView();
    }

    protected void showDefaultView() {

        if (mCurrentVideoState == 3) {
            resumeVideo();
        }

    }

    @Override
    protected void switchStreamPopWindow() {
        super.switchStreamPopWindow();
        // Progress refresh stops while the stream window is shown.
        showCenteredView();
    }

	@Override
	public void destroyVideo() {
		// Pending progress messages are removed before the base teardown.
		showCenteredView();
		super.destroyVideo();
	}
	
	/**设置ark广告请求参数*/
	@Override
    protected ArkAdReqParam getArkAdReqParam(){
		// Returns null when the controller has no ark ID. Otherwise it builds a pre-roll on-demand
		// request whose extra parameters carry the video ID, the session UUID from ActionTracker,
		// the video length and a fixed platform tag.
		ArkAdReqParam req = new ArkAdReqParam();
		req.reqType = ArkAdReqType.REQ_Vod;
		req.arkId = mPlayController.getArkId();
		if (TextUtils.isEmpty(req.arkId)) {
			return null;
	    } //ark广告id为空时返回			
		req.adPosition = ArkAdPosition.PREROLL;
		//视频广告需拼装optional信息
		req.extParams = new HashMap<String, String>();
		String vid = mPlayController.getVid();
		String vlen = mPlayController.getVideoDuration();
		req.customerId = mPlayController.getCustomerId();
		String uuid = ActionTracker.sessionUuid;
		String py = "LeCloud_Android_SDK_3.0";
		req.extParams.put("vid", vid);
		req.extParams.put("uuid", uuid);
		req.extParams.put("vlen", vlen);
		req.extParams.put("py", py);
		return req;
	}
}
