package com.syrira.syriraSDK.loyalty.model.localization;

import java.util.HashMap;

/**
 * Texts keyed by locale, as the server sends them: {"en": "...", "el": "..."}.
 */
public class Localized<T> extends HashMap<String, T> {
}
