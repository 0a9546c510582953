/*
 * Holds a template string with an RDSSiteContentDTO and an RDSSitePalinsestoSubtemplatesDTO, all
 * read by Gson from keys matching the field names.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSSiteContentDTO;
import com.solterix.rds.library.model.RDSSitePalinsestoSubtemplatesDTO;

public class RDSApiSitePalinsestoResponse extends RDSApiResponse {
    /**
     * Kept as a raw String; nothing here checks it against content or subtemplates, so callers
     * decide how to use it.
     */
    private String template;
    private RDSSiteContentDTO content;
    private RDSSitePalinsestoSubtemplatesDTO subtemplates;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public RDSSiteContentDTO getContent() {
        return content;
    }

    public void setContent(RDSSiteContentDTO content) {
        this.content = content;
    }

    public RDSSitePalinsestoSubtemplatesDTO getSubtemplates() {
        return subtemplates;
    }

    public void setSubtemplates(RDSSitePalinsestoSubtemplatesDTO subtemplates) {
        this.subtemplates = subtemplates;
    }
}
