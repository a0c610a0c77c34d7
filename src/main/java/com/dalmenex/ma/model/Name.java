/*
 * Holds the ar key of a channel's name map; it is null when the map has no such key.
 */
package com.dalmenex.ma.model;

/**
 * The name map of a channel document.
 */
public final class Name {
    private String ar;

    public Name() {
    }

    public String getAr() {
        return ar;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }
}
