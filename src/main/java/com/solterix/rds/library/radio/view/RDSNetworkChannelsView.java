/*
 * Shows a horizontal strip of network channels and, for the selected channel, a pager of previous,
 * current and next song cards, with play/pause and an open-or-download button. A host calls
 * updateWithChannels, which drops the channel matching the source id, rebuilds the strip and
 * selects the first item; every selection is reported back through onSelectedChannel. The host
 * then passes song data to updateWithCurrentSong, which takes effect only when its appId matches
 * the selected channel, and which rebuilds the song cards. Taps on play/pause, open, download and
 * close go to the RDSNetworkChannelsListener. The view keeps the SingleAudioDTO it built, so that
 * updatePlayingStatus can switch the button icon.
 */
package com.solterix.rds.library.radio.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.library.R;
import com.solterix.rds.library.model.RDSNetworkChannelCurrentSongDTO;
import com.solterix.rds.library.model.RDSNetworkChannelDTO;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.library.util.LayoutUtil;
import com.solterix.rds.library.view.RDSHorizontalScrollView;

import java.util.List;
import java.util.Locale;

/**
 * Listens both to its channel item views, for taps, and to the song pager, for page changes.
 */
public class RDSNetworkChannelsView extends RelativeLayout implements RDSNetworkChannelItemView.RDSNetworkChannelItemListener, RDSHorizontalScrollView.RDSHorizontalScrollViewListener{

	/**
	 * The typefaces are static, so they are read from assets once and shared by every instance;
	 * loadFont fills only the ones still null.
	 */
	private static Typeface fontLight = null;
	private static Typeface fontRegular = null;
	private static Typeface fontBold = null;

	private enum FontStyle {
		FONT_REGULAR,
		FONT_LIGHT,
		FONT_BOLD
	}

	private static final String TAG = "RDSNetworkChannelsView";

	// Views
	private TextView titleTextView = null;
	private TextView channelNameTextView = null;
	private TextView channelDescriptionTextView = null;

	private HorizontalScrollView channelsScrollView = null;
	private RelativeLayout listItemsContainer = null;

	private ImageButton exitButton = null;
	private View.OnClickListener exitButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (listener != null) {
				listener.onClose();
			}
		}
	};

	private RelativeLayout songsContainer = null;
	private RDSHorizontalScrollView songsScrollView = null;
	private RelativeLayout listSongsContainer = null;
	private ImageButton playPauseButton = null;
	private TextView songTitleTextView = null;
	private TextView songArtistTextView = null;

	private View.OnClickListener playPauseButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			processChannelAudio();
		}
	};

	private Button downloadButton = null;
	/**
	 * Open or download is decided at tap time by asking the package manager again, not by reading
	 * the label set in selectChannel.
	 */
	private View.OnClickListener downloadButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (selectedChannel != null){
				if (appIsInstalled(selectedChannel)) {
					openApp(selectedChannel);
				} else {
					downloadApp(selectedChannel);
				}
			}
		}
	};

	// Data properties
	private RDSNetworkChannelDTO selectedChannel = null;
	/**
	 * Set together in updateWithCurrentSong and read by the pager builder and updateSongData; the
	 * three-card layout needs all three to be non-null.
	 */
	private RDSNetworkChannelCurrentSongDTO selectedChannelCurrentSong = null;
	private RDSNetworkChannelCurrentSongDTO selectedChannelNextSong = null;
	private RDSNetworkChannelCurrentSongDTO selectedChannelPreviousSong = null;

	/**
	 * Cards addressed by scaleSongImage as positions 0, 1 and 2; the single-card layout replaces
	 * only currentImageView, so the other two keep their earlier references.
	 */
	private RDSNetworkChannelSongView currentImageView = null;
	private RDSNetworkChannelSongView nextImageView = null;
	private RDSNetworkChannelSongView previousImageView = null;

	// Layout properties
	private int itemWidth = 0;
	/**
	 * Song pager geometry, recomputed on every song rebuild; itemWidth is also passed to
	 * scaleImage. The channel strip uses local variables with the same names and leaves these
	 * untouched.
	 */
	private int itemHeight = 0;
	private int itemMargin = 0;
	private int borderMargin = 0;

	// Callbacks
	protected RDSNetworkChannelsListener listener;

	// Models
	protected List<RDSNetworkChannelDTO> channels = null;
	/**
	 * Id of the hosting channel, compared to each channel's app id ignoring case.
	 */
	protected String sourceChannelId = null;

	/**
	 * Reused across play/pause taps while its id matches the selected channel; it is also the
	 * reference that updatePlayingStatus compares against.
	 */
	SingleAudioDTO currentAudio = null;

	public interface RDSNetworkChannelsListener {
		void onClose();
		void onOpenChannel(String packageName);
		void onDownloadChannel(String packageName);
		void onSelectedChannelPlayPause(SingleAudioDTO singleAudioDTO);
		void onSelectedChannel(RDSNetworkChannelDTO selectedChannel);
	}

	public RDSNetworkChannelsView(Context context) {
		super(context);
		initView(context);
	}

	public RDSNetworkChannelsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RDSNetworkChannelsView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflates the layout into this view, binds the children, wires the three buttons and applies
	 * fonts. loadFont must run before setTextFont, or getTypeFace returns null and setTextFont
	 * skips the view.
	 */
	protected void initView(Context context){
		String inflaterService = android.content.Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater layoutInflater;
		layoutInflater = (LayoutInflater)context.getSystemService(inflaterService);
		View view = layoutInflater.inflate(R.layout.networkchannels_view, this, true);

		titleTextView = view.findViewById(R.id.titleTextView);
		channelDescriptionTextView = view.findViewById(R.id.channelDescriptionTextView);

		channelsScrollView = view.findViewById(R.id.channelsScrollView);
		listItemsContainer = view.findViewById(R.id.listItemsContainer);

		exitButton = view.findViewById(R.id.exitButton);

		songsContainer = view.findViewById(R.id.songsContainer);
		songsScrollView = view.findViewById(R.id.songsScrollView);
		listSongsContainer = view.findViewById(R.id.listSongsContainer);

		playPauseButton = view.findViewById(R.id.playPauseButton);
		channelNameTextView = view.findViewById(R.id.channelNameTextView);
		songTitleTextView = view.findViewById(R.id.songTitleTextView);
		songArtistTextView = view.findViewById(R.id.songArtistTextView);
		downloadButton = view.findViewById(R.id.downloadButton);

		exitButton.setOnClickListener(exitButtonListener);
		downloadButton.setOnClickListener(downloadButtonListener);
		playPauseButton.setOnClickListener(playPauseButtonListener);

		loadFont(context);
		setTextFont(FontStyle.FONT_BOLD, 25, titleTextView);
		setTextFont(FontStyle.FONT_LIGHT, 15, channelDescriptionTextView);
		setTextFont(FontStyle.FONT_BOLD, 18, channelNameTextView);
		setTextFont(FontStyle.FONT_BOLD, 16, songTitleTextView);
		setTextFont(FontStyle.FONT_REGULAR, 16, songArtistTextView);
		setTextFont(FontStyle.FONT_BOLD, 18, downloadButton);
	}

	/**
	 * Changes the caller's list: the first entry whose app id equals sourceChannelId, ignoring
	 * case, is removed from it. A null or empty list sets channels to null without rebuilding the
	 * strip, so the earlier items stay on screen and needToRefresh returns true.
	 */
	public void updateWithChannels(List<RDSNetworkChannelDTO> updatedChannels, String sourceChannelId) {

		this.sourceChannelId = sourceChannelId;
		if(updatedChannels != null && updatedChannels.size() > 0){
			for(int i=0; i < updatedChannels.size(); i++){
				RDSNetworkChannelDTO dto = updatedChannels.get(i);
				if (dto != null && dto.getAppID() != null && dto.getAppID().equalsIgnoreCase(sourceChannelId)) {
					// The break ends the loop right after the removal, so the loop never reads
					// indices of the shifted list.
					updatedChannels.remove(dto);
					break;
				}
			}
			this.channels = updatedChannels;
			updateChannelsScrollView();
		} else {
			this.channels = null;
		}
	}

	/**
	 * Lays out square items sized to the scroll view's height, each placed by a left margin inside
	 * the container. Example: with height 100, spToPx giving 18 and 5, and three channels, the
	 * items sit at x 18, 123 and 228, and a spacer of width 18 goes at 18 + 105*3 = 333, which
	 * matches the right gap to the left one. The first channel is then selected, which also
	 * notifies the listener.
	 */
	private void updateChannelsScrollView(){
		RDSNetworkChannelItemView itemView;
		RelativeLayout.LayoutParams layout;
		View view;

		// getHeight is 0 until the view has been laid out, so the items only get a real size when
		// this runs after layout.
		int itemWidth = channelsScrollView.getHeight();
		int itemHeight = channelsScrollView.getHeight();
		int itemMargin = LayoutUtil.spToPx(18, this.getContext());
		int itemSpace = LayoutUtil.spToPx(5, this.getContext());

		if (listItemsContainer != null){
			listItemsContainer.removeAllViews();
		}

		if (channels != null && channels.size() > 0){
			RDSNetworkChannelDTO dto;
			RDSNetworkChannelItemView selectItemView = null;

			int xPos = itemMargin;
			int count = channels.size();

			for (int i=0; i < channels.size(); i++){
				dto = channels.get(i);
				itemView = new RDSNetworkChannelItemView(this.getContext());
				itemView.setListener(this);
				itemView.updateWithItem(dto);
				layout = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
				layout.setMargins(xPos, 0, 0, 0);
				itemView.setLayoutParams(layout);
				listItemsContainer.addView(itemView);
				xPos += itemWidth + itemSpace;
				if (i==0){
					selectedChannel = dto;
					selectItemView = itemView;
				}
			}

			// Add last space
			view = new View(this.getContext());
			layout = new RelativeLayout.LayoutParams(itemMargin, itemHeight);
			xPos = itemMargin + (itemWidth + itemSpace) * channels.size();
			layout.setMargins(xPos, 0, 0, 0);
			view.setLayoutParams(layout);
			listItemsContainer.addView(view);

			channelsScrollView.invalidate();

			selectChannel(selectedChannel, selectItemView);
		}
	}

	/**
	 * Only item views are cleared; the plain spacer View at the end is skipped.
	 */
	private void unselectAll(){
		View view;
		RDSNetworkChannelItemView itemView;
		if (listItemsContainer != null){

			for (int i=0; i < listItemsContainer.getChildCount(); i++){
				view = listItemsContainer.getChildAt(i);
				if (view instanceof RDSNetworkChannelItemView) {
					itemView = (RDSNetworkChannelItemView) view;
					itemView.changeSelection(false);
				}
			}
		}
	}

	/**
	 * A null dto does nothing. A null view still updates the selected channel, the name, the
	 * button and the listener, but leaves the highlight as it was.
	 */
	private void selectChannel(RDSNetworkChannelDTO dto, RDSNetworkChannelItemView view){

		if (dto != null){
			selectedChannel = dto;

			if (view != null){
				unselectAll();
				view.changeSelection(true);
			}

			if (channelNameTextView != null){
				channelNameTextView.setText(dto.getNome() != null ? dto.getNome() : "");
			}

			// The label and background follow whether the package mapped by getAppPackage is
			// installed on the device.
			if (appIsInstalled(dto)){
				if (downloadButton != null){
					downloadButton.setText("Apri");
					downloadButton.setBackgroundResource(R.drawable.network_channel_open);
				}
			} else {
				if (downloadButton != null){
					downloadButton.setText("Scarica");
					downloadButton.setBackgroundResource(R.drawable.network_channel_download);
				}
			}

			if (listener != null){
				listener.onSelectedChannel(dto);
			}
		}
	}

	public void onChannelItemTap(RDSNetworkChannelDTO dto, RDSNetworkChannelItemView view){

		selectChannel(dto, view);
	}

	/**
	 * Song state and text are cleared first, so a call for a channel other than the selected one
	 * leaves the panel blank and the cards unchanged, instead of showing another channel's songs.
	 */
	public void updateWithCurrentSong(RDSNetworkChannelCurrentSongDTO currentSongChannelDTO,
									  RDSNetworkChannelCurrentSongDTO previousSongChannelDTO,
									  RDSNetworkChannelCurrentSongDTO nextSongChannelDTO,
									  String appId){

		selectedChannelCurrentSong = null;
		selectedChannelPreviousSong = null;
		selectedChannelNextSong = null;

		channelNameTextView.setText("");
		songTitleTextView.setText("");
		songArtistTextView.setText("");

		if (selectedChannel != null && appId != null && appId.equalsIgnoreCase(selectedChannel.getAppID())) {

			channelNameTextView.setText(selectedChannel.getNome());

			// An English locale gets the _en description; every other language uses the default
			// one.
			String defaultLanguage = Locale.getDefault().getLanguage();
			if (defaultLanguage != null && defaultLanguage.equalsIgnoreCase("en")) {
				channelDescriptionTextView.setText(selectedChannel.getDescrizione_en());
			} else {
				channelDescriptionTextView.setText(selectedChannel.getDescrizione());
			}

			selectedChannelCurrentSong = currentSongChannelDTO;
			selectedChannelPreviousSong = previousSongChannelDTO;
			selectedChannelNextSong = nextSongChannelDTO;

			// With all three songs present, this text is replaced by updateSongData(1) at the end
			// of the rebuild.
			if (selectedChannelCurrentSong != null) {
				songTitleTextView.setText(currentSongChannelDTO.getTitle());
				songArtistTextView.setText(currentSongChannelDTO.getArtist());
			}

			updateChannelCurrentSongScrollView();
		}
	}

	/**
	 * Rebuilds the song row as square cards centred in songsContainer, and sets up paging so that
	 * each page snaps to one card.
	 */
	private void updateChannelCurrentSongScrollView() {
		RelativeLayout.LayoutParams layout;
		View view;

		if (listSongsContainer != null){
			listSongsContainer.removeAllViews();
		}

		RDSNetworkChannelCurrentSongDTO previousSong = selectedChannelPreviousSong;
		RDSNetworkChannelCurrentSongDTO currentSong = selectedChannelCurrentSong;
		RDSNetworkChannelCurrentSongDTO nextSong = selectedChannelNextSong;

		itemWidth = songsContainer.getHeight();
		itemHeight = songsContainer.getHeight();
		// Example: a container 500 wide and 200 high gives itemWidth 200, borderMargin (500-200)/2
		// = 150 and itemMargin 150/3 = 50.
		borderMargin = (songsContainer.getWidth() - itemWidth) / 2;
		itemMargin = borderMargin / 3;

		if (songsScrollView != null){
			songsScrollView.setPaginated(true, itemWidth, itemMargin, borderMargin, borderMargin);
		}

		// In that example the row is a spacer at 0 with width 150, cards at 150, 400 and 650, and
		// an end spacer at 850, for a total width of 1000. The spacers let the first and last
		// cards scroll to the centre.
		if (previousSong != null && currentSong != null && nextSong != null){
			int itemMarginPosition = 0;

			// Add first space
			view = new View(this.getContext());
			layout = new LayoutParams(borderMargin, itemHeight);
			layout.setMargins(itemMarginPosition, 0, 0, 0);
			view.setLayoutParams(layout);
			listSongsContainer.addView(view);

			itemMarginPosition += borderMargin;

			// Add first song
			if (previousSong != null) {
				previousImageView = new RDSNetworkChannelSongView(this.getContext());
				layout = new LayoutParams(itemWidth, itemHeight);
				layout.setMargins(itemMarginPosition, 0, 0, 0);
				previousImageView.setLayoutParams(layout);
				listSongsContainer.addView(previousImageView);
				itemMarginPosition += (itemWidth + itemMargin);

				previousImageView.updateImage(previousSong);
			}

			// Add current song
			if (currentSong != null){
				currentImageView = new RDSNetworkChannelSongView(this.getContext());
				layout = new LayoutParams(itemWidth, itemHeight);
				layout.setMargins(itemMarginPosition, 0, 0, 0);
				currentImageView.setLayoutParams(layout);
				listSongsContainer.addView(currentImageView);
				itemMarginPosition += (itemWidth + itemMargin);

				currentImageView.updateImage(currentSong);
			}

			// Add next song
			if (nextSong != null){
				nextImageView = new RDSNetworkChannelSongView(this.getContext());
				layout = new LayoutParams(itemWidth, itemHeight);
				layout.setMargins(itemMarginPosition, 0, 0, 0);
				nextImageView.setLayoutParams(layout);
				listSongsContainer.addView(nextImageView);
				itemMarginPosition += itemWidth;

				nextImageView.updateImage(nextSong);
			}

			// Add last space
			view = new View(this.getContext());
			layout = new LayoutParams(borderMargin, itemHeight);
			layout.setMargins(itemMarginPosition, 0, 0, 0);
			view.setLayoutParams(layout);
			listSongsContainer.addView(view);

		} else {

			// Add current song
			currentImageView = new RDSNetworkChannelSongView(this.getContext());
			layout = new LayoutParams(itemWidth, itemHeight);
			layout.setMargins(borderMargin, 0, 0, 0);
			currentImageView.setLayoutParams(layout);
			listSongsContainer.addView(currentImageView);

			currentImageView.updateImage(currentSong);
		}

		songsScrollView.invalidate();
		// The listener is set after the rebuild. The pager then moves to the middle card and shows
		// its data, which focuses the live song and makes play/pause visible.
		songsScrollView.setListener(this);

		if (previousSong != null && currentSong != null && nextSong != null) {
			songsScrollView.scrollToItem(1, 0);
			updateSongData(1);
		}
	}

	/**
	 * Called by the pager when a page settles; the index goes straight to updateSongData.
	 */
	public void onRDSHorizontalScrollViewItemSelected(int itemPosition){
		updateSongData(itemPosition);
	}
	public void onRDSHorizontalScrollViewItemTap(int previousPosition, int currentPosition){
	}

	/**
	 * Positions 0, 1 and 2 map to the previous, current and next songs. The focused card is full
	 * size and the others get scale 0.95 and alpha 0.6. Play/pause is visible only on position 1,
	 * the live song. Nothing happens unless the three cards exist.
	 */
	private void updateSongData(int position){
		RDSNetworkChannelCurrentSongDTO previousSong = selectedChannelPreviousSong;
		RDSNetworkChannelCurrentSongDTO currentSong = selectedChannelCurrentSong;
		RDSNetworkChannelCurrentSongDTO nextSong = selectedChannelNextSong;

		if (previousSong != null && currentSong != null && nextSong != null) {

			if (position == 0) {
				songTitleTextView.setText(previousSong.getTitle());
				songArtistTextView.setText(previousSong.getArtist());

				scaleSongImage(0, 1, 1);
				scaleSongImage(1, 0.95f, 0.6f);
				scaleSongImage(2, 0.95f, 0.6f);

				playPauseButton.setVisibility(View.INVISIBLE);

			} else if (position == 1) {
				songTitleTextView.setText(currentSong.getTitle());
				songArtistTextView.setText(currentSong.getArtist());

				scaleSongImage(0, 0.95f, 0.6f);
				scaleSongImage(1, 1, 1);
				scaleSongImage(2, 0.95f, 0.6f);

				playPauseButton.setVisibility(View.VISIBLE);

			} else if (position == 2) {
				songTitleTextView.setText(nextSong.getTitle());
				songArtistTextView.setText(nextSong.getArtist());

				scaleSongImage(0, 0.95f, 0.6f);
				scaleSongImage(1, 0.95f, 0.6f);
				scaleSongImage(2, 1, 1);

				playPauseButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Scale factors above 1 are ignored. Positions outside 0 to 2, and cards that have
	 * not been created, are also ignored.
	 */
	public void scaleSongImage(int position, float scaleFactor, float alpha){
		if (scaleFactor <= 1.0f) {
			if (position == 0 && previousImageView != null) {
				previousImageView.scaleImage(itemWidth, scaleFactor, alpha);
				return;
			}
			if (position == 1 && currentImageView != null) {
				currentImageView.scaleImage(itemWidth, scaleFactor, alpha);
				return;
			}
			if (position == 2 && nextImageView != null) {
				nextImageView.scaleImage(itemWidth, scaleFactor, alpha);
				return;
			}
		}
	}

	/**
	 * A missing package is detected through the NameNotFoundException thrown by getPackageInfo;
	 * flags 0 asks for no extra package details.
	 */
	private boolean appIsInstalled(RDSNetworkChannelDTO dto){

		PackageManager packageManager = getContext().getPackageManager();
		boolean app_installed = false;
		try {
			String packageName = getAppPackage(dto);
			packageManager.getPackageInfo(packageName, 0);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Does nothing when the app id has no mapped package or when no listener is set; downloadApp
	 * follows the same rule.
	 */
	private void openApp(RDSNetworkChannelDTO dto){

		String packageName = getAppPackage(dto);
		if (packageName != null){
			if (listener != null){
				listener.onOpenChannel(packageName);
			}
		}
	}

	private void downloadApp(RDSNetworkChannelDTO dto){

		String packageName = getAppPackage(dto);
		if (packageName != null){
			if (listener != null){
				listener.onDownloadChannel(packageName);
			}
		}
	}

	/**
	 * True when no channel list is held, or when removing the source channel left the list empty.
	 */
	public boolean needToRefresh(){

		if (channels == null
				|| (channels != null && channels.size() == 0)
		){

			return true;
		}

		return false;
	}

	public void setListener(RDSNetworkChannelsListener listener) {
		this.listener = listener;
	}

	/**
	 * Maps a known app id, ignoring case, to a fixed package name. An unknown or null id gives
	 * null, which turns openApp and downloadApp into no-ops.
	 */
	private String getAppPackage(RDSNetworkChannelDTO channelDTO){

		String appPackage = null;
		if (channelDTO != null && channelDTO.getAppID() != null){
			if (channelDTO.getAppID().equalsIgnoreCase("RDS")) {
				appPackage = "com.beeweeb.rds";
			} else if (channelDTO.getAppID().equalsIgnoreCase("RAM")) {
				appPackage = "com.solterix.rampower";
			} else if (channelDTO.getAppID().equalsIgnoreCase("RELAX")){
				appPackage = "com.solterix.rds.rdsrelax";
			} else if (channelDTO.getAppID().equalsIgnoreCase("DCR")){
				appPackage = "com.solterix.rds.discoradio";
			} else if (channelDTO.getAppID().equalsIgnoreCase("NEXT")){
				appPackage = "it.rds.rdsnext.mobile";
			} else if (channelDTO.getAppID().equalsIgnoreCase("MIAMI")){
				appPackage = "it.rds.rdsmiami";
			} else if (channelDTO.getAppID().equalsIgnoreCase("DSS")){
				appPackage = "com.solterix.rds.dimensionesuonodue";
			} else if (channelDTO.getAppID().equalsIgnoreCase("DSR")){
				appPackage = "com.solterix.rds.dimensionesuonoroma";
			}
		}
		return appPackage;
	}

	/**
	 * Changes the icon only when audioDTO equals the audio this view built, as decided by
	 * SingleAudioDTO.equals, so status for other audio is ignored.
	 */
	public void updatePlayingStatus(SingleAudioDTO audioDTO){

		if ((currentAudio != null && audioDTO != null) && currentAudio.equals(audioDTO)) {

			if (audioDTO.isPlaying()){
				playPauseButton.setImageResource(R.drawable.rdschannels_btn_pause_white);
			} else {
				playPauseButton.setImageResource(R.drawable.rdschannels_btn_play_white);
			}

		}
	}

	/**
	 * Builds a new audio object: the id comes from the app id, the url from the HD stream and the
	 * author from the channel name, with an empty title and the ordinal of the NONE type.
	 * channelDTO must be non-null, since it is read directly.
	 */
	public SingleAudioDTO singleAudioFromChannel(RDSNetworkChannelDTO channelDTO){
		SingleAudioDTO audioDTO = new SingleAudioDTO();
		audioDTO.setObjId(channelDTO.getAppID());
		audioDTO.setObjUrl(channelDTO.getStreamUrlHD());
		audioDTO.setObjAuthor(channelDTO.getNome());
		audioDTO.setObjTitle("");
		audioDTO.setObjType(SingleAudioDTO.AudioType.RDSAPP_SINGLEAUDIO_NONE.ordinal());
		return audioDTO;
	}

	/**
	 * Needs a selected channel with an HD stream url. currentAudio is reused while its id matches
	 * the selected app id ignoring case, so repeated taps send the same object; after a channel
	 * change a new one is built.
	 */
	private void processChannelAudio(){

		if (selectedChannel != null && selectedChannel.getStreamUrlHD() != null){
			if (currentAudio == null
					|| currentAudio.getObjId() == null
					|| !currentAudio.getObjId().equalsIgnoreCase(selectedChannel.getAppID())){
				currentAudio = singleAudioFromChannel(selectedChannel);
			}

			if (listener != null){
				listener.onSelectedChannelPlayPause(currentAudio);
			}
		}
	}

	/**
	 * Because the fields are static, each face is read from assets once per process, whichever
	 * instance runs first.
	 */
	private void loadFont(Context context){

		if (fontLight == null){
			fontLight = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
		}
		if (fontRegular == null){
			fontRegular = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
		}
		if (fontBold == null){
			fontBold = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
		}
	}

	private Typeface getTypeFace(FontStyle fontStyle){
		Typeface typeFace = null;
		switch (fontStyle) {
			case FONT_REGULAR:
				typeFace = fontRegular;
				break;
			case FONT_LIGHT:
				typeFace = fontLight;
				break;
			case FONT_BOLD:
				typeFace = fontBold;
				break;
			default:
				break;
		}
		return typeFace;
	}

	/**
	 * Button is tested before TextView because Button extends TextView. Sizes are in sp, the unit
	 * that setTextSize(float) uses. A null typeface or an object that is not a TextView is
	 * ignored.
	 */
	private void setTextFont(FontStyle fontStyle, float fontSize, Object objectView){

		Typeface typeFace = getTypeFace(fontStyle);
		if (typeFace != null && objectView != null) {
			if (objectView instanceof Button) {
				Button textView = (Button)objectView;
				textView.setTypeface(typeFace);
				textView.setTextSize(fontSize);
			} else if (objectView instanceof TextView) {
				TextView textView = (TextView)objectView;
				textView.setTypeface(typeFace);
				textView.setTextSize(fontSize);
			} else if (objectView instanceof EditText) {
				EditText textView = (EditText)objectView;
				textView.setTypeface(typeFace);
				textView.setTextSize(fontSize);
			}
		}
	}
}
