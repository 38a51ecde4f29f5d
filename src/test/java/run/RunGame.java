package run;

import android.hardware.Camera;

import com.renmerel.selfie.WebCamConnection;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * The run command: starts the program with Robolectric as its Android host, then does Unity's part
 * (what the game's scripts call) and prints each answer. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame {

    @Test
    public void run() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        WebCamConnection cam = WebCamConnection.getSharedInstance();
        cam.openCamera(640, 480, 30);
        System.out.println("webcam: opened " + cam.getActualWidth() + "x" + cam.getActualHeight()
                + ", rotation " + cam.getRotation() + ", front " + cam.getCameraIsFrontFacing());
        // Robolectric's camera delivers no frames by itself: the host hands one to the preview callback.
        Camera camera = ReflectionHelpers.getField(cam, "mCameraInstance");
        Shadows.shadowOf(camera).invokePreviewCallback(new byte[cam.getActualWidth() * cam.getActualHeight() * 3 / 2]);
        cam.lockSampleBuffer();
        byte[] frame = cam.getSampleBuffer();
        System.out.println("webcam: frame " + (frame == null ? "none yet" : frame.length + " bytes"));
        cam.unlockSampleBuffer();
        cam.closeCamera();
        System.out.println("webcam: closed");
    }
}
