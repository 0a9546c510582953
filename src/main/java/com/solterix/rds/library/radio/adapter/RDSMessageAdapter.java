/*
 * List adapter that shows MessageDTO items in reverse order, so row 0 is the last element of the
 * list. Each new row is inflated from the given layout, and an item view is built by reflection
 * from the supplied class and added under a fixed tag. Recycled rows find that item view again by
 * the tag. updateView hands the message and the current user id to the item view. updateList
 * replaces the contents only when the sizes differ.
 */
package com.solterix.rds.library.radio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.radio.view.RDSMessageItemView;

import java.lang.reflect.Constructor;
import java.util.List;

public class RDSMessageAdapter extends BaseAdapter {

    private List<MessageDTO> listitem;
    private Context context;

    /**
     * Must be a RDSMessageItemView type with a public constructor taking a Context; otherwise the
     * reflective creation in getView fails.
     */
    private Class messageItemViewClass;
    private String currentUserID;
    private int layoutRefId;

    public RDSMessageAdapter(Context context, List<MessageDTO> listitem,
                             int layoutId, Class messageItemViewClass, String currentUserID) {
        this.listitem = listitem;
        this.context = context;
        this.currentUserID = currentUserID;
        this.layoutRefId = layoutId;
        this.messageItemViewClass = messageItemViewClass;
    }

    @Override
    public int getCount() {
        return listitem != null ? listitem.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Example with 5 items: position 0 reads index 4 and position 4 reads index 0.
        return listitem != null ? listitem.get(getCount() - position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RDSMessageItemView msgItemView = null;

        // Marks the reflectively created child so that recycled rows can find it with
        // findViewWithTag.
        Integer tag = 100;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The root of this layout is cast to RelativeLayout below. The cast sits inside the
            // try, so a different root type is caught and logged.
            view = inflater.inflate(layoutRefId, null);

            try {
                Constructor<RDSMessageItemView> constructor = messageItemViewClass.getConstructor(Context.class);

                msgItemView = constructor.newInstance(context);

                if (msgItemView != null) {
                    msgItemView.setTag(tag);
                    ((RelativeLayout) view).addView(msgItemView);
                }
            } catch (Exception e) {
                // On failure msgItemView stays null, updateView skips the row, and the row shows
                // only the inflated layout.
                Log.e("RDSMessageAdapter", "getView " + e.getMessage());
            }
        } else {
            // Null if creating the item view failed when this row was first built.
            msgItemView = (RDSMessageItemView) view.findViewWithTag(tag);
        }

        updateView(msgItemView, position);

        return view;
    }

    protected void updateView(RDSMessageItemView itemView, int position) {
        if (itemView != null) {
            MessageDTO msgItem = (MessageDTO) getItem(position);
            itemView.updateUi(msgItem, currentUserID);
        }
    }

    /**
     * Mutates the list passed to the constructor, because the adapter keeps that reference. A new
     * list of the same size, for example 3 messages replacing 3, is ignored and no refresh
     * happens.
     */
    public void updateList(List<MessageDTO> list) {
        if (listitem != null && list != null
                && listitem.size() != list.size()) {
            listitem.clear();
            listitem.addAll(list);
            notifyDataSetChanged();
        }
    }
}
