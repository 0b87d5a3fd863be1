package com.zalmevel.iapp;

/**
 * Constants shared by the iApp PDF screens. The result codes they return are the Activity ones
 * (RESULT_OK, RESULT_CANCELED), so this interface adds none of its own.
 */
public interface ConstantValue {
}
