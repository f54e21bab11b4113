/*
 * Starts a capture through CameraUtils and uses Robolectric's shadow activity to inspect the
 * intent it launched for a result. The intent must carry the image-capture action and the given
 * request code. Its output Uri's path must equal the path that startCapture returned, which ties
 * the caller's path to the file the camera writes.
 */
package com.quadalio.payment.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {

    @Test
    public void cameraWritesThePhotoToTheReturnedPath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Below target 30 the platform turns the file Uri into a media-store Uri, and Robolectric
        // has no media provider to answer that.
        activity.getApplicationInfo().targetSdkVersion = 30;

        // The request code is passed through unchanged, and the assertions below expect the same
        // 107 back.
        String path = CameraUtils.startCapture(activity, 107);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertEquals(107, started.requestCode);
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(path, output.getPath());
    }
}
