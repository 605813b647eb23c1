/*
 * Wraps one inflated im_group_member_verify_item view tree, giving typed access to avatarImg and
 * the tvName, tvMsg, tvAccept and tvAdd text views under a private root LinearLayout. Each inflate
 * or bind call builds a new instance through the constructor. The constructor maps all six views
 * in one pass, marks the binding dirty and requests a rebind. executeBindings only clears the
 * dirty flags, because nothing in the layout is bound to data. Those flags are the instance's only
 * changing state and are guarded by its lock.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroza.circlr.R;

/**
 * Holds the views of one im_group_member_verify_item row. It has no variables or
 * observable fields.
 */
public class ImGroupMemberVerifyItemBinding extends ViewDataBinding {
    /**
     * The row includes no other bound layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 5 for the id'd views. Slot 0 is the root LinearLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Assigned in layout order: avatar_img 1, tv_name 2, tv_msg 3, tv_accept 4, tv_add 5.
        sViewsWithIds.put(R.id.avatar_img, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
        sViewsWithIds.put(R.id.tv_msg, 3);
        sViewsWithIds.put(R.id.tv_accept, 4);
        sViewsWithIds.put(R.id.tv_add, 5);
    }
    // views
    @NonNull
    public final ImageView avatarImg;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvAccept;
    @NonNull
    public final TextView tvAdd;
    @NonNull
    public final TextView tvMsg;
    @NonNull
    public final TextView tvName;

    public ImGroupMemberVerifyItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots, 0 to 5. The size must stay one above the highest slot in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.avatarImg = (ImageView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's marker tag, so bind rejects this row view if called again.
        this.mboundView0.setTag(null);
        // Field assignment follows name order, not slot order, so each index must be checked
        // against sViewsWithIds: tvAccept 4, tvAdd 5, tvMsg 3, tvName 2.
        this.tvAccept = (TextView) bindings[4];
        this.tvAdd = (TextView) bindings[5];
        this.tvMsg = (TextView) bindings[3];
        this.tvName = (TextView) bindings[2];
        // Records this binding on the row's root view.
        setRootTag(root);
        // Marks the binding dirty and queues the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The only flag is 0x1, because the binding has no variables.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings outside the lock.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending until executeBindings resets the flags to 0.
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
        // Returns false because no observable fields were registered.
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Takes and clears the flags together under the lock, and does not change the row's
            // views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static ImGroupMemberVerifyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImGroupMemberVerifyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates R.layout.im_group_member_verify_item, using root for layout params, and adds
        // the view to root only when attachToRoot is true.
        return (ImGroupMemberVerifyItemBinding)DataBindingUtil.<ImGroupMemberVerifyItemBinding>inflate(inflater, com.syroza.circlr.R.layout.im_group_member_verify_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImGroupMemberVerifyItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImGroupMemberVerifyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then runs bind's tag check.
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_group_member_verify_item, null, false), bindingComponent);
    }
    @NonNull
    public static ImGroupMemberVerifyItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImGroupMemberVerifyItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Passes only for a fresh im_group_member_verify_item root. A row view that already has a
        // binding has lost this tag.
        if ("layout/im_group_member_verify_item_0".equals(view.getTag())) {
            return new ImGroupMemberVerifyItemBinding(bindingComponent, view);
        }
        // Reached for any other tag, including null, and the message shows which tag was found.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
