package com.sydanor.pdf.core;

/**
 * Document information entries. The ordinal is the info code the engine takes.
 */
public enum SPDocumentInfoType {
    SP_DOCUMENT_INFO_TITLE,
    SP_DOCUMENT_INFO_AUTHOR,
    SP_DOCUMENT_INFO_SUBJECT,
    SP_DOCUMENT_INFO_KEYWORDS,
    SP_DOCUMENT_INFO_CREATOR,
    SP_DOCUMENT_INFO_PRODUCER,
    SP_DOCUMENT_INFO_CREATION_DATE,
    SP_DOCUMENT_INFO_MODIFICATION_DATE
}
