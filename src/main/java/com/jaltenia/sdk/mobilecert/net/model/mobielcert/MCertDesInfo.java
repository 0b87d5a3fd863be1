package com.jaltenia.sdk.mobilecert.net.model.mobielcert;

import java.util.List;

/**
 * An encryption job: its title, the signatory name it asks for, the public key digests allowed
 * to run it, and the content to encrypt or decrypt.
 */
public class MCertDesInfo {
    public String desSid;
    public String title;
    public String name;
    public List<String> pubDigests;
    public String content;

    public boolean assignPubDigestNotEmpty() {
        return pubDigests != null && !pubDigests.isEmpty();
    }
}
