/*
 * Shows picked files as image cells followed by an add cell, up to MAX_PICK_FILE files. In edit
 * mode the count is files plus one while under 8, so 3 files give 4 cells, with positions 0 to 2
 * as images and 3 as the add cell; 8 files give 8 cells and no add cell. Preview mode shows only
 * the files and hides the delete buttons. Taps reach OnItemClickListener as an add, open or delete
 * call, each with the position captured at bind time, and removeItemImageFile updates the list and
 * the positions.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.util.load.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ApplyPickFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> fileList;

    private static final int TYPE_ADD = 0;
    private static final int TYPE_IMAGE = 1;
    /**
     * setImageListData and addImageListData do not trim to this value; past 8 files all of them
     * show and the add cell stays hidden.
     */
    private static final int MAX_PICK_FILE = 8; // 最大数量

    private boolean isPreView;
    private OnItemClickListener onItemClickListener;

    public ApplyPickFileAdapter(boolean isPreView) {
        this.isPreView = isPreView;
    }

    public ApplyPickFileAdapter() {
    }

    public interface OnItemClickListener {
        void onAddImageItem();

        void onItemClick(int pos, String fileName, boolean isPreView);

        void onItemDeleteClick(int pos, String fileName);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void removeItemImageFile(int pos) {
        try {
            fileList.remove(pos);
            notifyItemRemoved(pos);
            // Below MAX_PICK_FILE again, the add cell comes back at the end.
            if (fileList.size() == MAX_PICK_FILE - 1) {
                notifyItemInserted(fileList.size());
            }
            // Rebinding from just before the removed cell refreshes the positions captured by the
            // click listeners below it.
            notifyItemRangeChanged(pos - 1, getItemCount());
            // Only the add cell is left, and a full refresh lets it switch to the position-0
            // image.
            if (getItemCount() == 1) {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole list, whereas addImageListData appends to it.
     */
    public void setImageListData(List<String> listData) {
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        fileList.clear();
        fileList.addAll(listData);
        notifyDataSetChanged();
    }

    public void addImageListData(List<String> listData) {
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        fileList.addAll(listData);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            return new SignAddViewHolder(createImageView(parent.getContext()));
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_pick_file, null);
            return new SignFileViewHolder(view);
        }
    }

    private ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // The add cell is a square of dp_64 with its icon centred and not scaled.
        int size = (int) context.getResources().getDimension(R.dimen.dp_64);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Click handlers use this position from bind time, so they rely on the cells being rebound
        // after a removal.
        final int curPos = holder.getAdapterPosition();
        if (holder instanceof SignAddViewHolder) {
            ImageView imageView = (ImageView) holder.itemView;
            // The add cell at position 0 means no file is picked yet and shows the pick-image
            // icon; later it shows the plus icon.
            imageView.setImageDrawable(position == 0 ? context.getResources().getDrawable(R.drawable.drawable_pick_image) :
                    context.getResources().getDrawable(R.drawable.drawable_pick_add));
        } else {
            SignFileViewHolder signFileViewHolder = (SignFileViewHolder) holder;
            ImageView imageView = signFileViewHolder.mImageView;
            ImageLoader.getInstance(context).with(context).loadRoundCornerImage(fileList.get(position),imageView);

            ImageView imageDel = signFileViewHolder.mImageDelete;
            imageDel.setVisibility(isPreView ? View.GONE : View.VISIBLE);
            imageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemDeleteClick(curPos, fileList.get(curPos));
                    }
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    if (getItemViewType(curPos) == TYPE_ADD) {
                        onItemClickListener.onAddImageItem();
                    } else {
                        onItemClickListener.onItemClick(curPos, fileList.get(curPos), isPreView);
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Any position inside the file list is an image cell, and in preview mode every cell is
        // one.
        if ((fileList != null && fileList.size() > position) || isPreView) {
            return TYPE_IMAGE;
        }
        return TYPE_ADD;
    }

    @Override
    public int getItemCount() {
        if (isPreView) {
            return fileList.size();
        } else {
            // A null list still gives one cell, the add cell.
            return fileList != null ? (fileList.size() < MAX_PICK_FILE ? 1 + fileList.size() : fileList.size()) : 1;
        }
    }

    class SignAddViewHolder extends RecyclerView.ViewHolder {

        SignAddViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class SignFileViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView, mImageDelete;

        SignFileViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.pick_pick_file_item);
            mImageDelete = itemView.findViewById(R.id.pick_pick_file_delete);
        }
    }
}
