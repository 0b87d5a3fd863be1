/*
 * Binds a CommonSelect item to a row layout: its title goes into tvContent, and its isSelect flag
 * shows or hides an ImageView. Setting the item through setCommonSelect or setVariable, or calling
 * invalidateAll, raises a bit in mDirtyFlags and requests a rebind. executeBindings later takes
 * and clears those bits under the same lock, and it pushes values to the views only when bit 0x1
 * or 0x2 was set. hasPendingBindings reports whether any bit is still waiting.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.BR;

public class CoopItemCommonSelectLayoutBindingImpl extends CoopItemCommonSelectLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView2;

    public CoopItemCommonSelectLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view tree and returns an array of three views, in the slot
        // order the private constructor reads; no included layouts or extra id views are passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CoopItemCommonSelectLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero is the count of observable local fields, which matches onFieldChange never
        // reacting. Slot 0 becomes the root ConstraintLayout and slot 1 becomes tvContent.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        // Clearing the tags removes the markers the layout used to locate these views.
        this.mboundView2.setTag(null);
        this.root.setTag(null);
        this.tvContent.setTag(null);
        setRootTag(root);
        // Marks the binding dirty, so the first executeBindings fills the views even before an
        // item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-refresh bit. Assigning it drops any other bits, but 0x2
                // alone still passes the 0x3 test in executeBindings, so every view is refreshed.
                mDirtyFlags = 0x2L;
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
        if (BR.commonSelect == variableId) {
            setCommonSelect((com.zalmevel.app.schedulekit.domain.CommonSelect) variable);
        }
        else {
            // Unknown ids return false, so a caller can tell that this layout has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCommonSelect(@Nullable com.zalmevel.app.schedulekit.domain.CommonSelect CommonSelect) {
        this.mCommonSelect = CommonSelect;
        synchronized(this) {
            // Bit 0x1 records that the item changed. It is raised under the lock shared with
            // executeBindings, so a bind running at the same moment cannot clear it unseen.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.commonSelect);
        super.requestRebind();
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
            // Copying and zeroing the flags in one locked step means a change that arrives during
            // this bind starts a fresh round instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String commonSelectTitle = null;
        com.zalmevel.app.schedulekit.domain.CommonSelect commonSelect = mCommonSelect;
        boolean commonSelectIsSelect = false;
        int commonSelectIsSelectViewVISIBLEViewINVISIBLE = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item the title stays null and isSelect stays false, so the text is
                // cleared and the icon becomes INVISIBLE.
                if (commonSelect != null) {
                    // read commonSelect.title
                    commonSelectTitle = commonSelect.getTitle();
                    // read commonSelect.isSelect
                    commonSelectIsSelect = commonSelect.isSelect();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(commonSelectIsSelect) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read commonSelect.isSelect ? View.VISIBLE : View.INVISIBLE
                commonSelectIsSelectViewVISIBLEViewINVISIBLE = ((commonSelectIsSelect) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // INVISIBLE, unlike GONE, keeps the icon's space, so the row layout does not shift
            // when the selection changes.
            this.mboundView2.setVisibility(commonSelectIsSelectViewVISIBLEViewINVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, commonSelectTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): commonSelect
        flag 1 (0x2L): null
        flag 2 (0x4L): commonSelect.isSelect ? View.VISIBLE : View.INVISIBLE
        flag 3 (0x8L): commonSelect.isSelect ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
