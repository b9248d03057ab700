/*
 * Drives playback of either a live stream or an on-demand video. setConfig picks the mode (a
 * non-empty liveId means live, and nearly every method checks this), startAuth sends the request
 * that fills streamMap or videoMap, playVideoByDefinition picks a key from that map, and
 * loadFromUtp turns its URL into a request to cdeHelper. cdeHelper answers through getUrlSuceeful
 * or getUrlFailed, and on success createOnePlayer builds a BjnStreamingPlayer on the attached
 * surface. videoStatus forwards each player status to handler as a message, and handlePlayerStatus
 * maps status arrays to ControlListener events and stats reports. init must run before startAuth
 * and destory, because it creates statsReporter and iresearchTracker and registers with cdeHelper;
 * setConfig and setSurfaceView must come before playing.
 */
package com.braroto.sdk.play.control;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.android.levolley.ab;
import com.android.levolley.VolleyError;
import com.android.levolley.o;
import com.eldanex.player.BjnStreamingPlayer;
import com.lecloud.common.base.comm.TaskEngine;
import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.base.util.SPHelper;
import com.lecloud.common.cde.CDEHelper;
import com.lecloud.common.cde.LeCloud;
import com.lecloud.common.entity.Video;
import com.lecloud.common.gpc.GpcHelper;
import com.letv.player.BaseGGStreamPlayerEvent;
import com.letv.player.BaseStreamingPlayer.EventTypes;
import com.letv.player.BaseSurfaceView;
import com.letv.player.GGStreamPlayer;
import com.braroto.sdk.bi.ActionTracker;
import com.braroto.sdk.bi.DeviceInfoReporter;
import com.braroto.sdk.bi.IresearchTracker;
import com.braroto.sdk.play.auth.LiveAuth;
import com.braroto.sdk.play.entity.Config;
import com.braroto.sdk.play.entity.Stream;
import com.braroto.sdk.play.gpc.GpcCallback;
import com.braroto.sdk.play.listener.ControlListener;
import com.braroto.sdk.play.node.NodeCallback;
import com.braroto.sdk.play.parser.NodeParser;
import com.braroto.sdk.play.db.PlayRecordDao;
import com.braroto.sdk.play.db.ScreenBrightnessHelper;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Registers itself both as the cdeHelper callback (in registerCdeCallback) and as the player's
 * streaming callback (in createOnePlayer), so URL results and player status both arrive here.
 */
public class PlayController implements CDEHelper.CallBack,
		BaseGGStreamPlayerEvent {
	/**
	 * When true, live requests use the hls scheme instead of rtmp, and only then does a negative
	 * seekTime add a timeshift to the URL.
	 */
	public boolean mIsHLS = false;
	public boolean isLetv = false;
	private final DisplayMetrics metrics;
	/**
	 * -1 means no brightness has been set through this controller, so getScreenBrightness falls
	 * back to ScreenBrightnessHelper.
	 */
	private int screenBrightness = -1;
	final Context context;
	/**
	 * startAuth sets this to 1 for live and 0 for on-demand; it stays -1 until the first request.
	 */
	int playType = -1;

	private IresearchTracker iresearchTracker;
	private AudioManager audioManager;
	private ControlListener controlListener;

	/**
	 * Position to return to after a stream switch, or the seek loaded from stored config; a value
	 * below 1 means no seek.
	 */
	private int lastPlayTime = 0;
	/**
	 * When set, the next status 3 reports "play" and starts statsReporter once, then clears
	 * itself.
	 */
	private boolean configChanged = false;
	/**
	 * Set by changeStream, and when createOnePlayer replaces an existing native player; the next
	 * status 3 then seeks back to lastPlayTime.
	 */
	private boolean changeStreamFlag = false;
	/**
	 * True only after a user seek through seekToPosition, so that status 17 reports a "drag";
	 * internal seeks clear it.
	 */
	private boolean seekFlag = false;

	/**
	 * True only between init and the first startAuth, so that the first play keeps the uuid that
	 * init just loaded.
	 */
	private boolean initialized = false;
	/**
	 * Shared query for live stream URLs; loadFromUtp swaps rtmp for hls in a local copy, so this
	 * value is not changed.
	 */
	private static String streamQuery = "&tag=live&platid=10&splatid=1080&format=1&expect=3&scheme=rtmp&ext=m3u8";
	/**
	 * The "{???}" marker is replaced with seekTime in loadFromUtp.
	 */
	public static String TIMESHIFT = "&timeshift={???}";
	String customerId;
	Config config;
	/**
	 * Set when setConfig sees a different live id and cleared by startAuth.
	 */
	private boolean liveIdChanged;
	private int screenHeight;
	private int screenWidth;
	String playUrl;

	/**
	 * videoStatus sends each player status here as a message with what 1 and a three-int array.
	 */
	private final Handler handler = new PlayHandler(this);

	CDEHelper cdeHelper;
	private BaseSurfaceView surfaceView;
	String liveId;
	int videoId = -1;
	/**
	 * Live renditions keyed by definition; startAuth replaces the map and LiveAuth fills it.
	 * Insertion order makes the first key the default definition.
	 */
	private LinkedHashMap<String, Stream> streamMap;
	/**
	 * On-demand renditions keyed by definition, filled by GpcCallback after startAuth; the first
	 * key is the default.
	 */
	private LinkedHashMap<String ,Video> videoMap;
	private LinkedHashMap<String, String> videoRateMap;
	/**
	 * Current key into streamMap (live) or videoMap (on-demand); it stays unchanged when a
	 * requested definition is missing.
	 */
	String definition;
	/**
	 * Passed unchanged as the release argument of every cdeHelper.getUrl call.
	 */
	private boolean release = true;
	public static final int CONNECTION_TIMEOUT = 5000;
	public static final int SO_TIMEOUT = 8000;

	ActionTracker statsReporter;
	/**
	 * Holds one of the BLOCK_TYPE_* values for the current play phase.
	 */
	int blockType;
	/**
	 * Set to the launch time in init; status 8 overwrites it with the elapsed milliseconds. For
	 * example, init at 1000 and status 8 at 3500 leave 2500.
	 */
	long startTime;
	private PlayRecordDao configLoader = null;
	
	GpcCallback authRequest;
	public static final int ERROR_CODE_GPC_OTHER_ERROR = 519;
	
	public static final int ERROR_CODE_PLAYER_NORMAL_ERROR = 530;
	public static final int ERROR_CODE_PLAYER_TIMEOUT = 531;
	public static final int ERROR_CODE_PLAYER_SO = 532;
	public static final int ERROR_CODE_PLAYER_UNKNOWN = 539;
	public static final int ERROR_CODE_CDE_LINKSHELL = 540;
	public static final int ERROR_CODE_CDE_GETURL = 541;
	public static final int ERROR_CODE_CDN_GET_URL = 542;

	public final int BLOCK_TYPE_NORMAL = 0;
	public final int BLOCK_TYPE_START_PLAY = 1;
	public final int BLOCK_TYPE_DRAG = 2;
	public final int BLOCK_TYPE_CHANGE_CHANNEL = 3;
	public final int BLOCK_TYPE_CHANGE_STREAM = 4;

	private String arkId;
	private String videoDuration;
	SPHelper spHelper;
	private String url;
	/**
	 * When set, playVideoByUrl emits event 10000 instead of creating the player, and the caller
	 * later starts it with createOnePlayer().
	 */
	private boolean playAdFlag;
	private boolean soundOff = true;
	/**
	 * A negative value shifts a live HLS request back in time through the timeshift parameter.
	 */
	public int seekTime = 0;

	public void playAd(boolean playAd) {
		this.playAdFlag = playAd;
	}

	public PlayController(Context context) {
		this.context = context;
		streamMap = new LinkedHashMap<String, Stream>();
		metrics = new DisplayMetrics();
		// Screen size is read only for an Activity context; otherwise screenHeight and screenWidth
		// stay 0.
		if (context instanceof Activity) {
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			screenHeight = metrics.heightPixels;
			screenWidth = metrics.widthPixels;
		}
	}

	/**
	 * Creates the shared helpers used by later calls, reports "launch", starts the stats retry
	 * timer and sends device info.
	 */
	public void init() {
		Logger.d("PlayController", "init");
		configLoader = PlayRecordDao.getInstance(context);
		registerCdeCallback();
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		spHelper = new SPHelper(context, "player_config");
		statsReporter = new ActionTracker(context, new PlayStatsProvider(this));
		// Loads the uuid for the first play; initialized then tells startAuth not to load another
		// one.
		statsReporter.refreshUuid();
		iresearchTracker = IresearchTracker.getInstance(context);
		keepScreenOn();
		statsReporter.reportAction("launch");
		statsReporter.startRetryTimer();
		startTime = System.currentTimeMillis();
		new DeviceInfoReporter(context).send();
		initialized = true;
	}

	/**
	 * Returns null before init, because configLoader is only created there.
	 */
	public Config getVideoConfig(String sssoTkt, String id) {
		if (configLoader == null) {
			return null;
		}
		return configLoader.getVideoConfig(sssoTkt, id);
	}

	/**
	 * Reads the stored config for the current user and video. A stored record also sets
	 * lastPlayTime to its seek, so a later switch or buffer finish can resume there. Requires
	 * setConfig and init.
	 */
	public Config getVideoConfig() {
		String mUserId = config.getUserUnique();
		String mVid = config.getVideoUnique();
		if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(mVid)) {
			return null;
		}
		Config mConfig = configLoader.getVideoConfig(mUserId, mVid);
		if (mConfig != null) {
			// Stored seek becomes the resume point.
			lastPlayTime = mConfig.getSeek();
		}
		return mConfig;
	}

	public void SetVideoConfig(String mUserId, String mVid, int nPlayTime,
			String mConfig) {
		configLoader.saveVideoConfig(mUserId, mVid, nPlayTime, mConfig);
	}

	public void setSurfaceView(BaseSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	/**
	 * Applies to the current player right away; the flag is kept for later players.
	 */
	public void setSoundOff(boolean soundOff) {
		if (player != null) player.enableAudioChannel(!soundOff);
		this.soundOff = soundOff;
	}

	public String mAcitvityId;
	public void setActivityId(String id) {
		mAcitvityId = id;
	}

	private void registerCdeCallback() {
		cdeHelper = LeCloud.getCDEHelper();
		if (cdeHelper != null) {
			cdeHelper.registerCallBack(this);
		}
	}

	GGStreamPlayer player;

	/**
	 * Runs stopVideo first, so that "end" is reported while the player still exists. It then
	 * unregisters from cdeHelper, drops the player, and resets the retry counters of both auth
	 * paths.
	 */
	public void destory() {
		Logger.d("PlayController", "destory");
		stopVideo();
		if (player != null) {
			player.forceStop();
		}
		if (cdeHelper != null) {
			cdeHelper.unregisterCallBack(this);
		}
		player = null;
		destroyed = true;
		statsReporter.stopRetryTimer();
		GpcHelper.resetRetryCount();
		LiveAuth.resetRetryCount();
	}

	public void setLastPlayTime(int nPlayTime) {
		lastPlayTime = nPlayTime;
	}

	public int getLastPlayTime() {
		return lastPlayTime;
	}

	public void setControlListener(ControlListener controlListener) {
		this.controlListener = controlListener;
	}

	public SurfaceView getVideoView() {
		return surfaceView.getSurfaceView();
	}

	/**
	 * Returns "" rather than null when no live id is set.
	 */
	public String getLiveId() {
		if (TextUtils.isEmpty(liveId)) {
			return "";
		} else {
			return liveId;
		}
	}

	public void setVideoId(int id){
		videoId = id;
	}
	
	/**
	 * -1 means no id was set, which yields null.
	 */
	public String getVid(){
		if(videoId != -1){
			return String.valueOf(videoId);
		}else{
			return null;
		}
	}
	
	public void seCongigChanged(boolean config) {
		this.configChanged = config;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public Config getConfig() {
		return config;
	}

	/**
	 * A null config is ignored, and the previous config and liveId are kept.
	 */
	public void setConfig(Config config) {
		if (config == null) {
			Logger.e("PlayController", "config is null");
			return;
		}
		this.config = config;
		Logger.d("PlayController", config.toString());
		String liveId = config.getLiveId();
		// Falls back to the stream id, so a config with only a stream id still plays as live.
		if (TextUtils.isEmpty(liveId)) {
			liveId = config.getStreamId();
		}
		// A new non-empty id marks liveIdChanged; the same id leaves the flag as it is. An empty
		// id switches the controller to on-demand.
		if (!TextUtils.isEmpty(liveId)) {
			if (!liveId.equals(this.liveId)) {
				this.liveId = liveId;
				liveIdChanged = true;
			}
		} else {
			this.liveId = null;
			liveIdChanged = false;
		}
	}

	/**
	 * Returns the definition keys of whichever map matches the current mode, or null when that map
	 * is empty.
	 */
	public Set<String> getRateType() {
		if (!TextUtils.isEmpty(liveId)) {
			if (streamMap == null || streamMap.size() == 0) {
				return null;
			}
			return streamMap.keySet();
		}
		if (videoMap == null || videoMap.size() == 0) {
			return null;
		}
		return videoMap.keySet();
	}

	public long getCurtime() {
		if (cdeHelper != null) {
			return cdeHelper.getCurtime();
		} else {
			return 0;
		}

	}

	/**
	 * Chooses this.definition and then loads it. With no argument, the first map key is used on
	 * first start, and otherwise nothing happens. A key present in the current map is used even if
	 * it equals the current one, so resumeVideo can reload live. An unknown key falls back to the
	 * first key on first start, and otherwise nothing happens. The map must already be filled,
	 * because next() on an empty key set throws.
	 */
	public void playVideoByDefinition(String definition) {
		Log.d("PlayController", "[playVideoByDefinition]");
		boolean isLiveVideo = TextUtils.isEmpty(liveId) ? false : true;
		if (TextUtils.isEmpty(definition)) {
			if (TextUtils.isEmpty(this.definition)) {
				//第一次启动
				if (!isLiveVideo) {
					//点播
					this.definition = videoMap.keySet().iterator().next();
				} else {
					//直播
					this.definition = streamMap.keySet().iterator().next();
				}
			} else {
				return;
			}
		} else {
			// Operator precedence groups this as (live and in streamMap) or (on-demand and in
			// videoMap).
			if (isLiveVideo && streamMap.containsKey(definition)
					|| !isLiveVideo && videoMap.containsKey(definition)) {
				this.definition = definition;
			} else {
				if (TextUtils.isEmpty(this.definition)) {
					//第一次启动
					if (!isLiveVideo) {
						//点播
						this.definition = videoMap.keySet().iterator().next();
					} else {
						//直播
						this.definition = streamMap.keySet().iterator().next();
					}
				} else {
					return;
				}
			}
		}
		// Reached only when a definition was chosen.
		loadFromUtp();
	}

	/**
	 * Saves the position and stops the player without an "end" report, sets changeStreamFlag so
	 * the next status 3 seeks back, and runs ChangeStreamTask 800 ms later. The no-argument
	 * Handler needs a Looper on the calling thread.
	 */
	public void changeStream(String definition) {
		blockType = BLOCK_TYPE_CHANGE_STREAM;
		// Must run before the stop, while the player can still report its position.
		saveLastPlayPosition();
		Log.w("PlayController", "[changeStream]");
		stopVideoWithoutTrack();
		changeStreamFlag = true;
		new Handler().postDelayed(new ChangeStreamTask(this, definition), 800);
	}

	/**
	 * Live streams save 0, so after a live switch there is no seek.
	 */
	private void saveLastPlayPosition() {
		boolean isLiveVideo = TextUtils.isEmpty(liveId) ? false : true;

		if (isLiveVideo) {
			setLastPlayTime(0);
		} else {
			int lastPos = (int) getCurrentPostion();
			setLastPlayTime(lastPos);
		}
	}

	/**
	 * Called on status 3 after a switch. It skips live and positions below 1, seeks without a drag
	 * report, then clears the saved position so that later status 3 events do not seek again.
	 */
	private void seekToLastPlayTime() {
		boolean isLiveVideo = TextUtils.isEmpty(liveId) ? false : true;

		if (isLiveVideo) {
			return;
		}
		int pos = getLastPlayTime();
		if (pos < 1) {
			return;
		}
		Log.d("PlayController", "[seekTolastTime] pos:" + pos);
		seekToPositionWithoutTrack(pos);
		setLastPlayTime(0);
		if (changeStreamFlag) {
			changeStreamFlag = false;
		}
	}

	/**
	 * Emits event 92 even when there is no player.
	 */
	public void pauseVideo() {
		Logger.d("PlayController", "pause");
		if (player != null) {
			boolean isLiveVideo = TextUtils.isEmpty(liveId) ? false : true;
			// Live is fully stopped instead of paused; resumeVideo reloads it through
			// playVideoByDefinition.
			if (isLiveVideo) {
				player.forceStop();
			} else
				player.playerPause();
		}
		if (controlListener != null) {
			controlListener.onEvent(92);
		}
	}

	private boolean destroyed = true;

	/**
	 * Starts a new play. It picks the live or on-demand request from liveId, gives it fresh maps
	 * to fill, and marks the phase as start-play. The results come back through the LiveAuth or
	 * GpcCallback paths. Needs setConfig and init first.
	 */
	public void startAuth() {
		boolean isLiveVideo = TextUtils.isEmpty(liveId) ? false : true;
		// Clears the previous result so stale URLs are not reused.
		gslbUrl = null;
		Logger.d("PlayController", "loadVideo: request from server");
		liveIdChanged = false;
		// init() has just loaded a uuid for the first play; every later play loads a new one.
		if (!initialized) {
			statsReporter.refreshUuid();
		}
		initialized = false;
		if (isLiveVideo) {
			iresearchTracker.setVideoId(liveId);
			iresearchTracker.createVideoInfo();
			// New map, so definitions from an earlier live id cannot survive.
			streamMap = new LinkedHashMap<String, Stream>();
			//发送live请求
			LiveAuth.requestAuth(context, this, config.getLiveId(),
					config.getStreamId(), mIsHLS, controlListener,
					statsReporter, streamMap, isLetv);
			playType = 1;

		} else {
			iresearchTracker.setVideoId(config.getVideoUnique());
			iresearchTracker.createVideoInfo();
			// Both on-demand maps are replaced before GpcCallback gets them to fill.
			videoMap = new LinkedHashMap<String, Video>();
			videoRateMap = new LinkedHashMap<String, String>();

			authRequest = new GpcCallback(context, this, statsReporter,
					controlListener, videoMap, videoRateMap,
					new TimeStampRetryListener(this));
			// Uses "&playid=0" as the play id query for this request.
			GpcHelper.gpcRequest(context, config.getUserKey(),
					config.getUserUnique(), config.getVideoUnique(),
					config.getPayerName(), config.getCheckCode(), "&playid=0",
					authRequest);
			playType = 0;
		}
		// Any later seek or status 8 replaces this phase value.
		blockType = BLOCK_TYPE_START_PLAY;
	}

	public void buildLog(String msg) {
		LogUtils.buildLog(msg, context);
	}

	/**
	 * Reports a failed request as event 90 with -1, then as event 97 with a code. An ab error
	 * gives 53 for player requests and 153 otherwise; every other error gives 51 or 150. The stats
	 * report carries "53" or "51".
	 */
	public void requestError(VolleyError error, boolean player) {
		if (controlListener != null) {
			controlListener.onEvent(90, -1);
		}

		if(error instanceof ab) {
			statsReporter.sendReport("init", "53");
			if (player) {
				controlListener.onEvent(97, 53);
			} else {
				// 50x error here should use error number greater
				// than 100.
				controlListener.onEvent(97, 153);
			}
		} else if(error instanceof o) {
			statsReporter.sendReport("init", "51");
			if(player) {
				controlListener.onEvent(97, 51);
			} else {
				controlListener.onEvent(97, 150);
			}
		} else {
			statsReporter.sendReport("init", "51");
			if (player) {
				controlListener.onEvent(97, 51);
			} else {
				controlListener.onEvent(97, 150);
			}
		}
	}

	/**
	 * Builds the request URL for the current definition and hands it to cdeHelper.getUrl; the
	 * result arrives in getUrlSuceeful or getUrlFailed. definition must be a key of the current
	 * map.
	 */
	private void loadFromUtp() {
		boolean isLiveVideo = !TextUtils.isEmpty(liveId);

		Logger.d("PlayController", "loadFromUtp");
		String getPlayUrl = null;
		Video video = null;
		if (isLiveVideo) {
			Stream stream = this.streamMap.get(definition);
			getPlayUrl = stream.getStreamUrl();
		} else {
			video = this.videoMap.get(definition);
			getPlayUrl = video.getMain_url();
		}
		// An empty URL gives event 913 with -1, a "502" init report, and no request.
		if (TextUtils.isEmpty(getPlayUrl)) {
			if (controlListener != null) {
				controlListener.onEvent(913, -1);
			}
			statsReporter.sendReport("init", "502");
			Logger.e("PlayController", "utp get playUrl is null");
			return;
		}
		// Queues StopPlayTask before the new request is made.
		TaskEngine.getInstance().submit(new StopPlayTask(this));
		if (!isLiveVideo) {
			// on-demand urls arrive Base64 encoded
			byte[] result = Base64.decode(getPlayUrl, Base64.DEFAULT);
			getPlayUrl = new String(result, Charset.forName("UTF-8"));
			playUrl = getPlayUrl + "&format=2&expect=3";
			buildLog("调度地址:" + playUrl);
		}
		if (isLiveVideo) {
			String query = streamQuery;
			if (mIsHLS) {
				// Only this request takes the hls scheme; the shared streamQuery keeps rtmp.
				query = streamQuery.replace("rtmp", "hls");
			}
			playUrl = getPlayUrl + query;
			// Timeshift is added only for HLS with a negative seekTime; seekTime -30 appends
			// "&timeshift=-30".
			if (mIsHLS && seekTime < 0) {
				String timeshifturl = TIMESHIFT.replace("{???}",
						String.valueOf(seekTime));
				playUrl = playUrl + timeshifturl;
			}
			buildLog("调度地址:" + playUrl);
			// A new parser and callback are set for each request.
			cdeHelper.setNodeParser(new NodeParser());
			cdeHelper.setNodeCallBack(new NodeCallback(context, cdeHelper));
			cdeHelper
					.getUrl(playUrl, mIsHLS, isLiveVideo, "", release, config.getLiveId());
		} else {
			String bd = getStoreFlag(video);
			cdeHelper.setNodeParser(new NodeParser());
			cdeHelper.setNodeCallBack(new NodeCallback(context, cdeHelper));

			// On-demand passes true in the HLS slot and adds the store flag from getStoreFlag.
			cdeHelper.getUrl(playUrl, true, isLiveVideo, bd, release, config.getVideoUnique());
		}
	}

	/**
	 * Returns "0" when the store path contains "_s.", for example "a/b_s.mp4". Otherwise it
	 * returns "1", including for a null video or an empty path.
	 */
	private String getStoreFlag(Video electedVideo) {
		if (electedVideo != null) {
			String storePath = electedVideo.getStorePath();
			if (!TextUtils.isEmpty(storePath)
					&& storePath.indexOf("_s.") != -1) {
				return "0";
			}
		}
		return "1";
	}

	/**
	 * Moves the path= parameter to the front of the query, for example "h?a=1&path=x&b=2" becomes
	 * "h?path=x&a=1&b=2". A URL with no path= comes back unchanged.
	 */
	private String reorderQueryPath(String mainUrl) {
		StringBuilder sBuilder = new StringBuilder();
		try {
			// Without a '?' the split has one element, so index 1 throws; the exception is caught
			// and the original URL is returned.
			String[] strHostAndQuery = mainUrl.split("\\?");
			String[] resPathArray = null;
			if (strHostAndQuery[1] != null) {
				resPathArray = strHostAndQuery[1].split("&");
			}
			boolean isNeedReorder = false;
			for (int i = 0; i < resPathArray.length; i++) {
				if (resPathArray[i].startsWith("path=")) {
					String tmp = resPathArray[i];
					resPathArray[i] = resPathArray[0];
					resPathArray[0] = tmp;
					isNeedReorder = true;
				}
			}

			// Rebuilt only when a path= parameter was found; otherwise the original string is
			// returned.
			if (isNeedReorder) {
				for (int i = 0; i < resPathArray.length; i++) {
					if (i != 0) {
						sBuilder.append("&");
					}
					sBuilder.append(resPathArray[i]);
				}
				return strHostAndQuery[0] + "?" + sBuilder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mainUrl;
	}

	/**
	 * Keeps the reordered URL in url so createOnePlayer() can start it after an ad.
	 */
	private void playVideoByUrl(String playUrl) {
		url = reorderQueryPath(playUrl);
		Log.d("PlayController", "[playVideoByUrl]");
		if (playAdFlag) {
			controlListener.onEvent(10000);
		} else {
			createPlayerWithUrl(url);
		}
	}

	public void createOnePlayer() {
		createPlayerWithUrl(url);
	}

	public void enableVideo(boolean enableVideo) {
		player.enableVideoChannel(enableVideo);
	}

	public void enableAudio(boolean enableAudio) {
		player.enableAudioChannel(enableAudio);
	}

	private void createPlayerWithUrl(String url) {
		createOnePlayer(url, false);
	}

	/**
	 * Creates the player, attaches the surface and starts play. With an invalid surface it only
	 * queues the CDE release and returns, creating no player.
	 */
	public void createOnePlayer(String url, boolean mIsNativePlayer) {
		if (!surfaceView.getSurfaceView().getHolder().getSurface().isValid()) {
			Log.e("PlayController", "[PlayController] surface is no valid!!");
			submitReleaseTask();
			return;
		}
		int bufferTime = 2;
		int sampleRate = 48000;
		int maxIndexCount = 10;
		String extralUrl = "";
		String cookie = "";
		boolean isLiveVideo = TextUtils.isEmpty(liveId) ? false : true;

		// True for on-demand with DRM, or when the caller forces the native path; && binds before
		// ||.
		if (!isLiveVideo && CDEHelper.hasDrm || mIsNativePlayer == true) {
			if (player != null) {
				Log.w("PlayController",
						"[createOnePlayer] player is not null,close!");
				player.forceStop();
				// The replaced player's position is restored on the next status 3.
				changeStreamFlag = true;
			}
			player = new BjnStreamingPlayer(url, 1, bufferTime, sampleRate,
					maxIndexCount, 0, 0, extralUrl, cookie);
			Logger.d("PlayController",
					"[createOnePlayer] create native player");

		} else {
			player = new BjnStreamingPlayer(url, 1, bufferTime, sampleRate,
					maxIndexCount, 0, 0, extralUrl, cookie);
			Logger.e("PlayController",
					"[createOnePlayer] create stream player");
		}
		player.setStreamingPlayerCallBack(this);

		buildLog("调用播放器的play方法:" + url);
		Logger.d("PlayController", "play url:" + url);
		boolean enableVideo = true;
		player.enableVideoChannel(enableVideo);

		int width = surfaceView.getWidth();
		int height = surfaceView.getHeight();

		Log.d("PlayController", "[createPlayer][surfaceSize] width" + width
				+ ",height:" + height + " surfaceview:" + surfaceView);
		player.attachSurfaceView(surfaceView);
		// A fixed size set on the surface view takes priority over its measured size.
		if (surfaceView.fixWidth != 0 && surfaceView.fixHeight != 0) {
			player.setViewSize(surfaceView.fixWidth, surfaceView.fixHeight);
		} else
			player.setViewSize(width, height);
		player.play();
		// Reports "play" with the duration and position right after play() is called.
		iresearchTracker.sendVideoEvent("play",
				player.playerGetTotalDuration(),
				player.playerGetCurrentPosition());
	}

	/**
	 * Mutes a BjnStreamingPlayer through its volume and any other player by disabling its audio
	 * channel.
	 */
	public void setSoundOff() {
		if (player instanceof BjnStreamingPlayer) {
			((BjnStreamingPlayer) player).setVolume(0, 0);
		} else
			player.enableAudioChannel(false);

	}

	/**
	 * Resets GpcHelper.firstTime. It reports "end" and stops stats only when a player exists, then
	 * does the untracked stop.
	 */
	public void stopVideo() {
		GpcHelper.firstTime = true;
		if (player != null) {
			iresearchTracker.sendVideoEvent("end",
					player.playerGetTotalDuration(),
					player.playerGetCurrentPosition());
			statsReporter.reportAction("end");
			statsReporter.stop();
		}
		stopVideoWithoutTrack();
	}

	/**
	 * Stops the player but keeps the reference, queues the CDE release, and emits event 94. It
	 * does nothing when there is no player.
	 */
	private void stopVideoWithoutTrack() {
		Logger.d("PlayController", "stopVideoWithoutTrack");
		Log.d("PlayController", "[stopVideoWithoutTrack]");
		if (player == null) {
			Logger.e("PlayController", "stopVideo : player is null");
			return;
		}
		player.forceStop();
		submitReleaseTask();
		if (controlListener != null) {
			controlListener.onEvent(94);
		}
	}

	private void submitReleaseTask() {
		TaskEngine.getInstance().submit(new StopCdeTask(this));
	}

	/**
	 * Live reloads the current definition, because pauseVideo stopped the stream outright;
	 * on-demand resumes in place. Emits event 93.
	 */
	public void resumeVideo() {
		Logger.d("PlayController", "resumeVideo");
		if (player == null) {
			Logger.e("PlayController", "resumeVideo : player is null");
			return;
		}
		boolean isLiveVideo = TextUtils.isEmpty(liveId) ? false : true;
		if (isLiveVideo) {
			playVideoByDefinition(this.definition);
		} else
			player.playerResume();
		if (controlListener != null) {
			controlListener.onEvent(93);
		}
	}

	/**
	 * The context must be an Activity, because the cast is not checked.
	 */
	public void keepScreenOn() {
		((Activity) context).getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		((Activity) context).getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

	public boolean isPlaying() {
		if (player == null) {
			Logger.e("PlayController", "isPlaying : player is null");
			return false;
		}
		return player.isPlaying();
	}

	public long getTotalDuration() {
		if (player == null) {
			Logger.e("PlayController", "getTotalDuration : player is null");
			return 0;
		}
		return player.playerGetTotalDuration();
	}

	/**
	 * Returns 0 when there is no player, so a stream switch then saves no resume point.
	 */
	public long getCurrentPostion() {
		if (player == null) {
			Logger.e("PlayController", "getCurrentPostion : player is null");
			return 0;
		}
		return player.playerGetCurrentPosition();
	}

	public int getBufferPercentage() {
		if (player == null) {
			Logger.e("PlayController", "getBufferPercentage : player is null");
			return 0;
		}
		return player.GetBufferedPercent();
	}

	/**
	 * Marks the seek as a user drag, which status 17 reports and which sets the block type.
	 */
	public void seekToPosition(int pos) {
		if (player == null) {
			Logger.e("PlayController", "seekToPosition : player is null");
			return;
		}
		Log.d("PlayController", "[seekToPosition] pos:" + pos);
		Log.d("PlayController",
				"seekTo 3用时时间" + (System.currentTimeMillis() % 1000));
		player.playerSeekToPosition(pos);
		seekFlag = true;
		blockType = BLOCK_TYPE_DRAG;
	}

	/**
	 * Reuses seekToPosition and then clears seekFlag, so the following status 17 does not report a
	 * drag.
	 */
	private void seekToPositionWithoutTrack(int pos) {
		Logger.d("PlayController", "seekToPositionWithoutTrack");
		Log.d("PlayController", "[seekToPositionWithoutTrack] pos:" + pos);
		seekToPosition(pos);
		seekFlag = false;
	}

	/**
	 * Accepts only keys present in streamMap and different from the current definition; otherwise
	 * it logs and returns.
	 */
	public void setDefinition(String rateType) {
		if (this.streamMap == null || TextUtils.isEmpty(rateType)
				|| !this.streamMap.containsKey(rateType)) {
			Logger.e("PlayController", "rateType is not exist");
			return;
		}
		if (rateType.equals(definition)) {
			Logger.e("PlayController", "rateType is same");
			return;
		}
		Log.d("PlayController", "[setDefinition] prepare to play rateType:"
				+ rateType);
		playVideoByDefinition(rateType);
	}

	public String getDefinition() {
		return definition;
	}

	/**
	 * Returns the rate type of the current stream, or "" when there is no matching stream.
	 */
	public String getCurrentStreamId() {

		if (streamMap == null || streamMap.size() == 0
				|| TextUtils.isEmpty(definition)
				|| !streamMap.containsKey(definition)) {
			return "";
		}
		Stream stream = this.streamMap.get(definition);
		if (stream == null) {
			return "";
		}
		return stream.getRateType();
	}

	public void setScreenBrightness(Activity activity, int value) {
		screenBrightness = value;
		ScreenBrightnessHelper.setBrightness(activity, value);
	}

	public int getScreenBrightness(Activity activity) {
		if (screenBrightness != -1) {
			return screenBrightness;
		}
		return ScreenBrightnessHelper.getBrightness(activity);
	}

	/**
	 * Takes a percentage from 0 to 100 and ignores values outside that range. For example, 50 with
	 * a maximum of 15 sets 750/100 = 7 because of integer division.
	 */
	public void setVolume(int value) {
		if (audioManager == null) {
			return;
		}
		if (value < 0 || value > 100) {
			return;
		} else {
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value * max / 100, 0);
		}
	}

	/**
	 * Converts to a percentage with integer division; for example, 7 of 15 gives 46.
	 */
	public int getVolume() {
		if (audioManager == null) {
			return 0;
		}
		int current = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return current * 100 / max;
	}

	public void getVideoSetting() {
	}

	/**
	 * Returns -1 when there is no player or the player reports a negative width.
	 */
	public float getVideoWidth() {
		if (player == null) {
			Logger.e("PlayController", "isPlaying : player is null");
			return -1;
		}
		if (player.GetActualVideoWidth() < 0) {
			Logger.e("PlayController", "GGStreamPlayer : GGStreamPlayer is null");
			return -1;
		} else {
			return player.GetActualVideoWidth();
		}
	}

	public float getVideoHeight() {
		if (player == null) {
			Logger.e("PlayController", "isPlaying : player is null");
			return -1;
		}
		if (player.GetActualVideoHeight() < 0) {
			Logger.e("PlayController", "GGStreamPlayer : GGStreamPlayer is null");
			return -1;
		} else {
			return player.GetActualVideoHeight();
		}
	}

	/**
	 * Packs the status and both extras into one message, so the status is handled by handler
	 * rather than in this callback.
	 */
	@Override
	public void videoStatus(int status, int extra1, int extra2) {
		Message msg = Message.obtain();
		msg.what = 1;
		msg.obj = new int[] { status, extra1, extra2 };
		handler.sendMessage(msg);
	}

	/**
	 * Accepts only an int array of length 3, matching what videoStatus sends.
	 */
	private boolean isStatusArray(Object obj) {
		if (!(obj instanceof int[])) {
			return false;
		}
		int arr[] = (int[]) obj;
		if (arr.length != 3) {
			return false;
		}
		return true;
	}

	public boolean isRelease() {
		return release;
	}

	public void setRelease(boolean isRelease) {
		release = isRelease;
	}

	// Maps the native player's status codes to listener events and reports.
	void handlePlayerStatus(Object obj) {

		// Anything but a status array is ignored.
		if (!isStatusArray(obj)) {
			return;
		}
		int arr[] = (int[]) obj;
		int status = arr[0];
		buildLog("播放器回调：status：" + status);
		Logger.d("PlayController", "status:" + status);
		// Without a listener, no status is handled, including the stats reports below.
		if (controlListener == null) {
			Logger.e("PlayController", "listener is null, return!");
			return;
		}
		if(status == EventTypes.VIDEO_EVENT_ERROR) {
			controlListener.onEvent(97, 200);
			statsReporter.sendReport("play", "530");
		} else if(status == 9) {
			controlListener.onEvent(97, 200);
			statsReporter.sendReport("play", "539");
		} else if (status == 2) {
			controlListener.onEvent(910);
		} else if (status == 3) {
			controlListener.onEvent(911);
			// Reports "play" and starts stats once after a config change, then clears the flag.
			if (configChanged) {
				statsReporter.reportAction("play");
				statsReporter.start();
				configChanged = false;
			}
			controlListener.onEvent(91);
			// Seeks back to the saved position after a stream switch or a native player
			// replacement.
			if(changeStreamFlag){
				Log.d("PlayController", "[bufferfinish] need to seek to last time after changestream");
				seekToLastPlayTime();
			}
			keepScreenOn();
			statsReporter.reportAction("block");
		} else if (status == 8) {
			blockType = BLOCK_TYPE_NORMAL;
			// From here on startTime holds elapsed milliseconds rather than a timestamp.
			startTime = System.currentTimeMillis()-startTime;
		} else if (status == 5) {
			if (controlListener != null) {
				controlListener.onEvent(9999);
			}
		} else if (status == 14) {
			controlListener.onEvent(95);
		} else if (status == 17) {
			controlListener.onEvent(917);
			if (seekFlag) {
				statsReporter.reportAction("drag");
			}
		} else if (status == EventTypes.VIDEO_EVENT_COMPLETED) {
			// Playback to the end clears the resume point, so a later play starts at 0.
			setLastPlayTime(0);
			statsReporter.reportAction("finish");
			statsReporter.stop();
			controlListener.onEvent(96);

		} else if(status == 19){
			Log.w("PlayController",
					"[handler][status] GGSPEvent_StopFinished");
			if (controlListener != null) {
				controlListener.onEvent(9998);
			}
		} else if(status == 10) {
			if (controlListener != null) {
				controlListener.onEvent(110);
			}
		}
	}

	public HashMap<String,String> getVideoRateMap(){
		if(videoRateMap != null) {
			return videoRateMap;
		}
		return null;
	}
	@Override
	public void onCDEInitSuceeful() {
		buildLog("cde 初始化成功");
		// CDE initialisation is reported as event 912, with 0 for success and -1 for failure.
		controlListener.onEvent(912, 0);

	}

	@Override
	public void onCDEInitFailed(int errorCode) {
		controlListener.onEvent(912, -1);

	}

	String gslbUrl;
	@Override
	public void getUrlSuceeful(String url) {
		// Kept until the next startAuth clears it.
		gslbUrl = url;
		Log.d("PlayController", "[getUrlSuceeful] prepare create a player");
		playVideoByUrl(url);
		statsReporter.reportAction("gslb");
	}

	@Override
	public void getUrlFailed(int errorCode) {
		// Reports "-1" for gslb and passes the CDE error code to the listener as event 97.
		statsReporter.sendReport("gslb", "-1");
		Log.e("PlayController", "[PlayController][getUrlFailed] event:" + errorCode);
		controlListener.onEvent(97, errorCode);
	}

	public String getArkId() {
		return arkId;
	}

	public void setArkId(String arkId) {
		this.arkId = arkId;
	}

	public String getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(String videoDuration) {
		this.videoDuration = videoDuration;
	}

}
