package com.zalmevel.app.util.domain;

/** Content of the floating window: a title text and the address it opens. */
public class FloatData implements java.io.Serializable {
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
