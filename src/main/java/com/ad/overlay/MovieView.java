/*
 * Wraps one MediaPlayer, which is created and given its source in the constructor and prepared
 * asynchronously. Once prepared, the listener hears the duration, then onPrepared, then
 * onReadyToPlay after any seek to the start position. start() plays and begins a 100 ms progress
 * loop that stops itself when playback stops. Completion and errors also stop that loop and reach
 * the listener. pause, resume and replay keep prepared, completed and userPaused in step. The
 * surface callbacks attach and detach the display, and release() frees the player so later calls
 * do nothing.
 */
package com.ad.overlay;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.ad.log.Logger;
import com.ad.util.HandlerUtils;

/**
 * Plays the ad's movie with the platform MediaPlayer on a surface: the file of AdConfig, or its
 * movie url when no file is set. Progress is reported while the movie plays.
 */
class MovieView extends SurfaceView implements SurfaceHolder.Callback {

    interface Listener {
        void onPrepared();

        void onReadyToPlay();

        void onCompletion();

        void onError();

        void onProgress(int duration, int playTime);

        void onDurationChanged(int duration);
    }

    /**
     * Delay in ms between onProgress reports.
     */
    private static final long PROGRESS_INTERVAL = 100L;

    private AdConfig ad;
    private Listener listener;
    private MediaPlayer player;
    private boolean prepared = false;
    /**
     * Set on completion and cleared by start() and replay(); while it is set, resume() does
     * nothing.
     */
    private boolean completed = false;
    // set by a pause of the user; resume() then waits until it is cleared
    private boolean userPaused = false;
    /**
     * 0 means play from the start; only a value above 0 causes a seek.
     */
    private int startPosition = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself every PROGRESS_INTERVAL while the player plays. The chain ends at the first
     * run that finds it stopped, including after release().
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player == null || !player.isPlaying()) {
                return;
            }
            if (listener != null) {
                listener.onProgress(player.getDuration(), player.getCurrentPosition());
            }
            HandlerUtils.postDelayed(handler, this, PROGRESS_INTERVAL);
        }
    };

    MovieView(Context context, AdConfig ad) {
        super(context);
        this.ad = ad;
        getHolder().addCallback(this);
        resizeLayout();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set first, so calls made from the listener's onPrepared already see a prepared
                // player.
                prepared = true;
                if (listener != null) {
                    listener.onDurationChanged(mp.getDuration());
                    listener.onPrepared();
                }
                // The start position may be set from onPrepared above.
                if (startPosition > 0) {
                    mp.seekTo(startPosition);
                }
                if (listener != null) {
                    listener.onReadyToPlay();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                stopProgress();
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                notifyError("movie error:" + what + "," + extra);
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            // A file, when set, takes precedence over the url.
            player.setDataSource(ad.getFile() != null ? ad.getFile().getAbsolutePath() : ad.getMovieUrl());
            player.prepareAsync();
        } catch (final Exception e) {
            // The listener is set after construction, so the error is reported from the looper.
            HandlerUtils.post(handler, new Runnable() {
                @Override
                public void run() {
                    notifyError("movie source error:" + e);
                }
            });
        }
    }

    private void notifyError(String message) {
        Logger.log(message);
        stopProgress();
        if (listener != null) {
            listener.onError();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // Calls before preparation are dropped, not queued.
        if (!prepared || player.isPlaying()) {
            return;
        }
        completed = false;
        player.start();
        // Any pending progress task is cleared first, so repeated starts never run two chains.
        stopProgress();
        HandlerUtils.post(handler, progressTask);
    }

    /**
     * Returns true only if the movie was playing.
     */
    public boolean pause() {
        // Nothing changes when the player is not prepared or not playing.
        if (!prepared || !player.isPlaying()) {
            return false;
        }
        player.pause();
        stopProgress();
        return true;
    }

    public void resume() {
        // Neither a user pause nor a finished movie is resumed here; only start() or replay() gets
        // past them.
        if (userPaused || completed) {
            return;
        }
        start();
    }

    /**
     * Shows the movie again from its start; the listener's onReadyToPlay starts it.
     */
    public void replay() {
        if (!prepared) {
            return;
        }
        setVisibility(VISIBLE);
        // Pausing first stops the progress loop before the seek.
        pause();
        completed = false;
        player.seekTo(0);
        if (listener != null) {
            listener.onReadyToPlay();
        }
    }

    public void setStartPosition(int position) {
        startPosition = position;
    }

    public void setUserPaused(boolean paused) {
        userPaused = paused;
    }

    public void setSoundEnabled(boolean enabled) {
        if (player != null) {
            // Mutes by setting volume 0 on both channels rather than stopping the audio.
            float volume = enabled ? 1f : 0f;
            player.setVolume(volume, volume);
        }
    }

    public boolean isPlaying() {
        return prepared && player != null && player.isPlaying();
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getCurrentPosition() {
        return prepared && player != null ? player.getCurrentPosition() : 0;
    }

    /**
     * Fits the movie, by its own aspect ratio once known, in the middle of AdConfig's size.
     */
    public void resizeLayout() {
        int width = ad.getWidth();
        int height = ad.getHeight();
        // Before preparation both sizes are 0, so the view takes AdConfig's size as it is.
        int videoWidth = prepared ? player.getVideoWidth() : 0;
        int videoHeight = prepared ? player.getVideoHeight() : 0;
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // The long products compare aspect ratios without overflow. Example: a 640x360 ad and
            // a 1920x800 movie give 691200 > 512000, so the height becomes 640*800/1920 = 266. A
            // 720x1280 movie instead gives a width of 360*720/1280 = 202.
            if ((long) videoWidth * height > (long) videoHeight * width) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    private void stopProgress() {
        HandlerUtils.removeCallbacks(handler, progressTask);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            // Attaches the new surface to the player; after release() the player is null and this
            // does nothing.
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Detaches the surface being destroyed, so the player no longer draws to it.
            player.setDisplay(null);
        }
    }

    public void release() {
        stopProgress();
        getHolder().removeCallback(this);
        if (player != null) {
            player.release();
            player = null;
        }
        // With prepared false, start, pause and replay return at once, and the getters give false
        // or 0.
        prepared = false;
        listener = null;
        ad = null;
    }
}
