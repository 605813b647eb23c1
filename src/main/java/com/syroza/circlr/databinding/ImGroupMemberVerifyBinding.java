/*
 * Wraps an inflated im_group_member_verify tree and exposes its PullToRefreshSlideListView as
 * pullRefreshList, while the root LinearLayout stays private. inflate and bind both construct the
 * binding, which maps the two views, flags itself dirty and requests a rebind. executeBindings
 * then just clears the flags, since nothing is bound to data. The flags are the only state that
 * changes, and they are read and written under the instance lock.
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

import com.syroza.circlr.R;
import com.syroza.circlr.view.PullToRefreshSlideListView;

/**
 * Holds the pull-to-refresh list of the im_group_member_verify layout. It has no variables or
 * observable fields.
 */
public class ImGroupMemberVerifyBinding extends ViewDataBinding {
    /**
     * No included bound layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives pull_refresh_list slot 1. Slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.pull_refresh_list, 1);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final PullToRefreshSlideListView pullRefreshList;

    public ImGroupMemberVerifyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: root 0, pull_refresh_list 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's marker tag is cleared here. Only the root had it, so assigning
        // pullRefreshList afterwards is unaffected.
        this.mboundView0.setTag(null);
        // The cast requires the view with id pull_refresh_list to be a PullToRefreshSlideListView,
        // or a ClassCastException is thrown.
        this.pullRefreshList = (PullToRefreshSlideListView) bindings[1];
        // Ties this binding to its root view.
        setRootTag(root);
        // Flags the binding dirty and schedules the initial rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the whole flag set, because no variables exist.
                mDirtyFlags = 0x1L;
        }
        // Queued after the lock is released.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero means a rebind is still pending.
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
        // No observable fields, so nothing changes here.
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clears the flags in one locked step, and the views are left as inflated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static ImGroupMemberVerifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImGroupMemberVerifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates R.layout.im_group_member_verify, with root used for layout params and
        // attachToRoot deciding whether to add the view.
        return (ImGroupMemberVerifyBinding)DataBindingUtil.<ImGroupMemberVerifyBinding>inflate(inflater, com.syroza.circlr.R.layout.im_group_member_verify, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImGroupMemberVerifyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImGroupMemberVerifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, then verifies it through bind.
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_group_member_verify, null, false), bindingComponent);
    }
    @NonNull
    public static ImGroupMemberVerifyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImGroupMemberVerifyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the im_group_member_verify root tag matches, and that tag is gone once a binding
        // has been built for the view.
        if ("layout/im_group_member_verify_0".equals(view.getTag())) {
            return new ImGroupMemberVerifyBinding(bindingComponent, view);
        }
        // The wrong or null tag is included in the message.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
