package com.zalmevel.app.util.location;

/** Receives a location fix as a LocationResult. */
public interface LocationDataListener {

    void success(LocationResult data);

    void fail(LocationResult data);
}
