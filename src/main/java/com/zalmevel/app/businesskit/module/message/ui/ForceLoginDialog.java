package com.zalmevel.app.businesskit.module.message.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Tells the user that the account was signed in elsewhere and this device was signed out; the
 * only way on is to log out (Listener.onLogout).
 */
public class ForceLoginDialog extends DialogFragment {

    public interface Listener {
        void onLogout();
    }

    private static final String TAG = "ForceLoginDialog";

    private OtherDeviceLoginInfo info;
    private Listener listener;

    /**
     * Shows the dialog (non-cancelable when forced) unless one is already showing, and returns
     * the dialog that is on screen.
     */
    public static ForceLoginDialog show(FragmentManager fragmentManager, OtherDeviceLoginInfo info, boolean forced) {
        ForceLoginDialog showing = (ForceLoginDialog) fragmentManager.findFragmentByTag(TAG);
        if (showing != null) {
            showing.info = info;
            return showing;
        }
        ForceLoginDialog dialog = new ForceLoginDialog();
        dialog.info = info;
        dialog.setCancelable(!forced);
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    /**
     * The notice text: where and when the account signed in. deviceType -1 or an unknown type
     * names no device; a loginTime of 0 names no time.
     */
    public static String getForceLoginDisplay(OtherDeviceLoginInfo info) {
        StringBuilder text = new StringBuilder("Your account signed in on ");
        String device = info == null ? null : deviceName(info.deviceType);
        text.append(device == null ? "another device" : device);
        if (info != null && info.loginTime > 0) {
            text.append(" at ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(info.loginTime)));
        }
        text.append(", so this device was signed out.");
        return text.toString();
    }

    private static String deviceName(int deviceType) {
        switch (deviceType) {
            case 1:
                return "a PC";
            case 2:
                return "a web browser";
            case 3:
                return "an Android phone";
            case 4:
                return "an iPhone";
            case 5:
                return "a tablet";
            default:
                return null;
        }
    }

    public ForceLoginDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(getForceLoginDisplay(info))
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onLogout();
                    }
                })
                .create();
    }
}
