/*
 * Holds a channel's url map: the logo string and the live list of stream URLs. Either one stays
 * null when its key is missing from the document.
 */
package com.dalmenex.ma.model;

import java.util.List;

/**
 * The url map of a channel document: its logo and its live stream URLs.
 */
public final class Url {
    private String logo;
    private List<String> live;

    public Url() {
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public List<String> getLive() {
        return live;
    }

    public void setLive(List<String> live) {
        this.live = live;
    }
}
