package com.zalmevel.app.schedulekit.custom.decoration;

/**
 * The schedule screens' name for the shared list divider: {@code new HorizontalDividerItemDecoration.Builder(ctx)}
 * here is {@link com.zalmevel.app.widget.view.HorizontalDividerItemDecoration.Builder}.
 */
public class HorizontalDividerItemDecoration extends com.zalmevel.app.widget.view.HorizontalDividerItemDecoration {

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
    }
}
