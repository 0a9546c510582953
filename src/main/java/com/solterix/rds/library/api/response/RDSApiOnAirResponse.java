/*
 * Holds the PalinsestoDTO under the key onair and a notImage string, both mapped by field name and
 * null when absent.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.PalinsestoDTO;

public class RDSApiOnAirResponse extends RDSApiResponse {
    private PalinsestoDTO onair;
    private String notImage;

    public PalinsestoDTO getOnair() {
        return onair;
    }

    public void setOnair(PalinsestoDTO onair) {
        this.onair = onair;
    }

    public String getNotImage() {
        return notImage;
    }

    public void setNotImage(String notImage) {
        this.notImage = notImage;
    }
}
