/*
 * Checks that LoadBitmapTask, given a file path, delivers a bitmap no wider or taller than 1920
 * pixels from a 4000 by 3000 PNG. The listener records the outcome, and runUntil advances the main
 * looper until that outcome arrives.
 */
package com.solterix.rds.library.task;

import static com.solterix.rds.testing.TestSupport.runUntil;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.solterix.rds.library.view.SolterixImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LoadBitmapTaskTest {

    @Test
    public void aPhotoIsLoadedWithinTheMaximumDimension() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // Both sides exceed 1920 (4000 and 3000), so either assertion fails if the image comes
        // back at full size.
        ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "png", photo);

        List<Bitmap> loaded = new ArrayList<Bitmap>();
        new LoadBitmapTask(RuntimeEnvironment.getApplication(), new BitmapLoadedListener() {
            @Override
            public void onLoadImageTaskComplete(Bitmap image, String fileName) {
                loaded.add(image);
            }

            @Override
            public void onLoadImageTaskFailure(String error, String fileName) {
                // A failure records null, so the wait ends at once and the getWidth call below
                // throws instead of the test timing out.
                loaded.add(null);
            }
        }, SolterixImageView.ResType.FILE, null, null, 1920).execute(photo.getPath());
        // The result arrives through the main looper, which runUntil advances by the real time
        // elapsed every 10 ms; after 10 s with no result it throws an AssertionError.
        runUntil(() -> !loaded.isEmpty(), 10000);
        assertTrue(loaded.get(0).getWidth() <= 1920);
        assertTrue(loaded.get(0).getHeight() <= 1920);
    }
}
