/*
 * Unlike callbacks that forward null, its no-argument onSuccess is empty; subclasses implement the
 * RDSApiTipologiaScherziResponse overload.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiTipologiaScherziResponse;

public abstract class RDSApiTipologiaScherziCallback extends SimpleCallback{

    @Override
    public void onSuccess(){
    }
    public abstract void onSuccess(RDSApiTipologiaScherziResponse response);
}
