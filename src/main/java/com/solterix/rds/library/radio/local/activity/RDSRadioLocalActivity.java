package com.solterix.rds.library.radio.local.activity;

import com.solterix.rds.library.activity.RdsActivity;

/**
 * Host of the radio.local pages, which reach the data manager through it.
 */
public class RDSRadioLocalActivity extends RdsActivity {
}
