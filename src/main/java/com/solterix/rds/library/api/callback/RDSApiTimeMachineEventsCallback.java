package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiTimeMachineEventsResponse;

/**
 * The parameterless success callback does nothing here.
 */
public abstract class RDSApiTimeMachineEventsCallback extends SimpleCallback{

    /**
     * This method is invoked when the call succeed.
     */
    @Override
    public void	onSuccess()     {

    }

    public abstract void onSuccess(RDSApiTimeMachineEventsResponse response);

}
