/*
 * Binds CommanModel entries to item_comman rows, showing each file's name and size. It keeps the
 * list it was given by reference. When CommanActivity clears and refills commanModelList, the data
 * behind the adapter changes, and the activity then attaches a new adapter.
 */
package in.privoto.sharekar.Comman;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.privoto.sharekar.R;

import java.util.List;

public class CommanAdapter extends RecyclerView.Adapter<CommanAdapter.ViewHolder> {

    public List<CommanModel> list;

    public CommanAdapter(List<CommanModel> list) {
        this.list = list;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comman,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only name and size are bound; the model's third value is not shown in the row.
        CommanModel model=list.get(position);

        holder.tvNameItemComman.setText(model.getfName());
        holder.tvSizeItemComman.setText(model.getfSize());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the two TextViews once per inflated row, so onBindViewHolder only sets their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNameItemComman,tvSizeItemComman;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNameItemComman=itemView.findViewById(R.id.tvNameItemComman);
            tvSizeItemComman=itemView.findViewById(R.id.tvSizeItemComman);

        }
    }

}
