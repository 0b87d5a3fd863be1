package callback;

import android.view.View;

/**
 * Clicks on the parts of the certificate screens' header bar.
 */
public interface HeaderCallback {
    void onBackClick(View view);

    void onTitleClick(View view);

    void onRightPrimaryClick(View view);

    void onRightSecondaryClick(View view);

    void onRightImageViewClick(View view);
}
