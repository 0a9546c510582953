package com.solterix.rds.library.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

// Clickable span painting tagged text with its own color, typeface and text size
public class SolterixSpan extends ClickableSpan {
    private int startIndex;
    private int endIndex;
    private long taggedObjId;
    private boolean drawStatePressed = false;
    private int tagColorResource;
    private float textDimension; //float!
    private TextPaint textPaint;
    private final int myDpTextValue = 17;
    private Typeface tf = null;
    /**
     * Set only by the Context constructor; with it, the span treats tagColorResource as a resource
     * id.
     */
    private Context context; //if specified, color is resolved via ContextCompat


    public SolterixSpan(int colorResource, String fontFamily, int textDimen) {
        // tf is always null at this point in a new instance, so a bold typeface is always created.
        if (null == tf){
            tf = Typeface.create(fontFamily, Typeface.BOLD);
        }

        if (tagColorResource != colorResource){
            //if this is called again, and its different
            //we can get painted text with color first by setting color here
            this.tagColorResource = colorResource;
            //create tf for updateDrawState
            tf = Typeface.create(fontFamily, Typeface.BOLD);
        }

        if (textDimension != textDimen){
            // The int is stored as pixels and later passed straight to setTextSize, for example 17
            // gives 17 px.
            this.textDimension = (float) textDimen;
            tf = Typeface.create(fontFamily, Typeface.BOLD);
        }
    }

    //colorResource is a color resource id resolved with the given context
    public SolterixSpan(Context ctx, int colorResource, Typeface fontTypeface, int textDimen) {
        this.context = ctx;
        // A null typeface falls back to the default typeface in normal style.
        if (null == tf && fontTypeface != null) {
            tf = fontTypeface;
        }else if (tf == null && fontTypeface == null) {
           tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }

        if (tagColorResource != colorResource){
            //if this is called again, and its different
            //we can get painted text with color first by setting color here
            this.tagColorResource = colorResource;//relative id of color resource
        }

        if (textDimension != textDimen){
            this.textDimension = (float) textDimen;
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        textPaint = ds;
        if (!drawStatePressed){
            if (context != null){
                // With a context, the color is a resource id to resolve. Without one, it is used
                // as a color value.
                ds.setColor(ContextCompat.getColor(context, tagColorResource));
            }else{
                ds.setColor(this.tagColorResource);
            }
        } else {
            // Pressed state paints black. drawStatePressed is never set to true in this class.
            ds.setColor(Color.BLACK);
        }

        ds.setTypeface(tf);
        // This replaces the TextView's own text size for the spanned range.
        ds.setTextSize(this.textDimension);
    }

    @Override
    public void onClick(View view) {
        TextView textView = (TextView) view;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public long getTaggedObjId() {
        return taggedObjId;
    }

    public void setTaggedObjId(long taggedObjId) {
        this.taggedObjId = taggedObjId;
    }
}
