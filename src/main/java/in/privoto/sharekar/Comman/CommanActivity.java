/*
 * Shows a Wi-Fi Direct file transfer while it runs: a header with the current file's name and
 * size, a list of the files after it, and a percentage bar. Transfer state sits in public static
 * fields such as filesname, filesize, currentIndex, progress and refreshit. A handler task reads
 * these fields and repaints the screen. On the sending side, names and sizes come from
 * SelectActivity's lists instead of filesname and filesize. onResume starts the task and onPause
 * stops it. Each tick also checks the group and tears the app down once it is gone. Disconnect
 * resets the shared state, and taskComplete shows the dialog whose OK ends the process.
 */
package in.privoto.sharekar.Comman;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.privoto.sharekar.AsyncTask.FileClienttAsynkTask;
import in.privoto.sharekar.AsyncTask.FileServerAsyncTask;
import in.privoto.sharekar.AsyncTask.NameServerAsyncTask;
import in.privoto.sharekar.MainActivity;
import in.privoto.sharekar.R;
import in.privoto.sharekar.SelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommanActivity extends AppCompatActivity {
    /**
     * When true, the next tick rebuilds the list and header once, then sets it back to false.
     */
    public static boolean refreshit;
    public static String hostAddress;
    public static String clientAddress;
    /**
     * Percentage of the transfer. Each tick truncates it to int for both the bar (max 100) and the
     * label, so 57.9 shows as 57%.
     */
    public static double progress;
    /**
     * Copied from MainActivity.fromrcv in onCreate. It decides whether names come from
     * filesname/filesize or from SelectActivity's lists.
     */
    public boolean receiving;
    /**
     * Index of the file shown in the header; entries after it fill the list. Disconnect resets it
     * to 0.
     */
    public static int currentIndex;
    /**
     * Read in step with filesize by index: every filesname[i] the tick reads is paired with
     * filesize[i], so filesize needs at least the same length.
     */
    public static String[] filesname;
    public static String[] filesize;
    WifiP2pManager manager;
    WifiP2pManager.Channel channel;
    Dialog dialog_disconnect;
    /**
     * Static so that taskComplete can show it without an instance. Each onCreate replaces it with
     * a dialog owned by the newest activity.
     */
    public static Dialog dialogComplete;
    public static String usrtype = "";
    public static String connectedTo = "";
    public static int fileCount;
    /**
     * Set to this activity in onCreate. startFileServer() and startFileClient() hand it to the
     * async tasks, so they need onCreate to have run first.
     */
    public static Context con;


    public List<CommanModel> commanModelList = new ArrayList<>();
    CommanAdapter adapter;
    RecyclerView recyclerView;
    TextView tvname, tvsize,tvn;
    LinearLayout staticlayout;
    /**
     * Stays true until a tick builds the list for the first time. Disconnect sets it back to true.
     */
    public static boolean firsttime;
    RelativeLayout grlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comman);

        getSupportActionBar().hide();

        // The completion dialog can't be cancelled, so the OK button is the only way out. OK runs
        // Disconnect and then ends the process.
        dialogComplete = new Dialog(CommanActivity.this);
        dialogComplete.setContentView(R.layout.dialog_complete);
        dialogComplete.setCancelable(false);
        TextView btnOk = dialogComplete.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Disconnect();
                finishAffinity();
                finishAndRemoveTask();
                Process.killProcess(Process.myPid());
                System.runFinalizersOnExit(true);
                System.exit(0);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                System.gc();
                dialogComplete.dismiss();
                finish();
            }
        });
        dialogComplete.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Forced to true for every new activity, so the first usable tick builds the list even if
        // an earlier session left this static false.
        firsttime = true;
        if (MainActivity.fromrcv) {
            receiving = true;
        } else {
            receiving = false;
        }

        tvname = findViewById(R.id.tvName);
        tvsize = findViewById(R.id.tvSize);
        staticlayout = findViewById(R.id.staticlay);
        grlay = findViewById(R.id.grlay);
        tvn=findViewById(R.id.tvn);


        staticlayout.setVisibility(View.GONE);

        if (receiving) {
            tvn.setText("Waiting For Sender to Send Files");
        }else {
            tvn.setText("Getting Ready");
        }

        grlay.setVisibility(View.VISIBLE);


        getSupportActionBar().setTitle("Connected " + connectedTo);
        con = this;


        dialog_disconnect = new Dialog(CommanActivity.this);
        dialog_disconnect.setContentView(R.layout.dialog_disconnect);
        dialog_disconnect.setCancelable(false);

        TextView disconnectdialogtext = dialog_disconnect.findViewById(R.id.disconnectdialogtext);
        disconnectdialogtext.setText("Dear " + Build.MODEL + getString(R.string.disconnectdialogtext1));

        TextView btnDisconnect = dialog_disconnect.findViewById(R.id.btn_disconnect);

        // Only the receiving side starts NameServerAsyncTask here, with this activity as its
        // argument.
        if (MainActivity.fromrcv) {

            new NameServerAsyncTask(this).execute();

        }

        btnDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Disconnect();
                dialog_disconnect.dismiss();
            }
        });
        TextView btnCancel = dialog_disconnect.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_disconnect.dismiss();
            }
        });
        dialog_disconnect.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // manager and channel must exist before the first tick, because every tick calls
        // requestConnectionInfo with them.
        manager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        channel = manager.initialize(getApplicationContext(), getMainLooper(), null);
        progressBar = findViewById(R.id.pb);
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);

        setipb();
    }

    // Refreshes the file list and progress every 100 ms and shuts the app down once the Wi-Fi Direct group is gone.
    Runnable connectionCheckTask = new Runnable() {
        @Override
        public void run() {
            if (filesname != null) {
                // With exactly one file, filesname[0] is that file. currentIndex moves past it to 1
                // once it has arrived.
                if (filesname.length == 1) {

                    grlay.setVisibility(View.GONE);
                    staticlayout.setVisibility(View.VISIBLE);

                    tvname.setText(filesname[0]);
                    tvsize.setText(filesize[0]);

                }
            }

            // While F_Share_Name is empty, or while receiving with filesname[0] still null,
            // firsttime stays true and the next tick tries again.
            if (firsttime) {
                if (!SelectActivity.F_Share_Name.isEmpty()) {
                            if (receiving) {
                                grlay.setVisibility(View.GONE);
                                staticlayout.setVisibility(View.VISIBLE);
                                if (filesname[0] != null) {
                                    {
                                        firsttime = false;
                                        grlay.setVisibility(View.GONE);
                                        staticlayout.setVisibility(View.VISIBLE);
                                        commanModelList.clear();
                                        // Only files after the current one are queued. For
                                        // example, with currentIndex = 1 and four files, the list
                                        // holds entries 2 and 3.
                                        for (int i = currentIndex + 1; i < filesname.length; i++) {
                                            commanModelList.add(new CommanModel(filesname[i], filesize[i], "apl"));
                                        }
                                        tvname.setText(filesname[currentIndex]);
                                        tvsize.setText(filesize[currentIndex]);
                                    }
                                }
                            } else {
                                grlay.setVisibility(View.GONE);
                                staticlayout.setVisibility(View.VISIBLE);

                                commanModelList.clear();
                                // Sender side: each queued entry gets a MIME type worked out from
                                // its path in F_Share_List. The list, the header and that path all
                                // use the same index i.
                                for (int i = currentIndex + 1; i < SelectActivity.F_Share_Name.size(); i++) {
                                    commanModelList.add(new CommanModel(SelectActivity.F_Share_Name.get(i), SelectActivity.F_Share_Size.get(i), getMimeType(Uri.fromFile(new File(SelectActivity.F_Share_List.get(i))))));
                                }
                                tvname.setText(SelectActivity.F_Share_Name.get(currentIndex));
                                tvsize.setText(SelectActivity.F_Share_Size.get(currentIndex));
                                firsttime = false;
                            }

                        // Each rebuild gives the RecyclerView a new layout manager and a new
                        // adapter over the refilled commanModelList.
                        recyclerView = findViewById(R.id.comman_recyclerview);
                        recyclerView.setLayoutManager(new LinearLayoutManager(CommanActivity.this));
                        adapter = new CommanAdapter(commanModelList);
                        recyclerView.setAdapter(adapter);

                }
            } else if (refreshit) {
                // Cleared before the rebuild, so one request causes at most one rebuild. If
                // F_Share_Name is empty, the request is used up with no change.
                refreshit = false;

                if (!SelectActivity.F_Share_Name.isEmpty()) {

                    if (receiving) {
                        grlay.setVisibility(View.GONE);
                        staticlayout.setVisibility(View.VISIBLE);
                        commanModelList.clear();
                        // The receiver list starts after currentIndex: with currentIndex = 0 and
                        // three names, it holds entries 1 and 2.
                        for (int i = currentIndex + 1; i < filesname.length; i++) {
                            commanModelList.add(new CommanModel(filesname[i], filesize[i], "apl"));
                        }
                        // If currentIndex is out of range for filesname, the exception is dropped
                        // and the header keeps its previous text.
                        try {
                            tvname.setText(filesname[currentIndex]);
                            tvsize.setText(filesize[currentIndex]);
                        } catch (Exception ignored) {

                        }
                    } else {
                        commanModelList.clear();
                        for (int i = currentIndex + 1; i < SelectActivity.F_Share_Name.size(); i++) {
                            commanModelList.add(new CommanModel(SelectActivity.F_Share_Name.get(i), SelectActivity.F_Share_Size.get(i), getMimeType(Uri.fromFile(new File(SelectActivity.F_Share_List.get(i))))));
                        }
                        // The header shows the file at currentIndex, and the list above holds only
                        // the entries after it.
                        tvname.setText(SelectActivity.F_Share_Name.get(currentIndex));
                        tvsize.setText(SelectActivity.F_Share_Size.get(currentIndex));

                    }
                    recyclerView = findViewById(R.id.comman_recyclerview);
                    recyclerView.setLayoutManager(new LinearLayoutManager(CommanActivity.this));
                    adapter = new CommanAdapter(commanModelList);
                    recyclerView.setAdapter(adapter);
                }
            }
            // Runs on every tick, whichever branch ran above.
            progressBar.setProgress((int) progress);
            // The next tick is queued before the group check. The loop goes on every 100 ms while
            // the connection query is still pending.
            handler.postDelayed(connectionCheckTask, 100);
            TextView tvProgress = findViewById(R.id.txtProgress);
            tvProgress.setText((int) progress + "%");



            // Each tick queries the group. When the group is no longer formed, for example because
            // the peer left, the app resets its state and ends itself.
            manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
                @Override
                public void onConnectionInfoAvailable(@NonNull WifiP2pInfo wifiP2pInfo) {
                    if (!wifiP2pInfo.groupFormed) {

                            Disconnect();

                        finishAffinity();
                        finishAndRemoveTask();
                        Process.killProcess(Process.myPid());
                        System.runFinalizersOnExit(true);
                        System.exit(0);
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        System.gc();
                        dialogComplete.dismiss();

                        finish();
                    }
                }
            });
        }
    };

    Handler handler = new Handler();

    @Override
    protected void onResume() {
        // The first tick comes 2 s after resume. After that the task queues itself every 100 ms
        // until onPause removes it.
        handler.postDelayed(connectionCheckTask, 2000);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Removing the pending tick stops the repaint loop and the group checks while the activity
        // is paused.
        handler.removeCallbacks(connectionCheckTask);
        super.onPause();
    }

    private ProgressBar progressBar;
    public void setipb(){

    }

    @Override
    public void onBackPressed() {


        // Back press asks for the group state first. With a live group it shows the confirm
        // dialog, otherwise it disconnects at once. super.onBackPressed is not called, so back
        // alone never closes this screen.
        manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
            @Override
            public void onConnectionInfoAvailable(@NonNull WifiP2pInfo wifiP2pInfo) {
                if (wifiP2pInfo.groupFormed) {
                    dialog_disconnect.show();

                } else {
                    Disconnect();
                }
            }
        });

    }


    /**
     * Static entry point. dialogComplete is created in onCreate, so onCreate must have run first.
     * It shows a dialog, so it has to be called on the main thread.
     */
    public static void taskComplete() {
        dialogComplete.show();
    }


    /**
     * Resets shared selection and transfer state, so the next session starts with firsttime true
     * and currentIndex at 0. The outcome of removeGroup is ignored.
     */
    public void Disconnect() {
        SelectActivity.F_Share_List.clear();
        SelectActivity.F_Share_Name.clear();
        SelectActivity.F_Share_Size.clear();

        firsttime = true;
        filesname = null;
        filesize = null;
        currentIndex = 0;
        progress=0;

        manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
            }
        });
    }

    /**
     * Same reset of shared selection and transfer state as Disconnect, but the Wi-Fi Direct group
     * is left as it is.
     */
    void discnt() {
        SelectActivity.F_Share_List.clear();
        SelectActivity.F_Share_Name.clear();
        SelectActivity.F_Share_Size.clear();

        firsttime = true;
        filesname = null;
        filesize = null;
        currentIndex = 0;
        progress=0;
    }


    /**
     * Starts FileServerAsyncTask with con, the activity last created.
     */
    public static void startFileServer() {
        new FileServerAsyncTask(con).execute();
    }

    /**
     * Starts FileClienttAsynkTask with con, the activity last created.
     */
    public static void startFileClient() {
        new FileClienttAsynkTask(con).execute();
    }

    public String getMimeType(Uri uri) {
        String mimeType = null;
        // Uri.fromFile always yields the file scheme, so calls from this class take the extension
        // branch. Only content URIs ask the ContentResolver.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = getApplicationContext().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }


}
