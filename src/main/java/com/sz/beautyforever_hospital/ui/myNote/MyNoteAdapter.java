/*
 * Shows the user's diary entries, one row each with the text, the like count and the like state.
 * Row taps, long presses and like taps go back to the owner as adapter positions. The owner keeps
 * the list: it appends to it around addData, and remove takes an entry out and animates its row
 * away.
 */
package com.sz.beautyforever_hospital.ui.myNote;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.adapter.viewholder.XListOnItemClickListener2;
import com.sz.beautyforever_hospital.ui.activity.cart.RecLongClickListener;

import java.util.List;

/**
 * 我的日记列表. The list is the activity's own: it adds to it and notifies.
 */
public class MyNoteAdapter extends RecyclerView.Adapter<MyNoteAdapter.ViewHolder> {

    public interface ZanClick {
        void zanClick(int pos);
    }

    private Context context;
    private List<MyNoteBean.DataBean.InfoBean> list;
    private XListOnItemClickListener2 itemClickListener;
    private ZanClick zanClick;
    private RecLongClickListener longClickListener;

    public MyNoteAdapter(Context context, List<MyNoteBean.DataBean.InfoBean> list, XListOnItemClickListener2 itemClickListener,
                         ZanClick zanClick, RecLongClickListener longClickListener) {
        this.context = context;
        this.list = list;
        this.itemClickListener = itemClickListener;
        this.zanClick = zanClick;
        this.longClickListener = longClickListener;
    }

    /**
     * Announces rows that the activity appends to the list right after this call.
     */
    public void addData(List<MyNoteBean.DataBean.InfoBean> data) {
        // The start index is the current size, which is where the new rows will go, so this must
        // be called before the list grows. With 10 rows and 5 new ones, it announces positions 10
        // to 14.
        notifyItemRangeInserted(list.size(), data.size());
    }

    public void remove(int pos) {
        list.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_note, parent, false));
        // Listeners are set once per holder and read getAdapterPosition on each tap. A recycled or
        // shifted row therefore reports its current position, which can be -1 (NO_POSITION) while
        // a change is pending.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItemViewType isn't overridden here, so the type passed is always 0.
                itemClickListener.onItemClick(holder.getItemViewType(), holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickListener.onItemLongClickListener(holder.getAdapterPosition());
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        holder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zanClick.zanClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyNoteBean.DataBean.InfoBean bean = list.get(position);
        holder.content.setText(bean.getContent());
        holder.zan.setText(bean.getLiker());
        // Only "1" marks the entry as liked; null or any other value leaves it unselected.
        holder.zan.setSelected("1".equals(bean.getIs_like()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView content, zan;

        ViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_note_content);
            zan = itemView.findViewById(R.id.tv_note_zan);
        }
    }
}
