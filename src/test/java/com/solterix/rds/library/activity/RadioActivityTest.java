/*
 * Checks that two clicks on a RadioActivity's mute button send muteVolume true and then false to
 * the activity's listener. The test builds the activity with Robolectric, passing the useStreaming
 * and muteButtonId extras. The subclass then lays out a single ImageButton under that id, replaces
 * its listener with a proxy that records the muteVolume arguments, and gives the base class the
 * DSRDataManager instance.
 */
package com.solterix.rds.library.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import com.solterix.rds.dimensionesuonoroma.common.datamanager.DSRDataManager;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.rds.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    /**
     * View id given both to the button the subclass creates and to the muteButtonId extra, so both
     * name the same view.
     */
    private static final int MUTE_BUTTON_ID = 0x7f0a7777;

    @Test
    public void muteButtonSwitchesMutingOnAndOff() {
        TestSupport.installSigned();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MutingActivity.class)
                .putExtra("useStreaming", true).putExtra("muteButtonId", MUTE_BUTTON_ID);
        // setup() runs create, start and resume, so the button and the recording listener from
        // onCreate below are in place before the first click.
        MutingActivity activity = Robolectric.buildActivity(MutingActivity.class, intent).setup().get();
        activity.findViewById(MUTE_BUTTON_ID).performClick();
        activity.findViewById(MUTE_BUTTON_ID).performClick();
        // Each click should add one entry; the order shows the first click mutes and the second
        // unmutes.
        assertEquals(List.of(true, false), activity.muted);
    }

    public static class MutingActivity extends RadioActivity {
        final List<Boolean> muted = new ArrayList<Boolean>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The base onCreate runs first, so the content view and listener set after it are the
            // ones left in place.
            super.onCreate(savedInstanceState);
            ImageButton muteButton = new ImageButton(this);
            muteButton.setId(MUTE_BUTTON_ID);
            setContentView(muteButton);
            // The proxy answers every listener call with null and records only muteVolume's first
            // argument, cast to Boolean.
            listener = (RDSRadioActivityListener) Proxy.newProxyInstance(getClassLoader(),
                    new Class<?>[]{RDSRadioActivityListener.class}, (proxy, method, args) -> {
                        if (method.getName().equals("muteVolume"))
                            muted.add((Boolean) args[0]);
                        return null;
                    });
        }

        @Override
        public RDSDataManager getDataManager() {
            return DSRDataManager.getInstance(this);
        }
    }
}
