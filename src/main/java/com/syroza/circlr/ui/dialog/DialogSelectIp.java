/*
 * A DialogFragment that lets the user pick a server IP and port, either from preset radio buttons
 * or by typing custom values, and hands the pair back through OnClickListener. Callers chain
 * newInstance, setIP, setPort and setOnClickListener before it is shown; onCreateDialog then
 * builds a Dialog, wires the views in initView and shows the starting pair via update. mCurrentIp
 * and mCurrentPort are the shared state: the radio listeners and text watchers overwrite them,
 * update echoes them into the label, and submit passes them to onSubmit.
 */
package com.syroza.circlr.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syroza.circlr.AppConfig;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.ui.live.LiveConstants;

import de.greenrobot.event.EventBus;

/**
 * 文件描述：选择ip、端口号
 */
public class DialogSelectIp extends DialogFragment implements View.OnClickListener {
    /**
     * Built in initDialogStyle and returned from onCreateDialog; the button handler also dismisses
     * it directly.
     */
    private Dialog dialog;
    final AppConfig mConfig = MyApplication.getInstance().getConfig();
    private OnClickListener mListener;
    private RadioGroup mRgIp, mRgPort;
    private TextView mTvCurrentIp;
    private EditText mEtCustomIp, mEtCustomPort;
    private Button mBtnSubmit, mBtnCancel;
    /**
     * Holds the current selection. It starts as whatever setIP and setPort supplied and is
     * replaced by every radio choice or custom edit.
     */
    private String mCurrentIp, mCurrentPort;

    /**
     * The empty Bundle matters: initView only finds and wires the views when getArguments is
     * non-null, so creating the fragment through this method is what brings its views to life.
     */
    public static final DialogSelectIp newInstance() {
        DialogSelectIp mDialog = new DialogSelectIp();
        Bundle bundle = new Bundle();
        mDialog.setArguments(bundle);
        return mDialog;
    }

    /**
     * The setters return this for chaining. Call them before the dialog is created, because
     * onCreateDialog reads both values to fill the label.
     */
    public DialogSelectIp setIP(String ip) {
        this.mCurrentIp = ip;
        return this;
    }

    public DialogSelectIp setPort(String port) {
        this.mCurrentPort = port;
        return this;
    }

    public DialogSelectIp setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_ip, null, false);
        IntentFilter filter = new IntentFilter();
        filter.addAction(LiveConstants.LIVE_SEND_REFRESH_MONEY);
        initDialogStyle(rootView);
        initView(rootView);
        // Shows the supplied pair before any selection is made; if setIP or setPort was never
        // called, Java string concatenation makes the label read null:null.
        update(mCurrentIp, mCurrentPort);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initDialogStyle(View rootView) {
        dialog = new Dialog(getActivity(), R.style.CustomGiftDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        // Touching outside does nothing, so the cancel button and the back key are the only ways
        // to close without submitting.
        dialog.setCanceledOnTouchOutside(false);
    }

    // 返回键取消：DialogFragment 会替换对话框自己的 OnCancelListener
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null)
            mListener.onCancel();
    }

    private void initView(View rootView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTvCurrentIp = (TextView) rootView.findViewById(R.id.tv_current_ip);
            mRgIp = (RadioGroup) rootView.findViewById(R.id.radio_ip);
            mRgPort = (RadioGroup) rootView.findViewById(R.id.rg_port);
            mEtCustomIp = (EditText) rootView.findViewById(R.id.et_custom_ip);
            mEtCustomPort = (EditText) rootView.findViewById(R.id.et_custom_port);
            mBtnSubmit = (Button) rootView.findViewById(R.id.btn_submit);
            mBtnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
            mBtnSubmit.setOnClickListener(this);
            mBtnCancel.setOnClickListener(this);
            mRgIp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // Preset ids map to fixed child positions, rb_ip1 to index 0 through rb_ip4 to
                    // index 3, so the RadioGroup's children must stay in that order in the layout.
                    // The chosen button's text becomes the IP.
                    switch (checkedId) {
                        case R.id.rb_ip1:
                            RadioButton button1 = (RadioButton) group.getChildAt(0);
                            mCurrentIp = button1.getText().toString();
                            mEtCustomIp.setVisibility(View.INVISIBLE);
                            break;
                        case R.id.rb_ip2:
                            RadioButton button2 = (RadioButton) group.getChildAt(1);
                            mCurrentIp = button2.getText().toString();
                            mEtCustomIp.setVisibility(View.INVISIBLE);
                            break;
                        case R.id.rb_ip3:
                            RadioButton button3 = (RadioButton) group.getChildAt(2);
                            mCurrentIp = button3.getText().toString();
                            mEtCustomIp.setVisibility(View.INVISIBLE);
                            break;
                        case R.id.rb_ip4:
                            RadioButton button4 = (RadioButton) group.getChildAt(3);
                            mCurrentIp = button4.getText().toString();
                            mEtCustomIp.setVisibility(View.INVISIBLE);
                            break;
                        case R.id.rb_ip5:
                            mEtCustomIp.setVisibility(View.VISIBLE);
                            mEtCustomIp.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    mCurrentIp = s.toString().trim();
                                    update(mCurrentIp, mCurrentPort);
                                }
                            });
                            break;
                    }
                    // Runs after every checked change, including the custom case, so the label
                    // tracks the latest choice.
                    update(mCurrentIp, mCurrentPort);
                }
            });
            mRgPort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // Port presets work like the IP ones: rb_port1 and rb_port2 read children 0
                    // and 1, and rb_port3 switches to the free-text field with the same
                    // trim-and-refresh behaviour.
                    switch (checkedId) {
                        case R.id.rb_port1:
                            RadioButton button1 = (RadioButton) group.getChildAt(0);
                            mCurrentPort = button1.getText().toString();
                            mEtCustomPort.setVisibility(View.INVISIBLE);
                            break;
                        case R.id.rb_port2:
                            RadioButton button2 = (RadioButton) group.getChildAt(1);
                            mCurrentPort = button2.getText().toString();
                            mEtCustomPort.setVisibility(View.INVISIBLE);
                            break;
                        case R.id.rb_port3:
                            mEtCustomPort.setVisibility(View.VISIBLE);
                            mEtCustomPort.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    mCurrentPort = s.toString().trim();
                                    update(mCurrentIp, mCurrentPort);
                                }
                            });
                            break;
                    }
                    update(mCurrentIp, mCurrentPort);
                }
            });
        }
    }

    private void update(String currentIp, String currentPort) {
        this.mCurrentIp = currentIp;
        this.mCurrentPort = currentPort;
        mTvCurrentIp.setText(currentIp + ":" + currentPort);
    }

    @Override
    public void onClick(View v) {
        // The listener is notified before the dialog is dismissed. Submit sends the pair as it
        // stands at tap time, and a custom field cleared back to nothing gives an empty string.
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (mListener != null) {
                    mListener.onCancel();
                }
                dialog.dismiss();
                break;
            case R.id.btn_submit:
                if (mListener != null) {
                    mListener.onSubmit(mCurrentIp, mCurrentPort);
                }
                dialog.dismiss();
                break;
        }
    }

    /**
     * Callback for the dialog's outcome: onCancel comes from the cancel button or the back key,
     * and onSubmit delivers the chosen IP and port as strings.
     */
    public interface OnClickListener {
        void onCancel();

        void onSubmit(String ip, String port);
    }
}
