/*
 * A RelativeLayout that shows either a RoundText letter icon or a RoundedImageView picture, with
 * one visible at a time. The two-argument constructor inflates the layout and copies XML
 * attributes into fields, and onFinishInflate applies them, switching to the image when a drawable
 * attribute was given. The setters later switch between text mode and image mode.
 * setOnIconClickListener binds to whichever view is visible when it is called, so it belongs after
 * the mode is chosen.
 */
package com.zalmevel.app.businesskit.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.takephoto.util.StringUtil;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import java.util.HashMap;

public class CustomIconView extends RelativeLayout {

    private RoundText mTextIcon;
    private RoundedImageView mImageIcon;
    private String iconText;
    private int textIconBackground;
    private int textIconColor;
    private float textIconSize;
    private Drawable mIconDrawable;
    public CustomIconView(Context context) {
        super(context);
    }

    public CustomIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_icon_layout, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomIconView);
        iconText = a.getString(R.styleable.CustomIconView_iconText);
        // Missing attributes default to a blue background, white text and a 20 px text size, since
        // getDimension returns pixels.
        textIconBackground = a.getColor(R.styleable.CustomIconView_textIconBackground, Color.BLUE);
        textIconColor = a.getColor(R.styleable.CustomIconView_iconTextColor, Color.WHITE);
        textIconSize = a.getDimension(R.styleable.CustomIconView_textIconSize, 20);
        // A resource id of 0 means no drawable attribute, so mIconDrawable stays null and the view
        // starts in text mode.
        int iconDrawableResId = a.getResourceId(R.styleable.CustomIconView_imageIconSrc, 0);
        if (iconDrawableResId != 0) {
            mIconDrawable = getResources().getDrawable(iconDrawableResId);
        }

        // The TypedArray is recycled only after every value has been copied into fields.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The child views exist only after inflation finishes, and every setter below dereferences
        // these two fields.
        mTextIcon = findViewById(R.id.text_icon);
        mImageIcon = findViewById(R.id.image_icon);
        mTextIcon.setText(iconText);
        mTextIcon.setTextColor(textIconColor);
        mTextIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textIconSize);
        // The ARGB int becomes an eight-digit hex string; for example, Color.BLUE (0xFF0000FF)
        // gives "#FF0000FF".
        mTextIcon.setBackgroundColor(String.format("#%08X", textIconBackground));

        // A drawable switches to image mode, loaded through Glide with a circle crop.
        if (mIconDrawable != null) {
            mTextIcon.setVisibility(GONE);
            mImageIcon.setVisibility(VISIBLE);
            RequestOptions cropCircle = new RequestOptions().circleCrop();

            Glide.with(getContext())
                    .load(mIconDrawable)
                    .apply(cropCircle)
                    .into(mImageIcon);

            mImageIcon.setImageDrawable(mIconDrawable);
        }
    }

    public void setTextIconText(String text) {
        mTextIcon.setText(text);
    }

    public void setTextIconColor(int color) {
        mTextIcon.setTextColor(color);
    }

    public void setTextIconSize(float size) {
        mTextIcon.setTextSize(size);
    }

    public void setImageIcon(String resourceUri,int placeicon) {
        setImageIcon(resourceUri,placeicon,null);
    }

    /**
     * Image mode. A non-empty uri is turned into a photo URL with the optional params and loaded
     * with placeicon as fallback, while an empty uri shows placeicon directly.
     */
    public void setImageIcon(String resourceUri,int placeicon,HashMap<String,String> additionalParams) {
        mImageIcon.setVisibility(VISIBLE);
        mTextIcon.setVisibility(GONE);
        if (StringUtil.isNotEmpty(resourceUri)){
            String url = NewAPIConst.getPhotoUrl(resourceUri,additionalParams);
           Glide.with(getContext()).load(url).error(placeicon).into(mImageIcon);

            GlideApp.with(getContext()).load(url).circleCrop().placeholder(placeicon).into(mImageIcon);



        }
        else {
            mImageIcon.setImageResource(placeicon);
        }
    }

    public void setImageResource(int resId) {
        mImageIcon.setVisibility(VISIBLE);
        mTextIcon.setVisibility(GONE);

        mImageIcon.setImageResource(resId);
    }

    /**
     * Text mode, with a fixed size of 12 and the background given as a color string.
     */
    public void setTextIcon(String text,String current_color) {

        mImageIcon.setVisibility(GONE);
        mTextIcon.setVisibility(VISIBLE);
        mTextIcon.setTextSize(12);
        mTextIcon.setBackgroundColor(current_color);
        setTextIconText(text);
    }

    /**
     * The listener goes only to the view visible right now; switching modes afterwards leaves it
     * on the hidden view.
     */
    public void setOnIconClickListener(OnClickListener listener) {
        if (mImageIcon.getVisibility() == VISIBLE) {
            mImageIcon.setOnClickListener(listener);
        } else {
            mTextIcon.setOnClickListener(listener);
        }
    }
}
