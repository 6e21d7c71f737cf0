/*
 * Tests both ends of a transfer over loopback sockets. For receiving, the test plays the sender:
 * it writes the name list to 8988 in two parts, then writes each file to 8888 once the screen's
 * index has reached it. It then checks where files are saved, what is shown and what the shared
 * lists hold. For sending, it listens on both ports and checks the name list and each file's
 * bytes. Other tests cover an escaping name, a connection that breaks off, a file no one takes,
 * and the back dialog's reset.
 */
package in.privoto.sharekar;

import static org.junit.Assert.assertArrayEquals;
import static in.privoto.sharekar.stubs.Phone.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Build;
import android.os.Process;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.privoto.sharekar.Comman.CommanActivity;
import in.privoto.sharekar.Files.FilesActivity;
import in.privoto.sharekar.stubs.Phone;
import in.privoto.sharekar.stubs.ShadowWifiDirectRadio;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

public class TransferTest extends AppState {
    /**
     * Opens the receiving screen and plays the sender: the names, in two parts as a radio may
     * deliver them, then each file's bytes. A null file is one whose connection breaks off.
     */
    CommanActivity receive(String names, byte[]... files) throws Exception {
        MainActivity.fromrcv = true;
        grouped();
        CommanActivity screen = open(CommanActivity.class);
        // Lets the screen's delayed start-up run before the sender connects.
        idle(2000);
        try (Socket socket = connect(8988); OutputStream out = socket.getOutputStream()) {
            // Half the characters, then the rest 200 ms later: one.txt:/1.00 Kb> goes as one.txt:
            // and then /1.00 Kb>, so the app has to read to the end before it parses.
            out.write(names.substring(0, names.length() / 2).getBytes());
            Thread.sleep(200);
            out.write(names.substring(names.length() / 2).getBytes());
        }
        for (int i = 0; i < files.length; i++) {
            final int next = i;
            // Waits until the names are parsed and the index is at file i, so each file meets the
            // right name.
            Phone.waitFor(30, () -> CommanActivity.currentIndex == next && CommanActivity.filesname != null);
            try (Socket socket = connect(8888); OutputStream out = socket.getOutputStream()) {
                idle(200);
                if (files[i] == null) {
                    // 3000 bytes, then linger 0, so closing sends a reset instead of a normal end
                    // of stream.
                    out.write(new byte[3000]);
                    socket.setSoLinger(true, 0);
                    continue;
                }
                out.write(files[i]);
                // Half-closing ends the file while the socket stays open, so the test can read
                // until the app closes its side.
                socket.shutdownOutput();
                socket.setSoTimeout(30000);
                // Reading to the end holds the next file back until the app has finished with this
                // one.
                readAll(socket.getInputStream());
            } catch (IOException refused) {
                // the app may close a refused name's connection before reading it
            }
        }
        Phone.run(300);
        return screen;
    }

    /** Waits for the complete dialog, as the user does at the end of a transfer. */
    static void complete() {
        Phone.waitFor(30, () -> CommanActivity.dialogComplete.isShowing());
        idle(200);
    }

    @Test
    public void receiveSavesEachFileByTypeThenOkClosesTheApp() throws Exception {
        byte[] notes = "meeting at ten".getBytes();
        byte[] photo = new byte[5000];
        new Random(1).nextBytes(photo);
        byte[] tune = new byte[2048];
        // The sender's labels have a decimal comma, as in a German locale.
        CommanActivity screen = receive("notes.txt<pic.jpg<tune.mp3:/0,01 Kb<4,88 Kb<2,00 Kb>", notes, photo, tune);
        complete();
        // Files land under ShareKar in a folder picked by type: notes.txt in Documents, pic.jpg in
        // Photos, tune.mp3 in Audio.
        assertArrayEquals(notes, Files.readAllBytes(new File(storage, "ShareKar/Documents/notes.txt").toPath()));
        assertArrayEquals(photo, Files.readAllBytes(new File(storage, "ShareKar/Photos/pic.jpg").toPath()));
        assertArrayEquals(tune, Files.readAllBytes(new File(storage, "ShareKar/Audio/tune.mp3").toPath()));
        // The last file's size label is shown as the sender wrote it, comma included.
        assertEquals("2,00 Kb", ((TextView) screen.findViewById(R.id.tvSize)).getText().toString());
        // The shared lists hold each name and size once, at its own index, up to the last file.
        assertEquals(Arrays.asList("notes.txt", "pic.jpg"), SelectActivity.F_Share_Name);
        // With three files only indexes 0 and 1 are filled, so tune.mp3's name and size are not
        // there.
        assertEquals(Arrays.asList("0,01 Kb", "4,88 Kb"), SelectActivity.F_Share_Size);

        // On a phone killProcess ends the process; here runFinalizersOnExit, the line after it, throws.
        assertThrows(NoSuchMethodError.class, () -> CommanActivity.dialogComplete.findViewById(R.id.btnOk).performClick());
        // wasKilled holds because the kill was requested before the throw.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(ShadowWifiDirectRadio.group);
        assertNull(CommanActivity.filesname);
    }

    @Test
    public void oneFileEndsOnTheCompleteDialog() throws Exception {
        CommanActivity screen = receive("one.txt:/1.00 Kb>", "only".getBytes());
        complete();
        assertEquals("one.txt", ((TextView) screen.findViewById(R.id.tvName)).getText().toString());
        assertEquals("only", new String(Files.readAllBytes(new File(storage, "ShareKar/Documents/one.txt").toPath())));
    }

    @Test
    public void aNameLeavingTheShareKarFolderIsRefused() throws Exception {
        // Joined under a ShareKar folder, ../../x.txt would resolve to x.txt at the storage root;
        // neither that file nor ShareKar/Others may appear.
        receive("../../x.txt:/1.00 Kb>", "escape".getBytes());
        assertFalse(new File(storage, "x.txt").exists());
        assertFalse(new File(storage, "ShareKar/Others").exists());
        assertFalse(CommanActivity.dialogComplete.isShowing());
    }

    @Test
    public void aFileThatBreaksOffEndsNoTransfer() throws Exception {
        // 2.93 Kb matches the 3000 bytes written before the reset: 3000 / 1024 = 2.93.
        receive("a.txt:/2.93 Kb>", (byte[]) null);
        assertFalse(CommanActivity.dialogComplete.isShowing());
        // The index stays at 0 and no dialog shows, so a broken file neither advances nor ends the
        // transfer.
        assertEquals(0, CommanActivity.currentIndex);
    }

    @Test
    public void sendStreamsTheNamesThenEachFile() throws Exception {
        File a = file("a.txt", 1024, 1000);
        File b = file("b.bin", 3000, 1000);
        // A German phone labels sizes with a decimal comma.
        Locale.setDefault(Locale.GERMANY);
        // The test owns both ports and plays the receiving phone; the app connects to them.
        try (ServerSocket names = new ServerSocket(8988); ServerSocket files = new ServerSocket(8888)) {
            select().findViewById(R.id.send_act_ll2).performClick();
            FilesActivity picker = Phone.open();
            RecyclerView rows = picker.findViewById(R.id.files_recyclerview);
            tap(rows, 0);
            tap(rows, 1);
            picker.findViewById(R.id.files_btn_send).performClick();
            CommanActivity screen = Phone.open();
            try (Socket socket = accept(names)) {
                // Names joined by '<', then ':/', then sizes joined by '<', ended by '>'.
                assertEquals("a.txt<b.bin:/1,00 Kb<2,93 Kb>", new String(readAll(socket.getInputStream())));
            }
            try (Socket socket = accept(files)) {
                assertArrayEquals(Files.readAllBytes(a.toPath()), readAll(socket.getInputStream()));
            }
            Phone.waitFor(30, () -> "a.txt".contentEquals(((TextView) screen.findViewById(R.id.tvName)).getText()));
            RecyclerView queue = screen.findViewById(R.id.comman_recyclerview);
            // After the first file the queue holds one row.
            assertEquals(1, queue.getAdapter().getItemCount());
            try (Socket socket = accept(files)) {
                assertArrayEquals(Files.readAllBytes(b.toPath()), readAll(socket.getInputStream()));
            }
            complete();
            assertEquals("b.bin", ((TextView) screen.findViewById(R.id.tvName)).getText().toString());
            // The cast to int drops any fraction of progress, so 99.6 would read 99%.
            assertEquals((int) CommanActivity.progress + "%", ((TextView) screen.findViewById(R.id.txtProgress)).getText().toString());
        } finally {
            // Restored in finally, so the German default doesn't carry into later tests.
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void aFileThatCannotGoEndsNoTransfer() throws Exception {
        file("a.txt", 10, 1000);
        try (ServerSocket names = new ServerSocket(8988)) {
            select().findViewById(R.id.send_act_ll2).performClick();
            FilesActivity picker = Phone.open();
            tap(picker.findViewById(R.id.files_recyclerview), 0);
            picker.findViewById(R.id.files_btn_send).performClick();
            Phone.open();
            try (Socket socket = accept(names)) {
                readAll(socket.getInputStream());
            }
            // No one listens for the file.
            Phone.run(200);
            // No one listens on 8888; after 4 seconds of clock and more run time, the transfer has
            // neither advanced nor completed.
            idle(4000);
            Phone.run(1000);
            assertFalse(CommanActivity.dialogComplete.isShowing());
            assertEquals(0, CommanActivity.currentIndex);
        }
    }

    @Test
    public void backAsksAndDisconnectResetsThenTheLostGroupClosesTheApp() {
        grouped();
        SelectActivity.F_Share_Name.add("a.txt");
        // Set up as if the second of two files were in progress at 40, so the reset after
        // disconnect can be seen.
        CommanActivity.filesname = new String[]{"a.txt", "b.txt"};
        CommanActivity.currentIndex = 1;
        CommanActivity.progress = 40;
        CommanActivity screen = open(CommanActivity.class);
        screen.onBackPressed();
        Phone.run(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Dear " + Build.MODEL + screen.getString(R.string.disconnectdialogtext1),
                ((TextView) dialog.findViewById(R.id.disconnectdialogtext)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel leaves the transfer state alone.
        assertEquals(1, CommanActivity.currentIndex);

        screen.onBackPressed();
        Phone.run(0);
        dialog.findViewById(R.id.btn_disconnect).performClick();
        assertNull(ShadowWifiDirectRadio.group);
        assertEquals(Arrays.asList(), SelectActivity.F_Share_Name);
        assertNull(CommanActivity.filesname);
        assertEquals(0, CommanActivity.currentIndex);
        assertEquals(0, CommanActivity.progress, 0);

        // Cleared so the next check sees only the kill caused by the lost group.
        ShadowProcess.clearKilledProcesses();
        // With the group gone, 2500 ms of running reaches the screen's check, which kills the
        // process and throws as in the first test.
        assertThrows(NoSuchMethodError.class, () -> Phone.run(2500));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
