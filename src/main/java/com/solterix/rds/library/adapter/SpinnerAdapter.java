package com.solterix.rds.library.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.library.model.PairDTO;

import java.util.List;

/**
 * Spinner Adapter used in the app
 *
 */
public class SpinnerAdapter extends ArrayAdapter<PairDTO> {
    /**
     * Kept next to the list handed to the superclass so the custom views can inflate their own
     * layouts.
     */
    private Context context;
    /**
     * This reference is what getCount, getItem, getView, getDropDownView and getIndexById read;
     * after updateWithItems it can differ from the list the ArrayAdapter base holds.
     */
    private List<PairDTO> items;

    /**
     * A value of -1 means no color is applied and the layout's own text color is kept.
     */
    private int itemTextColorId;
    protected int viewTextColorId;
    protected Typeface itemTypeface;
    protected int itemTextSize;
    /**
     * Gravity applied to the closed view's text; -1 leaves the layout's gravity unchanged.
     */
    protected int viewTextAlignment;
    /**
     * Left padding in pixels for the closed view's text; 0 by default.
     */
    protected int viewTextPaddingLeft;

    private int layoutResId;
    private int itemResId;
    private int bkgResId;
    private int textViewResId;

    /**
     * Basic constructor for building the Spinner with Pair elements
     * @param context Current context
     * @param textViewResourceId Layout item which should display multiple elements
     * @param items List of elements to be displayed
     */
    public SpinnerAdapter(Context context, int textViewResourceId,List<PairDTO> items) {
        // This constructor sets no resource ids, so layoutResId, itemResId, textViewResId and
        // bkgResId all stay 0 and the styling fields also stay 0 rather than -1; with itemResId 0
        // getView and getDropDownView take the base class's views from textViewResourceId.
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;

    }

    /**
     * Set layout items for single elements
     * @param context Current context
     * @param textViewResourceId Layout item which should display multiple elements
     * @param items List of elements to be displayed
     * @param layoutResId Layout item containing all elements
     * @param itemResId Layout item containing single element (text+element)
     * @param textViewResId Text Item (TextView)
     */

    public SpinnerAdapter(Context context, int textViewResourceId,List<PairDTO> items,int layoutResId,int itemResId,int textViewResId) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        this.layoutResId=layoutResId;
        this.itemResId=itemResId;
        this.textViewResId=textViewResId;


        // -1 marks each style option as unset, so the view builders leave the layout's own styling
        // in place.
        itemTextColorId=-1;
        bkgResId=-1;
        itemTypeface=null;
        itemTextSize=-1;
        viewTextColorId=-1;
        viewTextAlignment=-1;
        viewTextPaddingLeft=0;


    }

    /**
     * Set layout items for single elements
     * @param context Current context
     * @param textViewResourceId Layout item which should display multiple elements
     * @param items List of elements to be displayed
     * @param layoutResId Layout item containing all elements
     * @param itemResId Layout item containing single element (text+element)
     * @param textViewResId Text Item (TextView)
     * @param bkgResId Fill in the DropDown view the specified element
     * @param itemTextColorId Color of the TextView displayed
     */
    public SpinnerAdapter(Context context, int textViewResourceId,List<PairDTO> items,int layoutResId,int itemResId,
                          int textViewResId,int bkgResId,int itemTextColorId) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        this.layoutResId=layoutResId;
        this.itemResId=itemResId;
        this.textViewResId=textViewResId;
        this.bkgResId=bkgResId;
        this.itemTextColorId=itemTextColorId;


        // bkgResId and itemTextColorId come from the caller here; the remaining options fall back
        // to the same unset markers as the shorter constructor.
        itemTypeface=null;
        itemTextSize=-1;
        viewTextColorId=-1;
        viewTextAlignment=-1;
        viewTextPaddingLeft=0;
    }

    /**
     * Returns the position of the first item whose key matches id without regard to case, or -1 if
     * there is no match or the list is null or empty. Items with a null key are skipped.
     */
    public int getIndexById(String id)
    {
        if (items!=null && items.size()>0)
        {
            for (int i=0;i<items.size();i++)
            {

                if (items.get(i).getKey()!=null && items.get(i).getKey().equalsIgnoreCase(id))
                    return i;
            }

        }
        return -1;
    }


    @Override
    /// Method which builds the items in the expanded selector
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        if (itemResId == 0) {
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            textView.setText(items.get(position).getStringValue());
            return textView;
        }
        // A recycled row is reused as it is; only a null convertView causes itemResId to be
        // inflated.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root's layout params from XML are not
            // applied.
            convertView = inflater.inflate(itemResId, null);
        }
        // The container is looked up in every row because the background has to be set again on
        // recycled rows as well.
        RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(layoutResId);
        // Only -1 skips the background, as the six-argument constructor leaves it.
        if (bkgResId!=-1)
            relativeLayout.setBackgroundResource(bkgResId);
        // Unlike getView, the position is not range-checked against items here.
        PairDTO item = items.get(position);
        if (item != null && item.getStringValue()!=null) {
            TextView spinnerTextView = (TextView) convertView.findViewById(textViewResId);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) spinnerTextView.getLayoutParams();
            // Fixed margins of 10 px on the left and top, applied on every bind.
            params.setMargins(10, 10, 0, 0);
            spinnerTextView.setLayoutParams(params);
            spinnerTextView.setText(item.getStringValue());
            if (itemTextColorId!=-1)
                spinnerTextView.setTextColor(itemTextColorId);
            if (itemTypeface!=null)
                spinnerTextView.setTypeface(itemTypeface);
            if (itemTextSize!=-1)
                spinnerTextView.setTextSize(itemTextSize);

        }
        return convertView;
    }

    @Override
    /// Method which builds the elements in the normal Spinner View
    public View getView(int position, View convertView, ViewGroup parent) {
        if (itemResId == 0) {
            TextView textView = (TextView) super.getView(position, convertView, parent);
            textView.setText(items.get(position).getStringValue());
            return textView;
        }
        // Rows are inflated from itemResId the same way as in the drop-down.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(itemResId, null);
        }

        // Guards against a null list and against positions beyond the current list.
        if (items!=null && position<items.size())
        {


            PairDTO item = items.get(position);

            if (item!=null && item.getStringValue()!=null)
            {
                TextView spinnerTextView = (TextView) convertView.findViewById(textViewResId);

                spinnerTextView.setText(item.getStringValue());

                // The 40 px right padding keeps text clear of the space on the right, and the left
                // padding uses viewTextPaddingLeft.
                spinnerTextView.setPadding(viewTextPaddingLeft,0,40,0);
                if (viewTextColorId!=-1)
                    spinnerTextView.setTextColor(viewTextColorId);

                // Without a custom typeface the current one is made bold, so the closed view looks
                // different from the drop-down rows.
                if (itemTypeface!=null)
                    spinnerTextView.setTypeface(itemTypeface);
                else
                    spinnerTextView.setTypeface(spinnerTextView.getTypeface(), Typeface.BOLD);

                if (itemTextSize!=-1)
                    spinnerTextView.setTextSize(itemTextSize);

                if (viewTextAlignment!=-1)
                    spinnerTextView.setGravity(viewTextAlignment);


            }
        }



        return convertView;
    }

    /**
     * Refresh the whole content of the selector
     * @param _items Pair elements to be setup in the selector
     */
    public void updateWithItems(List<PairDTO> _items)
    {
        // Only the local reference is replaced; the ArrayAdapter base keeps its original list, so
        // getCount and getItem read this one.
        this.items=_items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PairDTO getItem(int position) {
        return items.get(position);
    }


}
