/*
 * Loads user avatars into ImageViews with Glide, from a URL built from the user id. The cache
 * signature combines a per-user timestamp set by updateAvatar with a stored head_cache preference.
 * Changing either value makes Glide treat the URL as new and fetch it again instead of using its
 * cached image. The version map is static and guarded by its own lock, so every caller shares it.
 */
package com.syroza.circlr.helper;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.syroza.circlr.BuildConfig;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 头像加载（Glide）
 */
public class AvatarHelper {
    private static AvatarHelper instance;
    // 每个用户头像的版本，updateAvatar 后变化，使 Glide 重新加载
    private static final Map<String, Long> sVersions = new HashMap<>();

    public static synchronized AvatarHelper getInstance() {
        if (instance == null) {
            instance = new AvatarHelper();
        }
        return instance;
    }

    public static String getAvatarUrl(String userId, boolean thumb) {
        // Example: userId 42 with thumb true gives DOWNLOADAVATAR_URL followed by avatar/t/42.jpg;
        // thumb false uses o/ instead.
        return BuildConfig.DOWNLOADAVATAR_URL + "avatar/" + (thumb ? "t/" : "o/") + userId + ".jpg";
    }

    /**
     * 头像已更新，下次显示时重新加载
     */
    public static void updateAvatar(String userId) {
        synchronized (sVersions) {
            // The current time serves as the version, so two updates in the same millisecond give
            // the same value.
            sVersions.put(userId, System.currentTimeMillis());
        }
    }

    public void displayAvatar(String userId, ImageView iv, boolean thumb) {
        Long version;
        synchronized (sVersions) {
            version = sVersions.get(userId);
        }
        // 退出登录时写入的头像缓存时间戳也参与签名
        String headCache = PreferenceUtils.getString(MyApplication.getContext(), "head_cache" + userId, "");
        // The same drawable is shown while loading and on failure, and dontAnimate skips the fade.
        // Until updateAvatar runs for a user, version is null and the signature ends in _null.
        Glide.with(iv.getContext())
                .load(getAvatarUrl(userId, thumb))
                .placeholder(R.drawable.groupdefault)
                .error(R.drawable.groupdefault)
                .signature(new StringSignature(headCache + "_" + version))
                .dontAnimate()
                .into(iv);
    }

    public void displayImage(String urlOrPath, ImageView iv) {
        // A plain load with no placeholder or signature, so Glide's normal caching applies.
        Glide.with(iv.getContext()).load(urlOrPath).into(iv);
    }
}
