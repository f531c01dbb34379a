/*
 * Binds a list of FileInfo to item_img cells, loading each file path into the cell's ImageView
 * with Glide, with an image placeholder. Click and long-press lambdas are attached at bind time.
 * They forward the row's position, the bound item and, for taps, the data flag to whichever
 * listener is set; with no listener the event does nothing. setList swaps the whole list and
 * redraws every cell.
 */
package com.mirodex.dr.jjsjqnhf.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mirodex.dr.jjsjqnhf.R;
import com.mirodex.dr.jjsjqnhf.bean.FileInfo;

import java.util.ArrayList;

/**
 * Shows each file as a thumbnail in the grid. A tap and a long press are handed to the listeners.
 */
public class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.Holder> {
    /**
     * Starts empty, so getItemCount is 0 before setList. setList keeps the caller's list itself,
     * so later edits to that list need a notify call to show.
     */
    private ArrayList<FileInfo> list = new ArrayList<>();
    /**
     * Read when the tap happens, not at bind time, so a setBoolean call also applies to rows that
     * are already bound.
     */
    private boolean data;
    private boolean member;
    private OnItemClickListener onItemClickListener;
    private LongItemClickListener longItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int pos, FileInfo item, boolean data);
    }

    public interface LongItemClickListener {
        void onItemLongClick(int pos, FileInfo item);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView img;

        Holder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.item_img);
        }
    }

    public ArrayList<FileInfo> getList() {
        return list;
    }

    public void setList(ArrayList<FileInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** Handed on with each tap. */
    public void setBoolean(boolean data) {
        this.data = data;
    }

    public boolean getMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setLongItemClickListener(LongItemClickListener listener) {
        longItemClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FileInfo item = list.get(position);
        Glide.with(holder.img).load(item.getFilePath()).placeholder(R.drawable.image).into(holder.img);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // getAdapterPosition is taken at tap time, so it reflects moves since binding,
                // while item is the FileInfo captured when the row was bound.
                onItemClickListener.onItemClick(holder.getAdapterPosition(), item, data);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (longItemClickListener != null) {
                longItemClickListener.onItemLongClick(holder.getAdapterPosition(), item);
            }
            // Returning true consumes the long press, so the tap listener does not also fire for
            // it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
