package quarenex.client;

/**
 * The platform's default HTTP user agent.
 */
public final class UserAgent {
    private UserAgent() {
    }

    public static String get() {
        return System.getProperty("http.agent");
    }
}
