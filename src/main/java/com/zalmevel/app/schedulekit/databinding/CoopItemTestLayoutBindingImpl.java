/*
 * Binds an Operate value to a layout whose only bound view is a Button showing that value's
 * display name. setOperate, or setVariable with BR.operate, stores the value, raises bit 0x1 in
 * mDirtyFlags and requests a rebind; invalidateAll raises bit 0x2 instead. executeBindings copies
 * and clears the bits under the lock and sets the button text whenever either bit was set, using
 * null text when no Operate is set.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.BR;

public class CoopItemTestLayoutBindingImpl extends CoopItemTestLayoutBinding  {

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
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CoopItemTestLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two views are mapped: slot 0 is the root ConstraintLayout and slot 1 is the button
        // passed to the parent class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CoopItemTestLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            );
        this.btnOperate.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces a first bind, so the button text is set right away; it is null until an Operate
        // is given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning only the full-refresh bit is enough, because executeBindings treats
                // 0x2 like a changed value.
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
        if (BR.operate == variableId) {
            setOperate((com.zalmevel.app.schedulekit.test.Operate) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOperate(@Nullable com.zalmevel.app.schedulekit.test.Operate Operate) {
        this.mOperate = Operate;
        synchronized(this) {
            // The change bit is raised under the lock that executeBindings uses to read and clear
            // the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.operate);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered (the count passed to the parent is 0), so field
        // callbacks never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmevel.app.schedulekit.test.Operate operate = mOperate;
        java.lang.String operateDisplayName = null;

        // The mask 0x3 covers both a new Operate (0x1) and a full invalidation (0x2). With neither
        // bit set, the button is left untouched.
        if ((dirtyFlags & 0x3L) != 0) {



                if (operate != null) {
                    // read operate.displayName
                    operateDisplayName = operate.getDisplayName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnOperate, operateDisplayName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): operate
        flag 1 (0x2L): null
    flag mapping end*/
}
