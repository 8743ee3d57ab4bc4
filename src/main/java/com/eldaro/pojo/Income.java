package com.eldaro.pojo;

/**
 * CountryList carries an array of these. The range text is both shown and sent back as the
 * income.
 */
public class Income {

    private String range;

    public String getRange() {
        return range;
    }

    /**
     * An ArrayAdapter of these shows range as row text; it is null until set.
     */
    public String toString(){ return range;}

}
