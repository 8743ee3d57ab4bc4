package com.eldaro.adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldaro.Bean.SearchFoodTypeBean;
import com.eldaro.R;

import java.util.ArrayList;

/**
 * Outer list of food categories, where each row holds its own nested RecyclerView of food items.
 */
public class FoodSearchBrandAdapter extends RecyclerView.Adapter<FoodSearchBrandAdapter.ViewHolder> {

    private ArrayList<SearchFoodTypeBean> mFoodBrandList;
    private AppCompatActivity mContext;



    public FoodSearchBrandAdapter(AppCompatActivity mContext, ArrayList<SearchFoodTypeBean> mFoodBrandList) {
        this.mContext = mContext;
        this.mFoodBrandList = mFoodBrandList;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvFoodType;
        private RecyclerView rvFoodItem;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFoodType = itemView.findViewById(R.id.tv_food_type);
            rvFoodItem = itemView.findViewById(R.id.rv_food_item);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching, so the row keeps its layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_food_search_brand_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        /** set food category */
        holder.tvFoodType.setText(mFoodBrandList.get(position).getFoodCategoryName());

        /** add food item list in each brand of brand category list */
        if (mFoodBrandList.get(position).getFoodCategoryList() != null &&
                mFoodBrandList.get(position).getFoodCategoryList().size() > 0) {


            // A new layout manager and item adapter are created on every bind of a category that
            // has at least one item. Categories with a null or empty list have their adapter cleared.
            holder.rvFoodItem.setLayoutManager(new LinearLayoutManager(mContext));
            holder.rvFoodItem.setAdapter(new FoodSearchItemAdapter(mContext,mFoodBrandList.get(position).getFoodCategoryList()));
        } else {
            holder.rvFoodItem.setAdapter(null);
        }

    }

    @Override
    public int getItemCount() {
        return mFoodBrandList.size();
    }




}
