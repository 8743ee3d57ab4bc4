/*
 * Lists the nutrition attributes of one food in a RecyclerView, one row per
 * FoodDetailAttributesBean, with the attribute name, its amount with unit, and its daily value.
 * The adapter only reads the list given to it and has no click handling or update method of its
 * own.
 */
package com.eldaro.adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldaro.Bean.FoodDetailAttributesBean;
import com.eldaro.R;

import java.util.ArrayList;

/**
 * <h>Adapter class for set food attributes data of add to food</h>
 * */
public class FoodDetailAdapter extends RecyclerView.Adapter<FoodDetailAdapter.ViewHolder>{

    private ArrayList<FoodDetailAttributesBean> mFoodAttrList;
    private AppCompatActivity mContext;


    /**
     * The activity is used only as the context for inflating rows.
     */
    public FoodDetailAdapter(AppCompatActivity mContext, ArrayList<FoodDetailAttributesBean> mFoodAttrList) {

        this.mContext = mContext;
        this.mFoodAttrList = mFoodAttrList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvAttrName;
        private TextView tvFoodWeight;
        private TextView tvFoodPercent;

        public ViewHolder(View itemView) {
            super(itemView);

            tvAttrName = itemView.findViewById(R.id.tv_attr_name);
            tvFoodWeight = itemView.findViewById(R.id.tv_food_weight);
            tvFoodPercent = itemView.findViewById(R.id.tv_attr_percent);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.row_food_details, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Value and unit are joined with no space, so a value of 12 with unit g reads "12g". The daily
     * value is passed to setText unchanged.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        /** set attribute name */
        holder.tvAttrName.setText(mFoodAttrList.get(position).getFoodAttrName());

        /** set attribute value with unit */
        holder.tvFoodWeight.setText(mFoodAttrList.get(position).getFoodValue() + mFoodAttrList.get(position).getFoodUnit());

        /** set attribute daily value */
        holder.tvFoodPercent.setText(mFoodAttrList.get(position).getDailyValue());
    }

    @Override
    public int getItemCount() {
        // One row per attribute; an empty list shows no rows.
        return mFoodAttrList.size();
    }


}
