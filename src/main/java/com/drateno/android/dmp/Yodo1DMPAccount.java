/*
 * Holds a player's account details for the analytics plug-ins, with a gender code mapping and a
 * copy of every field.
 */
package com.drateno.android.dmp;

/**
 * The player's account as the analytics plug-ins get it.
 */
public class Yodo1DMPAccount {
    public enum Gender {
        UNKNOWN, MALE, FEMALE;

        /** 1 male, 2 female, anything else unknown. */
        public static Gender getEntry(int code) {
            // Example: getEntry(1) is MALE and getEntry(2) is FEMALE, while 0, 3 or -1 all give
            // UNKNOWN.
            return code == 1 ? MALE : code == 2 ? FEMALE : UNKNOWN;
        }
    }

    private String accountId;
    private String accountName;
    private String accountType;
    private int age;
    private String gameServer;
    /**
     * Starts as UNKNOWN so an account whose gender is never set does not carry null here.
     */
    private Gender gender = Gender.UNKNOWN;
    private int level;

    /**
     * Each of the seven fields is copied, so later setter calls on the copy leave this account
     * unchanged; the shared strings and enum are immutable.
     */
    public Yodo1DMPAccount copyAccount() {
        Yodo1DMPAccount copy = new Yodo1DMPAccount();
        copy.accountId = accountId;
        copy.accountName = accountName;
        copy.accountType = accountType;
        copy.age = age;
        copy.gameServer = gameServer;
        copy.gender = gender;
        copy.level = level;
        return copy;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }
}
