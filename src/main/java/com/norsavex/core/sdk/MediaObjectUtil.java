/*
 * Builds MediaObjectTrack and MediaObjectInfo values from plain arguments and delivers results
 * through a SyncResultReceiver.
 */
package com.norsavex.core.sdk;

import android.os.Bundle;

import com.norsavex.core.shared.MediaObjectInfo;
import com.norsavex.core.shared.MediaObjectTrack;
import com.norsavex.core.shared.SyncResultReceiver;

import org.jni_zero.JNINamespace;

@JNINamespace("omi::android")
class MediaObjectUtil {
	/**
	 * The arguments pass straight to the constructor in the same order.
	 */
	static MediaObjectTrack createMediaObjectTrack(String id,
	                                               int type,
	                                               String localizedLanguage,
	                                               boolean isAltAudioDescription,
	                                               boolean isForced,
	                                               int mpeg2AudioChannelConfiguration,
	                                               String label) {
		return new MediaObjectTrack(id, type, localizedLanguage, isAltAudioDescription, isForced, mpeg2AudioChannelConfiguration, label);
	}

	static MediaObjectInfo createMediaObjectInfo(int id,
	                                             boolean isVisible,
	                                             MediaObjectTrack[] tracks) {
		return new MediaObjectInfo(id, isVisible, tracks);
	}

	/**
	 * Both senders use result code 0 and differ only in the Bundle contents: the info array under
	 * "result" here, and a boolean under "status" for a track switch.
	 */
	static void sendResult(SyncResultReceiver rr, MediaObjectInfo[] infos) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArray("result", infos);
		rr.send(0, bundle);
	}

	static void sendSwitchTrackResult(SyncResultReceiver rr, boolean status) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("status", status);
		rr.send(0, bundle);
	}
}
