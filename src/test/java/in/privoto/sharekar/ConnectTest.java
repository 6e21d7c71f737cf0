/*
 * Drives MainActivity through discovery and connection, with the reported peers and group
 * ownership set by system properties, and checks which screen opens and which addresses are
 * recorded. In the sender test this phone owns the group, so the test connects to 8988 as the
 * other phone and waits for the owner to record its address. The receiver test first gets no
 * peers, then one, and feeds the servers that its transfer screen started.
 */
package in.privoto.sharekar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import in.privoto.sharekar.Comman.CommanActivity;
import in.privoto.sharekar.stubs.Phone;

import org.junit.Test;

import java.io.OutputStream;
import java.net.Socket;

public class ConnectTest extends AppState {
    @Test
    public void senderOwningTheGroupOpensSelectAndLearnsThePeersAddress() throws Exception {
        // Cleared so the later check shows that the receiver wrote the address, not the reset.
        CommanActivity.hostAddress = null;
        System.setProperty("sharekar.peers", "Receiver@02:00:00:00:00:01");
        System.setProperty("sharekar.groupOwner", "true");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.btn_send).performClick();
        Phone.run(0);
        ListView peers = main.findViewById(R.id.peer_list);
        assertEquals("Receiver", peers.getItemAtPosition(0));
        // fromrcv is false after Send, so the formed group leads to SelectActivity.
        peers.performItemClick(null, 0, 0);
        assertTrue(Phone.open() instanceof SelectActivity);
        assertEquals("Receiver", CommanActivity.connectedTo);
        assertEquals("127.0.0.1", MainBroadcastReceiver.myhost);
        assertEquals("127.0.0.1", CommanActivity.hostAddress);

        // The other phone's InitClientAsyncTask: the owner learns its address from the connection.
        connect(8988).close();
        Phone.waitFor(30, () -> CommanActivity.clientAddress != null);
        assertEquals("127.0.0.1", CommanActivity.clientAddress);
    }

    @Test
    public void receiverWaitsForTheSenderAndNoPeersListsNothing() throws Exception {
        MainActivity main = open(MainActivity.class);
        ListView peers = main.findViewById(R.id.peer_list);
        main.findViewById(R.id.btn_receive).performClick();
        Phone.run(0);
        // No peers property is set yet, so discovery reports no device and the list stays empty.
        assertEquals(0, peers.getCount());

        System.setProperty("sharekar.peers", "Sender@02:00:00:00:00:02");
        main.findViewById(R.id.btn_receive).performClick();
        Phone.run(0);
        peers.performItemClick(null, 0, 0);
        CommanActivity screen = Phone.open();
        assertTrue(MainActivity.fromrcv);
        assertEquals("Waiting For Sender to Send Files", ((TextView) screen.findViewById(R.id.tvn)).getText().toString());

        // The sender's names reach NameServerAsyncTask, which this screen started; its file ends the
        // transfer, so no server task is left waiting.
        try (Socket names = connect(8988); OutputStream out = names.getOutputStream()) {
            // Names, then ':/', then sizes, ended by '>'; with one file there is no '<' separator.
            out.write("a.txt:/1.00 Kb>".getBytes());
        }
        connect(8888).close();
        Phone.waitFor(30, () -> CommanActivity.dialogComplete.isShowing());
        assertEquals("a.txt", CommanActivity.filesname[0]);
    }
}
