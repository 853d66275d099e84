/*
 * Drives one MediaPlayer at a time for ad video on a TextureView. init binds the view's surface
 * and tells the listener once it is ready. play releases any earlier player, builds a new one,
 * attaches the current surface if there is one and prepares the file asynchronously. Once
 * prepared, it starts, seeks to seekPosition and fires onPrepared then onVideoStart. The surface
 * and the player may come in either order; whichever comes second is attached to the other. The
 * listener is set in init and used without a null check, so init comes before play.
 */
package com.solrolio.sdk.util;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.solrolio.sdk.AdManager;

import java.io.File;

/**
 * Plays an ad's video file on a TextureView and tells its listener when the surface is ready,
 * when the video is prepared and starts, and when it ends.
 */
public final class SplashSkipHelper {

    public interface VideoPlayerListener {
        void onSurfaceReady();

        default void onPrepared() {
        }

        default void onVideoStart() {
        }

        void onVideoComplete();
    }

    final Context context;

    VideoPlayerListener listener;

    public MediaPlayer mediaPlayer;

    /**
     * Null until the view's texture is available, and set to null again once the texture is
     * destroyed.
     */
    public Surface surface;

    /** Where playback resumes, in ms. */
    public int seekPosition;

    public SplashSkipHelper(Context context) {
        this.context = context;
    }

    /**
     * Binds the player to the view; onSurfaceReady follows as soon as the view's surface exists.
     */
    public void init(TextureView textureView, VideoPlayerListener listener) {
        this.listener = listener;
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                surfaceReady(surfaceTexture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                surface = null;
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        // The listener above only fires for a texture that appears later; a view that already has
        // one is handled here at once.
        if (textureView.isAvailable()) {
            surfaceReady(textureView.getSurfaceTexture());
        }
    }

    void surfaceReady(SurfaceTexture surfaceTexture) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
        listener.onSurfaceReady();
    }

    public void play(String path) {
        // The earlier player is stopped and released first, so a second play doesn't leave it
        // running.
        stop();
        try {
            mediaPlayer = new MediaPlayer();
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts before the seek, and seekPosition is kept, so each later
                    // play also resumes there until prepare resets it to 0.
                    mp.start();
                    if (seekPosition > 0) {
                        mp.seekTo(seekPosition);
                    }
                    listener.onPrepared();
                    listener.onVideoStart();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onVideoComplete();
                }
            });
            // prepareAsync returns at once. A bad path that makes setDataSource throw ends in the
            // catch, is only logged, and the listener hears nothing.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Whole seconds of video left, rounded up; -1 once it has ended or when nothing plays.
     */
    public int getCountDown() {
        if (mediaPlayer == null) {
            return -1;
        }
        try {
            int left = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
            // For example, a duration of 5000 at position 500 leaves 4500, shown as 5, and exactly
            // 4000 left shows 4. Nothing left, or a player that throws in its current state, gives
            // -1.
            return left > 0 ? (left + 999) / 1000 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public void openVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1f, 1f);
        }
    }

    public void closeVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0f, 0f);
        }
    }

    /**
     * Readies the helper for a new video: any earlier one is stopped and playback starts from 0.
     */
    public void prepare() {
        stop();
        seekPosition = 0;
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                // stop can throw in some player states; the error is logged and release still
                // runs, so the player is freed and the field cleared.
                mediaPlayer.stop();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Downloads a video that is not cached yet, then plays it.
     */
    public class VideoDownloader {

        public String url;

        public void download() {
            // play and context belong to the enclosing helper, so the downloaded video goes to
            // that helper's player and surface; nothing plays when no file exists at the reported
            // path.
            DownloadPaths task = AdManager.getOrCreateTask(url);
            task.setCallback(new DownloadPaths.MediaLoaderCallback() {
                @Override
                public void onLoaded(String path) {
                    if (new File(path).exists()) {
                        play(path);
                    }
                }
            });
            task.start(context);
        }
    }
}
