/*
 * A plain holder of an avatar Uri, a color int and a name.
 */
package com.zalmevel.app.imlib.domain;

public class AvatarInfo {
    public android.net.Uri avatar;
    public int color;
    public String name;
    public AvatarInfo() {
    }
}
