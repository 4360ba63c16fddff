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

import r1.f;
import r1.g_2;
import r1.h_2;

/**
 * Represent complete shelves.json file schema
 */

public class ShelvesConfiguration extends BaseGsonConfiguration {
    private static final String TAG = "quarenex_ShelvesConfiguration";

    /**
     * Consulted only by isAllowed, and only on restricted devices; filled once in the static
     * block.
     */
    private static final List excludedKeywords = new ArrayList();

    static void forEachAnnotated(Class cls, f gsonArray, Consumer consumer) {
        forEachAnnotatedItem(cls, gsonArray, consumer);
    }

    // Passes on only the elements whose keys all belong to annotated fields of cls
    private static void forEachAnnotatedItem(Class cls, f gsonArray, Consumer consumer) {
        List<String> annotatedFieldNames = getAnnotatedFieldNames(cls);


        // One key outside the annotated names drops the whole element. An element with no keys
        // passes. For Item, an object with keys title, url and extra is skipped.
        outerLoop:
        for (r1.i_2 e : (Iterable<r1.i_2>) gsonArray) {
            r1.k_2 gsonObject = e.b();
            Iterator<String> keys = ((Set<String>) gsonObject.E()).iterator();

            while (keys.hasNext()) {
                String key = keys.next();
                if (!annotatedFieldNames.contains(key)) {
                    continue outerLoop;
                }
            }

            consumer.accept(e);
        }
    }

    /**
     * Items pass two filters: unknown keys drop an item, then isAllowed may drop it by URL. The
     * shelf key stays null.
     */
    private static final class ShelfDeserializer implements h_2<Shelf> {
        @Override
        public Shelf a(final r1.i_2 element, final Type type, final g_2 context) {
            final r1.k_2 gsonObj = element.b();

            String title = gsonObj.w("title") .g();
            String shelfType = gsonObj.w("type") .g();

            final List<Shelf.Item> tmpItems = new ArrayList<>();

            r1.i_2 jsonItems = gsonObj.w("items");
            // With no items key, the shelf gets an empty list, not null.
            if(jsonItems != null) {
                forEachAnnotated(Shelf.Item.class, jsonItems.a(), new Consumer() {
                    @Override
                    public void accept(Object o) {
                        r1.i_2 item = (r1.i_2) o;
                        // This parse does not use the custom deserializers, so the item itself is
                        // not filtered again.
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

    /**
     * A missing shelves key or an empty array returns the default instance, whose shelves list is
     * null. A non-empty array whose elements are all rejected gives an empty list.
     */
    private static final class ShelvesConfigurationDeserializer implements h_2<ShelvesConfiguration> {
        @Override
        public ShelvesConfiguration a(final r1.i_2 element, final Type type, final g_2 context) {
            final r1.k_2 gsonObject = element.b();
            final List<Shelf> shelves;

            if (gsonObject.D("shelves") ) {
                final r1.i_2 shelvesElement = gsonObject.w("shelves");
                final f gsonArray = shelvesElement.a();
                shelves = new ArrayList<>();

                if(gsonArray != null && gsonArray.size() > 0) {
                    forEachAnnotated(Shelf.class, gsonArray, new Consumer() {
                        @Override
                        public void accept(Object o) {
                            r1.i_2 item = (r1.i_2) o;
                            Shelf shelf = context.a(item, Shelf.class);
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
     * Collects the JSON names from the annotations, not the Java field names. Unannotated fields
     * are left out, so an input key named shelfKey gets its element rejected.
     */
    private static List getAnnotatedFieldNames(Class<?> cls) {
        List<String> annotatedFieldNames = new ArrayList<>();
        Field[] fields = cls.getDeclaredFields();

        for(Field f : fields) {
            s1.c_2 annotation = f.getAnnotation(s1.c_2.class);
            if(annotation != null) {
                annotatedFieldNames.add(annotation.value());
            }
        }

        return annotatedFieldNames;
    }

    static public ShelvesConfiguration fromFile(String path) {
        return (ShelvesConfiguration) loadConfigFrom(createGson(), path, ShelvesConfiguration.class);
    }

    static public ShelvesConfiguration fromString(String txt) {
        return createGson().i(txt, ShelvesConfiguration.class);
    }

    static public boolean isValidJson(String json) {
        return BaseGsonConfiguration.isValidJson(json, ShelvesConfiguration.class);
    }

    /**
     * Builds a new instance on each call with both custom deserializers. fromFile, fromString and
     * toJson all go through it.
     */
    private static r1.d_2 createGson() {
        r1.e gsonBuilder = new r1.e();
        gsonBuilder
            .c(ShelvesConfiguration.class, new ShelvesConfigurationDeserializer())
                .c(Shelf.class, new ShelfDeserializer());
        return gsonBuilder.b();
    }

    public static class Shelf {
        @s1.c_2("items") private List<Item> mItems;
        @s1.c_2("title") private String mTitle;
        @s1.c_2("type") private String mType;
        /**
         * Not annotated, so never read from JSON. Only the public four-argument constructor sets
         * it.
         */
        private String shelfKey;

        private Shelf(String title, String type, List<Item> items) {
            this.mTitle = title;
            this.mType = type;
            this.mItems = items;
        }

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
            @s1.c_2("image") private String mImageUrl;
            @s1.c_2("title") private String mTitle;
            @s1.c_2("url") private String mUrl;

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

    @s1.c_2("shelves")
    private List<Shelf> mShelves;

    public List<Shelf> getShelves() {
        return mShelves;
    }

    /**
     * Generate JSON string from this instance
     * @return JSON string of this instance
     */
    public String toJson() {
        return createGson().t(this);
    }

    /**
     * Leaves mShelves null. The loadConfigFrom fallback calls it by reflection when the file is
     * absent or unreadable.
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
     * Applies only on restricted devices. A URL containing any excluded keyword, in any case, is
     * rejected.
     */
    protected static boolean isAllowed(Shelf.Item item) {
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
