/*
 * Mojo message handling for an interface with three one-way calls: setData, resume and clear. Each
 * call has a request struct with encode and decode. NfcProviderProxy, which extends Stub,
 * validates incoming messages and sends each one to an NfcProviderService by its ordinal.
 * NfcProviderStub, which extends AbstractProxy, serializes a request under that ordinal and passes
 * it to the message receiver. MANAGER reports name and version 0 and builds either side, so
 * ordinals 0, 1 and 2 must stay the same on both sides.
 */
package unnamed;

abstract class NfcProviderMojom {
    /**
     * buildStub wraps a service implementation that receives messages; buildProxy wraps a message
     * receiver used for sending.
     */
    public static final MojoInterface.Manager MANAGER = new MojoInterface.Manager() {
        @Override
        public int getVersion() {
            return 0;
        }
        @Override
        public MojoInterface.Stub buildStub(MojoCore core, MojoInterface impl) {
            // The cast requires impl to implement NfcProviderService; anything else throws
            // ClassCastException.
            return newImpl(core, (NfcProviderService) impl);
        }
        public NfcProviderProxy newImpl(MojoCore core, NfcProviderService impl) {
            return new NfcProviderProxy(core, impl);
        }
        @Override
        public String getName() {
            return "device.mojom.NFCProvider";
        }
        @Override
        public NfcProviderStub buildProxy(MojoCore core, ProxyMessageReceiver impl) {
            return new NfcProviderStub(core, impl);
        }
    };
    static final class SetDataRequest extends MojoStruct {
        /**
         * Only one header, for version 0, is known: 16 bytes, the 8-byte header plus an int at 8
         * and a request handle at 12.
         */
        private static final StructHeader[] ENUM_ARRAY = { new StructHeader(16,0)};
        private static final StructHeader DEFAULT_STRUCT_INFO = ENUM_ARRAY[0];
        public int value;
        public PendingRequest data;

        private SetDataRequest(int version) {
            super(16, version);
        }

        public SetDataRequest() {
            this(0);
        }

        public static SetDataRequest decode(MessageDecoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            // The stack depth is raised around the read and lowered in finally, so a failed read
            // leaves it unchanged.
            decoder0.increaseStackDepth();
            SetDataRequest setdatarequest;
            try {
                // The decoded version is stored on the struct, while the fields are always read at
                // their version-0 offsets.
                StructHeader struct_info = decoder0.readHeader(ENUM_ARRAY);
                setdatarequest = new SetDataRequest(struct_info.version);
                setdatarequest.value =  decoder0.readInt(8);
                // Uses the same offset and flag that encode writes for data.
                setdatarequest.data =  decoder0.readRequest(12, false);
            } finally {
                decoder0.decreaseStackDepth();
            }
            return setdatarequest;
        }

        @SuppressWarnings("unchecked")
        public static SetDataRequest decodeFrom(MojoMessage decoder) {
            return decode(new MessageDecoder(decoder));
        }

        @Override
        protected final void encode(MessageEncoder encoder) {
            MessageEncoder encoder0 = encoder.beginStruct(DEFAULT_STRUCT_INFO);
            // These offsets must match decode: value at 8 and data at 12.
            encoder0.encodeInt(value, 8);
            encoder0.encodeRequest(data, 12, false);
        }
    }
    static final class ClearRequest extends MojoStruct {
        /**
         * 8 bytes is the header alone, since the struct has no fields.
         */
        private static final StructHeader[] ENUM_ARRAY = { new StructHeader(8,0)};
        private static final StructHeader DEFAULT_STRUCT_INFO = ENUM_ARRAY[0];

        private ClearRequest(int version) {
            super(8, version);
        }

        public ClearRequest() {
            this(0);
        }

        public static ClearRequest decode(MessageDecoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            try {
                StructHeader struct_info = decoder0.readHeader(ENUM_ARRAY);
                return new ClearRequest(struct_info.version);
            } finally {
                decoder0.decreaseStackDepth();
            }
        }

        @SuppressWarnings("unchecked")
        public static ClearRequest decodeFrom(MojoMessage decoder) {
            return decode(new MessageDecoder(decoder));
        }

        @Override
        protected final void encode(MessageEncoder encoder) {
            // Only the header is written, because there are no fields.
            encoder.beginStruct(DEFAULT_STRUCT_INFO);
        }
    }
    static final class ResumeRequest extends MojoStruct {
        private static final StructHeader[] ENUM_ARRAY = { new StructHeader(8,0)};
        private static final StructHeader DEFAULT_STRUCT_INFO = ENUM_ARRAY[0];

        private ResumeRequest(int version) {
            super(8, version);
        }

        public ResumeRequest() {
            this(0);
        }

        public static ResumeRequest decode(MessageDecoder decoder0) {
            if (decoder0 == null) {
                return null;
            }
            decoder0.increaseStackDepth();
            try {
                StructHeader struct_info = decoder0.readHeader(ENUM_ARRAY);
                return new ResumeRequest(struct_info.version);
            } finally {
                decoder0.decreaseStackDepth();
            }
        }

        @SuppressWarnings("unchecked")
        public static ResumeRequest decodeFrom(MojoMessage decoder) {
            return decode(new MessageDecoder(decoder));
        }

        @Override
        protected final void encode(MessageEncoder encoder) {
            encoder.beginStruct(DEFAULT_STRUCT_INFO);
        }
    }
    static final class NfcProviderProxy extends MojoInterface.Stub {
        NfcProviderProxy(MojoCore core, NfcProviderService impl) {
            super(core, impl);
        }

        @Override
        public boolean acceptWithResponder(MojoMessage message, MessageReceiver responder) {
            try {
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader validationResult = messageWithHeader.getHeader();
                if (!validationResult.validate((validationResult.hasFlag(4) ? 5 : 1))) {
                    return false;
                }
                switch(validationResult.getType()) {
                    case -1:
                        // Control message -1 is answered through the responder by handleRun with
                        // this interface's MANAGER.
                        return ControlMessageHelper.handleRun(
                                getCore(),
                                NfcProviderMojom.MANAGER,
                                messageWithHeader,
                                responder);
                    default:
                        return false;
                }
            } catch(DeserializationException e) {
                // A malformed message is printed to stderr and refused with false instead of
                // throwing.
                System.err.println(e.toString());
                return false;
            }
        }

        @Override
        public boolean accept(MojoMessage message) {
            try {
                ServiceMessage messageWithHeader = message.asServiceMessage();
                MessageHeader validationResult = messageWithHeader.getHeader();
                if (!validationResult.validate((!(validationResult.hasFlag(4)) ? 0 : 4))) {
                    return false;
                }
                switch(validationResult.getType()) {
                    case -2:
                        // Control message -2 is handled by handleRunOrClosePipe without a
                        // responder.
                        return ControlMessageHelper.handleRunOrClosePipe(
                                NfcProviderMojom.MANAGER,
                                messageWithHeader);
                    case 0: {
                        // Ordinal 0 decodes SetDataRequest and passes its value and data fields to
                        // setData.
                        SetDataRequest data =
                        SetDataRequest.decodeFrom(messageWithHeader.getPayload());
                        ((NfcProviderService) getImpl()).setData(data.value, data.data);
                        return true;
                    }
                    case 1: {
                        // The payload is decoded and then discarded; resume takes no arguments.
                        ResumeRequest.decodeFrom(messageWithHeader.getPayload());
                        ((NfcProviderService) getImpl()).resume();
                        return true;
                    }
                    case 2: {
                        ClearRequest.decodeFrom(messageWithHeader.getPayload());
                        ((NfcProviderService) getImpl()).clear();
                        return true;
                    }
                    default:
                        // Unknown ordinals are refused.
                        return false;
                }
            } catch(DeserializationException e) {
                System.err.println(e.toString());
                return false;
            }
        }
    }
    static final class NfcProviderStub extends MojoInterface.AbstractProxy implements NfcProviderService, MojoInterface.Proxy {

        NfcProviderStub(MojoCore core, ProxyMessageReceiver impl) {
            super(core, impl);
        }

        @Override
        public MojoInterface.Proxy.Handler getProxyHandler() {
            return super.getHandler();
        }
        @Override
        public void resume() {

            // Each call builds its request, serializes it with a MessageHeader holding the ordinal
            // and passes it on without waiting for any answer.
            ResumeRequest _message = new ResumeRequest();
            getHandler().getMessageReceiver()
                    .accept(_message.serializeWithHeader( getHandler().getCore(), new MessageHeader(1)));
        }
        @Override
        public void clear() {

            ClearRequest _message = new ClearRequest();
            getHandler().getMessageReceiver()
                    .accept(_message.serializeWithHeader( getHandler().getCore(), new MessageHeader(2)));
        }
        @Override
        public void setData(int hostId, PendingRequest request) {

            SetDataRequest _message = new SetDataRequest();
            // hostId travels in the struct's value field.
            _message.value = hostId;

            _message.data = request;
            getHandler().getMessageReceiver()
                    .accept(_message.serializeWithHeader( getHandler().getCore(), new MessageHeader(0)));
        }
    }
}
