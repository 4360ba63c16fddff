/*
 * Contract for opening a native crash session and querying its files, availability and known
 * session ids.
 */
package crashreporting;

import model.SessionData;

public interface NativeSessionController {

  void openSession(String sessionId, String appId, long startedAt, SessionData data);

  SessionFileProvider sessionFilesFor(String sessionId);

  boolean isAvailable();

  boolean hasSession(String sessionId);
}
