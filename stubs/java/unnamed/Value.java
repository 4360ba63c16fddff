// Stand-in for the engine's generated mojom bindings of mojo_base.mojom.Value (engine Java API,
// not served by a registry), under the name the code writes: a tagged union. getType() is the tag:
// 2 int, 3 double, 4 string, 6 object (ValueMap), 7 array (ValueList); -1 while unset.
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
}
