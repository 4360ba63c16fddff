package com.norsavex.core.browser.configuration;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gson-mapped cloud parameters: a maximum tab count kept as a string, and a list of URL redirect
 * rules.
 */
public class CloudParams extends BaseGsonConfiguration {

    /**
     * Shared mutable list behind defaultParams; adding to it would change the defaults everywhere
     * they are used.
     */
    private static final List emptyRedirects = new ArrayList();

    /**
     * The values that will be used on devices that are not a known model.
     */
    public static final CloudParams defaultParams = new CloudParams("20", emptyRedirects);

    /**
     * Each rule matches one origin by domain and sends it to the same error page. The %VEWD_LANG
     * placeholder is kept literally in the URL string.
     */
    private static final RedirectUrlItem netflixWwwComRule = new RedirectUrlItem(
            new RedirectUrlItem.Origin("https://www.netflix.com/", RedirectUrlItem.FilterType.DOMAIN.getLabel()),
            new RedirectUrlItem.Destination("https://cdn.example/misc/saf/" +
                    "custom-error.html?lang=%VEWD_LANG", "CustomerUrlToDisplay"));

    private static final RedirectUrlItem netflixComRule = new RedirectUrlItem(
            new RedirectUrlItem.Origin("https://netflix.com/", RedirectUrlItem.FilterType.DOMAIN.getLabel()),
            new RedirectUrlItem.Destination("https://cdn.example/misc/saf/" +
                    "custom-error.html?lang=%VEWD_LANG", "CustomerUrlToDisplay"));

    private static final RedirectUrlItem netflixCoRule = new RedirectUrlItem(
            new RedirectUrlItem.Origin("https://netflix.co/", RedirectUrlItem.FilterType.DOMAIN.getLabel()),
            new RedirectUrlItem.Destination("https://cdn.example/misc/saf/" +
                    "custom-error.html?lang=%VEWD_LANG", "CustomerUrlToDisplay"));

    private static final RedirectUrlItem netflixWwwCoRule = new RedirectUrlItem(
            new RedirectUrlItem.Origin("https://www.netflix.co/", RedirectUrlItem.FilterType.DOMAIN.getLabel()),
            new RedirectUrlItem.Destination("https://cdn.example/misc/saf/" +
                    "custom-error.html?lang=%VEWD_LANG", "CustomerUrlToDisplay"));

    private static final RedirectUrlItem netflixWwwOrgRule = new RedirectUrlItem(
            new RedirectUrlItem.Origin("https://www.netflix.org/", RedirectUrlItem.FilterType.DOMAIN.getLabel()),
            new RedirectUrlItem.Destination("https://cdn.example/misc/saf/" +
                    "custom-error.html?lang=%VEWD_LANG", "CustomerUrlToDisplay"));

    private static final RedirectUrlItem netflixOrgRule = new RedirectUrlItem(
            new RedirectUrlItem.Origin("https://netflix.org/", RedirectUrlItem.FilterType.DOMAIN.getLabel()),
            new RedirectUrlItem.Destination("https://cdn.example/misc/saf/" +
                    "custom-error.html?lang=%VEWD_LANG", "CustomerUrlToDisplay"));

    private static final RedirectUrlItem netflixXyzRule = new RedirectUrlItem(
            new RedirectUrlItem.Origin("https://netflix.xyz/", RedirectUrlItem.FilterType.DOMAIN.getLabel()),
            new RedirectUrlItem.Destination("https://cdn.example/misc/saf/" +
                    "custom-error.html?lang=%VEWD_LANG", "CustomerUrlToDisplay"));

    private static final RedirectUrlItem netflixCaRule = new RedirectUrlItem(
            new RedirectUrlItem.Origin("https://netflix.ca/", RedirectUrlItem.FilterType.DOMAIN.getLabel()),
            new RedirectUrlItem.Destination("https://cdn.example/misc/saf/" +
                    "custom-error.html?lang=%VEWD_LANG", "CustomerUrlToDisplay"));

    private static final RedirectUrlItem netflixStudiosRule = new RedirectUrlItem(
            new RedirectUrlItem.Origin("https://netflixstudios.com/", RedirectUrlItem.FilterType.DOMAIN.getLabel()),
            new RedirectUrlItem.Destination("https://cdn.example/misc/saf/" +
                    "custom-error.html?lang=%VEWD_LANG", "CustomerUrlToDisplay"));

    /**
     * Arrays.asList gives a fixed-size list, so set works but add and remove throw
     * UnsupportedOperationException.
     */
    private static final List redirectRules = Arrays.asList(
            netflixWwwComRule,
            netflixComRule,
            netflixCoRule,
            netflixWwwCoRule,
            netflixWwwOrgRule,
            netflixOrgRule,
            netflixXyzRule,
            netflixCaRule,
            netflixStudiosRule);

    /**
     * The values that will be used if the browser is running
     * on known hardware.
     */
    public static final CloudParams restrictedParams = new CloudParams("4", redirectRules);

    /**
     * Kept as text such as "4" or "20"; no numeric check is made here.
     */
    @SerializedName("maxTabNumber")
    private String mMaxTabNumber;

    @SerializedName("redirectList")
    private List<RedirectUrlItem> mRedirectList;

    /**
     * Stores the list as given, without copying, so each static instance shares the list it was
     * built with.
     */
    public CloudParams(String maxTabNumber, List redirectList) {
        mMaxTabNumber = maxTabNumber;
        mRedirectList = redirectList;
    }

    /**
     * Uses parseJson, whereas BrowserConfiguration loads through loadConfig.
     */
    public static CloudParams fromJson(String json) {
        return BaseGsonConfiguration.parseJson(json, CloudParams.class);
    };

    public String getMaxTabNumber() { return mMaxTabNumber; }
    public List getRedirectList() { return mRedirectList; }
}
