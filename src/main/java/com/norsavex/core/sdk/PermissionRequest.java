package com.norsavex.core.sdk;

import java.util.ArrayList;

/**
 * A site's request to use capture devices, answered by the subclass through grant or deny.
 */
public abstract class PermissionRequest {
    /**
     * Resource code meaning permission to use video capture device.
     * Passed as one of the elements of resources when permission is requested.
     * @see #getResources
     * @see #grant
     */
    public static final String RESOURCE_VIDEO_CAPTURE = "com.norsavex.core.resource.VIDEO_CAPTURE";
    /**
     * Resource code meaning permission to use audio capture device.
     * Passed as one of the elements of resources when permission is requested.
     * @see #getResources
     * @see #grant
     */
    public static final String RESOURCE_AUDIO_CAPTURE = "com.norsavex.core.resource.AUDIO_CAPTURE";

    private String origin;
    private String[] resources;

    /**
     * Only the requested resources are listed, video before audio. With both flags false, the
     * array is empty.
     */
    PermissionRequest(String origin, boolean video, boolean audio) {
        this.origin = origin;
        ArrayList<String> array = new ArrayList<String>();
        if (video)
            array.add(RESOURCE_VIDEO_CAPTURE);
        if (audio)
            array.add(RESOURCE_AUDIO_CAPTURE);
        resources = array.toArray(new String[array.size()]);
    }

    /**
     * Returns the code for the resources requested for permission.
     */
    public String[] getResources() {
        // The internal array itself is returned, so changes made by a caller are seen by later
        // callers.
        return resources;
    }

    /**
     * Returns the origin url which requested the permission.
     */
    public String getOrigin() {
        return origin;
    }

    /**
     * Call this method to grant all of the resource permissions requested.
     */
    public abstract void grant();

    /**
     * Call this method to deny all of the resource permissions requested.
     */
    public abstract void deny();
}
