/*
 * Holds one static CustomWebView reference that any code can reach.
 */
package com.zalmevel.app.businesskit.common;

import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

public class Constants {
    public static CustomWebView mTempCustomWebView;
}
