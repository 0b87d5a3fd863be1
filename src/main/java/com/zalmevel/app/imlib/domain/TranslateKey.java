/*
 * Value pair used as a map key. equals and hashCode both use msgId and language and accept nulls
 * through Objects.
 */
package com.zalmevel.app.imlib.domain;

import java.util.Objects;

/**
 * Key of a cached translation: the message id and the target language.
 */
public class TranslateKey {
    public final String msgId;
    public final String language;

    public TranslateKey(String msgId, String language) {
        this.msgId = msgId;
        this.language = language;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TranslateKey)) return false;
        TranslateKey that = (TranslateKey) o;
        return Objects.equals(msgId, that.msgId) && Objects.equals(language, that.language);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal keys always give equal hashes; a
        // null field still hashes without throwing.
        return Objects.hash(msgId, language);
    }
}
