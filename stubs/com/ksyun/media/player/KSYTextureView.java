// Stand-in for the KSYun player SDK (com.ksyun.media.player.KSYTextureView; vendor SDK with native decoders,
// not served here). The player is a renderer: this plain stand-in decodes and shows nothing and plays no
// sound. It keeps the player's states and clock and reports them to the listeners as the app drives it:
// - prepareAsync: opens the data source (an http(s) stream is requested and its first bytes read, a file must be
//   readable), then prepared (onPrepared) on the main looper; with no data source or one not served, onError instead;
// - the duration is fixed (DURATION_MS: a duration read from the stream would need the decoder);
//   the video size is unknown (0 x 0);
// - while playing, the position runs on the uptime clock from where it was started or sought to;
// - at the end of the duration playback stops and onCompletion is called.
// moveVideo / setVideoScaleRatio really move and scale the (empty) texture through its transform matrix.
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

public class KSYTextureView extends TextureView implements IMediaPlayer {

    /** The duration every source reports (ms). */
    public static final long DURATION_MS = 60L * 60L * 1000L;

    private static final int MEDIA_ERROR_UNKNOWN = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    private String dataSource;
    private boolean autoPlay = true;
    private boolean prepared;
    private boolean playing;
    private long basePosition;  // position (ms) when playback last started, paused or was sought
    private long startedAt;     // uptime (ms) when playback last started or was sought while playing
    private int scalingMode;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private float scaleRatio = 1f;
    private float pivotX;
    private float pivotY;
    private float moveX;
    private float moveY;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            basePosition = DURATION_MS;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(KSYTextureView.this);
            }
        }
    };

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setDataSource(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("empty data source");
        }
        dataSource = path;
    }

    /** Whether playback starts by itself once prepared. */
    public void shouldAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void prepareAsync() {
        final String source = dataSource;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean opened = open(source);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (source != dataSource) {
                            return; // reset or given another source meanwhile
                        }
                        prepared(opened);
                    }
                });
            }
        }).start();
    }

    /** Opens the stream as the player would and reads its first bytes; false when it is not served. */
    private static boolean open(String source) {
        if (source == null) {
            return false;
        }
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            return new java.io.File(source.startsWith("file://") ? source.substring(7) : source).canRead();
        }
        try {
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(source).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try {
                return conn.getResponseCode() == 200 && conn.getInputStream().read(new byte[16]) > 0;
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    private void prepared(boolean opened) {
        if (!opened) {
            if (onErrorListener != null) {
                onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        prepared = true;
        basePosition = 0;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
        if (autoPlay && !playing) {
            start();
        }
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (basePosition >= DURATION_MS) {
            basePosition = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public void pause() {
        if (!playing) {
            return;
        }
        basePosition = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        basePosition = Math.max(0, Math.min(msec, DURATION_MS));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, DURATION_MS - basePosition);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        return Math.min(DURATION_MS, basePosition + (SystemClock.uptimeMillis() - startedAt));
    }

    public long getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /** Back to idle: a new data source and prepareAsync are needed to play again. */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        prepared = false;
        playing = false;
        basePosition = 0;
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
        basePosition = 0;
    }

    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    /** Moves the picture by (dx, dy) px. */
    public boolean moveVideo(float dx, float dy) {
        moveX += dx;
        moveY += dy;
        applyTransform();
        return true;
    }

    /** Scales the picture by ratio around (px, py). */
    public void setVideoScaleRatio(float ratio, float px, float py) {
        scaleRatio = ratio;
        pivotX = px;
        pivotY = py;
        applyTransform();
    }

    public float getVideoScaleRatio() {
        return scaleRatio;
    }

    private void applyTransform() {
        Matrix matrix = new Matrix();
        matrix.setScale(scaleRatio, scaleRatio, pivotX, pivotY);
        matrix.postTranslate(moveX, moveY);
        setTransform(matrix);
    }
}
