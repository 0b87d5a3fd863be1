/*
 * Builds its views in code: a black frame holding the pager and a page label. Everything else
 * comes from the shared ImagePreview settings: the image list, start index, error placeholder,
 * which menu rows to offer and the long-press listener. The pager adapter creates one image view
 * per page and wires tap and long press on it. The long press goes through showLongClickDialog,
 * which turns the chosen row back into an action code. The shared settings are reset when the
 * screen finishes for good.
 */
package com.zalmevel.app.imagepreview.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.teams.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images set on {@link ImagePreview}, one per page, starting at its index: the
 * thumbnail first, then the original, zoomable; "n/total" at the top; a tap closes. With the
 * long-press dialog on, a long press lists forward, save, (locate in chat) and share, and reports
 * the chosen action code with the page index.
 */
public class ImagePreviewActivity extends FragmentActivity {
    /**
     * These are the action codes handed to the long-press listener; the dialog sends only these
     * four.
     */
    static final int ACTION_FORWARD = 0;
    static final int ACTION_SAVE = 1;
    static final int ACTION_LOCATE = 2;
    static final int ACTION_SHARE = 4;

    private List<ImageInfo> images;
    private ViewPager viewPager;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy, so later changes to the shared list do not alter the page count under the pager.
        images = new ArrayList<>(ImagePreview.getInstance().getImageInfoList());
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        viewPager = new ViewPager(this);
        viewPager.setId(R.id.image_preview_pager);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setId(R.id.image_preview_indicator);
        indicator.setTextColor(0xFFFFFFFF);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Converts 24 dp to pixels, e.g. 48 px at density 2.0.
        lp.topMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indicator, lp);
        setContentView(root);

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Clamped into range: index 5 with 3 images opens page 2, and an empty list gives 0.
        int index = Math.max(0, Math.min(ImagePreview.getInstance().getIndex(), images.size() - 1));
        viewPager.setCurrentItem(index, false);
        // Set directly, because opening at page 0 causes no page change for the listener to
        // report.
        showIndicator(index);
    }

    private void showIndicator(int position) {
        indicator.setText((position + 1) + "/" + images.size());
        // Hidden when there is at most one image.
        indicator.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /** The long-press menu of the current page. */
    void showLongClickDialog(int position) {
        ImagePreview preview = ImagePreview.getInstance();
        // No menu at all unless the dialog is switched on and a listener is set.
        if (!preview.isShowLongDialog() || preview.getOnLongClickListener() == null) return;
        List<String> names = new ArrayList<>();
        // Kept parallel to names so the chosen row index maps to its code. With save off and
        // locate on, for example, the rows give 0, 2 and 4.
        List<Integer> actions = new ArrayList<>();
        names.add(getString(R.string.image_preview_forward));
        actions.add(ACTION_FORWARD);
        if (preview.isShowDownButton()) {
            names.add(getString(R.string.image_preview_save));
            actions.add(ACTION_SAVE);
        }
        if (preview.isShowTargetToChat()) {
            names.add(getString(R.string.image_preview_locate));
            actions.add(ACTION_LOCATE);
        }
        names.add(getString(R.string.image_preview_share));
        actions.add(ACTION_SHARE);
        new AlertDialog.Builder(this)
                .setItems(names.toArray(new String[0]), (dialog, which) ->
                        preview.getOnLongClickListener().onLongClickActon(this, position, actions.get(which)))
                .show();
    }

    @Override
    protected void onDestroy() {
        // The reset happens only when the screen is leaving for good, so after a rotation the new
        // instance still finds the shared settings.
        if (isFinishing()) ImagePreview.getInstance().reset();
        super.onDestroy();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageInfo info = images.get(position);
            // The first-shown URL falls back to the thumbnail, and the full URL falls back to the
            // first-shown one. A page with only a thumbnail therefore still shows it.
            String first = !TextUtils.isEmpty(info.getDefalteShowUrl()) ? info.getDefalteShowUrl() : info.getThumbnailUrl();
            String url = !TextUtils.isEmpty(info.getOriginUrl()) ? info.getOriginUrl() : first;
            // A value of 0 means no error placeholder is set.
            int error = ImagePreview.getInstance().getErrorPlaceHolder();
            if (url != null) {
                if (error != 0) {
                    Glide.with(ImagePreviewActivity.this).load(url)
                            .thumbnail(Glide.with(ImagePreviewActivity.this).load(first)).error(error).into(imageView);
                } else {
                    Glide.with(ImagePreviewActivity.this).load(url)
                            .thumbnail(Glide.with(ImagePreviewActivity.this).load(first)).into(imageView);
                }
            } else if (error != 0) {
                // With no URL at all, the page shows the placeholder alone, or stays empty when
                // none is set.
                imageView.setImageResource(error);
            }
            // Adds pinch zoom to the view. A single tap closes the screen, and a long press opens
            // the menu for this page's position.
            PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
            attacher.setOnViewTapListener((view, x, y) -> finish());
            attacher.setOnLongClickListener(v -> {
                showLongClickDialog(position);
                return true;
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
