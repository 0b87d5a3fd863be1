/*
 * Turns a JSON array of per-activity auto-login descriptions into a list of SsoItem objects, each
 * holding the SsoControl entries for that activity. parseSsoInfoList reads the array and hands
 * each object to parseSsoItem, which reads "id" and "controls" and passes every control object to
 * parseControl. parseControl reads type, delay, match rules, value type, value and extra, then
 * calls applyValueType last to fill the control's state. The value-type branches that substitute
 * user details read them from the data provider held by the SSOInfoManager singleton.
 */
package com.garsadex.sdk.sso.parser;

import android.text.TextUtils;

import com.garsadex.sdk.sso.SSOInfoManager;
import com.garsadex.sdk.sso.SsoControl;
import com.garsadex.sdk.sso.SsoValueProvider;
import com.garsadex.sdk.sso.model.SsoExtra;
import com.garsadex.sdk.sso.model.SsoItem;
import com.garsadex.sdk.sso.adapter.ISsoDataProvider;
import com.garsadex.sdk.utils.SFLogN;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 自动登录信息解析助手类
 * SsoInfoParseUtil
 */

public class SsoInfoParseUtil {
    /**
     * Returns an empty list for null or empty input. Any failure after that is logged and ends the
     * loop, so the list holds only the items parsed before the failing one. Such failures include
     * a top level that is not an array, a missing required key or a non-numeric value_type.
     */
    public static ArrayList<SsoItem> parseSsoInfoList(String content) {
        ArrayList<SsoItem> result = new ArrayList<SsoItem>();
        if (TextUtils.isEmpty(content)) {
            return result;
        }
        try {
            JSONTokener jsonTokener = new JSONTokener(content);
            // The cast throws ClassCastException when the top-level value is an object or scalar;
            // the catch below handles it like any JSON error.
            JSONArray jsonArray = (JSONArray) jsonTokener.nextValue();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SsoItem ssoItem = parseSsoItem(jsonObject);
                result.add(ssoItem);
            }

            SFLogN.info("SsoInfoParseUtil",
                    String.format("%d activities have sso info", result.size()));
        } catch (Exception e) {
            SFLogN.error("SsoInfoParseUtil", "parse sso info fail", e);
        }
        return result;
    }

    /**
     * 替换用户输入的密码
     * 
     * @param value 输入值
     * @return 替换后的值
     */
    private static String replacePassword(String value) {
        // Replaces every "$password$" in the value. If getting or inserting the password throws,
        // the error is logged and the value is returned as it came in.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        // 替换用户信息
        try {
            value = value.replace("$password$", SSOInfoManager.getInstance().getDataProvider()
                    .getSsoPassword());

        } catch (Exception e) {
            SFLogN.error("SsoInfoParseUtil", "replace user info exception", e);
        }
        return value;
    }

    /**
     * 替换用户输入的用户名
     * 
     * @param value 输入值
     * @return 替换后的值
     */
    private static String replaceUsername(String value) {
        // Same pattern as replacePassword, applied to "$username$".
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        // 替换用户信息
        try {
            value = value.replace("$username$", SSOInfoManager.getInstance().getDataProvider()
                    .getSsoUserName());

        } catch (Exception e) {
            SFLogN.error("SsoInfoParseUtil", "replace user info exception", e);
        }
        return value;
    }

    /**
     * replace user & password
     * 
     * @param value 要替换的用户和密码
     * @return 替换结果
     */
    private static String replaceUserPlaceholders(String value) {
        // Tries "$user$", then "$username$", then "$password$", and returns as soon as one of them
        // changes the string, so only one kind of placeholder is filled per value. For example,
        // "$username$/$password$" with user "bob" becomes "bob/$password$".
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        String result = value;
        try {
            ISsoDataProvider provider = SSOInfoManager.getInstance().getDataProvider();
            // "$user$" gets the name with its domain part removed by stripDomain.
            result = value.replace("$user$", stripDomain(provider.getSsoUserName()));
            if (!value.equals(result)) {
                return result;
            }
            result = result.replace("$username$", provider.getSsoUserName());
            if (!value.equals(result)) {
                return result;
            }

            result = result.replace("$password$", provider.getSsoPassword());
            if (!value.equals(result)) {
                return result;
            }
        } catch (Exception e) {
            SFLogN.error("SsoInfoParseUtil", "replace user info exception", e);
        }

        return result;

    }

    /**
     * Examples: "alice@corp" gives "alice", "CORP\alice" gives "alice". With no separator, indexOf
     * returns -1, so substring(0) returns the whole name.
     */
    private static String stripDomain(String sUserName) {
        if (TextUtils.isEmpty(sUserName)) {
            return sUserName;
        }
        // user@domain 结构
        int index = sUserName.indexOf('@');
        if (index != -1) {
            return sUserName.substring(0, index);
        }
        // domain\\user 结构
        index = sUserName.indexOf('\\');
        return sUserName.substring(index + 1, sUserName.length());

    }

    /**
     * 解析单个Activity的自动登录信息
     * 
     * @param jsonObject 自动登录内容
     * @return SSoItem
     * @throws JSONException
     */
    private static SsoItem parseSsoItem(JSONObject jsonObject) throws JSONException {
        SFLogN.info("SsoInfoParseUtil", "parseSSOItem SSOItem: " + jsonObject.toString());
        // The id is kept in its coded form and shared with every control; only the extra block
        // below decodes it.
        String codedId = jsonObject.getString("id");
        ArrayList<SsoControl> ssoControlList = new ArrayList<SsoControl>();
        JSONArray controlArray = jsonObject.getJSONArray("controls");
        for (int i = 0; i < controlArray.length(); i++) {
            JSONObject controlObject = controlArray.getJSONObject(i);
            SsoControl control = parseControl(controlObject, codedId);
            ssoControlList.add(control);
        }

        SsoItem item = new SsoItem(codedId, ssoControlList);
        return item;

    }

    /**
     * 解析单个Activity的单个控件自动登录信息
     * 
     * @param controlObject control object
     * @param codedId activity name
     * @return SSOControl
     * @throws JSONException
     */
    private static SsoControl parseControl(JSONObject controlObject, String codedId)
            throws JSONException {

        String type = controlObject.getString("type"); // 控件类型
        // getLong throws when "delay" is missing, which aborts the whole list in parseSsoInfoList.
        long deley = controlObject.getLong("delay"); // 延时处理

        SsoControl control = new SsoControl(codedId, type, deley);
        control.setSelectValue(controlObject.optString("selectValue"));

        // 分析匹配字段
        JSONArray matchArray = controlObject.getJSONArray("match");
        for (int i = 0; i < matchArray.length(); i++) {
            JSONObject match = matchArray.getJSONObject(i);
            // Only entries whose "enable" is "1" count. Type "id" is added as is, "coded_id" is
            // decoded first, and any other type is treated as a text match.
            if (match.getString("enable").equals("1")) { // 使能

                String matchType = match.getString("type"); // 匹配字段属性
                String matchValue = match.getString("value"); // 匹配字段值

                if (matchType.equals("id")) { // id匹配
                    control.addMatchId(matchValue);
                } else if (matchType.equals("coded_id")) {
                    control.addMatchCodedId(SsoParseHelper.decodeCodedId(matchValue));
                } else {
                    control.addMatchValue(matchValue); // 文本内容匹配
                }
            }
        }

        long valueType = -1L;
        // "value_type" must be present, because getString throws otherwise, but it may be empty,
        // which keeps -1. A non-numeric string throws NumberFormatException, which reaches the
        // catch in parseSsoInfoList.
        String valueTypeString = controlObject.getString("value_type"); // 值类型
        if (!TextUtils.isEmpty(valueTypeString)) {
            valueType = Long.parseLong(valueTypeString); // 值类型
        }
        // Defaulting to "" keeps applyValueType from receiving null.
        String value = "";
        if (controlObject.has("value")) {
            value = controlObject.getString("value"); // 根据类型重置值
        }

        // extra字段
        String extraString = SsoParseHelper.optString(controlObject, "extra", "");
        if (!TextUtils.isEmpty(extraString)) {
            SsoExtra extra = SsoExtra.parse(extraString);
            // The decoded id is copied into the extra only when both the extra and the id exist;
            // setExtra still runs when extra is null.
            String ssoId = SsoItem.decodeCodedId(codedId);
            if (extra != null && !TextUtils.isEmpty(ssoId)) {
                extra.ssoId = ssoId;
            }
            control.setExtra(extra);
        }

        // Runs after type, matches and extra are set, because case 3 builds the value from
        // control.toString() of the filled control.
        applyValueType(control, valueType, value);

        return control;
    }

    /**
     * 根据值类型包装最终的值
     * 
     * @param control Control 控件
     * @param valueType 值类型
     * @param value 原始值
     */
    private static void applyValueType(SsoControl control, long valueType, String value) {
        assert null != control && null != value;

        // -1 sets checked state or list index from the raw value. 0 fills one placeholder kind. 1
        // fills the user name and 2 the password. 3 clears the value and asks SsoValueProvider for
        // a new one. Any other code leaves the value unset.
        switch ((int) valueType) { // set value by value-type
            case -1: { // 原始值
                if (control.getType().equals("radiobutton") || control.getType().equals("checkbox")) {
                    // Only the exact string "1" checks the control; "" or "0" leaves it unchecked.
                    control.setChecked(value.equals("1")); // 1是选中 非1为不选中
                } else if (control.getType().equals("listview")) {
                    try {
                        // A non-numeric index is logged and skipped, leaving the selection
                        // unchanged.
                        int index = Integer.parseInt(value);
                        control.setSelectedIndex(index); // 选中索引
                    } catch (Exception e) {
                        SFLogN.error("SsoInfoParseUtil", "parse index value exception", e);
                    }
                }
            }
                break;
            case 3: { // 替换密码为数据加解密后的密码
                control.clearValue();
                control.setValue(SsoValueProvider.getInstance().buildValue(control.toString()));
            }
                break;
            case 0: { // 替换ID name密码
                control.setValue(replaceUserPlaceholders(value));

            }
                break;
            case 1: { // 替换用户名
                control.setValue(replaceUsername(value));
            }
                break;
            case 2: { // 替换密码
                control.setValue(replacePassword(value));
            }
                break;

            default:
                break;
        }
    }

}
