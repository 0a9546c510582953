/*
 * Writes a bitmap as a JPEG at quality 90 on a background thread and reports the outcome to a
 * SaveBitmapListener on the UI thread. Each constructor sets one target (a path string, a File, or
 * a content Uri with its ContentResolver) and leaves the others null. doInBackground writes to the
 * first non-null target through BitmapUtil and returns the size it gets back, and onPostExecute
 * treats a null size as failure.
 */
package com.solterix.rds.library.task;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.solterix.rds.library.util.BitmapUtil;

import java.io.File;

public class SaveBitmapTask extends AsyncTask<Bitmap, Void, Long> {
    private String TAG = "SolterixLibrary.SaveBitmapTask";
    private SaveBitmapListener saveBitmapListener;
    private String filePath;
    private File file;
    private Uri fileUri;
    private ContentResolver contentResolver;

    public SaveBitmapTask(ContentResolver contentResolver, Uri fileUri, SaveBitmapListener saveBitmapListener) {
        this.saveBitmapListener = saveBitmapListener;
        this.filePath = null;
        this.file = null;
        this.fileUri = fileUri;
        this.contentResolver = contentResolver;
    }

    public SaveBitmapTask(File file, SaveBitmapListener saveBitmapListener) {
        this.saveBitmapListener = saveBitmapListener;
        this.filePath = null;
        this.file = file;
        this.fileUri = null;
    }

    public SaveBitmapTask(String filePath, SaveBitmapListener saveBitmapListener) {
        this.saveBitmapListener = saveBitmapListener;
        this.filePath = filePath;
        this.file = null;
        this.fileUri = null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Long doInBackground(Bitmap... bitmaps) {
        // Stays null if no target is set, which onPostExecute then reports as failure.
        Long fileSize = null;
        // Only the first bitmap passed to execute is used; a null one skips both saving and
        // recycling.
        if (null != bitmaps[0]) {
            if (null != filePath){
                // save to file by filePath
                fileSize = BitmapUtil.saveBitmap(bitmaps[0],filePath,Bitmap.CompressFormat.JPEG, 90);
            }else if (null != file){
                // save to file by file
                fileSize = BitmapUtil.saveBitmap(bitmaps[0],file,Bitmap.CompressFormat.JPEG, 90);
            }else if (null != fileUri){
                // save to Storage
                fileSize = BitmapUtil.saveBitmap(bitmaps[0],contentResolver,fileUri,Bitmap.CompressFormat.JPEG, 90);
            }
            // The bitmap is recycled whether or not the save succeeded, so the caller must not
            // draw or reuse it after calling execute.
            bitmaps[0].recycle();
            bitmaps[0] = null;

            return fileSize;
        }else{
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Void... voids) {
    }

    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);
        // Both callbacks receive filePath, which holds a value only when the task was built with
        // the path constructor.
        if(null != result){
            if(null != saveBitmapListener){
                saveBitmapListener.onSaveTaskComplete(filePath);
            }
        }else{
            if(null != saveBitmapListener){
                saveBitmapListener.onSaveImageTaskFailure("error while savingBitmap", filePath);
            }
        }
    }
}
