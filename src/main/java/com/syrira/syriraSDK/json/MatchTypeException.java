package com.syrira.syriraSDK.json;

/**
 * when {@link com.syrira.syriraSDK.Syrira.MatchType MatchType} enum does not match.
 */
public class MatchTypeException extends Exception {
    /**
     * The error text becomes the message returned by getMessage().
     */
    public MatchTypeException(String error){
        super(error);
    }
}
