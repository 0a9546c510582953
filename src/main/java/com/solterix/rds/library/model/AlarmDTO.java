/*
 * Carries one alarm's settings as a Serializable bean: an enable flag, repeat days, ring hour and
 * minute, an index, a one-shot flag, an id and an activity class name, plus notification text and
 * icon and two Date fields. The start time is kept twice, as startDate and as startDateString.
 * Only the string survives Java serialization, because startDate is transient. Callers must run
 * convertDateToString before writing and convertStringToDate after reading. Neither conversion
 * runs on its own, and no getter or setter keeps the two in step.
 */
package com.solterix.rds.library.model;

import com.solterix.rds.library.util.ApiDateUtil;

import java.io.Serializable;
import java.util.Date;

public class AlarmDTO implements Serializable {
    private String alarmId;
    private boolean alarmEnable;
    private boolean[] repDay;
    private int hourToRing;
    private int minToRing;
    private int alarmIndex;
    private boolean oneShot;
    private String startDateString;
    private String appActivityClassName;
    /**
     * This field and the other notification fields, startDate and lastStartDate are transient, so
     * Java serialization drops them and an object read back has them null or 0.
     */
    private transient String notificationActivityClassName;
    private transient String notificationTitle;
    private transient String notificationText;
    private transient int notificationIconResId;

    private transient Date startDate;

    /**
     * lastStartDate has no string twin, so unlike startDate nothing here restores it after
     * serialization.
     */
    private transient Date lastStartDate;

    public AlarmDTO() {}

    /**
     * Parses startDateString with a pattern that has no fraction-of-second or zone field. A null
     * string leaves startDate as it was, so an earlier value can remain.
     */
    public void convertStringToDate() {
        if (startDateString != null) {
            startDate = ApiDateUtil.stringToDate(startDateString, "yyyy-MM-dd'T'HH:mm:ss");
        }
    }

    /**
     * Must run before serialization so that the transient startDate is kept. A null startDate
     * leaves the string untouched rather than clearing it.
     */
    public void convertDateToString() {
        if (startDate != null) {
            startDateString = ApiDateUtil.dateToString(startDate, "yyyy-MM-dd'T'HH:mm:ss");
        }
    }

    public boolean isAlarmEnable() {
        return alarmEnable;
    }

    public void setAlarmEnable(boolean alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    /**
     * Returns the stored array itself, so a caller's edits change this alarm. The array length is
     * not checked anywhere here.
     */
    public boolean[] getRepDay() {
        return repDay;
    }

    public void setRepDay(boolean[] repDay) {
        this.repDay = repDay;
    }

    public int getHourToRing() {
        return hourToRing;
    }

    public void setHourToRing(int hourToRing) {
        this.hourToRing = hourToRing;
    }

    public int getMinToRing() {
        return minToRing;
    }

    public void setMinToRing(int minToRing) {
        this.minToRing = minToRing;
    }

    public int getAlarmIndex() {
        return alarmIndex;
    }

    public void setAlarmIndex(int alarmIndex) {
        this.alarmIndex = alarmIndex;
    }

    public boolean isOneShot() {
        return oneShot;
    }

    public void setOneShot(boolean oneShot) {
        this.oneShot = oneShot;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getLastStartDate() {
        return lastStartDate;
    }

    public void setLastStartDate(Date lastStartDate) {
        this.lastStartDate = lastStartDate;
    }

    public String getAppActivityClassName() {
        return appActivityClassName;
    }

    public void setAppActivityClassName(String appActivityClassName) {
        this.appActivityClassName = appActivityClassName;
    }

    public String getNotificationActivityClassName() {
        return notificationActivityClassName;
    }

    public void setNotificationActivityClassName(String notificationActivityClassName) {
        this.notificationActivityClassName = notificationActivityClassName;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public int getNotificationIconResId() {
        return notificationIconResId;
    }

    public void setNotificationIconResId(int notificationIconResId) {
        this.notificationIconResId = notificationIconResId;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getStartDateString() {
        return startDateString;
    }

    public void setStartDateString(String startDateString) {
        this.startDateString = startDateString;
    }
}
