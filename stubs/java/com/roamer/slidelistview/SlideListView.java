// Stand-in for SlideListView (com.roamer.slidelistview): a plain ListView; rows built by
// SlideBaseAdapter show their back views beside the front view (no swipe).
package com.roamer.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SlideListView extends ListView {
    public enum SlideMode { NONE, LEFT, RIGHT, BOTH }

    public SlideListView(Context context) {
        super(context);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
