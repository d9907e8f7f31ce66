/*
 * Shows a list of attachment paths as rows, with a rounded thumbnail for image paths and a
 * file-extension label over a placeholder shape for everything else. updateList swaps in a new
 * list and redraws every row. onBindViewHolder decides each row's look from its path, and a tap on
 * a row passes that row's current position to the registered OnItemClickListener.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.FileUtils;
import com.selsalin.caidaocloud.util.load.ImageLoader;

import java.util.List;

public class ApprovalAttachAdapter extends RecyclerView.Adapter<ApprovalAttachAdapter.AttachFileHolder> {

    private Context mContext;
    /**
     * Stays null until updateList is called; getItemCount treats null the same as an empty list,
     * so no row is bound before then.
     */
    private List<String> urlList;
    private ImageLoader mImageLoader;
    /**
     * Read at click time rather than at bind time, so a listener set after rows are bound still
     * gets their clicks.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ApprovalAttachAdapter(Context context){
        mContext = context;
        mImageLoader = ImageLoader.getInstance(context);
    }

    /**
     * Replaces the whole list and redraws all rows; passing null empties the list shown.
     */
    public void updateList(List<String> urlList){
        this.urlList = urlList;
        notifyDataSetChanged();
    }
    /**
     * Returns the text after the last dot as the extension label: "report.pdf" gives "pdf", a name
     * with no dot comes back whole, and null or empty gives "".
     */
    private String getTypeSymbol(String attachName) {
        try {
            if (TextUtils.isEmpty(attachName)) return "";
            // split drops trailing empty pieces, so "file." gives ["file"] and returns "file"; for
            // "." the array is empty, and the resulting index error is caught below and yields "".
            String[] types = attachName.split("\\.");
            return types[types.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    @NonNull
    @Override
    public AttachFileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approval_attach_file, null);
        return new AttachFileHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AttachFileHolder holder, int position) {
        String path = urlList.get(position);
        if (FileUtils.isImageType(path)){
            holder.mTextViewType.setVisibility(View.GONE);
            // Paths that are neither http URLs nor local storage paths are treated as
            // server-relative, so "upload/a.jpg" is loaded from RetrofitManager.BASE_URL +
            // "upload/a.jpg".
            if (!path.startsWith("http") && !path.startsWith("/storage") && !path.startsWith("/sdcard")){
                mImageLoader.with(mContext).loadRoundCornerImage(RetrofitManager.BASE_URL + path, holder.mImageView);
            }else {
                mImageLoader.with(mContext).loadRoundCornerImage(path, holder.mImageView);
            }
        } else {
            holder.mTextViewType.setVisibility(View.VISIBLE);
            holder.mTextViewType.setText(getTypeSymbol(path));
            holder.mImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shape_default_react_attach));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so a row that has moved since binding
                // reports its current index.
                if (listener != null)
                    listener.onItemClick(holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give 0; otherwise the list size.
        return urlList == null || urlList.size() == 0 ? 0 : urlList.size();
    }

    class AttachFileHolder extends RecyclerView.ViewHolder{

        ImageView mImageView;
        TextView mTextViewType;
        AttachFileHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.addAttach_imageView);
            mTextViewType = itemView.findViewById(R.id.addAttachType);
        }
    }

    public interface OnItemClickListener{

        void onItemClick(int position);
    }

}
