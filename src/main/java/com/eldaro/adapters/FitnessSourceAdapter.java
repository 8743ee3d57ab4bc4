/*
 * Feeds a ListView with connected fitness sources, one row per ConnectedSourceBean, showing the
 * source name and a fixed "Disconnect" label. The owning FitnessSourcesFragment supplies the list
 * and receives every disconnect tap. notifyAdapter swaps in a new list and redraws the rows.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldaro.Bean.ConnectedSourceBean;
import com.eldaro.R;
import com.eldaro.fragments.FitnessSourcesFragment;

import java.util.ArrayList;

public class FitnessSourceAdapter extends BaseAdapter
{
    private FitnessSourcesFragment fragment;
    private ArrayList<ConnectedSourceBean> sourceList;
    private LayoutInflater inflater;

    public FitnessSourceAdapter(FitnessSourcesFragment fragment, ArrayList<ConnectedSourceBean> sourceList)
    {
        this.fragment = fragment;
        this.sourceList = sourceList;
        // The inflater is taken from the fragment's activity only when the fragment is attached,
        // and getView relies on it whenever a new row must be built.
        if (fragment.getActivity() != null)
            inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return sourceList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return sourceList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are just list positions, so they change whenever the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MyViewHolder mViewHolder = null;
        // Rows are recycled. A new row is inflated and its views are cached in a holder stored as
        // the view tag, and a reused row gets its holder back from that tag instead of searching
        // the views again.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.connected_sources_item_row, null);
            mViewHolder = new MyViewHolder();
            mViewHolder.mSource = convertView.findViewById(R.id.tv_source);
            mViewHolder.mStatus = convertView.findViewById(R.id.tv_status);
            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        mViewHolder.mSource.setText(sourceList.get(position).getSource());
        mViewHolder.mStatus.setText("Disconnect");

        mViewHolder.mStatus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The click passes no position or bean, so the fragment itself decides which
                // source to disconnect.
                fragment.disconnectSource();
            }
        });

        return convertView;
    }

    private class MyViewHolder
    {
        TextView mSource;
        TextView mStatus;

    }

    public void notifyAdapter(ArrayList<ConnectedSourceBean> sourceList) {
        this.sourceList = sourceList;
        notifyDataSetChanged();
    }
}
