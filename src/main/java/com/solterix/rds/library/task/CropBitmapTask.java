/*
 * Runs the given bitmap through BitmapUtil.getCircleBitmap on a background thread, then reports
 * the result to a BitmapLoadedListener on the UI thread under the supplied file name.
 */
package com.solterix.rds.library.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.solterix.rds.library.util.BitmapUtil;

public class CropBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    private Bitmap bitmap;
    private BitmapLoadedListener bitmapTaskCallBack;
    private String fileName;

    public CropBitmapTask(Bitmap bitmap, String fileName, BitmapLoadedListener bitmapTaskCallBack) {
        this.bitmapTaskCallBack = bitmapTaskCallBack;
        this.fileName = fileName;
        this.bitmap = bitmap;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {

        // A null input bitmap or any exception from the conversion leaves image null, which
        // onPostExecute turns into a failure callback.
        Bitmap image = null;
        try{
            if(bitmap !=null)
                image = BitmapUtil.getCircleBitmap(bitmap);
        }catch (Exception e){
            e.printStackTrace();
        }

        return image;
    }

    @Override
    protected void onPreExecute() {


    }

    @Override
    protected void onPostExecute(Bitmap image) {
        super.onPostExecute(image);

        // The listener is called without a null check, so it must be non-null; failures carry an
        // empty error string.
        if(image!=null)
            bitmapTaskCallBack.onLoadImageTaskComplete(image, fileName);
        else
            bitmapTaskCallBack.onLoadImageTaskFailure("", fileName);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }
}
