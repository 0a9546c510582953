/*
 * Success and failure callbacks that the bitmap tasks report to, each carrying the file name or
 * source URL the task was given.
 */
package com.solterix.rds.library.task;

import android.graphics.Bitmap;

public interface BitmapLoadedListener {
    void onLoadImageTaskComplete(Bitmap image, String fileName);
    void onLoadImageTaskFailure(String error, String fileName);
}
