/*
 * Lists the direct entries of one folder, skipping names that start with a dot, and sorts them by
 * name. The folder is the "path" intent extra, or the external storage root when that extra is
 * absent. Each entry becomes a FilesModel with a size label, an icon picked from its extension, a
 * MIME type and its full path, and is shown through FilesAdapter. The send button reads the
 * selection that other code places in SelectActivity's static lists; with at least one path it
 * starts NameClientAsyncTask and opens CommanActivity, otherwise it shows a Snackbar.
 */
package in.privoto.sharekar.Files;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import androidx.annotation.DrawableRes;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilesActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    public FilesAdapter filesAdapter;
    Button btnSend;
    public List<FilesModel> filesList=new ArrayList<>();
    /**
     * Static and overwritten on every onCreate, so it holds the folder of the most recently
     * created FilesActivity rather than of this instance.
     */
    public static String fPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        CommanActivity.con = this;
        recyclerView=findViewById(R.id.files_recyclerview);
        btnSend = findViewById(R.id.files_btn_send);
        fPath = String.valueOf(Environment.getExternalStorageDirectory());
        // The extra overrides the storage-root default set just above.
        if (getIntent().hasExtra("path")) {
            fPath = getIntent().getStringExtra("path");
        }
        Log.d("Path ", fPath);
        File directory = new File(fPath);
        // An unreadable folder only changes the title. If list() then returns null, the loop below
        // is skipped and the screen stays empty.
        if (!directory.canRead())
            setTitle(getTitle() + " (inaccessible)");
        String[] files = directory.list();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String Name = files[i];
                // Dot-prefixed names such as ".thumbnails" are skipped, and so is their size work.
                if (Name.startsWith("."))
                    continue;
                // Joins the folder and entry name with the platform separator:
                // "/storage/emulated/0" and "Music" give "/storage/emulated/0/Music".
                String path = fPath + File.separator + Name;
                // For a folder, getFolderSizeLabel walks its whole subtree, so opening a folder
                // with large subfolders does one full traversal per entry before the list appears.
                filesList.add(new FilesModel(Name, getFolderSizeLabel(new File(path)), getFileImage(path), getMimeType(Uri.fromFile(new File(path))), path));
            }
        }
        // Folders and files are sorted together with String.compareTo, which is case-sensitive, so
        // "Zip" sorts before "apps".
        Collections.sort(filesList,new Comparator<FilesModel>(){
            @Override
            public int compare(FilesModel filesModel, FilesModel t1) {
                return filesModel.getFilename().compareTo(t1.getFilename());
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        filesAdapter = new FilesAdapter(filesList);
        // The cache is sized from the finished list, so every row's view can be kept without
        // rebinding.
        recyclerView.setItemViewCacheSize(filesList.size());
        recyclerView.setAdapter(filesAdapter);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SelectActivity.F_Share_List.size()!=0){

                    Log.d("Count is ",""+SelectActivity.F_Share_List.size());
                    Log.d("Items is ",SelectActivity.F_Share_List.toString());
                    new NameClientAsyncTask(FilesActivity.this).execute();
                    Intent sendact=new Intent(FilesActivity.this,CommanActivity.class);
                    startActivity(sendact);
                }else{
                    Snackbar.make(view, "Select Somthing to Send", Snackbar.LENGTH_SHORT).show();

                }

            }
        });
    }
    /**
     * Fractions of a kilobyte kept: 1536 bytes gives "1.50 Kb" and 2097152 bytes gives "2.00 Mb".
     * Thresholds are in kilobytes.
     */
    public static String getFolderSizeLabel(File file) {
        // Gb example: 3221225472 bytes is 3145728 Kb, which meets the first threshold and gives
        // "3.00 Gb". String.format follows the default locale, so the decimal separator may be a
        // comma.
        double size = getFolderSize(file) / 1024.0;
        if (size >= 1024 * 1024)
            return String.format("%.2f", (size / (1024 * 1024))) + " Gb";
        else if (size >= 1024)
            return String.format("%.2f", (size / 1024)) + " Mb";
        else
            return String.format("%.2f", size) + " Kb";
    }
    /**
     * A folder's size is the sum of all files beneath it at any depth, and a file's size is its
     * length. A missing path gives 0, because File.length() returns 0 for it.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // unreadable directories list as null and count as empty
            if (children != null) {
                for (File child : children)
                    size += getFolderSize(child);
            }
        } else
            size = file.length();
        return size;
    }
    /**
     * The only caller passes Uri.fromFile, whose scheme is "file", so here the extension branch is
     * the one taken. The extension is lowercased first, so "Report.PDF" maps to "application/pdf".
     * The result is null when the map has no type for the extension.
     */
    public String getMimeType(Uri uri) {
        String mimeType = null;
        // The content-scheme branch asks the ContentResolver instead, since such URIs need not end
        // in a file extension.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = getApplicationContext().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * Returns the first matching icon, checking folder first and then the extension groups in the
     * order written; the path is lowercased, so matching ignores case. Order matters where
     * suffixes overlap: "backup.tar.gz" hits the compressed group, while "backup.tar" falls
     * through to the database group. Anything matching no group gets the unknown-file icon.
     */
    @DrawableRes
    public int getFileImage(String path) {
        File file = new File(path);
        // The folder test comes before any extension test, so a folder named "photos.zip" still
        // gets the folder icon.
        if (file.isDirectory())
            return R.drawable.ic_folder;
        else if (path.toLowerCase().endsWith(".aif") || path.toLowerCase().endsWith(".cda")
                || path.toLowerCase().endsWith(".mid") || path.toLowerCase().endsWith(".midi")
                || path.toLowerCase().endsWith(".mp3") || path.toLowerCase().endsWith(".mpa")
                || path.toLowerCase().endsWith(".ogg") || path.toLowerCase().endsWith(".wav")
                || path.toLowerCase().endsWith(".wma") || path.toLowerCase().endsWith(".wpl"))
            return R.drawable.ic_songs;
        else if (path.toLowerCase().endsWith(".7z") || path.toLowerCase().endsWith(".arj")
                || path.toLowerCase().endsWith(".deb") || path.toLowerCase().endsWith(".pkg")
                || path.toLowerCase().endsWith(".rar") || path.toLowerCase().endsWith(".rpm")
                || path.toLowerCase().endsWith(".tar.gz") || path.toLowerCase().endsWith(".z")
                || path.toLowerCase().endsWith(".zip"))
            return R.drawable.ic_compressed_file;
        else if (path.toLowerCase().endsWith(".doc") || path.toLowerCase().endsWith(".docx")
                || path.toLowerCase().endsWith(".odt") || path.toLowerCase().endsWith(".pdf")
                || path.toLowerCase().endsWith(".rtf") || path.toLowerCase().endsWith(".tex")
                || path.toLowerCase().endsWith(".txt") || path.toLowerCase().endsWith(".wpd")
                || path.toLowerCase().endsWith(".pptx") || path.toLowerCase().endsWith(".ods")
                || path.toLowerCase().endsWith(".xls") || path.toLowerCase().endsWith(".xlsm")
                || path.toLowerCase().endsWith(".xlsx") || path.toLowerCase().endsWith(".key")
                || path.toLowerCase().endsWith(".odp") || path.toLowerCase().endsWith(".pps")
                || path.toLowerCase().endsWith(".ppt"))
            return R.drawable.ic_documents;
        else if (path.toLowerCase().endsWith(".csv") || path.toLowerCase().endsWith(".db.crypt12")
                || path.toLowerCase().endsWith(".db.crypt1") || path.toLowerCase().endsWith(".dat")
                || path.toLowerCase().endsWith(".db") || path.toLowerCase().endsWith(".dbf")
                || path.toLowerCase().endsWith(".log") || path.toLowerCase().endsWith(".mdb")
                || path.toLowerCase().endsWith(".sav") || path.toLowerCase().endsWith(".sql")
                || path.toLowerCase().endsWith(".tar"))
            return R.drawable.ic_database_file;
        else if (path.toLowerCase().endsWith(".bin") || path.toLowerCase().endsWith(".dmg")
                || path.toLowerCase().endsWith(".iso") || path.toLowerCase().endsWith(".toast")
                || path.toLowerCase().endsWith(".vcd") || path.toLowerCase().endsWith(".bat")
                || path.toLowerCase().endsWith(".com") || path.toLowerCase().endsWith(".exe")
                || path.toLowerCase().endsWith(".gadget") || path.toLowerCase().endsWith(".jar")
                || path.toLowerCase().endsWith(".msi") || path.toLowerCase().endsWith(".wsf"))
            return R.drawable.ic_system_file;
        else if (path.toLowerCase().endsWith(".java") || path.toLowerCase().endsWith(".c")
                || path.toLowerCase().endsWith(".py") || path.toLowerCase().endsWith(".class")
                || path.toLowerCase().endsWith(".cpp") || path.toLowerCase().endsWith(".cs")
                || path.toLowerCase().endsWith(".js") || path.toLowerCase().endsWith(".html")
                || path.toLowerCase().endsWith(".swift") || path.toLowerCase().endsWith(".vb")
                || path.toLowerCase().endsWith(".sh") || path.toLowerCase().endsWith(".pl")
                || path.toLowerCase().endsWith(".go") || path.toLowerCase().endsWith(".css")
                || path.toLowerCase().endsWith(".dart") || path.toLowerCase().endsWith(".asp")
                || path.toLowerCase().endsWith(".aspx") || path.toLowerCase().endsWith(".cer")
                || path.toLowerCase().endsWith(".cfm") || path.toLowerCase().endsWith(".cgi")
                || path.toLowerCase().endsWith(".htm") || path.toLowerCase().endsWith(".xml")
                || path.toLowerCase().endsWith(".xhtml") || path.toLowerCase().endsWith(".rss")
                || path.toLowerCase().endsWith(".php") || path.toLowerCase().endsWith(".part")
                || path.toLowerCase().endsWith(".jsp"))
            return R.drawable.ic_program_file;
        else
            return R.drawable.ic_unknown_file;
    }
}
