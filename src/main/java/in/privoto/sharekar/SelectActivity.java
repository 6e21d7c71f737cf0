/*
 * Acts as the sending side's home screen. Six tiles open the picker activities for apps, files,
 * videos, photos, documents and songs, and static lists hold the selection those pickers build.
 * While the activity is in the foreground, a self-reposting task polls the Wi-Fi P2P connection.
 * Once no group is formed, that task clears the selection, asks to remove the group and goes to
 * the launcher's home screen. Back does the same when no group exists and shows a confirm dialog
 * when one does. Each onStart empties the selection and the Apps/temp folder.
 */
package in.privoto.sharekar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.privoto.sharekar.Apps.AppsActivity;
import in.privoto.sharekar.Documents.DocumentsActivity;
import in.privoto.sharekar.Files.FilesActivity;
import in.privoto.sharekar.Photos.PhotosActivity;
import in.privoto.sharekar.Songs.SongsActivity;
import in.privoto.sharekar.Videos.VideosActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout progresslayout;
    /**
     * F_Share_List, F_Share_Name and F_Share_Size are kept by insertion order: AppAdapter appends
     * path, name and size together. Disconnect and onStart clear all three.
     */
    public static List<String> F_Share_List = new ArrayList<>();
    public static List<String> F_Share_Size = new ArrayList<>();
    public static List<String> F_Share_Name = new ArrayList<>();
    WifiP2pManager manager;
    WifiP2pManager.Channel channel;
    Dialog dialog_disconnect;
    /**
     * Static, so the flag survives new instances: only the first creation shows the progress
     * overlay, and the delayed task sets the flag to false 5 s later.
     */
    public static Boolean checkFirst=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select);
        getSupportActionBar().hide();
        progresslayout = findViewById(R.id.progressLayout);
        dialog_disconnect=new Dialog(this);
        dialog_disconnect.setContentView(R.layout.dialog_disconnect);
        // Not cancelable, so back or a touch outside can't dismiss the dialog; the user must press
        // one of the two buttons.
        dialog_disconnect.setCancelable(false);
        TextView disconnect_dialog_text=dialog_disconnect.findViewById(R.id.disconnectdialogtext);
        // Build.MODEL is the device's model name, joined directly to the string resource.
        String str=("Dear "+ Build.MODEL+getString(R.string.disconnectdialogtext2));
        disconnect_dialog_text.setText(str);
        TextView btn_disconnect=dialog_disconnect.findViewById(R.id.btn_disconnect);
        btn_disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Disconnect();
                dialog_disconnect.dismiss();
            }
        });
        TextView btn_cancel=dialog_disconnect.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_disconnect.dismiss();
            }
        });
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        dialog_disconnect.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        manager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        // The channel is created once per instance and used by every later P2P call here. The null
        // listener means loss of the channel is not reported.
        channel = manager.initialize(getApplicationContext(),getMainLooper(),null);
        LinearLayout send_app = findViewById(R.id.send_act_ll1);
        LinearLayout send_file = findViewById(R.id.send_act_ll2);
        LinearLayout send_video = findViewById(R.id.send_act_ll3);
        LinearLayout send_photo = findViewById(R.id.send_act_ll4);
        LinearLayout send_document = findViewById(R.id.send_act_ll5);
        LinearLayout send_song = findViewById(R.id.send_act_ll6);
        send_app.setOnClickListener(this);
        send_file.setOnClickListener(this);
        send_video.setOnClickListener(this);
        send_photo.setOnClickListener(this);
        send_document.setOnClickListener(this);
        send_song.setOnClickListener(this);
        // On the first instance the overlay is visible and hides after 5000 ms. If the activity is
        // recreated before then, checkFirst is still true and a new 5 s wait starts.
        if(checkFirst) {
            progresslayout.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    progresslayout.setVisibility(View.GONE);
                    checkFirst=false;
                }
            }, 5000);
        }
        else {
            progresslayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // The overlay is shown before each launch and hidden again in onResume once checkFirst is
        // false.
        progresslayout.setVisibility(View.VISIBLE);
        switch (view.getId()) {
            case R.id.send_act_ll1:
                Intent apps_act = new Intent(this, AppsActivity.class);
                startActivity(apps_act);
                break;
            case R.id.send_act_ll2:
                Intent files_act = new Intent(this, FilesActivity.class);
                startActivity(files_act);
                break;
            case R.id.send_act_ll3:
                Intent videos_act = new Intent(this, VideosActivity.class);
                startActivity(videos_act);
                break;
            case R.id.send_act_ll4:
                Intent photo_act = new Intent(this, PhotosActivity.class);
                startActivity(photo_act);
                break;
            case R.id.send_act_ll5:
                Intent document_act = new Intent(this, DocumentsActivity.class);
                startActivity(document_act);
                break;
            case R.id.send_act_ll6:
                Intent music_act = new Intent(this, SongsActivity.class);
                startActivity(music_act);
                break;
        }
    }
    // Polls the Wi-Fi P2P connection and leaves to the home screen once the group is gone.
    Runnable connectionCheckTask = new Runnable() {
        public void run() {
            // Reposting first keeps the loop running every 100 ms whatever the callback does. Only
            // the removeCallbacks in onPause stops it.
            handler.postDelayed(this,100);
            manager.requestConnectionInfo(channel,new WifiP2pManager.ConnectionInfoListener() {
                @Override
                public void onConnectionInfoAvailable(WifiP2pInfo info) {
                    // groupFormed false means no P2P group exists, so the activity clears the
                    // selection and leaves through the launcher's home intent, started with
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!info.groupFormed) {
                        Disconnect();
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory( Intent.CATEGORY_HOME );
                        homeIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        startActivity( homeIntent );
                        finish();
                    }
                }
            });
        }
    };
    /**
     * Declared after connectionCheckTask, but run reads this field only when it executes, after
     * all field initializers have finished.
     */
    Handler handler = new Handler();
    @Override
    protected void onResume() {
        if(!checkFirst) {
            progresslayout.setVisibility(View.GONE);
        }
        // The first poll comes 2000 ms after each resume, then polls repeat every 100 ms until
        // onPause.
        handler.postDelayed(connectionCheckTask, 2000);
        super.onResume();
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(connectionCheckTask);
        super.onPause();
    }

    @Override
    protected void onStart() {
        // onStart also runs on every return from a picker, so coming back to this screen always
        // drops the temp copies and the whole selection.
        deleteFile(new File(  "/sdcard/"+getString(R.string.app_name)+"/Apps/temp/"));
        F_Share_List.clear();
        F_Share_Name.clear();
        F_Share_Size.clear();
        super.onStart();
    }
    public static void deleteFile(File file) {
        // Deletes depth-first like AppAdapter.deleteFile: children go first, because a directory
        // that isn't empty won't delete.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File aFile : files) {
                deleteFile(aFile);
            }
        }
        file.delete();
    }

    @Override
    public void onBackPressed() {
        // The choice depends on the current connection state, so it waits for the async callback,
        // and nothing happens until the callback arrives.
        manager.requestConnectionInfo(channel,new WifiP2pManager.ConnectionInfoListener() {
            @Override
            public void onConnectionInfoAvailable(WifiP2pInfo info) {
                if(info.groupFormed){
                    dialog_disconnect.show();
                }
                else {
                    Disconnect();
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);
                    finish();
                }
            }
        });
    }
    /**
     * Clears the selection first, then asks to remove the P2P group. Both callbacks are empty, so
     * the outcome changes nothing here.
     */
    public void Disconnect(){
        F_Share_List.clear();
        F_Share_Name.clear();
        F_Share_Size.clear();
        manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int i) {
            }
        });
    }
}
