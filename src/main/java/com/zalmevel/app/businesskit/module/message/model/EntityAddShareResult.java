package com.zalmevel.app.businesskit.module.message.model;

/**
 * Outcome of the share request for one module's entities.
 */
public class EntityAddShareResult {
    public final ModuleEntityIds moduleEntityIds;
    public final boolean result;
    public final String message;

    public EntityAddShareResult(ModuleEntityIds moduleEntityIds, boolean result, String message) {
        this.moduleEntityIds = moduleEntityIds;
        this.result = result;
        this.message = message;
    }
}
