/*
 * A plain holder filled in by a crawl. Every text field starts as an empty string rather than
 * null, so callers can test for emptiness without null checks.
 */
package com.zalmevel.app.imkit.preview;

import java.util.ArrayList;
import java.util.List;

/**
 * What a link preview found on a page: title, description and image addresses.
 */
public class SourceContent {

    private String url = "";
    private String title = "";
    private String description = "";
    /**
     * The list is final and has no setter; callers append to the list that getImages returns, as
     * TextCrawler.parse does for each og:image.
     */
    private final List<String> images = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getImages() {
        return images;
    }
}
