/*
 * Fills a list of fitness dashboard rows, one per FitnessDashboardResponseBean, each drawn from
 * that bean's list of sources. The entry at selectedPosition (always 0 here) supplies the row's
 * category name, date, default source image, category icon and sub-category grid. Later entries
 * appear as one or two small source images or as an "N More" label. Taps on those, on the icon, on
 * the label or on the row itself go back to the owning FitnessFragment through makeItDefault,
 * openGraph, showMoreSource and openGraphActivity. Row views are recycled through a ViewHolder
 * kept as the view's tag, so each getView call resets every visibility, image, text and listener.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.Bean.FitnessDashboardDataBean;
import com.eldaro.Bean.FitnessDashboardResponseBean;
import com.eldaro.Bean.FitnessDashboardSubCategoryBean;
import com.eldaro.R;
import com.eldaro.fragments.FitnessFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FitnessDashboardAdapter extends BaseAdapter {

    /**
     * Supplies the Activity used for inflating and for Picasso, and receives every tap handled in
     * this adapter.
     */
    private FitnessFragment fragment;
    private ArrayList<FitnessDashboardResponseBean> sourceDataList;
    /**
     * Never reassigned in this class, so each get(selectedPosition) reads the first entry of a
     * row's source list, the same entry that get(0) reads.
     */
    private int selectedPosition = 0;

    public FitnessDashboardAdapter(FitnessFragment fragment, ArrayList<FitnessDashboardResponseBean> sourceDataList) {
        this.fragment = fragment;
        this.sourceDataList = sourceDataList;
    }

    @Override
    public int getCount() {
        return sourceDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return sourceDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means the list has no recycled row to offer. The layout is inflated
        // and its views looked up only in this case, and the holder is kept as the tag so later
        // reuse skips the findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the row is not attached here; the list attaches the
            // returned view itself.
            convertView = inflater.inflate(R.layout.row_dashboard_fitness, null);

            holder = new FitnessDashboardAdapter.ViewHolder();

            holder.tvCategoryName = convertView.findViewById(R.id.tv_category_name);
            holder.tvDate = convertView.findViewById(R.id.tv_date);
            holder.tvMoreSource = convertView.findViewById(R.id.tv_more_source);
            holder.ivCategoryImage = convertView.findViewById(R.id.iv_category_image);
            holder.ivDefaultSource = convertView.findViewById(R.id.iv_default_source);
            holder.ivSource1 = convertView.findViewById(R.id.iv_source1);
            holder.ivSource2 = convertView.findViewById(R.id.iv_source2);
            holder.rvSubCateogory = convertView.findViewById(R.id.rv_sub_category);

            convertView.setTag(holder);
        } else {
            holder = (FitnessDashboardAdapter.ViewHolder) convertView.getTag();
        }

        // Text and the default source image come from the first source entry.
        holder.tvCategoryName.setText(sourceDataList.get(position).getFitnessSourceList().get(selectedPosition).getCategoryName());
        holder.tvDate.setText(sourceDataList.get(position).getFitnessSourceList().get(selectedPosition).getDate());
        Picasso.with(fragment.getActivity()).load(sourceDataList.get(position).getFitnessSourceList()
                .get(selectedPosition).getSourceImage()).into(holder.ivDefaultSource);

        // Four columns for up to four sub categories (except three), otherwise three columns
        if (sourceDataList.get(position).getFitnessSourceList().get(selectedPosition).getSubCategoryList().size() <= 4
                && sourceDataList.get(position).getFitnessSourceList().get(selectedPosition).getSubCategoryList().size() != 3) {


            // Column count depends on the number of sub categories. Sizes 0, 1, 2 and 4 get four
            // columns, while 3 and anything above 4 get three, so 3 fills one row and 6 fills two
            // rows of three.
            holder.rvSubCateogory.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 4));
            // The grid gets the first entry's source id and source name together with its sub
            // categories and category name. A new grid adapter is built on every bind because
            // recycled rows may belong to another category.
            holder.rvSubCateogory.setAdapter(new FitnessDashboardGridAdapter(fragment,
                    sourceDataList.get(position).getFitnessSourceList().get(0).getSource(),
                    sourceDataList.get(position).getFitnessSourceList().get(0).getSourceName(),
                    sourceDataList.get(position).getFitnessSourceList().get(selectedPosition).getSubCategoryList(),
                    sourceDataList.get(position).getFitnessSourceList().get(selectedPosition).getCategoryName()));
        } else {
            holder.rvSubCateogory.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 3));
            holder.rvSubCateogory.setAdapter(new FitnessDashboardGridAdapter(fragment,
                    sourceDataList.get(position).getFitnessSourceList().get(0).getSource(),
                    sourceDataList.get(position).getFitnessSourceList().get(0).getSourceName(),
                    sourceDataList.get(position).getFitnessSourceList().get(selectedPosition).getSubCategoryList(),
                    sourceDataList.get(position).getFitnessSourceList().get(selectedPosition).getCategoryName()));
        }

        // Only the listed category names set an icon. Any other name leaves the image as it was,
        // which on a recycled row is the previous row's icon.
        switch (sourceDataList.get(position).getFitnessSourceList().get(selectedPosition).getCategoryName()) {
            case "BMI":
                holder.ivCategoryImage.setImageResource(R.drawable.bmi);
                break;
            case "Steps":
                holder.ivCategoryImage.setImageResource(R.drawable.step);
                break;
            case "Activity":
                holder.ivCategoryImage.setImageResource(R.drawable.activity);
                break;
            case "Blood Pressure":
                holder.ivCategoryImage.setImageResource(R.drawable.bp);
                break;
            case "Glucose":
                holder.ivCategoryImage.setImageResource(R.drawable.glucose);
                break;
            case "Cholesterol":
                holder.ivCategoryImage.setImageResource(R.drawable.hdl);
                break;
            case "Temperature":
                holder.ivCategoryImage.setImageResource(R.drawable.temp);
                break;
            case "Sleep":
                holder.ivCategoryImage.setImageResource(R.drawable.sleep);
                break;
            case "My Health":
                holder.ivCategoryImage.setImageResource(R.drawable.my_healthcopy);
                break;
        }

        // Which small icons appear depends on how many sources the row has beyond the default at
        // index 0. With 1 source all are hidden. With 2 sources ivSource2 shows entry 1. With 3
        // sources ivSource1 shows entry 1 and ivSource2 shows entry 2. With more, both icons hide
        // and only the count label shows.
        if (sourceDataList.get(position).getFitnessSourceList().size() >= 1) {
            if (sourceDataList.get(position).getFitnessSourceList().size() == 1) {
                holder.ivSource1.setVisibility(View.GONE);
                holder.ivSource2.setVisibility(View.GONE);
                holder.tvMoreSource.setVisibility(View.GONE);
            } else if (sourceDataList.get(position).getFitnessSourceList().size() == 2) {
                holder.ivSource1.setVisibility(View.GONE);
                holder.ivSource2.setVisibility(View.VISIBLE);
                holder.tvMoreSource.setVisibility(View.INVISIBLE);
                // Cleared because a recycled row may still carry an "N More" text from an earlier
                // bind.
                holder.tvMoreSource.setText("");
                Picasso.with(fragment.getActivity()).load(sourceDataList.get(position).getFitnessSourceList().get(1)
                        .getSourceImage()).into(holder.ivSource2);
            } else if (sourceDataList.get(position).getFitnessSourceList().size() == 3) {
                holder.ivSource1.setVisibility(View.VISIBLE);
                holder.ivSource2.setVisibility(View.VISIBLE);
                holder.tvMoreSource.setVisibility(View.INVISIBLE);
                holder.tvMoreSource.setText("");
                Picasso.with(fragment.getActivity()).load(sourceDataList.get(position).getFitnessSourceList().get(1)
                        .getSourceImage()).into(holder.ivSource1);
                Picasso.with(fragment.getActivity()).load(sourceDataList.get(position).getFitnessSourceList().get(2)
                        .getSourceImage()).into(holder.ivSource2);
            } else if (sourceDataList.get(position).getFitnessSourceList().size() > 3) {
                holder.ivSource1.setVisibility(View.GONE);
                holder.ivSource2.setVisibility(View.GONE);
                holder.tvMoreSource.setVisibility(View.VISIBLE);
                Picasso.with(fragment.getActivity()).load(sourceDataList.get(position).getFitnessSourceList().get(1)
                        .getSourceImage()).into(holder.ivSource2);
                // Counts every source except the default, so a list of 5 sources reads "4 More".
                holder.tvMoreSource.setText((sourceDataList.get(position).getFitnessSourceList().size()
                        - 1) + " More");
            }
        }

        // The click handlers use the visibilities set just above to work out which case applies.
        // ivSource1 reacts only when both icons are visible, which only the 3-source case
        // produces, and then promotes entry 1.
        holder.ivSource1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.ivSource1.getVisibility() == View.VISIBLE && holder.ivSource2.getVisibility() == View.VISIBLE)
                    fragment.makeItDefault(sourceDataList.get(position).getFitnessSourceList().get(1).getSource(),
                            sourceDataList.get(position).getFitnessSourceList().get(1).getSource(), position);
            }
        });

        // When both icons are visible (3 sources), ivSource2 holds entry 2. When only ivSource2 is
        // visible (2 sources), it holds entry 1. In every other case a tap does nothing.
        holder.ivSource2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.ivSource1.getVisibility() == View.VISIBLE && holder.ivSource2.getVisibility() == View.VISIBLE)
                    fragment.makeItDefault(sourceDataList.get(position).getFitnessSourceList().get(2).getSource(),
                            sourceDataList.get(position).getFitnessSourceList().get(2).getSource(), position);
                else if (holder.ivSource2.getVisibility() == View.VISIBLE) {
                    fragment.makeItDefault(sourceDataList.get(position).getFitnessSourceList().get(1).getSource(),
                            sourceDataList.get(position).getFitnessSourceList().get(1).getSource(), position);
                }
            }
        });

        // The category's icon opens its body-measurement graphs (FitnessFragment.openGraph).
        holder.ivCategoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openGraph(v, position, sourceDataList.get(position).getFitnessSourceList().get(0));
            }
        });

        holder.tvMoreSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full list goes to the fragment, including the current default at index 0,
                // together with the row position.
                fragment.showMoreSource(sourceDataList.get(position).getFitnessSourceList(), position);
            }
        });

        // A tap anywhere else on the row opens the detail graph. The category name is mapped to a
        // data type string, and isPhysicalData is true only for Steps and Activity.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPhysicalData = false;
                // Stays empty for any category name not matched by either switch, and that empty
                // type is still passed on.
                String type = "";
                if (sourceDataList.get(position).getFitnessSourceList().get(selectedPosition).getCategoryName().equals("Steps") ||
                        sourceDataList.get(position).getFitnessSourceList().get(selectedPosition).getCategoryName().equals("Activity")) {
                    isPhysicalData = true;
                    switch (sourceDataList.get(position)
                            .getFitnessSourceList().get(selectedPosition).getCategoryName()) {
                        case "Steps":
                            type = "Steps";
                            break;
                        case "Activity":
                            type = "PhysicalData";
                            break;
                    }
                } else {
                    isPhysicalData = false;
                    switch (sourceDataList.get(position).getFitnessSourceList().get(selectedPosition).getCategoryName()) {
                        case "BMI":
                            type = "Height/Weight";
                            break;
                        case "Sleep":
                            type = "SleepRecord";
                            break;
                        case "Blood Pressure":
                            type = "Pressure";
                            break;
                        case "Cholesterol":
                            type = "Cholesterol";
                            break;
                        case "Glucose":
                            type = "Glucose";
                            break;
                        case "Temperature":
                            type = "Temperature";
                            break;
                        case "My Health":
                            type = "Mood";
                            break;
                    }
                }
                // The detail view opens on sub category index 0 and its name. This reads element 0
                // of the sub category list, so that list must not be empty when the row is tapped.
                fragment.openGraphActivity(type,
                        sourceDataList.get(position).getFitnessSourceList().get(0).getSource(),
                        sourceDataList.get(position).getFitnessSourceList().get(0).getSourceName(),
                        sourceDataList.get(position).getFitnessSourceList().get(selectedPosition).getSubCategoryList(), 0,
                        sourceDataList.get(position).getFitnessSourceList().get(selectedPosition).getSubCategoryList().get(0).getSubCategoryName()
                        , isPhysicalData);
            }
        });
        return convertView;
    }

    /**
     * Returns the same bean as getItem, without the Object-to-adapter contract around it.
     */
    public Object getListObject(int position) {
        return sourceDataList.get(position);
    }

    /**
     * Promotes entry `which` of row `position` to be that row's default source through the
     * fragment, passing its source value twice as the tap handlers do. `which` must be a valid
     * index into that row's source list.
     */
    public void setSelectedValue(int position, int which) {
        fragment.makeItDefault(sourceDataList.get(position).getFitnessSourceList().get(which).getSource(),
                sourceDataList.get(position).getFitnessSourceList().get(which).getSource(), position);
    }

    /**
     * Caches the row's child views so a recycled row is rebound without fresh lookups. One holder
     * belongs to each inflated row view through its tag.
     */
    private class ViewHolder {
        private TextView tvCategoryName;
        private TextView tvDate;
        private TextView tvMoreSource;
        private ImageView ivCategoryImage;
        private ImageView ivDefaultSource;
        private ImageView ivSource1;
        private ImageView ivSource2;
        private RecyclerView rvSubCateogory;
    }
}
