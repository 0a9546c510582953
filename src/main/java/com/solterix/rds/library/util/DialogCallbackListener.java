package com.solterix.rds.library.util;

/**
 * Buttons of a confirm dialog.
 */
public interface DialogCallbackListener {
    /**
     * Called when the confirming button is pressed.
     */
    void onPositiveButtonListener();
    /**
     * Called when the declining button is pressed.
     */
    void onNegativeButtonListener();
}
