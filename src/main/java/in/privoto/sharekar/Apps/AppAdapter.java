/*
 * Binds the installed-app list to RecyclerView rows that show the icon, the label and "APK |
 * size", and lets a row click toggle whether the app is selected. The selection lives in three
 * static lists on SelectActivity. A click adds or removes the app's path, its "name.apk" and its
 * size together, so the three lists stay index-aligned. On each bind the checkbox is set from
 * whether the path is in F_Share_List, which keeps recycled rows in step with the shared
 * selection. A stream-copy helper and a recursive delete helper sit alongside the binding code.
 */
package in.privoto.sharekar.Apps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.privoto.sharekar.R;
import in.privoto.sharekar.SelectActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {
    /**
     * Rows are backed by position in this list. The adapter holds the owner's reference and never
     * changes it, so getItemCount follows whatever the owner puts in the list.
     */
    List<AppsModel> list;
    public AppAdapter(List<AppsModel> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The outer catch swallows any exception thrown while binding, so a failed bind leaves the
        // row's views as they were.
        try{
        final AppsModel appModel =list.get(position);
        Glide.with(holder.itemView.getContext()).load(appModel.getAppicon()).into(holder.item_app_iv1);
        holder.item_app_tv1.setText(appModel.getAppname());
        holder.item_app_tv2.setText("APK | "+appModel.getAppsize());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox state, not the lists, decides which way the toggle goes. Checking
                // the box also makes it visible through the listener set below.
                if(!holder.cb_app.isChecked()) {
                    holder.cb_app.setChecked(true);
                    try {
                        String old_path = (appModel.getApppath());
                        // Path, display name with ".apk" added, and size are appended as one entry
                        // across the three lists.
                        SelectActivity.F_Share_List.add(old_path);
                        SelectActivity.F_Share_Name.add(appModel.appname+".apk");
                        SelectActivity.F_Share_Size.add(appModel.appsize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    holder.cb_app.setChecked(false);
                    try {
                        // The three lists drop the entry at the path's index.
                        int at = SelectActivity.F_Share_List.indexOf(appModel.getApppath());
                        // If the path is absent, indexOf gives -1 and the first remove throws
                        // before any list changes, and the catch absorbs it.
                        SelectActivity.F_Share_List.remove(at);
                        SelectActivity.F_Share_Name.remove(at);
                        SelectActivity.F_Share_Size.remove(at);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
            // The checkbox is visible only while the row is selected. It changes only through
            // setChecked, in the row click handler above and from the selection just below.
            holder.cb_app.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(!b){ holder.cb_app.setVisibility(View.GONE);}
                        else {
                            holder.cb_app.setVisibility(View.VISIBLE);
                        }
                        }
            });
            // The listener is attached before this call, so when the restored state differs from
            // the box's current state, the visibility updates too.
            holder.cb_app.setChecked(SelectActivity.F_Share_List.contains(appModel.getApppath()));
        }
        catch (Exception e){

        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Copies in 1024-byte chunks until read returns a non-positive count, closes both streams in
     * finally, and returns the destination path. Opening the output stream creates or truncates
     * the destination file.
     */
    public String copyFile(File sourceFile, File destFile) throws IOException {
        FileInputStream fi = new FileInputStream(sourceFile);
        FileOutputStream fo = new FileOutputStream(destFile);
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = fi.read(buffer)) > 0) {
                fo.write(buffer, 0, length);
            }
        } finally {
            fi.close();
            fo.close();
        }
        return destFile.toString();
    }

    /**
     * Deletes depth-first: children go before their directory, because deleting a directory only
     * succeeds once it is empty. The results of delete are not checked.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File aFile : files) {
                deleteFile(aFile);
            }
        }
        file.delete();
    }
    /**
     * Looks up the four row views once per inflated row, so later binds reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView item_app_iv1;
        TextView item_app_tv1,item_app_tv2;
        CheckBox cb_app;
        public ViewHolder(View itemView) {
            super(itemView);
            item_app_iv1=itemView.findViewById(R.id.item_app_iv1);
            item_app_tv1=itemView.findViewById(R.id.item_app_tv1);
            item_app_tv2=itemView.findViewById(R.id.item_app_tv2);
            cb_app = itemView.findViewById(R.id.cb_app);
        }
    }
}
