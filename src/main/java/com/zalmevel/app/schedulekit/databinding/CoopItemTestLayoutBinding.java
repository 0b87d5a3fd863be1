/*
 * Abstract binding for one row of the test screen, holding its button. setOperate is left to the
 * subclass that bind creates, and getOperate returns mOperate, which this class never assigns.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.test.Operate;

/**
 * Binding of the test screen's item: one button showing the operation's name.
 */
public abstract class CoopItemTestLayoutBinding extends ViewDataBinding {
    @NonNull
    public final Button btnOperate;

    protected Operate mOperate;

    protected CoopItemTestLayoutBinding(DataBindingComponent bindingComponent, View root,
            int localFieldCount, Button btnOperate) {
        // The subclass supplies the number of observable fields.
        super(bindingComponent, root, localFieldCount);
        this.btnOperate = btnOperate;
    }

    public abstract void setOperate(@Nullable Operate operate);

    @Nullable
    public Operate getOperate() {
        return mOperate;
    }

    @NonNull
    public static CoopItemTestLayoutBinding bind(@NonNull View view) {
        // Always returns the Impl subclass, with the default component.
        return new CoopItemTestLayoutBindingImpl(null, view);
    }
}
