/*
 * Opens, restores, looks up and closes MediaDrm sessions on one MediaDrm instance. Regular
 * sessions are kept in a list, and one MediaCrypto session is kept apart from it. For
 * persistent-license sessions, handleProvideKeyResponse records the response bytes under the
 * session name, and loadPersistentDrmSession later passes them to restoreKeys in a newly opened
 * session. Lookups scan the list linearly by numeric id, session id bytes or key id. The
 * MediaCrypto session must be opened before it is closed and cannot be opened twice in a row.
 */
package com.norsavex.core.sdk.uva.drm;

import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.os.Build;
import android.util.Log;

import com.norsavex.core.sdk.uva.util.StringUtils;
import com.norsavex.core.shared.DeviceTypeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class DrmSessionManager {
    private static final String TAG = "quarenex_DrmSessionManager";
    private final List<DrmSession> drmSessions = new ArrayList<>();
    private final MediaDrm mediaDrm;
    private final InMemorySessionStorage persistentSessionStorage = new InMemorySessionStorage();
    /**
     * Not part of drmSessions, so closeAllDrmSessions and the find methods never see it; it is
     * closed only through closeMediaCryptoDrmSession.
     */
    private DrmSession mediaCryptoDrmSession;

    public DrmSessionManager(MediaDrm mediaDrm) {
        this.mediaDrm = mediaDrm;
    }

    /**
     * Close failures are logged and skipped, so every session is attempted and the list is cleared
     * regardless.
     */
    public void closeAllDrmSessions() {
        for (DrmSession session : drmSessions) closeSessionQuietly(session.getSessionId());
        drmSessions.clear();
    }

    public void closeDrmSession(DrmSession session) {
        if (!drmSessions.contains(session)) {
            throw new IllegalArgumentException("Unknown DRM session: " + session);
        }
        // A close failure is only logged, so the session still leaves the list.
        closeSessionQuietly(session.getSessionId());
        drmSessions.remove(session);
    }

    public void closeMediaCryptoDrmSession() {
        if (mediaCryptoDrmSession == null) {
            throw new IllegalStateException("MediaCrypto DRM session not opened");
        }
        closeSessionQuietly(mediaCryptoDrmSession.getSessionId());
        mediaCryptoDrmSession = null;
    }

    /**
     * Matches the caller-assigned id, not the MediaDrm session id, and returns the first match or
     * null.
     */
    public DrmSession findDrmSession(long sessionId) {
        for (DrmSession session : drmSessions) if (session.getId() == sessionId) return session;
        return null;
    }

    public DrmSession findDrmSession(byte[] sessionId) {
        // Arrays.equals compares byte content, so a copy of the id bytes still finds the session.
        for (DrmSession session : drmSessions) if (Arrays.equals(session.getSessionId(), sessionId)) return session;
        return null;
    }

    /**
     * Finds open DRM session that uses given key identifier.
     * If multiple sessions use the same key identifier returns the first one added.
     */
    public DrmSession findDrmSessionByKeyID(byte[] keyId) {
        for (DrmSession session : drmSessions) {
            for (DrmKeyId key : session.getKeyStatuses().keySet()) {
                if (Arrays.equals(key.array(), keyId)) return session;
            }
        }
        return null;
    }

    public List<DrmSession> getDrmSessions() {
        // Returns the live list, so changes made by the caller alter what the manager tracks.
        return drmSessions;
    }

    public DrmSession getMediaCryptoDrmSession() {
        return mediaCryptoDrmSession;
    }

    public byte[] getPersistentSessionKeySetId(DrmSession session) {
        return persistentSessionStorage.get(session.getName());
    }

    public void handleProvideKeyResponse(DrmSession session, byte[] response) {
        // Only persistent-license sessions keep their response; for every other type this does
        // nothing.
        if (session.getSessionType() != DrmSession.Type.PERSISTENT_LICENSE) return;

        // A null or empty response removes the stored entry for this name, so a later
        // loadPersistentDrmSession with that name throws.
        if (response == null || response.length == 0) {
            persistentSessionStorage.remove(session.getName());
        } else {
            persistentSessionStorage.put(session.getName(), response);
        }
    }

    public boolean hasSessions() {
        return !drmSessions.isEmpty();
    }

    public DrmSession loadPersistentDrmSession(
            long id,
            String name,
            DrmSession.KeyStatusesChangedListener keyStatusesChangedListener
    ) throws NotProvisionedException, ResourceBusyException {
        // The name must have been stored by handleProvideKeyResponse earlier. Because the storage
        // list is static, that store may have happened through another manager instance.
        byte[] keySetId = persistentSessionStorage.get(name);
        if (keySetId == null) {
            throw new IllegalArgumentException("Unknown persistent session: " + name);
        }
        byte[] sessionId = mediaDrm.openSession();
        // If restoring keys throws a RuntimeException, the freshly opened session is closed before
        // rethrowing, so it is neither left open nor tracked.
        try {
            mediaDrm.restoreKeys(sessionId, keySetId);
        } catch (RuntimeException e) {
            closeSessionQuietly(sessionId);
            throw e;
        }
        DrmSession drmSession = new DrmSession(
                id,
                sessionId,
                name,
                DrmSession.Type.PERSISTENT_LICENSE,
                keyStatusesChangedListener
        );
        drmSessions.add(drmSession);
        return drmSession;
    }

    public DrmSession openDrmSession(
            long id,
            DrmSession.Type type,
            DrmSession.KeyStatusesChangedListener keyStatusesChangedListener
    ) throws NotProvisionedException, ResourceBusyException {
        byte[] sessionId = mediaDrm.openSession();
        // The name is the session id in hex, and it is also the key under which a
        // persistent-license response is stored.
        String name = StringUtils.byteArrayToHexString(sessionId);
        DrmSession session = new DrmSession(id, sessionId, name, type, keyStatusesChangedListener);
        drmSessions.add(session);
        return session;
    }

    public DrmSession openMediaCryptoDrmSession(
            int securityLevel
    ) throws NotProvisionedException, ResourceBusyException {
        if (mediaCryptoDrmSession != null) {
            throw new IllegalStateException("MediaCrypto DRM session already opened");
        }
        // Tries the requested security level first, then a default session; if both yield null, an
        // exception is thrown.
        byte []sessionId = openSessionWithSecurityLevel(securityLevel);
        // fallback if the device does not allow to open session with security level
        if (sessionId == null) sessionId = mediaDrm.openSession();
        if (sessionId == null) {
            Log.w(TAG, "Could not open session with native security level");
            throw new RuntimeException("Could not open session");
        }
        // Created with id -1, no name and no listener, and it is not added to drmSessions.
        mediaCryptoDrmSession = new DrmSession(-1, sessionId, null, DrmSession.Type.TEMPORARY, null);
        return mediaCryptoDrmSession;
    }

    private void closeSessionQuietly(byte[] sessionId) {
        try {
            mediaDrm.closeSession(sessionId);
        } catch (Exception e) {
            Log.e(TAG, "closeSession failed: ", e);
        }
    }

    private static boolean isOpenSessionSupported() {
        // Opening with a security level needs API level P or later and is skipped when
        // detectDevice returns 12.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && DeviceTypeUtils.detectDevice() != 12;
    }

    private byte[] openSessionWithSecurityLevel(int securityLevel) {
        if (!isOpenSessionSupported()) return null;
        try {
            return mediaDrm.openSession(securityLevel);
        } catch (Exception exception) {
            Log.w(TAG, "Could not open session with security level " + securityLevel);
            return null;
        }
    }

    /**
     * Maps session names to key set id bytes in insertion order and keeps at most
     * MAX_SESSION_COUNT entries. The list is static, so all instances share it.
     */
    private static class InMemorySessionStorage {
        private class SessionId {
            public String emeId;
            public byte[] keySetId;

            SessionId(String emeId, byte []keySetId){
                this.emeId = emeId;
                this.keySetId = keySetId;
            }
        }

        private static final int MAX_SESSION_COUNT = 100;
        private final static List<SessionId> sessionIds = new ArrayList<>();

        private int indexOfEmeId(String emeId) {
            for(int i = 0; i < sessionIds.size(); ++i) {
                if(sessionIds.get(i).emeId.equals(emeId)) return i;
            }
            return -1;
        }

        public byte[] get(String emeId) {
            int index = indexOfEmeId(emeId);
            return (index == -1) ? null : sessionIds.get(index).keySetId;
        }

        public void put(String emeId, byte []keySetId) {
            // Removing first keeps names unique and moves a re-stored name to the newest position.
            // For example, storing a 101st distinct name evicts the entry at index 0.
            remove(emeId);
            sessionIds.add(new SessionId(emeId, keySetId));
            while(sessionIds.size() > MAX_SESSION_COUNT) sessionIds.remove(0);
        }

        public void remove(String emeId) {
            int index = indexOfEmeId(emeId);
            if(index != -1) sessionIds.remove(index);
        }
    }
}
