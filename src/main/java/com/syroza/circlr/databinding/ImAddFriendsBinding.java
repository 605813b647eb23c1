/*
 * Binds the im_add_friends layout, a LinearLayout root with three TextViews, tv_search, tv_tel and
 * tv_scan, exposed as public fields. The static inflate and bind methods build it after checking
 * the root's layout tag, and the constructor maps each view by slot and schedules one rebind.
 * There are no variables or observable fields, so the dirty-flag methods only report whether that
 * first rebind has happened.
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

import com.syroza.circlr.R;

/**
 * Holds the three entries of the im_add_friends page. It has no variables or
 * observable fields.
 */
public class ImAddFriendsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_search, 1);
        sViewsWithIds.put(R.id.tv_tel, 2);
        sViewsWithIds.put(R.id.tv_scan, 3);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvScan;
    @NonNull
    public final TextView tvSearch;
    @NonNull
    public final TextView tvTel;

    public ImAddFriendsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four entries: the root and the three listed ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the layout tag from the root once mapping is done; setRootTag records this
        // binding on it instead.
        this.mboundView0.setTag(null);
        // The fields are assigned by slot, not in declaration order, so tvScan reads bindings[3]
        // because tv_scan was mapped to 3; changing the map means changing these indexes too.
        this.tvScan = (TextView) bindings[3];
        this.tvSearch = (TextView) bindings[1];
        this.tvTel = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit suffices since nothing is bound; requestRebind queues
                // executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending, including the initial all-ones value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and keeps nothing, since there are no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can request a rebind.
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swaps the flag to zero under the lock shared with invalidateAll, so after this call
        // hasPendingBindings reports false.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static ImAddFriendsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImAddFriendsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Attaches to root only when attachToRoot is true; DataBindingUtil handles the inflation.
        return (ImAddFriendsBinding)DataBindingUtil.<ImAddFriendsBinding>inflate(inflater, com.syroza.circlr.R.layout.im_add_friends, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImAddFriendsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImAddFriendsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, so the root's layout_ attributes are not resolved; bind
        // checks the tag afterwards.
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_add_friends, null, false), bindingComponent);
    }
    @NonNull
    public static ImAddFriendsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImAddFriendsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view not rooted in im_add_friends fails here, and the method throws with the tag it
        // found.
        if ("layout/im_add_friends_0".equals(view.getTag())) {
            return new ImAddFriendsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
