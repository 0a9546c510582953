/*
 * Gives NdefReaderTask a mock tag that offers NDEF but carries no message, and expects the
 * listener to receive null.
 */
package com.solterix.rds.library.task;

import static com.solterix.rds.testing.TestSupport.runUntil;
import static org.junit.Assert.assertNull;

import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NdefReaderTaskTest {

    @Test
    public void anEmptyTagGivesNoText() {
        // an NDEF tag with no message on it
        Bundle ndef = new Bundle();
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // createMockTag pairs each technology with the extras Bundle at the same index, so NDEF
        // gets the bundle built above. No EXTRA_NDEF_MSG is put in it, so the tag holds no
        // message.
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 0);

        List<String> results = new ArrayList<String>();
        new NdefReaderTask(null, results::add).execute(tag);
        runUntil(() -> !results.isEmpty(), 10000);
        assertNull(results.get(0));
    }
}
