/*
 * Shows a list of data sources, each row with a name and an optional image loaded by Picasso, and
 * forwards taps to a RecyclerViewClickListener as the adapter position. The adapter holds the
 * caller's list and listener and does not change either one.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldaro.Bean.FitnessGraphSourceBean;
import com.eldaro.R;
import com.eldaro.interfaces.RecyclerViewClickListener;
import com.eldaro.widget.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FitnessGraphSourceAdapter extends RecyclerView.Adapter<FitnessGraphSourceAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<FitnessGraphSourceBean> sourceList;
    private RecyclerViewClickListener clickListener;

    public FitnessGraphSourceAdapter(Context context, ArrayList<FitnessGraphSourceBean> sourceList, RecyclerViewClickListener clickListener) {
        this.context = context;
        this.sourceList = sourceList;
        this.clickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_fitness_graph_source, parent, false);
        return new FitnessGraphSourceAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FitnessGraphSourceAdapter.MyViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            viewHolder.tvSourceName.setText(sourceList.get(position).getSourceName());
            // An image is loaded only when the context is present and the image string is non-null
            // and non-empty.
            if (context != null && sourceList.get(position).getSourceImage() != null && sourceList.get(position).getSourceImage().length() > 0) {
                Picasso.with(context).load(sourceList.get(position).getSourceImage()).into(viewHolder.civSourceImage);
            } else {
                if (context != null) {
                    // Cancels any load still pending from the row this recycled holder showed
                    // before. Without it, that load could finish later and put the old image into
                    // this row.
                    Picasso.with(context).cancelRequest(viewHolder.civSourceImage);
                }
                // Clears the recycled holder's previous picture, so a row without an image shows
                // none.
                viewHolder.civSourceImage.setImageDrawable(null);
            }
        }
    }

    /**
     * The count follows the live list size, so the list passed in must not be null.
     */
    @Override
    public int getItemCount() {
        return sourceList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvSourceName;
        CircularImageView civSourceImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvSourceName = itemView.findViewById(R.id.tv_source_name);
            civSourceImage = itemView.findViewById(R.id.civ_source_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Forwards the position read at tap time. While the item is being removed or the
            // layout is pending, this is RecyclerView.NO_POSITION (-1), and the listener gets that
            // value.
            clickListener.onRecyclerItemClick(getAdapterPosition());
        }
    }
}
