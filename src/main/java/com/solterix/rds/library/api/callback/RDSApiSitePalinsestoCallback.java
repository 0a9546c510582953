package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiSitePalinsestoResponse;

/**
 * The parameterless success callback is ignored, so only the typed overload carries data.
 */
public abstract class RDSApiSitePalinsestoCallback extends SimpleCallback{

    /**
     * This method is invoked when the call succeed.
     */
    @Override
    public void onSuccess(){

    }


    public abstract void onSuccess(RDSApiSitePalinsestoResponse response);

}
