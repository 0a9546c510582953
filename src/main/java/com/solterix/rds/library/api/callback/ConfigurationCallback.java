package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.ConfigurationResponse;

/**
 * The parameterless success callback does nothing, so only the typed overload reports data.
 */
public abstract class ConfigurationCallback extends SimpleCallback{
    /**
     * This method is invoked when the call succeed.
     */
    @Override
    public void onSuccess(){
    }

    /**
     * This method is invoked when the call succeed.
     */
    public abstract void onSuccess(ConfigurationResponse response);
}
