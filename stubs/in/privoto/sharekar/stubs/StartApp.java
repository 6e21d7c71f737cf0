package in.privoto.sharekar.stubs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import in.privoto.sharekar.Comman.CommanActivity;
import in.privoto.sharekar.Files.FilesActivity;
import in.privoto.sharekar.MainActivity;
import in.privoto.sharekar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * THE START, the phone's part and not app code: runs the app in Robolectric as the launcher would.
 * Left out of the plain test run; README gives the commands.
 * start     opens MainActivity and writes target/start.png (native graphics).
 * transfer  plays the user's taps on one of two phones (two JVMs; the group owner first, the
 *           other once the owner prints "Group formed"):
 *           Send or Receive, the first peer, and on the sending side the Files tile, every file at
 *           the top of the storage and Send. It ends on the complete dialog. Native graphics is
 *           left out here: it aborts when Glide decodes thumbnails on its own threads.
 * Settings (system properties), beside the radio's in ShadowWifiDirectRadio:
 * sharekar.storage  the phone's external storage folder (default target/phone)
 * sharekar.role     send or receive, for transfer
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    MainActivity launch() {
        File storage = new File(System.getProperty("sharekar.storage", "target/phone")).getAbsoluteFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        return Phone.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws IOException {
        View view = launch().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void transfer() {
        String role = System.getProperty("sharekar.role", "");
        MainActivity main = launch();
        main.findViewById(role.equals("send") ? R.id.btn_send : R.id.btn_receive).performClick();
        final ListView peers = main.findViewById(R.id.peer_list);
        Phone.waitFor(30, () -> peers.getCount() > 0);
        peers.performItemClick(null, 0, 0);
        Activity screen = Phone.open();
        System.out.println("Group formed: " + screen.getLocalClassName() + " is open.");
        if (role.equals("send")) {
            // The user waits for the other phone to show that it is ready.
            Phone.waitFor(60, () -> CommanActivity.clientAddress != null || !Boolean.getBoolean("sharekar.groupOwner"));
            Phone.run(3000);
            screen.findViewById(R.id.send_act_ll2).performClick();
            FilesActivity files = Phone.open();
            RecyclerView rows = files.findViewById(R.id.files_recyclerview);
            for (int i = 0; i < files.filesList.size(); i++) {
                if (new File(files.filesList.get(i).filepath).isFile()) {
                    Phone.tap(rows, i);
                }
            }
            files.findViewById(R.id.files_btn_send).performClick();
            Phone.open();
        }
        Phone.waitFor(600, () -> CommanActivity.dialogComplete.isShowing());
        System.out.println("Transfer complete. The phone's storage: " + Environment.getExternalStorageDirectory());
    }
}
