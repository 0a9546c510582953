/*
 * Holds three string values under the keys not_pref, not_games and not_branko, matching the field
 * names. They are plain String, not boolean, so callers must interpret the values themselves.
 */
package com.solterix.rds.library.api.response;

public class NotificationsResponse extends RDSApiResponse {
    private String not_pref;
    private String not_games;
    private String not_branko;

    public String getNot_pref() {
        return not_pref;
    }

    public void setNot_pref(String not_pref) {
        this.not_pref = not_pref;
    }

    public String getNot_games() {
        return not_games;
    }

    public void setNot_games(String not_games) {
        this.not_games = not_games;
    }

    public String getNot_branko() {
        return not_branko;
    }

    public void setNot_branko(String not_branko) {
        this.not_branko = not_branko;
    }
}
