/*
 * Writes contacts supplied by a web page into the device address book after securing the contacts
 * write permission. execute first checks the permission. If it is missing, an explanatory dialog
 * is shown whose confirm button leads to the permission request; otherwise the request is made
 * directly. On grant, each entry of the contacts array becomes a ContactItem and is inserted as a
 * raw contact plus separate data rows for name, mobile, work phone and email. A denial returns
 * error -2, and the bridge callback is answered only from the permission callbacks, never from
 * execute itself.
 */
package com.zalmevel.app.businesskit.command.base;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsapiImportContacts implements WebProCommand {

    @Override
    public void execute(FragmentActivity activity, View webView, JSONObject object, CallBackFunction callBackFunction) {
        try {
            // With a null activity the dialog is skipped and the permission request is made
            // straight away.
            if (activity != null && !hasContactPermission()) {
                new EMobileDialog(activity)
                        .setContentText(LanguageUtil.getTextFromId("260805", "需要您授权通讯录权限，才能使用该功能"))
                        .setTitleText(LanguageUtil.getTextFromId("40291", "提示"))
                        .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                        .setConfirmText(LanguageUtil.getTextFromId("1771", "设置"))
                        .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(EMobileDialog dialog) {
                                dialog.dismiss();
                                requestContactPermission(activity, webView, object, callBackFunction);
                            }
                        }).show();
            } else {
                requestContactPermission(activity, webView, object, callBackFunction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks WRITE_CONTACTS only, the same permission that requestContactPermission asks for.
     */
    private boolean hasContactPermission() {
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_CONTACTS)) {
            return true;
        } else {
            return false;
        }
    }

    private void requestContactPermission(FragmentActivity activity, View webView, JSONObject object, CallBackFunction callBackFunction) {
        new EMobilePermission()
                .setContext(activity)
                .setPermission(Manifest.permission.WRITE_CONTACTS)
                .setCallBack(new PermissionCallBack() {
                    @Override
                    public void onAllGrant() {
                        try {
                            JSONArray array = object.optJSONArray("contacts");
                            // A missing or empty contacts array is not an error; it reports
                            // success without touching the address book.
                            if (array == null || array.length() == 0) {
                                callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                                return;
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject infoObj = array.optJSONObject(i);
                                ContactItem contact = new ContactItem();
                                // name is read with optString's empty-string default, so a missing
                                // name still produces a name row; mobile, email and telephone
                                // default to null and their rows are then skipped by
                                // doInsertIntoContact.
                                contact.lastname = infoObj.optString("name");
                                contact.mobile = infoObj.optString("mobile", null);
                                contact.email = infoObj.optString("email", null);
                                contact.telephone = infoObj.optString("telephone", null);
                                // The boolean result is ignored, so a contact that fails to insert
                                // neither stops the loop nor changes the final success reply.
                                doInsertIntoContact(activity, contact);
                            }
                            callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAtLeastOneDeny(String... permission) {
                        try {
                            JSONObject errorObject = AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("72977", "缺少导入通讯录权限,请允许后重试"));
                            callBackFunction.onCallBack(errorObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .request();
    }

    /**
     * Inserts one empty RawContacts row to obtain an id, then adds one Data row per non-null
     * field, each tagged with that raw contact id and a MIME type. For a contact with only a name
     * and a mobile this makes three inserts: the raw contact, a StructuredName row and a mobile
     * Phone row. Any exception, including parseId failing on a null Uri, returns false.
     */
    private boolean doInsertIntoContact(Activity activity, ContactItem contact) {
        try {
            ContentValues values = new ContentValues();
            Uri rawContactUri = activity.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(rawContactUri);
            String nameValue = contact.lastname;
            String phoneValue = contact.mobile;
            String otherPhoneValue = contact.telephone;
            String email = contact.email;
            if (nameValue != null) {
                // values is reused for every row, so clearing it first keeps keys from the
                // previous insert out of this one.
                values.clear();
                values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Contacts.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                int beginPos = nameValue.length() / 2;
                values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, nameValue);
                activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
            if (phoneValue != null) {
                values.clear();
                values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneValue);
                // The mobile field is stored as TYPE_MOBILE, while telephone is stored as
                // TYPE_WORK in the next block.
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                        values);
            }
            if (otherPhoneValue != null) {
                values.clear();
                values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Contacts.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, otherPhoneValue);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                        values);
            }
            if (email != null) {
                values.clear();
                values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Contacts.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, email);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                        values);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String name() {
        return "importContacts";
    }

    /**
     * Holder for one imported contact; in this class only lastname, mobile, telephone and email
     * are filled and read.
     */
    class ContactItem {
        public String id;
        public String masterId;
        public String lastname;
        public String pyName;
        public String custominfo;
        public String deptId;
        public String subcom;
        public String dept;
        public String telephone;
        public String mobile;
        public String mobilecall;
        public String loginid;
        public String email;
        public String sex;
        public String seclevel;
        public String jobtitle;
        public String msgerurl;
        public String location;
        public String mobileshowtype;
        public String manager;
        public String status;
        public String customField;
    }
}
