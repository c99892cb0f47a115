/*
 * Holds a reverse-geocoded address as four strings, filled either by the full constructor or one
 * field at a time through the setters, and read back through the getters. Being Serializable, it
 * can be written out and read back with Java serialization.
 */
package com.obvolio.radar.tv.service.location.googlelocate.beam;

import java.io.Serializable;

/**
 * The address a reverse geocode found for a fix: country, admin area and city (locality).
 */
public class LocationInfo implements Serializable {
    private String countryCode;
    private String countryName;
    private String area;
    private String city;

    /**
     * Leaves all four fields null until the setters run, so readers must cope with null city or
     * area.
     */
    public LocationInfo() {
    }

    /**
     * Arguments go in the order code, name, area, city; swapping two of these same-typed strings
     * still compiles.
     */
    public LocationInfo(String countryCode, String countryName, String area, String city) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.area = area;
        this.city = city;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

}
