/*
 * Mutable record of one redemption: its id, application and installation ids, offer and reward
 * ids, points, status and type. Most setters return this for chaining, but setPoints and setType
 * return void, so a chain must end before them or they must be called on their own.
 */
package com.syrira.syriraSDK.loyalty.model.redeem;

import com.syrira.syriraSDK.json.annotation.AlternativeName;

public class Redemption {

    @AlternativeName("_id")
    private String id;

    @AlternativeName("applicationId")
    private String applicationId;

    @AlternativeName("installationId")
    private String installationId;

    @AlternativeName("offerId")
    private String offerId;

    /**
     * A primitive int, so unset points read as 0, while unset String fields read as null.
     */
    @AlternativeName("points")
    private int points;

    @AlternativeName("rewardId")
    private String rewardId;

    @AlternativeName("status")
    private String status;

    @AlternativeName("type")
    private String type;

    public Redemption() {
        super();
    }

    /**
     * Sets six of the eight fields, so points stays 0 and type stays null. The argument order
     * differs from the field order: it starts with offerId and ends with id.
     */
    public Redemption(String offerId, String rewardId, String installationId, String applicationId, String status, String id) {
        this.offerId = offerId;
        this.rewardId = rewardId;
        this.installationId = installationId;
        this.applicationId = applicationId;
        this.status = status;
        this.id = id;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getId() {
        return id;
    }

    public String getInstallationId() {
        return installationId;
    }

    public String getOfferId() {
        return offerId;
    }

    public int getPoints() {
        return points;
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public Redemption setApplicationId(String applicationId) {
        this.applicationId = applicationId;
        return this;
    }

    public Redemption setId(String id) {
        this.id = id;
        return this;
    }

    public Redemption setInstallationId(String installationId) {
        this.installationId = installationId;
        return this;
    }

    public Redemption setOfferId(String offerId) {
        this.offerId = offerId;
        return this;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public Redemption setRewardId(String rewardId) {
        this.rewardId = rewardId;
        return this;
    }

    public Redemption setStatus(String status) {
        this.status = status;
        return this;
    }

    public void setType(String type) {
        this.type = type;
    }
}
