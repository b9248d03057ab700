/*
 * Wraps one IjkMediaPlayer behind the BaseStreamingPlayer interface and turns its native events
 * into numeric videoStatus reports on a StreamingPlayerCallback. Playback begins when a surface
 * view is attached: attachSurfaceView runs initPlayer, which configures the player, registers the
 * listeners and calls prepareAsync. onPrepared then starts playback once the surface is valid. An
 * integer currentStatus, updated by the control methods and by the listeners, gates play, pause
 * and resume. release frees the player and sets mPlayer to null, after which every method that
 * checks it does nothing.
 */
package com.eldanex.player;

import android.os.AsyncTask;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.letv.player.BaseSurfaceView;
import com.letv.player.BaseStreamingPlayer;
import com.letv.player.StreamingPlayerCallback;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.option.AvFourCC;
import tv.danmaku.ijk.media.player.option.format.AvFormatOption_HttpDetectRangeSupport;

public class BjnStreamingPlayer extends BaseStreamingPlayer
{

	private static final String TAG = "BjnStreamingPlayer";
	/**
	 * Created in the constructor and set to null by release; most methods skip their work while it
	 * is null.
	 */
	IjkMediaPlayer mPlayer;
	private volatile String url;

	/**当前缓冲百分比*/
	protected int currentBufferPercent;
	/**
	 * Last video size reported by onVideoSizeChanged.
	 */
	protected int mWidth;
	protected int mHeight;
	private SurfaceView surfaceView;

	/********* status definition begin *********/
	private static final int status_none = -1;
	/**
	 * Values at or above status_init (20) mean the player is prepared. play and playerPause act
	 * only in that range, so the prepare, error, stop and finish states all block them.
	 */
	private static final int status_prepare = 0;
	private static final int status_error = 1;
	private static final int status_stop = 11;
	private static final int status_stop_by_view_ondestroy = 12;
	private static final int status_finish = 13;
	private static final int status_init = 20;
	private static final int status_playing = 21;
	private static final int status_pause = 22;
	/********* status definition end *********/

	int currentStatus = status_none;

	/**
	 * Set by stop so that release does not call stop a second time.
	 */
	private boolean isStop = false;
	/**
	 * True once an attach has started initPlayer. flagReset, a repeated attach and an invalid
	 * surface in onPrepared all clear it.
	 */
	boolean isSurfaceInit = false;
	SurfaceHolder holder;

	/**
	 * Stores the URL and creates the player up front, because both attachSurfaceView overloads do
	 * nothing while mPlayer is null.
	 */
	public BjnStreamingPlayer(String videopath, int myappid, int screenWidth,
			int screenHeight, int mLeft, int mRight, int mTop, String peu_A,
			String peu_B) {
		this.url = videopath;
		currentStatus = status_none;
		mPlayer = getIjkMediaPlayer();
	}

	/**
	 * Returns the surface flag, the status and the buffer percent to their starting values;
	 * release calls it before freeing the player.
	 */
	final void flagReset() {
		isSurfaceInit = false;
		currentStatus = status_none;
		currentBufferPercent = 0;
	}

	/**
	 * 初始化播放器
	 */
	private void initPlayer() {
		Log.i(TAG, "[bjnPlayer] [initPlayer]");
		if (mPlayer == null)
			mPlayer = getIjkMediaPlayer();
		// reset returns a reused player to its idle state so that setDataSource can be called
		// again.
		mPlayer.reset();
		try {
			mPlayer.setAvOption(AvFormatOption_HttpDetectRangeSupport.Disable);
			mPlayer.setAvOption(AvFormatOption_HttpDetectRangeSupport.Disable);
			mPlayer.setOverlayFormat(AvFourCC.SDL_FCC_RV32);
			mPlayer.setAvCodecOption("skip_loop_filter", "48");
			mPlayer.setFrameDrop(12);

			// Listeners are registered before prepareAsync so that onPrepared and early errors are
			// not missed.
			mPlayer.setOnPreparedListener(mPreparedListener);
			mPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mPlayer.setOnCompletionListener(mCompletionListener);
			mPlayer.setOnErrorListener(mErrorListener);
			mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mPlayer.setOnInfoListener(mInfoListener);
			mPlayer.setOnSeekCompleteListener(mSeekCompleteListener);

			mPlayer.setDataSource(url);
			mPlayer.setDisplay(holder);
			mPlayer.setScreenOnWhilePlaying(true);

			// Returns at once; playback is started later from mPreparedListener.
			mPlayer.prepareAsync();
			currentStatus = status_prepare;
		} catch (Exception e) {
			// A failure anywhere in setup, such as a bad data source, is reported as
			// VIDEO_EVENT_ERROR and leaves the status unchanged.
			if (callback != null) {
				callback.videoStatus(EventTypes.VIDEO_EVENT_ERROR, 0, 0);
			}
		}
	}

	/**
	 * 播放视频
	 */
	@Override
	public synchronized boolean play() {
		// Starts only once the player is prepared (status 20 or above), which includes resuming
		// from status_pause (22).
		if (mPlayer != null && currentStatus >= status_init) {
			Log.d(TAG, "[bjnPlayer] player start");
			mPlayer.start();
			currentStatus = status_playing;
		}
		return false;
	}

	/**
	 * 播放器是否正在播放
	 */
	@Override
	public synchronized boolean isPlaying() {
		if (mPlayer != null) {
			return mPlayer.isPlaying();
		}
		return false;
	}

	/**
	 * 停止
	 */
	@Override
	public synchronized void stop() {

		// status_stop (11) is below status_init, so play and playerPause are refused afterwards.
		if (mPlayer != null) {
			mPlayer.stop();
			isStop = true;
			currentStatus = status_stop;
		}
	}

	/**
	 * 退出
	 */
	@Override
	public void forceStop() {
		if (mPlayer != null) {
			// Release runs on a background thread, so mPlayer may still be non-null right after
			// forceStop returns; the synchronized methods keep it from being released mid-call.
			new AsyncTask<Void, Void, IjkMediaPlayer>() {
				@Override
				protected IjkMediaPlayer doInBackground(Void... params) {
					release();
					return null;
				}
			}.execute();
			Log.d(TAG, "[bjnPlayer] [forceStop] player release");
		}
	}

	/**
	 * 释放
	 */
	final synchronized void release() {
		// Skips stop when it has already run. Afterwards mPlayer is null, so this object cannot
		// play again.
		if (!isStop) {
			stop();
		}
		flagReset();
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = null;
		Log.v(TAG, "[bjnPlayer][release] release ok!");
		// Reports code 19 once the player has been freed.
		if (callback != null) callback.videoStatus(19, 0, 0);
	}

	/**
	 * 继续播放
	 */
	@Override
	public synchronized void playerResume() {
		Log.v(TAG, "[bjnPlayer] [playerResume] player resume,currentStatus:"
				+ currentStatus);
		if (mPlayer != null) {
			// Only a paused player is restarted; after stop, completion or an error this does
			// nothing.
			if (currentStatus == status_pause) {
				Log.v(TAG, "[bjnPlayer] [playerResume] player resume,normal start");
				playInternal();
			}
		}
	}
	/**
	 * Used by the constructor, and by initPlayer when mPlayer is null.
	 */
	public IjkMediaPlayer getIjkMediaPlayer() {
		return new IjkMediaPlayer();
	}
	/**
	 * 暂停
	 */
	@Override
	public synchronized void playerPause() {
		if (mPlayer != null) {
			// The status is set before the native pause, and code 15 is reported.
			if (currentStatus >= status_init) {
				currentStatus = status_pause;
				mPlayer.pause();
				if (callback != null) {
					callback.videoStatus(15, 0, 0);
				}
			}
			Log.d(TAG, "[bjnPlayer][playerPause] currentStatus:" + currentStatus);
		}
	}

	/**
	 * 进度拖动
	 */
	@Override
	public synchronized void playerSeekToPosition(float playProgress) {
		if (mPlayer != null) {
			// The cast follows the multiply, so 2.7 seconds seeks to 2700 ms.
			mPlayer.seekTo((long) (playProgress * 1000));
		}
	}

	/**
	 * 获取当前播放进度
	 */
	@Override
	public synchronized long playerGetCurrentPosition() {
		if (mPlayer != null) {
			// The cast applies before the division and integer division truncates, so 2700 ms
			// gives 2 seconds.
			return (int) mPlayer.getCurrentPosition() / 1000;
		}
		return 0;
	}

	/**
	 * 获得视频总时长
	 */
	@Override
	public synchronized long playerGetTotalDuration() {
		if (mPlayer != null) {
			// Uses the same conversion as the position, so a duration of 95999 ms gives 95
			// seconds.
			return (int) mPlayer.getDuration() / 1000;
		}
		return 0;
	}

	/**
	 * 绑定surfaceView
	 */
	@Override
	public void attachSurfaceView(SurfaceView videoHolder) {
		if (mPlayer != null) {
			Log.i(TAG, "[bjnPlayer] [attachSurfaceView] view:" + videoHolder
					+ "isSurfaceInit:" + isSurfaceInit);
			holder = videoHolder.getHolder();
			surfaceView = videoHolder;
			// Removing the callback first keeps a repeated attach to the same holder from
			// registering surfaceCallbak twice.
			holder.removeCallback(surfaceCallbak);
			holder.addCallback(surfaceCallbak);
			// The first attach starts initPlayer and reports code 1. An attach while isSurfaceInit
			// is true clears the flag instead, so the attach after that initialises again.
			if (holder != null && !isSurfaceInit) {
				isSurfaceInit = true;
				initPlayer();
				if (callback != null) {
					callback.videoStatus(1, 0, 0);
				}
			} else {
				isSurfaceInit = false;
				Log.w(TAG,
						"[bjnPlayer][attachSurfaceView] surface is no valid!");
			}
		}
	}


	@Override
	public void attachSurfaceView(BaseSurfaceView controlView) {
		if (mPlayer != null){
			Log.i(TAG, "[bjnPlayer] [attachSurfaceView] view:" + controlView
					+ "isSurfaceInit:" + isSurfaceInit);
			// Follows the same flow as the SurfaceView overload, with the holder and the view
			// taken from the BaseSurfaceView.
			holder = controlView.reGetSurfaceView().getHolder();
			surfaceView = controlView.getSurfaceView();
			holder.removeCallback(surfaceCallbak);
			holder.addCallback(surfaceCallbak);
			if (holder != null && !isSurfaceInit)
			{
				isSurfaceInit = true;
				initPlayer();
				if (callback != null)
				{
					callback.videoStatus(1, 0, 0);
				}
			}
			else
			{
				isSurfaceInit = false;
				Log.w(TAG,
						"[bjnPlayer][attachSurfaceView] surface is no valid!");
			}
		}
	}

	/**
	 * 解绑定
	 */
	@Override
	public void detachView() {

	}

	/**
	 * 设置视频view大小
	 */
	@Override
	public void setViewSize(int viewWidth, int viewHeight) {

	}

	/**
	 * 使能视频通道
	 */
	@Override
	public void enableVideoChannel(boolean audioEnable) {
	}

	/**
	 * 使能音频通道
	 */
	@Override
	public synchronized void enableAudioChannel(boolean audioEnable) {
		Log.e(TAG, "enableAudioChannel:" + audioEnable);
		if (mPlayer != null) {
			// Muting sets both channels to 0. Enabling sets them to full volume 1, not to any
			// earlier setVolume level.
			mPlayer.setVolume(audioEnable ? 1 : 0, audioEnable ? 1 : 0);
		}
	}

	/**
	 * 设置音量大小
	 * @param leftVolume 左声道音量
	 * @param rightVolume 右声道音量
	 */
	public synchronized void setVolume(float leftVolume, float rightVolume) {
		if (mPlayer != null) {
			mPlayer.setVolume(leftVolume, rightVolume);
			Log.e(TAG, "setVolume:" + leftVolume + "," + rightVolume);
		}
	}

	/**
	 * 获得预缓存百分比
	 */
	@Override
	public int GetBufferedPercent() {
		// Returns the last percent stored by mBufferingUpdateListener rather than querying the
		// player; flagReset puts it back to 0.
		if (mPlayer != null) {
			return currentBufferPercent;
		}
		return 0;
	}

	/**
	 * 解码出视频的宽度
	 */
	@Override
	public synchronized float GetActualVideoWidth() {
		if (mPlayer != null) {
			return mPlayer.getVideoWidth();
		}
		return 0;
	}

	/**
	 * 解码出视频的高度
	 */
	@Override
	public synchronized float GetActualVideoHeight() {
		if (mPlayer != null) {
			return mPlayer.getVideoHeight();
		}
		return 0;
	}

	/**
	 * Reports code 8 after asking play to start. play itself starts nothing unless the status is
	 * at least status_init.
	 */
	final void playInternal() {
		play();
		currentStatus = status_playing;
		if (callback != null) {
			callback.videoStatus(8, 0, 0);
		}
	}

	IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {

		public void onPrepared(IMediaPlayer mp) {
			// The surface must still be valid when preparation finishes. If it is not,
			// isSurfaceInit is cleared so that a later attach runs initPlayer again.
			if (holder != null && holder.getSurface().isValid()) {
				Log.d(TAG, "[bjnPlayer] [onPrepared] ready to play");
				if (callback != null) {
					callback.videoStatus(3, 0, 0);
				}
				if (callback != null) {
					callback.videoStatus(5, 0, 0);
				}
				// Set before playInternal, because play refuses any status below status_init.
				currentStatus = status_init;
				playInternal();
			} else {
				isSurfaceInit = false;
				Log.e(TAG,
						"[bjnPlayer][onPrepared] currentView is not valid");
			}
		}
	};

	IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {

		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
				int sar_num, int sar_den) {

			mHeight = height;
			mWidth = width;
			Log.d(TAG, "[bjnPlayer] [onVideoSizeChanged] player videoSize width:"
					+ width + " ,height" + height);

			if (callback != null) {
				callback.videoStatus(14, 0, 0);
			}
		}
	};

	IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {

		public void onCompletion(IMediaPlayer tv) {
			Log.d(TAG, "[bjnPlayer] [onCompletion] player completed");
			if (callback != null) {
				callback.videoStatus(EventTypes.VIDEO_EVENT_COMPLETED, 0, 0);
			}
			// status_finish (13) is below status_init, so play and playerPause do nothing until a
			// seek or a new initPlayer raises it.
			currentStatus = status_finish;
		}
	};

	IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {

		public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
			Log.e(TAG, "[bjnPlayer] [onError] what:" + framework_err
					+ ",extra:" + impl_err);
			// Returning true marks the error as handled by this listener. The native codes are
			// passed on unchanged in the callback.
			currentStatus = status_error;
			if (callback != null) {
				callback.videoStatus(EventTypes.VIDEO_EVENT_ERROR, framework_err,
						impl_err);
			}
			return true;
		}
	};

	IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {

		public void onBufferingUpdate(IMediaPlayer mp, int percentBufferReady) {
			// Stored for GetBufferedPercent and passed on as the first callback argument.
			currentBufferPercent = percentBufferReady;
			if (callback != null) {
				callback.videoStatus(
						EventTypes.VIDEO_EVENT_BUFFERING_PERCENT_UPDATE,
						percentBufferReady, 0);
			}
		}
	};

	IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			Log.d(TAG, "[bjnPlayer] [onInfo] what:" + what + ",extra:" + extra);
			// Maps native info codes to callback codes; any other code is only logged.
			switch (what) {
			// buffering start
			case 701:
				if (callback != null) {
					callback.videoStatus(2, 0, 0);
				}
				break;
			// buffering end
			case 702:
				if (callback != null) {
					callback.videoStatus(3, 0, 0);
				}
				break;
			// first video frame rendered
			case 3:
				Log.v(TAG, "[bjnPlayer] [onInfo] first render");
				if (callback != null) {
					callback.videoStatus(10, 0, 0);
				}
				break;
			default:
				break;
			}
			return true;
		}
	};

	IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
		public void onSeekComplete(IMediaPlayer arg0) {
			if (callback != null) {
				Log.d(TAG, "[bjnPlayer] [onSeekComplete] player is onSeekComplete");
				callback.videoStatus(17, 0, 0);
			}
			// A seek while paused keeps status_pause, so playerResume can still restart. Any other
			// status, including finish, becomes status_playing.
			if(currentStatus!=status_pause)
			{
				currentStatus = status_playing;
			}
		}
	};

	SurfaceHolder.Callback surfaceCallbak = new SurfaceHolder.Callback() {

		public void surfaceDestroyed(SurfaceHolder arg0) {

			Log.d(TAG, "[bjnPlayer] surfaceDestroyed currentStatus:" + currentStatus);
			// Only passes the event on; the player stays bound to the old holder until
			// surfaceCreated replaces it.
			if (mSurfaceCallback != null) {
				mSurfaceCallback.onSurfaceDestroyed();
			}

		}

		public void surfaceCreated(SurfaceHolder arg0) {

			Log.d(TAG, "[bjnPlayer] surfaceCreated currentStatus:" + currentStatus
					+ ",isSurfaceInit:" + isSurfaceInit);
			if (mSurfaceCallback != null) {
				mSurfaceCallback.onSurfaceCreated();
			}
			// Keeps holder pointing at the newest surface and binds the player to it, so a
			// recreated surface shows video again.
			holder = arg0;
			if (mPlayer != null && holder != null
					&& holder.getSurface().isValid()) {
				mPlayer.setDisplay(holder);

			}
		}

		public void surfaceChanged(SurfaceHolder arg0, int format, int width,
				int height) {

			Log.d(TAG, "[bjnPlayer] surfaceChanged" + "width:" + width + ",height:"
					+ height);
			if (mSurfaceCallback != null) {
				mSurfaceCallback.onSurfaceChanged();
			}

		}
	};

	/**
	 * 重新开始播放
	 */
	private void resumeInternal() {
		Log.d(TAG, "[bjnPlayer] resumeInternal currentStatus:"
				+ currentStatus + ",isSurfaceInit:" + isSurfaceInit);

		// Skipped while prepareAsync is pending (status_prepare), so a preparation in progress is
		// not reset.
		if (!isSurfaceInit && currentStatus != status_prepare) {
			isSurfaceInit = true;
			initPlayer();
		}
	}

	/**
	 * May stay null; every report checks it first.
	 */
	StreamingPlayerCallback callback;

	@Override
	public void setStreamingPlayerCallBack(StreamingPlayerCallback callbackk) {
		this.callback = callbackk;
	}
}
