/*
 * Lists decoders for a MIME type, leaving out encoders and aliases, and caches the result per type
 * in a static map, storing null when there are none. init queries a fixed set of audio and video
 * types, so later lookups for them hit the cache.
 */
package com.norsavex.core.sdk.uva.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.chromium.base.TraceEvent;

public class CodecInfo {
  /**
   * Keyed by the MIME string exactly as given, so lookup is case-sensitive even though matching
   * against codec types is not.
   */
  private static final HashMap<String, List<MediaCodecInfo> > codecInfoCache = new HashMap<String, List<MediaCodecInfo> >();

  private static List<MediaCodecInfo> queryCodecInfos(String mimeType) {
    TraceEvent.begin("internalGetCodecInfosForType");
    Logger.debug("CodecInfo", "internalGetCodecInfosForType(%s)", mimeType);
    final MediaCodecInfo[] allCodecs = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
    final ArrayList<MediaCodecInfo> decoders = new ArrayList<MediaCodecInfo>();
    for (int i = 0; i < allCodecs.length; i++) {
      final MediaCodecInfo codecInfo = allCodecs[i];
      // isAlias is called only on API 29 and later, where it exists.
      if ((codecInfo.isEncoder()) ||
          (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q /*29*/ &&
              codecInfo.isAlias())) {
        continue;
      }
      if (Arrays.stream(codecInfo.getSupportedTypes())
              .anyMatch((String type) -> mimeType.equalsIgnoreCase(type))) {
        decoders.add(codecInfo);
      }
    }
    TraceEvent.end("internalGetCodecInfosForType");
    // An empty result becomes null, which callers must handle.
    return decoders.isEmpty() ? null : decoders;
  }

  public static List<MediaCodecInfo> getCodecInfosForType(String mimeType) {
    List<MediaCodecInfo> codecInfos = codecInfoCache.get(mimeType);
    // containsKey tells a cached null, for a type with no decoder, apart from a type not yet
    // queried, so null results are not queried again.
    if (codecInfos == null && !codecInfoCache.containsKey(mimeType)) {
      codecInfos = queryCodecInfos(mimeType);
        codecInfoCache.put(mimeType, codecInfos);
    }
    return codecInfos;
  }

  public static void init() {
    TraceEvent.begin("CodecInfo.init");
    Logger.debug("CodecInfo", "init()");
    getCodecInfosForType(MediaFormat.MIMETYPE_AUDIO_AAC);
    getCodecInfosForType(MediaFormat.MIMETYPE_AUDIO_AC3);
    getCodecInfosForType(MediaFormat.MIMETYPE_AUDIO_AC4);
    getCodecInfosForType(MediaFormat.MIMETYPE_AUDIO_EAC3);
    getCodecInfosForType(MediaFormat.MIMETYPE_AUDIO_FLAC);
    getCodecInfosForType(MediaFormat.MIMETYPE_AUDIO_MPEG);
    getCodecInfosForType(MediaFormat.MIMETYPE_AUDIO_RAW);
    getCodecInfosForType(MediaFormat.MIMETYPE_AUDIO_VORBIS);
    getCodecInfosForType(MediaFormat.MIMETYPE_VIDEO_AVC);
    getCodecInfosForType(MediaFormat.MIMETYPE_VIDEO_HEVC);
    getCodecInfosForType(MediaFormat.MIMETYPE_VIDEO_VP8);
    getCodecInfosForType(MediaFormat.MIMETYPE_VIDEO_VP9);
    getCodecInfosForType(MediaFormat.MIMETYPE_VIDEO_AV1);
    TraceEvent.end("CodecInfo.init");
  }
}
