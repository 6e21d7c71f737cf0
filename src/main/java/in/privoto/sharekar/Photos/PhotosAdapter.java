/*
 * Fills the photo grid from a list of PhotosModel. Each cell loads its image by path with Glide
 * and falls back to ic_photos on error. Tapping a cell toggles its checkbox. Checking appends the
 * photo's path, short name and size label to SelectActivity's three shared lists and insets the
 * image. Unchecking removes them at the path's index and clears the inset. Binding rebuilds a
 * cell's look from whether its path is in F_Share_List.
 */
package in.privoto.sharekar.Photos;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.privoto.sharekar.R;
import in.privoto.sharekar.SelectActivity;

import java.util.List;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder>{

    List<PhotosModel> list;

    public PhotosAdapter(List<PhotosModel> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photos,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PhotosModel photosModel=list.get(position);
        Glide.with(holder.itemView.getContext()).load(photosModel.getPhotopath()).error(R.drawable.ic_photos).into(holder.item_photos_iv1);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!holder.cb_app.isChecked()){
                    holder.cb_app.setChecked(true);
                }else {
                    holder.cb_app.setChecked(false);
                }
            }
        });
        // Raises the checkbox above the image in its parent so the image never covers it.
        holder.cb_app.bringToFront();
        // A recycled cell shows this photo's own selection and inset; the old listener is taken
        // off first.
        holder.cb_app.setOnCheckedChangeListener(null);
        holder.cb_app.setChecked(SelectActivity.F_Share_List.contains(photosModel.getPhotopath()));
        holder.cb_app.setVisibility(holder.cb_app.isChecked() ? View.VISIBLE : View.GONE);
        // A selected photo is drawn 50 pixels in from each edge. A binding cell gets the same look
        // that a live check gives.
        int inset = holder.cb_app.isChecked() ? 50 : 0;
        holder.item_photos_iv1.setPadding(inset, inset, inset, inset);
        holder.cb_app.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking hides the box, removes the entry at the path's index from each list
                // and clears the padding.
                if (!b){
                    holder.cb_app.setVisibility(View.GONE);
                    int at = SelectActivity.F_Share_List.indexOf(photosModel.getPhotopath());
                    SelectActivity.F_Share_List.remove(at);
                    SelectActivity.F_Share_Name.remove(at);
                    SelectActivity.F_Share_Size.remove(at);
                    holder.item_photos_iv1.setPadding(0,0,0,0);
                }else {
                    holder.cb_app.setVisibility(View.VISIBLE);
                    // Appends to all three lists in the same step, so the new entry has one index
                    // shared by path, name and size.
                    SelectActivity.F_Share_List.add(photosModel.getPhotopath());
                    SelectActivity.F_Share_Name.add(fileName(photosModel.getPhotopath()));
                    SelectActivity.F_Share_Size.add(photosModel.getPhotosize());
                    holder.item_photos_iv1.setPadding(50,50,50,50);
                }
            }
        });
    }

    /**
     * Returns the text after the last "/" ("/DCIM/a.jpg" gives "a.jpg"), or the whole string when
     * there is no slash, and logs it.
     */
    String fileName(String str) {
        String nm = str.substring(str.lastIndexOf("/")+1, str.length());
        Log.d("Dmt str is", nm);
        return nm;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the image and the checkbox once per inflated cell, and keeps them for each later bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_photos_iv1;
        CheckBox cb_app;
        public ViewHolder(View itemView) {
            super(itemView);
            item_photos_iv1 = itemView.findViewById(R.id.item_photos_iv1);
            cb_app = itemView.findViewById(R.id.cb_app);
        }
    }
}
