package com.dalsavel.mobad.entity;

/**
 * An answer of the ad server whose data comes encrypted, in its "cheat" field.
 */
public class CheatAdResponse {

    private String cheat;

    public String getCheat() {
        return cheat;
    }
}
