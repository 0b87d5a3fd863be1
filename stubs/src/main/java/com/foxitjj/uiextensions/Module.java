// Stand-in for the Foxit UI extensions' module type (com.foxitjj.uiextensions.Module).
package com.foxitjj.uiextensions;

/** A viewer tool module, found by its name. */
public interface Module {
    String getName();
}
