/*
 * Lists the device's music files, newest first, and lets the user pick some to send. onCreate
 * queries MediaStore for each song's title and file path. It turns each row into a SongsModel with
 * a size label computed from the file on disk, then hands the list to SongsAdapter, whose
 * checkboxes record picks in static lists held on SelectActivity. The Send button reads that
 * shared selection. If it has entries, the button starts NameClientAsyncTask with this activity
 * and opens CommanActivity; with nothing picked it only shows a Snackbar.
 */
package in.privoto.sharekar.Songs;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import in.privoto.sharekar.AsyncTask.NameClientAsyncTask;
import in.privoto.sharekar.Comman.CommanActivity;
import in.privoto.sharekar.R;
import in.privoto.sharekar.SelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongsActivity extends AppCompatActivity {

    RecyclerView songs_recyclerView;
    Button btnSend;
    public  List<SongsModel> songsList = new ArrayList<>();
    public SongsAdapter songsAdapter;
    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs);
        // Assigned on every creation, so the static field points at whichever of this screen and
        // VideosActivity was created last.
        CommanActivity.con = this;

        songs_recyclerView = findViewById(R.id.songs_recyclerview);
        btnSend = findViewById(R.id.songs_btn_send);

        // Column order matters: getString(0) below reads the title and getString(1) reads the file
        // path.
        String[] projection = {MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.DATA};

        // Only rows flagged as music are returned, ordered by the time they were added, newest
        // first.
        cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                MediaStore.Audio.Media.DATE_ADDED + " DESC");

        while (cursor.moveToNext()) {
            songsList.add(new SongsModel(cursor.getString(0),cursor.getString(1),getFolderSizeLabel(new File(cursor.getString(1)))));
        }

        songsAdapter = new SongsAdapter(songsList);
        songs_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The offscreen cache is as large as the list, so rows that scroll away are held in the
        // cache rather than handed back for rebinding.
        songs_recyclerView.setItemViewCacheSize(songsList.size());
        songs_recyclerView.setAdapter(songsAdapter);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection lives in SelectActivity, so picks made through VideosAdapter count
                // here too.
                if (SelectActivity.F_Share_List.size() != 0) {
                    Log.d("Count is ", "" + SelectActivity.F_Share_List.size());
                    Log.d("Items is ", SelectActivity.F_Share_List.toString());

                    // execute returns at once, so the next screen opens without waiting for the
                    // task to finish.
                    new NameClientAsyncTask(SongsActivity.this).execute();
                    Intent intent = new Intent(SongsActivity.this, CommanActivity.class);
                    startActivity(intent);
                }
                else {
                    Snackbar.make(v, "Select Somthing to Send", Snackbar.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Two-decimal label in Kb, Mb or Gb. The bytes are divided with fractions of a kilobyte
     * kept. 1536 bytes gives "1.50 Kb", and 5242880 bytes gives 5120 KB, shown as "5.00
     * Mb". String.format uses the default locale, so the separator may be a comma.
     */
    public static String getFolderSizeLabel(File file) {
        double size = getFolderSize(file)/1024.0;
        if (size >= 1024*1024) {
            return String.format("%.2f", size/(1024*1024)) + " Gb";
        } else if (size >= 1024) {
            return String.format("%.2f", size/1024) + " Mb";
        } else {
            return String.format("%.2f", size) + " Kb";
        }
    }
    /**
     * For a directory it adds up the lengths of everything inside, recursively; for a plain file
     * it is just that file's length. File.length gives 0 for a missing path, so such a song is
     * labelled "0.00 Kb".
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                size += getFolderSize(child);
            }
        } else {
            size = file.length();
        }

        return size;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
