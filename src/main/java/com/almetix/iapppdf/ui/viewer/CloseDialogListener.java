/*
 * Passes the exit callback of the AppRegister progress dialog to owner.appRegister.closeDialog,
 * using the owner's activity.
 */
package com.almetix.iapppdf.ui.viewer;

import android.app.Activity;

import com.almetix.commonrequestauthority.AppRegister;

public class CloseDialogListener implements AppRegister.ProgressDialogListener {
	private final IAppPDFView owner;

	public CloseDialogListener(final IAppPDFView owner) {
		this.owner = owner;
	}

	@Override
	public void onExitDialog() {
		owner.appRegister.closeDialog((Activity) owner.getActivity());
	}
}
