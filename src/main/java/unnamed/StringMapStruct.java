/*
 * Encodes and decodes a 16-byte struct holding one map from String keys to Value unions. write
 * stores, at offset 8, a pointer to a map body whose keys array sits at offset 8 and whose values
 * array sits at offset 16. read walks the same layout back into a HashMap. Keys and values travel
 * as two parallel arrays, with index i forming one entry.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class StringMapStruct extends EncodableStruct {
    private static final StructHeader[] HEADER_ARRAY = { new StructHeader(16, 0) };

    private static final StructHeader HEADER = HEADER_ARRAY[0];

    /**
     * Raw Map that write expects to hold String keys and Value values; it casts each entry, so any
     * other types fail with ClassCastException.
     */
    public Map entries;

    private StringMapStruct(int structVersion) {
        super(16, structVersion);
    }

    public StringMapStruct() {
        this(0);
    }

    @Override
    protected final void write(StructEncoder encoder) {
        StructEncoder encoderMap = encoder.beginStruct(HEADER);

        if (entries == null) {
            // A null map is written as a null pointer, not as an empty map.
            encoderMap.encodeNullPointer(8, false);
        } else {
            StructEncoder encoderMapKeysCollection = encoderMap.encoderForMap(8);
            String[] keysColl = new String[entries.size()];
            Value[] valuesColl = new Value[entries.size()];
            int index = 0;

            // Both arrays are filled in a single pass over the entry set, which keeps key i paired
            // with value i.
            for (Map.Entry e : (Set<Map.Entry>)entries.entrySet()) {
                keysColl[index] = (String)e.getKey();
                valuesColl[index] = (Value)e.getValue();
                ++index;
            }

            StructEncoder keysEncoder =
                encoderMapKeysCollection.encodePointerArray(keysColl.length, 8, -1);

            for (int i = 0; i < keysColl.length; ++i) {
                // Each key takes an 8-byte pointer slot after the 8-byte array header, so three
                // keys sit at 8, 16 and 24.
                keysEncoder.encodeString(keysColl[i], 8 + i * 8, false);
            }

            StructEncoder valuesEncoder =
                encoderMapKeysCollection.encodeUnionArray(valuesColl.length, 16, -1);

            for (int i = 0; i < valuesColl.length; ++i) {
                // Each union takes 16 bytes, so three values sit at 8, 24 and 40.
                valuesEncoder.encodeUnion(valuesColl[i], 8 + i * 16, false);
            }
        }
    }

    public static StringMapStruct read(StructDecoder decoder) {
        if (decoder == null) {
            return null;
        }

        // Paired with decreaseStackDepth in the finally block, so the depth is restored even when
        // decoding throws.
        decoder.increaseStackDepth();

        try {
            StructHeader mapHeader = decoder.readAndValidateHeader(HEADER_ARRAY);

            StringMapStruct result = new StringMapStruct(mapHeader.elementsOrVersion);

            {
                StructDecoder decoderMap = decoder.readPointer(8, false);

                decoderMap.readMapHeader();

                String[] keysColl;

                {
                    StructDecoder keysCollDecoder = decoderMap.readPointer(8, false);
                    StructHeader keysCollHeader = keysCollDecoder.readArrayHeader(-1);
                    keysColl = new String[keysCollHeader.elementsOrVersion];

                    for (int i = 0; i < keysCollHeader.elementsOrVersion; ++i) {
                        keysColl[i] = keysCollDecoder.readString(8 + i * 8, false);
                    }
                }

                Value[] valuesColl;

                {
                    StructDecoder valuesCollDecoder = decoderMap.readPointer(16, false);
                    // Unlike the keys array, which is read with -1, the values array header is
                    // read with the key count as its expected length.
                    StructHeader valuesCollHeader = valuesCollDecoder.readArrayHeader(keysColl.length);
                    valuesColl = new Value[valuesCollHeader.elementsOrVersion];

                    for (int i = 0; i < valuesCollHeader.elementsOrVersion; ++i) {
                        valuesColl[i] = Value.decode(valuesCollDecoder, 8 + i * 16);
                    }
                }

                result.entries = new HashMap();

                for (int i = 0; i < keysColl.length; ++i) {
                    // HashMap.put keeps only the last value for a repeated key.
                    result.entries.put(keysColl[i], valuesColl[i]);
                }
            }

            return result;

        } finally {
            decoder.decreaseStackDepth();
        }
    }
}
