/*
 * Checks that ChunkedTransactionHelper rebuilds a Bundle sent in two chunks, an inline first chunk
 * and then a chunk made by ChunkedTransactionData.create: it returns null while chunks are
 * pending, then the whole Bundle.
 */
package com.norsavex.core.shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChunkedTransactionHelperTest {
    @Test
    public void aBundleWhoseRestGoesThroughSharedMemoryAfterAnInlineChunkArrivesWhole() {
        byte[] state = new byte[300 * 1024];
        // Casting i to byte repeats 0..255, so a lost or shifted byte changes the array.
        for (int i = 0; i < state.length; i++) {
            state[i] = (byte) i;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("buffer_data", state);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        ChunkedTransactionHelper helper = new ChunkedTransactionHelper();

        // Shared memory failed for the first chunk, which went inline; the rest fits one region.
        assertNull(helper.receiveBundleChunk(new ChunkedTransactionDataInline(bytes, 0)));
        // The offset MAX_PARCEL_CHUNK_SIZE marks where this chunk starts within the marshalled
        // bytes.
        Bundle received = helper.receiveBundleChunk(
                ChunkedTransactionData.create(bytes, ChunkedTransactionData.MAX_PARCEL_CHUNK_SIZE));

        // Fails if any byte is lost or reordered in reassembly.
        assertArrayEquals(state, received.getByteArray("buffer_data"));
    }
}
