/*
 * Shows a RecyclerView of option groups, each row with a bold name and an icon, plus a nested list
 * of child options with switches when the group's selected flag is set. Tapping a group row
 * reports its adapter position to the RecyclerViewClickListener. Whether a group's children show
 * is decided only by that flag at bind time, so a change to the flag takes effect once the row is
 * rebound. Each child switch writes its state back into the CustomizeChildModel objects reached
 * through listDataHeader, so the models hold the user's choices.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.interfaces.RecyclerViewClickListener;
import com.eldaro.pojo.CustomizeChildModel;

import java.util.List;

public class ExpandableListAdapter extends RecyclerView.Adapter<ExpandableListAdapter.ViewHolderParent> {

    private Context _context;
    private RecyclerViewClickListener clickListener;
    private List<CustomizeChildModel> listDataHeader;

    public ExpandableListAdapter(Context context, List<CustomizeChildModel> listDataHeader, RecyclerViewClickListener clickListener) {
        this.listDataHeader = listDataHeader;
        this._context = context;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolderParent onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_show_option_parent, parent, false);

        return new ViewHolderParent(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolderParent holder, int position) {
        // The bold typeface is set on every bind, so recycled rows keep a consistent header style.
        holder.lblListHeader.setTypeface(null, Typeface.BOLD);
        holder.lblListHeader.setText(listDataHeader.get(position).getName());
        holder.imageView.setImageDrawable(listDataHeader.get(position).getIcon());

        // Each bind of a selected group builds a fresh ChildAdapter and LinearLayoutManager, so
        // the nested list shows that group's current children; unselected groups only hide the
        // nested view.
        if (listDataHeader.get(position).getSelected()) {
            holder.recyclerView.setVisibility(View.VISIBLE);
            ChildAdapter mAdapter = new ChildAdapter(position, _context, listDataHeader.get(position).getChildModelList());
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(_context);
            holder.recyclerView.setLayoutManager(mLayoutManager);
            holder.recyclerView.setAdapter(mAdapter);
        } else {
            holder.recyclerView.setVisibility(View.GONE);
        }

    }


    /**
     * A non-static inner class, so the switch listener can reach the outer listDataHeader when it
     * saves a change.
     */
    private class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.ViewHolder> {

        private Context _context;
        private List<CustomizeChildModel> listDataChild;
        /**
         * The index of the parent group in listDataHeader, used to find which child model a switch
         * updates.
         */
        private int groupPosition;

        public ChildAdapter(int groupPosition, Context context, List<CustomizeChildModel> listDataChild) {
            this.listDataChild = listDataChild;
            this._context = context;
            this.groupPosition = groupPosition;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_show_option_child, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            viewHolder.tvName.setText(listDataChild.get(position).getName());
            viewHolder.tvDescription.setText(listDataChild.get(position).getDescription());
            viewHolder.imageView.setImageDrawable(listDataChild.get(position).getIcon());

            // The old listener is cleared before setChecked, so restoring the stored state on a
            // reused row does not fire the previous binding's listener and overwrite another
            // model.
            viewHolder.switchButton.setOnCheckedChangeListener(null);
            if (listDataChild.get(position).getSelected()) {
                viewHolder.switchButton.setChecked(true);
            } else {
                viewHolder.switchButton.setChecked(false);
            }


            viewHolder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Finds the model through the group index and this row's position; for
                    // example, group 2 and row 0 update
                    // listDataHeader.get(2).getChildModelList().get(0).
                    listDataHeader.get(groupPosition).getChildModelList().get(position).setSelected(isChecked);
                }
            });

        }

        @Override
        public int getItemCount() {
            return listDataChild.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvName, tvDescription;
            ImageView imageView;
            Switch switchButton;

            public ViewHolder(View itemView) {
                super(itemView);

                tvName = itemView.findViewById(R.id.tv_name);
                tvDescription = itemView.findViewById(R.id.tv_description);
                switchButton = itemView.findViewById(R.id.toggle);
                imageView = itemView.findViewById(R.id.iv_child_menu);
            }
        }
    }

    @Override
    public int getItemCount() {
        return listDataHeader.size();
    }

    /**
     * A non-static inner class, so onClick can use the outer adapter's clickListener.
     */
    class ViewHolderParent extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RecyclerView recyclerView;
        private TextView lblListHeader;
        private ImageView imageView;


        public ViewHolderParent(View itemView) {
            super(itemView);
            lblListHeader = itemView.findViewById(R.id.tv_menu_name);
            imageView = itemView.findViewById(R.id.iv_menu);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            // The whole row is the tap target; getAdapterPosition is read at tap time, so it
            // reflects moves since binding and can be RecyclerView.NO_POSITION while the row is
            // being removed.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onRecyclerItemClick(getAdapterPosition());
        }

    }

}
