// Stand-in for the Foxit UI extensions' common viewer fragment (com.foxitjj.uiextensions.UIFragmentCommon).
package com.foxitjj.uiextensions;

/** The viewer fragment with the common tool set. */
public class UIFragmentCommon extends UIFragment {
}
