package run;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import com.drateno.android.sdk.view.Yodo1PermissionActivity;
import com.drateno.android.sdk.view.Yodo1SplashActivity;
import com.drateno.android.sdk.unity.UnityYodo1ImpubicProtect;
import com.drateno.android.sdk.unity.local.UnityYodo1AnalyticsLocal;
import com.drateno.android.sdk.unity.local.UnityYodo1PaymentLocal;
import com.drateno.android.sdk.unity.local.UnityYodo1SDKLocal;
import com.drateno.android.sdk.unity.local.UnityYodo1Share;
import com.drateno.android.sdk.unity.local.UnityYodo1UserAccountLocal;
import com.drateno.anti.bridge.adapter.Yodo1AntiAddictionAdapter;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.StartListener;
import com.renmerel.selfie.WebCamConnection;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;
import com.valdanor.steppypants.SteppyPantsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The run command: starts the program with Robolectric as its Android host and the stand-in
 * server, then does Unity's part (what the game's scripts call) and prints each answer and each
 * message that reached Unity. Not part of the test suite.
 */
@RunWith(RunGame.AndroidHost.class)
public class RunGame {

    /**
     * Robolectric starting the app as Android does: each provider of the manifest is created
     * before the application's onCreate (Robolectric's own step, off unless asked for).
     */
    public static class AndroidHost extends RobolectricTestRunner {
        public AndroidHost(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            // The test environment's class is loaded inside the sandbox, so its method is found
            // and invoked by name instead of through a cast; it must be set before
            // super.beforeTest, which sets up the application.
            Object host = ((AndroidSandbox) sandbox).getTestEnvironment();
            host.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(host, true);
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    @Test
    public void run() throws Exception {
        System.out.println("server: " + StandInServer.start().baseUrl());
        // Robolectric reports no cameras until one is added, so a front-facing camera is
        // registered as id 0 for WebCamConnection to open later.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        // The launcher: the permission gate, then the splash, then the main class of the manifest.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        Yodo1PermissionActivity gate = Robolectric.buildActivity(Yodo1PermissionActivity.class).setup().get();
        // getNextStartedActivity removes the started intent from the shadow's queue, and
        // Robolectric launches nothing itself, so the next activity is built by hand from that
        // intent.
        Intent next = shadowOf(gate).getNextStartedActivity();
        System.out.println("launcher: " + gate.getClass().getSimpleName() + " -> " + next.getComponent().getClassName());
        Yodo1SplashActivity splash = Robolectric.buildActivity(Yodo1SplashActivity.class, next).setup().get();
        Intent toGame = null;
        // Up to 200 tries of about 50 ms each, roughly 10 s of real time; if the splash never
        // starts the game, toGame stays null and the next print throws a NullPointerException.
        for (int i = 0; i < 200 && toGame == null; i++) {
            idle(0);
            Thread.sleep(50);
            toGame = shadowOf(splash).getNextStartedActivity();
            if (toGame != null && toGame.getComponent().getClassName().equals(Yodo1SplashActivity.class.getName())) {
                toGame = null; // the gate starts the splash again on resume; that one closes at once
            }
        }
        System.out.println("splash: -> " + toGame.getComponent().getClassName());
        SteppyPantsActivity game = Robolectric.buildActivity(SteppyPantsActivity.class, toGame).setup().get();
        System.out.println("game: started " + game.getClass().getName());
        // UMGameAgent.calls holds every recorded call as text; only the preInit ones are printed.
        for (String call : UMGameAgent.calls) {
            if (call.startsWith("UMConfigure.preInit")) {
                System.out.println("umeng: " + call); // from the manifest's UmengInitProvider
            }
        }

        // Up to 500 tries of 10 ms; if no video becomes ready, the run goes on and the prints
        // below show false.
        for (int i = 0; i < 500 && !game.IsVideoReady(); i++) {
            idle(0);
            Thread.sleep(10);
        }
        System.out.println("IsVideoReady: " + game.IsVideoReady());
        System.out.println("DisplayVideoAd: " + game.DisplayVideoAd());
        // idle(0) lets the opened callback run, so IsVideoActive can be true before any time
        // passes.
        idle(0);
        System.out.println("IsVideoActive: " + game.IsVideoActive());
        idle(2);
        System.out.println("IsVideoSuccessful: " + game.IsVideoSuccessful());
        System.out.println("IsVideoFailed: " + game.IsVideoFailed());
        game.CompleteCurrentVideo();
        System.out.println("CompleteCurrentVideo, then IsVideoSuccessful: " + game.IsVideoSuccessful());

        // The SDK from Unity: init, a purchase (the billing stand-in answers unpaid), a share, games services.
        UnityYodo1SDKLocal.initSDK("{\"appKey\":\"zorble-hop-key\",\"regionCode\":\"US\"}");
        idle(1);
        // The last two arguments name the Unity object and method the answer goes to, which is why
        // the next line waits for text containing Shop.OnPay.
        UnityYodo1PaymentLocal.purchase("com.valdanor.steppypants.coins_small", 3, "", "Shop", "OnPay");
        // awaitMessage returns silently after its tries, so a purchase that never answers shows
        // only as a missing line in the final printout.
        awaitMessage("Shop.OnPay");
        File shot = new File(game.getCacheDir(), "shot.png"); // the game's screenshot
        // A real 64×64 PNG is written so the share gets an existing image path; the quality 100 is
        // ignored for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new UnityYodo1Share().share("Share", "OnShare", "{\"image\":\"" + shot.getPath()
                + "\",\"title\":\"Zorble Hop\",\"desc\":\"My best walk\",\"url\":\"https://example.com/zorble\"}");
        awaitMessage("Share.OnShare");
        System.out.println("share: " + shadowOf(game).getNextStartedActivity().getAction());
        UnityYodo1UserAccountLocal.updateScore("distance", 120);
        UnityYodo1UserAccountLocal.achievementsUnlock("walker", 3);
        UnityYodo1UserAccountLocal.getAchievementSteps("Games", "OnSteps");
        awaitMessage("Games.OnSteps");
        System.out.println("games: isConnected " + UnityYodo1UserAccountLocal.isConnected());
        UnityYodo1AnalyticsLocal analytics = new UnityYodo1AnalyticsLocal();
        analytics.onCustomEvent("walk_started", "{\"level\":1}");
        analytics.onRegisterSuperProperty("mode", "hard");
        System.out.println("analytics: super property mode = " + analytics.onGetSuperProperty("mode")
                + ", config TD_Switch = " + analytics.getStringParams("TD_Switch", "unset"));

        // Real-name and play-time protection from Unity.
        UnityYodo1ImpubicProtect.indentifyUser("player-1", "Protect", "OnIdentify");
        // awaitStarted gives null after about 5 s when no screen opens, which the next line prints
        // as no screen.
        Intent realName = awaitStarted(game);
        System.out.println("protect: identify player-1 -> " + (realName == null ? "no screen" : realName.getComponent().getClassName()));
        UnityYodo1ImpubicProtect.queryImpubicProtectConfig("Protect", "OnProtect");
        awaitMessage("Protect.OnProtect");

        // Anti-addiction, as the game's scripts call it through the Unity adapter.
        Yodo1AntiAddictionAdapter anti = new Yodo1AntiAddictionAdapter();
        anti.init(game, "zorble-hop-key", "{}", "AntiAddiction", "OnAntiAddiction");
        // awaitMessage matches any message containing the text, wherever in the message it
        // appears.
        awaitMessage("8001");
        anti.verifyCertificationInfo("player-1", "AntiAddiction", "OnAntiAddiction");
        Intent certification = awaitStarted(game);
        System.out.println("anti: unknown player -> " + (certification == null ? "no screen" : certification.getComponent().getClassName()));
        anti.verifyPurchase(30, "coins", "AntiAddiction", "OnAntiAddiction");
        // Nothing is awaited for verifyPurchase; one second of looper time lets its posted work
        // run before isGuestUser is read.
        idle(1);
        System.out.println("anti: isGuestUser " + anti.isGuestUser());

        // Syrira: the session and an event, as the game's scripts call them.
        final String[] started = {null};
        Syrira.getInstance().setStartListener(new StartListener() {
            public void onSessionStarted() {
                started[0] = "started";
            }

            public void onStartSessionError() {
                started[0] = "error";
            }
        });
        Syrira.getInstance().startSession(RuntimeEnvironment.getApplication(), "zorble-hop-token", Locale.US, "player-1");
        // Up to 500 tries of 10 ms for either callback; if neither comes, the print shows null.
        for (int i = 0; i < 500 && started[0] == null; i++) {
            idle(0);
            Thread.sleep(10);
        }
        System.out.println("syrira: session " + started[0]);
        System.out.println("syrira: control group " + Syrira.getInstance().isUserInControlGroup()
                + ", pricing control group " + Syrira.getInstance().isUserInPricingControlGroup());
        Syrira.getInstance().setNotificationListener(total -> System.out.println("syrira: notifications " + total));
        Syrira.getInstance().showLoyaltyView("run");
        Intent loyalty = shadowOf(game).getNextStartedActivity();
        System.out.println("syrira: loyalty view -> " + (loyalty == null ? "not opened" : loyalty.getComponent().getClassName()));

        WebCamConnection cam = WebCamConnection.getSharedInstance();
        cam.openCamera(640, 480, 30);
        System.out.println("webcam: opened " + cam.getActualWidth() + "x" + cam.getActualHeight()
                + ", rotation " + cam.getRotation() + ", front " + cam.getCameraIsFrontFacing());
        // Robolectric's camera delivers no frames by itself: the host hands one to the preview callback.
        Camera camera = ReflectionHelpers.getField(cam, "mCameraInstance");
        // A preview frame in the default NV21 format takes 12 bits per pixel: at 640×480 that is
        // 640 × 480 × 3 / 2 = 460800 bytes.
        Shadows.shadowOf(camera).invokePreviewCallback(new byte[cam.getActualWidth() * cam.getActualHeight() * 3 / 2]);
        // The buffer is read only between lockSampleBuffer and unlockSampleBuffer, and unlocked
        // before closeCamera.
        cam.lockSampleBuffer();
        byte[] frame = cam.getSampleBuffer();
        System.out.println("webcam: frame " + (frame == null ? "none yet" : frame.length + " bytes"));
        cam.unlockSampleBuffer();
        cam.closeCamera();
        System.out.println("webcam: closed");

        for (String message : UnityPlayer.messages) {
            System.out.println("to Unity: " + message);
        }
    }

    /** Runs the main looper until a message holding the text has reached Unity (5 s at most). */
    private static void awaitMessage(String text) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep, about 5 s plus looper work; each round checks the
        // messages first, so a message already present returns without idling.
        for (int i = 0; i < 500; i++) {
            // Iteration holds the list's lock, so any writer that synchronizes on the same list
            // cannot change it mid-loop.
            synchronized (UnityPlayer.messages) {
                for (String message : UnityPlayer.messages) {
                    if (message.contains(text)) {
                        return;
                    }
                }
            }
            idle(0);
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the activity has started another (5 s at most); its intent, or null. */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            idle(0);
            Thread.sleep(10);
            // The returned intent is removed from the shadow's queue, so a later
            // getNextStartedActivity on the same activity will not see it.
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    /**
     * Advances the main looper's clock by the given seconds and runs the tasks due within it; 0
     * runs only those already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }
}
