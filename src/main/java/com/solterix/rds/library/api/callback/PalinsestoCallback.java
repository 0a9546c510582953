/*
 * Empty no-argument onSuccess override; subclasses implement the overload that takes a
 * PalinsestoDTO.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.model.PalinsestoDTO;

public abstract class PalinsestoCallback extends SimpleCallback{
    @Override
    public void onSuccess(){
    }

    public abstract void onSuccess(PalinsestoDTO response);
}
