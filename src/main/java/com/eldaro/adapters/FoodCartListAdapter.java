/*
 * Shows the food cart as a RecyclerView, one row per FoodCartListBean with image, name, brand,
 * calories, an editable serving quantity and a unit. The hosting activity must be a
 * FoodCartActivity, because the row listeners cast the context to it and call back into it.
 * Quantity edits go to changeServingSize, and a keyboard Done or any touch on a row triggers
 * calculateValueOfFood(false). The delete icon calls deleteCart, and tapping the name or the info
 * icon opens FoodDetailActivity for that food. Click callbacks look up the bean through the
 * holder's current adapter position, so they follow the row after insertions or removals.
 */
package com.eldaro.adapters;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.Bean.FoodCartListBean;
import com.eldaro.R;
import com.eldaro.activities.FoodCartActivity;
import com.eldaro.activities.FoodDetailActivity;
import com.eldaro.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * <h1>Add food to cart adapter</h1>
 * */
public class FoodCartListAdapter extends RecyclerView.Adapter<FoodCartListAdapter.ViewHolder> {

    private AppCompatActivity mContext;
    private ArrayList<FoodCartListBean> mFoodCartList;
    public String mEnteredQuantity = "";

    public int mSelectedPosition;


    public FoodCartListAdapter(AppCompatActivity mContext, ArrayList<FoodCartListBean> mFoodCartList) {
        this.mContext = mContext;
        this.mFoodCartList = mFoodCartList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvFoodName;
        private TextView tvBrandName;
        private TextView tvFoodCalorie;
        private TextView tvFoodUnit;
        private EditText etFoodValue;
        private CircleImageView civFoodImage;
        private ImageView ivDelete;
        private ImageView ivInfo;
        /**
         * Watcher currently attached to etFoodValue, kept so that a rebind can detach it before
         * adding a new one.
         */
        private TextWatcher mQuantityWatcher;


        public ViewHolder(View itemView) {
            super(itemView);
            tvFoodName = itemView.findViewById(R.id.tv_food_name);
            tvBrandName = itemView.findViewById(R.id.tv_food_brand);
            tvFoodCalorie = itemView.findViewById(R.id.tv_food_calorie);
            tvFoodUnit = itemView.findViewById(R.id.tv_food_unit);
            etFoodValue = itemView.findViewById(R.id.et_food_value);
            civFoodImage = itemView.findViewById(R.id.civ_food_image);
            ivDelete = itemView.findViewById(R.id.iv_delete_food);
            ivInfo = itemView.findViewById(R.id.iv_info);


            /** handle done click on keyboard and update food calculation with done update */
            etFoodValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    boolean handled = false;
                    // Only the Done key is consumed; returning false for other actions lets the
                    // default editor handling run.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (mContext != null) {
                            Utils.hideSoftKeyboard(mContext);
                            ((FoodCartActivity) mContext).calculateValueOfFood(false);
                        }
                        handled = true;
                    }
                    return handled;
                }
            });

            /** hide keyboard and update food calculation when item view is touched */
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (mContext != null) {
                        Utils.hideSoftKeyboard(mContext);
                        ((FoodCartActivity) mContext).calculateValueOfFood(false);
                    }

                    // Returning false leaves the touch unconsumed, so scrolling and child clicks
                    // still work after the keyboard is hidden and the totals are recalculated.
                    return false;
                }
            });


            /** handle click of food name to show nutrition info */
            tvFoodName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mContext != null) {
                        // The food id goes as the food_id extra, and is_branded is always true,
                        // both here and for the info icon.
                        mContext.startActivity(new Intent(mContext, FoodDetailActivity.class).putExtra("food_id",
                                mFoodCartList.get(getAdapterPosition()).getFoodId()).putExtra("is_branded", true));
                    }

                }
            });


            /** handle info click to get the  nutrition info */
            ivInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mContext != null) {
                        mContext.startActivity(new Intent(mContext, FoodDetailActivity.class).putExtra("food_id",
                                mFoodCartList.get(getAdapterPosition()).getFoodId()).putExtra("is_branded", true));
                    }

                }
            });



            /** delete food onclick */
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // deleteCart receives the food id, the adapter position, true and the serving
                    // id, and every lookup uses getAdapterPosition at click time.
                    if (mContext != null) {
                        ((FoodCartActivity) mContext).deleteCart(mFoodCartList.get(getAdapterPosition()).getFoodId(),
                                getAdapterPosition(), true,mFoodCartList.get(getAdapterPosition()).getServingId());
                    }
                }
            });
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Rows are inflated with the parent for layout parameters but not attached, because
        // RecyclerView attaches them itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_add_to_cart_list, parent, false);
        return new ViewHolder(view);


    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The bound position is stored on the EditText so the quantity watcher can read which row
        // it belongs to when it fires.
        holder.etFoodValue.setTag(position);

        /** load image from URL if not null or empty else set default placeholder image */
        if(mFoodCartList.get(position).getFoodImage() != null && mFoodCartList.get(position).getFoodImage().length() > 0 &&
                !mFoodCartList.get(position).getFoodImage().equals("null")) {
            // Picasso loads the URL only when it is non-null, non-empty and not the literal text
            // "null". Otherwise the placeholder is set, so a recycled row does not keep the
            // previous image.
            Picasso.with(mContext).load(mFoodCartList.get(position).getFoodImage()).into(holder.civFoodImage);

        } else {

            holder.civFoodImage.setImageResource(R.drawable.ic_nutri_placeholder);
        }

      /** set food name if not null or empty */
        if(mFoodCartList.get(position).getFoodName() != null && mFoodCartList.get(position).getFoodName().length() > 0
                && !mFoodCartList.get(position).getFoodName().equals("null")) {
            holder.tvFoodName.setText(mFoodCartList.get(position).getFoodName());
        } else {
            holder.tvFoodName.setText("");
        }

        /** set brand name if not null or empty */
        if(mFoodCartList.get(position).getBrandName() != null && mFoodCartList.get(position).getBrandName().length() > 0
                && !mFoodCartList.get(position).getBrandName().equals("null")) {
            holder.tvBrandName.setText(mFoodCartList.get(position).getBrandName());
        } else {
            // With no usable brand, the brand line repeats the food name instead of staying empty.
            holder.tvBrandName.setText(mFoodCartList.get(position).getFoodName());
        }

        /** addding food serving quantity */
        if(mFoodCartList.get(position).getFoodServingQuantity() != null && mFoodCartList.get(position).getFoodServingQuantity().length() > 0
                && !mFoodCartList.get(position).getFoodServingQuantity().equals("null")) {
            holder.etFoodValue.setText(mFoodCartList.get(position).getFoodServingQuantity());
        } else {
            holder.etFoodValue.setText("");
        }

        /** adding food unit */
        if(mFoodCartList.get(position).getFoodUnit() != null && mFoodCartList.get(position).getFoodUnit().length() > 0
                && !mFoodCartList.get(position).getFoodUnit().equals("null")) {
            holder.tvFoodUnit.setText(mFoodCartList.get(position).getFoodUnit());
        } else {
            holder.tvFoodUnit.setText("");
        }


        /** adding serving calorie if greater than zero */
        if(mFoodCartList.get(position).getServingCalorie() > 0) {

            // The calorie is rounded to at most two decimals with US symbols, parsed back and
            // reformatted with US grouping, then shown above "Cal" on a second line. For example,
            // 1234.567 becomes "1234.57" and then "1,234.57", and 150.0 shows as "150".
            holder.tvFoodCalorie.setText(java.text.NumberFormat.getInstance(Locale.US).format(Double.parseDouble((new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US))).
                    format(mFoodCartList.get(position).getServingCalorie())))
                            + System.getProperty("line.separator")
                            + "Cal");

        } else {

            // Zero or negative calories show as "0".
            holder.tvFoodCalorie.setText("0" + System.getProperty("line.separator") + "Cal");
        }


        /** monitoring entered quantity and update serving size on entering new quantity */
        if (holder.mQuantityWatcher != null) {
            // A recycled holder still carries the watcher from its last bind. Removing it keeps
            // only one watcher on the field, so an edit reports a single position.
            holder.etFoodValue.removeTextChangedListener(holder.mQuantityWatcher);
        }
        holder.mQuantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, a lone "." and values equal to zero such as "0" or "0.00" are not
                // sent. The length and "." checks run before parseDouble, which would fail on
                // those two strings.
                if(mContext != null && s.toString().length() > 0 && !s.toString().equals(".") && Double.parseDouble(s.toString()) != 0) {

                    ((FoodCartActivity) mContext).changeServingSize((Integer) holder.etFoodValue.getTag(),
                            s.toString());
                }

            }
        };
        holder.etFoodValue.addTextChangedListener(holder.mQuantityWatcher);



    }

    @Override
    public int getItemCount() {
        return mFoodCartList.size();
    }
}
