/*
 * Static helpers that choose a camera by facing and match a requested preview size and frame rate
 * to what the device supports. WebCamConnection calls them in that order: open the camera first,
 * then query its parameters for size and fps.
 */
package com.renmerel.selfie;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

public class WebCamTools {
    public static final String LOG_TAG = "RenmeRelSelfie";

    /**
     * Returns null when there is no camera or opening throws. With one camera, index 0 is used
     * whatever its facing; with several, the first with the requested facing is used, falling back
     * to index 0. info is refilled for the opened camera.
     */
    public static Camera getCameraInstance(Camera.CameraInfo info, int backOrFront) {
        Camera c = null;
        try {
            int cameraCount = 0;
            int cameraIndex = -1;
            int facing = backOrFront;
            cameraCount = Camera.getNumberOfCameras();
            if(cameraCount > 0) {
                cameraIndex = 0;
                if(cameraCount > 1) {
                    for(int x = 0; x < cameraCount; x++) {
                        Camera.getCameraInfo(x, info);
                        if(info.facing == facing) {
                            cameraIndex = x;
                            break;
                        }
                    }
                }
            }

            if(cameraIndex >= 0) {
                try {
                    c = Camera.open(cameraIndex);
                    Camera.getCameraInfo(cameraIndex, info);
                }
                catch (RuntimeException e) {
                    Log.e(LOG_TAG, "Failed to open camera");
                }
            }
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "Failed to find camera");
        }
        return c;
    }

    /**
     * Scores each size by the summed absolute log ratios of width and height, so twice and half as
     * large cost the same; for 640x480, 640x480 scores 0, 1280x720 about 0.693+0.405=1.10, and
     * 320x240 about 1.39. Earlier sizes win ties; a null camera or empty list gives null.
     */
    public static Camera.Size getSupportedVideoSize(Camera camera, int width, int height, boolean isPreviewSize) {
        Camera.Size size = null;
        if (camera != null) {
            List<Camera.Size> sizes;
            if (isPreviewSize) {
                sizes = camera.getParameters().getSupportedPreviewSizes();
            } else {
                sizes = camera.getParameters().getSupportedVideoSizes();
                // A null video size list falls back to preview sizes.
                if (sizes == null) {
                    sizes = camera.getParameters().getSupportedPreviewSizes();
                }
            }
            double score;
            double best = Double.MAX_VALUE;
            for (Camera.Size s : sizes) {
                score = Math.abs(Math.log((double) width / (double) s.width)) + Math.abs(Math.log((double) height / (double) s.height));
                if (score < best) {
                    best = score;
                    size = s;
                }
            }
        }
        return size;
    }

    /**
     * Keeps ranges whose maximum does not exceed the desired rate times 1000, preferring the
     * highest maximum and then the lowest minimum; for 30 with [15000,30000], [30000,30000] and
     * [7000,60000], the result is [15000,30000]. Returns null when every range exceeds the desired
     * rate.
     */
    public static int[] getSupportedFpsRange(Camera camera, int desiredPreviewFps) {
        List<int[]> fpsRanges = camera.getParameters().getSupportedPreviewFpsRange();
        int[] bestRange = null;
        double dstFps = desiredPreviewFps * 1000;
        double bestRangeMin = dstFps;
        double bestRangeMax = 0;
        for (int[] currentRange : fpsRanges) {
            if (currentRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] <= dstFps) {
                if((bestRange == null) ||
                    (currentRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > bestRangeMax) ||
                    ((currentRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] == bestRangeMax) && (currentRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] < bestRangeMin))) {
                    bestRange = currentRange;
                    bestRangeMin = currentRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
                    bestRangeMax = currentRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
                }
            }
        }
        return bestRange;
    }
}
