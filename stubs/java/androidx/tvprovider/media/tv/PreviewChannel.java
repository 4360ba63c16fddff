// Stand-in for androidx.tvprovider's androidx.tvprovider.media.tv.PreviewChannel (tvprovider is not
// served by a registry reachable here): a preview channel row of the platform TV provider.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.media.tv.TvContract;
import android.net.Uri;

public final class PreviewChannel {
    private final ContentValues mValues;
    private final Uri mLogoUri;

    private PreviewChannel(Builder builder) {
        mValues = builder.mValues;
        mLogoUri = builder.mLogoUri;
    }

    ContentValues toContentValues() {
        return new ContentValues(mValues);
    }

    Uri getLogoUri() {
        return mLogoUri;
    }

    public static final class Builder {
        private final ContentValues mValues = new ContentValues();
        private Uri mLogoUri;

        public Builder() {
            mValues.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW);
        }

        public Builder setInternalProviderId(String internalProviderId) {
            mValues.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId);
            return this;
        }

        public Builder setDisplayName(CharSequence displayName) {
            mValues.put(TvContract.Channels.COLUMN_DISPLAY_NAME, displayName.toString());
            return this;
        }

        public Builder setAppLinkIntentUri(Uri appLinkIntentUri) {
            mValues.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, appLinkIntentUri.toString());
            return this;
        }

        public Builder setLogo(Uri logoUri) {
            mLogoUri = logoUri;
            return this;
        }

        public PreviewChannel build() {
            return new PreviewChannel(this);
        }
    }
}
