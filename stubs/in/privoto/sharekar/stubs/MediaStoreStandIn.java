/*
 * Answers media queries by walking external storage for files of the URI's kind, optionally newest
 * first, filtering and filling rows per file.
 */
package in.privoto.sharekar.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN for the phone's MediaStore, not app code: a ContentProvider for authority "media",
 * registered with Robolectric.setupContentProvider(MediaStoreStandIn.class, "media"). It answers
 * content://media/external/{images,video,audio}/media with the files under external storage whose
 * extension fits the kind, newest first, honouring "_size != 0" and "is_music != 0". Columns:
 * title (the name without extension) and _data (the path).
 */
public class MediaStoreStandIn extends ContentProvider {
    static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "3gp", "avi", "wmv", "webm");
    static final List<String> AUDIO = Arrays.asList("mp3", "wma", "ogg", "wav", "m4a", "aac", "flac");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = uri.getPathSegments().get(1);
        List<String> extensions = kind.equals("images") ? IMAGES : kind.equals("video") ? VIDEO : AUDIO;
        List<File> found = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), extensions, found);
        if (sortOrder != null && sortOrder.endsWith("DESC")) {
            found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : found) {
            // Unlike MediaStore, which runs selection as SQL, only the column before " != " is
            // read and rows where it is 0 are dropped; selectionArgs is ignored.
            if (selection != null && column(file, selection.split(" != ")[0].trim()).equals(0L)) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = column(file, projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** A column's value for one file. Audio is music unless it sits in a ringtone, alarm or notification folder. */
    static Object column(File file, String name) {
        switch (name) {
            case "title":
                return file.getName().replaceFirst("\\.[^.]*$", "");
            case "_data":
                return file.getPath();
            case "_size":
                return file.length();
            case "is_music":
                String folder = file.getParentFile().getName();
                return AUDIO.contains(extension(file)) && !Arrays.asList("Ringtones", "Alarms", "Notifications").contains(folder) ? 1L : 0L;
            default:
                return null;
        }
    }

    static String extension(File file) {
        return file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
    }

    static void walk(File dir, List<String> extensions, List<File> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file, extensions, found);
            } else if (extensions.contains(extension(file))) {
                found.add(file);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and returns null, unlike MediaStore, which adds a row.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
