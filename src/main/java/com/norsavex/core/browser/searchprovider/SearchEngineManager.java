/*
 * Picks the web search engine for the device's country and turns queries into search URLs.
 * loadEngines parses the bundled search_providers.json, or an embedded fallback, with Gson. It
 * keeps the country's engine name list and the matching engine entities in list order, and every
 * later lookup scans that entity list. refreshSearchUrl then chooses the URL prefix from the
 * engine id saved in the default shared preferences, or from the id SearchEngineKey derives for
 * the country. setSearchEngine saves a new id and swaps the prefix, and buildSearchUrl appends the
 * encoded query to whatever prefix is current.
 */
package com.norsavex.core.browser.searchprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import com.google.gson.Gson;

public class SearchEngineManager {
  private Context context;
  /**
   * Must yield a Locale, since getCountryCode casts its result. A locale change is picked up only
   * when the constructor or reload loads the engines again.
   */
  private Supplier localeSupplier;

  /**
   * Raw list of SearchProviderInfo.EngineEntity, rebuilt on each load. Every reader casts the
   * items back and falls back to item 0 when a lookup misses.
   */
  private ArrayList engineEntities;
  private String[] countryEngineNames;
  /**
   * The encoded query is appended to this; it is set by refreshSearchUrl and setSearchEngine.
   */
  private String searchUrlPrefix;

  public SearchEngineManager(Context context, Supplier localeSupplier) {
    this.context = context;
    this.localeSupplier = localeSupplier;
    // Runs here so engineEntities and searchUrlPrefix are set before any public method reads them.
    refreshSearchUrl();
  }

  private String getCountryCode() {
    return ((Locale) localeSupplier.get()).getCountry();
  }

  /**
   * Returns an engine id, not a list position, and is the default that getSavedEngineId uses when
   * no id is stored.
   */
  private int getDefaultEngineIndex() {
    return SearchEngineKey.resolveDefaultEngineId(getCountryCode(), getEngines());
  }

  /**
   * Resolves a URL in three steps: the engine with this id in the current list, else the first
   * listed engine, else a fixed Google prefix. Example: with the embedded fallback list, id 3
   * gives the Bing URL, while id 9 falls to item 0 and gives the Google URL.
   */
  private String getSearchUrlForId(int engine_id) {
    String searchUrl;
    {
      String url = null;
      for (Object o : engineEntities) {
        SearchProviderInfo.EngineEntity engineEntity = (SearchProviderInfo.EngineEntity) o;
        if (engineEntity.getAttributes().getUniqueId() == engine_id) {
          url = engineEntity.getAttributes().getSearchUrl();
          break;
        }
      }
      searchUrl = url;
    }
    if (searchUrl == null || searchUrl.isEmpty()) {
      // The selected engine is not in the country's engine list: use the first list item.
      searchUrl =
          ((SearchProviderInfo.EngineEntity) engineEntities.get(0))
              .getAttributes()
              .getSearchUrl();
    }
    // Reached only when the first listed engine also has no search_url.
    if (searchUrl == null || searchUrl.isEmpty()) {
      Log.w("quarenex_searchManager", "Fall back to default");
      searchUrl = "https://google.com/search?q=";
    }
    return searchUrl;
  }

  private void refreshSearchUrl() {
    // loadEngines must run first, because getSavedEngineId may call getDefaultEngineIndex, which
    // reads engineEntities through getEngines.
    loadEngines();
    searchUrlPrefix = getSearchUrlForId(getSavedEngineId());
  }

  private void loadEngines() {
    // Cleared so that a missing country entry is detected below instead of reusing the list from
    // an earlier load.
    countryEngineNames = null;
    SearchProviderInfo searchProviderInfo =
        new Gson().fromJson(readProvidersJson(), SearchProviderInfo.class);
    SearchProviderInfo.CountryEngine[] countryEngines = searchProviderInfo.getCountryInfoList();
    SearchProviderInfo.EngineEntity[] engines = searchProviderInfo.getEngineInfoList();
    String[] defaultEngines = new String[0];
    String country = getCountryCode();
    // get the list of search engines supported for the country and the default list.
    for (SearchProviderInfo.CountryEngine o : countryEngines) {
      SearchProviderInfo.CountryEngine list = o;
      // Each entry is checked against both names, case-sensitively, so a later duplicate entry
      // replaces an earlier one.
      if (list.getCountry().equals("DEFAULT")) {
        defaultEngines = list.getEngines();
      }
      if (list.getCountry().equals(country)) {
        countryEngineNames = list.getEngines();
      }
    }
    // An empty or absent country list falls back to the DEFAULT list, which is itself empty if the
    // JSON has no DEFAULT entry.
    if (countryEngineNames == null || countryEngineNames.length == 0) {
      Log.w("quarenex_searchManager", "selected country is not available, use default list");
      countryEngineNames = defaultEngines;
    }
    // Collect the engine entities named in the country's list, in list order
    engineEntities = new ArrayList<>();
    // Output order follows the country list, not the engines array. Names with no engine are
    // skipped, and a name listed twice adds the engine twice. Example: the list ["bing","google"]
    // yields the Bing entity, then the Google entity.
    for (String countryEngineName : countryEngineNames) {
      for (SearchProviderInfo.EngineEntity engine : engines) {
        if (engine.getEngineName().equals(countryEngineName)) {
          engineEntities.add(engine);
        }
      }
    }
  }

  /**
   * Rejoins the asset's lines with "\n". On an IOException it logs and returns an embedded JSON
   * with one DEFAULT country listing google, yahoo and bing, with ids 1, 2 and 3.
   */
  private String readProvidersJson() {
    try {
      InputStream is = context.getAssets().open("search_providers.json");
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));

      StringBuilder sb = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        sb.append(line).append("\n");
      }
      reader.close();
      return sb.toString();
    } catch (IOException e) {
      Log.e("quarenex_searchManager", "Could not read JSON from search_providers.json", e);
      return "{\"countries\":[{\"country\":\"DEFAULT\",\"engines\":[\"google\",\"yahoo\",\"bing\"]}],\"engines\":[{\"engine\":\"google\",\"attributes\":{\"name\":\"Google\",\"keyword\":\"google.com\",\"search_url\":\"https://google.com/search?q=\",\"type\":\"SEARCH_ENGINE_GOOGLE\",\"id\":1}},{\"engine\":\"yahoo\",\"attributes\":{\"name\":\"Yahoo!\",\"keyword\":\"yahoo.com\",\"search_url\":\"https://search.yahoo.com/search?p=\",\"type\":\"SEARCH_ENGINE_YAHOO\",\"id\":2}},{\"engine\":\"bing\",\"attributes\":{\"name\":\"Bing\",\"keyword\":\"bing.com\",\"search_url\":\"https://www.bing.com/search?q=\",\"type\":\"SEARCH_ENGINE_BING\",\"id\":3}}]}";
    }
  }

  public String buildSearchUrl(String query) {
    // URLEncoder.encode applies form encoding with the platform default charset, so "cats & dogs"
    // is appended as "cats+%26+dogs".
    return searchUrlPrefix + URLEncoder.encode(query);
  }

  public ArrayList getEngines() {
    // Returns the live list, so a caller that changes it changes what every lookup sees.
    return engineEntities;
  }

  /**
   * Names come in list order, so index i here matches getEngineIdAt(i).
   */
  public ArrayList getEngineNames() {
    ArrayList engineNames = new ArrayList();
    for (Object e : engineEntities) {
      SearchProviderInfo.EngineEntity o = (SearchProviderInfo.EngineEntity) e;
      engineNames.add(o.getAttributes().getDisplayName());
    }
    return engineNames;
  }

  /**
   * Falls back to the first engine's display name when the id is absent, the same fallback that
   * getSearchUrlForId uses.
   */
  public String getEngineNameById(int engine_id) {
    String ret;
    {
      String name = null;
      for (Object entityO : engineEntities) {
        SearchProviderInfo.EngineEntity entity = (SearchProviderInfo.EngineEntity) entityO;
        if (entity.getAttributes().getUniqueId() == engine_id) {
          name = entity.getAttributes().getDisplayName();
          break;
        }
      }
      ret = name;
    }
    {
      String name = ret;
      if (name == null) {
        // Engine not in the list: use the first engine
        name = ((SearchProviderInfo.EngineEntity) engineEntities.get(0)).getAttributes().getDisplayName();
      }
      ret = name;
    }
    return ret;
  }

  public int getEngineIdAt(int index) {
    return ((SearchProviderInfo.EngineEntity) engineEntities.get(index)).getAttributes().getUniqueId();
  }

  /**
   * Returns 0 both for the first engine and for an id not in the list.
   */
  public int getIndexOfEngineId(int engine_id) {
    int index;
    {
      int idx = 0;
      for (int i = 0; i < engineEntities.size(); i++) {
        SearchProviderInfo.EngineEntity entity = (SearchProviderInfo.EngineEntity) engineEntities.get(i);
        if (entity.getAttributes().getUniqueId() == engine_id) {
          idx = i;
          break;
        }
      }
      index = idx;
    }
    return index;
  }

  public int getSavedEngineId() {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The default is recomputed from the country on every call and applies only while no
    // "search_engine" int is stored.
    return sharedPreferences.getInt("search_engine", getDefaultEngineIndex());
  }

  public void reload() {
    refreshSearchUrl();
  }

  public void setSearchEngine(int engineId) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt("search_engine", engineId);
    // apply writes to disk asynchronously, but the in-memory preferences already hold the new id
    // for the next getSavedEngineId.
    editor.apply();
    // If no listed engine has this id, searchUrlPrefix keeps its previous value even though the id
    // is saved.
    for (Object o : engineEntities) {
      SearchProviderInfo.EngineEntity engineEntity = (SearchProviderInfo.EngineEntity) o;
      if (engineEntity.getAttributes().getUniqueId() == engineId) {
        searchUrlPrefix = engineEntity.getAttributes().getSearchUrl();
      }
    }
    // True only when both the country list and the DEFAULT list were empty at the last load, and
    // it overrides anything the loop set.
    if (countryEngineNames == null || countryEngineNames.length == 0) {
      Log.w("quarenex_searchManager", "Selected search engine is not available. Set to default");
      searchUrlPrefix = "https://google.com/search?q=";
    }
  }

  public enum SearchEngineKey {
    GOOGLE_BY_DEFAULT("google");

    private final String key;
    private final String domainHint;

    SearchEngineKey(String key) {
      this(key, "");
    }

    SearchEngineKey(String key, String domainHint) {
      this.key = key;
      this.domainHint = domainHint;
    }

    static int resolveDefaultEngineId(String countryCode, ArrayList entitiesArg) {
      return resolveEngineId(countryCode, entitiesArg);
    }

    /**
     * Starts at id 1 and switches to the id of the engine named by GOOGLE_BY_DEFAULT's key if that
     * engine is listed. Then each constant whose hint matches the country overrides it, in enum
     * order. Example: the embedded fallback list returns 1, Google's id.
     */
    private static int resolveEngineId(String countryCode, ArrayList entitiesArg) {
      ArrayList<SearchProviderInfo.EngineEntity> engineEntities = entitiesArg;
      Map<String, SearchProviderInfo.EngineEntity> engineEntityMap = new HashMap<>();
      // Keyed by engine name, so with duplicate names the later entity replaces the earlier one.
      engineEntities.forEach(engineEntity -> putEntity(engineEntityMap, engineEntity));
      // Serves as a mutable holder that the forEach lambdas can update.
      AtomicInteger engineId = new AtomicInteger(1); // used when the list has no google engine
      SearchProviderInfo.EngineEntity engineEntity = engineEntityMap.get(GOOGLE_BY_DEFAULT.getKey());
      if (engineEntity != null) {
        engineId.set(engineEntity.getAttributes().getUniqueId());
      }
      EnumSet.allOf(SearchEngineKey.class).forEach(searchKey -> updateIdIfMatch(countryCode, engineEntityMap, engineId, searchKey));
      return engineId.get();
    }


    private static void putEntity(Map<String, SearchProviderInfo.EngineEntity> engineEntityMap, SearchProviderInfo.EngineEntity engineEntity) {
      engineEntityMap.put(engineEntity.getEngineName(), engineEntity);
    }

    private static void updateIdIfMatch(String countryCode, Map<String, SearchProviderInfo.EngineEntity> engineEntityMap, AtomicInteger engineId, SearchEngineKey searchKey) {
      if (searchKey.matchesCountry(countryCode)) {
        SearchProviderInfo.EngineEntity engineEntity = engineEntityMap.get(searchKey.getKey());
        if (engineEntity != null) {
          engineId.set(engineEntity.getAttributes().getUniqueId());
        }
      }
    }


    private boolean matchesCountry(String countryCode) {
      // Case-insensitive, so "us" and "US" compare equal.
      if (domainHint.equalsIgnoreCase(countryCode)) {
        return true;
      }
      return false;
    }


    public String getKey() {
      return key;
    }

  }
}
