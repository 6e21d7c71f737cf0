/*
 * Lists the device's video files, newest first, and lets the user pick some to send. onCreate
 * queries MediaStore for each video's title and path. It builds a VideosModel per row with a size
 * label taken from the file on disk, then gives the list to VideosAdapter, which records picks in
 * static lists on SelectActivity. Send checks that shared selection, starts NameClientAsyncTask
 * with this activity and opens CommanActivity, or shows a Snackbar when nothing is picked.
 */
package in.privoto.sharekar.Videos;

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

public class VideosActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Button btnSend;
    List<VideosModel> videosList = new ArrayList <>();
    public VideosAdapter videosAdapter;
    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        // Assigned on every creation, so the static field points at whichever of this screen and
        // SongsActivity was created last.
        CommanActivity.con = this;

        recyclerView = findViewById(R.id.videos_recyclerview);
        btnSend = findViewById(R.id.videos_btn_send);

        // Column order matters: getString(0) is the title and getString(1) is the file path.
        String[] projection = {MediaStore.Video.Media.TITLE,MediaStore.Video.Media.DATA};

        // Rows whose stored size is zero are left out; the rest come newest first by date added.
        cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Video.Media.SIZE + " != 0", null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");

        while (cursor.moveToNext()) {
            String path=cursor.getString(1);
            // VideosModel is built with the size label second and the path third, unlike
            // SongsModel, whose path comes second.
            videosList.add(new VideosModel(cursor.getString(0),getFolderSizeLabel(new File(path)),cursor.getString(1)));
        }

        videosAdapter = new VideosAdapter(videosList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The cache holds as many rows as the list, so rows that scroll away are kept rather than
        // rebound.
        recyclerView.setItemViewCacheSize(videosList.size());
        recyclerView.setAdapter(videosAdapter);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is shared with SongsAdapter through SelectActivity, so songs
                // picked there are sent too.
                if (SelectActivity.F_Share_List.size() != 0) {
                    Log.d("Count is ", "" + SelectActivity.F_Share_List.size());
                    Log.d("Items is ", SelectActivity.F_Share_List.toString());

                    // execute returns immediately, so CommanActivity opens without waiting for the
                    // task.
                    new NameClientAsyncTask(VideosActivity.this).execute();
                    Intent intent = new Intent(VideosActivity.this, CommanActivity.class);
                    startActivity(intent);
                }
                else {
                    Snackbar.make(v, "Select Somthing to Send", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Two-decimal label in Kb, Mb or Gb, fractions of a kilobyte kept.
     * 2048 bytes gives "2.00 Kb", and 1073741824 bytes gives 1048576 KB, shown as "1.00 Gb". The
     * decimal separator follows the default locale.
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
     * For a directory it recursively adds the lengths of its contents; for a file it returns
     * File.length, which is 0 for a path that does not exist.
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
