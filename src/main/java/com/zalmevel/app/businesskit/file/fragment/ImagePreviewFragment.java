/*
 * Shows one image that can be zoomed. getInstance puts the path in the arguments, and onCreateView
 * loads it with Glide as a bitmap into a view wrapped by a PhotoViewAttacher. A tap toggles the
 * host activity's bars.
 */
package com.zalmevel.app.businesskit.file.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.activity.ImagePreviewActivity;

public class ImagePreviewFragment extends Fragment {

    public static final String PATH = "path";

    /**
     * onCreateView reads the path only from these arguments, so instances must be created here.
     */
    public static ImagePreviewFragment getInstance(String path){
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PATH,path);
        fragment.setArguments(bundle);
        return fragment;
    }

    ImageView preview_image;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_preview,container,false);
        ImageView preview_image = view.findViewById(R.id.preview_image);
        // The attacher adds pinch and zoom gestures to the freshly inflated image view.
        PhotoViewAttacher mAttacher = new PhotoViewAttacher(preview_image);

        RequestOptions options = new RequestOptions();
        options.fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this)
                .asBitmap()
                .load(getArguments().getString(PATH))
                .apply(options)
                .into(new SimpleTarget<Bitmap>(480, 800){
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        preview_image.setImageBitmap(bitmap);
                        // The attacher must be updated after the bitmap changes so its zoom matrix
                        // matches the new image.
                        mAttacher.update();
                    }
                });


        // The tap handler casts the host to ImagePreviewActivity, so the fragment must live in
        // that activity.
        mAttacher.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                ((ImagePreviewActivity)getActivity()).switchBarVisibility();
            }
        });
        return view;
    }
}
