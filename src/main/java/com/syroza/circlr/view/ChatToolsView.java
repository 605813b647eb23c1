/*
 * Inflates a panel of chat tool entries, binds nine text views from it, and labels each from the
 * application's string resources. Module codes read from a resource array are applied to the
 * transfer and gift entries through MoudleOptin. Callers can then hide those two entries, relabel
 * the voice chat entry, or attach one click listener shared by all nine entries.
 */
package com.syroza.circlr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.util.MoudleOptin;

/**
 * Every constructor calls init, so the panel is built the same way whether it is created in code
 * or inflated from XML.
 */
public class ChatToolsView extends RelativeLayout {
    
    public ChatToolsView(Context context) {
        super(context);
        init(context);
    }

    public ChatToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatToolsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    TextView photoTv;

    TextView camerTv;

    TextView videoTv;

    TextView fileTv;

    TextView positiTv;

    TextView cardTv;

    TextView voiceChatTv;

    TextView hongbaoTv;

    private TextView mZhuznzhang;

    /**
     * Inflation into this view must come before the findViewById calls, or they would return null.
     */
    private void init(Context mContext) {
        LayoutInflater.from(mContext).inflate(R.layout.chat_tools_view_all, this);
        photoTv = (TextView) findViewById(R.id.im_photo_tv);
        camerTv = (TextView) findViewById(R.id.im_camera_tv);
        videoTv = (TextView) findViewById(R.id.im_video_tv);
        fileTv = (TextView) findViewById(R.id.im_file_tv);
        positiTv = (TextView) findViewById(R.id.im_loc_tv);
        cardTv = (TextView) findViewById(R.id.im_card_tv);
        voiceChatTv = (TextView) findViewById(R.id.im_audio_tv);
        hongbaoTv = (TextView) findViewById(R.id.im_redpacket_tv);
        mZhuznzhang = (TextView) findViewById(R.id.im_zhuanzhang);

        photoTv.setText(MyApplication.getInstance().getString(R.string.JX_Photo));
        camerTv.setText(MyApplication.getInstance().getString(R.string.PHOTOGRAPH));
        videoTv.setText(MyApplication.getInstance().getString(R.string.JX_Video1));
        fileTv.setText(MyApplication.getInstance().getString(R.string.JX_File));
        positiTv.setText(MyApplication.getInstance().getString(R.string.JX_Location));
        cardTv.setText(MyApplication.getInstance().getString(R.string.JX_Card));
        voiceChatTv.setText(MyApplication.getInstance().getString(R.string.JX_VoiceChat));
        hongbaoTv.setText(MyApplication.getInstance().getString(R.string.JX_SendGift));
        mZhuznzhang.setText(MyApplication.getInstance().getString(R.string.zz));
        // 处理 需要 根据模块来隐藏的
        int[] array = mContext.getResources().getIntArray(R.array.MoudleCode);
        // 转账 标识
        MoudleOptin.option(mZhuznzhang, array[0]);
        // 发送礼物标识
        MoudleOptin.option(hongbaoTv, array[1]);
    }

    /**
     * INVISIBLE keeps the entry's space in the layout, so the neighbouring entries do not shift.
     */
    public void hideZhuanzhang() {
        mZhuznzhang.setVisibility(INVISIBLE);
    }

    public void hideHongbao() {
        hongbaoTv.setVisibility(INVISIBLE);
    }

    /**
     * This overwrites the JX_VoiceChat label that init set.
     */
    public void vcNameinSiMu(String text) {
        voiceChatTv.setText(text);
    }

    /**
     * One listener serves all nine entries, so it must tell them apart by the clicked view's id,
     * for example R.id.im_photo_tv.
     */
    public void setOnToolsClickListener(View.OnClickListener l) {
        photoTv.setOnClickListener(l);
        camerTv.setOnClickListener(l);
        videoTv.setOnClickListener(l);
        fileTv.setOnClickListener(l);
        positiTv.setOnClickListener(l);
        cardTv.setOnClickListener(l);
        voiceChatTv.setOnClickListener(l);
        hongbaoTv.setOnClickListener(l);
        mZhuznzhang.setOnClickListener(l);
    }
}
