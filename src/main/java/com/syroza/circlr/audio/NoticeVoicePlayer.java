/*
 * Plays the new-message alert. A lazily created, process-wide player reuses one system Ringtone,
 * and start() adds a short vibration when the current user's stored switch is on.
 */
package com.syroza.circlr.audio;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.util.PreferenceUtils;

/**
 * 新消息提示音：播放系统默认通知铃声；隐私设置里打开了震动时同时震动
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
            // Resolved once and kept, so later calls reuse the same Ringtone.
            mRingtone = RingtoneManager.getRingtone(MyApplication.getContext(),
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        // 没有可用的通知铃声时不响
        if (mRingtone != null && !mRingtone.isPlaying()) {
            mRingtone.play();
        }
        // The key is per user and is read on every call, so a changed switch takes effect at the
        // next alert; the vibration lasts 300 ms.
        if (PreferenceUtils.getBoolean(MyApplication.getContext(), "ZHEN_DONG" + MyApplication.getInstance().mLoginUser.getUserId(), false)) {
            ((Vibrator) MyApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
        }
    }

    public void stop() {
        if (mRingtone != null && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
    }
}
