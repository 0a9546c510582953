/*
 * Validates EditText input against fixed patterns and date formats, showing a message on the field
 * through setError when a check fails. Most checks go through isValid, which clears the field's
 * error, uses hasText for the required test and then matches the trimmed text against a regex.
 */
package com.solterix.rds.library.util;

import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Classe utilizzata per la validazione in tutta l'applicazione
 */
public class ValidationAccount {

    public static final String REQUIRED_MSG = "obbligatorio";
    public static final String EMAIL_MSG = "email non valida";
    public static final String PHONE_MSG = "###-#######";
    public static final String NUMBER_MSG = "solo numeri";
    public static final String INVALID_LENGTH_MSG = "minimo caratteri ";
    public static final String INVALID_DATE_MSG = "data non valida";
    private static final String EMAIL_REGEX = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * A phone number is an optional +, up to three digits, an optional hyphen and an optional
     * single space, then 6 to 12 digits, so "+39 3331234567" and "0123456" match.
     */
    private static final String PHONE_REGEX = "^\\+?[0-9]{0,3}-?[ ]?[0-9]{6,12}$";
    private static final String PHONE_REGEX_TEN = "\\d{10}";
    /**
     * Matches digits only, and also the empty string, so hasText is what catches an empty field.
     */
    private static final String NUMBER_REGEX = "^[0-9]*$";
    private static final String DATE_FORMAT = "dd/MM/yyyy";
    private static final String YEAR_FORMAT = "yyyy";

    public static boolean isEmailAddress(EditText editText, boolean required) {
        return isValid(editText, EMAIL_REGEX, EMAIL_MSG, required);
    }

    public static boolean isEmailAddress(EditText editText, boolean required, String msg) {
        return isValid(editText, EMAIL_REGEX, msg, required);
    }

    public static boolean isPhoneNumber(EditText editText, boolean required) {
        return isValid(editText, PHONE_REGEX, PHONE_MSG, required);

    }


    public static boolean isPhoneNumber(EditText editText, boolean required, String msg) {
        return isValid(editText, PHONE_REGEX, msg, required);
    }


    public static boolean isNumber(EditText editText, boolean required) {
        return isValid(editText, NUMBER_REGEX, NUMBER_MSG, required);
    }


    /**
     * Compares the trimmed length, so "  ab " counts as 2; a failure shows, for example, "minimo
     * caratteri 8", and a pass leaves any earlier error in place.
     */
    public static boolean hasMinChars(EditText editText, int minChars) {
        boolean valid = false;
        if (editText.getText().toString().trim().length() >= minChars) {
            valid = true;
        } else {
            editText.setError(INVALID_LENGTH_MSG + minChars);
        }
        return valid;
    }

    /**
     * With required false it returns true without looking at the text. With required true, an
     * empty field fails with REQUIRED_MSG from hasText, and a non-matching one fails with errMsg,
     * or shows no error if errMsg is null.
     */
    public static boolean isValid(EditText editText, String regex, String errMsg, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (required && !hasText(editText)) return false;
        if (required && !Pattern.matches(regex, text)) {
            if (errMsg != null)
                editText.setError(errMsg);
            return false;
        }
        return true;
    }

    public static boolean hasText(EditText editText) {
        boolean valid = false;

        String text = editText.getText().toString().trim();
        editText.setError(null);

        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * The digits check runs on the field's text while the year parse runs on timeString, so both
     * must pass. If either fails, the field's error ends as INVALID_DATE_MSG, replacing whatever
     * isValid set.
     */
    public static boolean isYearDateValid(String timeString, EditText dataEditText) {
        try {
            boolean formatCorrect = isValid(dataEditText, NUMBER_REGEX, PHONE_MSG, true);
            if (formatCorrect){
                DateFormat sdfrmt = new SimpleDateFormat(YEAR_FORMAT);
                sdfrmt.setLenient(false);
                sdfrmt.parse(timeString);
                Log.d("VALIDATION", "Data Parsata correttamente");
                dataEditText.setError(null);
                return true;
            } else {
                dataEditText.setError(INVALID_DATE_MSG);
                return false;
            }
        } catch (ParseException e) {
            dataEditText.setError(INVALID_DATE_MSG);
            Log.d("VALIDATION", "Eccezione durante il parsing della data");
            return false;
        }
    }



    /**
     * Non-lenient dd/MM/yyyy parsing rejects dates that do not exist, so "31/02/2020" fails
     * instead of rolling over into March.
     */
    public static boolean isDateValid(String timeString, EditText dataEditText) {
        try {
            DateFormat sdfrmt = new SimpleDateFormat(DATE_FORMAT);
            sdfrmt.setLenient(false);
            sdfrmt.parse(timeString);
            Log.d("VALIDATION", "Data Parsata correttamente");
            dataEditText.setError(null);
            return true;
        } catch (ParseException e) {
            dataEditText.setError(INVALID_DATE_MSG);
            Log.d("VALIDATION", "Eccezione durante il parsing della data");
            return false;
        }
    }

    /**
     * Only checks for null; on null the TextView shows INVALID_DATE_MSG.
     */
    public static boolean dateIsValid(Date date, TextView textView) {
        if (date != null) {
            return true;
        } else {
            textView.setError(INVALID_DATE_MSG);
            return false;
        }
    }
}
