/*
 * One check for signs of simulated location, first in each enabled provider's last known fix and
 * then in the system mock-location setting, returning at the first sign found.
 */
package com.zalmevel.maplocation.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * 定位相关检查
 */
public class LocationUtils {

    /**
     * 检查是否可能使用了虚拟定位。返回怀疑的原因（来自模拟位置的提供者名称，或打开了"允许模拟位置"），
     * 没有怀疑时返回空字符串。
     */
    public static String isMockLocation2(Context context) {
        // With no context nothing can be checked, and the answer is the empty string, the same as
        // when no sign is found.
        if (context == null) {
            return "";
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // getProviders(true) lists only enabled providers, and the first mock fix returns at
            // once, so at most one provider is named.
            for (String provider : locationManager.getProviders(true)) {
                try {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && location.isFromMockProvider()) {
                        return "mockProvider:" + provider;
                    }
                } catch (SecurityException e) {
                    // 没有定位权限时无法读取最近位置
                }
            }
        }
        String allowMock = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        // Only the exact string "1" counts; null or any other value falls through.
        if ("1".equals(allowMock)) {
            return "allowMockLocation";
        }
        return "";
    }
}
