/*
 * Converts between Date objects and strings with SimpleDateFormat patterns, returning null instead
 * of throwing on bad input.
 */
package com.solterix.rds.library.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date format used by API
 */
public class ApiDateUtil {

    public static Date stringToDate(String dateInStringFormat, String pattern) {
        Date date = null;
        if(null != dateInStringFormat && dateInStringFormat.length() > 0) {
            try{
                DateFormat dateFormat = new SimpleDateFormat(pattern);
                // Strict parsing rejects out-of-range fields, such as month 13 for pattern MM,
                // rather than rolling them over; that case and any bad pattern yield null.
                dateFormat.setLenient(false);
                date = dateFormat.parse(dateInStringFormat);
            }catch (Exception e){
                //return date as null
            }
        }

        return date;
    }

    public static String dateToString(Date date, String format) {
        String str = null;
        try{
            // A null format throws on isEmpty and is also caught, so a null date, a null or empty
            // format and a bad pattern all return null.
            if (null ==  date) throw new Exception("date is null");
            if (format.isEmpty()) throw new Exception("format is null");
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            str = sdf.format(date);
        }catch (Exception e){
            str = null; //return as null if error
        }
        return str;
    }

}
