/*
 * Declares two single-method callbacks, one for following and one for cancelling a follow. The
 * fragment itself adds no behaviour.
 */
package com.syroza.circlr.ui.live.livelist;

import android.support.v4.app.Fragment;

/**
 * 关注的主播（直播列表用到它的关注、取消关注回调）
 */
public class FollowFragment extends Fragment {

    public interface FollowListener {
        void onFollow();
    }

    public interface CancelFollowListener {
        void onCancelFollow();
    }
}
