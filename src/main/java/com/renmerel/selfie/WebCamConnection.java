/*
 * Opens a camera through the Android Camera API, streams NV21 preview frames into a small pool of
 * callback buffers, and hands the newest frame to a reader through a lock, get and unlock
 * handshake. Callers obtain the instance with getSharedInstance, call openCamera, then repeatedly
 * call lockSampleBuffer, getSampleBuffer and unlockSampleBuffer, and finally closeCamera.
 * onPreviewFrame, called by the camera, shares mNextSampleBuffer, mLockedSampleBuffer and mLocked
 * with the reader under mLock, while the start, stop and playing flags are guarded by the instance
 * monitor. When an activity pauses, a playing camera is closed, and it is reopened with the same
 * preferred size and rate on resume.
 */
package com.renmerel.selfie;

import android.app.Activity;
import android.app.Application;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import java.io.IOException;
import java.lang.reflect.Field;

public class WebCamConnection implements Camera.PreviewCallback,
        Application.ActivityLifecycleCallbacks {

    /**
     * Created on the first call to getSharedInstance, which also registers the lifecycle
     * callbacks.
     */
    private static WebCamConnection sSharedInstance = null;
    /**
     * Three buffers let one be held by the reader and one wait as the next sample while at least
     * one stays queued for the camera to fill.
     */
    private static final int NUM_CALL_BACK_BUFFERS = 3;

    private int mPreferredWidth;
    private int mPreferredHeight;
    private int mPreferredFPS;
    private int mActualWidth;
    private int mActualHeight;
    private int mActualFPS;
    private Camera mCameraInstance;
    private Camera.CameraInfo mCameraInfo;
    private SurfaceTexture surfaceTexture;
    private int[] mFpsRange;
    private byte[][] mCallBackBuffers;
    private boolean mCameraIsStarting;
    private boolean mCameraIsStopping;
    private boolean mCameraIsPlaying;
    /**
     * Set by pauseCamera only when the camera was playing, and read by resumeCamera to decide
     * whether to reopen.
     */
    private boolean mShouldResumeCamera;
    private Activity mActivity;
    /**
     * Frame the reader holds between lock and unlock; after unlock it stays here until the next
     * onPreviewFrame returns it to the camera.
     */
    private byte[] mLockedSampleBuffer;
    /**
     * Newest frame not yet taken by the reader.
     */
    private byte[] mNextSampleBuffer;
    private boolean mLocked;
    private final Object mLock = new Object();
    private Display mDefaultDisplay;
    private int mCameraOrientation;
    private boolean mCameraIsFrontFacing;

    public WebCamConnection() {
        mActualWidth = 0;
        mActualHeight = 0;
        mActualFPS = 0;
        mCameraIsStarting = false;
        mCameraIsStopping = false;
        mCameraIsPlaying = false;
        mShouldResumeCamera = false;
        mActivity = null;
        mLockedSampleBuffer = null;
        mNextSampleBuffer = null;
        mLocked = false;
        mDefaultDisplay = null;
        mCameraOrientation = 0;
        mCameraIsFrontFacing = true;

        // Reads the static currentActivity field by reflection; if that fails or yields no
        // Activity, no lifecycle callbacks are registered and getRotation always returns 0.
        try {
            Class<?> unityClass = Class.forName("com.unity3d.player.UnityPlayer");
            Field mActivityField = unityClass.getField("currentActivity");
            Object mActivityObject = mActivityField.get(null);
            if (mActivityObject != null && mActivityObject instanceof Activity) {
                mActivity = (Activity) mActivityObject;
            }

            if (mActivity != null) {
                // Application-wide registration, so pause and resume of any activity in the app
                // reach this instance.
                mActivity.getApplication().registerActivityLifecycleCallbacks(this);
                mDefaultDisplay = mActivity.getWindowManager().getDefaultDisplay();
            }
        } catch (Exception e) {
            Log.e("RenmeRelSelfie", "Could not access UnityPlayer");
        }
    }

    public static WebCamConnection getSharedInstance() {
        if (sSharedInstance == null) {
            sSharedInstance = new WebCamConnection();
        }
        return sSharedInstance;
    }

    public int getActualWidth() {
        return mActualWidth;
    }

    public int getActualHeight() {
        return mActualHeight;
    }

    public int getActualFPS() {
        return mActualFPS;
    }

    /**
     * Claims mCameraIsStarting under the monitor and returns at once if a start or stop is already
     * running; the camera setup itself runs outside the monitor.
     */
    public void openCamera(int width, int height, int fps) {
        synchronized (this) {
            if (mCameraIsStarting || mCameraIsStopping) {
                return;
            }
            mCameraIsStarting = true;
        }

        mPreferredWidth = width;
        mPreferredHeight = height;
        mPreferredFPS = fps;
        boolean success = false;
        mCameraInfo = new Camera.CameraInfo();
        // Requests the front camera; the lookup falls back to index 0 when no front camera exists,
        // so the facing flag below may be false.
        mCameraInstance = WebCamTools.getCameraInstance(mCameraInfo, Camera.CameraInfo.CAMERA_FACING_FRONT);
        mCameraIsFrontFacing = (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        mCameraOrientation = mCameraInfo.orientation;

        if (mCameraInstance != null) {
            try {
                // The closest supported preview size is used, so mActualWidth and mActualHeight
                // can differ from the request.
                Camera.Size previewSize = WebCamTools.getSupportedVideoSize(mCameraInstance, width, height, true);

                mActualWidth = previewSize.width;
                mActualHeight = previewSize.height;

                Camera.Parameters params = mCameraInstance.getParameters();
                params.setPreviewSize(mActualWidth, mActualHeight);
                params.setPreviewFormat(ImageFormat.NV21);
                // An fps of 0 keeps the camera's default preview rate range.
                if (fps != 0) {
                    mFpsRange = WebCamTools.getSupportedFpsRange(mCameraInstance, fps);
                    if (mFpsRange != null) {
                        params.setPreviewFpsRange(mFpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                                mFpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                    }
                }
                if (params.getSupportedColorEffects() != null) {
                    params.setColorEffect(Camera.Parameters.EFFECT_NONE);
                }
                if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }

                mCameraInstance.setParameters(params);

                int[] fpsRange = new int[2];
                mCameraInstance.getParameters().getPreviewFpsRange(fpsRange);
                // Preview fps ranges are in thousandths of a frame per second, so a maximum of
                // 30000 gives 30.
                mActualFPS = fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] / 1000;

                // NV21 is 12 bits per pixel, so a 640x480 preview needs 640*480*1.5 = 460800 bytes
                // per buffer.
                int buffersBytesCount = (int)(mActualWidth * mActualHeight *
                    (ImageFormat.getBitsPerPixel(mCameraInstance.getParameters().getPreviewFormat()) / 8.0f));
                int[] callbackbuffersdim = { NUM_CALL_BACK_BUFFERS, buffersBytesCount };

                // Preview needs an output target; frames are read from the callback buffers, not
                // from this texture.
                surfaceTexture = new SurfaceTexture(-1);
                mCameraInstance.setPreviewTexture(surfaceTexture);

                // Clears any earlier callback before the fresh buffers are queued and this
                // instance is installed.
                mCameraInstance.setPreviewCallbackWithBuffer(null);
                mCallBackBuffers = new byte[callbackbuffersdim[0]][callbackbuffersdim[1]];
                for(int i = 0; i < NUM_CALL_BACK_BUFFERS; ++i)
                    mCameraInstance.addCallbackBuffer(mCallBackBuffers[i]);
                mCameraInstance.setPreviewCallbackWithBuffer(this);

                // Resets sample state so no reference from an earlier session is handed to the
                // reader.
                mNextSampleBuffer = null;
                mLockedSampleBuffer = null;
                mLocked = false;

                mCameraInstance.startPreview();

                success = true;

            } catch (Exception e) {
                // On any setup failure the camera is released and success stays false, so
                // mCameraIsPlaying ends false.
                mCameraInstance.release();
                mCameraInstance = null;
                Log.e("RenmeRelSelfie", e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        synchronized (this) {
            mCameraIsPlaying = success;
            mCameraIsStarting = false;
            if (!mCameraIsPlaying) {
                Log.e("RenmeRelSelfie", "Failed to start camera");
            }
        }
    }

    /**
     * Takes the newest frame only when nothing is held; if a previously unlocked buffer has not
     * yet been recycled by onPreviewFrame, nothing changes and getSampleBuffer returns null. With
     * no new frame since the last lock, the held buffer is null.
     */
    public void lockSampleBuffer() {
        synchronized (mLock) {
            if (!mLocked && mLockedSampleBuffer == null) {
                mLocked = true;
                mLockedSampleBuffer = mNextSampleBuffer;
                mNextSampleBuffer = null;
            }
        }
    }

    /**
     * Null unless locked, and also null when locked with no frame available.
     */
    public byte[] getSampleBuffer() {
        synchronized (mLock) {
            return mLocked ? mLockedSampleBuffer : null;
        }
    }

    /**
     * Only clears the flag; the buffer goes back to the camera on the next onPreviewFrame.
     */
    public void unlockSampleBuffer() {
        synchronized (mLock) {
            mLocked = false;
        }
    }

    /**
     * A no-op unless the camera is playing and no stop is already in progress.
     */
    public void closeCamera() {
        synchronized (this) {
            if (mCameraIsStopping || !mCameraIsPlaying) {
                return;
            }
            mCameraIsStopping = true;
        }

        if (mCameraInstance != null) {
            mCameraInstance.stopPreview();

            // An IOException here is ignored so the camera is still released.
            try {
                mCameraInstance.setPreviewCallbackWithBuffer(null);
                mCameraInstance.setPreviewTexture(null);
            } catch (IOException e) {
            }

            mCameraInstance.release();
            mCameraInstance = null;
        }

        synchronized (this) {
            mCameraIsPlaying = false;
            mCameraIsStopping = false;
        }
    }

    /**
     * Records whether the camera was playing so resumeCamera reopens it only in that case.
     */
    private void pauseCamera() {
        mShouldResumeCamera = false;
        synchronized (this) {
            if (mCameraIsPlaying) {
                mShouldResumeCamera = true;
                closeCamera();
            }
        }
    }

    private void resumeCamera() {
        synchronized (this) {
            if (mShouldResumeCamera) {
                // Reopens with the requested values, not the actual ones chosen last time.
                openCamera(mPreferredWidth, mPreferredHeight, mPreferredFPS);
            }
        }
    }

    /**
     * Converts the display's Surface rotation constant to degrees; ROTATION_0 or no display gives
     * 0.
     */
    public int getRotation() {
        int rotation = 0;
        if (mDefaultDisplay != null) {
            if (mDefaultDisplay.getRotation() == Surface.ROTATION_90) {
                rotation = 90;
            } else if (mDefaultDisplay.getRotation() == Surface.ROTATION_180) {
                rotation = 180;
            } else if (mDefaultDisplay.getRotation() == Surface.ROTATION_270) {
                rotation = 270;
            }
        }

        return rotation;
    }

    /**
     * Sensor orientation in degrees from CameraInfo, captured in openCamera.
     */
    public int getCameraRotation() {
        return mCameraOrientation;
    }

    public boolean getCameraIsFrontFacing() {
        return mCameraIsFrontFacing;
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    public void onActivityStarted(Activity activity) {

    }

    public void onActivityResumed(Activity activity) {
        resumeCamera();
    }

    public void onActivityPaused(Activity activity) {
        pauseCamera();
    }

    public void onActivityStopped(Activity activity) {

    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    public void onActivityDestroyed(Activity activity) {

    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames from any camera other than the current instance are ignored.
        if (camera == null || camera != mCameraInstance) {
            return;
        }

        synchronized (mLock) {
            // hand buffers no longer held by the reader back to the camera,
            // then keep the newest frame as the next sample

            if (!mLocked && mLockedSampleBuffer != null) {
                // Recycled only after the reader has unlocked it.
                mCameraInstance.addCallbackBuffer(mLockedSampleBuffer);
                mLockedSampleBuffer = null;
            }

            // An unread earlier frame is returned to the camera, so only the newest frame waits.
            if (mNextSampleBuffer != null) {
                mCameraInstance.addCallbackBuffer(mNextSampleBuffer);
                mNextSampleBuffer = null;
            }

            mNextSampleBuffer = data;
        }
    }
}
