/*
 * Success callback with an empty no-argument onSuccess and an abstract RDSApiSiteResponse
 * overload.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiSiteResponse;

public abstract class RDSApiSiteCallback extends SimpleCallback{

    @Override
    public void onSuccess(){
    }

    public abstract void onSuccess(RDSApiSiteResponse response);

}
