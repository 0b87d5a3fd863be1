/*
 * Holds the certificate manager activity as a BaseHolder, so that listeners such as
 * PageTabClickListener can reach its view pager.
 */
package app.raltenia;

import com.jaltenia.sdk.mobilecert.ui.QMobileCertManagerActivity;

import holder.BaseHolder;

public class ManagerActivityHolder extends BaseHolder {

    public final QMobileCertManagerActivity activity;

    public ManagerActivityHolder(QMobileCertManagerActivity activity) {
        this.activity = activity;
    }
}
