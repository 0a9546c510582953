package com.solterix.rds.library.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class AssetsUtil {
    /**
     * The method opens a PDF from the asset folder
     * @param context ContextWrapper (use the host Activity)
     * @param filename The name of the asset file
     */
    public static void openAssetAsPDF(ContextWrapper context, String filename) {
        if (copyAssetToStorage(context, filename)) {
            // The file copyAssetToStorage writes under getFilesDir, given to the viewer through the
            // app's file provider. The viewer is started only if that copy worked.
            Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(context.getFilesDir(), filename));
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(path , "application/pdf");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(i);
        }
    }

    /**
     * The method opens a KML from the asset folder
     * @param context ContextWrapper (use the host Activity)
     * @param filename The name of the asset file
     */
    public static void openAssetAsKML(ContextWrapper context, String filename) {
        if (copyAssetToStorage(context, filename)) {
            Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(context.getFilesDir(), filename));
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(path , "application/vnd.google-earth.kml+xml");
            // The Earth activity is targeted by class name. If that app is absent, startActivity
            // throws ActivityNotFoundException.
            i.setClassName("com.google.earth", "com.google.earth.EarthActivity");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(i);
        }

    }
    /**
     * The method opens a KML from the Download folder
     * @param context ContextWrapper (use the host Activity)
     * @param filename The name of the file in the Download folder
     */
    public static void openFileAsKML(ContextWrapper context, String filename) {
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(root, filename);

        Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(path , "application/vnd.google-earth.kml+xml");
        i.setClassName("com.google.earth", "com.google.earth.EarthActivity");
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(i);
    }
    /**
     * The method opens a Raw file as an image
     * @param context ContextWrapper (use the host Activity)
     * @param filename The name of the raw resource
     */
    public static void openRawFileAsImage(ContextWrapper context, String filename) {
        if (copyRawToStorage(context, filename)) {
            Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(context.getFilesDir(), filename));
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(path , "image/*");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(i);
        }
    }

    /**
     * Copies an asset into the app's private files directory under the same name, overwriting any
     * earlier copy. Returns false on any error.
     */
    public static boolean copyAssetToStorage(ContextWrapper context, String fileName) {
        AssetManager assetManager = context.getAssets();
        File outFile = new File(context.getFilesDir(), fileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fileName);
            // From API 23 on, only MODE_PRIVATE is used. Older devices keep the world-readable
            // mode.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                out = context.openFileOutput(outFile.getName(), Context.MODE_PRIVATE);
            }else{
                out = context.openFileOutput(outFile.getName(), Context.MODE_WORLD_READABLE);
            }

            copyFile(in, out);
            // The streams are nulled after closing so the finally block does not close them a
            // second time.
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
            return true;
        } catch (Exception e) {
            Log.e("AssetsUtil", String.valueOf(e.getMessage()));
            return false;
        }finally {
            if (null != out){
                try { out.close();
                } catch (Exception ee){}
            }
            if (null != in) {
                try {  in.close();
                } catch (Exception ee){}
            }
        }
    }

    /**
     * Looks up the raw resource by name at runtime, so fileName must have no extension. An unknown
     * name gives id 0, and opening it throws.
     */
    public static boolean copyRawToStorage(ContextWrapper context, String fileName) {
        File outFile = new File(context.getFilesDir(), fileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            int resourceId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
            in = context.getResources().openRawResource(resourceId);
            // The viewer reads the copy through the file provider, so it stays private.
            out = context.openFileOutput(outFile.getName(), Context.MODE_PRIVATE);
            copyFile(in, out);
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
            return true;
        } catch (Exception e) {
            Log.e("AssetsUtil", String.valueOf(e.getMessage()));
            return false;
        }finally {
            if (null != out){
                try { out.close();
                } catch (Exception ee){}
            }
            if (null != in) {
                try {  in.close();
                } catch (Exception ee){}
            }

        }
    }

    /**
     * Copies in 1 KB chunks until end of stream. The caller closes both streams.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) !=-1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Save string data to external storage as filename
     * @param data the string data that you want to write to the file
     * @param filename filename with extension like mytext.txt
     */
    public static void saveStringToExternalStorage(String data, String filename) {
        PrintWriter pw = null;
        try {
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(root, filename);
            // PrintWriter creates or truncates the file in the public Download folder. Errors are
            // only printed.
            pw = new PrintWriter(file);
            pw.print(data);
            pw.close();
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if (null != pw){
                try { pw.close();
                } catch (Exception ee){}
            }
        }
    }

}
