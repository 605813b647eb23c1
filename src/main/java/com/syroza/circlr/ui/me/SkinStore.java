/*
 * Lists five skin choices in a ListView, marks the one stored under "Current_Skin" with a check,
 * and on a tap saves the new choice and shows a dialog whose confirm button logs the user out.
 * initView builds the Skin list and initUI hands it to SkinAdapter. The adapter reads the
 * activity's currentSkin field on every getView to decide which row shows the check. Confirming
 * the dialog runs exit, which stamps the avatar cache time, sends a logout request, clears stored
 * user info and broadcasts logout and "FINISH_MAIN" before the activity finishes.
 */
package com.syroza.circlr.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.callback.BaseCallback;
import com.syroza.circlr.helper.LoginHelper;
import com.syroza.circlr.sp.UserSp;
import com.syroza.circlr.ui.base.BaseActivity;
import com.syroza.circlr.util.CommonAdapter;
import com.syroza.circlr.util.CommonViewHolder;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.PreferenceUtils;
import com.syroza.circlr.util.TimeUtils;
import com.syroza.circlr.view.TipDialog;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SkinStore extends BaseActivity {
    private ListView mListView;
    private List<Skin> skins;
    private SkinAdapter skinAdapter;
    /**
     * Code of the selected skin. It is loaded from preferences, replaced on each tap and compared
     * against every row by SkinAdapter.getView.
     */
    private int currentSkin;
    private TipDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide iv_title_left, tv_title_center and lg_lv, which initView and
        // initUI look up by id.
        setContentView(R.layout.a_activity_switch_language);
        initView();
    }

    protected void initView() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(MyApplication.getInstance().getString(R.string.JXTheme_switch));
        // Defaults to 0, the first entry, when no skin has been stored yet.
        currentSkin = PreferenceUtils.getInt(this, "Current_Skin", 0);

        skins = new ArrayList<>();

        // Each index i gets skin code i, so list position and code match for 0 to 4. SkinAdapter
        // only renders codes 0 to 4, so a code outside that range would show no name or image.
        for (int i = 0; i < 5; i++) {
            Skin s = new Skin();
            if (i == 0) {
                s.setSkinCode(0);
            } else if (i == 1) {
                s.setSkinCode(1);
            } else if (i == 2) {
                s.setSkinCode(2);
            } else if (i == 3) {
                s.setSkinCode(3);
            }else if (i == 4) {
                s.setSkinCode(4);
            }
            skins.add(s);
        }

        initUI();
    }

    void initUI() {
        mListView = (ListView) findViewById(R.id.lg_lv);
        skinAdapter=new SkinAdapter(this, skins);
        mListView.setAdapter(skinAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the third row sets currentSkin to 2.
                currentSkin = skins.get(position).getSkinCode();
                // Invalidating the data set makes the list redraw its rows, so getView moves the
                // check to the newly chosen row.
                skinAdapter.notifyDataSetInvalidated();
                // The choice is stored before the dialog appears, so the saved value changes
                // whether or not confirm is pressed.
                PreferenceUtils.putInt(SkinStore.this, "Current_Skin", currentSkin);

                // A new dialog is created on each tap and replaces the one held in tipDialog.
                tipDialog = new TipDialog(SkinStore.this);
                tipDialog.setmConfirmOnClickListener(getResources().getString(R.string.ghpfcg), new TipDialog.ConfirmOnClickListener() {
                    @Override
                    public void confirm() {
                        exit();
                        finish();
                    }
                });
                tipDialog.show();
            }
        });

    }
    private void exit() {
        // 退出时把头像缓存时间设置为当前时间
        String currentTime = TimeUtils.sk_time_current_time() + "";
        PreferenceUtils.putString(MyApplication.getContext(), "head_cache"
                + MyApplication.getInstance().mLoginUser.getUserId(), currentTime);

        // logout reads mLoginUser and mAccessToken while building its request, before this method
        // clears the stored user info.
        logout();
        UserSp.getInstance(mContext).clearUserInfo();

        // Both broadcasts go out after the local user data is cleared; receivers of "FINISH_MAIN"
        // are expected to close the main screen.
        LoginHelper.broadcastLogout(mContext);
        Intent intent = new Intent("FINISH_MAIN");
        sendBroadcast(intent);

    }
    @Override
    protected void logout() {
        Map<String, String> params=new HashMap<>();

        // Drops the first two characters of the stored telephone, e.g. "8613812345678" becomes
        // "13812345678", and the area code is sent separately as 86. The telephone must have at
        // least two characters.
        String phoneNumberRel = MyApplication.getInstance().mLoginUser.getTelephone().substring(2);
        // Only the MD5 digest of the shortened number is sent, not the number itself.
        String digestTelephone = Md5Util.toMD5(phoneNumberRel);
        params.put("telephone",digestTelephone);
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("areaCode", String.valueOf(86));

        // Both callbacks are empty, so the result and any error are ignored and exit carries on
        // without waiting for the server.
        HttpUtils.get().url(mConfig.USER_LOGOUT).params(params).build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }
    /**
     * Holds only the numeric skin code; SkinAdapter derives the display name, background and icon
     * from it.
     */
    class Skin {
        int skinCode;

        int getSkinCode() {
            return skinCode;
        }

        void setSkinCode(int skinCode) {
            this.skinCode = skinCode;
        }
    }

    class SkinAdapter extends CommonAdapter<Skin> {
        SkinAdapter(Context context, List<Skin> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonViewHolder viewHolder = CommonViewHolder.get(mContext, convertView, parent, R.layout.item_switch_skin, position);

            TextView skinName = (TextView) viewHolder.getView(R.id.skin_name);
            ImageView skinIv = (ImageView) viewHolder.getView(R.id.skin_iv);
            ImageView skinCheck = (ImageView) viewHolder.getView(R.id.check);
            // Each code maps to one name string, one background drawable for the name and one tab
            // icon.
            int skinCode = skins.get(position).getSkinCode();
            if (skinCode == 0) {
                skinName.setText(MyApplication.getInstance().getString(R.string.JXTheme_default));
                skinName.setBackground(getResources().getDrawable(R.drawable.skin_use_normal));
                skinIv.setImageResource(R.mipmap.tab_chat_normal_pre);
            } else if (skinCode == 1) {
                skinName.setText(MyApplication.getInstance().getString(R.string.JXTheme_Blue));
                skinName.setBackground(getResources().getDrawable(R.drawable.skin_use_blue));
                skinIv.setImageResource(R.mipmap.tab_chat_blue);
            } else if(skinCode==2){
                skinName.setText(MyApplication.getInstance().getString(R.string.JXTheme_Black));
                skinName.setBackground(getResources().getDrawable(R.drawable.skin_use_green));
                skinIv.setImageResource(R.mipmap.tab_chat_green);
            }else if(skinCode==3){
                skinName.setText(MyApplication.getInstance().getString(R.string.JXTheme_Red));
                skinName.setBackground(getResources().getDrawable(R.drawable.skin_use_red));
                skinIv.setImageResource(R.mipmap.tab_chat_red);
            }else if(skinCode==4){
                skinName.setText(getString(R.string.gxf));
                skinName.setBackground(getResources().getDrawable(R.drawable.skin_use_pink));
                skinIv.setImageResource(R.mipmap.tab_chat_pink);
            }

            // Both branches set visibility, so a row view reused from another position does not
            // keep a stale check.
            if (currentSkin == skins.get(position).getSkinCode()) {
                skinCheck.setVisibility(View.VISIBLE);
            } else {
                skinCheck.setVisibility(View.GONE);
            }
            return viewHolder.getConvertView();
        }
    }
}
