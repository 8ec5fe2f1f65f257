package a.chat.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one voice clip at a time (a local path or a URL). Starting a clip stops the one playing.
 */
public class MediaManager {
    private static MediaPlayer mMediaPlayer;

    public static void playSound(String filePath, final MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        final MediaPlayer player = mMediaPlayer;
        // A clip that cannot be played ends at once, so the caller's animation stops.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("MediaManager", "播放出错 what=" + what + " extra=" + extra);
                mp.reset();
                if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
                return true;
            }
        });
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(onCompletionListener);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setDataSource(filePath);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("MediaManager", "播放失败 path=" + filePath + " e=" + e);
            player.reset();
            if (onCompletionListener != null) onCompletionListener.onCompletion(player);
        }
    }
}
