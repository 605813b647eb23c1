/*
 * Gives typed access to the views of layout im_base_list. Unlike the other bindings, the root is
 * exposed as the public field llLayout. mapBindings fills an 8-slot array from the id table and
 * the root's layout tag, and the constructor casts each slot into its field. These fields are
 * percent-based frames, a PullToRefreshListView, and an empty-state container with its text.
 * Factories inflate the layout or check an existing view's tag before constructing. A dirty flag,
 * locked on the binding object, records whether executeBindings still has to run.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syroza.circlr.R;
import com.zhy.android.percent.support.PercentFrameLayout;
import com.zhy.android.percent.support.PercentLinearLayout;

public class ImBaseListBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 7 for the views found by id. Slot 0 is the root, placed by its layout tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ll_head, 1);
        sViewsWithIds.put(R.id.ll_content, 2);
        sViewsWithIds.put(R.id.slideList, 3);
        sViewsWithIds.put(R.id.ll_foot, 4);
        sViewsWithIds.put(R.id.ll_hold, 5);
        sViewsWithIds.put(R.id.ll_empty, 6);
        sViewsWithIds.put(R.id.tv_empty, 7);
    }
    // views
    @NonNull
    public final PercentFrameLayout llContent;
    @NonNull
    public final LinearLayout llEmpty;
    @NonNull
    public final PercentFrameLayout llFoot;
    @NonNull
    public final PercentFrameLayout llHead;
    @NonNull
    public final LinearLayout llHold;
    /**
     * The layout root, taken from slot 0 rather than from the id table.
     */
    @NonNull
    public final PercentLinearLayout llLayout;
    @NonNull
    public final PullToRefreshListView slideList;
    @NonNull
    public final TextView tvEmpty;

    /**
     * Every bit set at first; the constructor's invalidateAll leaves it at 1 until executeBindings
     * clears it.
     */
    private long mDirtyFlags = -1L;

    public ImBaseListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots: the root plus seven ids. A missing id leaves its slot null, and the
        // matching field is null as well.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.llContent = (PercentFrameLayout) bindings[2];
        this.llEmpty = (LinearLayout) bindings[6];
        this.llFoot = (PercentFrameLayout) bindings[4];
        this.llHead = (PercentFrameLayout) bindings[1];
        this.llHold = (LinearLayout) bindings[5];
        this.llLayout = (PercentLinearLayout) bindings[0];
        // Clears the root's layout tag after it has placed the root. bind on this same root then
        // fails its tag test.
        this.llLayout.setTag(null);
        this.slideList = (PullToRefreshListView) bindings[3];
        this.tvEmpty = (TextView) bindings[7];
        // Saves this binding on the root view for later lookup through DataBindingUtil.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules a later executeBindings; the flag is already set under the lock when that pass
        // runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads the flag under the lock shared with invalidateAll and executeBindings.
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
        // No field change is handled; returning false leaves the dirty flag untouched.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and zeroes the flags together, so hasPendingBindings turns false. No view is
            // updated here.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ImBaseListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImBaseListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout id chooses which binding DataBindingUtil builds; root receives the view only
        // when attachToRoot is true.
        return (ImBaseListBinding)DataBindingUtil.<ImBaseListBinding>inflate(inflater, R.layout.im_base_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImBaseListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImBaseListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with a null parent and attachToRoot false, then passes the returned root to
        // bind.
        return bind(inflater.inflate(R.layout.im_base_list, null, false), bindingComponent);
    }
    @NonNull
    public static ImBaseListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImBaseListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry "layout/im_base_list_0". Example: a root from
        // activity_privacy_setting carries "layout/activity_privacy_setting_0", which fails
        // equals, so bind throws.
        if (!"layout/im_base_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ImBaseListBinding(bindingComponent, view);
    }
}
