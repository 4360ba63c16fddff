/*
 * An unchecked Error for broken pipeline invariants, with messages formatted as "[owner] message".
 * Being an Error, it is not caught by catch (Exception) blocks.
 */
package com.norsavex.core.sdk.uva.media;

class PipelineFatalError extends Error {
    /**
     * This constructor uses owner as the whole message, without brackets.
     */
    public PipelineFatalError(String owner) {
        super(owner);
    }

    public PipelineFatalError(String owner, String message) {
        super(formatMessage(owner, message));
    }

    public PipelineFatalError(String owner, String message, Exception e) {
        super(formatMessage(owner, message), e);
    }

    private static String formatMessage(String owner, String message) {
        return String.format("[%s] %s", owner, message);
    }

    public static void throwDueToAndroidApiException(String owner, Exception e) {
        throw new PipelineFatalError(owner, String.format("Android API call failed"), e);
    }

    /**
     * Always throws, naming the operation and the state's string form.
     */
    public static <State> void throwDueToInvalidState(String owner, State sate, String operation) {
        throw new PipelineFatalError(owner, String.format("Unable to handle \"%s\" in state %s", operation, sate));
    }

    /**
     * format and args are formatted only when condition is true.
     */
    public static void throwIf(boolean condition, String owner, String format, Object... args) {
        if (condition) {
            throw new PipelineFatalError(owner, String.format(format, args));
        }
    }
}
