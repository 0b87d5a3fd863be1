/*
 * Holds shared constant values: algorithm name strings, two timestamp service endpoints and a
 * token constant, localized status and error messages, and two embedded Base64 strings named as
 * middle and root certificates. Only the Msg strings run code, looking up translated text when Msg
 * is first initialized.
 */
package com.elnevel;

import com.zalmevel.app.util.language.LanguageUtil;

public class Constants {
    /**
     * Standard algorithm name text. Spelling and case must stay exactly as written, since the
     * value is passed on as a name, not parsed.
     */
    public static final String RSA = "RSA";

    //签名算法
    public static final String SHA256 = "SHA256";

    //TSC: TimeStamp center
    public static final String TSC_URL = "http://timestamp.sheca.com/Timestamp/rfctime.do"; //时间戳中心地址

    /**
     * This is a second timestamp endpoint, kept separate from TSC_URL. The code that reads these
     * constants decides which one is called.
     */
    public static final String TSC_QYS_URL = "https://openapi.jaltenia.com/timestamp/get";

    /**
     * As a literal static final String this is a compile-time constant, copied into every class
     * that reads it, so changing it means recompiling those classes too.
     */
    public static final String TSA_QYS_SECRET_TOKEN = "YOUR_TSA_SECRET_TOKEN";


    /**
     * Each message is resolved once, when Msg is first initialized. getTextFromId receives a text
     * id and a Chinese fallback, and the result is frozen in a static final field, so a language
     * switch after first access leaves these strings as they were.
     */
    public static class Msg {
        /**
         * These initializers call a method, so unlike RSA or the Cert values they are not
         * compile-time constants. Readers get them at run time rather than inlined.
         */
        public static final String OPEN_CONTAINER_SUCCESS = LanguageUtil.getTextFromId("208620", "容器打开成功");
        public static final String OPEN_CONTAINER_FAILD = LanguageUtil.getTextFromId("208619", "打开容器失败");
        public static final String OPEN_CONTAINER_EMPTY = LanguageUtil.getTextFromId("208621", "容器为空");
        public static final String OPEN_APPLICATION_SUCCESS = LanguageUtil.getTextFromId("208623", "打开应用成功");
        public static final String OPEN_APPLICATION_FAILD = LanguageUtil.getTextFromId("208622", "打开应用失败");
        public static final String READ_CERT_SUCCESS = LanguageUtil.getTextFromId("208618", "读取证书成功");
        public static final String READ_CERT_ERR = LanguageUtil.getTextFromId("208617", "读取证书错误");
        public static final String ENUM_APPLICATION_FAILD = LanguageUtil.getTextFromId("208624", "枚举应用失败");
        public static final String PIN_VERIFY_FAILD = LanguageUtil.getTextFromId("209509", "pin码校验失败");
        public static final String SIGN_FAILD = LanguageUtil.getTextFromId("209510", "RSA签名失败");
        public static final String READ_SEAL_FAILD = LanguageUtil.getTextFromId("209505", "获取印章文件失败");
        public static final String BLUETOOTH_CONNECT_FAILD = LanguageUtil.getTextFromId("209507", "蓝牙连接失败");
        public static final String UKEY_INIT_FAILD = LanguageUtil.getTextFromId("209511", "Ukey初始化失败");
        public static final String UKEY_ALREADY_LOCKED = LanguageUtil.getTextFromId("209508", "Ukey被锁住");
        public static final String UKEY_ALREADY_DISCONNECTED = LanguageUtil.getTextFromId("209506", "Ukey已经断开连接");
    }

    /**
     * Cert is a non-static inner class. It may still declare these static fields because each is a
     * compile-time String constant, and they are read without any Cert instance.
     */
    public class Cert {
        /**
         * This is one unbroken Base64 line, and any edited, wrapped or trimmed character changes
         * the decoded data.
         */
        public static final String CERT_MIDDLE = "MIIEGDCCAwCgAwIBAgIQag48Y/PJFceE2VmIFXZ9qDANBgkqhkiG9w0BAQsFADAzMQswCQYDVQQGEwJDTjERMA8GA1UECgwIVW5pVHJ1c3QxETAPBgNVBAMMCFVDQSBSb290MB4XDTE1MDMxMzAwMDAwMFoXDTI5MTIzMTAwMDAwMFowMzELMAkGA1UEBhMCQ04xETAPBgNVBAoMCFVuaVRydXN0MREwDwYDVQQDDAhTSEVDQSBHMjCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAN6IIHj7qZIYrz466zxTGCPURSI6GZqbFCTtxBrPnTE5SKtCIyqRNwj/+3A9f/cCyWYHptLeGeY80WORDGuZBBHiVTEsIHSnXZvfqCnQf9KmAisVOOTIGCPWJvCRnfMWLdAcENNaZDIxpkc31ZejALBNPHJDDhxmt6PqyvdX5/cF6gkXO2OOzCa/EF5+x9LwWUKAGR/b+x5j5vt637AQjNmt5Xym63sQdwEaAHqTuPCbcwl+Y1eKXmWuFUXcMk+JdbOhXmjqbOIhup5yrx+hyXc+dtRBJzuSEpvC7WkXLJInR2dqb+Bc2ReJd6zM1deM1MPRmqdJQKEDyT7lEXST53UCAwEAAaOCASYwggEiMEEGA1UdIAQ6MDgwNgYIKoEchu86gRUwKjAoBggrBgEFBQcCARYcaHR0cDovL3d3dy5zaGVjYS5jb20vcG9saWN5LzAOBgNVHQ8BAf8EBAMCAQYwDwYDVR0TAQH/BAUwAwEB/zBDBggrBgEFBQcBAQQ3MDUwMwYIKwYBBQUHMAKGJ2h0dHA6Ly9sZGFwMi5zaGVjYS5jb20vcm9vdC91Y2Fyb290LmRlcjAdBgNVHQ4EFgQUVoje4xhDgrdypCbrRKli0IfErCYwHwYDVR0jBBgwFoAU2x8182tM/0IxZJvNu1oeHUgQt+4wNwYDVR0fBDAwLjAsoCqgKIYmaHR0cDovL2xkYXAyLnNoZWNhLmNvbS9yb290L3VjYXN1Yi5jcmwwDQYJKoZIhvcNAQELBQADggEBAHj7LkurkcVg8NqoXTg8skl96hhVN06jx2OuiEUFda8NVOfxvaCIc7Ep009/CHZnFUaQO3DYZejpTPAMlsJa18luc12xrOhLZxP4ht2TY+UfcskrjiyrrczJ+95dXT+ChYcGtDGfYXFKDOrgsxekEahSIs+fS/H4LA3Y3z8SeK4tFRigaWZQWV2kW+YNRAtXPoNYUPbPCq3UP4dLtm35DHPvdn/h1iVo5/GU+P02F+SBd6J4AO+wcVw5izs6LRXNRnfgSERM7vP8WLt+lX14umZXJPMPh+WoAH9WU6KnXFwLxpltCayueWsLOzDsX6sUbLcp/vPPrkA20CzeMerxY9E=";
        public static final String CERT_ROOT = "MIIDhDCCAmygAwIBAgIBCTANBgkqhkiG9w0BAQUFADAzMQswCQYDVQQGEwJDTjERMA8GA1UEChMIVW5pVHJ1c3QxETAPBgNVBAMTCFVDQSBSb290MB4XDTA0MDEwMTAwMDAwMFoXDTI5MTIzMTAwMDAwMFowMzELMAkGA1UEBhMCQ04xETAPBgNVBAoTCFVuaVRydXN0MREwDwYDVQQDEwhVQ0EgUm9vdDCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBALNdB8qGJn1r4vs4CQ7MgsJqGgCiFV/W6dQBt1YDAVmP9ThpJHbCXivF9iu/r/tB/Q9a/KvXg3BNMJjRnrJ2u5LWu+kQKGkoNkTo8SzXWHwk1n8COvCBa2FgP/Qz3m3l6ihST/ypHWN8C7rqrsRoRuTej8GnsrZYWm0dLNmMOreIy4XU9+gDXv2yTVDo1h//rgI/i0+WITyb1yXJHT/7mLFZ5PCpO6+zzYUs4mBGzG+OoOvwNMXxQhhgrhLtRnUc5dipllq+3lrWeGeWW5N3UPJuG96WUUqm1ktDdSFmjXfsAoR2XEQQth1hbOSjIH23jboPkXXHjd+8AmCoKai9PUMCAwEAAaOBojCBnzALBgNVHQ8EBAMCAQYwDAYDVR0TBAUwAwEB/zBjBgNVHSUEXDBaBggrBgEFBQcDAQYIKwYBBQUHAwIGCCsGAQUFBwMDBggrBgEFBQcDBAYIKwYBBQUHAwUGCCsGAQUFBwMGBggrBgEFBQcDBwYIKwYBBQUHAwgGCCsGAQUFBwMJMB0GA1UdDgQWBBTbHzXza0z/QjFkm827Wh4dSBC37jANBgkqhkiG9w0BAQUFAAOCAQEAOGy3iPGt+lg3dNHocN6cJ1nL5BXXoMNg14iABMUwTD3UGusGXllH5rxmy+AI/Og17GJ9ysDawXiv5UZv+4mCI4/211NmVaDeJRI7cTYWVRJ2+z34VFsxugAG+H1V5ad2g6pcSpemKijfvcZsCyOVjjN/Hl5AHxNULJzltQ7dFyiuawHTUin1Ih+QOfTcYmjwPIZH7LgFRbu3DJaUxmfLI3HQjnQi1kHrA6i26r7EARK1s11AdgYg1GS4KUYGis4fk5oQ7vuqWrTcL9Ury/bXBYSYBZELhPc9+tb5evosFeo2gkO3t7jj83EB7UNDogVFwygFBzXjAaU4HoDU18PZ3g==";
    }
}
