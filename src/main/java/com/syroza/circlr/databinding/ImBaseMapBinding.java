/*
 * Wraps an inflated im_base_map view tree and gives typed access to its root FrameLayout, the
 * TextureMapView and the ivNavigation and ivSendLocation ImageViews. Callers get an instance
 * through inflate or bind, and both paths build it through the constructor. The constructor fills
 * a slot array from the tree, then flags the binding dirty and requests a rebind. That rebind runs
 * executeBindings, which only resets the flag because nothing in the layout is bound to data.
 * mDirtyFlags is shared between these methods and is guarded by the instance lock.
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
import android.widget.ImageView;

import com.baidu.mapapi.map.TextureMapView;
import com.syroza.circlr.R;

/**
 * Holds the map and its two buttons in the im_base_map layout. It has no variables or
 * observable fields.
 */
public class ImBaseMapBinding extends ViewDataBinding {
    /**
     * No included bound layouts, so no included slots are reserved.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns slots 1 to 3 to the map and the two image views, leaving slot 0 for the root
     * FrameLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.map_view, 1);
        sViewsWithIds.put(R.id.iv_navigation, 2);
        sViewsWithIds.put(R.id.iv_send_location, 3);
    }
    // views
    @NonNull
    public final ImageView ivNavigation;
    @NonNull
    public final ImageView ivSendLocation;
    @NonNull
    public final TextureMapView mapView;
    @NonNull
    private final FrameLayout mboundView0;

    public ImBaseMapBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots are needed: root 0, map_view 1, iv_navigation 2, iv_send_location 3. The
        // count must stay one above the highest slot used.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivNavigation = (ImageView) bindings[2];
        this.ivSendLocation = (ImageView) bindings[3];
        // The cast relies on the view with id map_view being a TextureMapView in the layout; any
        // other type throws ClassCastException here.
        this.mapView = (TextureMapView) bindings[1];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Removing the layout marker tag means bind cannot wrap this root a second time.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so the binding can be looked up from it.
        setRootTag(root);
        // Leaves the binding with a pending rebind from the moment it is built.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 stands for the whole binding, since there are no variables with flags of
                // their own.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings after the lock is released.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True between invalidateAll and the next executeBindings, because only
            // executeBindings sets the flags back to 0.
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
        // Always false, because no observable fields were registered.
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reset under the same lock as invalidateAll so that a concurrent invalidate is not
            // lost halfway through.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static ImBaseMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component when none is passed.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImBaseMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates R.layout.im_base_map, optionally attaches it to root, and
        // returns the binding for its root view.
        return (ImBaseMapBinding)DataBindingUtil.<ImBaseMapBinding>inflate(inflater, com.syroza.circlr.R.layout.im_base_map, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImBaseMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImBaseMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Without a parent the view is inflated detached and then checked by bind.
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_base_map, null, false), bindingComponent);
    }
    @NonNull
    public static ImBaseMapBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImBaseMapBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a view still carrying the unbound root tag of im_base_map; anything else,
        // including a null tag, falls through.
        if ("layout/im_base_map_0".equals(view.getTag())) {
            return new ImBaseMapBinding(bindingComponent, view);
        }
        // Thrown for a view from a different layout or a root that a binding has already claimed.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
