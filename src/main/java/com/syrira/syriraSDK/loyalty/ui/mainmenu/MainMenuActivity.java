package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import android.app.Activity;

/**
 * Placeholder until the loyalty branch's home screen lands; that version replaces this file.
 */
public class MainMenuActivity extends Activity {
}
