/*
 * Plays a live activity made of several camera streams, building on BasePlayCenter. It adds a
 * landscape strip of small preview players, a lock toggle, a report dialog, a watermark and
 * online-count labels. playAction stores the activity id and sends GET requests for the player
 * config and the activity info; their callbacks fill actionConfig and actionInfo. Choosing a
 * camera goes through playVideo, playLive and start, which put a Config on mPlayController and
 * begin auth; authCompleted then picks a definition and plays. On a playback error, onPlayError
 * steps through the activity's lives by retryIndex until one plays or the list runs out.
 */
package com.lecloud.skin.actionlive;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.levolley.RequestQueue;
import com.android.levolley.toolbox.ImageLoader;
import com.android.levolley.toolbox.NetworkImageView;
import com.android.levolley.toolbox.Volley;
import com.eldanex.player.BjnStreamingPlayer;
import com.lecloud.ad.ark.ArkAdPosition;
import com.lecloud.ad.ark.ArkAdReqParam;
import com.lecloud.ad.ark.ArkAdReqType;
import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.common.base.util.Logger;
import com.lecloud.skin.BasePlayCenter;
import com.lecloud.skin.R;
import com.lecloud.skin.actionlive.model.ActionInfo;
import com.lecloud.skin.actionlive.model.ActionLiveConfig;
import com.lecloud.skin.actionlive.parser.ActionInfoParser;
import com.lecloud.skin.actionlive.parser.ActionLiveConfigParser;
import com.lecloud.skin.actionlive.parser.LinePeopleParser;
import com.lecloud.skin.live.PlayRequest;
import com.lecloud.skin.util.DefinitionMapper;
import com.lecloud.skin.util.NetworkUtils;
import com.lecloud.skin.util.ScreenUtil;
import com.lecloud.skin.widget.LeCloudNoticeView;
import com.lecloud.skin.widget.LiveSeekBar;
import com.lecloud.skin.widget.LiveSeekBarListener;
import com.letv.player.BaseSurfaceView;
import com.braroto.sdk.bi.ActionTracker;
import com.braroto.sdk.play.entity.Config;
import com.braroto.sdk.play.db.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 多直播视频播放器 功能
 *
 */
public class MultLivePlayCenter extends BasePlayCenter {
	/**
	 * The {activityId} placeholder, and keyValue in this URL, are filled by plain string
	 * replacement just before each request is built.
	 */
	private final String activityInfoUrl = "http://api.live.example/rtmp/getActivityInfoForPlayer?activityId={activityId}&ver=v4&keyType=2&key=keyValue&pf=android&spf=1";
	private final String playerConfigUrl = "http://api.live.example/rtmp/getPlayerConfigeration?activityId={activityId}&ver=v4&pf=android&spf=1";
	private final String onlineUserCountUrl = "http://api.live.example/rtmp/getOnlineUserCount?id={activityId}&type=1&ver=v4";
	private final String reportActivityUrl = "http://api.live.example/rtmp/reportActivity";
	/**
	 * Number of preview slots that share the usable screen width in initLayoutSizes.
	 */
	private final int columnCount = 4;
	private final String TAG = "MultLivePlayCenter";

	/**
	 * Last request given to playLive; start and authCompleted read its ids, title and auto-play
	 * flag from it.
	 */
	protected PlayRequest currentLive;
	/**
	 * playLive sets this to false only when the new request has the same live id as currentLive.
	 */
	protected boolean isNewLive = true;

	private MultLivePlayCenter[] subCenters;
	private boolean isSubLiveShown = false;
	/**
	 * Stays true until resizeVideoView has built preview slots, so toggleSubMultLiveView builds
	 * them only on the first open that succeeds.
	 */
	private boolean isFirstToggle = true;
	private FrameLayout multLiveLayout;
	private ImageView multLiveButton;
	/*
	 * //横屏view
	 */
	private LinearLayout rightSubLiveLayout;

	OnClickListener clickListener = new MultLiveButtonClickListener(this);
	private String activityId;

	/*
	 * 子直播容器对应的回看部分的参数,如线路数目 线路列表
	 */
	ActionInfo actionInfo;
	ActionLiveConfig actionConfig;

	LinearLayout.LayoutParams itemLayoutParams;
	LinearLayout.LayoutParams gridLayoutParams;

	/**
	 * One entry per preview slot, in the order of actionInfo's lives; resizeVideoView fills it and
	 * destroyVideo stops each player in it.
	 */
	List<LiveSlot> liveItems = new ArrayList<LiveSlot>();



	private TabClickListener subItemClickListener;

	Button hdButton;
	// vertical top layout
	private RelativeLayout verticalTopLayout;
	// 锁屏按钮
	ImageView lockImageView;
	// 锁屏状态
	boolean isLocked = false;
	// 报流按钮
	private ImageView informImageView;
	// 报流对话框
	Dialog informDialog;

	// 水印
	NetworkImageView watermarkView;
	// 人数
	TextView peopleCountView;
	// 人数
	TextView verticalPeopleCountView;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	/**
	 * Each slot title takes the character at that slot's index from this array.
	 */
	private static char[] chineseDigits = "一二三四五六七八九".toCharArray();

	private Timer timer;

	/**
	 * Index into actionInfo's lives of the camera now chosen; stopFinish replays it when a switch
	 * is pending.
	 */
	int playingIndex = 0;
	/**
	 * Next live index onPlayError will try; onPlaySuccess and playAction reset it to 0, so each
	 * new run of failures starts from the first camera.
	 */
	int retryIndex = 0;
	/**
	 * When true, the next stopFinish starts the live at playingIndex and then clears this flag, so
	 * later stops do not replay it.
	 */
	boolean isPendingSwitch = false;
	/**
	 * A single listener shared by the full and half seek bars, created on the first initSeekBar
	 * call.
	 */
	LiveSeekBarListener seekBarListener;
	boolean isHls;
	boolean hasExtraStream;
	RelativeLayout fullSeekBarLayout;
	RelativeLayout halfSeekBarLayout;
	Handler messageHandler = new LiveMessageHandler(this);

	/**
	 * Bound to the looper of the thread that constructs this center; authCompleted posts its
	 * controls update through it.
	 */
	Handler mainHandler = new Handler();

	public MultLivePlayCenter(Context context) {
		this(context, true);
	}

	public MultLivePlayCenter(Context context, boolean hasSkin) {
		super(context, hasSkin);
	}

	public MultLivePlayCenter(Context context, boolean hasSkin, boolean isHLS) {
		super(context, hasSkin);
		mPlayController.mIsHLS = isHLS;
	}

	/**
	 * Only this constructor also sets the isHls field; the others leave it false and set just the
	 * controller's flag.
	 */
	public MultLivePlayCenter(Context context, boolean hasSkin, boolean isHLS, int libIndex, int cpuIndex, int rate) {
		super(context, hasSkin, libIndex, cpuIndex, rate);
		mPlayController.mIsHLS = isHLS;
		isHls = isHLS;
	}

	/**
	 * 初始化View
	 */

	@Override
	protected void initView() {
		mPlayRootLayout = (RelativeLayout) View.inflate(mContext, R.layout.action_layout_player_view, null);
		mPlayViewLayout = (RelativeLayout) mPlayRootLayout.findViewById(R.id.layout_player_view);
		mFloatViewLayout = (RelativeLayout) mPlayRootLayout.findViewById(R.id.layout_floating);
		errorView = (LeCloudNoticeView) mPlayRootLayout.findViewById(R.id.layout_notice);
		errorView.setOnRetryListener(new PlayFirstLiveListener(this));
		mLoadingLayout = (LinearLayout) mPlayRootLayout.findViewById(R.id.loadingLayout);
		showLoadingLayout();
		showDefaultView();
		// A daemon timer, so it does not keep the process alive; the task first runs after 10 ms,
		// then every 30 seconds until destroyVideo cancels it.
		timer = new Timer(true);
		timer.schedule(new PeriodicRefreshTask(this), 10, 30000);
	}

	@Override
	protected void onPlayError(Object... argv) {
		if (hasSkin) {
			Toast.makeText(mContext, "当前机位播放失败，自动寻找可以播放机位重试！！！", Toast.LENGTH_SHORT).show();
		}
		Logger.d(TAG, "当前机位播放失败，自动寻找可以播放机位重试！！！");
		// Example with three lives: the first error plays live 0 and sets retryIndex to 1, later
		// errors play lives 1 and 2, and once retryIndex reaches 3 the base error handling runs.
		// Each run starts at live 0 whichever camera failed.
		if (actionInfo != null && actionInfo.getLiveInfos() != null) {
			if (retryIndex >= actionInfo.getLiveInfos().size()) {
				super.onPlayError(argv);
				return;
			}
			// 递归播放
			playVideo(actionInfo.getLiveInfo(retryIndex).getLiveId(), actionInfo.getActivityName(), true);
			// Records the camera the retry chose, so a later pending switch in stopFinish replays
			// that one.
			playingIndex = retryIndex;
			retryIndex++;
		} else {
			super.onPlayError(argv);
		}
	}

	@Override
	protected void onPlaySuccess() {
		// A success ends the retry run, so the next failure starts again at the first live.
		retryIndex = 0;
		callFadeView(false);
		seekBarListener.updateCurrentTime(mPlayController.getCurtime());
	}

	private void showDefaultView() {
		showLandscapeView();
		// Both bottom bars go into the same floating container; initScreenOrientation decides
		// which of them is visible.
		mBottomLayout = (RelativeLayout) mPlayRootLayout.findViewById(R.id.floating_bottom);
		mFullBottomLayout = initFullBottomView();
		mHalfBottomLayout = initHalfBottomView();
		if (mFullBottomLayout != null) {
			mBottomLayout.addView(mFullBottomLayout);
		}
		if (mHalfBottomLayout != null) {
			mBottomLayout.addView(mHalfBottomLayout);
		}
		mDownloadBtn = (ImageView) mPlayRootLayout.findViewById(R.id.floating_download_btn);

		this.watermarkView = (NetworkImageView) this.mPlayRootLayout.findViewById(R.id.iv_player_watermark);
		this.watermarkView.a(R.drawable.action_watermark);
		this.watermarkView.b(R.drawable.action_watermark);
		initEvent();
		// Must run before resizeVideoView, which reads the item and grid layout params, the image
		// loader and the slot click listener created there.
		initLayoutSizes();
	}

	private void showLandscapeView() {
		mTitleBarLayout = (LinearLayout) mPlayRootLayout.findViewById(R.id.floating_top);
		mBackImageView = (ImageView) mTitleBarLayout.findViewById(R.id.full_back);
		mTitleTextView = (TextView) mTitleBarLayout.findViewById(R.id.full_title);
		peopleCountView = (TextView) mTitleBarLayout.findViewById(R.id.people_count);
		lockImageView = (ImageView) mTitleBarLayout.findViewById(R.id.iv_video_lock);
		informImageView = (ImageView) mTitleBarLayout.findViewById(R.id.iv_video_inform);

		verticalTopLayout = (RelativeLayout) mPlayRootLayout.findViewById(R.id.vertical_floating_top);
		// The portrait top bar has its own label with the same id, so the people count is kept in
		// two views.
		verticalPeopleCountView = (TextView) verticalTopLayout.findViewById(R.id.people_count);
		lockImageView.setOnClickListener(new LockToggleListener(this));
		informImageView.setOnClickListener(new InformToggleListener(this));
	}

	@Override
	protected void initScreenOrientation() {
		mScreenState = mContext.getResources().getConfiguration().orientation;
		// In portrait only the vertical top bar shows and both bottom bars are hidden; in
		// landscape the title bar and the full bottom bar show.
		if (mScreenState == Configuration.ORIENTATION_PORTRAIT) {
			mTitleBarLayout.setVisibility(View.GONE);
			verticalTopLayout.setVisibility(View.VISIBLE);
			mFullBottomLayout.setVisibility(View.GONE);
			mHalfBottomLayout.setVisibility(View.GONE);
		} else {
			mTitleBarLayout.setVisibility(View.VISIBLE);
			verticalTopLayout.setVisibility(View.GONE);
			mFullBottomLayout.setVisibility(View.VISIBLE);
			mHalfBottomLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void hideTopFloattingView() {
		super.hideTopFloattingView();
		verticalTopLayout.setVisibility(View.GONE);
	}

	@Override
	protected void showTopFloatingView() {
		if (mScreenState == Configuration.ORIENTATION_PORTRAIT) {
			mTitleBarLayout.setVisibility(View.GONE);
			verticalTopLayout.setVisibility(View.VISIBLE);
		} else {
			mTitleBarLayout.setVisibility(View.VISIBLE);
			verticalTopLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 半屏窗口中的View
	 *
	 * @return 返回新创建的View
	 */
	@Override
	protected View initHalfBottomView() {
		View view = View.inflate(mContext, R.layout.action_layout_floating_bottom_live_vertical, null);
		mPipPlayImageView = (ImageView) view.findViewById(R.id.iv_full_play);
		mPipPauseImageView = (ImageView) view.findViewById(R.id.iv_full_pause);
		mHalfScreenSeletor = (ImageView) view.findViewById(R.id.iv_full_half_selected);
		mSoundImageView = (ImageView) view.findViewById(R.id.full_sound_icon);
		halfSeekBarLayout = (RelativeLayout) view.findViewById(R.id.live_seek_bar);
		initSeekBar(halfSeekBarLayout);
		// The sound icon's image level copies the controller's volume at the time the view is
		// built.
		mSoundImageView.setImageLevel(mPlayController.getVolume());
		hdButton = (Button) view.findViewById(R.id.full_hd);
		// Only the half-screen definition button gets a click listener here; the full-screen one
		// is only relabelled by setDefinition.
		hdButton.setOnClickListener(new StreamPopClickListener(MultLivePlayCenter.this));
		return view;
	}

	/**
	 * 全屏窗口中的view
	 *
	 * @return 返回新创建的View
	 */
	@Override
	protected View initFullBottomView() {
		View view = View.inflate(mContext, R.layout.action_layout_floating_bottom_live_full, null);
		mFullPlayImageView = (ImageView) view.findViewById(R.id.iv_full_play);
		mFullPauseImageView = (ImageView) view.findViewById(R.id.iv_full_pause);
		mFullScreenSeletor = (ImageView) view.findViewById(R.id.iv_full_half_selected);
		fullSeekBarLayout = (RelativeLayout) view.findViewById(R.id.live_seek_bar);
		initSeekBar(fullSeekBarLayout);
		mFullHD = (Button) view.findViewById(R.id.full_hd);
		return view;
	}

	private void initSeekBar(RelativeLayout seekBarLayout) {
		if (seekBarLayout == null) {
			return;
		}
		// 用于绑定时间
		if (seekBarListener == null) {
			seekBarListener = new RateChangeListener(this);
		}
		// Clears any seek bar left by an earlier call, so the layout holds exactly one.
		seekBarLayout.removeAllViews();
		LiveSeekBar seekBar = new LiveSeekBar(mContext);
		seekBar.setSeekBarListener(seekBarListener);
		seekBar.setPlayController(this.mPlayController);
		seekBarLayout.addView(seekBar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// The seek bar starts hidden and shows once it is told the live's current time.
		seekBarLayout.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
	}

	/**
	 * 改变码率
	 */
	@Override
	public void setDefinition(String rateType) {
		if (mPlayController != null) {
			mPlayController.changeStream(rateType);
			mCurrentRateType = rateType;
			// Both definition buttons show the same label, taken from DefinitionMapper for the new
			// rate type.
			mFullHD.setText(DefinitionMapper.getInstance().getDefinitionName(rateType, false));
			hdButton.setText(DefinitionMapper.getInstance().getDefinitionName(rateType, false));
		}
	}

	@Override
	protected void onStopVedio() {
		if (mPlayController != null) {
			Config mConfig = mPlayController.getConfig();
			if (mConfig != null) {
				// Saves the current definition for this live, so playVideo(String) can restore it
				// when the same live plays again.
				mPlayController.SetVideoConfig("0", mConfig.getLiveId(), 0, mCurrentRateType);
				Logger.d(TAG, "SetVideoConfig:" + mConfig.getLiveId() + "," + mCurrentRateType);
			}
		}
	}

	/**
	 * 获取选择清晰度成功
	 */
	@Override
	public void playVideo(String definition) {
		// A definition saved by onStopVedio for this live replaces the one passed in, unless the
		// saved one is empty.
		Config videoConfig = mPlayController.getVideoConfig("0", mPlayController.getLiveId());
		if (videoConfig != null) {
			String saveDefinition = videoConfig.getDefination();
			if (!TextUtils.isEmpty(saveDefinition)) {
				definition = saveDefinition;
			}
		}
		super.playVideo(definition);
		// The label comes from mCurrentRateType as it stands after the base call, not from the
		// definition argument.
		hdButton.setText(DefinitionMapper.getInstance().getDefinitionName(mCurrentRateType, false));
	}

	@Override
	public void refreshFloatingView() {
		if (!TextUtils.isEmpty(mVideoName)) {
			setVideoTitle(mVideoName);
		} else {
			setVideoTitle();
		}
	}

	@Override
	public void onClick(View v) {
		// While locked, the full/half-screen toggles and the back button do nothing; every other
		// click still reaches the base class.
		if (isLocked && (v == mHalfScreenSeletor || v == mFullScreenSeletor || v == mBackImageView)) {
			return;
		}
		super.onClick(v);
	}

	// ==================mult live============================
	@Override
	protected void showMultLiveViewBtn() {
		multLiveLayout = (FrameLayout) mPlayRootLayout.findViewById(R.id.mutl_live_lay);
		rightSubLiveLayout = (LinearLayout) mPlayRootLayout.findViewById(R.id.floating_right_mutl_live_lay);
		multLiveButton = (ImageView) mPlayRootLayout.findViewById(R.id.mutl_live_btn);
		// In portrait the strip and its button are hidden; in landscape the button shows, and the
		// strip shows only when isSubLiveShown is true.
		if (!showMultLiveView) {
			multLiveLayout.setVisibility(View.GONE);
		} else {
			multLiveLayout.setVisibility(View.VISIBLE);
			if (mScreenState == Configuration.ORIENTATION_PORTRAIT) {
				hideBottomAndPopups();
			} else {
				showCenteredView();
				multLiveButton.setOnClickListener(clickListener != null ? clickListener : new MultLiveButtonClickListener(this));
			}
		}
	}

	private void showCenteredView() {
		multLiveButton.setVisibility(View.VISIBLE);
		if (isSubLiveShown) {// live list
			rightSubLiveLayout.setVisibility(View.VISIBLE);
		} else {
			rightSubLiveLayout.setVisibility(View.GONE);
		}
	}

	private void hideBottomAndPopups() {
		rightSubLiveLayout.setVisibility(View.GONE);
		multLiveButton.setVisibility(View.GONE);
	}

	@Override
	protected void showFloatingView() {
		super.showFloatingView();
		if (mScreenState == Configuration.ORIENTATION_LANDSCAPE) {
			showCenteredView();
		}
	}

	@Override
	protected void hideFloatingView() {
		super.hideFloatingView();
		// Without the skin the base class hides its floating views, but the strip and its button
		// keep their current visibility.
		if (hasSkin) {
			hideBottomAndPopups();
		}
	}

	/**
	 * 动态改变view的可见性
	 *
	 */
	public void setVisiableActiveSubLiveView(boolean b) {
		if (b) {// landscape
			showCenteredView();
		} else {
			hideBottomAndPopups();
		}
	}

	// ==================slot bussiness============================
	private void initLayoutSizes() {
		// Each slot gets a quarter of the screen width left after 40 dp of margin, and is 135 dp
		// tall; at density 3, dip2px turns that height into 405 px.
		int itemContainerWidth = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dipToPx(mContext, 40)) / columnCount;
		int itemContainerHeight = dip2px(mContext, 135);
		itemLayoutParams = new LinearLayout.LayoutParams(itemContainerWidth, itemContainerHeight);
		gridLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		gridLayoutParams.gravity = Gravity.CENTER;
		// These margins are raw pixels, not dp.
		gridLayoutParams.setMargins(5, 5, 5, 5);
		requestQueue = Volley.newRequestQueue(mContext);
		imageLoader = new ImageLoader(requestQueue, new WatermarkLoadListener(this));
		subItemClickListener = new TabClickListener(MultLivePlayCenter.this);
	}

	/**
	 * Index 1 to 4 picks a corner: top-left, top-right, bottom-left, bottom-right. Any other index
	 * adds no alignment rule, so RelativeLayout places the 40 by 26 dp view at its top-left.
	 */
	void loadWatermark(int index, String url) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				MultLivePlayCenter.dip2px(mContext, 40), MultLivePlayCenter.dip2px(mContext, 26));
		switch (index) {
		case 1:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			break;
		case 2:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			break;
		case 3:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		case 4:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		default:
			break;
		}
		this.watermarkView.setLayoutParams(layoutParams);
		this.watermarkView.setImageUrl(url, this.imageLoader);

		// Without the skin the watermark image still loads but stays hidden.
		if (hasSkin) {
			this.watermarkView.setVisibility(View.VISIBLE);
		} else {
			this.watermarkView.setVisibility(View.GONE);
		}
	}

	private void resizeVideoView() {
		// An activity with one camera, or one whose info has not arrived yet, gets no preview
		// strip.
		if (actionInfo == null || actionInfo.getLiveNum() <= 1) {
			Logger.e(TAG, "live num is 1");
			return;
		}
		int liveCnt = actionInfo.getLiveNum();
		subCenters = new MultLivePlayCenter[liveCnt];
		liveItems.clear();
		for (int i = 0; i < liveCnt; i++) {
			LiveSlot item = new LiveSlot(this);
			// Each slot plays its live's preview stream on its own player, separate from
			// mPlayController.
			String subLiveUrl = actionInfo.getLiveInfo(i).getPreviewStreamPlayUrl();
			BaseSurfaceView playerView = new BaseSurfaceView(mContext, null);
			BjnStreamingPlayer streamingPlayer = new BjnStreamingPlayer(subLiveUrl, 1, 2, 48000, 10, 0, 0, "", "");
			View itemView = View.inflate(mContext, R.layout.action_sub_live_lay, null);

			TextView tv = (TextView) itemView.findViewById(R.id.jiwei);
			FrameLayout subSlot = (FrameLayout) itemView.findViewById(R.id.jiwei_lay);
			subSlot.addView(playerView, gridLayoutParams);
			item.index = i;
			item.player = streamingPlayer;
			tv.setText("机位" + chineseDigits[i]);
			streamingPlayer
					.setStreamingPlayerCallBack(new PlayerStatusListener(this, streamingPlayer, item, subSlot, playerView));
			streamingPlayer.enableVideoChannel(true);
			// The new view is not laid out yet, so the slot's size stands for its own.
			final int w = itemLayoutParams.width;
			final int h = itemLayoutParams.height;
			streamingPlayer.attachSurfaceView(playerView);
			streamingPlayer.setViewSize(w, h);
			Logger.d(TAG, "width:" + w + ",height:" + h);
			item.itemView = itemView;
			itemView.setOnClickListener(subItemClickListener);
			rightSubLiveLayout.addView(itemView, itemLayoutParams);
			item.container = subSlot;
			item.titleView = tv;
			// The first slot starts highlighted; setSubLiveSelected needs container and titleView,
			// which are set just above.
			if (i == 0) {
				setSubLiveSelected(item, true);
			}
			liveItems.add(item);
			// The transparent format and on-top Z order let the small surfaces draw over the main
			// player's surface.
			playerView.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);
			playerView.getSurfaceView().setZOrderOnTop(true);
			streamingPlayer.play();
		}
	}

	/**
	 * The argument is inverted: passing true marks the strip as hidden.
	 */
	public void isShowSubLiveView(boolean isInvisiable) {
		this.isSubLiveShown = !isInvisiable;
	}

	public void toggleSubMultLiveView() {
		Logger.d(TAG, "toggleSubMultLiveView");
		// Each call flips isSubLiveShown, the strip's visibility and the button image.
		if (isSubLiveShown) {
			rightSubLiveLayout.setVisibility(View.GONE);
			multLiveButton.setImageResource(R.drawable.action_on);
			isSubLiveShown = false;
		} else {
			rightSubLiveLayout.setVisibility(View.VISIBLE);
			if (isFirstToggle) {
				resizeVideoView();
				// Stays the first open until the slots are built, e.g. before the activity info came.
				isFirstToggle = liveItems.isEmpty();
			} else {
				/* 第二次点击就直接显示 */
				rightSubLiveLayout.setVisibility(View.VISIBLE);
			}
			multLiveButton.setImageResource(R.drawable.action_off);
			isSubLiveShown = true;
		}
	}

	/**
	 * start and get actionid info API目前版本使用的是V4，
	 */
	public void playAction(String activityId) {
		this.activityId = activityId;
		if (mPlayController != null) {
			mPlayController.setActivityId(activityId);
		}
		// Sends the player-config request, then the activity-info request; their callbacks arrive
		// asynchronously, in no order this code sets.
		onOrientationChanged();
		adjustPortraitSurface();
		retryIndex = 0;
	}

	public void playVideo(String streamID, String liveID) {
		playLive(new PlayRequest(streamID, liveID), true);
	}

	public void playVideo(String id, String name, boolean byId) {
		if (byId) {
			playVideo(id, name);
		} else {
			PlayRequest request = new PlayRequest(name);
			request.setStreamId(id);
			playLive(request, true);
		}
	}


	public void setSoundOff(boolean isOff) {
		mPlayController.setSoundOff(isOff);
	}

	public void setLetv(boolean isLetv) {
		mPlayController.isLetv = isLetv;
	}

	private void playLive(PlayRequest playRequest, boolean scale) {
		// stopVideo runs before the null check, so a null request still stops the current
		// playback.
		stopVideo();
		if (playRequest == null) {
			return;
		}
		// The only place in this class that changes isNewLive: a live id equal to the previous one
		// marks the request as not new.
		if (currentLive != null && currentLive.getLiveId().equals(playRequest.getLiveId())) {
			isNewLive = false;
		} else {
			isNewLive = true;
		}
		currentLive = playRequest;
		start();
	}

	private void start() {
		if (!isNewLive && isNewLive) {
			Toast.makeText(mContext, "INFO:  相同的liveID", Toast.LENGTH_SHORT).show();
			return;
		}
		// The live id takes precedence; the stream id is used only when the live id is empty, and
		// with neither set the Config stays empty.
		Config mConfig = new Config();
		if (!TextUtils.isEmpty(currentLive.getLiveId())) {
			mConfig.setLiveId(currentLive.getLiveId());
		} else if (!TextUtils.isEmpty(currentLive.getStreamId())) {
			mConfig.setStreamId(currentLive.getStreamId());
		}
		mPlayController.setConfig(mConfig);
		// The result of startAuth arrives in authCompleted.
		mPlayController.startAuth();
	}

	@Override
	protected void authCompleted(int eventId, Object... argv) {
		// argv[0] is the auth status: 0 means success, 1 is logged as the same live id, anything
		// else as an auth failure. Both failures go to onPlayError, which can start the camera
		// retry run.
		if (Integer.parseInt(argv[0].toString()) == 0) {
			HashSet<String> bitStreams = (HashSet<String>) argv[1];
			// argv[1] holds the stream's bit rates; only those DefinitionMapper knows are kept.
			mDefinitionSet = DefinitionMapper.getInstance().retainKnownDefinitions(bitStreams);
			if (TextUtils.isEmpty(currentLive.getTitle())) {
				setVideoTitle((String) argv[2]);
			}
			// Counts as an extra stream only when argv[3] is non-null, not an empty string and not
			// the Integer 0.
			if (argv[3] != null && !"".equals(argv[3]) && (Integer) argv[3] != 0) {
				hasExtraStream = true;
			} else {
				hasExtraStream = false;
			}
			mainHandler.post(new ControlsVisibilityTask(this));
			// Auto-play uses the first kept definition, unless playVideo(String) finds one saved
			// for this live.
			if (mDefinitionSet.length != 0 && currentLive.isAutoPlay()) {
				playVideo(mDefinitionSet[0]);
			}
		} else if (Integer.parseInt(argv[0].toString()) == 1) {
			mPlayController.buildLog("相同的liveId");
			onPlayError(51);
		} else {
			mPlayController.buildLog("鉴权失败");
			onPlayError(51);
		}
	}

	@Override
	protected void initCDECompleted(int eventId, Object... argv) {

	}

	@Override
	protected void setVideoTitle() {
		if (currentLive != null && mTitleTextView != null) {
			mTitleTextView.setText(currentLive.getTitle());
		}
	}

	@Override
	public void destroyVideo() {
		super.destroyVideo();
		// Cancelling the timer stops the periodic task; each preview player is stopped if it is
		// playing and then force-stopped.
		timer.cancel();
		for (LiveSlot liveItem : liveItems) {
			if (liveItem.player != null) {
				if (liveItem.player.isPlaying()) {
					liveItem.player.stop();
				}
				liveItem.player.forceStop();
			}
		}
	}

	/**
	 * 创建SurfaceView
	 */
	@Override
	protected void createSurfaceView() {
		mPlaySurfaceView = new BaseSurfaceView(mContext, null);
		mPlayController.setSurfaceView(mPlaySurfaceView);
	}

	@Override
	protected void stopFinish() {
		if (isPendingSwitch) {
			Logger.d(TAG, "切换了最新的视屏：" + actionInfo.getLiveInfo(playingIndex).getLiveId());
			playVideo(actionInfo.getLiveInfo(playingIndex).getLiveId(), actionInfo.getActivityName(), true);
			isPendingSwitch = false;
		}
	}

	// ==================request for bussiness============================
	// 请求活动信息
	private void adjustPortraitSurface() {
		// Nothing is requested until playAction has set an activity id.
		if (TextUtils.isEmpty(activityId)) {
			return;
		}
		// The device key from DeviceUtil fills the key parameter of the URL.
		String requestActionInfoUrl = activityInfoUrl.replace("{activityId}", activityId).replace("keyValue",
				DeviceUtil.getDeviceKey(mContext));
		// method 0: GET
		BaseRequest infoRequest = new BaseRequest.Builder().setMethod(0)
				.setDataParser(new ActionInfoParser()).setConnectTimeout(5000).setCallback(new ActionInfoCallback(this))
				.setReadTimeout(8000).setUrl(requestActionInfoUrl).build();
		// ActionInfoParser parses the reply and ActionInfoCallback receives it, with a 5 s connect
		// and 8 s read timeout.
		VolleyExecutor.getInstance(mContext).submit(infoRequest);
	}

	/**
	 * @param selected
	 *            是否选中状态
	 */
	void setSubLiveSelected(LiveSlot item, boolean selected) {
		// Bounds are set to each drawable's minimum size because setCompoundDrawables, unlike the
		// WithIntrinsicBounds variant, uses the bounds already on the drawable.
		Drawable drawableNormal = mContext.getResources().getDrawable(R.drawable.action_v_1);
		drawableNormal.setBounds(0, 0, drawableNormal.getMinimumWidth(), drawableNormal.getMinimumHeight());
		Drawable drawableSelected = mContext.getResources().getDrawable(R.drawable.action_v_2);
		drawableSelected.setBounds(0, 0, drawableSelected.getMinimumWidth(), drawableSelected.getMinimumHeight());
		if (selected) {
			item.container.setBackgroundResource(R.drawable.action_list_onclick_style);
			item.titleView.setCompoundDrawables(drawableSelected, null, null, null);
			item.titleView.setTextColor(mContext.getResources().getColor(R.color.action_mult_live_shape));
		} else {
			item.titleView.setCompoundDrawables(drawableNormal, null, null, null);
			item.titleView.setTextColor(Color.WHITE);
			// Resource id 0 removes the slot's highlight background.
			item.container.setBackgroundResource(0);
		}
	}

	/**
	 * Builds the 230 by 120 dp report dialog with its confirm and cancel buttons once, then reuses
	 * it; show is skipped while it is already open.
	 */
	final void adjustLandscapeSurface() {
		if (informDialog == null) {
			View dialogContentView = View.inflate(mContext, R.layout.action_layout_inform_dialog, null);
			informDialog = new Dialog(mContext);
			informDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			informDialog.setContentView(dialogContentView, new LinearLayout.LayoutParams(
					ScreenUtil.dipToPx(mContext, 230), ScreenUtil.dipToPx(mContext, 120)));
			dialogContentView.findViewById(R.id.btn_confirm_inform).setOnClickListener(new DismissClickListener(this));
			dialogContentView.findViewById(R.id.btn_cancel_inform).setOnClickListener(new DialogDismissListener(this));
		}
		if (!informDialog.isShowing()) {
			informDialog.show();
		}
	}

	private void onOrientationChanged() {
		if (TextUtils.isEmpty(activityId)) {
			return;
		}
		// Sends the player-config request; LiveConfigCallback receives what ActionLiveConfigParser
		// parses.
		String requestPlayerConfigUrl = playerConfigUrl.replace("{activityId}", activityId);
		// method 0: GET
		BaseRequest infoRequest = new BaseRequest.Builder()
				.setMethod(0).setDataParser(new ActionLiveConfigParser()).setConnectTimeout(5000)
				.setCallback(new LiveConfigCallback(this)).setReadTimeout(8000).setUrl(requestPlayerConfigUrl).build();
		VolleyExecutor.getInstance(mContext).submit(infoRequest);
	}

	/**
	 * Rounds to the nearest pixel: 135 dp at density 2.75 gives 371.25, plus 0.5 is 371.75, which
	 * truncates to 371.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	final void requestOnlineUserCount() {
		if (TextUtils.isEmpty(activityId)) {
			return;
		}

		// Like the other requests, this does nothing without an activity id; LinePeopleCallback
		// receives the parsed count.
		String requestOnlineUrl = onlineUserCountUrl.replace("{activityId}", activityId);
		// method 0: GET
		BaseRequest infoRequest = new BaseRequest.Builder().setMethod(0)
				.setDataParser(new LinePeopleParser()).setConnectTimeout(5000).setCallback(new LinePeopleCallback(this))
				.setReadTimeout(8000).setUrl(requestOnlineUrl).build();
		VolleyExecutor.getInstance(mContext).submit(infoRequest);
	}

	final void createHideTask() {
		// Nothing is reported without an activity id and a local IP address.
		if (activityId == null || NetworkUtils.getLocalIpAddress() == null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("activityId", activityId);
		params.put("ip", NetworkUtils.getLocalIpAddress());
		params.put("lientType", "3");
		params.put("ver", "v4");
		// method 1: POST
		BaseRequest infoRequest = new BaseRequest.Builder().setMethod(1)
				.setConnectTimeout(5000).setParameters(params).setReadTimeout(5000).setUrl(reportActivityUrl)
				.setDataParser(new ReportActivityParser(this)).setCallback(new LiveInfoCallback(this)).build();
		VolleyExecutor.getInstance(mContext).submit(infoRequest);
	}

	@Override
	protected ArkAdReqParam getArkAdReqParam() {
		// Returns null, meaning no ad request, when the activity info is missing or has no ark id.
		// Otherwise it builds a live pre-roll request carrying ActionTracker's session uuid, vlen
		// 0 and the fixed py value.
		ArkAdReqParam g2vrParam = new ArkAdReqParam();
		if (actionInfo != null) {
			g2vrParam.arkId = actionInfo.getArk();
			if (TextUtils.isEmpty(g2vrParam.arkId)) {
				return null;
			}
			g2vrParam.reqType = ArkAdReqType.REQ_Live;
			g2vrParam.adPosition = ArkAdPosition.PREROLL;
			g2vrParam.extParams = new HashMap<String, String>();
			g2vrParam.activityId = this.activityId;
			String vlen = "0";
			String uuid = ActionTracker.sessionUuid;
			String py = "Sample_Android_SDK_3.0";
			g2vrParam.extParams.put("uuid", uuid);
			g2vrParam.extParams.put("vlen", vlen);
			g2vrParam.extParams.put("py", py);
			return g2vrParam;
		} else {
			return null;
		}
	}

}
