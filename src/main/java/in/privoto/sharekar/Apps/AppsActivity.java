/*
 * Lists the user-installed apps so the user can pick which ones to send. onCreate asks the package
 * manager for every installed application and drops those flagged as system apps. It builds an
 * AppsModel for each remaining app from separate lookups of label, icon, file size and APK path,
 * sorts the models by label, and hands them to AppAdapter. Row clicks fill SelectActivity's shared
 * selection lists. The send button checks that selection, starts NameClientAsyncTask and opens
 * CommanActivity. onStart and onResume make sure the app's folder tree under /sdcard exists.
 */
package in.privoto.sharekar.Apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

public class AppsActivity extends AppCompatActivity {
    public AppAdapter appAdapter;
    RecyclerView recyclerView;
    /**
     * Filled once in onCreate and shared by reference with the adapter.
     */
    public List<AppsModel> myApps = new ArrayList<>();
    Button btnSend;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);
        CommanActivity.con=this;
        recyclerView = findViewById(R.id.app_recyclerview);
        btnSend=findViewById(R.id.apps_btn_send);
        List<ApplicationInfo> installedApplications = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : installedApplications) {

            if(!isSystemPackage(applicationInfo)) {
                // Each helper does its own package-manager lookup and returns null when it fails,
                // so a model can carry null fields.
                AppsModel appsModelObj = new AppsModel(getAppName(applicationInfo.packageName), applicationInfo.packageName,
                        getAppIcon(applicationInfo.packageName,this), getAppSize(applicationInfo.packageName,this), getAppPath(applicationInfo.packageName));
                myApps.add(appsModelObj);
            }
        }
        // Sorts by label with String.compareTo, which is case-sensitive: "Zoom" sorts before
        // "alarm" because uppercase letters come before lowercase ones.
        Collections.sort(myApps, new Comparator<AppsModel>() {
            public int compare(AppsModel account1, AppsModel account2) {
                return account1.getAppname().compareTo(account2.appname);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        appAdapter=new AppAdapter(myApps);
        // A cache size equal to the item count keeps every scrolled-off row view available for
        // reuse without rebinding.
        recyclerView.setItemViewCacheSize(myApps.size());
        recyclerView.setAdapter(appAdapter);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection only shows a Snackbar. Otherwise the background task starts
                // and CommanActivity opens at once, without waiting for the task to finish.
                if(SelectActivity.F_Share_List.size()!=0){
                    Log.d("Count is ",SelectActivity.F_Share_List.size()+"");
                    Log.d("Items is ",SelectActivity.F_Share_List.toString());
                    NameClientAsyncTask nameClientAsyncTask=new NameClientAsyncTask(AppsActivity.this);
                    nameClientAsyncTask.execute();
                    Intent comman_act = new Intent(AppsActivity.this, CommanActivity.class);
                    startActivity(comman_act);
                }
                else {
                    Snackbar.make(view,"Select Somthing to Send", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // checkFolders runs in both onStart and onResume. On a first launch with no root folder,
        // onStart's call only creates the root, and the onResume that follows finds the root and
        // creates the subfolders.
        checkFolders();
        super.onResume();
    }

    @Override
    protected void onStart() {
        checkFolders();
        super.onStart();
    }

    private boolean isSystemPackage(ApplicationInfo applicationInfo) {
        // Any app whose flags carry FLAG_SYSTEM is left out of the list.
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
    /**
     * Returns null if the package can't be found or the label lookup throws.
     */
    public String getAppName(String packageName) {
        String apkName = null;
        try {
            //This retrieves the app's label.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(packageName, 0);
            apkName = String.valueOf(getPackageManager().getApplicationLabel(applicationInfo));
        } catch (final Exception e) {
        }
        return apkName;
    }

    /**
     * Returns display text, or null if the lookup fails. The division by 1024 keeps fractions,
     * so size holds KB. For example, 52,428,800 bytes gives 51200 KB, shown as "50.00 Mb",
     * and 1048576 KB is the "Gb" threshold. String.format uses the default locale, so the decimal
     * separator may be a comma.
     */
    public static String getAppSize(String packageName, Context context) {
        double size=0;
        String appSize = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            String packagePath = applicationInfo.publicSourceDir;
            File file=new File(packagePath);
            // publicSourceDir is the copy of the APK that other apps can read. File.length gives 0
            // for a missing file, which shows as "0.00 Kb".
            size=(file.length()/1024.0);
            if(size>=1048576) {
                appSize = (String.format("%.2f",size/ 1048576))+" Gb";
            }
            else {
                if(size>=1024){
                    appSize = (String.format("%.2f",size/ 1024))+" Mb";
                }
                else {
                    appSize = (String.format("%.2f",size))+" Kb";
                }

            }
            return appSize;
        } catch (final Exception e) {
        }
        return null;
    }

    /**
     * Returns null when the lookup throws. The adapter passes this drawable to Glide as it is.
     */
    public Drawable getAppIcon(String packageName,Context context) {
        Drawable appIcon = null;
        try {
            appIcon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (final Exception e) {

        }
        return appIcon;
    }


    /**
     * Uses sourceDir, the full APK path, which becomes the selection key in F_Share_List.
     * getAppSize measures publicSourceDir instead.
     */
    public String getAppPath(String packageName) {
        String apath = null;
        try {
            //This retrieves the package path of the apk.
            apath = getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (final Exception e) {
        }
        return apath;
    }

    /**
     * Creates the root only when it is missing and then returns. The subfolders are checked only
     * on a call that finds the root already present.
     */
    public void checkFolders(){
        File directory= new File(  "/sdcard/"+getString(R.string.app_name)+"/");
        if(!directory.exists()){
            directory.mkdirs();
        }
        else {
            checkSubFolder();
        }
    }
    /**
     * Each folder is created only if it is not already a directory. The mkdirs results are not
     * checked.
     */
    public void checkSubFolder(){
        File apps= new File(  "/sdcard/"+getString(R.string.app_name)+"/Apps/");
        File audio= new File("/sdcard/"+getString(R.string.app_name)+"/Audio/");
        File video= new File("/sdcard/"+getString(R.string.app_name)+"/Video/");
        File photos= new File("/sdcard/"+getString(R.string.app_name)+"/Photos/");
        File documents= new File("/sdcard/"+getString(R.string.app_name)+"/Documents/");
        File files= new File("/sdcard/"+getString(R.string.app_name)+"/Files/");
        File others= new File("/sdcard/"+getString(R.string.app_name)+"/Others/");
        // temp sits under Apps, so mkdirs here would also create Apps if needed.
        // SelectActivity.onStart deletes this folder recursively.
        File temp= new File("/sdcard/"+getString(R.string.app_name)+"/Apps/temp/");

        if(!apps.isDirectory()){
            apps.mkdirs();
        }
        if(!audio.isDirectory()){
            audio.mkdirs();
        }
        if(!video.isDirectory()){
            video.mkdirs();
        }
        if(!photos.isDirectory()){
            photos.mkdirs();
        }
        if(!documents.isDirectory()){
            documents.mkdirs();
        }
        if(!files.isDirectory()){
            files.mkdirs();
        }
        if(!others.isDirectory()){
            others.mkdirs();
        }
        if(!temp.isDirectory()){
            temp.mkdirs();
        }
    }
}
