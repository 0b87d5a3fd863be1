package com.zalmevel.app.imkit.provider;

/**
 * Registered by the host app through WeaverIM.registerProgressDrawableProvider.
 */
public interface ProgressDrawableProvider {
}
