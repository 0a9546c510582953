/*
 * Shows the events page by setting its layout on top of the shared page activity; it adds no
 * views, listeners or data of its own.
 */
package com.solterix.rds.dimensionesuonoroma.events;

import android.os.Bundle;

import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.ui.DSRPageActivity;

public class DSREventsActivity extends DSRPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dsr_events);

    }


}
