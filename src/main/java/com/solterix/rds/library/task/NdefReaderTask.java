/*
 * Reads the first NFC Forum text record from a tag's NDEF message on a background thread and hands
 * its decoded text, or null, to an optional callback. An optional ProgressBar is shown before the
 * read and hidden once the result is delivered on the UI thread.
 */
package com.solterix.rds.library.task;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class NdefReaderTask extends AsyncTask<Tag, Void, String> {

    public interface NdefReaderTaskCallback{
        void onNdefReaderTaskComplete(String result);
    }
    private ProgressBar mProgressBar;
    private NdefReaderTaskCallback mCallback;
    private static final String TAG = "NdefReaderTask";

    public NdefReaderTask(ProgressBar mProgressBar, NdefReaderTaskCallback mCallback) {

        this.mProgressBar = mProgressBar;
        this.mCallback = mCallback;
    }

    @Override
    protected String doInBackground(Tag... params) {

        // Only the first tag passed to execute() is read.
        Tag tag = params[0];

        Ndef ndef = Ndef.get(tag);
        if (ndef == null) {
            return null;
        }

        // Uses the message cached when the tag was discovered, so no I/O with the tag happens
        // here; a tag without an NDEF message yields null.
        NdefMessage ndefMessage = ndef.getCachedNdefMessage();
        if (ndefMessage == null) {
            return null;
        }

        NdefRecord[] records = ndefMessage.getRecords();

        // Returns the first well-known text record found. If its encoding is unsupported, the
        // error is logged and the loop moves on to later records.
        for (NdefRecord ndefRecord : records) {

            if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
                try {
                    return readText(ndefRecord);
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "Unsupported Encoding", e);
                }
            }
        }
        return null;
    }

    /**
     * Worked example: a status byte of 0x02 has bit 7 clear, giving UTF-8, and a language-code
     * length of 2, so the text starts at payload offset 3 and runs to the end.
     */
    private String readText(NdefRecord record) throws UnsupportedEncodingException {

        /*
         * See NFC forum specification for "Text Record Type Definition"
         *
         * bit_7 defines encoding
         * bit_6 reserved for future use, must be 0
         * bit_5..0 length of IANA language code
         */

        byte[] payload = record.getPayload();

        // Get the Text Encoding
        String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";

        // Get the Language Code
        int languageCodeLength = payload[0] & 0x3F;

        // Get the Text
        return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
    }

    @Override
    protected void onPreExecute() {

            if(mProgressBar!=null)
                mProgressBar.setVisibility(View.VISIBLE);
    }
    /**
     * The result is null when the tag has no NDEF support, no cached message, or no readable text
     * record.
     */
    @Override
    protected void onPostExecute(String result) {

        if(mProgressBar!=null)
            mProgressBar.setVisibility(View.GONE);

        if(mCallback!=null)
            mCallback.onNdefReaderTaskComplete(result);

        super.onPostExecute(result);
    }
}
