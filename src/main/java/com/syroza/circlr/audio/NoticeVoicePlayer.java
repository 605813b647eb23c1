package com.syroza.circlr.audio;

import android.media.Ringtone;
import android.media.RingtoneManager;

import com.syroza.circlr.MyApplication;

/**
 * 新消息提示音：播放系统默认通知铃声
 */
public class NoticeVoicePlayer {
    private static NoticeVoicePlayer instance;
    private Ringtone mRingtone;

    public static synchronized NoticeVoicePlayer getInstance() {
        if (instance == null) {
            instance = new NoticeVoicePlayer();
        }
        return instance;
    }

    public void start() {
        if (mRingtone == null) {
            mRingtone = RingtoneManager.getRingtone(MyApplication.getContext(),
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        // 没有可用的通知铃声时不响
        if (mRingtone != null && !mRingtone.isPlaying()) {
            mRingtone.play();
        }
    }

    public void stop() {
        if (mRingtone != null && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
    }
}
