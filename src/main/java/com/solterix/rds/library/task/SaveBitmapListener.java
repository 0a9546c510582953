/*
 * Callbacks reporting whether saving an image succeeded, identified by file name, with an error
 * message on failure.
 */
package com.solterix.rds.library.task;

public interface SaveBitmapListener {
    void onSaveTaskComplete(String fileName);
    void onSaveImageTaskFailure(String error, String fileName);
}
