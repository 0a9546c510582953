/*
 * Resizes a bitmap to a fixed width and height on a background thread, then hands the result or a
 * failure to a BitmapLoadedListener on the UI thread, tagging both calls with "scaledBitmap".
 */
package com.solterix.rds.library.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class ScaleBitmapTask extends AsyncTask<Void, Void, Bitmap> {
    private int desiredWidth = 0;
    private int desiredHeight = 0;
    private Bitmap bitmap = null;
    private BitmapLoadedListener bitmapTaskCallBack = null;

    public ScaleBitmapTask(Bitmap bitmap, int desiredWidth, int desiredHeight, BitmapLoadedListener bitmapTaskCallBack) {
        this.bitmapTaskCallBack = bitmapTaskCallBack;
        this.desiredWidth = desiredWidth;
        this.bitmap = bitmap;
        this.desiredHeight = desiredHeight;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Bitmap scaledBitmap = null;
        try {
            if (null != bitmap) {
                // Filtering is off, so pixels are picked by nearest neighbour rather than blended,
                // and the source bitmap is not recycled here.
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, false);
            }
        } catch (Exception e) {
            // A width or height of zero or less makes createScaledBitmap throw; the exception is
            // caught here, and the null result leads to the failure callback.
            e.printStackTrace();
        }
        return scaledBitmap;
    }

    @Override
    protected void onProgressUpdate(Void... voids) {

    }

    @Override
    protected void onPostExecute(Bitmap resizedScaledBitmap) {
        super.onPostExecute(resizedScaledBitmap);

        if(null != resizedScaledBitmap){
            bitmapTaskCallBack.onLoadImageTaskComplete(resizedScaledBitmap,"scaledBitmap");
        }else{
            bitmapTaskCallBack.onLoadImageTaskFailure("", "scaledBitmap");
        }
    }

}
