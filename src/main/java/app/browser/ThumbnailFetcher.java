/*
 * Finds a page's Open Graph image URL, downloads the image, decodes it into a bitmap and writes
 * the raw bytes to a temp file in the cache directory. fetchPreview runs that whole path,
 * fetchAndCacheThumbnail starts from a known image URL, and getCachedThumbnail later rebuilds the
 * bitmap from the stored path without the network. Downloaded bytes sit in an ImageBuffer whose
 * backing array goes straight to the decoder and the file writer. The helper field is filled by
 * the constructor's injection and must be set before any fetch.
 */
package app.browser;

import app.db.favorites.OpenGraphInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.thumbnail.OgImageHelper;

import com.norsavex.core.browser.BaseApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;

public class ThumbnailFetcher {
    private static final String TAG = "quarenex_OpenGraphImageFetcher";

    /**
     * Pairs a preview record with its bitmap; the bitmap is null when nothing could be decoded or
     * loaded.
     */
    public static class ThumbnailResult {
        public Bitmap bitmap;
        public OpenGraphInfo linkPreview;

        public ThumbnailResult(OpenGraphInfo linkPreview, Bitmap bitmap) {
            this.linkPreview = linkPreview;
            this.bitmap = bitmap;
        }
    }

    /**
     * Package-private so the generated injector can assign it during construction.
     */
    OgImageHelper ogImageHelper;

    public ThumbnailFetcher(Context appContext) {
        BaseApp.getAppComponent(appContext).injectThumbnailFetcher(this);
    }

    /**
     * Never returns null: a missing path, a missing file or an undecodable file yields a result
     * with a null bitmap and the same preview.
     */
    public ThumbnailResult getCachedThumbnail(OpenGraphInfo linkPreview) {
        Bitmap bitmap = decodeCachedFile(linkPreview);
        if (bitmap != null) {
            return new ThumbnailResult(linkPreview, bitmap);
        }
        return new ThumbnailResult(linkPreview, null);
    }

    /**
     * Falls back to a preview holding only the page URL when no image URL is found or the download
     * fails.
     */
    public ThumbnailResult fetchPreview(Context appContext, String pageUrl, String userAgent) {
        String thumbnailUrl = ogImageHelper.findOgImage(pageUrl, userAgent);

        if (thumbnailUrl != null) {
            ThumbnailResult res = fetchAndCacheThumbnail(appContext, pageUrl, thumbnailUrl);
            if (res != null) {
                return res;
            }
        }

        return new ThumbnailResult(new OpenGraphInfo(pageUrl, null, null), null);
    }

    /**
     * Returns null only when the download fails; after a successful download the bitmap or the
     * cached path can still be null if decoding or writing fails.
     */
    public ThumbnailResult fetchAndCacheThumbnail(
            Context appContext, String pageUrl, String thumbnailUrl) {

        ImageBuffer thumbnailData = downloadImage(thumbnailUrl);

        if (thumbnailData != null) {
            Bitmap thumbnail = decodeBytes(thumbnailData);
            String filename = cacheThumbnail(appContext.getCacheDir(), thumbnailData);

            return new ThumbnailResult(new OpenGraphInfo(pageUrl, thumbnailUrl, filename), thumbnail);
        }
        return null;
    }

    private Bitmap decodeBytes(ImageBuffer buf) {
        if (buf == null) return null;
        return BitmapFactory.decodeByteArray(buf.getBuffer(), 0, buf.size());
    }

    private String cacheThumbnail(final File cacheDir, final ImageBuffer thumbnailData) {
        try {
            // The null suffix makes createTempFile use ".tmp" after a generated unique name.
            File tmpFile = File.createTempFile("thumb", null, cacheDir);
            try (BufferedOutputStream out =
                    new BufferedOutputStream(new FileOutputStream(tmpFile))) {
                out.write(thumbnailData.getBuffer(), 0, thumbnailData.size());
            } catch (IOException | SecurityException ex) {
                // Removes the partial file so no half-written path is returned, then rethrows to
                // the outer handler for logging.
                tmpFile.delete();
                throw ex;
            }
            return tmpFile.getPath();
        } catch (IOException | SecurityException ex) {
            Log.e(TAG, "Caching thumbnail image failed: ", ex);
        }
        return null;
    }

    private ImageBuffer downloadImage(String url) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            Log.w(TAG, "Invalid syntax of image URL - " + e.getMessage());
            return null;
        }

        HttpURLConnection c = null;

        try {
            c = (HttpURLConnection) uri.toURL().openConnection();
            // Each timeout is 1000 ms, so a slow host cannot stall the caller for long.
            c.setConnectTimeout(1000);
            c.setReadTimeout(1000);
            InputStream in = new BufferedInputStream(c.getInputStream());

            ImageBuffer buffer = new ImageBuffer();
            byte[] tmpBuf = new byte[256 * 1024];

            while (true) {
                int nread = in.read(tmpBuf);
                if (nread < 0) {
                    break;
                }

                // The 2 MiB limit (2,097,152 bytes) is checked before each write, so a stream is
                // dropped only when more data arrives after the buffer has reached it; with
                // 2,000,000 bytes buffered, a further full 262,144-byte chunk is still accepted.
                final int MAX_SIZE = 1024 * 1024 * 2;
                if (buffer.size() >= MAX_SIZE) {
                    Log.e(
                            TAG,
                            "Thumbnail image at '" + url + "' is larger than allowed size; dropping");
                    return null;
                }

                buffer.write(tmpBuf, 0, nread);
            }

            return buffer;
        } catch (MalformedURLException ex) {
            Log.e(TAG, "Malformed URL string: '" + url + "'", ex);
        } catch (SocketTimeoutException ex) {
            Log.e(TAG, "failed to connect to " + url, ex);
        } catch (IOException ex) {
            Log.e(TAG, "I/O exception while fetching thumbnail image at " + url, ex);
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "IllegalArgumentException while fetching thumbnail image at " + url, ex);
        } catch (ClassCastException ex) {
            Log.e(TAG, "Unsupported URL scheme for thumbnail image at " + url, ex);
        } finally {
            // Runs on every exit, including the early return for oversized images.
            if (c != null) c.disconnect();
        }
        return null;
    }

    private Bitmap decodeCachedFile(OpenGraphInfo linkPreview) {
        if (linkPreview.cachedImagePath == null) return null;

        final File file = new File(linkPreview.cachedImagePath);
        boolean fileExists = false;
        try {
            fileExists = file.exists();
        } catch (SecurityException ex) {
            Log.e(TAG, "Access to the file denied: ", ex);
            return null;
        }

        if (!fileExists) return null;

        // decodeFile returns null when the file cannot be decoded as an image.
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Exposes the stream's internal array without copying; only the first size() bytes are valid,
     * so each reader must pass size() as the length.
     */
    private static class ImageBuffer extends ByteArrayOutputStream {
        ImageBuffer() {
            super();
        }

        byte[] getBuffer() {
            return buf;
        }
    }
}
