/*
 * Shows a list of files and folders as rows, each with its name, a type-and-size line and an icon
 * chosen by extension: an image or video loads from the file itself, an APK tries its app icon,
 * and anything else uses the model's own image. Selection lives in SelectActivity's static lists
 * F_Share_List, F_Share_Name and F_Share_Size, kept index-aligned, so a chosen entry has its path,
 * short name and size at the same index in each. Tapping a folder opens another FilesActivity on
 * that path. Tapping a file toggles its checkbox, whose listener updates the three lists.
 */
package in.privoto.sharekar.Files;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import java.util.List;

public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.ViewHolder>{

    List<FilesModel> filesList;

    public FilesAdapter(List<FilesModel> filesList) {
        this.filesList = filesList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FilesModel filesModel=filesList.get(position);
        // Lowercased once so every extension test below ignores case: "IMG.JPG" still matches
        // ".jpg".
        String str=filesModel.getFilename().toLowerCase();
        // A folder's second line is just its size. A file's line puts its extension in front of
        // the size.
        if (new File(filesModel.getFilepath()).isDirectory()){
            holder.item_file_tv2.setText(filesModel.getFilesize());
        }else {
            // Takes the text after the last dot, so "report.pdf" gives "pdf". A name with no dot
            // gives index -1 + 1 = 0, and the whole name is used.
            String doc=str.substring(str.lastIndexOf(".") +1);
            holder.item_file_tv2.setText(doc+" | "+filesModel.getFilesize());
        }
        holder.item_file_tv1.setText(filesModel.getFilename());
        // Both image and video extensions load the file path itself into the icon view, so the row
        // shows a preview instead of a generic icon.
        if (str.endsWith(".ai") || str.endsWith(".webp") || str.endsWith(".bmp") || str.endsWith(".gif") || str.endsWith(".ico") ||
                str.endsWith(".jpeg") || str.endsWith(".jpg") || str.endsWith(".png") || str.endsWith(".ps") || str.endsWith(".psd") ||
                str.endsWith(".svg") || str.endsWith(".tif") || str.endsWith(".tiff") || str.endsWith(".3g2") || str.endsWith(".3gp") ||
                str.endsWith(".avi") || str.endsWith(".flv") || str.endsWith(".h264") || str.endsWith(".swf") ||
                str.endsWith(".vob") || str.endsWith(".wmv") || str.endsWith(".rm") || str.endsWith(".mpeg") || str.endsWith(".mpg") ||
                str.endsWith(".mp4") || str.endsWith(".mov") || str.endsWith(".mkv") || str.endsWith(".m4v")){
            Glide.with(holder.itemView.getContext()).load(filesModel.getFilepath()).into(holder.item_file_iv1);
        }else if (str.endsWith(".apk")){
            try {
                // getPackageArchiveInfo can return null for an archive it cannot parse, and
                // getApplicationIcon throws when that package is not installed. Both land in the
                // catch, and the row shows its file icon.
                PackageInfo packageInfo = holder.itemView.getContext().getPackageManager().getPackageArchiveInfo(filesModel.filepath, 0);
                final Drawable icon = holder.itemView.getContext().getPackageManager().getApplicationIcon(packageInfo.packageName);
                Glide.with(holder.itemView.getContext()).load(icon).into(holder.item_file_iv1);
            }catch (Exception e){
                e.printStackTrace();
                Glide.with(holder.itemView.getContext()).load(filesModel.getFileimage()).into(holder.item_file_iv1);
            }
        }else {

            Glide.with(holder.itemView.getContext()).load(filesModel.getFileimage()).into(holder.item_file_iv1);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!holder.cb_file.isChecked()){
                    holder.cb_file.setChecked(true);
                }else {
                    holder.cb_file.setChecked(false);
                }
            }
        });
        // A recycled row shows this file's own selection; the old listener is taken off first.
        holder.cb_file.setOnCheckedChangeListener(null);
        // With no listener attached, restoring the checked state here leaves the shared lists
        // untouched.
        holder.cb_file.setChecked(SelectActivity.F_Share_List.contains(filesModel.getFilepath()));
        // The box is only visible while checked, so an unselected row shows no checkbox at all.
        holder.cb_file.setVisibility(holder.cb_file.isChecked() ? View.VISIBLE : View.GONE);
        // Unchecking hides the box and removes the entry at the path's index from each list.
        // Checking adds to all three only when the path is not already present, so the lists grow
        // together.
        holder.cb_file.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b){
                    holder.cb_file.setVisibility(View.GONE);
                    // The three lists are appended together, so the path's index in F_Share_List
                    // is the index of its name and size too. The removal is by position.
                    int at = SelectActivity.F_Share_List.indexOf(filesModel.getFilepath());
                    SelectActivity.F_Share_List.remove(at);
                    SelectActivity.F_Share_Name.remove(at);
                    SelectActivity.F_Share_Size.remove(at);
                }else {
                    holder.cb_file.setVisibility(View.VISIBLE);
                    if (!SelectActivity.F_Share_List.contains(filesModel.getFilepath())){
                        SelectActivity.F_Share_List.add(filesModel.getFilepath());
                        // Stores only the part after the last slash: "/sdcard/Docs/b.txt" gives
                        // "b.txt".
                        SelectActivity.F_Share_Name.add(fileName(filesModel.getFilepath()));
                        SelectActivity.F_Share_Size.add(filesModel.getFilesize());
                    }
                }
            }
        });
        // The listener installed last on the row is the one that runs on a tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A folder tap never changes the selection. It opens a new FilesActivity with the
                // folder's path under the "path" extra.
                if (new File(filesModel.getFilepath()).isDirectory()){
                    Intent intent=new Intent(holder.itemView.getContext(),FilesActivity.class);
                    intent.putExtra("path",filesModel.getFilepath());
                    holder.itemView.getContext().startActivity(intent);
                }else {
                    if (!holder.cb_file.isChecked()){
                        holder.cb_file.setChecked(true);
                    }else {
                        holder.cb_file.setChecked(false);
                    }
                }
            }
        });
    }

    /**
     * Returns the text after the last "/", or the whole string when there is no slash, and logs
     * it.
     */
    String fileName(String str) {
        String nm = str.substring(str.lastIndexOf("/")+1, str.length());
        Log.d("Dmt str is", nm);
        return nm;
    }

    @Override
    public int getItemCount() {
        return filesList.size();
    }

    /**
     * Looks up the icon, the two text lines and the checkbox once per inflated row, and keeps them
     * for reuse across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_file_iv1;
        TextView item_file_tv1,item_file_tv2;
        CheckBox cb_file;
        public ViewHolder(View itemView) {
            super(itemView);
            item_file_iv1 = itemView.findViewById(R.id.item_file_iv1);
            item_file_tv1 = itemView.findViewById(R.id.item_file_tv1);
            item_file_tv2 = itemView.findViewById(R.id.item_file_tv2);
            cb_file = itemView.findViewById(R.id.cb_file);
        }
    }
}
