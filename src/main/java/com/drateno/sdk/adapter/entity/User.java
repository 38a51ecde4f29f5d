package com.drateno.sdk.adapter.entity;

/**
 * The logged-in player: the SDK's id (yid) and the channel's player id.
 */
public class User {

    private String yid;
    private String playerId;

    public String getYid() {
        return yid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }
}
