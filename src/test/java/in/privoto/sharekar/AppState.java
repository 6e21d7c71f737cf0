/*
 * Base for the app's Robolectric tests. Before each test it resets the static lists and flags that
 * the screens share across instances, so no selection, transfer index, peer setting or group
 * carries over from an earlier test. Its helpers write files to external storage, open screens and
 * move the main looper's clock. They also play the other phone over loopback sockets, connecting
 * to or accepting from the app's ports with a bounded number of tries.
 */
package in.privoto.sharekar;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pInfo;
import android.os.Environment;

import in.privoto.sharekar.Comman.CommanActivity;
import in.privoto.sharekar.stubs.MediaStoreStandIn;
import in.privoto.sharekar.stubs.Phone;
import in.privoto.sharekar.stubs.ShadowWifiDirectRadio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.Random;

/** The app's static state reset for each test, and the other phone's side for the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppState {
    Application app = RuntimeEnvironment.getApplication();
    File storage = Environment.getExternalStorageDirectory();

    @Before
    public void reset() {
        SelectActivity.F_Share_List.clear();
        SelectActivity.F_Share_Name.clear();
        SelectActivity.F_Share_Size.clear();
        SelectActivity.checkFirst = false;
        CommanActivity.filesname = null;
        CommanActivity.filesize = null;
        CommanActivity.currentIndex = 0;
        CommanActivity.progress = 0;
        CommanActivity.fileCount = 0;
        CommanActivity.firsttime = true;
        CommanActivity.refreshit = false;
        // Loopback, so an address taken from this field reaches the sockets the tests open on this
        // machine.
        CommanActivity.hostAddress = "127.0.0.1";
        CommanActivity.clientAddress = null;
        MainActivity.fromrcv = false;
        System.clearProperty("sharekar.peers");
        System.clearProperty("sharekar.groupOwner");
        ShadowWifiDirectRadio.group = null;
        // From here on, queries on the media authority go to MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /** The radio's group as connecting leaves it, with this machine as owner. */
    static void grouped() {
        // isGroupOwner is left false; only groupFormed and the owner's address are set.
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.groupOwnerAddress = InetAddress.getLoopbackAddress();
        ShadowWifiDirectRadio.group = info;
    }

    <T> T open(Class<T> screen) {
        // The result is cast to T without a check, so a wrong screen class fails at the caller.
        return (T) Phone.start(new Intent(app, (Class) screen));
    }

    SelectActivity select() {
        grouped();
        return open(SelectActivity.class);
    }

    File file(String path, int size, long modified) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        // Seeding with the size makes the contents repeatable: files of equal size get equal
        // bytes, as the 3072-byte zeta.apk and beta.apk do.
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        file.setLastModified(modified);
        return file;
    }

    /** Lets the app's clock run on, as when the user waits. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Connects to the app's server on this port, as the other phone, once it listens. */
    static Socket connect(int port) throws IOException {
        // tries runs from 0 to 1501, so there are 1502 attempts before the last ConnectException
        // is rethrown.
        for (int tries = 0; ; tries++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (ConnectException e) {
                if (tries > 1500) {
                    throw e;
                }
                // Phone.run(0) is called between refused attempts, giving the app's pending work a
                // turn before the next one.
                Phone.run(0);
            }
        }
    }

    /** Accepts the app's connection, as the other phone, while the app runs. */
    static Socket accept(ServerSocket server) throws IOException {
        // The 20 ms timeout turns accept into polls with Phone.run between them; 1502 polls cap
        // the time spent waiting in accept at about 30 seconds.
        server.setSoTimeout(20);
        for (int tries = 0; ; tries++) {
            try {
                return server.accept();
            } catch (SocketTimeoutException e) {
                if (tries > 1500) {
                    throw e;
                }
                Phone.run(0);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Ends only at end of stream, that is once the peer has shut down or closed its output.
        for (int len; (len = in.read(buf)) != -1; ) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }
}
