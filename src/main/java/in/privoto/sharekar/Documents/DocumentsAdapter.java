/*
 * Binds each DocumentsModel to an item_app row showing the title, its extension, the size label
 * and a fixed document icon. Row selection is mirrored into three parallel static lists on
 * SelectActivity: paths, file names and size labels. Tapping a row flips its checkbox, and the
 * checkbox listener adds or removes one entry at the same index in all three lists, so they stay
 * aligned. The checkbox is visible only while checked.
 */
package in.privoto.sharekar.Documents;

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

public class DocumentsAdapter extends RecyclerView.Adapter<DocumentsAdapter.ViewHolder> {

    List<DocumentsModel> list;

    public DocumentsAdapter(List<DocumentsModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public DocumentsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_app, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int i) {
        final DocumentsModel documentsModel = list.get(i);

        //Document Title
        String documentTitle=documentsModel.getDocumenttitle();
        // Takes the text after the last dot: "notes.pdf" gives "pdf". With no dot, lastIndexOf
        // returns -1 and the whole title is used.
        String documentExtension = documentTitle.substring(documentTitle.lastIndexOf(".") + 1);
        holder.item_app_tv1.setText(documentTitle);

        //Document Size
        holder.item_app_tv2.setText(documentExtension + " | " + documentsModel.getDocumentsize());

        //DocumentImage
        Glide.with(holder.itemView.getContext()).load(R.drawable.ic_documents).into(holder.item_app_iv1);

        // The row toggles the checkbox rather than the lists; the change fires the checkbox
        // listener below, which does the list bookkeeping.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!holder.cb_app.isChecked()) {
                    holder.cb_app.setChecked(true);
                } else {
                    holder.cb_app.setChecked(false);
                }

            }
        });

        // A recycled row shows this document's own selection; the old listener is taken off first.
        holder.cb_app.setOnCheckedChangeListener(null);
        // The checked state is rebuilt from the shared path list. This must happen while no
        // listener is attached, or restoring a row would add or remove list entries.
        holder.cb_app.setChecked(SelectActivity.F_Share_List.contains(documentsModel.getDocumentpath()));
        // An unchecked box is hidden, so a row can only be selected by tapping the row itself.
        holder.cb_app.setVisibility(holder.cb_app.isChecked() ? View.VISIBLE : View.GONE);
        holder.cb_app.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!b){
                    holder.cb_app.setVisibility(View.GONE);

                    // The three lists drop the entry at this path's index.
                    int at = SelectActivity.F_Share_List.indexOf(documentsModel.getDocumentpath());
                    SelectActivity.F_Share_List.remove(at);
                    SelectActivity.F_Share_Name.remove(at);
                    SelectActivity.F_Share_Size.remove(at);
                }else{
                    holder.cb_app.setVisibility(View.VISIBLE);
                    // All three lists are appended in the same call, so index i refers to the same
                    // file in each.
                    SelectActivity.F_Share_List.add(documentsModel.getDocumentpath());
                    SelectActivity.F_Share_Name.add(fileName(documentsModel.getDocumentpath()));
                    SelectActivity.F_Share_Size.add(documentsModel.getDocumentsize());
                }
            }
        });
    }
    /**
     * Returns the text after the last "/": "/storage/emulated/0/a/b.pdf" gives "b.pdf". For paths
     * built by findDocuments this equals the title.
     */
    String fileName(String path){
        String name=path.substring(path.lastIndexOf("/")+1,path.length());
        Log.d("Dmt str is",name);
        return name;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's four views once, at creation, so binding does no findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_app_iv1;
        TextView item_app_tv1;
        TextView item_app_tv2;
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
