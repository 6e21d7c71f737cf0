package in.privoto.sharekar.stubs;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * STAND-IN for the phone's Wi-Fi Direct radio, not app code. Robolectric's own shadow throws on
 * discovery and keeps one connection per channel; a radio has one for all of the app's screens.
 * Listed with shadows= in robolectric.properties, so every run uses it. Settings (system
 * properties):
 * sharekar.peers       the peers discovery finds, "Name@aa:bb:cc:dd:ee:ff,Other@..." (none when unset)
 * sharekar.owner       the group owner's address once connected (default 127.0.0.1, this machine)
 * sharekar.groupOwner  true when this phone owns the group (default false)
 */
@Implements(WifiP2pManager.class)
public class ShadowWifiDirectRadio extends ShadowWifiP2pManager {
    /** The radio's group, whichever channel asks; null while none is formed. */
    public static WifiP2pInfo group;

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void success(final WifiP2pManager.ActionListener listener) {
        if (listener != null) {
            post(listener::onSuccess);
        }
    }

    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        success(listener);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel channel, final WifiP2pManager.PeerListListener listener) {
        final WifiP2pDeviceList list = new WifiP2pDeviceList();
        for (String peer : System.getProperty("sharekar.peers", "").split(",")) {
            if (peer.contains("@")) {
                WifiP2pDevice device = new WifiP2pDevice();
                device.deviceName = peer.substring(0, peer.indexOf('@'));
                device.deviceAddress = peer.substring(peer.indexOf('@') + 1);
                list.update(device);
            }
        }
        post(() -> listener.onPeersAvailable(list));
    }

    @Implementation
    protected void connect(WifiP2pManager.Channel channel, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = Boolean.getBoolean("sharekar.groupOwner");
        try {
            info.groupOwnerAddress = InetAddress.getByName(System.getProperty("sharekar.owner", "127.0.0.1"));
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
        group = info;
        success(listener);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI_P2P, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, connected)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, new WifiP2pInfo(info)));
    }

    @Implementation
    protected void requestConnectionInfo(WifiP2pManager.Channel channel, final WifiP2pManager.ConnectionInfoListener listener) {
        final WifiP2pInfo info = group == null ? new WifiP2pInfo() : new WifiP2pInfo(group);
        post(() -> listener.onConnectionInfoAvailable(info));
    }

    @Implementation
    protected void removeGroup(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        group = null;
        success(listener);
    }
}
