/*
 * Binds a list of SideMenuModel items into RecyclerView rows, each showing a text label with an
 * icon above it and an underline only when the item reports itself selected. Every row is forced
 * to the fixed height given at construction. A tap on a row sends that row's adapter position to
 * the RecyclerViewClickListener. Nothing here changes selection, so the caller must update
 * isSelected on the models and refresh the adapter for the underline to move.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldaro.Bean.SideMenuModel;
import com.eldaro.R;
import com.eldaro.interfaces.RecyclerViewClickListener;

import java.util.ArrayList;

public class SideMenuAdapter extends RecyclerView.Adapter<SideMenuAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<SideMenuModel> arrayList;
    private RecyclerViewClickListener clickListener;
    /**
     * Row height in pixels, written into each row's layout params on every bind.
     */
    private int menuHeight;

    public SideMenuAdapter(Context context, ArrayList<SideMenuModel> arrayList, int menuHeight, RecyclerViewClickListener clickListener) {

        this.context = context;
        this.arrayList = arrayList;
        this.clickListener = clickListener;
        this.menuHeight = menuHeight;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_side_menu, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        if (holder != null) {

            // The cast requires rl_side_item's layout params to be RelativeLayout.LayoutParams;
            // any other type throws ClassCastException here.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.relativeLayout.getLayoutParams();
            layoutParams.height = menuHeight;
            holder.relativeLayout.setLayoutParams(layoutParams);

            holder.tvItemText.setText(arrayList.get(position).getName());
            // Arguments are resource IDs for left, top, right and bottom, where 0 means none, so
            // the model's image is drawn above the text only.
            holder.tvItemText.setCompoundDrawablesWithIntrinsicBounds(0, arrayList.get(position).getImage(), 0, 0);

            // Both branches set visibility because holders are recycled; without the GONE branch,
            // an underline from a selected item would stay on a reused row.
            if (arrayList.get(position).isSelected())
                holder.viewUnderline.setVisibility(View.VISIBLE);
            else
                holder.viewUnderline.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView tvItemText;
        View viewUnderline;
        RelativeLayout relativeLayout;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvItemText = itemView.findViewById(R.id.tv_item_text);
            viewUnderline = itemView.findViewById(R.id.view_underline);
            relativeLayout = itemView.findViewById(R.id.rl_side_item);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is being
            // removed or a layout is pending, and the value is passed on unchecked.
            clickListener.onRecyclerItemClick(getAdapterPosition());
        }
    }
}
