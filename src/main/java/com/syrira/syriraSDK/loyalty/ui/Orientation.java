/*
 * An enum of three orientations, each holding its own name.
 */
package com.syrira.syriraSDK.loyalty.ui;

/**
 * Enum that wraps the type of orientation
 * {@link Orientation#LANDSCAPE}
 * {@link Orientation#PORTRAIT}
 * {@link Orientation#OPEN}
 */
public enum Orientation {

    OPEN("OPEN"),
    LANDSCAPE("LANDSCAPE"),
    PORTRAIT("PORTRAIT");

    private final String name;

    Orientation(String name) {
        this.name = name;
    }

    /**
     * The match is case-sensitive, and null gives false.
     */
    public final boolean equalsName(String otherName) {
        return name.equals(otherName);
    }

    /**
     * LANDSCAPE gives 0, PORTRAIT gives 1, and OPEN falls through to 4.
     */
    public final int getOrientationType() {
        if (name.equals(LANDSCAPE.name)) {
            return 0;
        } else if (name.equals(PORTRAIT.name)) {
            return 1;
        } else return 4;
    }

    public final int toInt() {
        return getOrientationType();
    }

    @Override
    public final String toString() {
        return this.name;
    }

}
