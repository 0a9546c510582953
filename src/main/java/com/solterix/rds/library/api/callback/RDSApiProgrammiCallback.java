package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiProgrammiResponse;

/**
 * The parameterless success callback is empty, so results come only through the
 * RDSApiProgrammiResponse overload.
 */
public abstract class RDSApiProgrammiCallback extends SimpleCallback{

    /**
     * This method is invoked when the call succeed.
     */
    @Override
    public void onSuccess(){
    }

    /**
     * This method is invoked when the call succeed.
     *
     * @param response Returned Object from the APIs Service as RDSApiProgrammiResponse
     */
    public abstract void onSuccess(RDSApiProgrammiResponse response);

}
