/*
 * A round image view that fetches its bitmap with DownloadBitmapTask and the application's memory
 * cache. It keeps at most one tracked task in downloadTask, which the listener clears when the
 * task ends.
 */
package com.solterix.rds.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A round image view that downloads its image through the app's memory cache. A new url cancels
 * the download still running.
 */
public class RDSCircleImageView extends CircleImageView {

    private DownloadBitmapTask downloadTask;

    public RDSCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url) {
        if (downloadTask != null) {
            // The earlier download is cancelled before the new url's task replaces it in the
            // field.
            downloadTask.cancel(true);
        }
        downloadTask = new DownloadBitmapTask(url, new BitmapLoadedListener() {
            @Override
            public void onLoadImageTaskComplete(Bitmap image, String fileName) {
                // The field is cleared on both success and failure, so the next loadImage finds
                // nothing to cancel. A null image leaves the bitmap already shown in place.
                downloadTask = null;
                if (image != null) {
                    setImageBitmap(image);
                }
            }

            @Override
            public void onLoadImageTaskFailure(String error, String fileName) {
                downloadTask = null;
            }
        }, RDSApplication.getMemoryCache());
        downloadTask.execute();
    }
}
