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
import java.util.Random;

public class TransferTest extends AppState {
    /** Opens the receiving screen and plays the sender: the names, then each file's bytes. */
    CommanActivity receive(String names, byte[]... files) throws IOException {
        MainActivity.fromrcv = true;
        grouped();
        CommanActivity screen = open(CommanActivity.class);
        idle(2000);
        try (Socket socket = connect(8988)) {
            socket.getOutputStream().write(names.getBytes());
        }
        for (int i = 0; i < files.length; i++) {
            final int next = i;
            Phone.waitFor(30, () -> CommanActivity.ri == next && CommanActivity.filesname != null);
            try (Socket socket = connect(8888); OutputStream out = socket.getOutputStream()) {
                idle(200);
                out.write(files[i]);
            } catch (IOException refused) {
                // the app may close a refused name's connection before reading it
            }
        }
        Phone.waitFor(30, () -> CommanActivity.dialogComplete.isShowing());
        idle(200);
        return screen;
    }

    @Test
    public void receiveSavesEachFileByTypeThenOkClosesTheApp() throws Exception {
        byte[] notes = "meeting at ten".getBytes();
        byte[] photo = new byte[5000];
        new Random(1).nextBytes(photo);
        CommanActivity screen = receive("notes.txt<pic.jpg:/1.00 Kb<4.00 Kb>", notes, photo);
        assertArrayEquals(notes, Files.readAllBytes(new File(storage, "ShareKar/Documents/notes.txt").toPath()));
        assertArrayEquals(photo, Files.readAllBytes(new File(storage, "ShareKar/Photos/pic.jpg").toPath()));
        assertEquals("4.00 Kb", ((TextView) screen.findViewById(R.id.tvSize)).getText().toString());

        // On a phone killProcess ends the process; here runFinalizersOnExit, the line after it, throws.
        assertThrows(NoSuchMethodError.class, () -> CommanActivity.dialogComplete.findViewById(R.id.btnOk).performClick());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(ShadowWifiDirectRadio.group);
        assertNull(CommanActivity.filesname);
    }

    @Test
    public void oneFileEndsOnTheCompleteDialog() throws Exception {
        CommanActivity screen = receive("one.txt:/1.00 Kb>", "only".getBytes());
        assertEquals("one.txt", ((TextView) screen.findViewById(R.id.tvName)).getText().toString());
        assertEquals("only", new String(Files.readAllBytes(new File(storage, "ShareKar/Documents/one.txt").toPath())));
    }

    @Test
    public void aNameLeavingTheShareKarFolderIsRefused() throws Exception {
        receive("../../x.txt:/1.00 Kb>", "escape".getBytes());
        assertFalse(new File(storage, "x.txt").exists());
        assertFalse(new File(storage, "ShareKar/Others").exists());
    }

    @Test
    public void sendStreamsTheNamesThenEachFile() throws Exception {
        File a = file("a.txt", 1024, 1000);
        File b = file("b.bin", 3000, 1000);
        try (ServerSocket names = new ServerSocket(8988); ServerSocket files = new ServerSocket(8888)) {
            select().findViewById(R.id.send_act_ll2).performClick();
            FilesActivity picker = Phone.open();
            RecyclerView rows = picker.findViewById(R.id.files_recyclerview);
            tap(rows, 0);
            tap(rows, 1);
            picker.findViewById(R.id.files_btn_send).performClick();
            CommanActivity screen = Phone.open();
            try (Socket socket = accept(names)) {
                assertEquals("a.txt<b.bin:/1.00 Kb<2.00 Kb>", new String(readAll(socket.getInputStream())));
            }
            try (Socket socket = accept(files)) {
                assertArrayEquals(Files.readAllBytes(a.toPath()), readAll(socket.getInputStream()));
            }
            Phone.waitFor(30, () -> "a.txt".contentEquals(((TextView) screen.findViewById(R.id.tvName)).getText()));
            RecyclerView queue = screen.findViewById(R.id.comman_recyclerview);
            assertEquals(1, queue.getAdapter().getItemCount());
            try (Socket socket = accept(files)) {
                assertArrayEquals(Files.readAllBytes(b.toPath()), readAll(socket.getInputStream()));
            }
            Phone.waitFor(30, () -> CommanActivity.dialogComplete.isShowing());
            idle(200);
            assertEquals("b.bin", ((TextView) screen.findViewById(R.id.tvName)).getText().toString());
            assertEquals((int) CommanActivity.cpgs + "%", ((TextView) screen.findViewById(R.id.txtProgress)).getText().toString());
        }
    }

    @Test
    public void backAsksAndDisconnectResetsThenTheLostGroupClosesTheApp() {
        grouped();
        SelectActivity.F_Share_Name.add("a.txt");
        CommanActivity.filesname = new String[]{"a.txt", "b.txt"};
        CommanActivity.ri = 1;
        CommanActivity.cpgs = 40;
        CommanActivity screen = open(CommanActivity.class);
        screen.onBackPressed();
        Phone.run(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Dear " + Build.MODEL + screen.getString(R.string.disconnectdialogtext1),
                ((TextView) dialog.findViewById(R.id.disconnectdialogtext)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, CommanActivity.ri);

        screen.onBackPressed();
        Phone.run(0);
        dialog.findViewById(R.id.btn_disconnect).performClick();
        assertNull(ShadowWifiDirectRadio.group);
        assertEquals(Arrays.asList(), SelectActivity.F_Share_Name);
        assertNull(CommanActivity.filesname);
        assertEquals(0, CommanActivity.ri);
        assertEquals(0, CommanActivity.cpgs, 0);

        ShadowProcess.clearKilledProcesses();
        assertThrows(NoSuchMethodError.class, () -> Phone.run(2500));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
