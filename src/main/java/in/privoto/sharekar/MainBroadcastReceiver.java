/*
 * Turns Wi-Fi Direct broadcasts into work for MainActivity. A peer change requests the peer list
 * with the activity as listener, and a connected network requests connection info, which returns
 * to onConnectionInfoAvailable. There the owner's address goes into static fields, and this phone
 * starts the server task if it owns the group or the client task if not. The activity then opens
 * CommanActivity on the receiving side or SelectActivity on the sending side.
 */
package in.privoto.sharekar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import in.privoto.sharekar.AsyncTask.InitClientAsyncTask;
import in.privoto.sharekar.AsyncTask.InitServerAsyncTask;
import in.privoto.sharekar.Comman.CommanActivity;

/**
 * Follows Wi-Fi Direct for MainActivity. Once the group is formed, the two phones exchange their
 * addresses on 8988 and this phone opens its side's screen.
 */
public class MainBroadcastReceiver extends BroadcastReceiver implements WifiP2pManager.ConnectionInfoListener {
    /**
     * The group owner's address, and the address the last server task accepted.
     */
    public static String myhost;
    public static String myclient;
    WifiP2pManager manager;
    WifiP2pManager.Channel channel;
    MainActivity activity;

    public MainBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, MainActivity activity) {
        this.manager = manager;
        this.channel = channel;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            manager.requestPeers(channel, activity);
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            // A disconnect sends the same action with isConnected false, and then nothing is
            // requested.
            if (networkInfo != null && networkInfo.isConnected()) {
                manager.requestConnectionInfo(channel, this);
            }
        }
    }

    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo info) {
        if (!info.groupFormed) {
            return;
        }
        myhost = info.groupOwnerAddress.getHostAddress();
        CommanActivity.hostAddress = myhost;
        // Ownership, not the send or receive choice, picks the task.
        if (info.isGroupOwner) {
            new InitServerAsyncTask().execute();
        } else {
            new InitClientAsyncTask().execute();
        }
        activity.startActivity(new Intent(activity, MainActivity.fromrcv ? CommanActivity.class : SelectActivity.class));
    }
}
