/*
 * Configures the library's SpinnerAdapter with this app's spinner layout, item layout, text view
 * and background resources, then sets the item font, text size and black text color on top. Both
 * constructors pass the same shared resource ids to the superclass and differ only in where the
 * font and size come from; the setters later adjust color, gravity and left padding.
 */
package com.solterix.rds.dimensionesuonoroma.common.ui;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.library.adapter.SpinnerAdapter;
import com.solterix.rds.library.model.PairDTO;
import com.solterix.rds.library.util.LayoutUtil;

import java.util.List;

public class DSRSpinnerAdapter extends SpinnerAdapter {

    /**
     * Resource ids shared by both constructors and handed to the superclass unchanged.
     */
    private static int p_bkgResId = R.drawable.dsr_spinner_bkg;
    private static int p_itemResId = R.layout.dsr_spinner_item;
    private static int p_layoutResId = R.id.spinnerLayout;
    private static int p_textViewResId = R.id.spinnerText;

    public DSRSpinnerAdapter(Context context,
                             int viewResource,
                             List<PairDTO> pairDTOList) {
        super(context, viewResource, pairDTOList, p_layoutResId, p_itemResId, p_textViewResId, p_bkgResId, -1);
        // Font, size and color are assigned after super() returns; this constructor fixes the
        // app's medium font at size 17, while the other takes both from the caller.
        this.itemTypeface = DimensioneSuonoRomaApplication.getTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM);

        this.itemTextSize = 17;
        this.viewTextColorId = ContextCompat.getColor(context, R.color.Nero);
    }

    public DSRSpinnerAdapter(Context context,
                             int viewResource,
                             List<PairDTO> pairDTOList,
                             int txtSize,
                             Typeface typeface) {
        super(context, viewResource, pairDTOList, p_layoutResId, p_itemResId, p_textViewResId, p_bkgResId, -1);
        this.itemTypeface = typeface;
        this.itemTextSize = txtSize;
        this.viewTextColorId = ContextCompat.getColor(context, R.color.Nero);
    }

    public void setViewTextColor(int textColorResID) {
        // Despite the field name, the stored value is a color int resolved by
        // ContextCompat.getColor against the adapter's context, so callers pass a color resource
        // id, not a color value.
        this.viewTextColorId = ContextCompat.getColor(this.getContext(), textColorResID);
    }

    public void setViewTextGravity(int textRelativeGravity) {
        this.viewTextAlignment = textRelativeGravity;
    }

    public void setViewTextPaddingLeft(int textPaddingSp) {
        // The argument is in sp and is converted to pixels for the current context before it is
        // stored.
        this.viewTextPaddingLeft = LayoutUtil.spToPx(textPaddingSp, this.getContext());
    }

}
