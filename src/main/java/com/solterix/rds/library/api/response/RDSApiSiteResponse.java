/*
 * Carries a site payload on top of the common RDSApiResponse fields: a template string plus
 * content and subtemplate DTOs. Each value is stored as set and returned by plain getters and
 * setters.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSSiteContentDTO;
import com.solterix.rds.library.model.RDSSiteSubtemplatesDTO;

public class RDSApiSiteResponse extends RDSApiResponse {
    /**
     * Has no default, so it stays null until setTemplate is called.
     */
    private String template;
    private RDSSiteContentDTO content;
    private RDSSiteSubtemplatesDTO subtemplates;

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

    public RDSSiteSubtemplatesDTO getSubtemplates() {
        return subtemplates;
    }

    public void setSubtemplates(RDSSiteSubtemplatesDTO subtemplates) {
        this.subtemplates = subtemplates;
    }
}
