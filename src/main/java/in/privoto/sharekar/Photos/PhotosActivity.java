/*
 * Lists every image in external MediaStore storage with a nonzero size, newest first, and shows
 * them in a three-column grid through PhotosAdapter. Each PhotosModel gets its title, a formatted
 * size label and its path. The send button works from SelectActivity.F_Share_List, which the
 * adapter fills. If that list has entries, the button starts NameClientAsyncTask and opens
 * CommanActivity. If it is empty, it shows a snackbar.
 */
package in.privoto.sharekar.Photos;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import in.privoto.sharekar.AsyncTask.NameClientAsyncTask;
import in.privoto.sharekar.Comman.CommanActivity;
import in.privoto.sharekar.R;
import in.privoto.sharekar.SelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotosActivity extends AppCompatActivity {

    Cursor cursor;
    RecyclerView recyclerView;
    Button btnSend;
    public List<PhotosModel> photosList = new ArrayList<>();
    public PhotosAdapter photosAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        // Puts this activity into CommanActivity's static con field before any views are set up.
        CommanActivity.con=PhotosActivity.this;
        recyclerView = findViewById(R.id.photos_recyclerview);
        btnSend=findViewById(R.id.photos_btn_send);

        final String[] str = {MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA};
        // The projection's order sets the cursor columns: index 0 is the title and index 1 is the
        // file path. Zero-byte images are filtered out in the query.
        cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, str,
            MediaStore.Images.ImageColumns.SIZE + " != 0", null,
            MediaStore.Images.Media.DATE_ADDED + " DESC");

        // All rows are read, and each file's size is measured, before the adapter is created.
        while (cursor.moveToNext()) {
            String photoTitle = cursor.getString(0);
            String photoPath = cursor.getString(1);
            photosList.add(new PhotosModel(photoTitle, getFolderSizeLabel(new File(photoPath)), photoPath));
        }

        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        photosAdapter = new PhotosAdapter(photosList);
        // Lets the grid keep as many detached cells as there are photos, so scrolled-away cells
        // can be reattached without rebinding.
        recyclerView.setItemViewCacheSize(photosList.size());
        recyclerView.setAdapter(photosAdapter);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CommanActivity opens right after the task is started, without waiting for it to
                // finish.
                if (SelectActivity.F_Share_List.size()!=0) {
                    Log.d("Count is ", SelectActivity.F_Share_List.size() + "");
                    Log.d("Items is ", SelectActivity.F_Share_List.toString());
                    new NameClientAsyncTask(PhotosActivity.this).execute();
                    Intent intent=new Intent(PhotosActivity.this, CommanActivity.class);
                    startActivity(intent);
                }else {
                    Snackbar.make(view,"Select Somthing to Send",Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static String getFolderSizeLabel(File file)
    {
        // The size in kilobytes, fractions kept: 512 bytes shows as "0.50 Kb". For example,
        // 1,572,864 bytes is 1536, shown as "1.50 Mb".
        double size = getFolderSize(file) / 1024.0;
        // A value of 1,048,576 KB or more shows in Gb: 3,221,225,472 bytes is 3,145,728 KB, shown
        // as "3.00 Gb". The "%.2f" format follows the default locale, so the decimal separator can
        // be a comma.
        if (size >= 1024 * 1024) {
            return String.format("%.2f", ((size / 1024) / 1024)) + " Gb";
        } else if (size >= 1024) {
            return String.format("%.2f", size / 1024) + " Mb";
        }return String.format("%.2f", size) + " Kb";
    }
    /**
     * A plain file returns its own length. A directory returns the sum over its children, found by
     * recursing, so only file lengths are counted.
     */
    public static long getFolderSize(File file)
    {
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
