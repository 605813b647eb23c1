/*
 * Binds the im_room_search layout to typed view references. A static table gives two view ids
 * their slots in the array that mapBindings fills, and the constructor reads the search field, the
 * button and the root LinearLayout from those slots. Every inflate and bind factory ends in that
 * constructor. A dirty-flag word is guarded by the object's monitor: invalidateAll sets it and
 * asks for a rebind, and executeBindings only clears it, because the layout has no variables to
 * push into views.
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
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syroza.circlr.R;

/**
 * Holds the search field and button of the im_room_search layout. It has no variables or
 * observable fields.
 */
public class ImRoomSearchBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is taken by the root, so the two ids use slots 1 and 2. Every slot must stay below
     * the count of 3 that is passed to mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.et_room_content, 1);
        sViewsWithIds.put(R.id.btn_search, 2);
    }
    // views
    @NonNull
    public final Button btnSearch;
    @NonNull
    public final EditText etRoomContent;
    @NonNull
    private final LinearLayout mboundView0;

    public ImRoomSearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings walks the view tree once and returns three views indexed by the slots above.
        // The casts below only work while the layout's view types match these fields.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.btnSearch = (Button) bindings[2];
        this.etRoomContent = (EditText) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the root's tag removes the layout marker that bind checked, and setRootTag then
        // records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used. It marks that a full rebind is due.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero flag means a rebind was requested and executeBindings has not cleared it
            // yet.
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
            // Reading and clearing happen under the same lock, so a concurrent invalidateAll is
            // not lost. Nothing is written to views afterwards because the layout has no
            // expressions.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static ImRoomSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default component registered with DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImRoomSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates R.layout.im_room_search, optionally into root, and returns the
        // binding for that layout.
        return (ImRoomSearchBinding)DataBindingUtil.<ImRoomSearchBinding>inflate(inflater, com.syroza.circlr.R.layout.im_room_search, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImRoomSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImRoomSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root element's layout params are not applied, and then
        // binds the detached view.
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_room_search, null, false), bindingComponent);
    }
    @NonNull
    public static ImRoomSearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImRoomSearchBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view must carry the tag "layout/im_room_search_0". A view from any other
        // layout, or one without that tag, gets a RuntimeException instead of a binding.
        if ("layout/im_room_search_0".equals(view.getTag())) {
            return new ImRoomSearchBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
