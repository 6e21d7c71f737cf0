/*
 * Walks the whole external storage tree once when the screen is created, collects every file whose
 * name ends in one of a fixed set of document extensions, and shows them sorted by name through
 * DocumentsAdapter. Selection is not kept here: the adapter writes chosen paths into the static
 * lists on SelectActivity, and the send button reads that shared list. Sending only proceeds when
 * at least one path is selected; it then starts NameClientAsyncTask and opens CommanActivity. Size
 * labels come from a byte count turned into Kb, Mb or Gb text.
 */
package in.privoto.sharekar.Documents;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DocumentsActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    DocumentsAdapter documentsAdapter;
    List<DocumentsModel> documentsList=new ArrayList<>();
    Button btnSend;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        CommanActivity.con = this;

        recyclerView=findViewById(R.id.documents_recyclerview);
        btnSend = findViewById(R.id.doc_btn_send);
        // The scan runs synchronously inside onCreate and must finish before the adapter is built
        // and the cache size is set, because both read documentsList; the adapter keeps this same
        // list object.
        findDocuments(Environment.getExternalStorageDirectory());
        documentsAdapter=new DocumentsAdapter(documentsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The cache is as large as the row count, so every row's view can be kept once created
        // instead of being rebound while scrolling.
        recyclerView.setItemViewCacheSize(documentsList.size());
        recyclerView.setAdapter(documentsAdapter);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // F_Share_List holds the paths checked in the adapter; an empty list shows a
                // Snackbar and nothing is started.
                if(SelectActivity.F_Share_List.size()!=0){

                    Log.d("Count is ",""+SelectActivity.F_Share_List.size());
                    Log.d("Items is ",SelectActivity.F_Share_List.toString());
                    new NameClientAsyncTask(DocumentsActivity.this).execute();
                    Intent sendact=new Intent(DocumentsActivity.this,CommanActivity.class);
                    startActivity(sendact);
                }else{
                    Snackbar.make(view, "Select Somthing to Send", Snackbar.LENGTH_SHORT).show();

                }

            }
        });
    }
    /**
     * Depth-first recursion over dir. listFiles returns null for unreadable folders, which are
     * then skipped. Extension matching is case-sensitive, so "REPORT.PDF" is not collected while
     * "report.pdf" is.
     */
    public void findDocuments(File dir) {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    findDocuments(listFile[i]);
                } else {
                    if (listFile[i].getName().endsWith(".pdf")
                            || listFile[i].getName().endsWith(".doc")
                            || listFile[i].getName().endsWith(".docx")  || listFile[i].getName().endsWith(".odt") || listFile[i].getName().endsWith(".rtf") ||
                            listFile[i].getName().endsWith(".tex") || listFile[i].getName().endsWith(".txt") || listFile[i].getName().endsWith(".wpd") ||
                            listFile[i].getName().endsWith(".pptx") || listFile[i].getName().endsWith(".ods") || listFile[i].getName().endsWith(".xls") ||
                            listFile[i].getName().endsWith(".xlsm") || listFile[i].getName().endsWith(".xlsx") || listFile[i].getName().endsWith(".key") ||
                            listFile[i].getName().endsWith(".odp") ||
                            listFile[i].getName().endsWith(".pps") || listFile[i].getName().endsWith(".ppt")) {
                        // Only regular files reach this line, so the size label is just the file's
                        // own length, e.g. 1536 bytes gives "1.50 Kb".
                        documentsList.add(new DocumentsModel(listFile[i].getName(), getFolderSizeLabel(listFile[i]), listFile[i].toString()));
                    }

                }
            }
        }
        // The sort runs at the end of every recursive call, so the list is re-sorted once per
        // folder visited. String.compareTo orders uppercase before lowercase, so "Zeta.pdf" comes
        // before "alpha.pdf".
        Collections.sort(documentsList, new Comparator<DocumentsModel>() {
            @Override
            public int compare(DocumentsModel documentsModel, DocumentsModel t1) {
                return documentsModel.getDocumenttitle().compareTo(t1.getDocumenttitle());
            }
        });
    }
    /**
     * The bytes are divided by 1024 with fractions of a kilobyte kept:
     * 1536 bytes gives "1.50 Kb" and 5242880 bytes gives "5.00 Mb". Thresholds are in kilobytes.
     */
    public static String getFolderSizeLabel(File file) {
        // Gb example: 1073741824 bytes is 1048576 Kb, which meets the first threshold and gives
        // "1.00 Gb". String.format uses the default locale, so the decimal separator may be a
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
     * Sums lengths recursively, with folders adding their children. In this file it is only
     * reached from findDocuments with regular files, so it returns file.length().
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
