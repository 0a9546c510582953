/*
 * No-argument onSuccess does nothing here; subclasses must implement onSuccess taking a
 * MusicLogDTO.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.model.MusicLogDTO;

public abstract class MusicLogItemsCallback extends SimpleCallback{

    @Override
    public void onSuccess(){
    }

    public abstract void onSuccess(MusicLogDTO response);
}
