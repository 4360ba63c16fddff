// Stand-in for the engine's generated mojom bindings of mojo_base.mojom.Value (engine Java API,
// not served by a registry), under the name the code writes: a tagged union. getType() is the tag:
// 2 int, 3 double, 4 string, 6 object (ValueMap), 7 array (ValueList); -1 while unset. decode reads
// the 16-byte union that StructEncoder.encodeUnion writes.
package unnamed;

public final class Value {
    private int mTag = -1;
    private int mInt;
    private double mDouble;
    private String mString;
    private ValueMap mObject;
    private ValueList mArray;

    public int getType() {
        return mTag;
    }

    public int getInt() {
        return mInt;
    }

    public void setInt(int value) {
        mTag = 2;
        mInt = value;
    }

    public double getDouble() {
        return mDouble;
    }

    public void setDouble(double value) {
        mTag = 3;
        mDouble = value;
    }

    public String getString() {
        return mString;
    }

    public void setString(String value) {
        mTag = 4;
        mString = value;
    }

    public ValueMap getObject() {
        return mObject;
    }

    public void setObject(ValueMap value) {
        mTag = 6;
        mObject = value;
    }

    public ValueList getArray() {
        return mArray;
    }

    public void setArray(ValueList value) {
        mTag = 7;
        mArray = value;
    }

    @SuppressWarnings("unchecked")
    public static Value decode(StructDecoder decoder, int offset) {
        if (decoder.readInt(offset) == 0) return null;
        Value value = new Value();
        switch (decoder.readInt(offset + 4)) {
            case 2:
                value.setInt(decoder.readInt(offset + 8));
                break;
            case 3:
                value.setDouble(decoder.readDouble(offset + 8));
                break;
            case 4:
                value.setString(decoder.readString(offset + 8, false));
                break;
            case 6: {
                ValueMap map = new ValueMap();
                map.entries = StringMapStruct.read(decoder.readPointer(offset + 8, false)).entries;
                value.setObject(map);
                break;
            }
            case 7: {
                StructDecoder array = decoder.readPointer(offset + 8, false).readPointer(8, false);
                ValueList list = new ValueList();
                list.items = new Value[array.readArrayHeader(-1).elementsOrVersion];
                for (int i = 0; i < list.items.length; i++) list.items[i] = decode(array, 8 + i * 16);
                value.setArray(list);
                break;
            }
            // Any tag not handled above (including null, boolean and binary values in
            // mojo_base.mojom.Value) throws here, unlike the generated bindings, which decode
            // every variant of the union.
            default:
                throw new DeserializationException("Unknown union tag.");
        }
        return value;
    }
}
