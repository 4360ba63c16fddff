/*
 * Immutable holder for the device identifiers and ad-tracking flags, assembled through the nested
 * builder. Each string setter turns null into an empty string, so a value passed through a setter
 * is never null. A field whose setter was never called stays null, because build copies the
 * builder's fields as they are. The boolean flags default to false when not set.
 */
package com.norsavex.core.sdk.id_provider_proxy;

import org.jni_zero.JNINamespace;

@JNINamespace("device_agent::android")
public class IdCollection {
  public static class IdCollectionBuilder {
    private String ifa;
    private String daid;
    private String sdid;
    private String hwid;
    private boolean optOut;
    private boolean forceOptOut;

    public IdCollectionBuilder() {
    }

    public IdCollectionBuilder ifa(String ifa) {
      // For example, ifa(null) stores "", while ifa("abc") stores "abc".
      this.ifa = ifa == null ? "" : ifa;
      return this;
    }

    public IdCollectionBuilder daid(String daid) {
      this.daid = daid == null ? "" : daid;
      return this;
    }

    public IdCollectionBuilder sdid(String sdid) {
      this.sdid = sdid == null ? "" : sdid;
      return this;
    }

    public IdCollectionBuilder hwid(String hwid) {
      this.hwid = hwid == null ? "" : hwid;
      return this;
    }

    public IdCollectionBuilder optOut(boolean optOut) {
      this.optOut = optOut;
      return this;
    }

    public IdCollectionBuilder forceOptOut(boolean forceOptOut) {
      this.forceOptOut = forceOptOut;
      return this;
    }

    public IdCollection build() { return new IdCollection(this); }
  }
  /**
   * Private, so instances come only from IdCollectionBuilder.build. Because the fields are final
   * and the strings immutable, later changes to a reused builder don't affect an instance already
   * built.
   */
  private IdCollection(IdCollectionBuilder b) {
    ifa = b.ifa;
    daid = b.daid;
    sdid = b.sdid;
    hwid = b.hwid;
    optOut = b.optOut;
    forceOptOut = b.forceOptOut;
  }

  public String getIfa() {
    return ifa;
  }

  public String getDaid() {
    return daid;
  }

  public String getSdid() {
    return sdid;
  }

  public String getHwid() {
    return hwid;
  }

  public boolean getOptOut() {
    return optOut;
  }

  public boolean getForceOptOut() {
    return forceOptOut;
  }

  private final String ifa;
  private final String daid;
  private final String sdid;
  private final String hwid;
  private final boolean optOut;
  private final boolean forceOptOut;
}
