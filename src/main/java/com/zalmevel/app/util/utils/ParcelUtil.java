/*
 * Deep-copies an object through a Parcel round trip when it is Parcelable. Otherwise, or when that
 * round trip fails, it serialises the object to JSON with Gson and reads it back as the same
 * class.
 */
package com.zalmevel.app.util.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/** Deep copies: through a Parcel for Parcelables, through JSON otherwise. */
public class ParcelUtil {

    @SuppressWarnings("unchecked")
    public static <T> T copy(T source) {
        if (source == null) {
            return null;
        }
        if (source instanceof Parcelable) {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.writeParcelable((Parcelable) source, 0);
                // The Parcel must be rewound to the start before it can read back what was just
                // written.
                parcel.setDataPosition(0);
                return (T) parcel.readParcelable(source.getClass().getClassLoader());
            } catch (Exception e) {
                // fall back to JSON below
            } finally {
                // Runs even after the return above, so the Parcel is recycled in every case.
                parcel.recycle();
            }
        }
        Gson gson = new Gson();
        // The runtime class, not T, drives Gson, so the copy has the source's concrete type. Only
        // fields that Gson can serialise are carried over.
        return (T) gson.fromJson(gson.toJson(source), source.getClass());
    }
}
