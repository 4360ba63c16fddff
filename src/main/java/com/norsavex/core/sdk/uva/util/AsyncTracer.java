package com.norsavex.core.sdk.uva.util;

import org.chromium.base.TraceEvent;
import org.jni_zero.JNINamespace;

/**
 * Provides interface to trace async events.
 * 
 * Wraps JNI calls to native functions to perform async tracing. Tracing of
 * the event begins when the tracer is constructed. To trace a given event
 * around a given piece of code, simply write:
 * 
 * <pre>
 * {@code
 * AsyncTracer tracer = new AsyncTracer("someEvent");
 * 
 * // Do stuff that you want to appear within the trace
 * 
 * tracer.traceEnd();
 * }
 * </pre>
 * 
 * and similarly for the step methods.
 */
@JNINamespace("uvabackend::util")
public class AsyncTracer {		
	private final String name;
	private final int id;
	private boolean running;
	
	/**
	 * Each tracer takes the next id, so the begin, step and end calls of one instance share an id
	 * that sets it apart from other tracers with the same name.
	 */
	private static int nextId = 0;
	
	private static int allocateId() {
		return nextId++;
	}
	
	private void checkRunning() {
		if (!running) {
			throw new IllegalStateException("Tracer not running");
		}
	}

	/**
	 * Initialise a new tracer instance with a given name and begin tracing it.
	 * 
	 * @param name of event to be traced; must not be null.
	 */
	public AsyncTracer(String name) {
		this.name = name;
		this.id = allocateId();
		this.running = true;
		
		if (TraceEvent.i()) {
			nativeTraceBegin(id, name);
		}
	}
	
	/**
	 * Stop tracing the event started in the constructor.
	 * 
	 * Must not be called more than once on the same tracer instance.
	 */
	public void traceEnd() {
		checkRunning();
		// Cleared whether or not TraceEvent.i() is true, so a second traceEnd or a later traceStep
		// throws either way.
		running = false;
		
		if (TraceEvent.i()) {
			nativeTraceEnd(id, name);
		}
	}

	/**
	 * Trace a step associated with the current event.
	 * 
	 * @param name of this step; must not be null.
	 */
	public void traceStep(String name) {
		checkRunning();
		
		if (TraceEvent.i()) {
			// The event name goes with the step name so the step belongs to the event begun under
			// this id.
			nativeTraceStep(id, this.name, name);
		}
	}
	
	private static native void nativeTraceBegin(int id, String name);
	private static native void nativeTraceEnd(int id, String name);
	private static native void nativeTraceStep(int id, String eventName, String stepName);
		
}
