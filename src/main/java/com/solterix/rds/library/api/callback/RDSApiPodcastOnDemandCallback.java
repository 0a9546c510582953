package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiPodcastOnDemandResponse;

/**
 * The RDSApiPodcastOnDemandCallback class. This class handles the RDSApiPodcastOnDemand Service.
 */
public abstract class RDSApiPodcastOnDemandCallback extends SimpleCallback {

    /**
     * This method is invoked when the call succeed.
     */
    @Override
    public void onSuccess()     {

    }

    /**
     * Results arrive only here, because the parameterless success callback above is a no-op.
     */
    public abstract void onSuccess(RDSApiPodcastOnDemandResponse response);

}
