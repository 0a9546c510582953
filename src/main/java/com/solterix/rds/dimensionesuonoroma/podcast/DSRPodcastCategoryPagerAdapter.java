/*
 * Builds a new category fragment for each page the pager asks for and gives it the shared
 * listener. FragmentStatePagerAdapter can destroy pages and save their state; pages it restores
 * from that state are not created by getItem, so they do not get the listener here.
 */
package com.solterix.rds.dimensionesuonoroma.podcast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solterix.rds.library.model.PodcastCategoryDTO;

import java.util.List;

/**
 * The podcast screen's carousel: one card per category.
 */
public class DSRPodcastCategoryPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The list is held by reference, not copied, and is read anew at each getItem and getCount.
     */
    private List<PodcastCategoryDTO> categories;
    private DSRPodcastCategoryFragment.DCRPodcastCategoryFragmentListener listener;

    public DSRPodcastCategoryPagerAdapter(FragmentManager fm, List<PodcastCategoryDTO> categories,
                                          DSRPodcastCategoryFragment.DCRPodcastCategoryFragmentListener listener) {
        super(fm);
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // The position doubles as the index the card reports back when tapped.
        DSRPodcastCategoryFragment fragment = DSRPodcastCategoryFragment.newInstance(categories.get(position), position);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * No cards when the categories could not be loaded (null).
     */
    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }
}
