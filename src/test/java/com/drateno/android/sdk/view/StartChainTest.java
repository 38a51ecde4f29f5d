package com.drateno.android.sdk.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.kit.RR;
import com.unity3d.player.UnityPlayer;
import com.valdanor.steppypants.SteppyPantsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Before
    public void newProcess() {
        Yodo1Builder.getInstance().splashIsLaunch = false;
        // the host's part: the system's protection levels of the manifest's permissions
        String[][] levels = {{Manifest.permission.CAMERA, "dangerous"}, {Manifest.permission.POST_NOTIFICATIONS, "dangerous"},
                {Manifest.permission.INTERNET, "normal"}, {Manifest.permission.ACCESS_NETWORK_STATE, "normal"}};
        for (String[] level : levels) {
            PermissionInfo info = new PermissionInfo();
            info.name = level[0];
            info.protectionLevel = level[1].equals("dangerous") ? PermissionInfo.PROTECTION_DANGEROUS : PermissionInfo.PROTECTION_NORMAL;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
        }
    }

    /** The gate explains, then asks for the manifest's runtime permissions with code 5014. */
    private ShadowActivity.PermissionsRequest askedPermissions(Yodo1PermissionActivity gate) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertEquals(Yodo1PermissionActivity.REQUEST_CODE, request.requestCode);
        shadowOf(gate).clearNextStartedActivities(); // the system's permission screen
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        assertFalse(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.INTERNET));
        return request;
    }

    @Test
    public void grantedPermissionsLeadThroughTheSplashToTheMainClass() throws Exception {
        StandInServer.start(); // the game's ads fetch their config
        Yodo1PermissionActivity gate = Robolectric.buildActivity(Yodo1PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = askedPermissions(gate);
        int[] granted = new int[request.requestedPermissions.length];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        Intent toSplash = shadowOf(gate).getNextStartedActivity();
        assertEquals(Yodo1SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        assertTrue(gate.isFinishing());

        ActivityController<Yodo1SplashActivity> splash = Robolectric.buildActivity(Yodo1SplashActivity.class, toSplash).setup();
        FrameLayout layout = (FrameLayout) ((ViewGroup) splash.get().findViewById(android.R.id.content)).getChildAt(0);
        Intent toGame = null;
        for (long end = System.currentTimeMillis() + 10000; toGame == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            toGame = shadowOf(splash.get()).getNextStartedActivity();
            if (layout.getChildCount() == 1) {
                // the channel logo is shown first, alone
                ImageView logo = (ImageView) layout.getChildAt(0);
                assertEquals(RR.drawable(splash.get(), "drateno_splash_googleplay_portrait"), shadowOf(logo.getDrawable()).getCreatedFromResId());
            }
        }
        assertNotNull(toGame);
        assertEquals(2, layout.getChildCount());
        assertTrue(layout.getChildAt(1).getBackground() instanceof BitmapDrawable);
        assertEquals(SteppyPantsActivity.class.getName(), toGame.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        SteppyPantsActivity game = Robolectric.buildActivity(SteppyPantsActivity.class, toGame).setup().get();
        assertSame(game, UnityPlayer.currentActivity);

        // a second splash in the same process closes at once
        Yodo1SplashActivity again = Robolectric.buildActivity(Yodo1SplashActivity.class).create().get();
        assertTrue(again.isFinishing());
    }

    @Test
    public void grantedPermissionsGoStraightToTheSplash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        Yodo1PermissionActivity gate = Robolectric.buildActivity(Yodo1PermissionActivity.class).create().get();
        assertEquals(Yodo1SplashActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deniedPermissionShowsTheSettingsButton() {
        Yodo1PermissionActivity gate = Robolectric.buildActivity(Yodo1PermissionActivity.class).setup().get();
        View button = gate.findViewById(RR.id(gate, "drateno_permission_gosetting"));
        assertEquals(View.INVISIBLE, button.getVisibility());
        ShadowActivity.PermissionsRequest request = askedPermissions(gate);
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, gate.findViewById(RR.id(gate, "drateno_permission_txt")).getVisibility());
        assertNull(shadowOf(gate).getNextStartedActivity());

        // denied without a rationale left: the next start offers the settings button, no request
        Yodo1PermissionActivity next = Robolectric.buildActivity(Yodo1PermissionActivity.class).setup().get();
        assertEquals(View.VISIBLE, next.findViewById(RR.id(next, "drateno_permission_gosetting")).getVisibility());
        assertNull(shadowOf(next).getLastRequestedPermission());

        next.findViewById(RR.id(next, "drateno_permission_gosetting")).performClick();
        Intent settings = shadowOf(next).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.valdanor.steppypants", settings.getDataString());
        assertTrue(next.isFinishing());
    }
}
