package com.syrira.syriraSDK.loyalty;

/**
 * Where SyriraButton sits in its parent.
 */
public enum Position {
    /**
     * The constant names are public values; renaming one breaks callers that pass it.
     */
    DEFAULT, TOP, LEFT, RIGHT, BOTTOM
}
