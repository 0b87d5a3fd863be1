/*
 * Holds a list of GetInstructionsData entries under the field name data.
 */
package com.zalmevel.app.imlib.callback.result;

public class GetInstructInfoResult {
    public java.util.List<com.zalmevel.app.imlib.callback.result.GetInstructionsData> data;
}
