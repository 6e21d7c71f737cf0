/*
 * Lets the user pick a side, find Wi-Fi Direct peers and connect to one. Both buttons set the
 * static fromrcv flag and start discovery. While the activity is resumed, the peer-changed
 * broadcast makes MainBroadcastReceiver request peers, and the answer arrives in onPeersAvailable,
 * which rebuilds peers and the shown names in the same order. A tap on row n connects to
 * peers.get(n) and records that peer's name for CommanActivity.
 */
package in.privoto.sharekar;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import in.privoto.sharekar.Comman.CommanActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher. Send or Receive picks this phone's side and looks for peers over Wi-Fi Direct. Tapping
 * a peer connects to it; MainBroadcastReceiver takes over once the group is formed.
 */
public class MainActivity extends AppCompatActivity implements WifiP2pManager.PeerListListener {
    /**
     * True on the receiving side. CommanActivity reads it to pick its role.
     */
    public static boolean fromrcv;
    WifiP2pManager manager;
    WifiP2pManager.Channel channel;
    MainBroadcastReceiver receiver;
    IntentFilter intentFilter = new IntentFilter();
    /**
     * Kept in the same order as the rows in peersAdapter, so a row position indexes straight into
     * it.
     */
    List<WifiP2pDevice> peers = new ArrayList<>();
    ArrayAdapter<String> peersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        manager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        // Callbacks on this channel run on the main looper, so onPeersAvailable can change the
        // adapter directly.
        channel = manager.initialize(getApplicationContext(), getMainLooper(), null);
        receiver = new MainBroadcastReceiver(manager, channel, this);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.NEARBY_WIFI_DEVICES}, 1);

        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before discovery, so the flag already holds the chosen side when the
                // connection later picks the next screen.
                fromrcv = false;
                discover();
            }
        });
        findViewById(R.id.btn_receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromrcv = true;
                discover();
            }
        });
        peersAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView peerList = findViewById(R.id.peer_list);
        peerList.setAdapter(peersAdapter);
        peerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                WifiP2pDevice device = peers.get(position);
                WifiP2pConfig config = new WifiP2pConfig();
                config.deviceAddress = device.deviceAddress;
                CommanActivity.connectedTo = device.deviceName;
                // onSuccess only means the request was accepted; the formed group is reported
                // later by the connection-changed broadcast.
                manager.connect(channel, config, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(int reason) {
                    }
                });
            }
        });
    }

    /**
     * Results come back not here but as a peers-changed broadcast, which ends in onPeersAvailable.
     */
    void discover() {
        manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
            }
        });
    }

    @Override
    public void onPeersAvailable(WifiP2pDeviceList list) {
        // Replaced, not merged: peers that left disappear, and an empty answer leaves no rows, as
        // ConnectTest's receiver expects.
        peers.clear();
        peers.addAll(list.getDeviceList());
        peersAdapter.clear();
        for (WifiP2pDevice device : peers) {
            peersAdapter.add(device.deviceName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; unregistering a receiver that isn't registered
        // throws.
        unregisterReceiver(receiver);
        super.onPause();
    }
}
