package com.garsadex.sdk.sso.model;

import com.garsadex.sdk.sso.SsoControl;
import com.garsadex.sdk.sso.parser.SsoParseHelper;

import java.util.ArrayList;

/**
 * The single sign-on entries of one screen: its coded id and its controls.
 */
public class SsoItem {
    public final String codedId;
    public final ArrayList<SsoControl> controls;

    public SsoItem(String codedId, ArrayList<SsoControl> controls) {
        this.codedId = codedId;
        this.controls = controls;
    }

    public static String decodeCodedId(String codedId) {
        return SsoParseHelper.decodeCodedId(codedId);
    }
}
