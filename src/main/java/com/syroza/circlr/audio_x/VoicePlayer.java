/*
 * Plays local voice-message files through a single MediaPlayer held by a process-wide instance;
 * each play() tears down the previous player first.
 */
package com.syroza.circlr.audio_x;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音消息播放，同一时间只播放一条
 */
public class VoicePlayer {
    private static VoicePlayer instance;
    private MediaPlayer mPlayer;

    public static synchronized VoicePlayer instance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    /**
     * 播放本地语音文件，先停止正在播放的
     */
    public void play(String path) throws IOException {
        stop();
        mPlayer = new MediaPlayer();
        mPlayer.setDataSource(path);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        // prepare() blocks until the file is ready; on completion the player releases itself
        // through stop().
        mPlayer.prepare();
        mPlayer.start();
    }

    public void stop() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            // Nulling makes a second stop() a no-op and makes play() build a fresh player.
            mPlayer = null;
        }
    }
}
