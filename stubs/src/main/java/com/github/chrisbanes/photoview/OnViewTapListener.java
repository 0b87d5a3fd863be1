// Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry serves at this package.
package com.github.chrisbanes.photoview;

import android.view.View;

/** A single tap on the image view, with the tap position in view coordinates. */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
