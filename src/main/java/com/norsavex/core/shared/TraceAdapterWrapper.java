/*
 * Traces a try-with-resources block: the constructor begins a section and close ends it.
 */
package com.norsavex.core.shared;

public class TraceAdapterWrapper implements AutoCloseable {
    public TraceAdapterWrapper(String section) {
        TraceAdapter.beginSection(section);
    }

    @Override
    public void close() {
        TraceAdapter.endSection();
    }
}
