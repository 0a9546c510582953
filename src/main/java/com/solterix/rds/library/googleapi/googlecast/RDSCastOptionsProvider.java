/*
 * Supplies the Cast framework with its options. The receiver application ID is read through
 * ResourcesUtil.getMetadata under the key RDS_CAST_RECEIVER_ID, and no additional session
 * providers are offered.
 */
package com.solterix.rds.library.googleapi.googlecast;

import android.content.Context;

import com.solterix.rds.library.util.ResourcesUtil;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;

public class RDSCastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {

        // receiver
        String receiverID = ResourcesUtil.getMetadata(context,"RDS_CAST_RECEIVER_ID");
        // A null result means the key was not found, and the fixed ID below is used instead.
        if(receiverID == null)
        {
            receiverID = "CC1AD845";
        }

        CastOptions castOptions = new CastOptions.Builder()
                .setReceiverApplicationId(receiverID)
                .build();
        return castOptions;
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
