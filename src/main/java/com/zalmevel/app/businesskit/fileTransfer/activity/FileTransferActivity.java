/*
 * Screen that hosts the file-transfer container fragment and can pass it a scanned QR code.
 * Callers start it through one of the two launch overloads. initData sets up the content view and
 * top bar, then adds the fragment, which reads the code from the launching intent. Back presses
 * are handed to that fragment.
 */
package com.zalmevel.app.businesskit.fileTransfer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.fileTransfer.fragment.FileTransferContainerFragment;

public class FileTransferActivity extends PBaseActivity {

    private FileTransferContainerFragment fragment;

    public static void launch(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FileTransferActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 扫快传二维码后以客户端打开
     */
    public static void launch(Activity activity, String qrCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FileTransferActivity.class);
        intent.putExtra(FileTransferContainerFragment.EXTRA_QR_CODE, qrCode);
        activity.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        themeTopBar();
        addFragment();
    }

    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // The plain launch overload never sets the extra, so getStringExtra returns null and that
        // null is passed to newInstance.
        fragment = FileTransferContainerFragment.newInstance(getIntent().getStringExtra(FileTransferContainerFragment.EXTRA_QR_CODE));
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_view, fragment, fragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity here by itself; whatever it
        // does is left to the fragment's onBack, and a press before addFragment has run is
        // ignored.
        if (fragment != null) {
            fragment.onBack();
        }
    }
}
