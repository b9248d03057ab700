// Stand-in for the native player framework's video view: a layout holding one SurfaceView that
// the player draws on. Where the platform has no surface yet (as under Robolectric), the view's
// holder hands out a surface of its own so that players can be prepared; everything else goes to
// the platform holder.
package com.letv.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class BaseSurfaceView extends FrameLayout {

	/** The size set with setFixedSize; 0 until then. */
	public int fixWidth;
	public int fixHeight;
	private final SurfaceView surfaceView;

	public BaseSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new VideoSurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public SurfaceView reGetSurfaceView() {
		return surfaceView;
	}

	public void setFixedSize(int width, int height) {
		fixWidth = width;
		fixHeight = height;
		surfaceView.getHolder().setFixedSize(width, height);
	}

	private static class VideoSurfaceView extends SurfaceView {
		private SurfaceHolder holder;

		VideoSurfaceView(Context context) {
			super(context);
		}

		@Override
		public SurfaceHolder getHolder() {
			if (holder == null) {
				holder = new VideoHolder(super.getHolder());
			}
			return holder;
		}
	}

	private static class VideoHolder implements SurfaceHolder {
		private final SurfaceHolder platform;
		private Surface ownSurface;

		VideoHolder(SurfaceHolder platform) {
			this.platform = platform;
		}

		/**
		 * Unlike the platform holder, whose surface stays invalid until the view's surface is
		 * created, this one then returns a surface over a SurfaceTexture of its own, made once and
		 * given whenever the platform's is missing or invalid.
		 */
		@Override
		public Surface getSurface() {
			Surface surface = platform.getSurface();
			if (surface != null && surface.isValid()) {
				return surface;
			}
			if (ownSurface == null) {
				ownSurface = new Surface(new SurfaceTexture(0));
			}
			return ownSurface;
		}

		@Override
		public void addCallback(Callback callback) {
			platform.addCallback(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			platform.removeCallback(callback);
		}

		@Override
		public boolean isCreating() {
			return platform.isCreating();
		}

		@Override
		@SuppressWarnings("deprecation")
		public void setType(int type) {
			platform.setType(type);
		}

		@Override
		public void setFixedSize(int width, int height) {
			platform.setFixedSize(width, height);
		}

		@Override
		public void setSizeFromLayout() {
			platform.setSizeFromLayout();
		}

		@Override
		public void setFormat(int format) {
			platform.setFormat(format);
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
			platform.setKeepScreenOn(screenOn);
		}

		@Override
		public Canvas lockCanvas() {
			return platform.lockCanvas();
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return platform.lockCanvas(dirty);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			platform.unlockCanvasAndPost(canvas);
		}

		@Override
		public Rect getSurfaceFrame() {
			return platform.getSurfaceFrame();
		}
	}
}
