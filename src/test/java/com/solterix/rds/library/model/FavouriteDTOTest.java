/*
 * Checks the natural order of FavouriteDTO on artist: a favourite with a null artist sorts first,
 * and the others follow in alphabetical order of artist.
 */
package com.solterix.rds.library.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavouriteDTOTest {

    @Test
    public void sortsAMissingArtistBeforeTheOthers() {
        List<FavouriteDTO> favourites = new ArrayList<FavouriteDTO>();
        favourites.add(favourite("Venditti", "Roma capoccia"));
        favourites.add(favourite(null, "Senza autore"));
        favourites.add(favourite("Califano", "Un'estate fa"));
        // Collections.sort uses FavouriteDTO's compareTo; the artist starting with C sorts before
        // the one starting with V, so "Un'estate fa" comes second and "Roma capoccia" third.
        Collections.sort(favourites);
        assertEquals("Senza autore", favourites.get(0).getSong_title());
        assertEquals("Un'estate fa", favourites.get(1).getSong_title());
        assertEquals("Roma capoccia", favourites.get(2).getSong_title());
    }

    private static FavouriteDTO favourite(String artist, String title) {
        FavouriteDTO favourite = new FavouriteDTO();
        favourite.setSong_artist(artist);
        favourite.setSong_title(title);
        return favourite;
    }
}
