/*
 * Lets the user swipe through podcast categories in a cover-flow carousel and play their episodes
 * one at a time through the shared radio manager, stopping the main radio stream first and
 * restarting it when the episode ends. Startup reads an optional episode from the intent and asks
 * the data manager for the categories, then for the episodes of the selected category; each answer
 * arrives in an onDM callback that updates fields and views. Play, prev and next often stop the
 * running stream and set a flag, so that onRadioStateChanged starts the shown episode once the
 * player reports it is no longer playing. Flags such as isLoadingCategory, forcePlayNewItem and
 * playItemOnCategoryChange carry intent between these asynchronous callbacks, so the order in
 * which they are set and consumed matters.
 */
package com.solterix.rds.dimensionesuonoroma.podcast;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.dimensionesuonoroma.common.ui.DSRPageActivity;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.radio.manager.RDSLikesManager;
import com.solterix.rds.library.util.ActionIntentUtil;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.util.StringUtil;

import java.io.File;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

/**
 * Card taps from the category fragments arrive through onDCRPodcastCategory; swipes are handled by
 * the page-change listener added in updateCategoriesUI.
 */
public class DSRPodcastDetailActivity extends DSRPageActivity
        implements DSRPodcastCategoryFragment.DCRPodcastCategoryFragmentListener{

    /**
     * Set when a podcast replaces the main radio stream; onRadioStateChanged clears it and calls
     * playMainStream once the player reports ENDED.
     */
    private boolean reactivateStream;
    /**
     * Playback position as a whole percentage of the duration, 0 at start; it is the value shown
     * on the seek bar.
     */
    private int currentPercProgress;
    /**
     * Index of the last category page selected, compared with new selections to tell a re-tap or
     * reload of the same card from a change of category.
     */
    private int currentCategoryPosition;
    /**
     * Queued play: when true, the next not-playing state in onRadioStateChanged starts
     * currentItem, so a running stream can be stopped first and the new episode started only after
     * the stop is reported.
     */
    private boolean playSelectedItemOnStop;
    /**
     * Armed when the user moves to a different category; onDMPodcastByCategory consumes it to
     * start the shown episode as soon as the list arrives.
     */
    private boolean playItemOnCategoryChange;
    /**
     * True while the shown episode has not yet been started by this screen, so the play button
     * starts it from the beginning rather than pausing or resuming whatever stream is loaded;
     * updateItemUI sets it each time an episode is shown.
     */
    private boolean forcePlayNewItem;
    /**
     * True between a category request and its answer; play and prev/next ignore presses meanwhile,
     * since currentItems and currentItemIndex are about to be replaced.
     */
    private boolean isLoadingCategory;
    /**
     * True while onDMPodcastListItems selects the category page itself, so the page listener
     * neither stops playback nor requests the category or arms autoplay.
     */
    private boolean isSelectingCategory;

    private TextView positionCurrentTextView;
    private TextView positionTotalTextView;
    private TextView podcastTitleTextView;
    private TextView podcastDateTextView;
    private ImageButton likeButton;
    private ImageButton playpauseButton;
    private ImageButton shareButton;
    private SeekBar positionSeekBar;
    private ImageButton podcastPrevButton;
    private ImageButton podcastNextButton;
    private PagerContainer pagerContainer;

    private List<PodcastCategoryDTO> currentCategories;
    /**
     * Category whose episodes are expected; answers for any other category are dropped in
     * onDMPodcastByCategory.
     */
    private PodcastCategoryDTO currentCategory;
    private PodcastItemDTO currentItem;
    private List<PodcastItemDTO> currentItems;
    /**
     * Position of currentItem in currentItems; prev/next keep it between 0 and size minus 1.
     */
    private int currentItemIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsr_podcast_detail);
        pageTitle = "Podcast Detail";
        reactivateStream = false;
        currentPercProgress = 0;
        currentCategoryPosition = 0;
        playItemOnCategoryChange = false;
        // Starting true means the first press of play starts the shown episode instead of checking
        // the player for a paused state.
        forcePlayNewItem = true;
        isLoadingCategory = false;
    }

    @Override
    protected void lookupUI() {
        super.lookupUI();

        //=> LOOKUP UI
        if (positionCurrentTextView == null){
            positionCurrentTextView = (TextView)findViewById(R.id.positionCurrentTextView);
        }
        if (positionTotalTextView == null){
            positionTotalTextView = (TextView)findViewById(R.id.positionTotalTextView);
        }
        if (podcastTitleTextView == null){
            podcastTitleTextView = (TextView)findViewById(R.id.podcastTitleTextView);
        }
        if (podcastDateTextView == null){
            podcastDateTextView = (TextView)findViewById(R.id.podcastDateTextView);
        }
        if (likeButton == null){
            likeButton = (ImageButton)findViewById(R.id.likeButton);
        }
        if (playpauseButton == null){
            playpauseButton = (ImageButton)findViewById(R.id.playpauseButton);
        }
        if (shareButton == null){
            shareButton = (ImageButton)findViewById(R.id.shareButton);
        }
        if (positionSeekBar == null){
            positionSeekBar = (SeekBar)findViewById(R.id.positionSeekBar);
        }
        if (podcastPrevButton == null){
            podcastPrevButton = (ImageButton)findViewById(R.id.podcastPrevButton);
        }
        if (podcastNextButton == null){
            podcastNextButton = (ImageButton)findViewById(R.id.podcastNextButton);
        }


        //=> SETUP LISTENERS
        likeButton.setOnClickListener(likeButtonListener);
        playpauseButton.setOnClickListener(playpauseButtonListener);
        shareButton.setOnClickListener(shareButtonListener);
        podcastPrevButton.setOnClickListener(podcastPrevButtonListener);
        podcastNextButton.setOnClickListener(podcastNextButtonListener);

        //=> SETUP FONTS
        DimensioneSuonoRomaApplication.setTextFont(
                DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM,
                14,
                positionCurrentTextView
        );
        DimensioneSuonoRomaApplication.setTextFont(
                DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM,
                14,
                positionTotalTextView
        );
        DimensioneSuonoRomaApplication.setTextFont(
                DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD,
                18,
                podcastTitleTextView
        );
        DimensioneSuonoRomaApplication.setTextFont(
                DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM,
                16,
                podcastDateTextView
        );

        //=> PLAY SETTINGS
        positionSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        // The position readout starts at zero until onRadioAudioPositionChanged reports real
        // values.
        positionSeekBar.setProgress(0);
        positionCurrentTextView.setText("00:00");
        positionTotalTextView.setText("00:00");

        if (pagerContainer == null){
            pagerContainer = (PagerContainer) findViewById(R.id.pager_container);
        }
        pagerContainer.setOverlapEnabled(true);

        onAirBarView.selectButton("podcast");
        // Reset so a run of lookupUI never leaves an autoplay armed from earlier.
        playItemOnCategoryChange = false;
    }

    @Override
    protected void startUp() {
        super.startUp();


        // An episode passed in the intent decides which category and episode are shown first;
        // without it the first category and its first episode are used.
        if (getIntent().getSerializableExtra("podcastitem") != null){
            currentItem = (PodcastItemDTO)getIntent().getSerializableExtra("podcastitem");
            currentCategory = currentItem.getParentCategory();
        }

        showLoading();
        // The answer arrives in onDMPodcastListItems.
        getDataManager().getPodcastItems();
    }

    @Override
    public void onDMPodcastListItems(List<PodcastCategoryDTO> listCategories) {
        super.onDMPodcastListItems(listCategories);

        hideLoading();

        currentCategories = listCategories;
        updateCategoriesUI();

        // With no categories nothing is selected and no episode request is made.
        if (currentCategories != null && currentCategories.size() > 0){
            int selectedCat = 0;
            if (currentCategory != null){
                //find cat
                for (int i=0; i<currentCategories.size(); i++){
                    PodcastCategoryDTO cat = currentCategories.get(i);
                    if (cat != null && cat.getCategory() != null &&
                            currentCategory.getCategory() != null &&
                            cat.getCategory().equalsIgnoreCase(currentCategory.getCategory())){
                        selectedCat = i;
                        break;
                    }
                }
            }

            // The flag is raised only around setCurrentItem so this programmatic jump skips the
            // page listener's stop, reset and autoplay logic; the category request is made
            // directly below instead.
            isSelectingCategory = true;
            pagerContainer.getViewPager().setCurrentItem(selectedCat, false);
            isSelectingCategory = false;
            currentCategoryPosition = selectedCat;
            getPodcastByCategory(currentCategories.get(selectedCat));
        }


    }

    private void getPodcastByCategory(PodcastCategoryDTO category){
        // Null categories are ignored; otherwise the category becomes the only one whose answer
        // onDMPodcastByCategory accepts, and the loading flag blocks playback controls until that
        // answer comes.
        if (category != null){
            isLoadingCategory = true;
            currentCategory = category;
            showLoading();
            getDataManager().updatePodcastByCategory(category);
        }
    }

    @Override
    public void onDMPodcastByCategory(PodcastCategoryDTO category, List<PodcastItemDTO> listItems) {
        super.onDMPodcastByCategory(category, listItems);

        hideLoading();
        isLoadingCategory = false;

        Log.d("DSRActivity", "PodcastDetailDebug currentCat = " + currentCategory.getCategory() + "  loaded cat = " + category.getCategory());

        // Answers for a category other than currentCategory are dropped: after swiping to A and
        // then quickly to B, A's late answer leaves B's episodes and index alone.
        if (category != null && currentCategory != null &&
                category.getCategory().equalsIgnoreCase(currentCategory.getCategory())){

            Log.d("DSRActivity", "PodcastDetailDebug perform cat = " + category.getCategory());

            currentItems = listItems;
            currentItemIndex = 0;

            if (listItems != null && listItems.size() > 0){

                // A known episode is searched by post id ignoring case; if it is not in this
                // category the index falls back to 0. Example: post ids a, b, c with current b
                // give index 1.
                if (currentItem != null){
                    //find item
                    currentItemIndex = -1;
                    for (int i=0; i<currentItems.size(); i++){
                        PodcastItemDTO item = currentItems.get(i);

                        if (item != null && item.getPost_id() != null &&
                                currentItem != null && currentItem.getPost_id() != null &&
                                item.getPost_id().equalsIgnoreCase(currentItem.getPost_id())){
                            currentItemIndex = i;
                            break;
                        }
                    }
                    if (currentItemIndex == -1){
                        currentItemIndex = 0;
                    }
                }

                PodcastItemDTO item = currentItems.get(currentItemIndex);
                updateItemUI(item);

                // Consumes the autoplay armed by a category change; forcePlayNewItem makes
                // performPodcastPlayPause start this episode from the start even if another
                // podcast is still playing.
                if (playItemOnCategoryChange){
                    Log.d("DSRActivity", "PodcastDetailDebug playItemOnCategoryChange ");
                    playItemOnCategoryChange = false;
                    forcePlayNewItem = true;
                    performPodcastPlayPause();
                }
            }

        }

    }

    private void updateCategoriesUI(){
        final ViewPager viewPager = pagerContainer.getViewPager();
        // A fresh adapter over currentCategories is built each time the category list arrives.
        DSRPodcastCategoryPagerAdapter adapter =
                new DSRPodcastCategoryPagerAdapter(getSupportFragmentManager(),
                        currentCategories,
                        this);
        // The offscreen limit equals the page count so every category fragment stays alive and
        // selecting any page never recreates it.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override public void onPageScrollStateChanged(int state) { }
            @Override
            public void onPageSelected(final int position) {
                Log.d("DSRActivity", "PodcastDetailDebug PAGE SELECTED " + position);

            //CARICO ITEM DI UNA NUOVA CATEGORIA
                Log.d("DSRActivity", "PodcastDetailDebug carousel tapped " + position + " current selected " + currentCategoryPosition);
                // Only user selections pass: the programmatic jump in onDMPodcastListItems is
                // skipped by the flag, as are empty or missing lists.
                if (!isSelectingCategory && currentCategories != null && currentCategories.size() > 0){

                    // Swiping away stops a playing podcast without queueing a replay and clears
                    // the shown episode and category, so the new category opens at its first
                    // episode; a playing main radio stream is left alone.
                    if (getRadioManager().isPlaying() && !getRadioManager().isMainStream()) {
                        playSelectedItemOnStop = false;
                        getRadioManager().stopStream();
                        currentCategory = null;
                        currentItem = null;
                    }

                    // The readout and labels are blanked until the new category's episodes arrive.
                    DSRPodcastDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (positionSeekBar != null) {
                                positionSeekBar.setProgress(0);
                            }
                            if (positionCurrentTextView != null) {
                                positionCurrentTextView.setText("00:00");
                            }
                            if (positionTotalTextView != null) {
                                positionTotalTextView.setText("00:00");
                            }
                            if (podcastTitleTextView != null) {
                                podcastTitleTextView.setText("");
                            }
                            if (podcastDateTextView != null) {
                                podcastDateTextView.setText("");
                            }
                        }
                    });

                    getPodcastByCategory(currentCategories.get(position));

                    // Selecting the page already recorded as current reloads it without autoplay;
                    // a different page arms autoplay for when its episodes load.
                    if (position == currentCategoryPosition) {
                        playItemOnCategoryChange = false;
                    } else{
                        playItemOnCategoryChange = true;
                    }
                    currentCategoryPosition = position;
                }
            }
        });

        new CoverFlow.Builder()
                .with(viewPager)
                .scale(0.3f)
                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.podcast_pager_margin))
                .spaceSize(0f)
                .build();

        // Posted so it runs after the pager has been laid out; it raises the view of the fragment
        // the adapter returns for page 0 above its neighbours.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                final Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
                ViewCompat.setElevation(fragment.getView(), 8.0f);
            }
        });
    }

    @Override
    public void onDCRPodcastCategory(PodcastCategoryDTO category, int position) {
        Log.d("DSRActivity", "PodcastDetailDebug carousel item tapped " + position + " current selected " + currentCategoryPosition);

        // A tap on the card already selected toggles playback of the shown episode; a tap on
        // another card only arms autoplay, which onDMPodcastByCategory consumes when that
        // category's episodes load.
        if (position == currentCategoryPosition){
            playItemOnCategoryChange = false;
            performPodcastPlayPause();
        } else{
            playItemOnCategoryChange = true;
        }
    }

    private View.OnClickListener playpauseButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performPodcastPlayPause();
        }
    };

    private View.OnClickListener shareButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sharing downloads the episode first; the share sheet opens later in
            // onDMDownloadedFile.
            if (currentItem != null){
                downloadAndSharePodcast(currentItem);
            }
        }
    };

    private View.OnClickListener likeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addLike(currentItem);
        }
    };

    private View.OnClickListener podcastPrevButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while a category loads and at the first episode. A playing podcast is
            // stopped with a replay queued, so the newly shown episode starts once the stop is
            // reported; otherwise the next play press starts the new episode.
            if (!isLoadingCategory){
                if (currentItemIndex > 0){
                    currentItemIndex--;
                    PodcastItemDTO item = currentItems.get(currentItemIndex);
                    updateItemUI(item);

                    if (getRadioManager().isPlaying() && !getRadioManager().isMainStream()){
                        playSelectedItemOnStop = true;
                        getRadioManager().stopStream();
                        trackPodcast(currentItem, "stop");
                    }
                }
            }
        }
    };

    private View.OnClickListener podcastNextButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLoadingCategory && currentItems != null){
                // Steps forward only while another episode follows: with 5 episodes the index
                // stops at 4.
                if (currentItemIndex >= 0 && currentItemIndex < currentItems.size() - 1) {
                    currentItemIndex++;
                    PodcastItemDTO item = currentItems.get(currentItemIndex);
                    updateItemUI(item);

                    if (getRadioManager().isPlaying() && !getRadioManager().isMainStream()){
                        playSelectedItemOnStop = true;
                        getRadioManager().stopStream();
                        trackPodcast(currentItem, "stop");
                    }

                }
            }
        }
    };

    private void updateItemUI(PodcastItemDTO item){
        if (item != null){
            // The title label shows the category title and the second label shows the episode's
            // post title.
            podcastTitleTextView.setText(currentCategory != null && currentCategory.getTitle() != null ? currentCategory.getTitle() : "");
            podcastDateTextView.setText(item.getPost_title() != null ? item.getPost_title() : "");

            RDSLikesManager likesManager = getLikeManager();
            if (likesManager != null){
                // Like state is looked up by the episode's object id.
                boolean podcastLiked = likesManager.isPodcastLiked(String.valueOf(item.getObjId()));
                likeButton.setSelected(podcastLiked);
            }
        } else{
            podcastTitleTextView.setText("");
            podcastDateTextView.setText("");
            likeButton.setSelected(false);
        }

        // Both arrows start disabled and dimmed to 0.4 alpha, then each is enabled only if an
        // episode exists on that side: index 0 of 3 enables only next, index 2 of 3 only prev.
        podcastPrevButton.setEnabled(false);
        podcastPrevButton.setAlpha(0.4f);
        podcastNextButton.setEnabled(false);
        podcastNextButton.setAlpha(0.4f);

        if (currentItems != null){
            if (currentItemIndex > 0){
                podcastPrevButton.setEnabled(true);
                podcastPrevButton.setAlpha(1f);
            }

            if (currentItemIndex < currentItems.size() - 1){
                podcastNextButton.setEnabled(true);
                podcastNextButton.setAlpha(1f);
            }
        }

        // Any newly shown episode must be started fresh by the next play press, not merely paused
        // or resumed.
        forcePlayNewItem = true;

        // currentItem changes last, so the prev/next handlers that call this method see the new
        // episode afterwards.
        currentItem = item;
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen stops a podcast but keeps the main radio stream playing.
        if (getRadioManager().isPlaying() && !getRadioManager().isMainStream()){
            getRadioManager().stopStream();
        }
        super.onBackPressed();
    }

    private void addLike(PodcastItemDTO item){
        if (item != null){
            // The button state is set from the like value read before the toggle, so it flips to
            // match the change just made.
            if (getDataManager().userIsLogged()){
                String objId = item.getObjId();
                RDSLikesManager likesManager = getLikeManager();
                boolean podcastLiked = likesManager.isPodcastLiked(objId);
                if (podcastLiked){
                    likesManager.removePodcastLike(objId);
                } else{
                    likesManager.addPodcastLike(objId);
                }
                likeButton.setSelected(!podcastLiked);
            } else{
                // Confirming the prompt opens the login screen.
                showConfirmMessage(getString(R.string.common_like_notlogged), LOGIN_REQUEST_ACTION_ID);
            }
        }
    }

    /**
     * Picks one of five actions from the player state and forcePlayNewItem; nothing happens while
     * a category loads or when no episode is shown.
     */
    private void performPodcastPlayPause(){
        if (!isLoadingCategory){
            if (currentItem != null){
                //=> GLOBAL STREAM IS PLAYING?
                if (getRadioManager().isPlaying()){
                    Log.d("DSRActivity", "PodcastDetailDebug performPodcastPlayPause is playing ");

                    // With the main stream playing, it is stopped, the episode is queued to play
                    // after the stop, and reactivateStream brings the main stream back when the
                    // episode ends.
                    if (getRadioManager().isMainStream()){
                        playSelectedItemOnStop = true;
                        reactivateStream = true;
                        getRadioManager().stopStream();
                        trackPodcast(currentItem, "stop");
                    } else {

                        // Another podcast is playing but the shown item is new: the podcast is
                        // stopped and the item played after the stop.
                        if (forcePlayNewItem){
                            Log.d("DSRActivity", "PodcastDetailDebug performPodcastPlayPause forcePlayNewItem -> playSelectedItemOnStop ");
                            forcePlayNewItem = false;
                            playSelectedItemOnStop = true;
                            getRadioManager().stopStream();
                        } else{
                            Log.d("DSRActivity", "PodcastDetailDebug performPodcastPlayPause pause ");
                            // The same episode is still playing, so pressing pauses it.
                            getRadioManager().pauseStream();
                        }
                    }
                } else{

                    // Nothing is playing and a new episode is shown, so it starts from zero.
                    if (forcePlayNewItem){
                        Log.d("DSRActivity", "PodcastDetailDebug performPodcastPlayPause forcePlayNewItem ");
                        forcePlayNewItem = false;
                        currentPercProgress = 0;
                        getRadioManager().playStream(currentItem.getObjUrl(), 1, "podcast_" + currentItem.getObjId());
                        trackPodcast(currentItem, "play");
                    } else{
                        // For the same episode, a paused player resumes at its position; any other
                        // state restarts the episode from the beginning, for example after it
                        // ended.
                        if (getRadioManager().getMediaPlayerState() == RDSMediaService.MusicPlayerState.PAUSED){
                            Log.d("DSRActivity", "PodcastDetailDebug performPodcastPlayPause resume ");
                            getRadioManager().resumeStream();
                        } else{
                            Log.d("DSRActivity", "PodcastDetailDebug performPodcastPlayPause play ");
                            currentPercProgress = 0;
                            getRadioManager().playStream(currentItem.getObjUrl(), 1, "podcast_" + currentItem.getObjId());
                            trackPodcast(currentItem, "play");
                        }
                    }
                }
            } else{
                Log.d("DSRActivity", "PodcastDetailDebug performPodcastPlayPause NO current item ");
            }
        }
    }

    @Override
    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState state) {
        super.onRadioStateChanged(state);

        // Every not-playing state resets the position readout; the total duration label keeps its
        // last value.
        if (!getRadioManager().isPlaying()){
            if (positionSeekBar != null){
                positionSeekBar.setProgress(0);
            }
            if (positionCurrentTextView != null){
                positionCurrentTextView.setText(DateUtil.secondsToString(0));
            }

            // A queued play wins over stream reactivation; reactivateStream stays set and is acted
            // on at a later ENDED state, when the episode finishes.
            if (playSelectedItemOnStop && currentItem != null){
                playSelectedItemOnStop = false;
                forcePlayNewItem = false;
                getRadioManager().playStream(currentItem.getObjUrl(), 1, "podcast_" + currentItem.getObjId());
                trackPodcast(currentItem, "play");
            } else if (reactivateStream){
                if (state == RDSMediaService.MusicPlayerState.ENDED){
                    currentPercProgress = 0;
                    reactivateStream = false;
                    playMainStream();
                }
            }

            // The play/pause button shows selected only while a podcast, not the main stream, is
            // playing.
            playpauseButton.setSelected(false);
        } else if (getRadioManager().isPlaying()){
            if (getRadioManager().isMainStream()){
                playpauseButton.setSelected(false);
            } else{
                playpauseButton.setSelected(true);
            }
        }


    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeking applies only to a playing podcast; the bar's progress is passed as is, and
            // onRadioAudioPositionChanged keeps that progress as a percentage.
            if(getRadioManager().isPlaying() && !getRadioManager().isMainStream()) {
                int currentPosition = seekBar.getProgress();
                getRadioManager().seekStream(currentPosition);
            }
        }
    };

    @Override
    protected void onRadioAudioPositionChanged(Float currentPos, Float totalDuration) {
        super.onRadioAudioPositionChanged(currentPos, totalDuration);
        // Percentage from seconds: 30 of 120 gives 0.25 × 100 = 25. The division is in double, so
        // a zero duration gives NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE) rather
        // than an exception.
        currentPercProgress = (int)(currentPos.doubleValue() / totalDuration.doubleValue() * 100);

        if (positionSeekBar != null){
            positionSeekBar.setProgress(currentPercProgress);
        }
        if (positionCurrentTextView != null){
            positionCurrentTextView.setText(DateUtil.secondsToString(currentPos.intValue()));
        }
        if (positionTotalTextView != null){
            positionTotalTextView.setText(DateUtil.secondsToString(totalDuration.intValue()));
        }
    }

    private void downloadAndSharePodcast(PodcastItemDTO item){
        // The file goes into the app cache directory, named from the sanitized episode title plus
        // .mp3, so episodes with the same title map to the same path.
        String fileName = StringUtil.sanitizeFileNameString(item.getPost_title()) + ".mp3";
        File cacheDir = this.getCacheDir();
        File file = new File(cacheDir, fileName);
        // The download source is the item's podcast field, not the objUrl used for streaming; the
        // result comes back in onDMDownloadedFile.
        getDataManager().downloadFile(item.getPodcast(), file);
    }

    @Override
    public void onDMDownloadedFile(boolean success, File file) {
        // On success the downloaded file is handed to a share chooser; on failure an alert asks
        // the user to retry.
        if (success){
            ActionIntentUtil.shareContentAsFile(this, file, null, "CONDIVIDI TRAMITE");
        } else{
            showAlertMessage("Si è verificato un errore durante la condivisione. Riprovare.");
        }
    }



}
