/*
 * Converts content rating arrays between TvContentRating objects and their flattened string form.
 * The three public entry points differ in how they treat null input: flattenToString never returns
 * an empty array, while mapToString and mapToTvContentRating return an empty array for null.
 */
package com.norsavex.core.shared;

import android.media.tv.TvContentRating;

import java.util.Arrays;

//Convert TvContentRating[] arrays to String[] arrays
//and vice versa using built-in methods from TvContentRating class.
public class TvContentRatingUtils {

    private static String flattenRating(TvContentRating rating) {
        return rating.flattenToString();
    }

    private static TvContentRating unflattenRating(String ratingString) {
        return TvContentRating.unflattenFromString(ratingString);
    }

    public static String[] flattenToString(TvContentRating[] ratings) {
        // Null or empty input becomes a single UNRATED rating, so, for example, an empty array
        // yields a one-element array holding UNRATED's flattened string.
        if (ratings == null || ratings.length == 0) {
            ratings = new TvContentRating[]{TvContentRating.UNRATED};
        }

        String[] stringArray = new String[ratings.length];

        for (int i = 0; i < ratings.length; i++) {
            stringArray[i] = ratings[i].flattenToString();
        }

        return stringArray;
    }

    public static String[] mapToString(TvContentRating[] ratings) {
        if (ratings == null) {
            return new String[0];
        } else {
            // The output keeps the input's order and length, so an empty input gives an empty
            // array.
            return Arrays.stream(ratings)
                    .map(rating -> flattenRating(rating))
                    .toArray(size -> createStringArray(size));
        }
    }

    public static TvContentRating[] mapToTvContentRating(String[] ratingsStr) {
        if (ratingsStr == null) {
            return new TvContentRating[0];
        } else {
            return Arrays.stream(ratingsStr)
                    .map(ratingStr -> unflattenRating(ratingStr))
                    .toArray(size -> createRatingArray(size));
        }
    }

    private static String[] createStringArray(int size) {
        return new String[size];
    }

    private static TvContentRating[] createRatingArray(int size) {
        return new TvContentRating[size];
    }
}
