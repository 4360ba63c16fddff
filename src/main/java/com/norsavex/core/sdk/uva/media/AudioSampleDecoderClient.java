/*
 * Extends the sample decoder client with a query for the sink position.
 */
package com.norsavex.core.sdk.uva.media;

interface AudioSampleDecoderClient extends SampleDecoderClient {
    long getSinkPositionUs();
}
