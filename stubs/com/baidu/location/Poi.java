/*
 * Stand-in (plain) for the Baidu location SDK's point of interest: c() is its name. Android's
 * location gives none, so no fix carries any.
 */
package com.baidu.location;

public class Poi {
    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String c() {
        return name;
    }
}
