package com.norsavex.core.browser.searchprovider;

import s1.c_2;

/**
 * Shape of search_providers.json: a "countries" list naming the engines for each country, and an
 * "engines" list holding each engine's attributes.
 */
public class SearchProviderInfo {
  @c_2("countries") private CountryEngine[] mCountryInfoList;
  @c_2("engines") private EngineEntity[] mEngineInfoList;

  public CountryEngine[] getCountryInfoList() {
    return mCountryInfoList;
  }

  public EngineEntity[] getEngineInfoList() {
    return mEngineInfoList;
  }

  /**
   * One country code, or "DEFAULT", with the engine names offered for it, in order.
   */
  public class CountryEngine {
    @c_2("country") private String mCountry;
    @c_2("engines") private String[] mEngines;

    public String getCountry() {
      return mCountry;
    }

    public String[] getEngines() {
      return mEngines;
    }
  }

  public class EngineEntity {
    @c_2("engine") private String mEngineName;
    @c_2("attributes") private EngineAttributes mEngineAttributes;

    public EngineAttributes getAttributes() {
      return mEngineAttributes;
    }

    public String getEngineName() {
      return mEngineName;
    }

    public class EngineAttributes {
      @c_2("name") private String mDisplayName;
      @c_2("keyword") private String mDomainKeyword;
      @c_2("type") private String mSearchEngineType;
      @c_2("search_url") private String mSearchUrlString;
      /**
       * Compared with the id saved under the "search_engine" preference.
       */
      @c_2("id") private int mUniqueId;

      public String getDisplayName() {
        return mDisplayName;
      }

      public String getSearchUrl() {
        return mSearchUrlString;
      }

      public int getUniqueId() {
        return mUniqueId;
      }
    }
  }
}
