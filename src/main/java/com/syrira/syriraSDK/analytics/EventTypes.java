/*
 * String names recorded as the type of each analytics session or event Analytics hands to
 * AnaManager. AnaManager's BG lookup compares against the literal "LOY_VIEW_BG", not this
 * constant, so the two must stay equal.
 */
package com.syrira.syriraSDK.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention the annotation is dropped on compiling; the constants are compile-time
 * values copied into callers.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EventTypes {
    /**
     * Type of the session opened, with source "click", when the icon is clicked while visible.
     */
    String LOY_SESSION = "LOY_SESSION";
    String LOY_ICON_CLICK = "LOY_ICON_CLICK";
    String LOY_ICON_IMPR = "LOY_ICON_IMPR";
    /**
     * VIEW TYPES
     */
    String LOY_VIEW_BG = "LOY_VIEW_BG";
    String LOY_VIEW_FG = "LOY_VIEW_FG";
    String LOY_VIEW_IMPR = "LOY_VIEW_IMPR";
    String LOY_VIEW_OPEN = "LOY_VIEW_OPEN";
    String LOY_VIEW_STOP = "LOY_VIEW_STOP";
    String LOY_VIEW_CLOSE = "LOY_VIEW_CLOSE";
    String LOY_VIEW_CLICK = "LOY_VIEW_CLICK";//click on a specific part of the view
    /**
     * Reward Types
     */
    String LOY_REWARD = "LOY_REWARD";
    String LOY_REWARD_DONE = "LOY_REWARD_DONE";
    String LOY_REWARD_FAILED = "LOY_REWARD_FAILED";
    /**
     * Gift pack Types
     */
    String LOY_GIFTPACK = "LOY_GIFTPACK";
    /**
     * Quest Types
     */
    String LOY_QUEST = "LOY_QUEST";
    /**
     * Achievement Types
     */
    String LOY_ACHIEVEMENT = "LOY_ACHIEVEMENT";
    /**
     * Error Types
     */
    String LOY_ERROR = "LOY_ERROR";
}
