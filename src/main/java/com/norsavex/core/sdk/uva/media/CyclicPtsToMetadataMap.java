/*
 * Fixed-size ring that maps presentation times in microseconds to metadata. Once it is full, each
 * new time overwrites the oldest slot. Lookups scan every slot, so their cost grows with capacity.
 */
package com.norsavex.core.sdk.uva.media;

import java.util.ArrayList;

class CyclicPtsToMetadataMap<T> {
    private final int capacity;  // Maximum number of PtsMetadataPairs in the collection.
    private final ArrayList<PtsMetadataPair> pairs;
    private int head; // Head contains position for an element which should be replaced with a new one.

    public CyclicPtsToMetadataMap(int capacity) {
        this.capacity = capacity;
        pairs = new ArrayList<>();
        // Fills all capacity slots with unset placeholders, so pairs.size() equals capacity from
        // here on.
        clear();
    }

    private int indexOfPts(long presentationTimeUs) {
        // Scans every slot starting at head, wrapping with modulo.
        for (int i = head; i < head + pairs.size(); i++) {
            int index = i % pairs.size();
            PtsMetadataPair pair = pairs.get(index);
            // isSet keeps placeholder slots from matching.
            if (pair.presentationTimeUs == presentationTimeUs && pair.isSet) {
                return index;
            }
        }
        return -1;
    }

    public void clear() {
        pairs.clear();
        for (int i = 0; i < capacity; i++) {
            PtsMetadataPair pair = new PtsMetadataPair();
            pair.isSet = false;
            pair.presentationTimeUs = Long.MIN_VALUE;
            pairs.add(pair);
        }
        head = 0;
    }

    /**
     * A time already present is updated in place, and head stays where it is. Example with
     * capacity 3: putting 10, 20, 30 and then 40 overwrites the slot holding 10 and moves head to
     * the slot holding 20.
     */
    public void put(long presentationTimeUs, T metadata) {
        int index = indexOfPts(presentationTimeUs);
        if (index != -1) {
            pairs.get(index).isSet = true;
            pairs.get(index).metadata = metadata;
            return;
        }

        pairs.get(head).isSet = true;
        pairs.get(head).presentationTimeUs = presentationTimeUs;
        pairs.get(head).metadata = metadata;

        head++;
        if (head >= pairs.size()) {
            head = 0;
        }
    }

    /**
     * The default is also returned when the stored metadata is null.
     */
    public T get(long presentationTimeUs, T defaultValue) {
        T metadataTmp = get(presentationTimeUs);
        return metadataTmp != null ? metadataTmp : defaultValue;
    }

    public T get(long presentationTimeUs) {
        for (int i = head; i < head + pairs.size(); i++) {
            int index = i % pairs.size();
            PtsMetadataPair pair = pairs.get(index);
            if (pair.presentationTimeUs == presentationTimeUs && pair.isSet) {
                return (T) pair.metadata;
            }
        }
        return null;
    }

    private class PtsMetadataPair<T>  {
        public long presentationTimeUs;
        public T metadata;
        public boolean isSet;
    }
}
