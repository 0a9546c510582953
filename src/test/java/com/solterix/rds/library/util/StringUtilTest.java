/*
 * Checks the SolterixSpan spans that StringUtil puts on text. getTitleTextViewText fills the
 * {value} and {value1} placeholders and spans each inserted value. getSpannableString spans each
 * searched word with its own color and size. Each span is read back by letting it paint a
 * TextPaint.
 */
package com.solterix.rds.library.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextPaint;

import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.library.model.SolterixSpannableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void titleSpansCoverTheirValuesInEitherOrder() {
        // The assertions below expect spans[0] on Radio Roma, the {value} text, even though it
        // stands second in the result.
        SpannableString title = new StringUtil().getTitleTextViewText("{value1} ascolta {value}", "Radio Roma", "Mario Rossi",
                Color.RED, "sans-serif", 20);
        // {value} takes the first string and {value1} the second.
        assertEquals("Mario Rossi ascolta Radio Roma", title.toString());
        SolterixSpan[] spans = title.getSpans(0, title.length(), SolterixSpan.class);
        assertEquals("Radio Roma", spannedText(title, spans[0]));
        assertEquals("Mario Rossi", spannedText(title, spans[1]));
    }

    @Test
    public void eachSpanPaintsItsOwnColorAndSize() {
        Context context = RuntimeEnvironment.getApplication();
        SpannableString withValues = StringUtil.getSpannableString("Mario Rossi",
                Arrays.asList(item("Mario", Color.RED, 20), item("Rossi", Color.BLUE, 30)));
        // With a Context, setColorResId is taken as a color resource id and resolved, as the
        // expected context.getColor below shows.
        SpannableString withResource = StringUtil.getSpannableString(context, "Radio Roma",
                item("Radio", R.color.main_color, 18));
        // An empty second value, with no {value1} in the template, still gives one span, painted
        // in the color and size passed here.
        SpannableString title = new StringUtil().getTitleTextViewText("{value}", "Roma", "", Color.GREEN, "sans-serif", 40);

        assertPaints(context.getColor(R.color.main_color), 18, withResource, 0);
        assertPaints(Color.RED, 20, withValues, 0);
        assertPaints(Color.BLUE, 30, withValues, 1);
        assertPaints(Color.GREEN, 40, title, 0);
    }

    private static SolterixSpannableItem item(String text, int color, int size) {
        SolterixSpannableItem item = new SolterixSpannableItem();
        item.setStringToSearch(text);
        item.setColorResId(color);
        item.setTypeface(Typeface.DEFAULT_BOLD);
        item.setFontSize(size);
        return item;
    }

    private static void assertPaints(int color, float size, SpannableString text, int index) {
        SolterixSpan span = text.getSpans(0, text.length(), SolterixSpan.class)[index];
        TextPaint paint = new TextPaint();
        // updateDrawState writes the span's color and text size into the paint, which is how the
        // test reads them back.
        span.updateDrawState(paint);
        assertEquals(color, paint.getColor());
        assertEquals(size, paint.getTextSize(), 0f);
    }

    private static String spannedText(SpannableString text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
