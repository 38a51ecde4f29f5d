/*
 * Declares no fields or methods, so instances hold no state.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

public class Analytics {
}
