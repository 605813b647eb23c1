/*
 * Wraps an inflated im_pwd_dialog tree and exposes its password field and four text views as typed
 * fields, keeping the LinearLayout root private. The inflate overloads either hand off to
 * DataBindingUtil or inflate the view directly and pass it to bind. Bind checks the root's layout
 * tag before building the binding. The constructor fills fields from the slots of mapBindings and
 * leaves one pass pending, which later just clears the dirty flags.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroza.circlr.R;

/**
 * Holds the amount, password and button views of the im_pwd_dialog layout. It has no variables or
 * observable fields.
 */
public class ImPwdDialogBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers 1 to 5 go to tv_coin_name, tv_money, et_password, tv_cancel and tv_submit. Slot
     * 0 belongs to the root, so the array passed back has 6 entries.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_coin_name, 1);
        sViewsWithIds.put(R.id.tv_money, 2);
        sViewsWithIds.put(R.id.et_password, 3);
        sViewsWithIds.put(R.id.tv_cancel, 4);
        sViewsWithIds.put(R.id.tv_submit, 5);
    }
    // views
    @NonNull
    public final EditText etPassword;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvCoinName;
    @NonNull
    public final TextView tvMoney;
    @NonNull
    public final TextView tvSubmit;

    public ImPwdDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 given to super is the number of observed local fields. It matches onFieldChange,
        // which never handles any.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.etPassword = (EditText) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the layout string from the root's plain tag once mapping is done, so bind on
        // this view fails the tag check.
        this.mboundView0.setTag(null);
        this.tvCancel = (TextView) bindings[4];
        this.tvCoinName = (TextView) bindings[1];
        this.tvMoney = (TextView) bindings[2];
        this.tvSubmit = (TextView) bindings[5];
        // Registers this binding on the root view so it can be found from the view later, then
        // sets the first dirty bit.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true only while mDirtyFlags is nonzero, which holds from the constructor's
        // invalidateAll until executeBindings runs.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Uses the default binding component. The four-argument overload does the inflating.
     */
    @NonNull
    public static ImPwdDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImPwdDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ImPwdDialogBinding)DataBindingUtil.<ImPwdDialogBinding>inflate(inflater, com.syroza.circlr.R.layout.im_pwd_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImPwdDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImPwdDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_pwd_dialog, null, false), bindingComponent);
    }
    @NonNull
    public static ImPwdDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Compares the tag with equals on the literal, so a null tag yields false rather than an
     * exception. It then throws a RuntimeException with the tag in the message.
     */
    @NonNull
    public static ImPwdDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/im_pwd_dialog_0".equals(view.getTag())) {
            return new ImPwdDialogBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
