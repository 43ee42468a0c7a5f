/*
 * Grid of diary images where the first tile opens the add action and the other tiles show
 * scaled-down images loaded from file paths; taps are reported by position. The item count is the
 * list size, so list index 0 sits under the add tile and is never drawn as an image.
 */
package com.sz.beautyforever_hospital.ui.myNote;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.adapter.viewholder.XListOnItemClickListener;
import com.sz.beautyforever_hospital.util.ImageUtil;

import java.util.List;

/**
 * 日记图片: position 0 is the add tile, the others show the image at their path.
 */
public class NewNoteImgAdapter extends RecyclerView.Adapter<NewNoteImgAdapter.ViewHolder> {

    public interface AddImg {
        void add();
    }

    private Context context;
    private List<String> imgs;
    private AddImg addImg;
    private XListOnItemClickListener xListOnItemClickListener;

    public NewNoteImgAdapter(Context context, List<String> imgs) {
        this.context = context;
        this.imgs = imgs;
    }

    public void setAddImg(AddImg addImg) {
        this.addImg = addImg;
    }

    public void setxListOnItemClickListener(XListOnItemClickListener xListOnItemClickListener) {
        this.xListOnItemClickListener = xListOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_note_img, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners must be set before the first tap, since neither is checked for
                // null here. A pending position of -1 goes to the item listener.
                int pos = holder.getAdapterPosition();
                if (pos == 0) {
                    addImg.add();
                } else {
                    xListOnItemClickListener.onItemClick(pos);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A recycled holder may have been the add tile, so visibility is set for every position,
        // not just position 0.
        holder.addWord.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if (position == 0) {
            holder.img.setImageResource(R.mipmap.xieshang);
        } else {
            // Each bind decodes the file again at about 200 pixels on its longer side. An
            // unreadable path leaves the image empty.
            holder.img.setImageBitmap(ImageUtil.lessenUriImage(imgs.get(position), 200));
        }
    }

    @Override
    public int getItemCount() {
        return imgs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView addWord;

        ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.iv_note_img);
            addWord = itemView.findViewById(R.id.tv_note_img_add);
        }
    }
}
