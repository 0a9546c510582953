/*
 * Backs the messages ListView with a list of MessageDTO and draws each row as a DSRMessageItemView
 * inside an inflated empty container. The whole list can be swapped through updateDataset, and a
 * null list behaves as zero rows.
 */
package com.solterix.rds.dimensionesuonoroma.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.library.model.MessageDTO;

import java.util.List;

public class DSRMessagesAdapter extends BaseAdapter
{
    /**
     * Held by reference, not copied, so the activity's in-place reversal shows through here.
     */
    private List<MessageDTO> items;
    private final Context mContext;
    private DSRMessageItemView.DCRMessageItemListener listener;

    public DSRMessagesAdapter(Context context, List<MessageDTO> items, DSRMessageItemView.DCRMessageItemListener listener) {
        mContext = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int pos) {
        if (items != null && items.get(pos) != null) {
            return items.get(pos);
        }
        return null;
    }

    /**
     * The row position doubles as the id.
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        DSRMessageItemView view = null;
        View container = convertView;

        // A new row inflates the container and adds a fresh item view tagged 100. A recycled row
        // finds that same view again by the tag, so the tag set here and the lookup below must
        // match.
        if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            container = inflater.inflate(R.layout.empty_layout_container, null);

            view = new DSRMessageItemView(mContext);
            view.setTag(100);

            RelativeLayout slotContainer = (RelativeLayout) container;
            slotContainer.addView(view);

        } else {
            view = (DSRMessageItemView)convertView.findViewWithTag(100);
        }


        // The message and the listener are both assigned on every bind, because a recycled row may
        // have shown another message.
        if (view != null && this.items != null) {
            MessageDTO message = this.items.get(position);
            view.updateUI(message);
            view.setListener(this.listener);
        }

        return container;
    }

    /**
     * Replaces the list reference and makes the ListView redraw with it.
     */
    public void updateDataset(List<MessageDTO> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

}
