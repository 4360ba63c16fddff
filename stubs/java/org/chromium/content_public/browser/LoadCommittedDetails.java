// Stand-in for Chromium's org.chromium.content_public.browser.LoadCommittedDetails (engine Java
// API, not served by a registry); the code only passes it on.
package org.chromium.content_public.browser;

public class LoadCommittedDetails {
}
