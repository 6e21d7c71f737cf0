/*
 * Shows VideosModel rows with a thumbnail and a checkbox. It mirrors each selection change into
 * three static lists on SelectActivity: paths, file names and size labels, kept at matching
 * indexes. A row tap only flips the checkbox; the checkbox listener does the list work, so both
 * inputs share one path. On each bind the checkbox is reset from whether the video's path is
 * already selected, so recycled rows never carry another video's state.
 */
package in.privoto.sharekar.Videos;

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

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {

    List<VideosModel> list;

    public VideosAdapter(List<VideosModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public VideosAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull VideosAdapter.ViewHolder holder, final int position) {
        final VideosModel videosModel = list.get(position);

        // Glide loads from the video's file path and falls back to the ic_videos drawable if that
        // load fails.
        Glide.with(holder.itemView.getContext()).load(videosModel.getVideopath()).error(R.drawable.ic_videos).into(holder.item_video_iv1);
        holder.item_video_tv1.setText(videosModel.getVideotitle());
        // The "MP4 | " prefix is fixed text, not read from the file.
        holder.item_video_tv2.setText("MP4 | " + videosModel.getVideosize());

        // The checkbox is hidden while unchecked, so tapping the row is how a video first gets
        // checked; setChecked here fires the listener attached below.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.cb_video.isChecked()) {
                    holder.cb_video.setChecked(true);
                } else {
                    holder.cb_video.setChecked(false);
                }
            }
        });

        // A recycled row shows this video's own selection; the old listener is taken off first.
        holder.cb_video.setOnCheckedChangeListener(null);
        // No listener is attached at this point, so restoring the state does not add or remove
        // list entries.
        holder.cb_video.setChecked(SelectActivity.F_Share_List.contains(videosModel.getVideopath()));
        holder.cb_video.setVisibility(holder.cb_video.isChecked() ? View.VISIBLE : View.GONE);
        holder.cb_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    holder.cb_video.setVisibility(View.GONE);
                    // One index, found in the path list, drives all three removals to keep the
                    // lists parallel; with paths [x, y], unchecking y gives at = 1 and removes
                    // position 1 from each.
                    int at = SelectActivity.F_Share_List.indexOf(videosModel.getVideopath());
                    SelectActivity.F_Share_List.remove(at);
                    SelectActivity.F_Share_Name.remove(at);
                    SelectActivity.F_Share_Size.remove(at);
                } else {
                    holder.cb_video.setVisibility(View.VISIBLE);
                    // Appending to all three lists together gives the new entry the same index in
                    // each.
                    SelectActivity.F_Share_List.add(videosModel.getVideopath());
                    SelectActivity.F_Share_Name.add(fileName(videosModel.getVideopath()));
                    SelectActivity.F_Share_Size.add(videosModel.getVideosize());
                }
            }
        });
    }

    // File name after the last slash of the path
    String fileName(String path) {
        // A path with no slash gives lastIndex = -1 and is returned whole; "/sdcard/Movies/b.mp4"
        // gives "b.mp4".
        int lastIndex = path.lastIndexOf("/");
        String str = path.substring(lastIndex + 1, path.length());

        Log.d("Dmt str is", str);

        return str;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the row's four views once, at inflation, so onBindViewHolder can set them without
     * further lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_video_iv1;
        TextView item_video_tv1, item_video_tv2;
        CheckBox cb_video;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item_video_iv1 = itemView.findViewById(R.id.item_video_iv1);
            item_video_tv1 = itemView.findViewById(R.id.item_video_tv1);
            item_video_tv2 = itemView.findViewById(R.id.item_video_tv2);
            cb_video = itemView.findViewById(R.id.cb_video);
        }
    }
}
