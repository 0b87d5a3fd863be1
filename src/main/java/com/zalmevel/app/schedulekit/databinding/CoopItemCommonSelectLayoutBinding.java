/*
 * Abstract binding for a single-choice row. It holds the row's root ConstraintLayout and its title
 * TextView, and leaves setCommonSelect to the subclass that bind creates. getCommonSelect returns
 * whatever mCommonSelect holds; this class never assigns it, so it stays null unless the subclass
 * sets it.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.domain.CommonSelect;

/**
 * Binding of coop_item_common_select_layout: the root, the title and the selected mark.
 */
public abstract class CoopItemCommonSelectLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView tvContent;

    protected CommonSelect mCommonSelect;

    protected CoopItemCommonSelectLayoutBinding(DataBindingComponent bindingComponent, View root,
            int localFieldCount, ConstraintLayout rootLayout, TextView tvContent) {
        // The count of observable fields comes from the subclass.
        super(bindingComponent, root, localFieldCount);
        // The field named root is the ConstraintLayout argument, not the View passed to super.
        this.root = rootLayout;
        this.tvContent = tvContent;
    }

    public abstract void setCommonSelect(@Nullable CommonSelect commonSelect);

    @Nullable
    public CommonSelect getCommonSelect() {
        return mCommonSelect;
    }

    @NonNull
    public static CoopItemCommonSelectLayoutBinding bind(@NonNull View view) {
        // bind always builds the Impl subclass with the default component.
        return new CoopItemCommonSelectLayoutBindingImpl(null, view);
    }
}
