package com.almetix.iapppdf.listener;

/**
 * Told when inserting a seal ends: whether it succeeded, and the engine's result code (0 on
 * success).
 */
public interface OnInsertKGSealCompleteListener {
    void onResult(boolean isSuccess, Integer result);
}
