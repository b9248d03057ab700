/*
 * Base class for a video player skin that wraps a PlayController, inflates the player layout, and
 * sizes the surface view for portrait and landscape. The constructors build everything in a fixed
 * order: ad service, controller (which also asks the subclass for its surface view), views, layout
 * boxes, orientation, network receiver, video size, then ad view. Floating title and bottom bars
 * are shown on demand and hidden again by a delayed task. Play, pause, resume and stop move a
 * shared state code, and the play button reads that code. A connectivity receiver stops playback
 * on network loss. Subclasses supply the bottom bars, the surface view, the default title, the ad
 * request data and the completion callbacks.
 */
package com.lecloud.skin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lecloud.ad.ark.ArkAdReqParam;
import com.lecloud.common.base.util.Logger;
import com.lecloud.skin.util.DefinitionMapper;
import com.lecloud.skin.util.ScreenUtil;
import com.lecloud.skin.util.StatusInfo;
import com.lecloud.skin.widget.BrightnessOverlayView;
import com.lecloud.skin.widget.LeCloudNoticeView;
import com.lecloud.skin.widget.PopWindowListener;
import com.lecloud.skin.widget.StreamPopWindow;
import com.lecloud.skin.widget.TouchOverlayView;
import com.lecloud.skin.widget.VolumePopWindow;
import com.letv.admodule.AdPlayListener;
import com.letv.admodule.AdView;
import com.letv.player.BaseSurfaceView;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.entity.Config;
import com.braroto.sdk.play.listener.ControlListener;

import java.util.Set;

/**
 * Registers itself as the click listener of every control button and as the touch listener of the
 * floating layer, so onClick and onTouch receive those events.
 */
public abstract class BasePlayCenter implements View.OnClickListener, View.OnTouchListener {

	 private final String logTag = "BasePlayCenter";

	 /**
	  * Delay in milliseconds for handler.postDelayed in hideFloatingInDelay, so the floating bars
	  * disappear 8 seconds after the last show.
	  */
	 public static final int TIME_HIDE_DELAY = 8000;
	 public Context mContext;

	 /* 容器布局 */
	 protected RelativeLayout mPlayRootLayout;
	 /**
	  * Container for the surface view, the black fade view and the ad view; its layout params
	  * switch between the portrait and landscape boxes.
	  */
	 protected RelativeLayout mPlayViewLayout;
	 /**
	  * Receives touches for the gesture detector; showNotice hides it and hideNotice shows it
	  * again only when a skin is present.
	  */
	 public RelativeLayout mFloatViewLayout;
	 protected BaseSurfaceView mPlaySurfaceView;
	 /* 加载动画 */
	 protected LinearLayout mLoadingLayout;
	 protected LeCloudNoticeView errorView;

	 /* 顶部布局控件 */
	 protected LinearLayout mTitleBarLayout;
	 protected android.widget.ImageView mBackImageView;
	 protected TextView mTitleTextView;
	 private android.widget.ImageView netStatusView, batteryView;
	 private TextView timeView;

	 /* 底部布局控件 */
	 protected RelativeLayout mBottomLayout;
	 protected View mFullBottomLayout;
	 protected View mHalfBottomLayout;
	 // 半屏播放、暂停按钮控件
	 protected android.widget.ImageView mPipPlayImageView; // 播放
	 protected android.widget.ImageView mPipPauseImageView; // 暂停
	 // 全屏播放、暂停按钮控件
	 protected android.widget.ImageView mHalfScreenSeletor;
	 protected android.widget.ImageView mFullPlayImageView; // 播放
	 protected android.widget.ImageView mFullPauseImageView; // 暂停
	 protected android.widget.ImageView mFullScreenSeletor;
	 protected Button mFullHD;
	 protected android.widget.ImageView mSoundImageView;
	 public StreamPopWindow mStreamPopWindow = null;

	 /**
	  * Popups and overlays are created in initPopups, which runs at the end of initEvent during
	  * construction.
	  */
	 VolumePopWindow volumePopWindow = null;
	 TouchOverlayView touchOverlay;
	 BrightnessOverlayView brightnessOverlay;

	 private GestureDetector gestureDetector;

	 /**
	  * Centered copy of the surface size made by the first resizeVideoView.
	  */
	 RelativeLayout.LayoutParams currentViewParams;
	 private RelativeLayout.LayoutParams portraitLayoutParams;
	 private RelativeLayout.LayoutParams landLayoutParams;
	 private StatusInfo statusInfo;

	 /**
	  * Box sizes from computeLayoutParams; the resize methods fit the video into these boxes.
	  */
	 private int portraitHeight = 0;
	 private int portraitWidth = 0;
	 private int landscapeHeight = 0;
	 private int landscapeWidth = 0;
	 /**
	  * Either the size given to the constructor or the size reported by the controller;
	  * resizeVideoView rescales both values in place.
	  */
	 private int videoWidth = 0;
	 private int videoHeight = 0;
	 /**
	  * Once true, adjustVideoSize returns at once. setupVideoSize sets it when a usable size is
	  * locked, and adjustVideoSize sets it after its own run.
	  */
	 public boolean adjustSizeIsSet = false;
	 /**
	  * Set by the first resizeVideoView; every later call returns before computing anything.
	  */
	 public boolean isViewFirstInit = false;
	 boolean sizeResolved = false;

	 private View blackBackground;
	 private boolean fadeViewShown = false;
	 /**
	  * -1 default, 1 fill, 3 centered. changeOrientation leaves the sizes alone in mode 3.
	  */
	 private int layoutMode = -1;

	 // 下载按钮
	 public View mDownloadBtn;

	 // 当前屏幕状态
	 protected int mScreenState;

	 /**
	  * Play state codes used here: 0 initial or destroyed, 2 playing, 3 paused, 6 stopped. The
	  * play button chooses playVideo or resumeVideo from this value.
	  */
	 protected int mCurrentVideoState = 0;
	 public PlayController mPlayController;
	 /* 当前播放清晰度 */
	 public String mCurrentRateType;
	 /* 播放清晰度的集合 */
	 public String[] mDefinitionSet;
	 protected PlayerStateCallback mPlayerStateCallback;
	 protected OnClickCallback onClickCallback;
	 protected boolean isProviderSkin = true;
	 protected boolean mIsSeek = false;
	 /* 视频名称 */
	 protected String mVideoName = "";
	 public boolean hasSkin = true;
	 protected boolean hasAd = false;
	 protected boolean showMultLiveView = true;
	 protected AdView adView;
	 /**
	  * When true, hideLoadingLayout hides the spinner only while the controller reports playing.
	  */
	 boolean loadingHideGuard = false;

	 final Handler handler = new PlayMessageHandler(this);
	 /**
	  * Non-null means registered; registerReceiver and unregisterReceiver keep to that rule.
	  */
	 private BroadcastReceiver networkReceiver;
	 private Runnable hideFloatingTask;

	 /**
	  *
	  * @param context
	  *            A Context reference
	  * @param isProvider
	  *            判断是否需要皮肤
	  */
	 protected BasePlayCenter(Context context, boolean isProvider) {
		 // Order matters. initView needs the surface view made inside initPlayController.
		 // initScreenOrientation uses views found by initView. setupVideoSize needs mScreenState
		 // and the layout boxes, and initAd needs mPlayViewLayout. hasSkin is assigned only
		 // afterwards, so the earlier calls see its initial value true.
		 this.mContext = context;
		 initAdService();
		 initPlayController();
		 initView();
		 initLayoutSizes();
		 initScreenOrientation();
		 registerReceiver();
		 // Zero sizes with fixed -1 take the default path, so the black fade view is placed over
		 // the surface.
		 setupVideoSize(context, 0, 0, -1);
		 initAd();
		 this.hasSkin = isProvider;
		 if (!isProvider) {
			 mFloatViewLayout.setVisibility(View.GONE);
			 hideNotice();
			 mLoadingLayout.setVisibility(View.GONE);
			 mBottomLayout.setVisibility(View.GONE);
		 }
		 showMultLiveViewBtn();
	 }

	 /**
	  * Same as the two-argument form with the skin enabled.
	  */
	 protected BasePlayCenter(Context context) {
		 this(context, true);
	 }

	 /**
	  * fixed picks the layout: 3 centered, 1 fill, 0 or 2 default, and -1 default without locking
	  * the size. Only this constructor creates statusInfo; the others leave it null, so
	  * refreshFloatingView falls back to the static StatusInfo getters.
	  */
	 protected BasePlayCenter(Context context, boolean isProvider,
							  int videoWidth, int videoHeight, int fixed) {
		 this.mContext = context;
		 initAdService();
		 initPlayController();
		 initView();
		 initLayoutSizes();
		 initScreenOrientation();
		 registerReceiver();
		 setupVideoSize(context, videoWidth, videoHeight, fixed);
		 initAd();
		 this.hasSkin = isProvider;
		 if (!isProvider) {
			 mFloatViewLayout.setVisibility(View.GONE);
			 hideNotice();
			 mLoadingLayout.setVisibility(View.GONE);
			 mBottomLayout.setVisibility(View.GONE);
		 }
		 showMultLiveViewBtn();
		 statusInfo = new StatusInfo(context);
	 }

	 /**
	  * 初始化广告服务
	  */
	 protected void initAdService() {
		 if (hasAd) {
			 AdView.init(mContext);
			 showMultLiveView = false;
		 }
	 }

	 /**
	  * A landscape screen with nonzero sizes goes straight to centered (fixed 3) or fill and locks
	  * the size. Otherwise fixed 3 with positive sizes centers at any size. Positive sizes that
	  * fit the screen fill for fixed 1 and use the default view for anything else, and any fixed
	  * except -1 locks. Everything else uses the default view. Example: portrait, 640x360, fixed 1
	  * on a 1080x1920 screen fills and locks; the same with fixed -1 shows the default view plus
	  * the black overlay.
	  */
	 private void setupVideoSize(Context context, int videoWidth,
								 int videoHeight, int fixed) {
		 if (mScreenState == Configuration.ORIENTATION_LANDSCAPE
				 && videoWidth != 0 && videoHeight != 0) {
			 this.videoWidth = videoWidth;
			 this.videoHeight = videoHeight;
			 if (fixed == 3) {
				 showCenteredView();
			 } else {
				 showLandscapeView();
			 }
			 adjustSizeIsSet = true;
			 // showLandscapeView may already have rescaled videoWidth and videoHeight through
			 // resizeVideoView, so the fixed size is the scaled one.
			 mPlaySurfaceView.setFixedSize(this.videoWidth, this.videoHeight);
			 return;
		 }

		 if (videoWidth > 0 && videoHeight > 0 && fixed == 3) {
			 this.videoWidth = videoWidth;
			 this.videoHeight = videoHeight;
			 adjustSizeIsSet = true;
			 showCenteredView();
		 } else if (videoWidth > 0
				 && videoHeight > 0
				 && videoWidth <= ScreenUtil.getScreenWidth(mContext)
				 && videoHeight <= ScreenUtil.getScreenHeight(mContext)) {
			 this.videoWidth = videoWidth;
			 this.videoHeight = videoHeight;
			 switch (fixed) {
				 case 1:
					 showLandscapeView();
					 break;
				 case 0:
				 case 2:
					 showDefaultView();
					 break;
				 default:
					 showDefaultView();
					 break;
			 }

			 if (fixed != -1) {
				 adjustSizeIsSet = true;
				 mPlaySurfaceView.setFixedSize(this.videoWidth, this.videoHeight);
			 }
		 } else {
			 showDefaultView();
		 }

		 // Reached only when no size was locked; the overlay stays above the surface until
		 // callFadeView(false).
		 if (!adjustSizeIsSet) {
			 blackBackground = new View(context);
			 blackBackground.setBackgroundColor(Color.BLACK);
			 callFadeView(true);
		 }
	 }

	 /**
	  * Adds the surface without touching its own params and sizes only the container from
	  * mScreenState. It also creates blackBackground so callFadeView has a view to add.
	  */
	 private void showDefaultView() {
		 // 不知宽度高度
		 Log.d(logTag, "[displayDefault]");
		 mPlayViewLayout.addView(mPlaySurfaceView);

		 if (mScreenState == Configuration.ORIENTATION_PORTRAIT) {
			 mPlayViewLayout.setLayoutParams(portraitLayoutParams);
		 } else {
			 mPlayViewLayout.setLayoutParams(landLayoutParams);
		 }

		 blackBackground = new View(mContext);
		 blackBackground.setBackgroundColor(Color.BLACK);
		 layoutMode = -1;
	 }

	 /**
	  * 显示占满画面的视图
	  */
	 private void showLandscapeView() {
		 // resizeVideoView runs first so the surface gets its scaled, centered params before the
		 // container is sized; the portrait container params carry no centering rule.
		 RelativeLayout.LayoutParams params = null;
		 resizeVideoView();
		 params = null;

		 if (mScreenState == Configuration.ORIENTATION_PORTRAIT) {
			 mPlayViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					 portraitWidth, portraitHeight));
		 } else {
			 mPlayViewLayout.setLayoutParams(landLayoutParams);
		 }

		 mPlayViewLayout.addView(mPlaySurfaceView);
		 layoutMode = 1;
	 }

	 /**
	  * 居中显示画面
	  */
	 private void showCenteredView() {
		 // The container is exactly the video size, centered in the root, so no fitting is done
		 // and changeOrientation later skips resizing.
		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				 videoWidth, videoHeight);
		 params.addRule(RelativeLayout.CENTER_IN_PARENT);
		 mPlayViewLayout.setLayoutParams(params);
		 mPlaySurfaceView.setFixedSize(videoWidth, videoHeight);
		 mPlayViewLayout.addView(mPlaySurfaceView);
		 layoutMode = 3;
	 }

	 /**
	  * 设置皮肤的黑色背景
	  */
	 public void callFadeView(boolean needFade) {
		 if (needFade) {
			 if (blackBackground.getParent() == null) {
				 mPlayViewLayout.addView(blackBackground);
			 } else {
				 mPlayViewLayout.bringChildToFront(blackBackground);
			 }
			 fadeViewShown = true;
		 } else {

			 if (fadeViewShown) {
				 mPlayViewLayout.removeView(blackBackground);
				 fadeViewShown = false;
			 }
		 }
	 }

	 /**
	  * 设置视频广告事件监听
	  */
	 protected void initAd() {
		 // The ad view fills the container and is added after the surface, so it draws above the
		 // video. The controller is told about the ad before the listener is attached.
		 if (hasAd) {
			 adView = new AdView(mContext, hasSkin);
			 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					 ViewGroup.LayoutParams.MATCH_PARENT);
			 params.addRule(RelativeLayout.CENTER_IN_PARENT);
			 mPlayViewLayout.addView(adView, params);
			 mPlayController.playAd(hasAd);
			 adView.setAdListener(adCallback);
		 }
	 }

	 /**
	  * initEvent runs last and sets listeners on mHalfScreenSeletor, mFullScreenSeletor, mFullHD
	  * and the four play/pause views without null checks. The subclass methods initFullBottomView
	  * and initHalfBottomView therefore have to assign those fields.
	  */
	 protected void initView() {
		 mPlayRootLayout = (RelativeLayout) View.inflate(mContext,
				 R.layout.layout_player_view, null);
		 mPlayViewLayout = (RelativeLayout) mPlayRootLayout
				 .findViewById(R.id.layout_player_view);
		 mFloatViewLayout = (RelativeLayout) mPlayRootLayout
				 .findViewById(R.id.layout_floating);
		 errorView = (LeCloudNoticeView) mPlayRootLayout.findViewById(R.id.layout_notice);
		 errorView.setOnRetryListener(new ErrorRetryListener(this));
		 mLoadingLayout = (LinearLayout) mPlayRootLayout.findViewById(R.id.loadingLayout);
		 findTitleViews();
		 mBottomLayout = (RelativeLayout) mPlayRootLayout.findViewById(R.id.floating_bottom);
		 mFullBottomLayout = initFullBottomView();
		 mHalfBottomLayout = initHalfBottomView();
		 // Null bottom views are skipped here, but initScreenOrientation and
		 // showBottomFloatingView call setVisibility on both without a null check.
		 if (mFullBottomLayout != null)
			 mBottomLayout.addView(mFullBottomLayout);
		 if (mHalfBottomLayout != null)
			 mBottomLayout.addView(mHalfBottomLayout);
		 mDownloadBtn = (ImageView) mPlayRootLayout.findViewById(R.id.floating_download_btn);
		 initEvent();
	 }

	/**
	 * 初始化全屏状态界面布局
	 */
	 abstract protected View initFullBottomView();

	/**
	 * 初始化半屏状态界面布局
	 */
	 abstract protected View initHalfBottomView();

	 /**
	  * 控制是否显示多视角按钮
	  */
	 protected void showMultLiveViewBtn() {

	 }

	 /**
	  * 初始化所有事件
	  */
	 protected void initEvent() {
		 mHalfScreenSeletor.setOnClickListener(this);
		 mFullScreenSeletor.setOnClickListener(this);
		 mFullHD.setOnClickListener(this);
		 if (mSoundImageView != null)
			 mSoundImageView.setOnClickListener(this);
		 mPipPlayImageView.setOnClickListener(this);
		 mPipPauseImageView.setOnClickListener(this);
		 mFullPlayImageView.setOnClickListener(this);
		 mFullPauseImageView.setOnClickListener(this);
		 mBackImageView.setOnClickListener(this);

		 // The detector has to exist before the touch listener is attached, because onTouch passes
		 // every event to it.
		 gestureDetector = new GestureDetector(mContext, gestureListener);
		 mFloatViewLayout.setOnTouchListener(this);
		 initPopups();
	 }

	 private void findTitleViews() {
		 mTitleBarLayout = (LinearLayout) mPlayRootLayout.findViewById(R.id.floating_top);
		 mBackImageView = (android.widget.ImageView) mTitleBarLayout.findViewById(R.id.full_back);
		 mTitleTextView = (TextView) mTitleBarLayout.findViewById(R.id.full_title);
		 timeView = (TextView) mTitleBarLayout.findViewById(R.id.full_time);
		 netStatusView = (android.widget.ImageView) mTitleBarLayout.findViewById(R.id.full_net);
		 batteryView = (android.widget.ImageView) mTitleBarLayout.findViewById(R.id.full_battery);
	 }

	 /**
	  * 初始化播放SDK
	  */
	 private void initPlayController() {
		 // mControlListener is a field initializer, and those run before any constructor body, so
		 // it is already non-null here. createSurfaceView is called last, so a subclass can use
		 // the ready controller.
		 mPlayController = new PlayController(mContext);
		 mPlayController.setControlListener(mControlListener);
		 mPlayController.init();
		 createSurfaceView();
	 }

	/**
	 * 创建播放视图
	 */
	 abstract protected void createSurfaceView();

	 /**
	  * The longer screen side is landscape width and the shorter side is both the portrait width
	  * and the landscape height. Example: a 1080x1920 screen with (4, 3) gives portrait 1080x810
	  * (1080*3/4) and landscape 1920x1080. Integer division truncates the portrait height.
	  */
	 private void computeLayoutParams(int instanceScale, int rate) {
		 int width = ScreenUtil.getScreenWidth(mContext);
		 int height = ScreenUtil.getScreenHeight(mContext);
		 if (height > width) {
			 width = height;
			 height = ScreenUtil.getScreenWidth(mContext);
		 }
		 portraitLayoutParams = new RelativeLayout.LayoutParams(height,
				 (height * rate / instanceScale));
		 portraitLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		 portraitHeight = portraitLayoutParams.height;
		 portraitWidth = portraitLayoutParams.width;

		 landLayoutParams = new RelativeLayout.LayoutParams(width, height);
		 landLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		 landscapeHeight = landLayoutParams.height;
		 landscapeWidth = landLayoutParams.width;
		 Log.d(logTag, "[initLayout][land]" + " width:" + landscapeWidth
				 + ",height:" + landscapeHeight);
	 }

	 protected void initScreenOrientation() {
		 mScreenState = mContext.getResources().getConfiguration().orientation;
		 // Portrait hides the title and both bars. Landscape shows the title and full bar only
		 // with a skin and always hides the half bar.
		 if (mScreenState == Configuration.ORIENTATION_PORTRAIT) {
			 mTitleBarLayout.setVisibility(View.GONE);
			 mFullBottomLayout.setVisibility(View.GONE);
			 mHalfBottomLayout.setVisibility(View.GONE);
		 } else {
			 if (hasSkin) {
				 mTitleBarLayout.setVisibility(View.VISIBLE);
				 mFullBottomLayout.setVisibility(View.VISIBLE);
			 }
			 mHalfBottomLayout.setVisibility(View.GONE);
		 }

	 }

	 private void initLayoutSizes() {
		 computeLayoutParams(4, 3);
	 }

	 public boolean isRelease() {
		 return mPlayController.isRelease();
	 }

	 public void setRelease(boolean isRelease) {
		 mPlayController.setRelease(isRelease);
	 }

	 // --------------------------------------------------
	 ///////////////////
	 //自动缩放(重要方法)
	 ///////////////////
	 // --------------------------------------------------
	 public void adjustVideoSize() {
		 if (adjustSizeIsSet) {
			 Log.d(logTag, "[adjustVideo] not first adjust");
			 return;
		 }
		 videoWidth = (int) mPlayController.getVideoWidth();
		 videoHeight = (int) mPlayController.getVideoHeight();
		 if (videoHeight <= 0 || videoWidth <= 0) {
			 Logger.e(logTag, "[adjustVideo] 没有获得video的宽和高");
			 videoWidth = 16;
			 videoHeight = 9;
		 }
		 Log.d(logTag, "[adjustVideo] adjustVideoWidth:" + videoWidth
				 + ",adjustVideoHeight:" + videoHeight);
		 resizeVideoView();
		 new Handler().postDelayed(new AdjustSizeTask(this), 800);
		 adjustSizeIsSet = true;
		 Log.d(logTag, "[adjustVideo] resize View ok!!");
	 }

	 /**
	  * 根据现场的视图大小计算视频的最佳区域下
	  */
	 private void resizeVideoView() {
		 RelativeLayout.LayoutParams params = null;
		 if (isViewFirstInit) {
			 Log.d(logTag, "[resizeDisplay] not first init, return");
			 return;
		 }
		 int currentRealWidth = 0;
		 int currentRealHeight = 0;
		 if (mScreenState == Configuration.ORIENTATION_PORTRAIT) {
			 currentRealWidth = portraitWidth;
			 currentRealHeight = portraitHeight;
		 } else if (mScreenState == Configuration.ORIENTATION_LANDSCAPE) {
			 currentRealWidth = landscapeWidth;
			 currentRealHeight = landscapeHeight;
		 }
		 if (videoWidth > currentRealWidth && videoWidth > 0) {
			 videoHeight = (currentRealWidth * videoHeight) / videoWidth;
			 videoWidth = currentRealWidth;
		 }
		 if (videoHeight > currentRealHeight && videoHeight > 0) {
			 videoWidth = (currentRealHeight * videoWidth) / videoHeight;
			 videoHeight = currentRealHeight;
		 }
		 if (videoWidth < currentRealWidth && videoWidth > 0) {
			 videoHeight = (currentRealWidth * videoHeight) / videoWidth;
			 videoWidth = currentRealWidth;

			 if (videoHeight > currentRealHeight && videoHeight > 0) {
				 videoWidth = (currentRealHeight * videoWidth) / videoHeight;
				 videoHeight = currentRealHeight;
			 }
		 }

		 // A negative size in LayoutParams would be read as MATCH_PARENT or WRAP_CONTENT, so both
		 // sides are clamped to zero.
		 if (videoWidth < 0) {
			 videoWidth = 0;
		 }

		 if (videoHeight < 0) {
			 videoHeight = 0;
		 }
		 params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
		 params.addRule(RelativeLayout.CENTER_IN_PARENT);
		 mPlaySurfaceView.setLayoutParams(params);
		 mPlaySurfaceView.setFixedSize(videoWidth, videoHeight);

		 currentViewParams = new RelativeLayout.LayoutParams(params.width,
				 params.height);
		 currentViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		 // isViewFirstInit blocks later runs; only a subclass or a later reset can clear it.
		 sizeResolved = true;
		 isViewFirstInit = true;

		 Log.d(logTag, "[adjustVideo][currentView]" + " width:"
				 + currentViewParams.width + ",height:"
				 + currentViewParams.height);
		 Log.d(logTag, "[adjustVideo]" + " ok" + " width:" + videoWidth
				 + ",height:" + videoHeight);
	 }

	 /**
	  * Fits the video aspect into the portrait box: it starts from the full box height and, if too
	  * wide, uses the box width instead. Example: box 1080x810 with video 1920x1080 gives 1440
	  * wide, too wide, so the result is 1080x607. With no known size the surface fills the box.
	  * Only the layout params change, not the fixed buffer size.
	  */
	 private void adjustPortraitSurface() {
		 RelativeLayout.LayoutParams params = null;
		 int width = portraitWidth;
		 int height = portraitHeight;
		 int surfaceViewWidth = videoWidth;
		 int surfaceViewHeight = videoHeight;
		 int widthTmp = 0;
		 int heightTmp = 0;
		 Log.d(logTag, "[changeOrientation][portrait][before]" + " lp.width"
				 + width + ",lp.height:" + height);
		 if ((surfaceViewWidth > 0) && (surfaceViewHeight > 0)) {
			 widthTmp = (height * surfaceViewWidth) / surfaceViewHeight;
			 heightTmp = height;
			 if (widthTmp > width) {
				 heightTmp = (width * surfaceViewHeight) / surfaceViewWidth;
				 widthTmp = width;
			 }
			 width = widthTmp;
			 height = heightTmp;
			 Log.d(logTag, "[changeOrientation][portrait][after]"
					 + " lp.width" + width + ",lp.height:" + height);
		 }
		 params = new RelativeLayout.LayoutParams(width, height);
		 params.addRule(RelativeLayout.CENTER_IN_PARENT);
		 mPlaySurfaceView.setLayoutParams(params);
		 mPlaySurfaceView.requestLayout();
		 Log.d(logTag, "[changeViewSize][onclick]");
	 }

	 /**
	  * Same fitting as the portrait case, in the landscape box. A result exactly as wide as the
	  * box is narrowed by 2 pixels. Example: box 1920x1080 with video 1920x1080 gives 1920x1080,
	  * then 1918x1080.
	  */
	 private void adjustLandscapeSurface() {
		 RelativeLayout.LayoutParams params = null;
		 int lp2Width = landscapeWidth;
		 int lp2Height = landscapeHeight;
		 int widthTmp = 0;
		 int heightTmp = 0;
		 Log.d(logTag, "[changeOrientation][land][before]" + " lp.width"
				 + lp2Width + ",lp.height:" + lp2Height);
		 int width = videoWidth;
		 int height = videoHeight;
		 if (width > 0 && height > 0) {
			 widthTmp = (lp2Height * width) / height;
			 heightTmp = lp2Height;
			 if (widthTmp > lp2Width) {
				 heightTmp = (lp2Width * height) / width;
				 widthTmp = lp2Width;
			 }
			 if (widthTmp == lp2Width) {
				 widthTmp -= 2;
			 }
			 lp2Width = widthTmp;
			 lp2Height = heightTmp;
			 Log.d(logTag, "[changeOrientation][land][after]" + " lp.width"
					 + lp2Width + ",lp.height:" + lp2Height);
		 }
		 params = new RelativeLayout.LayoutParams(lp2Width, lp2Height);
		 params.addRule(RelativeLayout.CENTER_IN_PARENT);
		 mPlaySurfaceView.setLayoutParams(params);
		 mPlaySurfaceView.requestLayout();
		 Log.d(logTag, "[changeViewSize][onclick]");
	 }

	 /**
	  * Resizes the surface unless the layout is centered, then requests the activity orientation,
	  * so mContext must be an Activity or the cast throws. Landscape sets the container before the
	  * surface and portrait does the reverse. mScreenState is updated after the switch, even for
	  * an unrecognized value in the default case.
	  */
	 public void changeOrientation(int newState) {
		 switch (newState) {
			 case Configuration.ORIENTATION_LANDSCAPE:
				 if (layoutMode != 3) {
					 mPlayViewLayout.setLayoutParams(landLayoutParams);
					 adjustLandscapeSurface();
					 Log.d(logTag, "[changeOrientation][land]" + " width:"
							 + landLayoutParams.width + ",height:"
							 + landLayoutParams.height);
					 Log.d(logTag, "[changeOrientation][surface]" + " width:"
							 + landLayoutParams.width + ",height:"
							 + landLayoutParams.height);
				 }
				 ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				 break;
			 case Configuration.ORIENTATION_PORTRAIT:
				 Log.d(logTag, "[portrait]" + " por.width:"
						 + portraitLayoutParams.width + ",por.height:"
						 + portraitLayoutParams.height);
				 Log.d(logTag, "[portrait2]" + " land.width:"
						 + landLayoutParams.width + ",land.height:"
						 + landLayoutParams.height);
				 mFullBottomLayout.setVisibility(View.GONE);
				 if (layoutMode != 3) {
					 adjustPortraitSurface();
					 mPlayViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							 portraitWidth, portraitHeight));
				 }
				 ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				 break;
			 default:
				 break;
		 }
		 mScreenState = newState;
		 onOrientationChanged();
		 showMultLiveViewBtn();
	 }

	 private void onOrientationChanged() {
		 hideFloatingView();
		 // The floating bars are hidden at once, and OrientationChangedTask runs 500 ms later on a
		 // Handler bound to the calling thread's looper.
		 new Handler().postDelayed(new OrientationChangedTask(this), 500);
	 }

	 /**
	  * Does nothing while an ad view exists with ads on. Otherwise the content is refreshed before
	  * the bars appear, and the auto-hide countdown is restarted.
	  */
	 protected void showFloatingView() {
		 if (hasAd && adView != null) {
			 return;
		 }
		 refreshFloatingView();
		 showTopFloatingView();
		 hideFloatingInDelay();
		 showDownloadBtn();
		 showBottomFloatingView();
	 }

	 protected void hideFloatingView() {
		 hideBottomAndPopups();
		 hideTopFloattingView();
		 hideDownloadBtn();
	 }

	 protected void showDownloadBtn() {
	}

	 protected void hideDownloadBtn() {
	}

	 /**
	  * 点中界面之后，更新视图内容
	  */
	 protected void refreshFloatingView() {
		 if (statusInfo != null) {
			 timeView.setText(statusInfo.getTime());
			 batteryView.setImageLevel(statusInfo.getBatteryLevel());
			 netStatusView.setImageLevel(statusInfo.getNetworkLevel());
		 } else {
			 timeView.setText(StatusInfo.getTime(mContext));
			 batteryView.setImageLevel(StatusInfo.getBatteryLevel(mContext));
			 netStatusView.setImageLevel(StatusInfo.getNetworkLevel(mContext));
		 }

		 if (!TextUtils.isEmpty(mVideoName)) {
			 setVideoTitle(mVideoName);
		 } else {
			 setVideoTitle();
		 }
		 if (mSoundImageView != null)
			 mSoundImageView.setImageLevel(mPlayController.getVolume());
	 }

	/**
	 * 未设置视频名称时设置默认标题
 	 */
	 abstract protected void setVideoTitle();

	 protected void setVideoTitle(String title) {
		 if (mTitleTextView != null) {
			 mTitleTextView.setText(title);
		 }
	 }

	 public void setPlayerStateCallback(PlayerStateCallback callback) {
		 mPlayerStateCallback = callback;
	 }

	 public void setOnClickCallback(OnClickCallback callback) {
		 this.onClickCallback = callback;
	 }

	 protected void hideTopFloattingView() {
		 mTitleBarLayout.setVisibility(View.INVISIBLE);
	 }

	 private void hideBottomAndPopups() {
		 mBottomLayout.setVisibility(View.INVISIBLE);
		 if (volumePopWindow != null)
			 volumePopWindow.dismiss();
		 if (mStreamPopWindow != null)
			 mStreamPopWindow.dismiss();
	 }

	 /**
	  * Creates the task lazily. It removes the task before posting it, so repeated calls restart
	  * the 8-second countdown instead of stacking hide tasks.
	  */
	 public void hideFloatingInDelay() {
		 if (hideFloatingTask == null) {
			 createHideTask();
		 }
		 handler.removeCallbacks(hideFloatingTask);
		 handler.postDelayed(hideFloatingTask, TIME_HIDE_DELAY);
	 }

	 public void cancleHideFloatingTask() {
		 handler.removeCallbacks(hideFloatingTask);
	 }

	 private void createHideTask() {
		 if (hideFloatingTask != null) {
			 return;
		 }
		 hideFloatingTask = new HideFloatingTask(this);
	 }

	 private void initPopups() {
		 // All four popup and listener fields are field initializers declared further down; they
		 // run before the constructor body, so they are non-null here.
		 mStreamPopWindow = StreamPopWindow.getInstance(mContext);
		 volumePopWindow = VolumePopWindow.getInstance(mContext);
		 touchOverlay = new TouchOverlayView(mContext);
		 brightnessOverlay = new BrightnessOverlayView(mContext);
		 mStreamPopWindow.setOnItemClickListener(popupListener);
		 volumePopWindow.setListener(volumeListener);
	 }

	 /**
	  * Landscape shows the full bar and portrait shows the half bar; the other is always GONE.
	  */
	 protected void showBottomFloatingView() {
		 mBottomLayout.setVisibility(View.VISIBLE);
		 if (mScreenState == Configuration.ORIENTATION_LANDSCAPE) {
			 mFullBottomLayout.setVisibility(View.VISIBLE);
			 mHalfBottomLayout.setVisibility(View.GONE);
		 } else {
			 mFullBottomLayout.setVisibility(View.GONE);
			 mHalfBottomLayout.setVisibility(View.VISIBLE);
		 }
	 }

	 /**
	  * The floating layer is hidden even without a skin; the notice itself is shown only with a
	  * skin.
	  */
	 protected void showNotice(int errorCode) {
		 mFloatViewLayout.setVisibility(View.GONE);
		 if (hasSkin) {
			 errorView.showNotice(errorCode);
		 }
	 }

	 public void hideNotice() {
		 if (hasSkin)
			 mFloatViewLayout.setVisibility(View.VISIBLE);
		 errorView.hide();
	 }

	 /**
	  * ACTION_UP hides both overlays before the ad check, so they close even during an ad. During
	  * an ad the event is not consumed; otherwise the detector's result is returned.
	  */
	 public boolean onTouch(View v, MotionEvent event) {
		 if (event.getAction() == MotionEvent.ACTION_UP) {
			 touchOverlay.hide();
			 brightnessOverlay.hide();
		 }
		 if (hasAd && adView != null) {
			 return false;
		 }
		 return gestureDetector.onTouchEvent(event);
	 }

	 /**
	  * Both INVISIBLE and GONE count as hidden; onClick uses this to toggle the bars.
	  */
	 final boolean isBottomVisible() {
		 if (mBottomLayout.getVisibility() == View.VISIBLE)
			 return true;
		 return false;
	 }

	 protected void showTopFloatingView() {
		 if (mScreenState == Configuration.ORIENTATION_PORTRAIT) {
			 mTitleBarLayout.setVisibility(View.GONE);
		 } else {
			 mTitleBarLayout.setVisibility(View.VISIBLE);
		 }
	 }

	 protected void hideLoadingLayout() {
		 if (!loadingHideGuard || mPlayController.isPlaying())
			 mLoadingLayout.setVisibility(View.GONE);
	 }

	 public void showLoadingLayout() {
		 if (hasSkin)
			mLoadingLayout.setVisibility(View.VISIBLE);
	 }

	 /**
	  * Returns the inflated root that the host adds to its own layout; it throws if initView has
	  * not assigned it.
	  */
	 public View getPlayerView() {
		 if (mPlayRootLayout == null) {
			 throw new RuntimeException("playerview is not init");
		 } else {
			 return mPlayRootLayout;
		 }
	 }

	 /**
	  * The loading spinner is shown even without a controller. The definition label is looked up
	  * with a flag that is true when the live id is empty. The state becomes 2.
	  */
	 public void playVideo(String rate) {
		 if (mPlayController != null) {
			 mPlayController.playVideoByDefinition(rate);
		 }
		 showLoadingLayout();
		 mCurrentRateType = rate;
		 if (mPlayController != null)
			 mFullHD.setText(DefinitionMapper.getInstance().getDefinitionName(mCurrentRateType, TextUtils.isEmpty(mPlayController.getLiveId())));
		 mCurrentVideoState = 2;
	 }

	 public void playVideo() {
		 // Does nothing without a definition list. It starts with the first definition when none
		 // is current, otherwise it replays the current one.
		 if (mDefinitionSet == null || mDefinitionSet.length < 1) {
			 return;
		 } else {
			 if (mCurrentRateType == null) {
				 playVideo(mDefinitionSet[0]);
			 } else {
				 playVideo(mCurrentRateType);
			 }
			 mCurrentVideoState = 2;
		 }
	 }

	 protected void onPlayStart() {
		showPauseButton();
	 }

	 /**
	  * Stopping sets state 6, so the next press of the play button starts from playVideo instead
	  * of resuming.
	  */
	 protected void onPlayComplete() {
		 stopVideo();
	 }

	 public void resumeVideo() {
		 if (mPlayController != null) {
			 // The button switches to pause only when a controller exists. registerReceiver
			 // re-adds the receiver that pauseVideo removed and does nothing if it is still
			 // registered.
			 mPlayController.resumeVideo();
			 showPauseButton();
			 mCurrentVideoState = 2;
		 }
		 if (adView != null) {
			 adView.resume();
		 }
		 registerReceiver();
	 }

	 public void pauseVideo() {
		 if (mPlayController != null) {
			 // Saves the position before pausing: saveDbVodRecord with type 0 reads the live
			 // position only while the controller is playing, and after the pause it would fall
			 // back to the last play time.
			 saveDbVodRecord(0);
			 mPlayController.pauseVideo();
			 mCurrentVideoState = 3;
			 showPlayButton();
		 }
		 if (adView != null) {
			 adView.pause();
		 }
		 unregisterReceiver();
	 }

	 public void stopVideo() {
		 if (mPlayController != null) {
			 // The network receiver stays registered after a stop, unlike after a pause.
			 mPlayController.stopVideo();
			 showPlayButton();
			 mCurrentVideoState = 6;
		 }
	 }

	 public void destroyVideo() {
		 if (mPlayController != null) {
			 mPlayController.destory();
			 unregisterReceiver();
			 mCurrentVideoState = 0;
		 }
		 // Both popups are dismissed even without a controller; initPopups has already created
		 // them during construction.
		 if (mStreamPopWindow.isShowing()) {
			 mStreamPopWindow.dismiss();
		 }

		 if (volumePopWindow.isShowing()) {
			 volumePopWindow.dismiss();
		 }
	 }

	 protected void showPauseButton() {
		 Logger.d(logTag, "showPauseButton");
		 mFullPlayImageView.setVisibility(View.GONE);
		 mPipPlayImageView.setVisibility(View.GONE);
		 mFullPauseImageView.setVisibility(View.VISIBLE);
		 mPipPauseImageView.setVisibility(View.VISIBLE);
	 }

	 protected void showPlayButton() {
		 Logger.d(logTag, "showPlayButton");
		 mPipPauseImageView.setVisibility(View.GONE);
		 mPipPlayImageView.setVisibility(View.VISIBLE);
		 mFullPauseImageView.setVisibility(View.GONE);
		 mFullPlayImageView.setVisibility(View.VISIBLE);
	 }

	 public void setBrightness(Activity activity, int value) {
		 if (mPlayController != null) {
			 mPlayController.setScreenBrightness(activity, value);
		 }
	 }

	 /**
	  * Returns 0 when there is no controller, which cannot be told apart from a real brightness of
	  * 0.
	  */
	 public int getScreenBrightness(Activity activity) {
		 if (mPlayController != null) {
			 return mPlayController.getScreenBrightness(activity);
		 }
		 return 0;
	 }

	 public void setVolume(int value) {
		 if (mPlayController != null) {
			 mPlayController.setVolume(value);
		 }
	 }

	 public int getVolume() {
		 if (mPlayController != null) {
			 return mPlayController.getVolume();
		 }
		 return 0;
	 }

	 public int getCurrentPlayState() {
		 return mCurrentVideoState;
	 }

	 /**
	  * Switches the stream of the running controller and updates the definition label. It does
	  * nothing without a controller.
	  */
	 public void setDefinition(String definition) {
		 if (mPlayController != null) {
			 mPlayController.changeStream(definition);
			 mCurrentRateType = definition;
			 mFullHD.setText(DefinitionMapper.getInstance().getDefinitionName(mCurrentRateType, TextUtils.isEmpty(mPlayController.getLiveId())));
		 }
	 }

	 /**
	  * Returns null when there is no controller.
	  */
	 public Set<String> getRateType() {
		 if (mPlayController != null) {
			 return mPlayController.getRateType();
		 }
		 return null;
	 }

	 /**
	  * Dispatches on the clicked view's identity. The callback receives 1 before switching to
	  * portrait and 0 before switching to landscape, and the back button goes to portrait without
	  * a callback. The play button starts fresh in states 0 and 6, resumes in state 3 and ignores
	  * state 2.
	  */
	 public void onClick(View v) {
		 if (v == mFullHD) {
			 switchStreamPopWindow();
		 } else if (v == mSoundImageView) {
			 toggleVolumePopup();
		 } else if (v == mFullScreenSeletor) {  //切换半屏
			 if (null != onClickCallback)
				 onClickCallback.onClick(1);
			 changeOrientation(Configuration.ORIENTATION_PORTRAIT);
		 } else if (v == mHalfScreenSeletor) {  //切换全屏
			 if (null != onClickCallback)
				 onClickCallback.onClick(0);
			 changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
		 } else if (v == mBackImageView) {
			 changeOrientation(Configuration.ORIENTATION_PORTRAIT);
		 } else if (v == mFullPauseImageView || v == mPipPauseImageView) {
			 pauseVideo();
		 } else if (v == mFullPlayImageView || v == mPipPlayImageView) {
			 if (mCurrentVideoState == 0 || mCurrentVideoState == 6) {
				 playVideo();
			 } else if (mCurrentVideoState == 3) {
				 resumeVideo();
			 }
		 } else if (v == mFloatViewLayout) {
			 if (isBottomVisible()) {
				 hideFloatingView();
			 } else {
				 showFloatingView();
			 }
		 }
	 }

	protected void switchStreamPopWindow() {
		if (mStreamPopWindow.isShowing()) {
			mStreamPopWindow.dismiss();
		} else {
			// Without a definition list, a current definition or a controller, the popup silently
			// stays closed.
			if (mDefinitionSet == null || mCurrentRateType == null || mPlayController == null) return;
			mStreamPopWindow.show(mFullHD, mCurrentRateType, mDefinitionSet, TextUtils.isEmpty(mPlayController.getLiveId()));
		}
	}

	private void toggleVolumePopup() {
		if (volumePopWindow.isShowing()) {
			volumePopWindow.dismiss();
		} else {
			// The popup is anchored at the sound button and starts at the controller's current
			// volume.
			volumePopWindow.show(mSoundImageView, mPlayController.getVolume());
		}
	}

	 public SurfaceView getSurfaceView() {
		 return mPlaySurfaceView.getSurfaceView();
	 }

	 public final ControlListener mControlListener = new PlayControlListener(this);

	protected void stopFinish() {
	}

	protected void onStopVedio() {
	}

	protected void onPlaySuccess() {
	}
	protected void vodPlayingHandler() {
	 }

	protected void OnSeekFinished() {
	}

	 /**
	  * Saves a resume point only for on-demand video, meaning an empty live id. Type 0 while
	  * playing uses the current position; any other case uses the controller's last play time.
	  * Positions of 2 or less are not saved, so a video paused at position 1 leaves no record.
	  */
	 protected void saveDbVodRecord(int type) {
		 if (mPlayController == null)
			 return;
		 Config config = mPlayController.getConfig();
		 if (config != null && TextUtils.isEmpty(config.getLiveId())) {
			 String uuid = config.getUserUnique();
			 String vu = mPlayController.getConfig().getVideoUnique();
			 int postion = 0;
			 if (type == 0 && mPlayController.isPlaying()) {
				 postion = (int) mPlayController.getCurrentPostion();
			 } else {
				 postion = mPlayController.getLastPlayTime();
			 }

			 String defination = mCurrentRateType;
			 Log.d(logTag, "[BasePlayCenter][Continue] save" + " getPostion:" + postion + ",defination:" + defination);
			 if (postion <= 2) {
				 return;
			 } else {
				 mPlayController.SetVideoConfig(uuid, vu, postion, defination);
			 }
		 }
	 }

	 /**
	  * These listeners are initialized before any constructor body runs, so initEvent and
	  * initPopups can attach them.
	  */
	 private final android.view.GestureDetector.OnGestureListener gestureListener = new PlayGestureListener(this);
	 private final PopWindowListener volumeListener = new StreamPopListener(this);
	 private final View.OnClickListener popupListener = new DefinitionClickListener(this);

	protected void netWorkChange(boolean available, String type) {
		// Only a loss of network is handled here: playback stops (state 6), a running ad pauses
		// and notice 1024 is shown.
		if (!available) {
			stopVideo();
			if (hasAd && adView != null) {
				adView.pause();
			}
			showNotice(1024);
		}
	}

	protected void reNetWorkChange(boolean available, String type) {
		// Without ads the content restarts through playVideo(). With ads the content restarts only
		// once the ad has finished; otherwise the ad is resumed.
		if (!hasAd) {
			hideNotice();
			playVideo();
		} else {
			if (adView != null && adView.isAdFinished()) {
				hideNotice();
				playVideo();
			} else {
				if (adView != null) {
					adView.resume();
				}
			}
		}
	}

	 protected void unregisterReceiver() {
		 if (networkReceiver != null) {
			 try {
				 // The field is cleared only when unregistering succeeds. After a failure it stays
				 // set, so registerReceiver will not create a second receiver.
				 mContext.unregisterReceiver(networkReceiver);
				 networkReceiver = null;
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
	 }

	 protected void registerReceiver() {
		 // A receiver that is still set is still registered, so it is not registered twice; a new
		 // one is created only after a successful unregister.
		 if (networkReceiver != null) {
			 return;
		 }
		 networkReceiver = new NetworkReceiver(this);
		 // Only the connectivity-change action is listened for. Registration happens in the
		 // constructor and again in resumeVideo.
		 IntentFilter filter=new IntentFilter();
		 filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(networkReceiver, filter);
	 }

	protected void onPlayError(Object... obj) {
		hideLoadingLayout();
		// obj[0] must exist and its text must parse as an integer, or this throws before the
		// notice is shown.
		showNotice(Integer.parseInt(obj[0].toString()));
	}

	 /**
	  * Ad request parameters supplied by the subclass.
	  */
	 abstract protected ArkAdReqParam getArkAdReqParam();

	 /**
	  * Called with an action code and data when authorization completes; the subclass decides what
	  * to do.
	  */
	 abstract protected void authCompleted(int action, Object... obj);

	 abstract protected void initCDECompleted(int action, Object... obj);

	 /**
	  * 广告事件回调
	  */
	AdPlayListener adCallback = new AdEventListener(this);
}
