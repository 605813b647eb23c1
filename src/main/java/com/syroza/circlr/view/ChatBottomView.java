/*
 * A vertical input bar that inflates view_chat_bottom and reports every user action to a single
 * ChatBottomListener, which does the actual sending. Typing switches between the send and more
 * buttons and sends throttled typing notifications. The voice toggle swaps the text field for a
 * hold-to-talk button that drives a MediaRecorder through startRecord, stopRecord or recordCancel.
 * The tools panel and the face dialog route choices to the listener, and fillRoomMeun builds a row
 * of items that open WebViewActivity. Every callback checks for a null listener, so nothing is
 * delivered until setChatBottomListener is called.
 */
package com.syroza.circlr.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.PublicMenu;
import com.syroza.circlr.ui.tool.WebViewActivity;
import com.syroza.circlr.util.ToastUtil;

import java.io.File;
import java.util.List;

/**
 * 聊天输入栏：文字、语音（按住说话）、表情/收藏、“+”工具面板、公众号菜单
 */
public class ChatBottomView extends LinearLayout {

    /**
     * Implemented by the host screen; this view only gathers input and never sends anything
     * itself.
     */
    public interface ChatBottomListener {
        /**
         * Called at the start of every recording attempt, before the recorder is created.
         */
        void stopVoicePlay();

        void sendAt();

        void sendAtMessage(String text);

        void sendText(String text);

        /**
         * Receives one of the names in GIFS, chosen by its index in the face dialog.
         */
        void sendGif(String text);

        /**
         * Receives the trimmed, non-empty address typed into the collection dialog.
         */
        void sendCollection(String collection);

        /**
         * Receives the absolute path of an AMR file and its duration in whole seconds, which is
         * always at least 1.
         */
        void sendVoice(String filePath, int timeLen);

        void clickPhoto();

        void clickCamera();

        void clickVideo();

        void clickAudio();

        void clickVideoChat();

        void clickFile();

        void clickLocation();

        void clickCard();

        void clickRedpacket();

        /**
         * Called at most once every 5 seconds, and only while the text field is non-empty.
         */
        void onInputState();

        void zhuanzhang();
    }

    /**
     * The dialog item index matches the index here, and one extra item after these opens the
     * collection dialog.
     */
    private static final String[] GIFS = {"smile.gif", "laugh.gif", "cry.gif", "good.gif"};

    private ChatBottomListener mListener;
    private EditText mChatEdit;
    private Button mRecordBtn;
    private TextView mVoiceTv;
    private TextView mMoreTv;
    private Button mSendBtn;
    private ChatToolsView mToolsView;
    private LinearLayout mMenuLayout;
    /**
     * Milliseconds of the last onInputState call; it starts at 0, so the first keystroke always
     * notifies.
     */
    private long mLastInputState;

    /**
     * Non-null only while a recording is running; stopRecord and recordCancel return early when it
     * is null, which also covers a start that failed.
     */
    private MediaRecorder mRecorder;
    /**
     * The current recording's output file, reset to null once it is sent or deleted.
     */
    private File mVoiceFile;
    /**
     * Set only after start succeeds, so the duration counts real recording time.
     */
    private long mRecordStart;

    public ChatBottomView(Context context) {
        super(context);
        init(context);
    }

    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflates into this view itself, so the findViewById calls below must come after this
        // line.
        LayoutInflater.from(context).inflate(R.layout.view_chat_bottom, this);
        mChatEdit = (EditText) findViewById(R.id.chat_bottom_edit);
        mRecordBtn = (Button) findViewById(R.id.chat_bottom_record);
        mVoiceTv = (TextView) findViewById(R.id.chat_bottom_voice);
        mMoreTv = (TextView) findViewById(R.id.chat_bottom_more);
        mSendBtn = (Button) findViewById(R.id.chat_bottom_send);
        mToolsView = (ChatToolsView) findViewById(R.id.chat_bottom_tools);
        mMenuLayout = (LinearLayout) findViewById(R.id.chat_bottom_menu);

        mChatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send and more buttons are never shown together: empty text shows more, any
                // text shows send.
                boolean empty = s.length() == 0;
                mSendBtn.setVisibility(empty ? GONE : VISIBLE);
                mMoreTv.setVisibility(empty ? VISIBLE : GONE);
                // “正在输入”最多 5 秒通知一次
                long now = System.currentTimeMillis();
                // For example, after a notification at time t, keystrokes at t+3 s and t+6 s
                // notify only at t+6 s, because 6000 > 5000.
                if (!empty && mListener != null && now - mLastInputState > 5000) {
                    mLastInputState = now;
                    mListener.onInputState();
                }
            }
        });
        mChatEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Opening the keyboard by focusing the field closes the tools panel, so the two
                // are not shown at once.
                if (hasFocus) {
                    mToolsView.setVisibility(GONE);
                }
            }
        });
        mSendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The text is sent untrimmed, and the field is not cleared here; the host
                    // calls clearEditText.
                    mListener.sendText(mChatEdit.getText().toString());
                }
            }
        });
        mMoreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is read before hiding the keyboard, so a click opens a hidden panel
                // and closes an open one.
                boolean show = mToolsView.getVisibility() != VISIBLE;
                hideKeyboard();
                mToolsView.setVisibility(show ? VISIBLE : GONE);
            }
        });
        mVoiceTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between voice mode (record button shown, field gone) and keyboard mode,
                // and updates the label to match. The tools panel is closed in both directions.
                boolean toVoice = mRecordBtn.getVisibility() != VISIBLE;
                hideKeyboard();
                mToolsView.setVisibility(GONE);
                mRecordBtn.setVisibility(toVoice ? VISIBLE : GONE);
                mChatEdit.setVisibility(toVoice ? GONE : VISIBLE);
                mVoiceTv.setText(toVoice ? "键盘" : "语音");
            }
        });
        // Pressing starts recording, releasing finishes or cancels it, and a system cancel
        // discards it. Returning true consumes the down event, so the button keeps receiving the
        // rest of the gesture.
        mRecordBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mRecordBtn.setText("松开 结束");
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                        mRecordBtn.setText("按住 说话");
                        // 手指移出按钮上方松开则取消
                        if (event.getY() < 0) {
                            // Y is relative to the button, so a negative value means the finger
                            // was lifted above its top edge.
                            recordCancel();
                        } else {
                            stopRecord();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mRecordBtn.setText("按住 说话");
                        recordCancel();
                        break;
                }
                return true;
            }
        });
        findViewById(R.id.chat_bottom_face).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFaceDialog();
            }
        });
        // Tool items are told apart by view id; any id not listed here is ignored.
        mToolsView.setOnToolsClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.im_photo_tv) {
                    mListener.clickPhoto();
                } else if (id == R.id.im_camera_tv) {
                    mListener.clickCamera();
                } else if (id == R.id.im_video_tv) {
                    mListener.clickVideo();
                } else if (id == R.id.im_file_tv) {
                    mListener.clickFile();
                } else if (id == R.id.im_loc_tv) {
                    mListener.clickLocation();
                } else if (id == R.id.im_card_tv) {
                    mListener.clickCard();
                } else if (id == R.id.im_audio_tv) {
                    mListener.clickAudio();
                } else if (id == R.id.im_redpacket_tv) {
                    mListener.clickRedpacket();
                } else if (id == R.id.im_zhuanzhang) {
                    mListener.zhuanzhang();
                }
            }
        });
    }

    public void setChatBottomListener(ChatBottomListener listener) {
        mListener = listener;
    }

    /**
     * Exposes the field itself, so the host can read or change its content directly.
     */
    public EditText getmChatEdit() {
        return mChatEdit;
    }

    public void clearEditText() {
        // Setting empty text fires the watcher, which switches back to the more button.
        mChatEdit.setText("");
    }

    // 收起工具面板和软键盘
    public void reset() {
        mToolsView.setVisibility(GONE);
        hideKeyboard();
    }

    // 公众号菜单：点击打开菜单的网址
    public void fillRoomMeun(List<PublicMenu> menus) {
        // Existing items are removed first, so a second call replaces the menu instead of
        // appending to it.
        mMenuLayout.removeAllViews();
        // Each click listener captures its own final menu entry.
        for (final PublicMenu menu : menus) {
            TextView item = new TextView(getContext());
            item.setText(menu.getName());
            item.setGravity(android.view.Gravity.CENTER);
            item.setTextColor(0xFF333333);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", menu.getUrl());
                    getContext().startActivity(intent);
                }
            });
            // Width 0 with weight 1 splits the row evenly; three menus each get a third.
            mMenuLayout.addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mMenuLayout.setVisibility(menus.isEmpty() ? GONE : VISIBLE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mChatEdit.getWindowToken(), 0);
    }

    // 动画表情和收藏的图片（填图片地址）
    private void showFaceDialog() {
        // Holds the GIF names followed by one collection entry. With four names that makes five
        // rows, and row 4 opens the collection dialog.
        String[] items = new String[GIFS.length + 1];
        System.arraycopy(GIFS, 0, items, 0, GIFS.length);
        items[GIFS.length] = "收藏的图片";
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener == null) {
                            return;
                        }
                        if (which < GIFS.length) {
                            mListener.sendGif(GIFS[which]);
                        } else {
                            showCollectionDialog();
                        }
                    }
                })
                .show();
    }

    private void showCollectionDialog() {
        // A new EditText is created for each dialog and read only when confirm is pressed; cancel
        // does nothing.
        final EditText urlEdit = new EditText(getContext());
        urlEdit.setHint("图片地址");
        new AlertDialog.Builder(getContext())
                .setTitle("收藏的图片")
                .setView(urlEdit)
                .setPositiveButton(R.string.JX_Confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whitespace-only input trims to empty and is dropped.
                        String url = urlEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(url) && mListener != null) {
                            mListener.sendCollection(url);
                        }
                    }
                })
                .setNegativeButton(R.string.JX_Cencal, null)
                .show();
    }

    /**
     * Records into a voice directory per login user under mAppDir. Each file is named by the
     * current millisecond timestamp with an .amr extension.
     */
    private void startRecord() {
        if (mListener != null) {
            mListener.stopVoicePlay();
        }
        File dir = new File(MyApplication.getInstance().mAppDir + File.separator
                + MyApplication.getInstance().mLoginUser.getUserId() + File.separator + "voice");
        dir.mkdirs();
        mVoiceFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, output format, encoder, output file, then
        // prepare and start. On any failure the recorder is released, the file deleted and
        // mRecorder left null.
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            // Measured from after start succeeds, not from the touch.
            mRecordStart = System.currentTimeMillis();
        } catch (Exception e) {
            releaseRecorder();
            mVoiceFile.delete();
            mVoiceFile = null;
            ToastUtil.showToast(getContext(), "无法录音");
        }
    }

    private void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        // Whole seconds, truncated: a 1.9 s press gives 1 and is sent, while 0.8 s gives 0 and is
        // discarded.
        int seconds = (int) ((System.currentTimeMillis() - mRecordStart) / 1000);
        // The release runs before the check, so the recorder is freed on every path. A stop that
        // threw also counts as too short.
        boolean ok = releaseRecorder();
        if (!ok || seconds < 1) {
            mVoiceFile.delete();
            ToastUtil.showToast(getContext(), "说话时间太短");
        } else if (mListener != null) {
            // The file is handed to the listener; this view only drops its reference afterwards.
            mListener.sendVoice(mVoiceFile.getAbsolutePath(), seconds);
        }
        mVoiceFile = null;
    }

    // 停止录音并删除录下的文件
    public void recordCancel() {
        // Has no effect when nothing is recording, for example after a failed start.
        if (mRecorder == null) {
            return;
        }
        // The stop result doesn't matter here because the file is deleted anyway.
        releaseRecorder();
        mVoiceFile.delete();
        mVoiceFile = null;
    }

    /**
     * Requires a non-null mRecorder. It returns false when stop throws, which MediaRecorder does
     * when no usable data was recorded. release and the reset to null run in both cases.
     */
    private boolean releaseRecorder() {
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (Exception e) {
            ok = false;
        }
        mRecorder.release();
        mRecorder = null;
        return ok;
    }
}
