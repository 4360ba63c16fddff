package com.norsavex.core.sdk.uva.util;

import org.chromium.base.TraceEvent;
import org.jni_zero.JNINamespace;

/**
 * Provides interface to trace counters and related values.
 * 
 * Wraps JNI calls to native functions to perform counter tracing. To trace
 * a single counter value simply write:
 * 
 * traceCounter(PCR, 444); 
 * 
 * and to trace a pair of counters write:
 * 
 * traceTwoCounters(Audio, DTS-Driven, 123, PTS-Driven, 456)
 */
@JNINamespace("uvabackend::util")
public class TracingUtils {

	/**
	 * Allow tracing of a single counter, including the value.
	 * 
	 * E.g. traceCounter(PCR, 444) will show the PCR counter plotted on a graph.
	 * The same counter name must be used to see them on the same graph in the
	 * trace.
	 * 
	 * @param name
	 *            Name of the counter; must not be null.
	 * @param value
	 *            Value for the counter.
	 */
	public static void traceCounter(String name, int value) {
		// The native call is made only when TraceEvent.i() returns true; otherwise the value is
		// dropped and nothing is kept for later.
		if (TraceEvent.i()) {
			nativeTraceCounter(name, value);
		}
	}

	/**
	 * Allows tracing of two counters on the same chart.
	 * 
	 * E.g. traceTwoCounters("widgets", "Requested widgets", 3, "Produced widgets", 2)
	 * will show two counters one "Requested widgets" with a value of 3, and the 
	 * second "Produced widgets" with a current value of 2.
	 * 
	 * @param category
	 *            Category of counters. Only used for tracing; must not be null.
	 * @param nameA
	 *            Name of the first counter; must not be null.
	 * @param valueA
	 *            Value for the first counter.
	 * @param nameB
	 *            Name of the second counter; must not be null.
	 * @param valueB
	 *            Value for the second counter.
	 */
	public static void traceTwoCounters(String category,
										String nameA, 
										int valueA, 
										String nameB, 
										int valueB) {
		
		// Both values go out in one native call, so when TraceEvent.i() is false neither is
		// recorded.
		if (TraceEvent.i()) {
			nativeTraceTwoCounters(category, nameA, valueA, nameB, valueB);
		}		
	}
	
	/**
	 * Trace a single counter value.
	 * 
	 * @param name of counter; must not be null.
	 * @param value to trace.
	 */
	private static native void nativeTraceCounter(String name, int value);
	
	/**
	 * Trace a pair of counters.
	 * 
	 * @param category of counters; must not be null.
	 * @param nameA
	 * @param valueA
	 * @param nameB
	 * @param valueB
	 */
	private static native void nativeTraceTwoCounters(
			String category, 
			String nameA, 
			int valueA,
			String nameB, 
			int valueB);
	
}
