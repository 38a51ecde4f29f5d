/*
 * Runs the shared WebCamConnection against Robolectric's ShadowCamera inside a running
 * UnityPlayerActivity. It opens the camera at a requested size and checks the chosen size, rate
 * and facing. It then pushes a preview frame and reads it back through the locked sample buffer.
 * Finally it checks that the activity's pause releases the camera and its resume opens a new one.
 * The order matters: camera info is registered before the activity and the open, and a frame must
 * arrive before the buffer is locked.
 */
package com.renmerel.selfie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebCamConnectionTest {

    @Test
    public void framesReachTheGameAndPauseClosesTheCamera() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Registering a front camera with orientation 270 at index 0 gives openCamera a camera to
        // find. The facing and 270 rotation asserted below come from this info.
        ShadowCamera.addCameraInfo(0, front);
        // The activity is set up before the camera opens because its later pause and resume drive
        // the camera's release and reopening.
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        WebCamConnection cam = WebCamConnection.getSharedInstance();
        cam.openCamera(320, 240, 15);
        assertTrue(cam.getActualWidth() > 0 && cam.getActualHeight() > 0);
        assertEquals(15, cam.getActualFPS());
        assertTrue(cam.getCameraIsFrontFacing());
        assertEquals(270, cam.getCameraRotation());
        assertEquals(0, cam.getRotation());

        // The private camera field is read by reflection because that is the only way to reach the
        // shadow that delivers preview frames.
        Camera camera = ReflectionHelpers.getField(cam, "mCameraInstance");
        // The frame is sized width × height × 3/2, so a 320×240 preview gives 115200 bytes. Only
        // byte 0 is marked, so the read-back can show the bytes were carried into the sample
        // buffer.
        byte[] frame = new byte[cam.getActualWidth() * cam.getActualHeight() * 3 / 2];
        frame[0] = 42;
        shadowOf(camera).invokePreviewCallback(frame);
        cam.lockSampleBuffer();
        assertEquals(42, cam.getSampleBuffer()[0]);
        cam.unlockSampleBuffer();
        // After unlocking, getSampleBuffer returns null, so the buffer is exposed only between
        // lock and unlock.
        assertNull(cam.getSampleBuffer());

        game.pause();
        assertTrue(shadowOf(camera).isReleased());
        game.resume();
        // The field is read again because resume is expected to create a new Camera. assertNotSame
        // fails if the released one were kept.
        Camera reopened = ReflectionHelpers.getField(cam, "mCameraInstance");
        assertNotNull(reopened);
        assertNotSame(camera, reopened);
        assertTrue(shadowOf(reopened).isPreviewing());
        cam.closeCamera();
        assertTrue(shadowOf(reopened).isReleased());
    }
}
