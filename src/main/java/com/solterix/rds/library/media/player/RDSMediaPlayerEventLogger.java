/*
 * Turns each batch of ID3 metadata that ExoPlayer reports into one RDSRadioMetadata and passes it
 * to a listener, on top of the base EventLogger. Binary frames with ids JSI3, EXTR and NEXT are
 * decoded as UTF-8 text and stored in matching fields. A text frame with id TIT2 supplies the tit2
 * field. Batches with fewer than two entries are dropped. Timeline changes are not logged.
 */
package com.solterix.rds.library.media.player;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.BinaryFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Log;

import java.util.Date;

public class RDSMediaPlayerEventLogger extends EventLogger {

    private static final String TAG = "RDSMediaPlayerEventLogger";

    private RDSMediaPlayerEventListener listener;

    public RDSMediaPlayerEventLogger(MappingTrackSelector trackSelector, RDSMediaPlayerEventListener listener) {
        super(trackSelector);
        this.listener = listener;
    }

    @Override
    public void onMetadata(AnalyticsListener.EventTime eventTime, Metadata metadata) {
        // Only batches with at least two entries are handled, so a batch with a single frame
        // produces no callback at all.
        if (metadata != null && metadata.length() > 1) {
            RDSRadioMetadata rdsRadioMetadata = new RDSRadioMetadata();
            // The date is the time the batch is received on this device, not any time carried in
            // the stream.
            rdsRadioMetadata.setEventDate(new Date());
            for (int i = 0; i < metadata.length(); i++) {
                Metadata.Entry entry = metadata.get(i);
                // Reset for every entry, so a frame whose bytes fail to decode is stored and
                // logged as an empty string rather than the previous frame's value.
                String value = "";
                if (entry instanceof BinaryFrame) {
                    BinaryFrame metadataBinaryFrame = (BinaryFrame) entry;
                    byte data[] = metadataBinaryFrame.data;
                    try {
                        // A failure naming the charset is caught below and leaves value as "".
                        value = new String(data, "UTF-8");
                        value = value.trim();
                    } catch (Exception e) {}
                    if (metadataBinaryFrame.id != null) {
                        // Ids are matched ignoring case, and other binary ids are only logged. If
                        // a batch repeats an id, the later frame overwrites the earlier one.
                        if (metadataBinaryFrame.id.equalsIgnoreCase("JSI3")) {
                            rdsRadioMetadata.setJsi3(value);
                        } else if (metadataBinaryFrame.id.equalsIgnoreCase("EXTR")) {
                            rdsRadioMetadata.setExtr(value);
                        } else if (metadataBinaryFrame.id.equalsIgnoreCase("NEXT")) {
                            rdsRadioMetadata.setNext(value);
                        }
                    }
                    Log.d(TAG, "METADATA ENTRY " + metadataBinaryFrame.id + "=" + value);
                } else if (entry instanceof TextInformationFrame) {
                    TextInformationFrame metadataTextInformationFrame = (TextInformationFrame) entry;
                    if (metadataTextInformationFrame.id != null) {
                        // Only TIT2 fills value. Any other text frame is logged with an empty
                        // value and stored nowhere.
                        if (metadataTextInformationFrame.id.equalsIgnoreCase("TIT2")) {
                            try {
                                value = metadataTextInformationFrame.value;
                                value = value.trim();
                            } catch (Exception e) {}
                            rdsRadioMetadata.setTit2(value);
                        }
                    }
                    Log.d(TAG, "METADATA ENTRY " + metadataTextInformationFrame.id + "=" + value);
                }
            }
            // Called once per qualifying batch even when no id matched, in which case only
            // eventDate is set.
            if (listener != null) {
                listener.onRDSMediaPlayerEventMetadata(rdsRadioMetadata);
            }
        }
    }

    /**
     * Left empty so the base logger's output for timeline changes is suppressed.
     */
    @Override
    public void onTimelineChanged(AnalyticsListener.EventTime eventTime, int reason) {
    }

    public interface RDSMediaPlayerEventListener {
        void onRDSMediaPlayerEventMetadata(RDSRadioMetadata rdsRadioMetadata);
    }
}
