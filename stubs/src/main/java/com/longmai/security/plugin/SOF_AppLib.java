// Stand-in for the mToken (Longmai) SOF application library of a connected key.
package com.longmai.security.plugin;

import java.util.List;

/**
 * One application on a key. SOF_DeviceLib never connects a key, so no instance is handed out;
 * the calls answer "not connected".
 */
public class SOF_AppLib {
    private int lastError = SOF_DeviceLib.ERROR_NOT_CONNECTED;

    SOF_AppLib() {
    }

    public int SOF_EnumContainers(List<String> containers) {
        return lastError;
    }

    public int SOF_GetContainerInfo(String container, int[] containerType, int[] signKeyLen, int[] exchKeyLen, int[] signCertFlag, int[] exchCertFlag) {
        return lastError;
    }

    public int SOF_Login(String pin, int[] retryCount) {
        return lastError;
    }

    public int SOF_ExportUserCert(String container, int keySpec, byte[] cert, int[] certLen) {
        certLen[0] = 0;
        return lastError;
    }

    public int SOF_DigestData(int algorithm, byte[] data, int dataLen, byte[] hash, int[] hashLen) {
        hashLen[0] = 0;
        return lastError;
    }

    public int SOF_SignData(String container, int keySpec, int algorithm, byte[] data, int dataLen, byte[] sign, int[] signLen) {
        signLen[0] = 0;
        return lastError;
    }

    public int SOF_GetLastError() {
        return lastError;
    }
}
