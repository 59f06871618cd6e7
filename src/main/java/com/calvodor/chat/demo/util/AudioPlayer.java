package com.calvodor.chat.demo.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.calvodor.logging.Logger;

/**
 * Plays one voice message at a time.
 */
public final class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private static AudioPlayer instance;

    private MediaPlayer player;
    private String playingPath;
    private String playingMsgId;

    private AudioPlayer() {
    }

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * Stops what plays now and plays the file of the message msgId.
     *
     * @param earpiece through the earpiece (voice call stream) instead of the speaker
     */
    public synchronized boolean play(String msgId, String path, boolean earpiece) {
        stop();
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(earpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.prepare();
            player.start();
            playingPath = path;
            playingMsgId = msgId;
            return true;
        } catch (Exception e) {
            Logger.warn(TAG, "play--" + e.getMessage());
            stop();
            return false;
        }
    }

    /** plays through the earpiece or the speaker, as the chat settings say */
    public boolean play(String msgId, String path) {
        android.content.Context context = com.zj.mobile.bingo.base.ChatApplication.getInstance();
        return play(msgId, path, context != null && com.calvodor.chat.storage.PrefsStore.getInstance(context).isEnabled());
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                Logger.warn(TAG, "stop--" + e.getMessage());
            }
            player.release();
            player = null;
        }
        playingPath = null;
        playingMsgId = null;
    }

    public void stopPlay() {
        stop();
    }

    /** length of the playing clip in ms, 0 when nothing plays */
    public synchronized int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    /** position in the playing clip in ms */
    public synchronized int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public synchronized String getPlayingPath() {
        return playingPath;
    }

    public synchronized String getPlayingMsgId() {
        return playingMsgId;
    }
}
