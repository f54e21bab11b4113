// Stand-in for the VoicesPlayer library's com.cchao.voicesplayer.library.VoiceSpeaker (cchao
// VoicesPlayer, not served by any registry): plays queued clip sequences (from VoiceSynthesize) one
// after another on a worker thread, each clip from the app's assets at sound/tts_<name>.mp3
// through MediaPlayer. The next clip starts once playRatio of the current one has played, but
// never less than minPlayEnd nor more than maxPlayEnd ms before its end. A clip that is missing
// or cannot be played is skipped.
package com.cchao.voicesplayer.library;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class VoiceSpeaker {

    private static final String TAG = "VoiceSpeaker";
    private static volatile VoiceSpeaker instance;

    private final Context context;
    private final ExecutorService player = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "VoiceSpeaker");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile float playRatio = 1f;
    private volatile int minPlayEnd;
    private volatile int maxPlayEnd;

    private VoiceSpeaker(Context context) {
        this.context = context == null || context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static VoiceSpeaker getInstance(Context context) {
        if (instance == null) {
            synchronized (VoiceSpeaker.class) {
                if (instance == null) {
                    instance = new VoiceSpeaker(context);
                }
            }
        }
        return instance;
    }

    public void setPlayRatio(float playRatio) {
        this.playRatio = playRatio;
    }

    public void setMinMaxPlayEnd(int minPlayEnd, int maxPlayEnd) {
        this.minPlayEnd = minPlayEnd;
        this.maxPlayEnd = maxPlayEnd;
    }

    /** Plays the clips after everything queued before them. */
    public void putQueue(List<String> clips) {
        final List<String> sequence = new ArrayList<>(clips);
        player.execute(new Runnable() {
            @Override
            public void run() {
                for (String clip : sequence) {
                    play(clip);
                }
            }
        });
    }

    private void play(String clip) {
        if (context == null) {
            Log.w(TAG, "clip " + clip + " not played: no context");
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        boolean started = false;
        try (AssetFileDescriptor fd = context.getAssets().openFd("sound/tts_" + clip + ".mp3")) {
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.prepare();
            // the clip may still be playing when the next one starts: it releases itself at its end
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
            started = true;
            Thread.sleep(playTime(mediaPlayer.getDuration()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            Log.w(TAG, "clip " + clip + " not played: " + e);
        } finally {
            if (!started) {
                mediaPlayer.release();
            }
        }
    }

    private long playTime(int duration) {
        if (duration <= 0) {
            return 0;
        }
        long cut = duration - (long) (duration * playRatio);
        if (maxPlayEnd > 0) {
            cut = Math.min(cut, maxPlayEnd);
        }
        cut = Math.max(cut, minPlayEnd);
        return Math.max(0, duration - cut);
    }
}
