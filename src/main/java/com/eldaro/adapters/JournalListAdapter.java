/*
 * Shows journal entries in a RecyclerView, each with its date-time text and content. A tap on the
 * row goes to the RecyclerViewClickListener with the adapter position. A tap on the delete icon
 * asks the host fragment, when it is a JournalFragment, to show its delete popup for that entry's
 * id and position.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.Bean.JournalBean;
import com.eldaro.R;
import com.eldaro.fragments.JournalFragment;
import com.eldaro.interfaces.RecyclerViewClickListener;

import java.util.ArrayList;

public class JournalListAdapter extends RecyclerView.Adapter<JournalListAdapter.MyViewHolder> {
    private Context context;
    /**
     * Used only when it is a JournalFragment; any other fragment, or null, makes the delete icon
     * do nothing.
     */
    private Fragment fragment;
    private boolean isDelete;
    private ArrayList<JournalBean> journalList;
    private RecyclerViewClickListener clickListener;

    public JournalListAdapter(Context context, Fragment fragment, ArrayList<JournalBean> journalList, RecyclerViewClickListener clickListener) {
        this.context = context;
        this.fragment = fragment;
        this.journalList = journalList;
        this.clickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.row_journal_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (holder != null) {
            holder.tvJournalDate.setText(journalList.get(position).getJournalDateTime());
            holder.tvJournalContent.setText(journalList.get(position).getJournalContent());
            // Set on every bind so a recycled row deletes the entry it now shows. It uses the
            // position captured here, unlike the row click, which reads getAdapterPosition.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fragment != null && fragment instanceof JournalFragment) {
                        ((JournalFragment) fragment).showDeletePopup(journalList.get(position).getId(), position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return journalList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvJournalDate;
        TextView tvJournalContent;
        ImageView ivDelete;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvJournalDate = itemView.findViewById(R.id.tv_journal_date);
            tvJournalContent = itemView.findViewById(R.id.tv_journal_content);
            ivDelete = itemView.findViewById(R.id.iv_journal_delete);
            // Row clicks are wired once per holder. The listener must be non-null because onClick
            // calls it directly.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Receives RecyclerView.NO_POSITION (-1) if the row is tapped while the item's
            // position is pending.
            clickListener.onRecyclerItemClick(getAdapterPosition());
        }
    }

}
