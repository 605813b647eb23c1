/*
 * Gives typed access to the 23 id-mapped views of layout activity_privacy_setting, plus its root
 * LinearLayout kept privately. The views are text labels, check boxes, SwitchButton toggles, row
 * containers and a finish button. At construction, mapBindings walks the inflated tree and fills a
 * 24-slot array using the static id table. The constructor casts each slot into its field, clears
 * the root's layout tag, and marks the binding dirty. The static factories either inflate through
 * DataBindingUtil or inflate directly and pass the result to bind, which checks the root tag
 * first.
 */
package com.syroza.circlr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syroza.circlr.R;
import com.syroza.circlr.view.SwitchButton;

public class ActivityPrivacySettingBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * View id to slot table, numbered 1 to 23 in the order given here. Slot 0 belongs to the root,
     * which is found by its layout tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.arrowGZ_text, 1);
        sViewsWithIds.put(R.id.allow_attention_cb, 2);
        // This SwitchButton and the check box before it are two separate fields; each id gets its
        // own slot.
        sViewsWithIds.put(R.id.mSbAttention, 3);
        sViewsWithIds.put(R.id.arrowDZH_text, 4);
        sViewsWithIds.put(R.id.allow_greet_cb, 5);
        sViewsWithIds.put(R.id.mSbGreet, 6);
        sViewsWithIds.put(R.id.addFriend_text, 7);
        sViewsWithIds.put(R.id.friends_verify_cb, 8);
        sViewsWithIds.put(R.id.mSbVerify, 9);
        sViewsWithIds.put(R.id.tv_address, 10);
        sViewsWithIds.put(R.id.sb_address, 11);
        sViewsWithIds.put(R.id.isEncrypt_rl, 12);
        sViewsWithIds.put(R.id.isEncrypt_text, 13);
        sViewsWithIds.put(R.id.isEncrypt_cb, 14);
        sViewsWithIds.put(R.id.mSbEncrypt, 15);
        sViewsWithIds.put(R.id.rl_input_state, 16);
        sViewsWithIds.put(R.id.tv_input_state, 17);
        sViewsWithIds.put(R.id.isInput_cb, 18);
        sViewsWithIds.put(R.id.mSbInputState, 19);
        sViewsWithIds.put(R.id.rl_zhen_dong, 20);
        sViewsWithIds.put(R.id.mSbzhendong, 21);
        sViewsWithIds.put(R.id.rl_heimingdan, 22);
        // Highest slot, 23, which is why the array passed to mapBindings has 24 entries.
        sViewsWithIds.put(R.id.finish_btn, 23);
    }
    // views
    @NonNull
    public final TextView addFriendText;
    @NonNull
    public final CheckBox allowAttentionCb;
    @NonNull
    public final CheckBox allowGreetCb;
    @NonNull
    public final TextView arrowDZHText;
    @NonNull
    public final TextView arrowGZText;
    @NonNull
    public final Button finishBtn;
    @NonNull
    public final CheckBox friendsVerifyCb;
    @NonNull
    public final CheckBox isEncryptCb;
    @NonNull
    public final RelativeLayout isEncryptRl;
    @NonNull
    public final TextView isEncryptText;
    @NonNull
    public final CheckBox isInputCb;
    @NonNull
    public final SwitchButton mSbAttention;
    @NonNull
    public final SwitchButton mSbEncrypt;
    @NonNull
    public final SwitchButton mSbGreet;
    @NonNull
    public final SwitchButton mSbInputState;
    @NonNull
    public final SwitchButton mSbVerify;
    @NonNull
    public final SwitchButton mSbzhendong;
    /**
     * Root LinearLayout from slot 0, private, so callers see only the id-mapped children as
     * fields.
     */
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RelativeLayout rlHeimingdan;
    @NonNull
    public final RelativeLayout rlInputState;
    @NonNull
    public final RelativeLayout rlZhenDong;
    @NonNull
    public final SwitchButton sbAddress;
    @NonNull
    public final TextView tvAddress;
    @NonNull
    public final TextView tvInputState;

    /**
     * -1 sets every bit, so the binding counts as pending from the start. invalidateAll in the
     * constructor then sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public ActivityPrivacySettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 24 = the root plus the 23 ids above. If an id is absent from the layout, its slot stays
        // null.
        final Object[] bindings = mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds);
        // Fields are assigned in name order, not slot order. Each cast uses the slot from the id
        // table, for example finish_btn maps to slot 23, which feeds finishBtn.
        this.addFriendText = (TextView) bindings[7];
        this.allowAttentionCb = (CheckBox) bindings[2];
        this.allowGreetCb = (CheckBox) bindings[5];
        this.arrowDZHText = (TextView) bindings[4];
        this.arrowGZText = (TextView) bindings[1];
        this.finishBtn = (Button) bindings[23];
        this.friendsVerifyCb = (CheckBox) bindings[8];
        this.isEncryptCb = (CheckBox) bindings[14];
        this.isEncryptRl = (RelativeLayout) bindings[12];
        this.isEncryptText = (TextView) bindings[13];
        this.isInputCb = (CheckBox) bindings[18];
        this.mSbAttention = (SwitchButton) bindings[3];
        this.mSbEncrypt = (SwitchButton) bindings[15];
        this.mSbGreet = (SwitchButton) bindings[6];
        this.mSbInputState = (SwitchButton) bindings[19];
        this.mSbVerify = (SwitchButton) bindings[9];
        this.mSbzhendong = (SwitchButton) bindings[21];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the layout tag that placed the root in slot 0. A later bind on this root sees a
        // different tag and throws.
        this.mboundView0.setTag(null);
        this.rlHeimingdan = (RelativeLayout) bindings[22];
        this.rlInputState = (RelativeLayout) bindings[16];
        this.rlZhenDong = (RelativeLayout) bindings[20];
        this.sbAddress = (SwitchButton) bindings[11];
        this.tvAddress = (TextView) bindings[10];
        this.tvInputState = (TextView) bindings[17];
        // Attaches this binding to the root view, where DataBindingUtil can find it again.
        setRootTag(root);
        // Runs after every field is assigned, so the scheduled rebind sees a fully built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Written under the same lock that executeBindings uses to read and clear it.
            mDirtyFlags = 0x1L;
        }
        // Asks the base class to schedule executeBindings instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero means invalidateAll has run since the last executeBindings, or
            // executeBindings has not run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // false for every field: no observable data is tracked, so nothing here marks the binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swaps the flags to zero in one locked step, so a concurrent invalidateAll is either seen
        // now or left pending for the next pass. No view is changed from the value read.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityPrivacySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPrivacySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_privacy_setting and builds this binding. root is
        // attached only when attachToRoot is true.
        return (ActivityPrivacySettingBinding) DataBindingUtil.<ActivityPrivacySettingBinding>inflate(inflater, R.layout.activity_privacy_setting, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityPrivacySettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPrivacySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is given, so the inflated root comes back as is and is passed to bind for the
        // tag check.
        return bind(inflater.inflate(R.layout.activity_privacy_setting, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityPrivacySettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPrivacySettingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the tag "layout/activity_privacy_setting_0" passes. Example: a view with no tag
        // gives getTag() null, equals returns false, and a RuntimeException names the null tag.
        if (!"layout/activity_privacy_setting_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPrivacySettingBinding(bindingComponent, view);
    }
}
