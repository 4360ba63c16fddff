/*
 * Tracks internet-capable connectivity through a ConnectivityManager callback registered in the
 * constructor and removed by stop. Every callback is reposted to a Handler on the constructing
 * thread's Looper, so the connected flag and the listener are touched on that thread. Availability
 * and loss set the flag, then call onUpdate and onChange with the current user agent. Capability
 * and link changes call only onChange.
 */
package quarenex.client;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

public class NetworkMonitor {
  /**
   * onChange has an empty default, so implementers only need onUpdate.
   */
  public interface Listener {
    void onUpdate();

    default void onChange(String ua) {}
  }

  private final ConnectivityManager connectivityManager;
  private final Handler handler;
  private final Listener listener;
  /**
   * False until the first onAvailable is handled; afterwards it holds only the latest available or
   * lost event, whichever network sent it.
   */
  private boolean connected;
  private final ConnectivityManager.NetworkCallback networkCallback =
      new ConnectivityManager.NetworkCallback() {

        private void notifyAvailable() {
          updateConnected(true);
        }

        @Override
        public void onAvailable(Network network) {
          handler.post(this::notifyAvailable);
        }

        private void notifyLost() {
          updateConnected(false);
        }

        @Override
        public void onLost(Network network) {
          handler.post(this::notifyLost);
        }

        private void notifyUnavailable() {
          updateConnected(false);
        }

        @Override
        public void onUnavailable() {
          handler.post(this::notifyUnavailable);
        }

        private void notifyCapabilitiesChanged() {
          notifyListener();
        }

        @Override
        public void onCapabilitiesChanged(
            Network network, NetworkCapabilities networkCapabilities) {
          handler.post(this::notifyCapabilitiesChanged);
        }

        private void notifyLinkChanged() {
          notifyListener();
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
          handler.post(this::notifyLinkChanged);
        }
      };

  public NetworkMonitor(ConnectivityManager connectivityManager, Listener listener) {
    // The Handler is bound to the calling thread's Looper, so the constructing thread needs one.
    handler = new Handler(Looper.myLooper());
    this.connectivityManager = connectivityManager;
    this.listener = listener;

    NetworkRequest.Builder builder = new NetworkRequest.Builder();
    builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    NetworkRequest request = builder.build();
    // Callbacks may start as soon as registration returns and come from a system thread, hence the
    // reposting.
    connectivityManager.registerNetworkCallback(request, networkCallback);
  }

  private void updateConnected(boolean connected) {
    this.connected = connected;
    listener.onUpdate();
    notifyListener();
  }

  private void notifyListener() {
    listener.onChange(UserAgent.get());
  }

  /**
   * Unregistering first and then clearing queued posts keeps already-posted updates from reaching
   * the listener after stop.
   */
  public void stop() {
    connectivityManager.unregisterNetworkCallback(networkCallback);
    handler.removeCallbacksAndMessages(null);
  }

  public boolean isConnected() {
    return connected;
  }
}
