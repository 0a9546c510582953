package com.solterix.rds.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Files opened in another app's viewer: the copies of an asset or a raw resource, and a file of
 * the Download folder, handed over through the app's file provider.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsUtilTest {

    /**
     * The file provider keeps the folders of the first test that asked it for a Uri, and each test
     * has folders of its own: it starts afresh before and after this test.
     */
    @Before
    @After
    public void forgetFileProviderFolders() throws ReflectiveOperationException {
        // sCache is a private static field of androidx FileProvider. If the library renames it,
        // this reflection throws and fails the test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void viewersGetReadableContentUris() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As on a phone, the Download folder lies in the external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());

        // A font asset is opened as a PDF. Only the copy and the handover are checked here, not
        // the content.
        AssetsUtil.openAssetAsPDF(activity, "Roboto-Bold.ttf");
        assertHandedOver(activity, shadowOf(activity).getNextStartedActivity(), "application/pdf");

        AssetsUtil.openRawFileAsImage(activity, "dsr_logo_lottie");
        assertHandedOver(activity, shadowOf(activity).getNextStartedActivity(), "image/*");

        // The KML file is read from the Download folder, not the files dir, so only the content
        // scheme and the file name are checked.
        AssetsUtil.openFileAsKML(activity, "percorso.kml");
        Intent kml = shadowOf(activity).getNextStartedActivity();
        assertEquals("content", kml.getData().getScheme());
        assertTrue(kml.getData().getPath().endsWith("/percorso.kml"));
    }

    private static void assertHandedOver(Activity activity, Intent intent, String type) {
        assertNotNull(intent);
        assertEquals(type, intent.getType());
        Uri uri = intent.getData();
        assertEquals("content", uri.getScheme());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The copy is named by the Uri's last segment. It must lie in the app's files dir and hold
        // at least one byte.
        assertTrue(new File(activity.getFilesDir(), uri.getLastPathSegment()).length() > 0);
    }
}
