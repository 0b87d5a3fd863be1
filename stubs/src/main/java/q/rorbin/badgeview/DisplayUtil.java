// Stand-in for BadgeView (q.rorbin.badgeview), which no registry serves.
package q.rorbin.badgeview;

import android.content.Context;

/** Density conversion. */
public class DisplayUtil {
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
