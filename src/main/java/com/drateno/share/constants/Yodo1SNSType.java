/*
 * Lists two social share targets, each with a fixed integer code returned by getValue.
 */
package com.drateno.share.constants;

public enum Yodo1SNSType {
    Yodo1SNSTypeWeixinMoments(1),
    Yodo1SNSTypeWeixinContacts(2);

    private final int value;

    Yodo1SNSType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
