/*
 * One behaviour record. Its string fields default to empty, its type starts as Online and its
 * player type as Formal. The String setters parse stored text: the behaviour type by name or
 * ordinal, the timestamp as a number with 0 as the fallback, and the player type through
 * AntiUserData.PlayerType.parse.
 */
package com.drateno.anti.entity;

import com.drateno.anti.utils.StringUtils;

/**
 * One online or offline event of a player, as sent to /behavior/info and kept when an offline
 * could not be sent.
 */
public class CNUserBehaviour {

    /**
     * Ordinals are the stored values: Online is 0 and Offline is 1.
     */
    public enum CNBehaviorType {
        Online, Offline;

        public int value() {
            return ordinal();
        }
    }

    private CNBehaviorType behaviorType = CNBehaviorType.Online;
    private String deviceId = "";
    private String sessionId = "";
    private String yid = "";
    private String uid = "";
    private String gameVersion = "";
    private String sdkVersion = "";
    private long happenTimestamp;
    /**
     * Formal until a setter says otherwise, matching AntiUserData's default.
     */
    private AntiUserData.PlayerType playerType = AntiUserData.PlayerType.Formal;

    public CNBehaviorType getBehaviorType() {
        return behaviorType;
    }

    public void setBehaviorType(CNBehaviorType behaviorType) {
        this.behaviorType = behaviorType;
    }

    public void setBehaviorType(String behaviorType) {
        // Unlike PlayerType.parse, no match leaves the current type unchanged: "Offline" or "1"
        // set Offline, while "7" keeps whatever was there.
        for (CNBehaviorType type : CNBehaviorType.values()) {
            if (type.name().equals(behaviorType) || (type.value() + "").equals(behaviorType)) {
                this.behaviorType = type;
            }
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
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

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public long getHappenTimestamp() {
        return happenTimestamp;
    }

    public void setHappenTimestamp(long happenTimestamp) {
        this.happenTimestamp = happenTimestamp;
    }

    public void setHappenTimestamp(String happenTimestamp) {
        // Long.parseLong keeps timestamps beyond int range; non-numeric text gives 0.
        this.happenTimestamp = StringUtils.isNumeric(happenTimestamp) ? Long.parseLong(happenTimestamp) : 0;
    }

    public AntiUserData.PlayerType getPlayerType() {
        return playerType;
    }

    public void setPlayerType(AntiUserData.PlayerType playerType) {
        this.playerType = playerType;
    }

    public void setPlayerType(String playerType) {
        // Unrecognised or null text becomes Formal.
        this.playerType = AntiUserData.PlayerType.parse(playerType);
    }
}
