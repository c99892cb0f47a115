package com.obvolio.radar.tv.bean;

/**
 * One row of the country list: type 1 is a letter label (letter set, country null), type 2 a
 * country under its letter. Rows of a search carry the query as letter and isSearch true.
 */
public class CountryWrap {

    public int type;
    public String letter;
    public Country country;
    public boolean isSearch;

    public CountryWrap(int type, String letter, Country country) {
        this(type, letter, country, false);
    }

    public CountryWrap(int type, String letter, Country country, boolean isSearch) {
        this.type = type;
        this.letter = letter;
        this.country = country;
        this.isSearch = isSearch;
    }
}
