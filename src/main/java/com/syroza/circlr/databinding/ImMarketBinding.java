/*
 * Wraps an inflated im_market tree whose root is a PercentLinearLayout. It exposes three EditText
 * fields and four TextView fields for callers to read and wire up. Construction maps slots by
 * sViewsWithIds, clears the root's layout tag, registers the binding on the root and requests one
 * pass. That pass only resets mDirtyFlags, because nothing is bound by expression.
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
import android.widget.TextView;

import com.syroza.circlr.R;
import com.zhy.android.percent.support.PercentLinearLayout;

/**
 * Holds the input and button views of the im_market layout. It has no variables or
 * observable fields.
 */
public class ImMarketBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Seven ids take slots 1 to 7 and the root takes slot 0, which is why the constructor asks
     * mapBindings for 8 slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.et_address, 1);
        sViewsWithIds.put(R.id.et_amount, 2);
        sViewsWithIds.put(R.id.tv_coinName, 3);
        sViewsWithIds.put(R.id.tv_ye, 4);
        sViewsWithIds.put(R.id.tv_jyfy, 5);
        sViewsWithIds.put(R.id.et_remark, 6);
        sViewsWithIds.put(R.id.tv_submit, 7);
    }
    // views
    @NonNull
    public final EditText etAddress;
    @NonNull
    public final EditText etAmount;
    @NonNull
    public final EditText etRemark;
    @NonNull
    private final PercentLinearLayout mboundView0;
    @NonNull
    public final TextView tvCoinName;
    @NonNull
    public final TextView tvJyfy;
    @NonNull
    public final TextView tvSubmit;
    @NonNull
    public final TextView tvYe;

    public ImMarketBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.etAddress = (EditText) bindings[1];
        this.etAmount = (EditText) bindings[2];
        this.etRemark = (EditText) bindings[6];
        // Slot 0 is the layout's root element, so this cast holds only while that root stays a
        // PercentLinearLayout. Changing the root element type needs the field type changed with
        // it.
        this.mboundView0 = (PercentLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCoinName = (TextView) bindings[3];
        this.tvJyfy = (TextView) bindings[5];
        this.tvSubmit = (TextView) bindings[7];
        this.tvYe = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses a single bit, because the binding tracks no variables that would need bits
                // of their own. Any nonzero value makes hasPendingBindings report true.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Swaps the flags to zero while holding the lock. The copied value is not read afterwards,
        // because no view depends on it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static ImMarketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Goes through DataBindingUtil.inflate with the im_market layout. When attachToRoot is true,
     * the inflated tree is added to root, and the returned binding still wraps the im_market tree.
     */
    @NonNull
    public static ImMarketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ImMarketBinding)DataBindingUtil.<ImMarketBinding>inflate(inflater, com.syroza.circlr.R.layout.im_market, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImMarketBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImMarketBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_market, null, false), bindingComponent);
    }
    @NonNull
    public static ImMarketBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Wraps the view only when its tag is the im_market layout string. Any other tag, including
     * null, ends in a RuntimeException whose message ends with that tag.
     */
    @NonNull
    public static ImMarketBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/im_market_0".equals(view.getTag())) {
            return new ImMarketBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
