/*
 * A pager page made through newInstance, which stores the category and its position in the
 * fragment arguments. onCreateView reads them back to fill the title and wire the tap. The
 * framework keeps arguments across a recreation of the fragment, but the listener is a plain
 * field, so a recreated fragment has none until setListener is called again.
 */
package com.solterix.rds.dimensionesuonoroma.podcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.library.model.PodcastCategoryDTO;

/**
 * A card of the podcast carousel showing its category's title; a tap goes to the listener with
 * the category and its position.
 */
public class DSRPodcastCategoryFragment extends Fragment {

    private DCRPodcastCategoryFragmentListener listener;

    public interface DCRPodcastCategoryFragmentListener {
        void onDCRPodcastCategory(PodcastCategoryDTO category, int position);
    }

    public static DSRPodcastCategoryFragment newInstance(PodcastCategoryDTO category, int position) {
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        // The position is the page index given by the adapter, and it is reported back unchanged
        // on tap.
        args.putInt("position", position);
        DSRPodcastCategoryFragment fragment = new DSRPodcastCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(DCRPodcastCategoryFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The category is read back with a cast. A fragment created with the plain constructor has
        // no arguments, and getArguments returns null here.
        final PodcastCategoryDTO category = (PodcastCategoryDTO) getArguments().getSerializable("category");
        final int position = getArguments().getInt("position");

        View view = inflater.inflate(R.layout.podcast_category_fragment, container, false);
        TextView titleTextView = (TextView) view.findViewById(R.id.categoryTitleTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 18, titleTextView);
        titleTextView.setText(category.getTitle());

        // The handler captures the final locals, so a tap reports the values read when the view
        // was created. The listener field is read at tap time, so a listener set after the view
        // exists still gets the tap.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDCRPodcastCategory(category, position);
                }
            }
        });
        return view;
    }
}
