/*
 * Wraps an Android NFC tag behind one set of read, write and read-only operations. fromTag picks
 * Ndef when the tag offers it, and otherwise NdefFormatable. It pairs that technology object with
 * a matching NfcTagOperations implementation. The tag's id bytes become a colon-separated hex
 * string once, at construction. connect opens the technology only when it is not yet connected and
 * records that this object opened it, and isTagOutOfRange relies on that record.
 */
package unnamed;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.TagTechnology;

import java.io.IOException;

public class NfcTag {
    private final String tagId;
    private final TagTechnology technology;

    private final NfcTagOperations operations;
    private boolean connectionOpened;

    /**
     * id must not be null, because toHexId reads its length.
     */
    protected NfcTag(TagTechnology technology, NfcTagOperations operations, byte[] id) {
        this.technology = technology;
        this.operations = operations;
        this.tagId = toHexId(id);
    }

    // Used instead of constructor so that a null tech can be properly handled.
    public static NfcTag fromTag(Tag tag) {
        if (tag == null) {
            return null;
        }

        R1 dispatcherUtil = R1.a();
        // Returns null whenever R1.a().b(tag) reports true.
        if (dispatcherUtil.b(tag)) {
            return null;
        }

        // Ndef is tried first, so a tag offering both technologies is handled as Ndef.
        Ndef ndefTag = Ndef.get(tag);
        if (ndefTag != null) {
            return new NfcTag(ndefTag, new NdefTagTechnology(ndefTag), tag.getId());
        }

        NdefFormatable formatableTag = NdefFormatable.get(tag);
        if (formatableTag != null) {
            return new NfcTag(formatableTag,
                    new FormatableTagTechnology(formatableTag), tag.getId());
        }

        // A tag with neither technology yields null.
        return null;
    }

    private static String toHexId(byte[] bytes) {
        if (bytes.length < 0) {
            return null;
        }

        // Each byte takes two hex digits plus a colon, so 3 characters per byte suffice. For
        // example, bytes {0x04, 0xA1} give "04:a1", and an empty array gives an empty string.
        StringBuilder builder = new StringBuilder(3 * bytes.length);
        for (int count = 0; count < bytes.length; ++count) {
            // A colon goes before every byte except the first.
            if (builder.length() > 0) {
                builder.append(":");
            }

            // Masking with 0xff turns a negative byte such as -95 into 161, which prints as a1.
            builder.append(String.format("%02x", bytes[count] & 0xff));
        }

        return builder.toString();
    }

    public void writeMessage(NdefMessage pMessage) throws FormatException, IOException {
        operations.writeMessage(pMessage);
    }

    public boolean isEmpty() throws FormatException, IOException {
        return operations.isEmpty();
    }

    public void connect() throws IOException {
        // An already connected tag is left as it is, so repeated calls open it only once.
        if (!technology.isConnected()) {
            technology.connect();

            // Remembers that this object opened the connection.
            connectionOpened = true;
        }
    }

    public boolean isTagOutOfRange() {
        try {
            // If connecting fails, the tag counts as out of range only when this object had opened
            // a connection earlier. A successful connect, or a failure with no earlier connection,
            // returns false.
            connect();
        } catch (IOException | SecurityException e) {
            return connectionOpened;
        }

        return false;
    }

    public boolean makeReadOnly() throws IOException {
        return operations.makeReadOnly();
    }

    public NdefMessage readMessage() throws FormatException, IOException {
        return operations.readMessage();
    }

    public String getId() {
        return tagId;
    }

    private static class FormatableTagTechnology implements NfcTagOperations {
        private final NdefFormatable formatable;

        FormatableTagTechnology(NdefFormatable tech) {
            formatable = tech;
        }

        @Override
        public void writeMessage(NdefMessage message) throws FormatException, IOException {
            // Writing formats the tag with the message as its content.
            formatable.format(message);
        }

        @Override
        public boolean makeReadOnly() throws IOException {
            try {
                // A FormatException returns false, while an IOException propagates to the caller.
                formatable.formatReadOnly(Z0_2.r());
            } catch (FormatException fe) {
                // FormatException indicates that the tag cannot be made read only.
                return false;
            }
            return true;
        }

        @Override
        public boolean isEmpty() {
            // Always reports empty, since a tag reached through NdefFormatable holds no NDEF
            // message yet.
            return true;
        }

        @Override
        public NdefMessage readMessage() {
            return Z0_2.r();
        }
    }

    private static class NdefTagTechnology implements NfcTagOperations {
        private final Ndef ndef;

        NdefTagTechnology(Ndef tech) {
            this.ndef = tech;
        }

        @Override
        public void writeMessage(NdefMessage message) throws FormatException, IOException {
            ndef.writeNdefMessage(message);
            // Closes the connection right after writing, so a later operation needs connect again.
            ndef.close();
        }

        @Override
        public boolean makeReadOnly() throws IOException {
            return ndef.makeReadOnly();
        }

        @Override
        public boolean isEmpty() throws FormatException, IOException {
            // Empty means getNdefMessage returned null.
            return ndef.getNdefMessage() == null;
        }

        @Override
        public NdefMessage readMessage() throws FormatException, IOException {
            return ndef.getNdefMessage();
        }
    }

    // Provides encapsulation of created technology so that we may use
    // Ndef or NdefFormatable in a uniform manner.
    private interface NfcTagOperations {
        void writeMessage(NdefMessage message) throws FormatException, IOException;

        boolean makeReadOnly() throws IOException;

        boolean isEmpty() throws FormatException, IOException;

        NdefMessage readMessage() throws FormatException, IOException;
    }
}
