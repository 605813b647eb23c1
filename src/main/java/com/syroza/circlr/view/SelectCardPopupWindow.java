/*
 * Wraps a PopupWindow that lists the logged-in user's friends with multi-choice checkboxes. The
 * constructor loads the friends once and builds the display names in the same order. The send
 * button maps the checked positions back to Friend objects and hands them to SendCardS. The window
 * is sized from the screen and is shown only through showAtLocation.
 */
package com.syroza.circlr.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.db.dao.FriendDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要发送的名片：列出好友，勾选后发送
 * （不继承 PopupWindow：其 showAtLocation 的 IBinder 重载会让 ChatActivity 的调用有歧义）
 */
public class SelectCardPopupWindow {
    private PopupWindow mPopupWindow;

    public SelectCardPopupWindow(Activity context, final SendCardS sendCardS) {
        mPopupWindow = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_select_card, null);
        // The list is fixed at construction, so friends added later appear only in a new instance.
        final List<Friend> friends = FriendDao.getInstance().getAllFriends(MyApplication.getInstance().mLoginUser.getUserId());
        List<String> names = new ArrayList<>();
        for (Friend friend : friends) {
            // A remark name wins when one is set; otherwise the nickname is used. names keeps the
            // same index as friends, which the send handler relies on.
            names.add(friend.getRemarkName() != null ? friend.getRemarkName() : friend.getNickName());
        }
        final ListView listView = (ListView) view.findViewById(R.id.lv_select_card);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, names));
        view.findViewById(R.id.tv_select_card_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Friend> selected = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                // Positions index both the adapter and friends because this list has no header,
                // and positions never checked read false. For example, checking rows 0 and 2 of
                // three sends friends 0 and 2, in list order.
                for (int i = 0; i < friends.size(); i++) {
                    if (checked.get(i)) {
                        selected.add(friends.get(i));
                    }
                }
                // The popup closes before the callback, and the callback also runs with an empty
                // list when nothing is checked.
                mPopupWindow.dismiss();
                sendCardS.sendCardS(selected);
            }
        });
        view.findViewById(R.id.tv_select_card_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.setContentView(view);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Four fifths of the screen width and three fifths of its height; a 1080x1920 screen gives
        // 864x1152.
        mPopupWindow.setWidth(dm.widthPixels * 4 / 5);
        mPopupWindow.setHeight(dm.heightPixels * 3 / 5);
        mPopupWindow.setFocusable(true);
        // A transparent background, so only the inflated layout's own look shows.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public interface SendCardS {
        void sendCardS(List<Friend> friends);
    }
}
