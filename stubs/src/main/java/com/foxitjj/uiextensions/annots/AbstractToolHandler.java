// Stand-in for the Foxit UI extensions' tool handler base (com.foxitjj.uiextensions.annots.AbstractToolHandler).
package com.foxitjj.uiextensions.annots;

/** A drawing tool's colour and thickness, and the listeners told of its colour, thickness and opacity. */
public abstract class AbstractToolHandler {
    /** Told of a new line thickness. */
    public interface ThicknessChangeListener {
        void onThicknessChange(float thickness);
    }

    /** Told of a new colour. */
    public interface ColorChangeListener {
        void onColorChange(int color);
    }

    /** Told of a new opacity. */
    public interface OpacityChangeListener {
        void onOpacityChange(int opacity);
    }

    private int color;
    private float thickness;
    private ColorChangeListener colorListener;
    private ThicknessChangeListener thicknessListener;
    private OpacityChangeListener opacityListener;

    public void setColorChangeListener(ColorChangeListener listener) {
        colorListener = listener;
    }

    public void setLineWithChangeListener(ThicknessChangeListener listener) {
        thicknessListener = listener;
    }

    public void setThicknessChangeListener(ThicknessChangeListener listener) {
        thicknessListener = listener;
    }

    public void setOpacityChangeListener(OpacityChangeListener listener) {
        opacityListener = listener;
    }

    public void setColor(int color) {
        this.color = color;
        if (colorListener != null) {
            colorListener.onColorChange(color);
        }
    }

    public int getColor() {
        return color;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
        if (thicknessListener != null) {
            thicknessListener.onThicknessChange(thickness);
        }
    }
}
