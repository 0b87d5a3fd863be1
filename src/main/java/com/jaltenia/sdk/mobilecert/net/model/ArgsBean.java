package com.jaltenia.sdk.mobilecert.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Arguments of a sign request from the web page: the sign session ids, the seals wanted or
 * excluded, and the signatory filters (type, name, document, CA type, algorithm).
 */
public class ArgsBean implements Serializable {
    public String newSignSid;
    public String oldSignSid;
    public List<String> assignSealIds;
    public List<String> sealIds;
    public List<String> outRangeSeals;
    public String signType;
    public String signName;
    public String docId;
    public String caType;
    public String alg;

    public ArgsBean() {
    }
}
