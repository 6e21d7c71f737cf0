/*
 * Exercises the six pickers opened from the select screen: what each lists and in what order, how
 * rows are labelled, and what a send leaves in SelectActivity's three shared lists. Each test
 * creates files or installs packages, then taps rows to check one, check another, and check a
 * third and uncheck it again. It rebinds a checked row's holder to an unchecked position to show
 * that the box follows the item, not the reused view. Then it sends and compares paths, names and
 * size labels index for index.
 */
package in.privoto.sharekar;

import static in.privoto.sharekar.stubs.Phone.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.privoto.sharekar.Comman.CommanActivity;
import in.privoto.sharekar.Files.FilesActivity;
import in.privoto.sharekar.stubs.Phone;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PickerTest extends AppState {
    /** Opens a picker from the select screen and returns its rows. */
    RecyclerView pick(int tile, int rows) {
        select().findViewById(tile).performClick();
        Activity picker = Phone.open();
        return picker.findViewById(rows);
    }

    static String text(RecyclerView rows, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that isn't laid out, so callers
        // scroll a long list first.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Sends from the picker and checks the selection that goes with it. */
    static void send(RecyclerView rows, int button, List<String> paths, List<String> names, List<String> sizes) {
        ((View) rows.getParent()).findViewById(button).performClick();
        // Only a started CommanActivity counts as sent; the lists are compared in order, so the
        // order of taps sets the expected order.
        assertTrue(Phone.open() instanceof CommanActivity);
        assertEquals(paths, SelectActivity.F_Share_List);
        assertEquals(names, SelectActivity.F_Share_Name);
        assertEquals(sizes, SelectActivity.F_Share_Size);
    }

    /** Shows the checked row at `from` for the unchecked item at `to`, as scrolling reuses rows. */
    static void reuse(RecyclerView rows, int from, int to, int box) {
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(from);
        CompoundButton shown = row.itemView.findViewById(box);
        // Binding the holder to the unchecked item must uncheck and hide its box; binding it back
        // to from must restore the check.
        rows.getAdapter().bindViewHolder(row, to);
        assertFalse(shown.isChecked());
        assertEquals(View.GONE, shown.getVisibility());
        rows.getAdapter().bindViewHolder(row, from);
        assertTrue(shown.isChecked());
    }

    @Test
    public void appsListsInstalledNonSystemAppsByLabel() throws Exception {
        File zeta = file("zeta.apk", 3072, 1000);
        File alpha = file("alpha.apk", 2048, 1000);
        install("com.example.zeta", "Zeta", zeta, 0);
        install("com.example.alpha", "Alpha", alpha, 0);
        install("com.example.beta", "Beta", file("beta.apk", 3072, 1000), 0);
        // Core points at alpha's file but carries FLAG_SYSTEM, so it must not be listed.
        install("com.example.system", "Core", alpha, ApplicationInfo.FLAG_SYSTEM);
        RecyclerView rows = pick(R.id.send_act_ll1, R.id.app_recyclerview);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Each row is scrolled into view before its holder is read.
            rows.scrollToPosition(i);
            Phone.run(0);
            labels.add(text(rows, i, R.id.item_app_tv1));
        }
        // Only the order of Alpha before Zeta is checked, and the list is printed on failure.
        assertTrue(labels.toString(), labels.indexOf("Alpha") >= 0 && labels.indexOf("Alpha") < labels.indexOf("Zeta"));
        assertTrue(!labels.contains("Core"));
        int a = labels.indexOf("Alpha");
        // alpha.apk is 2048 bytes, and 2048 / 1024 = 2.00, shown as APK | 2.00 Kb.
        assertEquals("APK | 2.00 Kb", text(rows, a, R.id.item_app_tv2));
        // Zeta is tapped before Alpha, so Zeta comes first in every expected list.
        tap(rows, labels.indexOf("Zeta"));
        tap(rows, a);
        // Beta's size equals Zeta's; unselecting Beta must leave Zeta's entry.
        tap(rows, labels.indexOf("Beta"));
        tap(rows, labels.indexOf("Beta"));
        reuse(rows, a, labels.indexOf("Beta"), R.id.cb_app);
        // A name is the label plus .apk and a size drops the type, e.g. 3.00 Kb for 3072 bytes.
        send(rows, R.id.apps_btn_send, Arrays.asList(zeta.getPath(), alpha.getPath()),
                Arrays.asList("Zeta.apk", "Alpha.apk"), Arrays.asList("3.00 Kb", "2.00 Kb"));
    }

    void install(String name, String label, File apk, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.flags = flags;
        // Makes the package known to the shadow package manager, so the picker's package queries
        // return it.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void filesBrowsesFoldersAndTogglesFiles() throws Exception {
        File b = file("b.txt", 1024, 1000);
        File a = file("a.pdf", 2048, 1000);
        file("c.txt", 2048, 1000);
        file("Music/song.mp3", 10, 1000);
        file(".hidden", 10, 1000);
        RecyclerView rows = pick(R.id.send_act_ll2, R.id.files_recyclerview);
        // The dot file is left out, leaving Music, a.pdf, b.txt and c.txt.
        assertEquals(4, rows.getAdapter().getItemCount());
        // The folder comes first; the taps below show a.pdf at 1, b.txt at 2 and c.txt at 3.
        assertEquals("Music", text(rows, 0, R.id.item_file_tv1));
        assertEquals("pdf | 2.00 Kb", text(rows, 1, R.id.item_file_tv2));
        // A folder row opens another FilesActivity with the folder's path in the path extra
        // instead of being checked.
        tap(rows, 0);
        Intent nested = shadowOf(app).getNextStartedActivity();
        assertEquals(FilesActivity.class.getName(), nested.getComponent().getClassName());
        assertEquals(new File(storage, "Music").getPath(), nested.getStringExtra("path"));
        tap(rows, 1);
        tap(rows, 2);
        // c.txt is checked and unchecked again, and must leave no entry.
        tap(rows, 3);
        tap(rows, 3);
        reuse(rows, 1, 3, R.id.cb_file);
        send(rows, R.id.files_btn_send, Arrays.asList(a.getPath(), b.getPath()),
                Arrays.asList("a.pdf", "b.txt"), Arrays.asList("2.00 Kb", "1.00 Kb"));
    }

    @Test
    public void videosListsMediaStoreVideosNewestFirst() throws Exception {
        File old = file("Movies/old.mp4", 2048, 1000);
        File fresh = file("Movies/fresh.mkv", 1024, 5000);
        file("Movies/mid.mp4", 1024, 3000);
        file("Movies/empty.mp4", 0, 9000);
        file("Pictures/photo.jpg", 10, 9000);
        RecyclerView rows = pick(R.id.send_act_ll3, R.id.videos_recyclerview);
        // The 0-byte empty.mp4 and the photo are left out; the rest list newest first: fresh at
        // 5000, mid at 3000, old at 1000.
        assertEquals(3, rows.getAdapter().getItemCount());
        // The title drops the extension, so fresh.mkv is shown as fresh.
        assertEquals("fresh", text(rows, 0, R.id.item_video_tv1));
        assertEquals("MP4 | 2.00 Kb", text(rows, 2, R.id.item_video_tv2));
        tap(rows, 0);
        tap(rows, 2);
        tap(rows, 1);
        tap(rows, 1);
        reuse(rows, 0, 1, R.id.cb_video);
        send(rows, R.id.videos_btn_send, Arrays.asList(fresh.getPath(), old.getPath()),
                Arrays.asList("fresh.mkv", "old.mp4"), Arrays.asList("1.00 Kb", "2.00 Kb"));
    }

    @Test
    public void photosGridInsetsCheckedPhotos() throws Exception {
        File first = file("DCIM/first.jpg", 1024, 1000);
        File second = file("DCIM/second.png", 2048, 2000);
        file("DCIM/third.jpg", 2048, 1500);
        file("DCIM/clip.mp4", 10, 3000);
        RecyclerView rows = pick(R.id.send_act_ll4, R.id.photos_recyclerview);
        // clip.mp4 is left out; newest first gives second (2000), third (1500), first (1000), so
        // taps 0 and 2 pick second and then first.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) rows.getLayoutManager()).getSpanCount());
        tap(rows, 0);
        tap(rows, 2);
        tap(rows, 1);
        tap(rows, 1);
        // Photo rows use the cb_app id for their box.
        reuse(rows, 0, 1, R.id.cb_app);
        View checked = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_photos_iv1);
        // A checked photo is inset by 50 pixels of left padding.
        assertEquals(50, checked.getPaddingLeft());
        send(rows, R.id.photos_btn_send, Arrays.asList(second.getPath(), first.getPath()),
                Arrays.asList("second.png", "first.jpg"), Arrays.asList("2.00 Kb", "1.00 Kb"));
    }

    @Test
    public void documentsWalksStorageForDocuments() throws Exception {
        File report = file("Work/deep/report.pdf", 2048, 1000);
        File notes = file("notes.txt", 1024, 1000);
        file("Work/memo.txt", 1024, 1000);
        file("Work/song.mp3", 10, 1000);
        RecyclerView rows = pick(R.id.send_act_ll5, R.id.documents_recyclerview);
        // song.mp3 is left out, while report.pdf two folders down is found; rows 1 and 2 are
        // notes.txt and report.pdf, and row 0 is toggled off again.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("notes.txt", text(rows, 1, R.id.item_app_tv1));
        assertEquals("pdf | 2.00 Kb", text(rows, 2, R.id.item_app_tv2));
        tap(rows, 1);
        tap(rows, 2);
        tap(rows, 0);
        tap(rows, 0);
        reuse(rows, 1, 0, R.id.cb_app);
        send(rows, R.id.doc_btn_send, Arrays.asList(notes.getPath(), report.getPath()),
                Arrays.asList("notes.txt", "report.pdf"), Arrays.asList("1.00 Kb", "2.00 Kb"));
    }

    @Test
    public void songsListsMusicOnly() throws Exception {
        File one = file("Music/one.mp3", 1024, 2000);
        File two = file("Music/two.ogg", 2048, 1000);
        file("Music/three.mp3", 1024, 1500);
        file("Ringtones/ring.mp3", 10, 3000);
        RecyclerView rows = pick(R.id.send_act_ll6, R.id.songs_recyclerview);
        // The ringtone is left out although it is newest; the rest list newest first: one (2000),
        // three (1500), two (1000).
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("one", text(rows, 0, R.id.item_app_tv1));
        assertEquals("MP3 | 2.00 Kb", text(rows, 2, R.id.item_app_tv2));
        tap(rows, 0);
        tap(rows, 2);
        tap(rows, 1);
        tap(rows, 1);
        reuse(rows, 0, 1, R.id.cb_app);
        send(rows, R.id.songs_btn_send, Arrays.asList(one.getPath(), two.getPath()),
                Arrays.asList("one.mp3", "two.ogg"), Arrays.asList("1.00 Kb", "2.00 Kb"));
    }

    @Test
    public void sendWithNothingSelectedOnlyShowsTheSnackbar() throws Exception {
        file("a.txt", 10, 1000);
        RecyclerView rows = pick(R.id.send_act_ll2, R.id.files_recyclerview);
        ((View) rows.getParent()).findViewById(R.id.files_btn_send).performClick();
        Phone.run(0);
        Activity files = (Activity) rows.getContext();
        // The snackbar text is found by walking the window's view tree.
        assertTrue(has(files.getWindow().getDecorView(), "Select Somthing to Send"));
        // Nothing was started, so the picker stays open.
        assertNull(shadowOf(files).getNextStartedActivity());
    }

    static boolean has(View view, String text) {
        // Depth-first: returns true at the first TextView whose text equals the target exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
