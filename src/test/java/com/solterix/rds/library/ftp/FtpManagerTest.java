/*
 * Checks that FtpManager reports a failed upload once for each requested file, under that file's
 * own remote name. The test configures the instance from getInstance with a local host and
 * credentials, and records only failures through the delegate. It then queues uploads of two files
 * that don't exist in the cache directory and waits for both reports.
 */
package com.solterix.rds.library.ftp;

import static com.solterix.rds.testing.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FtpManagerTest {

    @Test
    public void eachUploadReportsItsOwnFile() {
        List<String> failed = new ArrayList<String>();
        FtpManager ftp = FtpManager.getInstance();
        ftp.setupFtpWithHost("localhost", "radio", "segreta");
        ftp.setDelegate(new FtpManager.FtpManagerInterface() {
            @Override
            public void onFtpUploadRequestCompleted(String remoteFilename) {
            }

            @Override
            public void onFtpUploadRequestFailed(String remoteFilename) {
                failed.add(remoteFilename);
            }

            @Override
            public void onFtpGenericRequestFailed() {
            }

            @Override
            public void onFtpPercentageCompleted(float percentage) {
            }

            @Override
            public void onFtpCheckFileRequestCompleted(boolean exists, String remoteFilename) {
            }
        });

        // neither file is there, so both fail before connecting
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        ftp.requestUploadFile(dir + "/foto1.jpg");
        ftp.requestUploadFile(dir + "/foto2.jpg");
        // Waits up to 10000 ms for two failures; each expected name is the last part of its path,
        // in request order.
        runUntil(() -> failed.size() == 2, 10000);
        assertEquals(Arrays.asList("foto1.jpg", "foto2.jpg"), failed);
    }
}
