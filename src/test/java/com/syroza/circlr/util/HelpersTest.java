/*
 * One test runs a string of small helpers and checks what each returns: binding and click
 * callbacks of a RecyclerView adapter, relative-time texts, click throttling, file-type
 * extraction, null-safe JSON reading, the base request parameter map, view visibility switched by
 * module options kept in shared preferences, and skin colours and drawables chosen by a stored
 * skin index. All checks share one application instance, so the user id, token and preferences set
 * along the way stay in place for the checks after them.
 */
package com.syroza.circlr.util;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syroza.binsky.base.AppParams;
import com.syroza.binsky.utils.SPUtils;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.adapter.BaseRecycleViewAdapter;
import com.syroza.circlr.adapter.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The small helpers give what their code computes. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final MyApplication app = MyApplication.getInstance();

    @Test
    public void helpersComputeTheirResults() throws Exception {
        List<String> got = new ArrayList<>();
        BaseRecycleViewAdapter<String> adapter = new BaseRecycleViewAdapter<String>(app, Arrays.asList("甲", "乙"), R.layout.item_history) {
            @Override
            public void onBindViewHolder(ViewHolder holder, String s, int position) {
                ((TextView) holder.getView(R.id.tv_his_roomname)).setText(position + s);
            }
        };
        // A RecyclerView creates child views only after measure and layout; without the 480 by 800
        // layout, getChildAt would return null.
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View second = list.getChildAt(1);
        // The binder receives the position and the item, so the second row shows "1" followed by
        // the second item.
        assertEquals("1乙", ((TextView) second.findViewById(R.id.tv_his_roomname)).getText().toString());
        // A long click with no listener set still returns true, so it counts as handled.
        assertTrue(second.performLongClick()); // no listener: still consumed
        adapter.setItemCliskListener((view, s, position) -> got.add(position + "" + s));
        // The listener returns add(...) && false, which is always false, so the long click is
        // reported as not handled.
        adapter.setItemLongClickListener((view, position) -> got.add("long" + position) && false);
        second.performClick();
        assertFalse(second.performLongClick());
        // The click and the long click are both recorded, in that order.
        assertEquals(Arrays.asList("1乙", "long1"), got);

        long now = System.currentTimeMillis(), minute = 60000L;
        assertEquals("刚刚", TimeUtil.getTimeFormatText(new Date(now - 30000)));
        // 90 minutes reads as one hour, so the part past a whole hour is dropped.
        assertEquals("1个小时前", TimeUtil.getTimeFormatText(new Date(now - 90 * minute)));
        // 4321 minutes is three days and one minute, shown as three days.
        assertEquals("3天前", TimeUtil.getTimeFormatText(new Date(now - 4321 * minute)));
        // The pause lets any earlier throttle window run out; then the first call is allowed and
        // an immediate second call is refused.
        Thread.sleep(600);
        assertTrue(ClickUtils.isClickable());
        assertFalse(ClickUtils.isClickable());
        // Only the last dot of the file name counts, so dots in the path do not; a name with no
        // dot gives "error".
        assertEquals("mp4", CollectionUtil.getFileType("http://api.example/a.b/clip.mp4"));
        assertEquals("error", CollectionUtil.getFileType("http://api.example/a.b/clip"));
        // A JSON null comes back as an empty string.
        assertEquals("", JsonUtils.fromAt(JSON.parseObject("{\"n\":null}"), "n"));
        app.mLoginUser.setUserId("100321");
        app.mAccessToken = "t0k3n";
        // A TreeMap sorts the keys for a stable string; with a null argument the map holds only
        // the token and the user id.
        assertEquals("{access_token=t0k3n, userId=100321}", new java.util.TreeMap<>(AppParams.getMap(null)).toString());

        View view = new View(app);
        // Module options are read from this stored JSON list: code 1 has fn 1 and code 2 has fn 0.
        SPUtils.getInstance(app).put("MoudleOption", "[{\"code\":1,\"fn\":1},{\"code\":2,\"fn\":0}]");
        // Code 2 has fn 0, so option hides the view as INVISIBLE while optionGone makes it GONE.
        MoudleOptin.option(view, 2);
        assertEquals(View.INVISIBLE, view.getVisibility());
        MoudleOptin.option(view, 1);
        assertEquals(View.VISIBLE, view.getVisibility());
        MoudleOptin.optionGone(view, 2);
        assertEquals(View.GONE, view.getVisibility());

        // Skin index 4 selects the pink colour for both the app colour and the title drawable.
        PreferenceUtils.putInt(app, "Current_Skin", 4);
        int pink = app.getResources().getColor(R.color.app_skin_pink);
        assertEquals(pink, SkinUtils.getAppColor());
        assertEquals(pink, ((ColorDrawable) SkinUtils.getTitleDrawable()).getColor());
        RadioButton[] tabs = {new RadioButton(app), new RadioButton(app), new RadioButton(app), new RadioButton(app), new RadioButton(app)};
        SkinUtils.setIconStyle(tabs[0], tabs[1], tabs[2], tabs[3], tabs[4]);
        // The third tab's top drawable comes from the pink live-tab resource.
        assertEquals(R.drawable.tab_live_pink_bg, shadowOf(tabs[2].getCompoundDrawables()[1]).getCreatedFromResId());
        PreferenceUtils.putInt(app, "Current_Skin", 9);
        // Skin index 9 has no drawable, and the app colour falls back to the normal skin colour.
        assertNull(SkinUtils.getDrawable());
        assertEquals(app.getResources().getColor(R.color.app_skin_normal), SkinUtils.getAppColor());
    }
}
