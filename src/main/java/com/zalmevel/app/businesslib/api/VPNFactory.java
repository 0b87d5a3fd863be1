package com.zalmevel.app.businesslib.api;

import com.zalmevel.app.util.sangforvpn.VPNApi;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Finds the VPN clients built into the app. Each client registers itself as a VPNApi service
 * (META-INF/services); the Garsadex and the Topsec client are told apart by their class names. A
 * client that is not built in gives null.
 */
public class VPNFactory {

    public static VPNApi getGarsadexVPNApi() {
        return find("Garsadex");
    }

    public static VPNApi getTopsecVPNApi() {
        return find("Topsec");
    }

    private static VPNApi find(String vendor) {
        try {
            Iterator<VPNApi> it = ServiceLoader.load(VPNApi.class, VPNFactory.class.getClassLoader()).iterator();
            while (it.hasNext()) {
                VPNApi api = it.next();
                if (api.getClass().getName().toLowerCase().contains(vendor.toLowerCase())) {
                    return api;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private VPNFactory() {
    }
}
