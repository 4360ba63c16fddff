// Stand-in for Chromium's org.chromium.mojo.bindings.InterfaceControlMessagesHelper (engine Java
// API, not served by a registry), under the name and members the code writes: a Run message (-1)
// asks for the interface's version and is answered with it; RunOrClosePipe (-2) carries the
// version the caller requires, which must not exceed the interface's.
package unnamed;

public final class ControlMessageHelper {
    private static final StructHeader[] PARAMS = {new StructHeader(16, 0)};

    private ControlMessageHelper() {}

    public static boolean handleRun(MojoCore core, MojoInterface.Manager manager, ServiceMessage message,
            MessageReceiver responder) {
        new MessageDecoder(message.getPayload()).readHeader(PARAMS);
        MojoStruct result = new MojoStruct(16, 0) {
            @Override
            protected void encode(MessageEncoder encoder) {
                encoder.beginStruct(PARAMS[0]).encodeInt(manager.getVersion(), 8);
            }
        };
        return responder.accept(result.serializeWithHeader(core, new MessageHeader(-1, 2)));
    }

    public static boolean handleRunOrClosePipe(MojoInterface.Manager manager, ServiceMessage message) {
        MessageDecoder decoder = new MessageDecoder(message.getPayload());
        decoder.readHeader(PARAMS);
        return decoder.readInt(8) <= manager.getVersion();
    }
}
