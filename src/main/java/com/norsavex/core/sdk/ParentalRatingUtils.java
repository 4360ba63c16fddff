/*
 * Turns broadcast-event XML into Android TV content ratings, and turns the device's blocked-rating
 * settings back into a preference string. createTvContentRatings walks a fixed nesting of Event,
 * BroadcastEvent, InstanceDescription and ParentalGuidance elements, and all the parse methods
 * share one pull parser. Each parse method needs the parser on its element's start tag. Apart from
 * parseBroadcastEvent, each leaves the parser on the first tag after that element's end, and every
 * caller's loop relies on this. Rating values from the XML pass through createTvContentRating and
 * createDvbRating, which map scheme, country and number to a rating in a DVB-named system. In the
 * other direction, getRatingsThresholds reduces the blocked DVB ratings to the lowest level, and
 * ratingsToPref writes such ratings as a JSON-style array.
 */
package com.norsavex.core.sdk;

import android.media.tv.TvContentRating;
import android.media.tv.TvInputManager;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.util.Xml;

import com.norsavex.core.shared.DeviceTypeUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.jni_zero.JNINamespace;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.AppContextHolder;

@JNINamespace("omi::android")
public class ParentalRatingUtils {
    /**
     * Returns an empty list whenever parental controls are off, whatever is stored as blocked. On
     * either branch the raw List holds TvContentRating objects.
     */
    private static List getBlockedRatingsList(TvInputManager tvim) {
        if (!tvim.isParentalControlsEnabled()) {
            return new ArrayList<TvContentRating>();
        } else {
            // Below API level P the blocked set is built by probing. Each of the fifteen ratings
            // DVB_4 through DVB_18 in the DVB system is tested with isRatingBlocked, so on these
            // versions the result can only contain those ratings, in ascending order.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                final String routerString = "com.android.tv";
                final String systemName = "DVB";
                List<TvContentRating> list = new ArrayList<>();
                for (int rating = 4; rating <= 18; rating++) {
                    TvContentRating contentRating = TvContentRating.createRating(routerString, systemName, systemName + "_" + rating);
                    if (tvim.isRatingBlocked(contentRating)) {
                        list.add(contentRating);
                    }
                }
                return list;
            } else {
                return tvim.getBlockedRatings();
            }
        }
    }

    /**
     * Requires the parser on the Event start tag, and the first child tag must be BroadcastEvent
     * or require throws. Nothing after that BroadcastEvent's end tag is read, so later siblings
     * are ignored.
     */
    private static Collection parseEventElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "Event");
        parser.nextTag();
        return parseBroadcastEvent(parser);
    }

    /**
     * Returns a country-specific rating name that skips the clamping in createDvbRating, or an
     * empty string when there is none. Only Spain (29, 30, 31) and France (0) have entries; for
     * example ("esp", 30) gives DVB_C and ("fra", 15) gives an empty string. The country code is
     * compared without regard to case.
     */
    private static String getDvbRatingSuffix(String iso3countryCode, int rating) {
        switch (iso3countryCode.toUpperCase(Locale.ROOT)) {
            case "ESP":
                switch (rating) {
                    case 29:
                        return "DVB_ALL";
                    case 30:
                        return "DVB_C";
                    case 31:
                        return "DVB_X";
                }
                break;
            case "FRA":
                if (rating == 0) {
                    return "DVB_U";
                }
                break;
        }

        return "";
    }

    /**
     * Extracts the number after DVB_, so DVB_12 gives 12. A rating without that prefix (such as
     * ES_DVB_C) or with a non-numeric tail (such as DVB_ALL) is logged and maps to 0, which ranks
     * it below every numbered level.
     */
    private static int getDvbRatingLevel(TvContentRating tvContentRating) {
        String dvbRating = tvContentRating.getMainRating();
        final String dvbPrefix = "DVB_";
        if (!dvbRating.startsWith(dvbPrefix)) {
            Log.e("quarenex_ParentalRatingUtils", "Unknown dvb parental rating: " + dvbRating);
            return 0;
        }

        try {
            return Integer.parseInt(dvbRating.substring(dvbPrefix.length()));
        } catch (NumberFormatException e) {
            Log.e("quarenex_ParentalRatingUtils", "Cannot parse dvb parental rating: " + dvbRating, e);
            return 0;
        }
    }

    /**
     * Collects ratings from every InstanceDescription child and skips any other child element.
     * Unlike the other parse methods, it returns with the parser still on the BroadcastEvent end
     * tag, because its caller reads nothing further.
     */
    private static Collection parseBroadcastEvent(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "BroadcastEvent");
        parser.nextTag();
        ArrayList<TvContentRating> ratings = new ArrayList<TvContentRating>();
        // Each branch either returns or lets a child parser move past one whole element, so every
        // pass consumes input and the loop ends at the closing tag.
        while (true) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("InstanceDescription")) {
                        ratings.addAll(parseInstanceDescription(parser));
                    } else {
                        skipElement(parser);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Any end tag seen here must be BroadcastEvent's own, because child parsers
                    // consume their own end tags.
                    parser.require(XmlPullParser.END_TAG, null, "BroadcastEvent");
                    return ratings;
                default:
                    throw new IllegalStateException();
            }
        }
    }

    /**
     * Builds a rating in the com.android.tv domain. Spain and France get a system prefixed with
     * ES_ or FR_, and the main rating name carries the same prefix. All other countries, including
     * an empty code, use the plain DVB system. For example, ("esp", 30) gives system ES_DVB and
     * rating ES_DVB_C, while ("deu", 2) gives system DVB and rating DVB_4.
     */
    private static TvContentRating createDvbRating(String iso3countryCode, int rating) {
        String routerString = "com.android.tv";
        String countryPrefix = "";
        switch (iso3countryCode.toUpperCase(Locale.ROOT)) {
            case "ESP":
                countryPrefix = "ES_";
                break;
            case "FRA":
                countryPrefix = "FR_";
                break;
        }
        String systemName = countryPrefix + "DVB";
        String ratingString = getDvbRatingSuffix(iso3countryCode, rating);
        // Without a country-specific name the number is clamped to 4..18, so 2 becomes DVB_4, 20
        // becomes DVB_18 and 12 stays DVB_12.
        if (ratingString.isEmpty()) {
            if (rating < 4) {
                ratingString = "DVB_4";
            } else if (rating > 18) {
                ratingString = "DVB_18";
            } else {
                ratingString = "DVB_" + rating;
            }
        }
        return TvContentRating.createRating(routerString, systemName, countryPrefix + ratingString);
    }

    /**
     * Gathers ratings from each ParentalGuidance child and skips any other child element.
     */
    private static Collection parseInstanceDescription(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "InstanceDescription");
        ArrayList<TvContentRating> ratings = new ArrayList<TvContentRating>();
        parser.nextTag();
        while (true) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("ParentalGuidance")) {
                        ratings.addAll(parseParentalGuidance(parser));
                    } else {
                        skipElement(parser);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    parser.require(XmlPullParser.END_TAG, null, "InstanceDescription");
                    // Moving past the end tag leaves the parser on the next sibling or on the
                    // BroadcastEvent end tag, which is what the caller's loop expects.
                    parser.nextTag();
                    return ratings;
                default:
                    throw new IllegalStateException();
            }
        }
    }

    /**
     * Returns null when the value is not an integer, UNRATED for an unsupported scheme, and
     * otherwise a DVB rating for the given country.
     */
    public static TvContentRating createTvContentRating(String streamsType, String iso3CountryCode, String ratingValue) {
        final String dvbisptmenamespace = "urn:dvb:iptv:rating:2014";
        switch (streamsType) {
            case dvbisptmenamespace: {
                int rating = 0;
                try {
                    // The IPTV scheme is shifted by 3, so a value of 12 becomes level 15, and 0 or
                    // any negative value ends up UNRATED.
                    rating = Integer.parseInt(ratingValue) + 3;
                } catch (NumberFormatException e) {
                    Log.e("quarenex_ParentalRatingUtils", "Invalid " + dvbisptmenamespace + " rating: " + ratingValue, e);
                    return null;
                }
                if (rating <= 3) {
                    return TvContentRating.UNRATED;
                }

                return createDvbRating(iso3CountryCode, rating);
            }
            case "dvb-si": {
                int rating = 0;
                try {
                    rating = Integer.parseInt(ratingValue);
                } catch (NumberFormatException e) {
                    Log.e("quarenex_ParentalRatingUtils", "Invalid dvb-si rating: " + ratingValue, e);
                    return null;
                }
                // For dvb-si the value is used as is and 0 means unrated. The exception is a
                // country code that is exactly lowercase fra, where 0 maps to FR_DVB_U through
                // getDvbRatingSuffix.
                if (iso3CountryCode.equals("fra") || rating != 0) {
                    return createDvbRating(iso3CountryCode, rating);
                }

                return TvContentRating.UNRATED;
            }
            default:
                Log.w("quarenex_ParentalRatingUtils", "Unsupported parental rating scheme: " + streamsType);
                return TvContentRating.UNRATED;
        }
    }

    /**
     * Parses a whole Event document from the string and returns every rating found, which may be
     * an empty array. Malformed or unexpected structure reaches the caller as
     * XmlPullParserException or IllegalStateException.
     */
    public static TvContentRating[] createTvContentRatings(String content) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, prefixed names such as mpeg7:ParentalRating are reported
        // literally, and that is how the parse methods match them.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(content));
        // Positions the parser on the root element's start tag, which parseEventElement requires
        // to be Event.
        parser.nextTag();
        return (TvContentRating[]) parseEventElement(parser).toArray(new TvContentRating[0]);
    }

    /**
     * Reads one ParentalGuidance element, made of any number of mpeg7:Region children and
     * mpeg7:ParentalRating children, where a later rating replaces an earlier one. It then emits
     * one rating per region, or a single rating with an empty country code when no region was
     * seen. For example, regions esp and fra with IPTV value 12 give ES_DVB_15 and FR_DVB_15.
     */
    private static Collection parseParentalGuidance(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "ParentalGuidance");
        parser.nextTag();
        ArrayList<String> place = new ArrayList<String>();
        String schemeName = null;
        String rating = null;
        while (true) {
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("mpeg7:ParentalRating")) {
                        Pair<String, String> schemeNameRatingPair = parseParentalRating(parser);
                        if (schemeNameRatingPair != null) {
                            // A repeated supported rating is only warned about, and its values
                            // overwrite the earlier ones. A null pair from an unsupported href
                            // leaves the previous values as they were.
                            if (schemeName != null || rating != null) {
                                Log.w("quarenex_ParentalRatingUtils", "mpeg7:ParentalRating occurs more than once");
                            }
                            // The pair holds the rating value first and the scheme second, as
                            // parseParentalRating builds it.
                            schemeName = schemeNameRatingPair.second;
                            rating = schemeNameRatingPair.first;
                        }
                    } else if (parser.getName().equals("mpeg7:Region")) {
                        String region = parseRegion(parser);
                        place.add(region);
                    } else {
                        skipElement(parser);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    parser.require(XmlPullParser.END_TAG, null, "ParentalGuidance");
                    parser.nextTag();
                    ArrayList<TvContentRating> ratings = new ArrayList<TvContentRating>();
                    // Without a supported ParentalRating the element contributes nothing, even if
                    // regions were listed. Null results from unparseable values are dropped.
                    if (schemeName != null && rating != null) {
                        if (place.size() == 0) {
                            TvContentRating contentRating = createTvContentRating(schemeName, "", rating);
                            if (contentRating != null) {
                                ratings.add(contentRating);
                            }
                        } else {
                            for (String region : place) {
                                TvContentRating contentRating = createTvContentRating(schemeName, region, rating);
                                if (contentRating != null) {
                                    ratings.add(contentRating);
                                }
                            }
                        }
                    }
                    return ratings;
                default:
                    throw new IllegalStateException();
            }
        }
    }

    /**
     * Returns the pair (rating value, scheme) from an href whose value is urn:dvb:iptv:rating:2014
     * followed by a colon and the value. It returns null when there is no such attribute or its
     * value has another prefix. For example, urn:dvb:iptv:rating:2014:12 gives ("12",
     * "urn:dvb:iptv:rating:2014").
     */
    private static Pair parseParentalRating(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "mpeg7:ParentalRating");
        Pair<String, String> schemeNameRating = null;
        // Attribute names are compared whole, so only an attribute named exactly href is read; if
        // several match, the last supported one wins.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (parser.getAttributeName(i).equals("href")) {
                String valueAttrib = parser.getAttributeValue(i);
                final String dvbsip2014ratingtag = "urn:dvb:iptv:rating:2014";
                final int schemePrefixLength = dvbsip2014ratingtag.length();
                if (valueAttrib.startsWith(dvbsip2014ratingtag + ":")) {
                    schemeNameRating = Pair.create(valueAttrib.substring(schemePrefixLength + 1), dvbsip2014ratingtag);
                } else {
                    Log.e("quarenex_ParentalRatingUtils", "Unsupported DASH parental rating scheme: " + valueAttrib);
                }
            }
        }
        // The element must be empty apart from whitespace, because the next tag has to be its own
        // end tag.
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, "mpeg7:ParentalRating");
        parser.nextTag();
        return schemeNameRating;
    }

    /**
     * Returns the element's text unchanged, without trimming. An element with no text directly
     * after its start tag throws IllegalStateException.
     */
    private static String parseRegion(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "mpeg7:Region");
        if (parser.next() != XmlPullParser.TEXT) {
            throw new IllegalStateException();
        }
        String region = parser.getText();
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, "mpeg7:Region");
        parser.nextTag();
        return region;
    }

    /**
     * Skips the current element and all its descendants by counting nesting depth. Each start tag
     * adds one and each end tag removes one, so the loop stops on the element's own end tag. It
     * must be called on a start tag.
     */
    private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int level = 1;
        while (level != 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    ++level;
                    break;
                case XmlPullParser.END_TAG:
                    --level;
                    break;
                default:
                    break;
            }
        }
        // Like the parse methods, this leaves the parser on the tag after the skipped element.
        parser.nextTag();
    }

    /**
     * Returns a list with at most one entry, the blocked DVB-system rating with the lowest level;
     * for example, blocked DVB_12, DVB_15 and DVB_18 give [DVB_12]. The list is empty when
     * controls are off or no DVB rating is blocked.
     */
    public static List<TvContentRating> getRatingsThresholds(TvInputManager tvim) {
        List<TvContentRating> blockedRatings = getBlockedRatingsList(tvim);
        TvContentRating minimalRating = null;
        for (TvContentRating rating : blockedRatings) {
            // The strict comparison keeps the first of equal levels, and ratings from other
            // systems are ignored.
            if ("DVB".equals(rating.getRatingSystem()) && (minimalRating == null || getDvbRatingLevel(minimalRating) > getDvbRatingLevel(rating))) {
                minimalRating = rating;
            }
        }

        List<TvContentRating> retval = new ArrayList<>();
        if (minimalRating != null) {
            retval.add(minimalRating);
        }
        return retval;
    }

    /**
     * Serialises the ratings to a JSON-style array with one object per rating, holding scheme,
     * name and, when known, region. An empty list gives [].
     */
    public static String ratingsToPref(List<TvContentRating> thresholds) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        String region = null;
        String name = null;
        String scheme = null;
        boolean needComa = false;
        for (TvContentRating rating : thresholds) {
            if (needComa) {
                stringBuilder.append(",");
            }

            // DVB ratings are written in the dvb-si scheme with the device's country as region.
            // Any other system is written with its own system and main rating names and no region.
            switch (rating.getRatingSystem()) {
                case "DVB":
                    scheme = "dvb-si";
                    region = DeviceTypeUtils.getISO3CountryId(AppContextHolder.getContext());
                    int level = getDvbRatingLevel(rating);
                    // Levels of 3 or less, including the 0 returned for unparseable names, are
                    // written as 0, the value createTvContentRating maps to UNRATED for dvb-si
                    // unless the country is fra. DVB_12 is written with name 12.
                    name = (level > 3) ? Integer.toString(level) : "0";
                    break;
                default:
                    Log.w("quarenex_ParentalRatingUtils", "Unknown system rating: " + rating);
                    scheme = rating.getRatingSystem();
                    name = rating.getMainRating();
                    region = null;
                    break;
            }
            stringBuilder.append("{");
            stringBuilder.append("\"scheme\" : \"" + scheme + "\"");
            stringBuilder.append(", \"name\" : \"" + name + "\"");
            // The region key is left out when the country lookup gives null or an empty string.
            if (region != null && !region.isEmpty()) {
                stringBuilder.append(", \"region\" : \"" + region + "\"");
            }

            stringBuilder.append("}");
            // Commas go only between objects, never before the first one.
            needComa = true;
        }

        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
