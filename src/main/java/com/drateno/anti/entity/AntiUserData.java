/*
 * Holds one player's state in mutable fields whose defaults mean unknown: empty ids, -1 for age
 * and certification status, and Formal as the type. Every field has a plain setter. Several also
 * have a String setter that parses stored text. When the text is not numeric or not recognised,
 * those setters fall back to a default instead of failing.
 */
package com.drateno.anti.entity;

import com.drateno.anti.utils.StringUtils;

/**
 * The player as the anti-addiction system knows them. The String setters read back what
 * UserSQLFunction stored.
 */
public class AntiUserData {

    /**
     * The ordinal doubles as the stored value, Guest 0 and Formal 1, so reordering the constants
     * would change what stored numbers mean.
     */
    public enum PlayerType {
        Guest, Formal;

        public int value() {
            return ordinal();
        }

        /** By value ("1") or by name ("Formal"); anything else is Formal. */
        public static PlayerType parse(String text) {
            // Each constant is tried by name and by number: "0" or "Guest" give Guest, while null,
            // "" or "2" reach the Formal fallback.
            for (PlayerType type : values()) {
                if (type.name().equals(text) || (type.value() + "").equals(text)) {
                    return type;
                }
            }
            return Formal;
        }
    }

    private String accountId = "";
    private String yid = "";
    private String uid = "";
    private String sessionId = "";
    /**
     * -1 marks an unknown age, which is also what setAge(String) stores for unusable text.
     */
    private int age = -1;
    private int certificationStatus = -1;
    private long certificationTime;
    private boolean inWhiteList;
    private PlayerType playerType = PlayerType.Formal;
    /**
     * Starts at 0 and changes only through the setter.
     */
    private int retryTimes;
    private boolean online;
    private boolean enterGameFlag;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getYid() {
        return yid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAge(String age) {
        // Text that StringUtils.isNumeric rejects becomes -1, the same unknown value as the
        // field's default.
        this.age = StringUtils.isNumeric(age) ? Integer.parseInt(age) : -1;
    }

    /** -1 not certified, 0 minor, 1 adult. */
    public int getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public void setCertificationStatus(String certificationStatus) {
        // The same fallback to -1 applies, and -1 reads as not certified.
        this.certificationStatus = StringUtils.isNumeric(certificationStatus) ? Integer.parseInt(certificationStatus) : -1;
    }

    public long getCertificationTime() {
        return certificationTime;
    }

    public void setCertificationTime(long certificationTime) {
        this.certificationTime = certificationTime;
    }

    public void setCertificationTime(String certificationTime) {
        // Parsed as a long, so values beyond int range are kept. Non-numeric text gives 0 here,
        // not -1.
        this.certificationTime = StringUtils.isNumeric(certificationTime) ? Long.parseLong(certificationTime) : 0;
    }

    public boolean isInWhiteList() {
        return inWhiteList;
    }

    public void setInWhiteList(boolean inWhiteList) {
        this.inWhiteList = inWhiteList;
    }

    public void setInWhiteList(String inWhiteList) {
        // Boolean.parseBoolean is true only for "true" in any letter case; null or any other text
        // gives false.
        this.inWhiteList = Boolean.parseBoolean(inWhiteList);
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    public void setPlayerType(PlayerType playerType) {
        this.playerType = playerType;
    }

    public void setPlayerType(String playerType) {
        // Unrecognised text becomes Formal through PlayerType.parse.
        this.playerType = PlayerType.parse(playerType);
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnlineStatus(boolean online) {
        this.online = online;
    }

    public boolean isEnterGameFlag() {
        return enterGameFlag;
    }

    public void setEnterGameFlag(boolean enterGameFlag) {
        this.enterGameFlag = enterGameFlag;
    }
}
