// Stand-in for Chromium's org.chromium.content.common.SurfaceWrapper (engine Java API, not served
// by a registry): a Surface sent across processes.
package org.chromium.content.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;

/**
 * A Surface is parcelled as an int flag (1 when it can be used with SurfaceControl) followed by
 * the Surface's own parcel form. The creator reads them back in that same order.
 */
public class SurfaceWrapper implements Parcelable {
    private final Surface mSurface;
    private final boolean mCanBeUsedWithSurfaceControl;

    private SurfaceWrapper(Surface surface, boolean canBeUsedWithSurfaceControl) {
        mSurface = surface;
        mCanBeUsedWithSurfaceControl = canBeUsedWithSurfaceControl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mCanBeUsedWithSurfaceControl ? 1 : 0);
        mSurface.writeToParcel(out, 0);
    }

    public static final Parcelable.Creator<SurfaceWrapper> CREATOR =
            new Parcelable.Creator<SurfaceWrapper>() {
                @Override
                public SurfaceWrapper createFromParcel(Parcel in) {
                    boolean canBeUsedWithSurfaceControl = in.readInt() == 1;
                    Surface surface = Surface.CREATOR.createFromParcel(in);
                    return new SurfaceWrapper(surface, canBeUsedWithSurfaceControl);
                }

                @Override
                public SurfaceWrapper[] newArray(int size) {
                    return new SurfaceWrapper[size];
                }
            };
}
