/*
 * Tests the select screen on its own, with group state set directly on ShadowWifiDirectRadio.group
 * and the shared lists filled by hand. It checks that each tile starts its picker and that the
 * loading overlay shows only on the first creation with checkFirst set, hiding after five seconds.
 * It checks that back asks before disconnecting while grouped but goes home at once without a
 * group, and that the screen's own polling also goes home once the group is lost. It also checks
 * that coming back from a picker empties all three selection lists.
 */
package in.privoto.sharekar;

import static in.privoto.sharekar.stubs.Phone.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import in.privoto.sharekar.Apps.AppsActivity;
import in.privoto.sharekar.Documents.DocumentsActivity;
import in.privoto.sharekar.Files.FilesActivity;
import in.privoto.sharekar.Photos.PhotosActivity;
import in.privoto.sharekar.Songs.SongsActivity;
import in.privoto.sharekar.Videos.VideosActivity;
import in.privoto.sharekar.stubs.Phone;
import in.privoto.sharekar.stubs.ShadowWifiDirectRadio;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

public class SelectScreenTest extends AppState {
    @Test
    public void eachTileStartsItsPicker() {
        SelectActivity select = select();
        // tiles and pickers are parallel: tile i must start picker i.
        int[] tiles = {R.id.send_act_ll1, R.id.send_act_ll2, R.id.send_act_ll3, R.id.send_act_ll4, R.id.send_act_ll5, R.id.send_act_ll6};
        Class<?>[] pickers = {AppsActivity.class, FilesActivity.class, VideosActivity.class, PhotosActivity.class,
                DocumentsActivity.class, SongsActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            select.findViewById(tiles[i]).performClick();
            // Taking the next started intent removes it, so each pass sees only its own tile's
            // start.
            Intent started = shadowOf(select).getNextStartedActivity();
            assertEquals(pickers[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void onlyTheFirstCreationShowsTheOverlayForFiveSeconds() {
        SelectActivity.checkFirst = true;
        View overlay = select().findViewById(R.id.progressLayout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Phone.run(0);
        idle(5000);
        assertEquals(View.GONE, overlay.getVisibility());
        // A second select screen finds the overlay hidden, so only the first creation shows it.
        assertEquals(View.GONE, select().findViewById(R.id.progressLayout).getVisibility());
    }

    @Test
    public void backWhileGroupedAsksAndDisconnectDropsTheSelection() {
        SelectActivity select = select();
        SelectActivity.F_Share_List.add("/a.txt");
        SelectActivity.F_Share_Name.add("a.txt");
        SelectActivity.F_Share_Size.add("1.00 Kb");
        // With a formed group, back shows the disconnect dialog instead of leaving.
        select.onBackPressed();
        Phone.run(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The text is Dear, the device model, then the select screen's disconnectdialogtext2; the
        // transfer screen ends with disconnectdialogtext1 instead.
        assertEquals("Dear " + Build.MODEL + select.getString(R.string.disconnectdialogtext2),
                ((TextView) dialog.findViewById(R.id.disconnectdialogtext)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog: the selection and the group both stay.
        assertEquals(1, SelectActivity.F_Share_Name.size());
        assertTrue(ShadowWifiDirectRadio.group.groupFormed);

        select.onBackPressed();
        Phone.run(0);
        dialog.findViewById(R.id.btn_disconnect).performClick();
        assertFalse(dialog.isShowing());
        // Disconnect empties all three lists and drops the group.
        assertEquals(Collections.emptyList(), SelectActivity.F_Share_List);
        assertEquals(Collections.emptyList(), SelectActivity.F_Share_Name);
        assertEquals(Collections.emptyList(), SelectActivity.F_Share_Size);
        assertNull(ShadowWifiDirectRadio.group);
    }

    @Test
    public void withoutAGroupBackAndThePollingGoHome() {
        SelectActivity select = select();
        // The group is dropped after creation, so back finishes and goes home without asking.
        ShadowWifiDirectRadio.group = null;
        SelectActivity.F_Share_Name.add("a.txt");
        select.onBackPressed();
        Phone.run(0);
        assertTrue(select.isFinishing());
        assertTrue(shadowOf(select).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(SelectActivity.F_Share_Name.isEmpty());

        SelectActivity polled = select();
        ShadowWifiDirectRadio.group = null;
        SelectActivity.F_Share_Name.add("a.txt");
        // 2100 ms of clock lets the screen's own check run, find no group and go home, clearing
        // the names.
        idle(2100);
        assertTrue(polled.isFinishing());
        assertTrue(shadowOf(polled).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(SelectActivity.F_Share_Name.isEmpty());
    }

    @Test
    public void comingBackFromAPickerDropsNamesAndSizesToo() throws Exception {
        grouped();
        file("a.txt", 1024, 1000);
        // A controller lets the test drive pause, stop and restart by hand.
        ActivityController<SelectActivity> select = Robolectric.buildActivity(SelectActivity.class).setup();
        select.get().findViewById(R.id.send_act_ll2).performClick();
        FilesActivity files = Phone.open();
        tap(files.findViewById(R.id.files_recyclerview), 0);
        assertEquals(Arrays.asList("a.txt"), SelectActivity.F_Share_Name);
        files.onBackPressed();
        // Restarting the select screen clears the selection, in all three lists and not just the
        // paths.
        select.pause().stop().restart();
        assertTrue(SelectActivity.F_Share_List.isEmpty());
        assertTrue(SelectActivity.F_Share_Name.isEmpty());
        assertTrue(SelectActivity.F_Share_Size.isEmpty());
    }
}
