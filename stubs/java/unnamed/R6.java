// Stand-in for Chromium's org.chromium.mojo.bindings.MessageHeader (engine Java API, not served by
// a registry), under the names the router code writes: e = hasFlag (1 expects a response, 2 is a
// response), g = getRequestId.
package unnamed;

public class R6 {
    private final int mType;
    private final int mFlags;
    private long mRequestId;

    public R6(int type, int flags, long requestId) {
        mType = type;
        mFlags = flags;
        mRequestId = requestId;
    }

    public boolean e(int flag) {
        return (mFlags & flag) == flag;
    }

    public long g() {
        return mRequestId;
    }

    void setRequestId(long requestId) {
        mRequestId = requestId;
    }
}
