/*
 * Wraps a hardware key library for TF/SD card and Bluetooth key devices behind one shared
 * instance. The device-list methods load a driver and then enumerate devices, and connect and
 * disconnect act on a device by name. Methods that take an application name first fetch that
 * application's handle from SOF_DeviceLib, then enumerate containers, read container details or
 * log in with a PIN. Every method returns an int: SUCCESS_CODE, the library's last error, or one
 * of this class's own codes 20 to 23. getMessageByCode turns any of these into a message string.
 */
package com.almetix.iapppdf.signature;

import android.content.Context;

import com.longmai.security.plugin.SOF_AppLib;
import com.longmai.security.plugin.SOF_DeviceLib;

import java.util.List;

/**
 * TF卡及蓝牙Key工具类
 */
public class TFUtil {
    /**
     * Codes 20 to 23 belong to this class and come after the library codes 2 to 19 that
     * getMessageByCode also describes.
     */
    public static final int SUCCESS_CODE = 0;
    public static final int GETAPPLIBINSTANCE_ERROR_CODE = 20;
    public static final int LOGIN_PIN_ERROR_CODE = 21;
    public static final int LOADLIBRARY_ERROR_CODE = 22;
    public static final int ENUMDEVICES_ERROR_CODE = 23;
    public static String TAG = TFUtil.class.getSimpleName();
    private static TFUtil instance;
    private Context appContext;

    private TFUtil(Context context) {
        // Only the application context is kept, so the shared instance does not hold on to an
        // activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * The first caller's context is the one kept; contexts passed to later calls are ignored.
     */
    public static TFUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TFUtil(context.getApplicationContext());
        }
        return instance;
    }

    public int connect(String devName) {
        // Library calls report failure as nonzero; the detail is then read with SOF_GetLastError
        // and returned in place of the raw result.
        int iRet = SOF_DeviceLib.SOF_Connect(devName, "");
        if (iRet != 0) {
            iRet = SOF_DeviceLib.SOF_GetLastError();
        } else {
            iRet = SUCCESS_CODE;
        }

        return iRet;
    }

    public void disconnect() {
        SOF_DeviceLib.SOF_Disconnect();
    }

    public int enumApplication(List<String> apps) {
        // The caller's list is passed straight to the library to be filled.
        int iRet = SOF_DeviceLib.SOF_EnumApplication(apps);

        if (iRet != 0) {
            iRet = SOF_DeviceLib.SOF_GetLastError();
        } else {
            iRet = SUCCESS_CODE;
        }

        return iRet;
    }

    public int enumContainer(List<String> listContainer, String key_app_name) {
        int iRet = 0;
        SOF_AppLib scApp = SOF_DeviceLib.SOF_GetInstance(key_app_name);

        // A null handle is reported as GETAPPLIBINSTANCE_ERROR_CODE without asking the library for
        // its last error.
        if (scApp == null) {
            iRet = GETAPPLIBINSTANCE_ERROR_CODE;
            return iRet;
        }

        iRet = scApp.SOF_EnumContainers(listContainer);

        if (iRet != 0) {
            iRet = SOF_DeviceLib.SOF_GetLastError();
        } else {
            iRet = SUCCESS_CODE;
        }

        return iRet;
    }

    public int getBLEDeviceList(List<String> listDevName) {
        int iRet;
        // Loads the Bluetooth driver before enumerating. Failures return 22 or 23 rather than the
        // library error; getMessageByCode reads that error afterwards through SOF_GetLastError.
        iRet = SOF_DeviceLib.SOF_LoadLibrary(appContext,
                "2",
                "mToken K5 Bluetooth",
                "com.longmai.security.plugin.driver.ble.BLEDriver",
                "K5RSA", new String[] {

                });

        if (iRet != 0) {
            return LOADLIBRARY_ERROR_CODE;
        }

        iRet = SOF_DeviceLib.SOF_EnumDevices(appContext, listDevName);

        if (iRet != 0) {
            return ENUMDEVICES_ERROR_CODE;
        }

        // iRet is 0 here, equal to SUCCESS_CODE.
        return iRet;
    }

    public int getContainerInfo(String key_app_name, String containerName, int[] containerType, int[] signKeyLen, int[] exchKeyLen, int[] signCertFlag, int[] exchCertFlag) {
        int iRet = 0;
        SOF_AppLib scApp = SOF_DeviceLib.SOF_GetInstance(key_app_name);

        if (scApp == null) {
            iRet = GETAPPLIBINSTANCE_ERROR_CODE;
            return iRet;
        }

        // The int arrays are passed through unchanged for the library to fill.
        iRet = scApp.SOF_GetContainerInfo(containerName, containerType, signKeyLen, exchKeyLen, signCertFlag, exchCertFlag);

        if (iRet != 0) {
            iRet = SOF_DeviceLib.SOF_GetLastError();
        } else {
            iRet = SUCCESS_CODE;
        }

        return iRet;
    }

    public int getDeviceList(List<String> listDevName) {
        int iRet;
        // Same sequence as getBLEDeviceList, but with the TF card driver settings.
        iRet = SOF_DeviceLib.SOF_LoadLibrary(appContext,
                "0",
                "mToken TF/SD Card",
                "com.longmai.security.plugin.driver.tf.TFDriver",
                "TFKRSA",
                new String[] {

                });

        if (iRet != 0) {
            return LOADLIBRARY_ERROR_CODE;
        }

        iRet = SOF_DeviceLib.SOF_EnumDevices(appContext, listDevName);

        if (iRet != 0) {
            return ENUMDEVICES_ERROR_CODE;
        }

        return iRet;
    }

    public String getMessageByCode(int errorCode) {
        // For 20, 22 and 23, the message adds the text for the library's current last error, found
        // by calling this method again. For example, 22 with a last error of 12 gives the
        // load-failure text followed by the code-12 text. Codes without a case, such as 1, fall to
        // the default message.
        String msg = "";
        switch (errorCode) {
            case SUCCESS_CODE:
                msg = "\u6210\u529f";
                break;
            case 2:
                msg = "\u6570\u636e\u683c\u5f0f\u6216\u7c7b\u578b\u9519\u8bef";
                break;
            case 3:
                msg = "\u65e0\u6548\u7684\u5bc6\u94a5\u5bf9";
                break;
            case 4:
                msg = "\u672a\u77e5\u7b97\u6cd5";
                break;
            case 5:
                msg = "\u7cfb\u7edf\u7248\u672c\u8fc7\u4f4e\uff0c\u6216\u4e0d\u652f\u6301";
                break;
            case 6:
                msg = "\u672a\u77e5\u8bbe\u5907 \u6216\u4e0d\u5408\u6cd5\u7684\u672a\u77e5\u8bbe\u5907";
                break;
            case 7:
                msg = "\u65e0\u6548\u8fde\u63a5";
                break;
            case 8:
                msg = "\u751f\u6210 APDU \u5931\u8d25";
                break;
            case 9:
                msg = "\u672a\u53d1\u73b0\u9a71\u52a8\u7a0b\u5e8f \u672a\u53d1\u73b0\u9a71\u52a8\u7a0b\u5e8f";
                break;
            case 10:
                msg = "\u672a\u53d1\u914d\u7f6e\u6587\u4ef6";
                break;
            case 11:
                msg = "IO\u9519\u8bef";
                break;
            case 12:
                msg = "\u672a\u53d1\u73b0\u8bbe\u5907";
                break;
            case 13:
                msg = "\u8fde\u63a5\u5931\u8d25";
                break;
            case 14:
                msg = "\u5199\u6570\u636e\u5931\u8d25";
                break;
            case 15:
                msg = "\u8bfb\u6570\u636e\u5931\u8d25";
                break;
            case 16:
                msg = "\u5b89\u5168\u8ba4\u8bc1\u5931\u8d25";
                break;
            case 17:
                msg = "\u6743\u9650\u4e0d\u8db3";
                break;
            case 18:
                msg = "\u901a\u8baf\u534f\u8bae\u5f02\u5e38";
                break;
            case 19:
                msg = "\u521d\u59cb\u5316\u9519\u8bef";
                break;
            case GETAPPLIBINSTANCE_ERROR_CODE:
                msg = "\u83b7\u53d6\u5e94\u7528\u5931\u8d25,\u8bf7\u521d\u59cb\u5316\u8bbe\u5907," + getMessageByCode(SOF_DeviceLib.SOF_GetLastError());
                break;
            case LOGIN_PIN_ERROR_CODE:
                msg = "\u5bc6\u7801\u9a8c\u8bc1\u5931\u8d25,\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5bc6\u7801 ";
                break;
            case LOADLIBRARY_ERROR_CODE:
                msg = "\u52a0\u8f7d\u9a71\u52a8\u5931\u8d25\uff0c" + getMessageByCode(SOF_DeviceLib.SOF_GetLastError());
                break;
            case ENUMDEVICES_ERROR_CODE:
                msg = "\u626b\u63cf\u8bbe\u5907\u5931\u8d25\uff0c" + getMessageByCode(SOF_DeviceLib.SOF_GetLastError());
                break;
            default:
                msg = "\u672a\u77e5\u9519\u8bef";
                break;
        }
        return msg;
    }

    public int login(String key_app_name, String pin) {
        int iRet = 0;
        SOF_AppLib scApp = SOF_DeviceLib.SOF_GetInstance(key_app_name);

        if (scApp == null) {
            iRet = GETAPPLIBINSTANCE_ERROR_CODE;
            return iRet;
        }

        // The remaining-attempts count the library writes is not returned, and any nonzero login
        // result becomes LOGIN_PIN_ERROR_CODE, so the library's own code is lost.
        int[] nRemainCnt = new int[1];
        iRet = scApp.SOF_Login(pin, nRemainCnt);

        if (iRet != 0) {
            iRet = LOGIN_PIN_ERROR_CODE;
        }

        return iRet;
    }
}
