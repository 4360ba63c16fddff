/*
 * Describes what the default display can show: its physical size in whole centimetres and a set of
 * display modes, each with a resolution, an integer refresh rate and the colour spaces it is
 * marked as supporting. createDefault builds an instance from a WindowManager and a Configuration,
 * and toJson serialises it into nested JSON. The value-based equals and hashCode on VideoMode let
 * the HashSet merge modes whose stored fields are identical.
 */
package com.norsavex.core.sdk;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCapabilities {
    /**
     * Holds distinct modes only, so two Display.Mode entries whose refresh rates truncate to the
     * same integer, with equal sizes, become a single entry.
     */
    public HashSet<VideoMode> mVideoModes;
    /**
     * In centimetres, rounded to the nearest whole number; see createDefault.
     */
    public int mPhysicalWidth;
    public int mPhysicalHeight;

    public enum Colorimetry {
        BT_709,
        BT_2020
    }

    public static class VideoMode {
        public final static String TAG = "quarenex_VideoCapabilities_VideoMode";

        public int mWidth;
        public int mHeight;
        public int mFramerate;
        /**
         * When built by createDefault this always holds BT_709, and holds BT_2020 only if both the
         * display and the configuration report a wide colour gamut.
         */
        public HashSet<Colorimetry> mColorimetry;

        public VideoMode() {
            mColorimetry = new HashSet<>();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;

            VideoMode videoMode = (VideoMode)obj;
            if (mWidth != videoMode.mWidth)
                return false;
            if (mHeight != videoMode.mHeight)
                return false;
            if (mFramerate != videoMode.mFramerate)
                return false;
            // Size check plus containsAll gives set equality without depending on iteration order.
            if (mColorimetry.size() != videoMode.mColorimetry.size())
                return false;
            return mColorimetry.containsAll(videoMode.mColorimetry);
        }

        @Override
        public int hashCode() {
            // Builds a key from the decimal digits of the same fields equals compares, e.g.
            // 1920x1080 at 60 gives "1920108060", then appends a tag for each colour space before
            // hashing the string.
            String r1 = String.valueOf(mWidth) + String.valueOf(mHeight) + String.valueOf(mFramerate);
            for (Colorimetry c: mColorimetry) {
                if (c == Colorimetry.BT_709)
                    r1 += "bt_709";
                else if (c == Colorimetry.BT_2020)
                    r1 += "bt_2020";
            }
            return r1.hashCode();
        }
    }

    public VideoCapabilities() {
        mVideoModes = new HashSet<>();
    }

    public static VideoCapabilities createDefault(WindowManager windowManager, Configuration config) {
        Display display = windowManager.getDefaultDisplay();
        VideoCapabilities out = new VideoCapabilities();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = windowManager.getMaximumWindowMetrics().getBounds();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            // Pixels divided by dots per inch gives inches, and times 2.54 gives centimetres: 1080
            // px at 420 dpi is about 2.57 in, 6.53 cm, rounded to 7. On API 30 and later the pixel
            // count comes from the maximum window bounds, while the dpi still comes from
            // DisplayMetrics.
            out.mPhysicalWidth = (int)Math.round(bounds.width() / displayMetrics.xdpi * 2.54);
            out.mPhysicalHeight = (int)Math.round(bounds.height() / displayMetrics.ydpi * 2.54);
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            out.mPhysicalWidth = (int)Math.round(displayMetrics.widthPixels / displayMetrics.xdpi * 2.54);
            out.mPhysicalHeight = (int)Math.round(displayMetrics.heightPixels / displayMetrics.ydpi * 2.54);
        }

        // Computed once, so every mode gets the same colorimetry set.
        boolean supports2020 = display.isWideColorGamut() && config.isScreenWideColorGamut();

        for (Display.Mode displayMode: display.getSupportedModes()) {
            VideoMode videoMode = new VideoMode();
            videoMode.mWidth = displayMode.getPhysicalWidth();
            videoMode.mHeight = displayMode.getPhysicalHeight();
            // The cast truncates, so 59.94 Hz is stored as 59.
            videoMode.mFramerate = (int)displayMode.getRefreshRate();

            videoMode.mColorimetry.add(Colorimetry.BT_709);
            if (supports2020)
                videoMode.mColorimetry.add(Colorimetry.BT_2020);

            out.mVideoModes.add(videoMode);
        }
        return out;
    }

    /**
     * Emits physicalWidth, physicalHeight and a videoModes array whose entries hold width, height,
     * framerate and an array of colorimetry strings; array order follows HashSet iteration, so
     * this code does not fix it.
     */
    String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("physicalWidth", mPhysicalWidth);
        jsonObject.put("physicalHeight", mPhysicalHeight);
        JSONArray videoModesJson = new JSONArray();
        for (VideoMode videoMode: mVideoModes) {
            JSONObject videoModeJson = new JSONObject();
            videoModeJson.put("width", videoMode.mWidth);
            videoModeJson.put("height", videoMode.mHeight);
            videoModeJson.put("framerate", videoMode.mFramerate);
            JSONArray colorimetryJson = new JSONArray();
            for (Colorimetry c: videoMode.mColorimetry) {
                switch(c) {
                    case BT_709:
                        colorimetryJson.put("bt_709");
                        break;
                    case BT_2020:
                        colorimetryJson.put("bt_2020");
                        break;
                }
            }
            videoModeJson.put("colorimetry", colorimetryJson);
            videoModesJson.put(videoModeJson);
        }
        jsonObject.put("videoModes", videoModesJson);
        return jsonObject.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        VideoCapabilities videoCapabilities = (VideoCapabilities)obj;
        if (mPhysicalWidth != videoCapabilities.mPhysicalWidth)
            return false;
        if (mPhysicalHeight != videoCapabilities.mPhysicalHeight)
            return false;
        if (mVideoModes.size() != videoCapabilities.mVideoModes.size())
            return false;
        // Same set-equality pattern as VideoMode.equals, relying on VideoMode's equals and
        // hashCode for the lookups.
        return mVideoModes.containsAll(videoCapabilities.mVideoModes);
    }
}
