/*
 * Holds the state of one MediaDrm session: a caller-assigned numeric id, the MediaDrm session id
 * bytes, a name, a type, init data that can be set once, a queue of postponed responses and a map
 * from key id to status. Both updateKeyStatuses overloads write into that map. Each calls the
 * listener once per batch, and only when at least one key was new or changed status. Postponed
 * responses come back out in the order they were added.
 */
package com.norsavex.core.sdk.uva.drm;

import android.media.MediaDrm;

import com.norsavex.core.sdk.uva.util.StringUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DrmSession {
    private final long id;
    private final byte[] sessionId;
    private final String name;
    private final Type sessionType;
    private final List<DrmResponse> postponedResponses = new ArrayList<>();
    private DrmInitData drmInitData;
    private final Map<DrmKeyId, Integer> keyStatuses;
    private final KeyStatusesChangedListener keyStatusesChangedListener;

    public interface KeyStatusesChangedListener {
        void onKeyStatusesChagned(DrmSession session);
    }

    /**
     * Translates MediaDrm.KeyStatus codes into this module's status numbers; any code not listed
     * becomes 6, so an unrecognized status still produces a map entry.
     */
    static private int mapStatusCode(int mediaDrmStatusCode) {
        switch (mediaDrmStatusCode) {
            case MediaDrm.KeyStatus.STATUS_EXPIRED: return 2;
            case MediaDrm.KeyStatus.STATUS_INTERNAL_ERROR: return 1;
            case MediaDrm.KeyStatus.STATUS_OUTPUT_NOT_ALLOWED: return 3;
            case MediaDrm.KeyStatus.STATUS_PENDING: return 5;
            case MediaDrm.KeyStatus.STATUS_USABLE: return 0;
            default: return 6;
        }
    }

    public void updateKeyStatuses(List<MediaDrm.KeyStatus> list) {
        boolean hasChanges = false;
        for (MediaDrm.KeyStatus keyStatus : list) {
            final int status = mapStatusCode(keyStatus.getStatusCode());
            Integer prev = keyStatuses.put(new DrmKeyId(keyStatus.getKeyId()), status);
            // A key seen for the first time counts as a change, while a known key reported again
            // with the same status does not.
            if (prev == null || prev != status) hasChanges = true;
        }
        if (hasChanges) keyStatusesChangedListener.onKeyStatusesChagned(this);
    }

    /**
     * Applies one status to every key id in the list. Each buffer is rewound and read whole, so
     * any earlier position is ignored and the position ends at the limit.
     */
    public void updateKeyStatuses(List<ByteBuffer> keyIds, int status) {
        boolean hasChanges = false;
        for (ByteBuffer keyIdBuffer : keyIds) {
            keyIdBuffer.rewind();
            byte[] keyIdArray = new byte[keyIdBuffer.remaining()];
            keyIdBuffer.get(keyIdArray);
            Integer prev = keyStatuses.put(new DrmKeyId(keyIdArray), status);
            if (prev == null || prev != status) hasChanges = true;
        }
        if (hasChanges) keyStatusesChangedListener.onKeyStatusesChagned(this);
    }

     enum Type {TEMPORARY, PERSISTENT_LICENSE};

    public DrmSession(
            long id,
            byte[] sessionId,
            String name,
            Type sessionType,
            KeyStatusesChangedListener keyStatusesChangedListener
    ) {
        this.id = id;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.name = name;
        this.keyStatusesChangedListener = keyStatusesChangedListener;
        this.drmInitData = null;
        this.keyStatuses = new HashMap<>();
    }

    /**
     * Accepts only the exact strings PERSISTENT_LICENSE and TEMPORARY and throws for any other. A
     * null name makes the string switch itself throw NullPointerException.
     */
    public static Type sessionTypeFromString(String name) {
        switch (name) {
            case "PERSISTENT_LICENSE":
                return Type.PERSISTENT_LICENSE;
            case "TEMPORARY":
                return Type.TEMPORARY;
            default:
                throw new UnsupportedOperationException("Unsupported DRM session type: " + name);
        }
    }

    public void addPostponedDrmResponse(DrmResponse response) {
        postponedResponses.add(response);
    }

    public DrmInitData getDrmInitData() { return drmInitData; }

    public long getId() { return id; }

    public Map<DrmKeyId, Integer> getKeyStatuses() { return keyStatuses; }

    public String getName() { return name; }

    public byte[] getSessionId() { return sessionId; }

    public Type getSessionType() { return sessionType; }

    /**
     * Returns postponed responses first-in first-out, or null when none are queued.
     */
    public DrmResponse popPostponedDrmResponse() {
        if (postponedResponses.isEmpty()) return null;
        else return postponedResponses.remove(0);
    }

    /**
     * Init data can be set only once per session, and a second call throws even with the same
     * value; passing null leaves it settable again.
     */
    public void setDrmInitData(DrmInitData drmInitData) {
        if (this.drmInitData != null) {
            throw new IllegalStateException("Init data already set!");
        }
        this.drmInitData = drmInitData;
    }

    @Override
    public String toString() {
        return "{"
                + "id=" + id
                + ", sessionId=" + StringUtils.byteArrayToHexString(sessionId)
                + ", name=" + name
                + ", drmInitData=" + drmInitData
                + ", keyStatuses=" + keyStatuses
                + "}";
    }
}
