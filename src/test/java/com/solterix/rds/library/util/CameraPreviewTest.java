/*
 * Replaces Camera.open with a shadow that always throws, then takes a CameraPreview through init,
 * surface creation, a picture request and surface destruction. The test has no assertion and fails
 * only if one of these calls throws.
 */
package com.solterix.rds.library.util;

import android.app.Activity;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraPreviewTest.CameraInUse.class)
public class CameraPreviewTest {

    /** A camera that another app holds: opening it fails, as on a phone. */
    @Implements(Camera.class)
    public static class CameraInUse {
        @Implementation
        protected static Camera open(int cameraId) {
            // Thrown for any cameraId, so every attempt to open a camera fails the same way.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    public void surfaceStaysUpWhenTheCameraCannotOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraPreview preview = new CameraPreview(activity);
        preview.init(0);
        preview.surfaceCreated(preview.getHolder());
        preview.takePicture();
        preview.surfaceDestroyed(preview.getHolder());
    }
}
