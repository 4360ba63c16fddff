/*
 * Holds a notification action's name and title and converts between that pair, the shared
 * NotificationActionData form, and arrays built from native string pairs.
 */
package com.norsavex.core.sdk;

import com.norsavex.core.shared.NotificationActionData;

import org.jni_zero.JNINamespace;

@JNINamespace("omi::android")
class NotificationActionInfo {
  public final String name;
  public final String title;

  public NotificationActionInfo(NotificationActionData data) {
    name = data.name;
    title = data.title;
  }

  private NotificationActionInfo(String name, String title) {
    this.name = name;
    this.title = title;
  }

  // Called from native code with pairs of {name, title}.
  private static NotificationActionInfo[] createNotificationActionInfoArray(String[][] actions) {
    // The result has one entry per input pair in the same order; an empty outer array gives an
    // empty result.
    NotificationActionInfo[] nai = new NotificationActionInfo[actions.length];
    for (int i = 0; i < actions.length; i++) {
      String[] n = actions[i];
      assert n.length == 2 : "NotificationActionInfo needs three arguemnts";
      nai[i] = new NotificationActionInfo(n[0], n[1]);
    }
    return nai;
  }

  /**
   * Builds a new NotificationActionData on each call and sets both fields from this instance.
   */
  NotificationActionData toActionData() {
    NotificationActionData data = new NotificationActionData();
    data.name = name;
    data.title = title;
    return data;
  }
}
