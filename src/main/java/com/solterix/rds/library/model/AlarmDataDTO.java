package com.solterix.rds.library.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored alarms.
 */
public class AlarmDataDTO {
    private List<AlarmDTO> alarms;

    /**
     * Restores the start dates of the parsed alarms; no alarms give an empty list.
     */
    public void normalize() {
        // Parsed JSON without alarms leaves this null. Replacing it with an empty list lets
        // getAlarms callers iterate without a check.
        if (alarms == null) {
            alarms = new ArrayList<AlarmDTO>();
        }
        for (AlarmDTO alarm : alarms) {
            alarm.convertStringToDate();
        }
    }

    public List<AlarmDTO> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<AlarmDTO> alarms) {
        this.alarms = alarms;
    }
}
