package com.prirorio.allsocialplatforms.others;

/** A class for storing global variables */
public class Constants {

    /**
     * Mutable static; readers get whatever value was assigned last.
     */
    public static String privacyPolicyUrl="https://policy.example/privacy_policy";
}
