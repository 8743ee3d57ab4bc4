/*
 * Shows a list of foods in a RecyclerView, each row with a name, calories, a brand/serving line,
 * an image and a separator. A row tap opens FoodDetailActivity for that food. The delete icon
 * calls back into the owning fragment, which must be a FoodListFragment because of the cast, to
 * show its delete popup. Click callbacks look up the bean by adapter position at click time, so
 * they match the row's current place.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldaro.Bean.FoodListBean;
import com.eldaro.R;
import com.eldaro.activities.FoodDetailActivity;
import com.eldaro.fragments.FoodListFragment;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * <h1>Show food details list </h1>
 * */
public class FoodListAdapter extends RecyclerView.Adapter<FoodListAdapter.ViewHolder> {

    private ArrayList<FoodListBean> mFoodList;
    private Context mContext;
    /**
     * Held as a plain Fragment and cast to FoodListFragment only inside the delete click.
     */
    private Fragment fragment;



    public FoodListAdapter(Context mContext, ArrayList<FoodListBean> foodList, Fragment fragment) {
        this.mContext = mContext;
        this.mFoodList = foodList;
        this.fragment = fragment;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView tvBrandName;
        private TextView tvFoodName;
        private TextView tvFoodCalorie;
        private CircleImageView civFoodImage;
        private View viewFood;

        public ViewHolder(View itemView) {
            super(itemView);
            tvBrandName = itemView.findViewById(R.id.tv_brand_name);
            tvFoodName = itemView.findViewById(R.id.tv_food_name);
            tvFoodCalorie = itemView.findViewById(R.id.tv_food_calorie);
            civFoodImage = itemView.findViewById(R.id.civ_food_image);
            viewFood = itemView.findViewById(R.id.view_food);

            /** remove food menu click listener */
            itemView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The popup gets the food id, the adapter position, the food type parsed from
                    // its string to an int, and false.
                    if(fragment != null)
                    {
                        ((FoodListFragment) fragment).showDeletePopup(mFoodList.get(getAdapterPosition()).getFoodId(), getAdapterPosition(),Integer.parseInt(mFoodList.get(getAdapterPosition()).getFoodType()),false);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mContext != null) {
                        // The intent carries food_id and is_branded set to true, the same extras
                        // the cart rows send.
                        mContext.startActivity(new Intent(mContext, FoodDetailActivity.class).putExtra("food_id",
                                mFoodList.get(getAdapterPosition()).getFoodId()).putExtra("is_branded", true));
                    }

                }
            });
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.row_food_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Calories here have no "Cal" line and no separate zero branch. For example, 0 formats as "0"
     * and 1234.567 as "1,234.57" through the same round-to-two-decimals-then-group steps.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        /** add food name */
        if (mFoodList.get(position).getFoodName() != null && mFoodList.get(position).getFoodName().length() > 0
                && !mFoodList.get(position).getFoodName().equals("null")) {
            holder.tvFoodName.setText(mFoodList.get(position).getFoodName());
        } else {
            holder.tvFoodName.setText("");
        }

        /** add food calorie */
        holder.tvFoodCalorie.setText(java.text.NumberFormat.getInstance(Locale.US).format(Double.parseDouble((new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US))).
                format(mFoodList.get(position).getFoodCalorie()))));

        /** add brand details */
        if (mFoodList.get(position).getBrandName() != null && mFoodList.get(position).getBrandName().length() > 1
                && !mFoodList.get(position).getBrandName().equals("null")) {

            // A brand counts as present only when it is longer than one character and is not the
            // text "null". Quantity and unit are then appended: brand Brand, quantity 2 and unit
            // cup give "Brand, 2 cup". Without a unit this gives "Brand, 2", and without a
            // quantity just the brand.
            if (mFoodList.get(position).getFoodQuantitiy() != null && mFoodList.get(position).getFoodQuantitiy().length() > 0
                    && !mFoodList.get(position).getFoodQuantitiy().equals("null")) {

                if (mFoodList.get(position).getFoodUnit() != null && mFoodList.get(position).getFoodUnit().length() > 0
                        && !mFoodList.get(position).getFoodUnit().equals("null")) {
                    holder.tvBrandName.setText(mFoodList.get(position).getBrandName() + ", " + mFoodList.get(position).getFoodQuantitiy() + " " + mFoodList.get(position).getFoodUnit());
                } else {
                    holder.tvBrandName.setText(mFoodList.get(position).getBrandName() + ", " + mFoodList.get(position).getFoodQuantitiy());
                }

            } else {
                holder.tvBrandName.setText(mFoodList.get(position).getBrandName());

            }
        } else if (mFoodList.get(position).getFoodQuantitiy() != null && mFoodList.get(position).getFoodQuantitiy().length() > 0
                && !mFoodList.get(position).getFoodQuantitiy().equals("null")) {

            // With no brand, the line falls back to quantity and unit, such as "2 cup", or to the
            // quantity alone.
            if (mFoodList.get(position).getFoodUnit() != null && mFoodList.get(position).getFoodUnit().length() > 0
                    && !mFoodList.get(position).getFoodUnit().equals("null")) {
                holder.tvBrandName.setText(mFoodList.get(position).getFoodQuantitiy() + " " + mFoodList.get(position).getFoodUnit());
            } else {
                holder.tvBrandName.setText(mFoodList.get(position).getFoodQuantitiy());
            }

        } else {

            // With nothing usable, the line is cleared so a recycled row drops its old text.
            holder.tvBrandName.setText("");
        }


        /** food image */
        /** load image from URL if not null or empty else set default placeholder image */
        if (mFoodList.get(position).getFoodImage() != null && mFoodList.get(position).getFoodImage().length() > 0 &&
                !mFoodList.get(position).getFoodImage().equals("null")) {
            // The placeholder is set in the else branch so a recycled row never keeps another
            // food's image.
            Picasso.with(mContext).load(mFoodList.get(position).getFoodImage()).into(holder.civFoodImage);

        } else {

            holder.civFoodImage.setImageResource(R.drawable.ic_nutri_placeholder);
        }


        /** hide last item list separator line */
        if(position == mFoodList.size() - 1) {
            // Only the last row hides its separator. The else branch restores visibility because a
            // recycled holder may have been the last row before.
            holder.viewFood.setVisibility(View.GONE);
        } else {
            holder.viewFood.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return mFoodList.size();
    }


}
