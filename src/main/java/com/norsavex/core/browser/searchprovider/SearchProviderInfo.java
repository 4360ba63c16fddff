/*
 * Gson data model for search_providers.json. A "countries" array pairs each country with its
 * engine names, and an "engines" array pairs each engine name with attributes such as display
 * name, search URL and numeric id. SearchEngineManager reads the model only through the getters.
 */
package com.norsavex.core.browser.searchprovider;

import com.google.gson.annotations.SerializedName;

public class SearchProviderInfo {
  /**
   * Null when the key is absent from the JSON, as Gson leaves unset fields at their default.
   */
  @SerializedName("countries") private CountryEngine[] mCountryInfoList;
  @SerializedName("engines") private EngineEntity[] mEngineInfoList;

  public CountryEngine[] getCountryInfoList() {
    return mCountryInfoList;
  }

  public EngineEntity[] getEngineInfoList() {
    return mEngineInfoList;
  }

  public class CountryEngine {
    @SerializedName("country") private String mCountry;
    /**
     * Engine names, matched case-sensitively against EngineEntity's "engine" value.
     */
    @SerializedName("engines") private String[] mEngines;

    public String getCountry() {
      return mCountry;
    }

    public String[] getEngines() {
      return mEngines;
    }
  }

  public class EngineEntity {
    @SerializedName("engine") private String mEngineName;
    @SerializedName("attributes") private EngineAttributes mEngineAttributes;

    public EngineAttributes getAttributes() {
      return mEngineAttributes;
    }

    public String getEngineName() {
      return mEngineName;
    }

    public class EngineAttributes {
      @SerializedName("name") private String mDisplayName;
      @SerializedName("keyword") private String mDomainKeyword;
      @SerializedName("type") private String mSearchEngineType;
      @SerializedName("search_url") private String mSearchUrlString;
      /**
       * A missing "id" leaves this at 0.
       */
      @SerializedName("id") private int mUniqueId;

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
