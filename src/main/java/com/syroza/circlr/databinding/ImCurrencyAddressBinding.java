/*
 * Gives typed access to the views of the im_currency_address layout: three text inputs, a scan
 * image, two containers and several labels. The constructor maps the inflated tree once into a
 * 12-slot array using the id table and casts each slot to its field. No variables or observables
 * are bound, so the rebind cycle reduces to one dirty flag that invalidateAll sets,
 * hasPendingBindings reads and executeBindings clears. Callers obtain an instance through an
 * inflate overload or by calling bind on a view tagged for this layout.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroza.circlr.R;
import com.zhy.android.percent.support.PercentLinearLayout;

public class ImCurrencyAddressBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id is paired with the array index the constructor reads it from; index 0 is the
        // root and 11 is the highest, giving the 12 used below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_money, 1);
        sViewsWithIds.put(R.id.ll_address, 2);
        sViewsWithIds.put(R.id.et_address, 3);
        sViewsWithIds.put(R.id.iv_scan, 4);
        sViewsWithIds.put(R.id.ll_code, 5);
        sViewsWithIds.put(R.id.et_amount, 6);
        sViewsWithIds.put(R.id.tv_coinName, 7);
        sViewsWithIds.put(R.id.tv_ye, 8);
        sViewsWithIds.put(R.id.tv_jyfy, 9);
        sViewsWithIds.put(R.id.et_remark, 10);
        sViewsWithIds.put(R.id.tv_submit, 11);
    }
    // views
    @NonNull
    public final EditText etAddress;
    @NonNull
    public final EditText etAmount;
    @NonNull
    public final EditText etRemark;
    @NonNull
    public final ImageView ivScan;
    @NonNull
    public final LinearLayout llAddress;
    @NonNull
    public final PercentLinearLayout llCode;
    @NonNull
    private final PercentLinearLayout mboundView0;
    @NonNull
    public final TextView tvCoinName;
    @NonNull
    public final TextView tvJyfy;
    @NonNull
    public final TextView tvMoney;
    @NonNull
    public final TextView tvSubmit;
    @NonNull
    public final TextView tvYe;

    /**
     * -1L sets all bits, so hasPendingBindings is already true during construction; invalidateAll
     * then replaces it with 0x1L.
     */
    private long mDirtyFlags = -1L;
    public ImCurrencyAddressBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count of 12 covers indices 0 to 11; tvSubmit at index 11 needs at least that many.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.etAddress = (EditText) bindings[3];
        this.etAmount = (EditText) bindings[6];
        this.etRemark = (EditText) bindings[10];
        this.ivScan = (ImageView) bindings[4];
        this.llAddress = (LinearLayout) bindings[2];
        this.llCode = (PercentLinearLayout) bindings[5];
        this.mboundView0 = (PercentLinearLayout) bindings[0];
        // Removing the root's layout tag means this root cannot pass bind()'s tag check again, so
        // one root yields one binding.
        this.mboundView0.setTag(null);
        this.tvCoinName = (TextView) bindings[7];
        this.tvJyfy = (TextView) bindings[9];
        this.tvMoney = (TextView) bindings[1];
        this.tvSubmit = (TextView) bindings[11];
        this.tvYe = (TextView) bindings[8];
        setRootTag(root);
        // Queues an initial rebind; executeBindings will only clear the flag.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        // The flag is shared with hasPendingBindings and executeBindings, which lock on this same
        // object before touching it.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidation until the next executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Keeps no variables; every id and value is reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields passed to the super constructor, no field change can reach
        // this binding.
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swap-and-clear under the lock; this class has no bound values to push to its views
            // afterward.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ImCurrencyAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImCurrencyAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, a non-null root only supplies layout parameters and the view
        // stays detached.
        return (ImCurrencyAddressBinding)DataBindingUtil.<ImCurrencyAddressBinding>inflate(inflater, com.syroza.circlr.R.layout.im_currency_address, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImCurrencyAddressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImCurrencyAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached, then passed through bind so the tag check
        // still applies.
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_currency_address, null, false), bindingComponent);
    }
    @NonNull
    public static ImCurrencyAddressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImCurrencyAddressBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag is anything other than "layout/im_currency_address_0", including null,
        // ends in a RuntimeException naming the tag found.
        if (!"layout/im_currency_address_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ImCurrencyAddressBinding(bindingComponent, view);
    }
}
