/*
 * Shows SongsModel rows with a checkbox and mirrors each check or uncheck into three static lists
 * on SelectActivity: file paths, file names and size labels, kept at matching indexes. Tapping a
 * row flips its checkbox, and the checkbox listener does the list update, so both kinds of input
 * end in the same code. Binding rebuilds each checkbox from whether the song's path is already in
 * the path list, so selections stay correct as rows are recycled.
 */
package in.privoto.sharekar.Songs;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.privoto.sharekar.R;
import in.privoto.sharekar.SelectActivity;

import java.util.List;

public class SongsAdapter extends RecyclerView.Adapter<SongsAdapter.ViewHolder> {

    List<SongsModel> list;
    public SongsAdapter(List<SongsModel> list){
        this.list =list;
    }

    @NonNull
    @Override
    public SongsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull SongsAdapter.ViewHolder holder, final int position) {
        final SongsModel songsModel = list.get(position);
        // Every row gets the same drawable; no artwork is read from the song file.
        Glide.with(holder.itemView.getContext()).load(R.drawable.ic_songs).into(holder.item_app_iv1);
        holder.item_app_tv1.setText(songsModel.getSongtitle());
        // The "MP3 | " prefix is fixed text placed before the size label.
        holder.item_app_tv2.setText("MP3 | "+songsModel.getSongsize());


        // The checkbox is hidden while unchecked, so this row tap is how a user first checks it;
        // setChecked here fires the listener attached below.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.cb_app.isChecked())
                {
                    holder.cb_app.setChecked(true);
                }
                else {
                    holder.cb_app.setChecked(false);
                }
            }
        });

        // A recycled row shows this song's own selection; the old listener is taken off first.
        holder.cb_app.setOnCheckedChangeListener(null);
        // With no listener attached, this call only sets what is shown and leaves the shared lists
        // untouched.
        holder.cb_app.setChecked(SelectActivity.F_Share_List.contains(songsModel.getSongpath()));
        holder.cb_app.setVisibility(holder.cb_app.isChecked() ? View.VISIBLE : View.GONE);
        holder.cb_app.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    holder.cb_app.setVisibility(View.GONE);
                        // The song's index in the path list is used for all three removals so the
                        // lists stay aligned; with paths [a, b, c], unchecking b gives at = 1 and
                        // removes position 1 from each list.
                        int at = SelectActivity.F_Share_List.indexOf(songsModel.getSongpath());
                        SelectActivity.F_Share_List.remove(at);
                        SelectActivity.F_Share_Name.remove(at);
                        SelectActivity.F_Share_Size.remove(at);
                }
                else {
                    holder.cb_app.setVisibility(View.VISIBLE);
                        // All three lists are appended in one go, so the new entry lands at the
                        // same index in each.
                        SelectActivity.F_Share_List.add(songsModel.getSongpath());
                        SelectActivity.F_Share_Name.add(fileName(songsModel.getSongpath()));
                        SelectActivity.F_Share_Size.add(songsModel.getSongsize());
                }
            }
        });


    }

    // File name after the last slash of the path
    String fileName(String path)
    {
        // With no slash, lastIndexOf gives -1 and the whole path is returned;
        // "/sdcard/Music/a.mp3" gives "a.mp3".
        int lastIndex = path.lastIndexOf("/");
        String str = path.substring(lastIndex+1, path.length());

        Log.d("Dmt str is",str);

        return str;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's four views once, when the row is inflated, so binding can set them
     * directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView item_app_iv1;
        TextView item_app_tv1, item_app_tv2;
        CheckBox cb_app;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_app_iv1 = itemView.findViewById(R.id.item_app_iv1);
            item_app_tv1 = itemView.findViewById(R.id.item_app_tv1);
            item_app_tv2 = itemView.findViewById(R.id.item_app_tv2);
            cb_app = itemView.findViewById(R.id.cb_app);

        }
    }
}
