/*
 * Map providers that MapKit can select; cached names must match a constant exactly.
 */
package com.zalmevel.maplocation;

public  enum MapType {
    amap,
    bdmap,
    txmap,
    googlemap,
}
