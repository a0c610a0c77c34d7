/*
 * Bean that a channel document is mapped onto. Firestore's toObject needs its public no-argument
 * constructor. Each field stays null when the document lacks that key (name, url, userAgent).
 */
package com.dalmenex.ma.model;

/**
 * A channel document of nokhba/tv/channels, as Firestore maps it.
 */
public final class CM {
    private Name name;
    private Url url;
    private String userAgent;

    public CM() {
    }

    public Name getName() {
        return name;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public Url getUrl() {
        return url;
    }

    public void setUrl(Url url) {
        this.url = url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
