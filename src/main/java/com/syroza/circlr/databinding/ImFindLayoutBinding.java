/*
 * Binds the im_find_layout layout, which nests an included action bar layout inside a FrameLayout,
 * to typed fields for four containers and two text views. The static include table tells the
 * mapping pass that slot 1 hosts the include whose own binding lands in slot 2, while the id table
 * fills slots 3 to 8. The included binding is registered as a child and every rebind step is
 * forwarded to it: invalidateAll invalidates it, hasPendingBindings also asks it, and
 * executeBindings runs its bindings after clearing this one's flag. Instances come from the
 * inflate overloads or from bind on a view tagged for this layout.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syroza.circlr.R;
import com.zhy.android.percent.support.PercentLinearLayout;

public class ImFindLayoutBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 9 matches the slot count given to mapBindings; the entry says the view in slot 1
        // contains a_view_actionbar, whose binding goes to slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, 
            new String[] {"a_view_actionbar"},
            new int[] {2},
            new int[] {com.syroza.circlr.R.layout.a_view_actionbar});
        // Ids take slots 3 to 8 because 0, 1 and 2 hold the root, the FrameLayout and the included
        // binding.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_pyq, 3);
        sViewsWithIds.put(R.id.tv_num, 4);
        sViewsWithIds.put(R.id.find_unRead_num, 5);
        sViewsWithIds.put(R.id.ll_sys, 6);
        sViewsWithIds.put(R.id.ll_jys, 7);
        sViewsWithIds.put(R.id.ll_sc, 8);
    }
    // views
    @NonNull
    public final TextView findUnReadNum;
    @NonNull
    public final PercentLinearLayout llJys;
    @NonNull
    public final PercentLinearLayout llPyq;
    @NonNull
    public final PercentLinearLayout llSc;
    @NonNull
    public final PercentLinearLayout llSys;
    @NonNull
    private final PercentLinearLayout mboundView0;
    @NonNull
    private final FrameLayout mboundView1;
    /**
     * Binding of the included action bar, filled from slot 2 and driven by this binding's rebind
     * methods.
     */
    @Nullable
    private final AViewActionbarBinding mboundView11;
    @NonNull
    public final TextView tvNum;

    /**
     * Starts fully set so the binding reads as pending before invalidateAll sets 0x1L.
     */
    private long mDirtyFlags = -1L;
    public ImFindLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 9 slots: root, FrameLayout, included binding and six ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.findUnReadNum = (TextView) bindings[5];
        this.llJys = (PercentLinearLayout) bindings[7];
        this.llPyq = (PercentLinearLayout) bindings[3];
        this.llSc = (PercentLinearLayout) bindings[8];
        this.llSys = (PercentLinearLayout) bindings[6];
        this.mboundView0 = (PercentLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (FrameLayout) bindings[1];
        // The root and the FrameLayout hosting the include both lose their tags once mapped; the
        // cleared root tag makes a second bind() on this root fail.
        this.mboundView1.setTag(null);
        this.mboundView11 = (AViewActionbarBinding) bindings[2];
        // Links the included binding to this one as its parent so the two rebind together.
        setContainedBinding(this.mboundView11);
        this.tvNum = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Invalidates the child first, so the rebind requested next covers both layouts.
        mboundView11.invalidateAll();
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending for this one, even when this flag
        // is 0.
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores the value and returns true for every id; nothing is passed down to the included
        // binding.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Receives nothing, since no observable fields were registered.
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending work after this one's flags are cleared.
        executeBindingsOn(mboundView11);
    }
    @NonNull
    public static ImFindLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImFindLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ImFindLayoutBinding)DataBindingUtil.<ImFindLayoutBinding>inflate(inflater, com.syroza.circlr.R.layout.im_find_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImFindLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImFindLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, then bind validates the tag and builds the binding along with its
        // action bar child.
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_find_layout, null, false), bindingComponent);
    }
    @NonNull
    public static ImFindLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImFindLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged "layout/im_find_layout_0" passes; any other tag, including null,
        // leads to a RuntimeException.
        if (!"layout/im_find_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ImFindLayoutBinding(bindingComponent, view);
    }
}
