/*
 * Keeps a list of alarms in an RDSSettingsManager and schedules or cancels their system alarms.
 * The list methods read the whole list through getAlarms, build a new list and write it back
 * through setAlarms, so this object holds no alarm state between calls. Scheduling works out the
 * next ring time, packs the alarm into a broadcast Intent for a receiver class and hands it to
 * AlarmManager through setAlarmBySDKVersion. cancelAlarm rebuilds the same PendingIntent by
 * request code to remove it, and both paths broadcast ALARM_CHANGED to update the status bar alarm
 * icon.
 */
package com.solterix.rds.library.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.solterix.rds.library.model.AlarmDTO;
import com.solterix.rds.library.radio.manager.RDSSettingsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RDSAlarmUtil {

    private static final String TAG = "RDSAlarmUtil";
    /**
     * Request codes that keep the PendingIntents of the two receiver classes apart;
     * getPendingIntentCode picks one by class name, and cancelAlarm must reach the same code that
     * scheduling used or the alarm is not matched.
     */
    public static final  int PENDING_INTENT_FIRST_REQ_CODE  = 1111;
    public static final  int PENDING_INTENT_SECOND_REQ_CODE = 2222;


    public static final int FIRST_ALARM_POSITION  = 0;
    public static final int SECOND_ALARM_POSITION = 1;



    protected Context            context;
    protected RDSSettingsManager settingsManager;

    public RDSAlarmUtil(Context context , RDSSettingsManager settingsManager) {
        this.context         = context;
        this.settingsManager = settingsManager;
    }

    /**
     * After this the list methods see a null manager and do nothing or return null, while
     * cancelAlarm calls context directly and so needs an instance that has not been destroyed.
     */
    public void destroy(){
        this.context         = null;
        this.settingsManager = null;

    }

    /**
     * Returns null, not an empty list, when there is no settings manager, so callers check for
     * null.
     */
    public List<AlarmDTO> getAlarms() {
        List<AlarmDTO> alarms = null;
        if (settingsManager != null)
            alarms = settingsManager.getAlarms();

        return alarms;
    }

    public void setAlarms(List<AlarmDTO> alarms) {
        if (settingsManager != null)
            settingsManager.setAlarms(alarms);
    }

    /**
     * Returns the first alarm whose id equals alarmId ignoring case; null ids, a null or empty
     * list, or no match give null, and null entries or entries without an id are skipped.
     */
    public AlarmDTO alarmWithId(String alarmId) {
        List<AlarmDTO> alarms = this.getAlarms();
        AlarmDTO match        = null;
        if (alarmId != null && alarms != null && alarms.size() > 0) {
            for (int i = 0 ; i < alarms.size() ; i++) {
                AlarmDTO alarmDTO = alarms.get(i);
                if (alarmDTO != null
                        && alarmDTO.getAlarmId() != null
                        && alarmDTO.getAlarmId().equalsIgnoreCase(alarmId)) {
                    match = alarmDTO;
                    break;
                }
            }
        }
        return match;
    }

    /**
     * Counts non-null entries only, so a stored list [a, null, b] gives 2; countActiveAlarms does
     * the same walk but counts only enabled entries.
     */
    public int countAlarms() {
        List<AlarmDTO> alarms =  this.getAlarms();
        int count = 0;
        if (alarms != null && alarms.size() > 0) {
            for (int i = 0 ; i < alarms.size() ; i++ ) {
                AlarmDTO alarmDTO = alarms.get(i);
                if (alarmDTO != null)
                    count = count + 1;
            }
        }
        return count;
    }

    public int countActiveAlarms() {
        List<AlarmDTO> alarms =  this.getAlarms();
        int count = 0;
        if (alarms != null && alarms.size() > 0) {
            for (int i = 0 ; i < alarms.size() ; i++ ) {
                AlarmDTO alarmDTO = alarms.get(i);
                if (alarmDTO != null && alarmDTO.isAlarmEnable() )
                    count = count + 1;
            }
        }
        return count;
    }

    /**
     * An entry whose id equals the new alarm's id ignoring case is swapped for it at the same
     * position, other entries are kept, and the alarm is appended when nothing matched. Null
     * entries and entries with a null id are left out of the rebuilt list. An alarm with a null id
     * never matches, since equalsIgnoreCase(null) is false, so it is always appended.
     */
    public void addOrReplaceAlarm(AlarmDTO alarm) {
        if (alarm != null) {
            List<AlarmDTO> currentAlarms =  this.getAlarms();
            List<AlarmDTO> newAlarms    = new ArrayList<AlarmDTO>();
            boolean replaced = false;
            if (currentAlarms != null && currentAlarms.size() > 0) {
                for (int i = 0 ; i < currentAlarms.size() ; i++) {
                    AlarmDTO alarmDTO = currentAlarms.get(i);
                    if (alarmDTO != null && alarmDTO.getAlarmId() != null) {
                        if (alarmDTO.getAlarmId().equalsIgnoreCase(alarm.getAlarmId())) {
                            replaced = true;
                            newAlarms.add(alarm);
                        }
                        else {
                            newAlarms.add(alarmDTO);
                        }
                    }
                }
            }

            if (!replaced)
                newAlarms.add(alarm);

            this.setAlarms(newAlarms);
        }
    }

    /**
     * Keeps every entry whose id differs from the alarm's id ignoring case, so all entries with
     * that id go at once; null entries and entries with a null id are dropped too.
     */
    public void removeAlarm(AlarmDTO alarm) {
        if (alarm != null) {
            List<AlarmDTO> currentAlarms =  this.getAlarms();
            List<AlarmDTO> newAlarms    = new ArrayList<AlarmDTO>();

            if (currentAlarms != null && currentAlarms.size() > 0) {
                for (int i = 0 ; i < currentAlarms.size() ; i++) {
                    AlarmDTO alarmDTO = currentAlarms.get(i);
                    if (alarmDTO != null && alarmDTO.getAlarmId() != null) {
                        if (!alarmDTO.getAlarmId().equalsIgnoreCase(alarm.getAlarmId()))
                            newAlarms.add(alarmDTO);
                    }
                }
            }

            this.setAlarms(newAlarms);
        }
    }


    /**
     * Starts from the alarm's start date, or from now when there is none. The start date is
     * overwritten with the computed time and later cleared, so the DTO passed in ends with a null
     * start date.
     */
    private void scheduleAlarm(AlarmDTO alarmDTO , Class receiver , String firstAlarmClass, String secondAlarmClass) {
        // Schedule the alarm!
        //
        Calendar calendar = Calendar.getInstance();

        if (alarmDTO.getStartDate() != null) {
            calendar.setTime(alarmDTO.getStartDate());
            Log.d("RDSAlarmUtil alarmDTO ", DateUtil.dateToString(alarmDTO.getStartDate(), "EEEE, d MMMM"));
        }
        // Keeps the day but moves the time to hourToRing:minToRing with zero seconds, so the alarm
        // rings on the whole minute.
        calendar.set(Calendar.HOUR_OF_DAY, alarmDTO.getHourToRing());
        calendar.set(Calendar.MINUTE, alarmDTO.getMinToRing());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Log.d("RDSAlarmUtil calendar ", DateUtil.dateToString(calendar.getTime(), "EEEE, d MMMM"));


        long sommaTemporale  = calendar.getTimeInMillis();

        // Move forward one day at a time until the alarm time is in the future
        while (this.isTooSoon(calendar.getTime())) {
            // Each step adds a fixed 24 hours of milliseconds. For example, at 07:59:30 an 08:00
            // alarm is 30 s away, so it counts as too soon and moves to 08:00 the next day.
            sommaTemporale = sommaTemporale + AlarmManager.INTERVAL_DAY;
            calendar.setTimeInMillis(sommaTemporale);
        }

        alarmDTO.setStartDate(calendar.getTime());

        Intent alarmIntent = new Intent(context, receiver);
        alarmIntent.putExtra("alarmDTO", alarmDTO);
        alarmIntent.putExtra("extra","yes");
        // Clearing the start date before serialising keeps it out of the alarmJson extra; if the
        // JSON conversion fails, that extra is simply missing and scheduling goes on.
        alarmDTO.setStartDate(null);
        try {
            alarmIntent.putExtra("alarmJson", GsonUtil.ToJson(alarmDTO));
        } catch (Exception e) {
            Log.d(TAG, "ALARM alarmJson not setted");
        }

        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code and
        // Intent and replaces its extras, so scheduling again for the same receiver replaces the
        // earlier alarm. A receiver matching neither class name gets request code 0.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, getPendingIntentCode(receiver,firstAlarmClass,secondAlarmClass), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.setAlarmBySDKVersion(sommaTemporale, pendingIntent, manager, context);
        Log.d(TAG, "ALARM SETTED " + DateUtil.dateToString(calendar.getTime(), "dd-MM-yyyy:HH:mm"));
    }

    /**
     * Picks the most exact call the platform has: setExactAndAllowWhileIdle from M, so the alarm
     * also fires in Doze; setExact from KitKat; plain set below that. It then turns the status bar
     * icon on.
     */
    protected void setAlarmBySDKVersion(long calendarTime, PendingIntent pendingIntent, AlarmManager manager, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendarTime, pendingIntent);
            Log.d(TAG, "ALARM SETTED FOR M or Above");
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "ALARM SETTED FOR LOLLIPOP or KITKAT");
            manager.setExact(AlarmManager.RTC_WAKEUP, calendarTime, pendingIntent);
        }
        else {
            Log.d(TAG, "ALARM SETTED FOR JELLY BEAN or LOWER");
            manager.set(AlarmManager.RTC_WAKEUP, calendarTime, pendingIntent);
        }
        setStatusBarIcon(true, context);
    }

    /**
     * Treats any time at most 60 seconds ahead, or already past, as too soon. Integer division
     * cuts the difference to whole seconds, so 60.9 s ahead gives 60 and still counts.
     */
    private boolean isTooSoon(Date alarmTime) {
        boolean diffLessVariazione = false;
        Date now                   = new Date();
        long diffSec               = (alarmTime.getTime() - now.getTime()) / 1000;
        Log.d(TAG, "differenza " + String.valueOf(diffSec));
        if (diffSec <= 60) {
            diffLessVariazione = true;
            Log.d(TAG, "allarme schedulato giorno successivo");
        } else {
            Log.d(TAG, "allarme schedulato stesso giorno");
        }
        return diffLessVariazione;
    }


    /**
     * Compares the receiver's fully qualified class name, ignoring case, with the two names given;
     * the first name wins if both match, and a null class or no match gives 0.
     */
    private int getPendingIntentCode(Class classAlarm , String firstAlarmClass, String secondAlarmClass) {
        int pendingIntentCode = 0;

        if (classAlarm != null) {
            if (classAlarm.getName().equalsIgnoreCase(firstAlarmClass)) {
                pendingIntentCode = PENDING_INTENT_FIRST_REQ_CODE;
                Log.d(TAG, "Pending Intent Code "  + String.valueOf(pendingIntentCode) );
            }
            else
            if (classAlarm.getName().equalsIgnoreCase(secondAlarmClass)) {
                pendingIntentCode = PENDING_INTENT_SECOND_REQ_CODE;
                Log.d(TAG, "Pending Intent Code "  + String.valueOf(pendingIntentCode) );
            }
        }

        return pendingIntentCode;
    }

    public void setRepeatAlarm(AlarmDTO alarmDTO,  Class classAlarm , Class receiver , RDSSettingsManager settingsManager) {
    }

    public void reScheduleAlarmsDTO(Class classAlarm, Class receiver, RDSSettingsManager settingsManager) {
    }




    /**
     * The PendingIntent is built from the same receiver class and request code used when
     * scheduling, so AlarmManager finds the alarm. Extras play no part in that match, which is why
     * they can be added afterwards. Before cancelling, it sends the receiver a direct broadcast
     * with extra "no" and an empty AlarmDTO.
     */
    public void cancelAlarm(Class classAlarm, String firstAlarmClass, String secondAlarmClass) {
        Log.d(TAG, "alarm Canceled");
        Intent intent = new Intent(context, classAlarm);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, getPendingIntentCode(classAlarm , firstAlarmClass, secondAlarmClass), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        intent.putExtra("extra", "no");
        intent.putExtra("alarmDTO", new AlarmDTO());
        context.sendBroadcast(intent);

        // Cancel the alarm.
        alarmManager.cancel(pendingIntent);

        // Cancel pending intent
        pendingIntent.cancel();

        // Turns the icon off, then on Lollipop and later turns it back on if AlarmManager still
        // reports a next alarm clock with a nonzero trigger time.
        this.setStatusBarIcon(false, context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo info = alarmManager.getNextAlarmClock();
            if ((info != null) && (info.getTriggerTime() != 0)) {
                setStatusBarIcon(true, context);
            }
        }
    }

    protected void setStatusBarIcon(boolean enabled, Context context) {
        Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
        alarmChanged.putExtra("alarmSet", enabled);
        context.sendBroadcast(alarmChanged);
    }



    /**
     * Wakes the device only when the screen is off, taking a bright full wake lock that turns the
     * screen on and a partial lock that keeps the CPU running, each tagged with reason. Any
     * exception is logged and swallowed, so the caller cannot tell whether the locks were taken.
     */
    public static void acquireLock(Context context, String reason) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();

            if (!isScreenOn) {
                String screenTag = reason + ":alarmpowerlocktag";
                String cpuTag = reason + ":alarmcpulocktag";
                PowerManager.WakeLock screen_locker = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE
                        | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, screenTag);
                // A timed acquire releases each lock by itself after 10 seconds, so nothing has to
                // release it later; ON_AFTER_RELEASE keeps the screen on briefly after that.
                screen_locker.acquire(10 * 1000);

                PowerManager.WakeLock cpu_locker = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, cpuTag);
                cpu_locker.acquire(10 * 1000);
            }
        } catch (Exception e) {
            Log.e(TAG, "error in acquireLock " + reason + ": " + e.getMessage());
        }
    }




}
