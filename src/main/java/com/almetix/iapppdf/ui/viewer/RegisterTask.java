/*
 * An AppRegister whose post-execute step, after the superclass has run, hands the second
 * comma-separated field of the first result entry to owner.setCertSeal.
 */
package com.almetix.iapppdf.ui.viewer;

import android.content.Context;
import android.util.SparseArray;

import com.almetix.commonrequestauthority.AppRegister;

public class RegisterTask extends AppRegister {
	private final IAppPDFView owner;

	public RegisterTask(final IAppPDFView owner, Context context, String StrAuthorityFile, String StrSignatureServer,
			String StrUserId, String StrUserName, String StrRemark) {
		super(context, StrAuthorityFile, StrSignatureServer, StrUserId, StrUserName, StrRemark);
		this.owner = owner;
	}

	@Override
	public void onPostExecute(SparseArray<String> dataSparseArray) {
		super.onPostExecute(dataSparseArray);
		String StrSealType = dataSparseArray.valueAt(0);
		// The first value must contain a comma. "a,b,c" yields "b", and a value without a comma
		// throws ArrayIndexOutOfBoundsException.
		StrSealType = StrSealType.split(",")[1];
		owner.setCertSeal(StrSealType);
	}
}
