/*
 * Exercises GsonUtil reading and writing: JSON keys that differ from the getter names, dates given
 * as text or as epoch milliseconds in either date mode, parsing on several threads at once,
 * writing in the chosen mode, and null for unreadable input. The mode set by setDateAsTimestamp is
 * static, so it is put back to text after each test.
 */
package com.solterix.rds.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.api.response.MessagesResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.model.MessageDTO;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GsonUtilTest {

    @After
    public void resetDateMode() {
        GsonUtil.setDateAsTimestamp(false);
    }

    @Test
    public void readsResponsesByTheirJsonKeys() {
        // The hyphenated keys stream-url and stream-url-hd are read back through getStream_url and
        // getStream_url_hd.
        ConfigurationResponse config = GsonUtil.fromJson(
                "{\"status\":0,\"stream-url\":\"https://host/live.m3u8\",\"stream-url-hd\":\"https://host/hd.m3u8\",\"streamingUrls\":[\"a\"]}",
                ConfigurationResponse.class);
        assertEquals("https://host/live.m3u8", config.getStream_url());
        assertEquals("https://host/hd.m3u8", config.getStream_url_hd());
        assertEquals(Collections.singletonList("a"), config.getStreamingUrls());

        RDSApiNetworkChannelCurrentResponse channel = GsonUtil.fromJson(
                "{\"current_song\":{\"guid\":\"g1\",\"ctype\":\"song\",\"musicLog\":{\"music_log_title\":\"T\"}},\"previus_song\":{\"title\":\"P\"}}",
                RDSApiNetworkChannelCurrentResponse.class);
        assertEquals("g1", channel.getCurrentSong().getGuid());
        assertEquals("T", channel.getCurrentSong().getMusicLog().getMusic_log_title());
        // The JSON key is spelt previus_song, yet it is read through getPreviousSong.
        assertEquals("P", channel.getPreviousSong().getTitle());
    }

    @Test
    public void readsDatesAsTextOrMillisInBothModes() {
        // One date is text and one is a number, and both must be read in each of the two modes
        // tried below.
        String json = "{\"status\":0,\"data\":[{\"msg_id\":\"1\",\"orainvio\":\"2026-12-12 10:30:00\",\"isFake\":true},"
                + "{\"msg_id\":\"2\",\"orainvio\":1700000000000}]}";
        for (boolean asTimestamp : new boolean[]{false, true}) {
            GsonUtil.setDateAsTimestamp(asTimestamp);
            MessagesResponse response = GsonUtil.fromJson(json, MessagesResponse.class);
            MessageDTO text = response.getData().get(0);
            assertEquals("2026-12-12 10:30", DateUtil.dateToString(text.getOrainvio(), "yyyy-MM-dd HH:mm"));
            assertTrue(text.isFake());
            assertEquals(new Date(1700000000000L), response.getData().get(1).getOrainvio());
        }
    }

    @Test
    public void readsDatesOnSeveralThreadsAtOnce() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<String>> wrong = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            // Each of the four threads parses its own day, 2026-12-10 to 2026-12-13, so a value
            // mixed up with another thread's shows as a mismatch.
            String day = "2026-12-1" + t;
            wrong.add(pool.submit(() -> {
                for (int hour = 0; hour < 1000; hour++) {
                    String time = String.format("%s %02d:30", day, hour % 24);
                    // The text sent has a T and seconds, such as 2026-12-10T05:30:00, while the
                    // expected value has a space and no seconds.
                    MessagesResponse response = GsonUtil.fromJson("{\"data\":[{\"orainvio\":\"" + time.replace(' ', 'T') + ":00\"}]}",
                            MessagesResponse.class);
                    String read = DateUtil.dateToString(response.getData().get(0).getOrainvio(), "yyyy-MM-dd HH:mm");
                    // The first mismatch ends the thread with a message; null means all 1000 reads
                    // matched.
                    if (!time.equals(read))
                        return time + " read as " + read;
                }
                return null;
            }));
        }
        for (Future<String> result : wrong) {
            assertNull(result.get());
        }
        pool.shutdown();
    }

    @Test
    public void writesDatesInTheChosenMode() {
        MessageDTO message = new MessageDTO();
        message.setOrainvio(new Date(1700000000000L));
        GsonUtil.setDateAsTimestamp(true);
        assertTrue(GsonUtil.ToJson(message).contains("\"orainvio\":1700000000000"));
        GsonUtil.setDateAsTimestamp(false);
        MessageDTO back = GsonUtil.fromJson(GsonUtil.ToJson(message), MessageDTO.class);
        // Text mode may drop the milliseconds, so the round trip is compared in whole seconds:
        // 1700000000000 / 1000 = 1700000000.
        assertEquals(1700000000000L / 1000, back.getOrainvio().getTime() / 1000);
    }

    @Test
    public void badInputGivesNull() {
        // Malformed text, an array where an object is expected, and null input each give null
        // instead of an exception.
        assertNull(GsonUtil.fromJson("not json", ConfigurationResponse.class));
        assertNull(GsonUtil.fromJson("[1,2]", ConfigurationResponse.class));
        assertNull(GsonUtil.fromJson(null, ConfigurationResponse.class));
    }
}
