/*
 * Builds styled text by putting SolterixSpan styling over placeholders or searched substrings, and
 * adds small string helpers for capitalising, stripping file names, parsing HTML, finding a link
 * and parsing integers. The span builders work out a start and end index for each match, store
 * them on the span, then attach it with setSpan over that range.
 */
package com.solterix.rds.library.util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.solterix.rds.library.model.SolterixSpannableItem;
import com.solterix.rds.library.model.Range;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

    /**
     * Each placeholder is replaced everywhere, but only its first position is spanned. {value} is
     * handled first, so the {value1} position is found in the text after that replacement. If a
     * placeholder is missing, its span keeps the indices SolterixSpan starts with.
     */
    public SpannableString getTitleTextViewText(String titleText, String firstToReplace, String secondToReplace
                                                , int colorResId, String typeface , int fontSize) {

        SolterixSpan spanForFirstToReplace  = new SolterixSpan(colorResId, typeface, fontSize);
        SolterixSpan spanForSecondToReplace = new SolterixSpan(colorResId, typeface, fontSize);

        int positionStringMark = titleText.indexOf("{value}");
        if (positionStringMark >= 0) {
            titleText = titleText.replace("{value}", firstToReplace);
            spanForFirstToReplace.setStartIndex(positionStringMark);
            spanForFirstToReplace.setEndIndex(positionStringMark + firstToReplace.length());
        }

        positionStringMark = titleText.indexOf("{value1}");
        if (positionStringMark >= 0) {
            // The first span moves by the change in length of the text before it.
            String beforeFirst = titleText.substring(0, spanForFirstToReplace.getStartIndex());
            // For example, "{value1} x {value}" with firstToReplace "A" and secondToReplace "BB"
            // reads "{value1} x A" after the first step, with the first span at [11,12). The
            // prefix "{value1} x " shrinks from 11 to 5 characters, so shift is -6 and the span
            // becomes [5,6) over "A" in "BB x A".
            int shift = beforeFirst.replace("{value1}", secondToReplace).length() - beforeFirst.length();
            titleText = titleText.replace("{value1}", secondToReplace);
            spanForSecondToReplace.setStartIndex(positionStringMark);
            spanForSecondToReplace.setEndIndex(positionStringMark + secondToReplace.length());
            spanForFirstToReplace.setStartIndex(spanForFirstToReplace.getStartIndex() + shift);
            spanForFirstToReplace.setEndIndex(spanForFirstToReplace.getEndIndex() + shift);
        }

        SpannableString ss = new SpannableString(titleText);

        ss.setSpan(spanForFirstToReplace, spanForFirstToReplace.getStartIndex(), spanForFirstToReplace.getEndIndex(), 0);
        ss.setSpan(spanForSecondToReplace, spanForSecondToReplace.getStartIndex(), spanForSecondToReplace.getEndIndex(), 0);
        return ss;
    }


    /**
     * With a null context, every span goes through the typeface constructor with a null context,
     * whatever the item's typeface.
     */
    public static SpannableString getSpannableString(String baseString, List<SolterixSpannableItem> itemSpannableList) {
        return getSpannableString(null,baseString,itemSpannableList);
    }

    /**
     * Spans the first occurrence of each item's search string and skips items that are not found.
     * It returns null when baseString is null or the list is null or empty, so plain text without
     * items also comes back null. A span uses the font file name only when the item has no
     * typeface and a context is given; otherwise it uses the typeface constructor with the
     * context, which may be null.
     */
    public static SpannableString getSpannableString(Context context , String baseString, List<SolterixSpannableItem> itemSpannableList) {
        if (baseString != null ) {
            SpannableString ss =  new SpannableString(baseString);
            if ( itemSpannableList != null && itemSpannableList.size() > 0) {
                for (SolterixSpannableItem item : itemSpannableList) {
                    int positionStringMark = baseString.indexOf(item.getStringToSearch());
                    if (positionStringMark >= 0) {
                        SolterixSpan span;
                        if ( item.getTypeface() == null && context != null ) {
                            span = new SolterixSpan(item.getColorResId(), item.getFileFontName(), item.getFontSize());
                        }
                        else {
                            if (context != null)
                                span = new SolterixSpan(context,item.getColorResId(), item.getTypeface(), item.getFontSize());
                            else
                                span = new SolterixSpan(null,item.getColorResId(), item.getTypeface(), item.getFontSize());
                        }
                        span.setStartIndex(positionStringMark);
                        span.setEndIndex(positionStringMark + item.getStringToSearch().length());
                        ss.setSpan(span, span.getStartIndex(), span.getEndIndex(), 0);
                    }
                }
                return ss;
            }
        }
        return null;
    }


    public static SpannableString getSpannableString(Context context , String baseString, SolterixSpannableItem item) {
        List<SolterixSpannableItem> itemSpannableList = new ArrayList<SolterixSpannableItem>();
        itemSpannableList.add(item);
        return getSpannableString(context , baseString, itemSpannableList);
    }

    /**
     * Lowercases everything, then uppercases the first letter at the start or after whitespace, a
     * dot or an apostrophe; other non-letters do not end the search. So "o'NEIL mc.DONALD" gives
     * "O'Neil Mc.Donald" and "3rd" gives "3Rd"; str must not be null.
     */
    public static String capitalizeString(String str) {
        char[] chars = str.toLowerCase().toCharArray();
        boolean found = false;
        for (int i = 0; i < chars.length; i++) {
            if (!found && Character.isLetter(chars[i])) {
                chars[i] = Character.toUpperCase(chars[i]);
                found = true;
            } else if (Character.isWhitespace(chars[i]) || chars[i]=='.' || chars[i]=='\'') { // You can add other chars here
                found = false;
            }
        }
        return String.valueOf(chars);
    }


    /**
     * Removes every character outside ASCII letters and digits, so "my file-1.mp3" becomes
     * "myfile1mp3"; null gives an empty string.
     */
    public static String sanitizeFileNameString(String fileName) {
        return  (fileName != null ? fileName.replaceAll("[^a-zA-Z0-9]+","") : "");
    }


    /**
     * From Nougat the legacy mode flag gives the same parsing as the single-argument call used on
     * older versions.
     */
    public static Spanned fromHtml(String string) {
        Spanned result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(string);
        }
        return result;
    }


    public static Range rangeOfLinkInText(String string) {
        Range range   = new Range();
        if (string != null && string.length() > 0) {
            int start = string.indexOf("http://");
            int secureStart = string.indexOf("https://");
            if (start == -1 || (secureStart != -1 && secureStart < start))
                start = secureStart;
            if (start != -1) {
                int i = start;
                boolean found = false;

                while (!found) {
                    if (i >= string.length() || string.charAt(i) == ' ') {
                        found = true;
                    } else {
                        i = i + 1;
                    }
                }
                range = new Range(start, i - start);
            }
        }
        return range;
    }


    /**
     * Any parse failure, including null or text with spaces, returns defaultVal.
     */
    public static int getIntValue(String s, int defaultVal) {
        try {
            return  Integer.parseInt(s);
        } catch (Exception e) {
            return defaultVal;
        }
    }
}
