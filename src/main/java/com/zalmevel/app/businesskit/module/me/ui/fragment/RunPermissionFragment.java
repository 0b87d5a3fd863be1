/*
 * Reads the permissions this package requests from PackageManager and lists only those whose base
 * protection level is dangerous, each as a text row with its system label and whether it is
 * granted. The rows are rebuilt in every onResume, not once, so coming back from the system's app
 * details page shows the current state. Every row opens that same app details page.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.teams.permission.RunPermission;

/**
 * The app's runtime permissions (settings row "run permission", TYPE_RUN_PERMISSON): one row per
 * dangerous permission the app asks for, saying whether it is granted (in the theme colour when
 * it is); a tap opens the system page where the user grants or takes it back.
 */
public class RunPermissionFragment extends PBaseFragment {

    /**
     * Filled by showPermissions; it is set in onViewCreated, which runs before onResume.
     */
    private ViewGroup rows;

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_choice_list;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopBar().setTitle("运行权限");
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View v, TopBar.Type type) {
                if (type == TopBar.Type.LEFT_TYPE) {
                    finish();
                }
            }
        });
        // Rows are not drawn here; onResume draws them, and it also runs on the first show.
        rows = view.findViewById(R.id.main_choice_group);
    }

    @Override
    public void onResume() {
        super.onResume();
        // the user may have changed them on the system page
        showPermissions();
    }

    private void showPermissions() {
        // Old rows are removed first, since every resume builds the whole list again.
        rows.removeAllViews();
        PackageManager pm = mContext.getPackageManager();
        String[] requested;
        try {
            // requestedPermissions is only filled when GET_PERMISSIONS is passed.
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the list simply stays empty.
            return;
        }
        // requestedPermissions is null when the manifest requests no permissions.
        if (requested == null) {
            return;
        }
        for (String permission : requested) {
            PermissionInfo permissionInfo;
            try {
                // A requested permission that no installed package defines throws here and gets no
                // row.
                permissionInfo = pm.getPermissionInfo(permission, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            // PROTECTION_MASK_BASE strips the extra flag bits, so a dangerous permission carrying
            // flags still counts as dangerous; normal and signature permissions are not listed.
            if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) != PermissionInfo.PROTECTION_DANGEROUS) {
                continue;
            }
            boolean granted = ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
            TextView row = new TextView(mContext);
            row.setTag(permission);
            row.setPadding(0, Utils.dip2px(mContext, 12), 0, Utils.dip2px(mContext, 12));
            row.setText(permissionInfo.loadLabel(pm) + "  " + (granted ? "已开启" : "未开启"));
            if (granted) {
                // Only granted rows get the primary colour; others keep the default text colour.
                row.setTextColor(RunPermission.getPrimaryColor());
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the app's system details page rather than asking for the
                    // permission directly.
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", mContext.getPackageName(), null)));
                }
            });
            rows.addView(row);
        }
    }
}
