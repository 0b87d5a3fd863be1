package com.almetix.iapppdf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

/**
 * A dialog offering a grid of pen colours, the current one outlined. Picking a colour tells the
 * listener and closes the dialog.
 */
public class SPColorPickerDialog extends Dialog {
    /** Told the colour the user picked. */
    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private static final int[] COLORS = {
            Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE,
            Color.RED, 0xFFFF8000, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, 0xFF8000FF, Color.MAGENTA
    };

    private final int initialColor;
    private final OnColorChangedListener listener;

    public SPColorPickerDialog(Context context, int initialColor, OnColorChangedListener listener) {
        super(context);
        this.initialColor = initialColor;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择颜色");
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        for (final int color : COLORS) {
            View swatch = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            shape.setStroke(color == initialColor ? 6 : 1, Color.LTGRAY);
            swatch.setBackground(shape);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size;
            lp.setMargins(8, 8, 8, 8);
            swatch.setLayoutParams(lp);
            swatch.setOnClickListener(v -> pick(color));
            grid.addView(swatch);
        }
        setContentView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void pick(int color) {
        if (listener != null) {
            listener.colorChanged(color);
        }
        dismiss();
    }
}
