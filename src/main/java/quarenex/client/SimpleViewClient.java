/*
 * Implements the two ViewClient error callbacks by logging the error code and description, or the
 * HTTP response, and doing nothing else; the remaining callbacks are left to subclasses.
 */
package quarenex.client;

import android.util.Log;

import com.norsavex.core.sdk.ViewBase;
import com.norsavex.core.sdk.ViewClient;
import com.norsavex.core.shared.WebResourceRequest;
import com.norsavex.core.shared.WebResourceResponse;

public abstract class SimpleViewClient implements ViewClient {

  @Override
  public void onReceivedError(ViewBase view, int errorCode, String description,
                              String failingUrl) {
    Log.e("quarenex_SimpleViewClient", "Received error: " + errorCode + " - " + description);
  }

  @Override
  public void onReceivedHttpError(ViewBase view, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
    Log.e("quarenex_SimpleViewClient", "Received HTTP error: " + webResourceResponse);
  }
}
