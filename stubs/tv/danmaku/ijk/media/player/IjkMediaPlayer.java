// Stand-in for the native media player: it decodes nothing. Its data source (an http URL or a file
// path) holds a media description in java.util.Properties form: duration (seconds; 0 or missing
// for a live stream), width, height. prepareAsync reads it on a background thread, then reports
// the size and prepared on the main looper (or an error when the source can't be read). While
// started, a play clock runs on SystemClock; completion is reported at the duration.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import tv.danmaku.ijk.media.player.option.format.AvFormatOption_HttpDetectRangeSupport;

public class IjkMediaPlayer implements IMediaPlayer {
	/** what/extra of an unreadable source: unknown error, I/O. */
	private static final int MEDIA_ERROR_UNKNOWN = 1;
	private static final int MEDIA_ERROR_IO = -1004;
	private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnPreparedListener onPreparedListener;
	private OnVideoSizeChangedListener onVideoSizeChangedListener;
	private OnCompletionListener onCompletionListener;
	private OnErrorListener onErrorListener;
	private OnBufferingUpdateListener onBufferingUpdateListener;
	private OnInfoListener onInfoListener;
	private OnSeekCompleteListener onSeekCompleteListener;

	private String dataSource;
	/** Bumped by reset, stop and release so that a read still under way is dropped. */
	private int generation;
	private boolean prepared;
	private boolean started;
	private boolean rendered;
	private long durationMs;
	private int width;
	private int height;
	/** Position when the clock last stopped or was set; the clock runs from clockStart. */
	private long positionMs;
	private long clockStart;

	private final Runnable completion = new Runnable() {
		@Override
		public void run() {
			OnCompletionListener listener;
			synchronized (IjkMediaPlayer.this) {
				if (!started) {
					return;
				}
				positionMs = durationMs;
				started = false;
				listener = onCompletionListener;
			}
			if (listener != null) {
				listener.onCompletion(IjkMediaPlayer.this);
			}
		}
	};

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		onVideoSizeChangedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		onBufferingUpdateListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		onInfoListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		onSeekCompleteListener = listener;
	}

	/** Decoder and output options: nothing is decoded, so they change nothing. */
	public void setAvOption(AvFormatOption_HttpDetectRangeSupport option) {
	}

	public void setOverlayFormat(int fourCC) {
	}

	public void setAvCodecOption(String name, String value) {
	}

	public void setFrameDrop(int frameDrop) {
	}

	/**
	 * The holder is ignored here, while ijkplayer's player draws its video onto the holder's
	 * surface.
	 */
	public void setDisplay(SurfaceHolder holder) {
	}

	/**
	 * Ignored here, while ijkplayer's player keeps the screen on through the display's holder
	 * while it plays.
	 */
	public void setScreenOnWhilePlaying(boolean screenOn) {
	}

	/** No sound is made, so the volume changes nothing. */
	public void setVolume(float leftVolume, float rightVolume) {
	}

	public synchronized void setDataSource(String path) throws IOException {
		if (path == null) {
			throw new IOException("no data source");
		}
		dataSource = path;
	}

	public synchronized void prepareAsync() {
		if (dataSource == null) {
			throw new IllegalStateException("setDataSource first");
		}
		final String source = dataSource;
		final int myGeneration = generation;
		new Thread("IjkMediaPlayer-prepare") {
			@Override
			public void run() {
				Properties media = new Properties();
				boolean readable;
				try {
					media.load(new StringReader(read(source)));
					readable = true;
				} catch (IOException e) {
					readable = false;
				}
				final boolean ok = readable;
				final Properties description = media;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onSourceRead(myGeneration, ok, description);
					}
				});
			}
		}.start();
	}

	private static String read(String source) throws IOException {
		InputStream in;
		if (source.startsWith("http://") || source.startsWith("https://")) {
			HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(8000);
			int code = connection.getResponseCode();
			if (code / 100 != 2) {
				connection.disconnect();
				throw new IOException("HTTP " + code);
			}
			in = connection.getInputStream();
		} else {
			in = new FileInputStream(source.startsWith("file://") ? source.substring(7) : source);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private void onSourceRead(int readGeneration, boolean ok, Properties media) {
		OnErrorListener error;
		OnVideoSizeChangedListener size;
		OnBufferingUpdateListener buffering;
		OnPreparedListener ready;
		synchronized (this) {
			if (readGeneration != generation) {
				return;
			}
			if (ok) {
				try {
					durationMs = (long) (Double.parseDouble(media.getProperty("duration", "0").trim()) * 1000);
					width = Integer.parseInt(media.getProperty("width", "0").trim());
					height = Integer.parseInt(media.getProperty("height", "0").trim());
					prepared = true;
				} catch (NumberFormatException e) {
					ok = false;
				}
			}
			error = onErrorListener;
			size = onVideoSizeChangedListener;
			buffering = onBufferingUpdateListener;
			ready = onPreparedListener;
		}
		if (!ok) {
			if (error != null) {
				error.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
			}
			return;
		}
		if (size != null) {
			// The sample aspect ratio is always reported as 1:1 here, while ijkplayer's player
			// reports the stream's own.
			size.onVideoSizeChanged(this, width, height, 1, 1);
		}
		// The whole description has been read, so everything there is to buffer is buffered.
		if (buffering != null) {
			buffering.onBufferingUpdate(this, 100);
		}
		if (ready != null) {
			ready.onPrepared(this);
		}
	}

	public void start() {
		boolean firstFrame;
		synchronized (this) {
			if (!prepared || started) {
				return;
			}
			if (durationMs > 0 && positionMs >= durationMs) {
				positionMs = 0;
			}
			started = true;
			clockStart = SystemClock.uptimeMillis();
			scheduleCompletion();
			firstFrame = !rendered;
			rendered = true;
		}
		// Rendering start is reported at once on the first start after a reset, while ijkplayer's
		// player reports it only when a first video frame has been drawn.
		if (firstFrame && onInfoListener != null) {
			onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
		}
	}

	public synchronized void pause() {
		if (started) {
			positionMs = getCurrentPosition();
			started = false;
			mainHandler.removeCallbacks(completion);
		}
	}

	public synchronized void stop() {
		pause();
		prepared = false;
		generation++;
	}

	public synchronized boolean isPlaying() {
		return started;
	}

	public void seekTo(long msec) {
		synchronized (this) {
			positionMs = Math.max(0, durationMs > 0 ? Math.min(msec, durationMs) : msec);
			if (started) {
				clockStart = SystemClock.uptimeMillis();
				scheduleCompletion();
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (onSeekCompleteListener != null) {
					onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
				}
			}
		});
	}

	private void scheduleCompletion() {
		mainHandler.removeCallbacks(completion);
		if (durationMs > 0) {
			mainHandler.postDelayed(completion, durationMs - positionMs);
		}
	}

	/** In milliseconds; stops at the duration. */
	public synchronized long getCurrentPosition() {
		if (!started) {
			return positionMs;
		}
		long position = positionMs + SystemClock.uptimeMillis() - clockStart;
		return durationMs > 0 ? Math.min(position, durationMs) : position;
	}

	/** In milliseconds; 0 for a live stream or before prepared. */
	public synchronized long getDuration() {
		return durationMs;
	}

	public synchronized int getVideoWidth() {
		return width;
	}

	public synchronized int getVideoHeight() {
		return height;
	}

	public synchronized void reset() {
		stop();
		dataSource = null;
		positionMs = 0;
		durationMs = 0;
		width = 0;
		height = 0;
		rendered = false;
	}

	public synchronized void release() {
		reset();
		onPreparedListener = null;
		onVideoSizeChangedListener = null;
		onCompletionListener = null;
		onErrorListener = null;
		onBufferingUpdateListener = null;
		onInfoListener = null;
		onSeekCompleteListener = null;
	}
}
