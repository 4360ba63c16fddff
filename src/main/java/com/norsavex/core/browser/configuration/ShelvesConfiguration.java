/*
 * Reads shelves JSON into titled, typed shelves of image, title and URL items. createGson
 * registers two deserializers: the top-level one hands each shelves element to the shelf one
 * through the Gson context. Both first drop any array element carrying a key outside the
 * @SerializedName names of its model class, and the shelf one also drops items failing isAllowed.
 * fromFile falls back to a default instance with null shelves, while fromString can return null.
 * Serialization is not customised.
 */
package com.norsavex.core.browser.configuration;

import android.util.Log;

import com.norsavex.core.browser.util.SystemUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Represent complete shelves.json file schema
 */

public class ShelvesConfiguration extends BaseGsonConfiguration {
    private static final String TAG = "quarenex_ShelvesConfiguration";

    /**
     * Lowercase substrings, filled once by the static block below and matched against lowercased
     * item URLs in isAllowed.
     */
    private static final List excludedKeywords = new ArrayList();

    /**
     * Package-visible entry to the key filter. The consumer receives each surviving element as a
     * JsonElement.
     */
    static void forEachAnnotated(Class cls, JsonArray gsonArray, Consumer consumer) {
        forEachAnnotatedItem(cls, gsonArray, consumer);
    }

    // Passes on only the elements whose keys all belong to annotated fields of cls
    private static void forEachAnnotatedItem(Class cls, JsonArray gsonArray, Consumer consumer) {
        List<String> annotatedFieldNames = getAnnotatedFieldNames(cls);


        // The label lets a single unknown key skip the whole element. For an item,
        // {"url":"u","extra":1} is dropped because extra is not image, title or url, while
        // {"url":"u"} or even {} passes.
        outerLoop:
        for (JsonElement e : (Iterable<JsonElement>) gsonArray) {
            // Every element must be a JSON object, or getAsJsonObject throws IllegalStateException
            // and the whole parse ends.
            JsonObject gsonObject = e.getAsJsonObject();
            Iterator<String> keys = ((Set<String>) gsonObject.keySet()).iterator();

            while (keys.hasNext()) {
                String key = keys.next();
                if (!annotatedFieldNames.contains(key)) {
                    continue outerLoop;
                }
            }

            consumer.accept(e);
        }
    }

    private static final class ShelfDeserializer implements JsonDeserializer<Shelf> {
        @Override
        public Shelf deserialize(final JsonElement element, final Type type, final JsonDeserializationContext context) {
            final JsonObject gsonObj = element.getAsJsonObject();

            // Title and type must be present and non-null strings, or this line throws.
            String title = gsonObj.get("title") .getAsString();
            String shelfType = gsonObj.get("type") .getAsString();

            // A shelf without an items key ends up with this empty list, not null.
            final List<Shelf.Item> tmpItems = new ArrayList<>();

            JsonElement jsonItems = gsonObj.get("items");
            if(jsonItems != null) {
                forEachAnnotated(Shelf.Item.class, jsonItems.getAsJsonArray(), new Consumer() {
                    @Override
                    public void accept(Object o) {
                        JsonElement item = (JsonElement) o;
                        Shelf.Item tmpItem = (Shelf.Item) parseJson(item.toString(),
                                Shelf.Item.class);
                        if (isAllowed(tmpItem)) {
                            tmpItems.add(tmpItem);
                        }
                    }
                });
            }

            return new Shelf(title, shelfType, tmpItems);
        }
    }

    private static final class ShelvesConfigurationDeserializer implements JsonDeserializer<ShelvesConfiguration> {
        @Override
        public ShelvesConfiguration deserialize(final JsonElement element, final Type type, final JsonDeserializationContext context) {
            final JsonObject gsonObject = element.getAsJsonObject();
            final List<Shelf> shelves;

            // A missing or empty shelves array yields the default instance with null shelves. A
            // non-empty array whose elements are all filtered out yields an empty list.
            if (gsonObject.has("shelves") ) {
                final JsonElement shelvesElement = gsonObject.get("shelves");
                final JsonArray gsonArray = shelvesElement.getAsJsonArray();
                shelves = new ArrayList<>();

                if(gsonArray != null && gsonArray.size() > 0) {
                    forEachAnnotated(Shelf.class, gsonArray, new Consumer() {
                        @Override
                        public void accept(Object o) {
                            JsonElement item = (JsonElement) o;
                            // The context routes back into the Gson built by createGson, so
                            // ShelfDeserializer builds each shelf.
                            Shelf shelf = context.deserialize(item, Shelf.class);
                            shelves.add(shelf);
                        }
                    });
                }
                else {
                    Log.d(TAG, "Missing shelves array");
                    return new ShelvesConfiguration();
                }
            }
            else {
                Log.d(TAG, "Missing shelves");
                return new ShelvesConfiguration();
            }

            return new ShelvesConfiguration(shelves);
        }
    }

    /**
     * Only fields declared on cls itself count, by annotation value. For Shelf this gives items,
     * title and type; for Item it gives image, title and url.
     */
    private static List getAnnotatedFieldNames(Class<?> cls) {
        List<String> annotatedFieldNames = new ArrayList<>();
        Field[] fields = cls.getDeclaredFields();

        for(Field f : fields) {
            SerializedName annotation = f.getAnnotation(SerializedName.class);
            if(annotation != null) {
                annotatedFieldNames.add(annotation.value());
            }
        }

        return annotatedFieldNames;
    }

    /**
     * Returns the default instance when the file is absent, when reading throws IOException, or
     * when the file is empty, since Gson yields null for empty text.
     */
    static public ShelvesConfiguration fromFile(String path) {
        return (ShelvesConfiguration) loadConfigFrom(createGson(), path, ShelvesConfiguration.class);
    }

    /**
     * Unlike fromFile there is no fallback: null or empty text returns null.
     */
    static public ShelvesConfiguration fromString(String txt) {
        return createGson().fromJson(txt, ShelvesConfiguration.class);
    }

    /**
     * Checks with a plain Gson, so the custom deserializers are not applied here: no key
     * filtering, no required title and type, and no item rules.
     */
    static public boolean isValidJson(String json) {
        return BaseGsonConfiguration.isValidJson(json, ShelvesConfiguration.class);
    }

    /**
     * A new Gson is built on each call. Both registrations are needed, since the top-level
     * deserializer reaches the shelf one through the context.
     */
    private static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder
            .registerTypeAdapter(ShelvesConfiguration.class, new ShelvesConfigurationDeserializer())
                .registerTypeAdapter(Shelf.class, new ShelfDeserializer());
        return gsonBuilder.create();
    }

    public static class Shelf {
        @SerializedName("items") private List<Item> mItems;
        @SerializedName("title") private String mTitle;
        @SerializedName("type") private String mType;
        /**
         * Has no annotation, so toJson writes it as shelfKey when non-null. A shelf carrying that
         * key is then dropped by the key filter when parsed again.
         */
        private String shelfKey;

        private Shelf(String title, String type, List<Item> items) {
            this.mTitle = title;
            this.mType = type;
            this.mItems = items;
        }

        /**
         * The only way to set shelfKey, because parsing uses the private constructor and leaves it
         * null.
         */
        public Shelf(String title, String type, List<Item> items, String key) {
            this(title, type, items);
            shelfKey = key;
        }

        public List<Item> getItems() {
            return mItems;
        }

        public String getShelfKey() {
            return shelfKey;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getType() {
            return mType;
        }

        public void setItems(List<Item> items) {
            mItems = items;
        }

        public static class Item {
            @SerializedName("image") private String mImageUrl;
            @SerializedName("title") private String mTitle;
            @SerializedName("url") private String mUrl;

            public String getImageUrl() {
                return mImageUrl;
            }

            public String getTitle() {
                return mTitle;
            }

            public String getUrl() {
                return mUrl;
            }

            public void setTitle(String title) {
                mTitle = title;
            }
        }
    }

    @SerializedName("shelves")
    private List<Shelf> mShelves;

    public List<Shelf> getShelves() {
        return mShelves;
    }

    /**
     * Generate JSON string from this instance
     * @return JSON string of this instance
     */
    public String toJson() {
        // The registered adapters only deserialize, so the output is Gson's reflective form under
        // the annotated names, with null fields omitted.
        return createGson().toJson(this);
    }

    /**
     * Used by the loadConfigFrom fallback through reflection and by the deserializer when shelves
     * are missing. It leaves mShelves null.
     */
    ShelvesConfiguration() {}

    private ShelvesConfiguration(List<Shelf> shelves) {
        mShelves = shelves;
    }

    static {
        excludedKeywords.add("youtube");
        excludedKeywords.add("bbc");
    }

    /**
     * An item without a URL is rejected. The keywords apply only on restricted devices: a URL
     * containing any excluded keyword, in any case, is rejected.
     */
    protected static boolean isAllowed(Shelf.Item item) {
        if (item.getUrl() == null) {
            return false;
        }
        // The keyword check runs only when this SystemUtils check is true. It is a plain substring
        // match over the whole URL, host and path alike.
        if (SystemUtils.isKnownTpvModel()) {
            for (String s : (List<String>) ShelvesConfiguration.excludedKeywords) {
                if (item.getUrl().toLowerCase(Locale.getDefault()).contains(s)) {
                    return false;
                }
            }
        }
        return true;
    }
}
