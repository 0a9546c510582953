/*
 * Static helpers that turn the raw frame strings held in RDSRadioMetadata into DTOs. TIT2 text is
 * split by a separator, and getJSI3FromTIT2 reshapes the result into the JSI3 DTO. JSI3 and EXTR
 * text is parsed as JSON through GsonUtil, and a JSI3 DTO can be mapped onto a MusicLogDTO. Parse
 * failures give null, and extractSongId gives -1.
 */
package com.solterix.rds.library.media.util;

import android.util.Log;

import com.solterix.rds.library.media.player.RDSExtrMetadataDTO;
import com.solterix.rds.library.media.player.RDSJSI3MetadataDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.player.RDSTIT2MetadataDTO;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.util.GsonUtil;

public class RDSMediaUtil {

    private static final String TAG = "RDSMediaUtil";

    public static RDSTIT2MetadataDTO getTIT2Metadata(RDSRadioMetadata rdsRadioMetadata, String separator) {
        RDSTIT2MetadataDTO rdstit2MetadataDTO = null;
        if (rdsRadioMetadata != null && rdsRadioMetadata.getTit2() != null && rdsRadioMetadata.getTit2().length() > 0) {
            try {
                RDSTIT2MetadataDTO tit2MetadataDTO = new RDSTIT2MetadataDTO();
                // The separator is a regular expression. For example, "Song - Artist - 123" split
                // on " - " gives track "Song", artist "Artist", type "song" and guid "123". An
                // invalid pattern throws, which is caught and returns null.
                String[] tit2Array = rdsRadioMetadata.getTit2().split(separator);
                // When the separator is not found, only one part results, and an empty DTO with
                // all fields null is still returned.
                if (tit2Array != null && tit2Array.length > 1) {
                    tit2MetadataDTO.setTraccia(tit2Array[0].trim());
                    tit2MetadataDTO.setArtista(tit2Array[1].trim());
                    if (tit2Array.length > 2) {
                        tit2MetadataDTO.setMetadataType("song");
                        tit2MetadataDTO.setGuid(tit2Array[2].trim());
                    }
                }
                rdstit2MetadataDTO = tit2MetadataDTO;
            } catch (Exception e) {
                Log.d(TAG, "ERROR RDSMediaUtil getTIT2Metadata " + rdsRadioMetadata.getTit2());
            }
        }
        return rdstit2MetadataDTO;
    }

    public static RDSJSI3MetadataDTO getJSI3FromTIT2(RDSTIT2MetadataDTO rdstit2MetadataDTO) {
        RDSJSI3MetadataDTO rdsjsi3MetadataDTO = null;
        if (rdstit2MetadataDTO != null) {
            try {
                RDSJSI3MetadataDTO jsi3MetadataDTO = new RDSJSI3MetadataDTO();
                // Only artist, track, guid and type are copied, because those are all a TIT2
                // string can supply.
                jsi3MetadataDTO.setArtista(rdstit2MetadataDTO.getArtista());
                jsi3MetadataDTO.setTraccia(rdstit2MetadataDTO.getTraccia());
                jsi3MetadataDTO.setGuid(rdstit2MetadataDTO.getGuid());
                jsi3MetadataDTO.setMetadataType(rdstit2MetadataDTO.getMetadataType());
                rdsjsi3MetadataDTO = jsi3MetadataDTO;
            } catch (Exception e) {
                Log.d(TAG, "ERROR RDSMediaUtil getJSI3FromTIT2 ");
            }
        }
        return rdsjsi3MetadataDTO;
    }

    public static RDSJSI3MetadataDTO getJSI3Metadata(RDSRadioMetadata rdsRadioMetadata) {
        RDSJSI3MetadataDTO rdsjsi3MetadataDTO = null;
        // Unlike getTIT2Metadata, this requires a non-null rdsRadioMetadata. Empty or malformed
        // JSON is logged and yields null.
        if (rdsRadioMetadata.getJsi3() != null && rdsRadioMetadata.getJsi3().length() > 0) {
            try {
                rdsjsi3MetadataDTO = GsonUtil.fromJson(rdsRadioMetadata.getJsi3(), RDSJSI3MetadataDTO.class);
            } catch (Exception e) {
                Log.e("RDSNextUtil", "getJSI3Metadata " + rdsRadioMetadata.getJsi3());
            }
        }
        return rdsjsi3MetadataDTO;
    }

    public static RDSExtrMetadataDTO getExtrMetadata(RDSRadioMetadata rdsRadioMetadata) {
        RDSExtrMetadataDTO rdsExtrMetadataDTO = null;
        if (rdsRadioMetadata.getExtr() != null && rdsRadioMetadata.getExtr().length() > 0) {
            try {
                // Malformed JSON is swallowed silently and yields null.
                rdsExtrMetadataDTO = GsonUtil.fromJson(rdsRadioMetadata.getExtr(), RDSExtrMetadataDTO.class);
            } catch (Exception e) {
            }
        }
        return rdsExtrMetadataDTO;
    }

    public static MusicLogDTO getMusicLogFromJSI3Metadata(RDSJSI3MetadataDTO rdsjsi3MetadataDTO) {
        MusicLogDTO musicLogDTO = null;
        try {
            if (rdsjsi3MetadataDTO != null) {
                musicLogDTO = new MusicLogDTO();
                // If the metadata id is missing or not numeric, this throws and the method returns
                // null.
                musicLogDTO.setMusic_log_idmusicdb(Long.valueOf(rdsjsi3MetadataDTO.getMetadataId()));
                musicLogDTO.setMusic_log_artist(rdsjsi3MetadataDTO.getArtista());
                musicLogDTO.setMusic_log_title(rdsjsi3MetadataDTO.getTraccia());
                musicLogDTO.setMusic_log_cover_full(rdsjsi3MetadataDTO.getCover());
                musicLogDTO.setMusic_log_type(rdsjsi3MetadataDTO.getMetadataType());
                musicLogDTO.setLyrics(rdsjsi3MetadataDTO.getLyrics());
            }
        } catch (Exception e) {
            // Any failure while mapping discards the partly filled object, so callers get either a
            // complete log entry or null.
            Log.w(TAG, "getMusicLogFromJSI3Metadata parse error " + e.getMessage());
            musicLogDTO = null;
        }
        return musicLogDTO;
    }

    public static long extractSongId(String songId) {
        // songId must be non-null. Surrounding spaces are removed before parsing, so " 42 " gives
        // 42, while "abc" gives the -1 sentinel, which a literal "-1" also produces.
        String trimmedSongId = songId.trim();
        long songIdExtracted = -1;
        try {
            songIdExtracted = Long.parseLong(trimmedSongId);
        } catch (Exception e) {
        }
        return songIdExtracted;
    }
}
