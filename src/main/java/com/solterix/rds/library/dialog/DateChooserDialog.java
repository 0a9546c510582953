/*
 * Shows a spinner-style date picker as a dialog fragment and reports either the picked date or a
 * press of its Reset button to one listener. Callers configure it through setters before it is
 * shown, and onCreateDialog reads currentDate, minDate, maxDate and fromNowToFuture to position
 * and bound the picker. The listener is chosen in a fixed order: one set with setListener, then
 * the target fragment, then the hosting activity.
 */
package com.solterix.rds.library.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import com.solterix.rds.library.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateChooserDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private Date currentDate;
    private Date minDate;
    private Date maxDate;
    private int targetResId;
    private boolean fromNowToFuture;
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    Calendar calendar;

    /**
     * Hosts reached through the target fragment or the activity must implement this, since those
     * paths cast to it and would throw ClassCastException otherwise; only an explicit listener
     * gets the overload carrying targetResId.
     */
    public interface DateChooserDialogListener {
        void onDateChooserDialogConfirm(Date currentDate);

        void onDateChooserDialogConfirm(Date currentDate, int resId);

        void onDateChooserDialogCancel();

    }

    /**
     * These fields keep today's date; the picker opens on currentDate when one is set.
     */
    public DateChooserDialog() {
        calendar = new GregorianCalendar();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    DateChooserDialogListener listener;

    /**
     * Set by the Reset button and never cleared, so after one reset onDateSet stops forwarding
     * confirmations for the rest of this instance's life.
     */
    boolean clickCancelButtonPressed = false;

    @Override
    public Dialog onCreateDialog(Bundle state) {

        // A preset date both opens the picker on that day and replaces maxDate, so any value given
        // to setMaxDate is dropped and later dates cannot be picked.
        if (currentDate != null) {
            calendar.setTime(currentDate);
            maxDate = currentDate;
        } else {
            calendar.setTime(new Date());
        }

        DatePickerDialog datePicker = new DatePickerDialog(
                getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        datePicker.getDatePicker().setCalendarViewShown(false);
        datePicker.getDatePicker().setSpinnersShown(true);

        // minDate only acts as a switch unless fromNowToFuture is true; otherwise the lower bound
        // becomes the opening day 100 years earlier, e.g. the 10th of a month gives the 10th of
        // the same month a century back, and minDate is overwritten with it.
        if (minDate != null) {
            if (fromNowToFuture) {
                datePicker.getDatePicker().setMinDate(minDate.getTime());
            } else {
                calendar.add(Calendar.YEAR, -100);
                minDate = calendar.getTime();
                datePicker.getDatePicker().setMinDate(minDate.getTime());
            }
        }
        if (maxDate != null) {
            datePicker.getDatePicker().setMaxDate(maxDate.getTime());
        }
        // Replaces the default negative button with one labelled Reset whose clicks go to
        // cancelListener.
        datePicker.setButton(Dialog.BUTTON_NEGATIVE, "Reset", cancelListener);

        return datePicker;

    }

    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Only the negative button counts; it notifies the first available listener and then
            // sets the flag that silences onDateSet.
            if (i == Dialog.BUTTON_NEGATIVE) {
                if (listener != null) {
                    listener.onDateChooserDialogCancel();
                } else if (getTargetFragment() != null) {
                    ((DateChooserDialogListener) getTargetFragment()).onDateChooserDialogCancel();
                } else if (getActivity() != null) {
                    ((DateChooserDialogListener) getActivity()).onDateChooserDialogCancel();
                }
                clickCancelButtonPressed = true;
            }
        }
    };

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // currentDate is updated even when the flag blocks notification, so getCurrentDate still
        // reflects the last picked day.
        Calendar cDate = DateUtil.getDate(year, month, day);
        currentDate = cDate.getTime();
        if (!clickCancelButtonPressed) {
            if (listener != null) {
                listener.onDateChooserDialogConfirm(currentDate, targetResId);
            } else if (getTargetFragment() != null) {
                ((DateChooserDialogListener) getTargetFragment()).onDateChooserDialogConfirm(currentDate);
            } else if (getActivity() != null) {
                ((DateChooserDialogListener) getActivity()).onDateChooserDialogConfirm(currentDate);
            }
        }
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }

    public int getTargetResId() {
        return targetResId;
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    public Date getMinDate() {
        return minDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public void setListener(DateChooserDialogListener listener) {
        this.listener = listener;
    }

    public void setFromNowToFuture(boolean fromNowToFuture) {
        this.fromNowToFuture = fromNowToFuture;
    }

    public int getCurrentYear() {
        return currentYear;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public int getCurrentMonth() {
        return currentMonth;
    }
}
