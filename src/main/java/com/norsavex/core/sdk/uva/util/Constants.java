/*
 * Fixed conversion factors between seconds, milliseconds, microseconds and nanoseconds, plus the
 * size in bytes of one PCM sample.
 */
package com.norsavex.core.sdk.uva.util;

public final class Constants {

	public static final int MICROS_PER_MILLISECOND = 1000;
	public static final int MICROS_PER_SECOND = 1000000;
	public static final int MILLIS_PER_SECOND = 1000;
	public static final int PCM_BYTES_PER_SAMPLE = 2;
	public static final int NANOS_PER_MICORSECOND = 1000;
	public static final int NANOS_PER_MILLISECOND = 1000000;
	
}
