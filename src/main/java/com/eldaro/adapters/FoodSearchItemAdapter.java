/*
 * Shows food search results in a RecyclerView, one SearchFoodBean per row, and passes taps back to
 * the hosting SearchFoodActivity. onBindViewHolder chooses between a branded layout (name plus a
 * brand line) and a plain common-name layout. It loads the image with Picasso or falls back to a
 * placeholder. Each ViewHolder attaches three click listeners when it is created. At tap time each
 * listener reads the list at the holder's current adapter position and passes either the food id
 * with true or the food name with false to the activity.
 */
package com.eldaro.adapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.Bean.SearchFoodBean;
import com.eldaro.R;
import com.eldaro.activities.SearchFoodActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FoodSearchItemAdapter extends RecyclerView.Adapter<FoodSearchItemAdapter.ViewHolder> {

    /**
     * Used as the context for inflation and Picasso, and also cast to SearchFoodActivity in the
     * click listeners, so the caller must pass that activity or a tap throws ClassCastException.
     */
    private AppCompatActivity mContext;
    /**
     * Kept by reference, so later changes the caller makes to this list are seen by getItemCount
     * and by the click lookups.
     */
    private ArrayList<SearchFoodBean> mFoodItemList;

    public FoodSearchItemAdapter(AppCompatActivity context, ArrayList<SearchFoodBean> foodItemList) {
        this.mContext = context;
        this.mFoodItemList = foodItemList;
    }

    @Override
    public FoodSearchItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_food_search_item_list,parent,false);
        return new FoodSearchItemAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final FoodSearchItemAdapter.ViewHolder holder, final int position) {
        // A string counts as present only if it is non-null, non-empty and not the literal text
        // "null". The same three-part test guards the image, brand, quantity and unit.
        if(mFoodItemList.get(position).getFoodImage()!=null && mFoodItemList.get(position).getFoodImage().length()>0 &&
                !mFoodItemList.get(position).getFoodImage().equals("null")) {
            Picasso.with(mContext).
                    load(mFoodItemList.get(position).getFoodImage()).
                    into(holder.civFoodImage);
        } else {
            // Set explicitly so a recycled holder does not keep the previous row's picture.
            holder.civFoodImage.setImageResource(R.drawable.ic_nutri_placeholder);
        }

        // With brand "B", quantity "2" and unit "slices" the brand line reads "B, 2 slices".
        // Without a unit it reads "B, 2", and without a quantity just "B".
        if(mFoodItemList.get(position).getFoodBrand()!=null && mFoodItemList.get(position).getFoodBrand().length()>0 &&
                !mFoodItemList.get(position).getFoodBrand().equals("null")) {
            holder.tvFoodName.setVisibility(View.VISIBLE);
            holder.tvCommonFoodName.setVisibility(View.GONE);

            holder.tvFoodName.setText(mFoodItemList.get(position).getFoodName());

            if(mFoodItemList.get(position).getFoodQuantity()!=null && mFoodItemList.get(position).getFoodQuantity().length()>0 &&
                    !mFoodItemList.get(position).getFoodQuantity().equals("null")) {
                if (mFoodItemList.get(position).getFoodUnit() != null && mFoodItemList.get(position).getFoodUnit().length() > 0 &&
                        !mFoodItemList.get(position).getFoodUnit().equals("null")) {
                    holder.tvBrandName.setText(mFoodItemList.get(position).getFoodBrand() + ", " + mFoodItemList.get(position).getFoodQuantity() + " " + mFoodItemList.get(position).getFoodUnit());
                } else {
                    holder.tvBrandName.setText(mFoodItemList.get(position).getFoodBrand() + ", " + mFoodItemList.get(position).getFoodQuantity());
                }
            } else {
                holder.tvBrandName.setText(mFoodItemList.get(position).getFoodBrand());
            }
        } else {
            // INVISIBLE rather than GONE keeps the space of the branded name view in the layout
            // while the common-name view shows the name.
            holder.tvFoodName.setVisibility(View.INVISIBLE);
            holder.tvCommonFoodName.setVisibility(View.VISIBLE);
            holder.tvCommonFoodName.setText(mFoodItemList.get(position).getFoodName());
            // Cleared because a recycled holder may still show an earlier row's brand line.
            holder.tvBrandName.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mFoodItemList.size();
    }

    /**
     * A non-static inner class, so its listeners can read the adapter's list and context. The
     * listeners are attached once here rather than on each bind, and they look the item up with
     * getAdapterPosition when tapped, so they follow whatever item the holder is rebound to.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFoodName, tvBrandName, tvCommonFoodName;
        private CircleImageView civFoodImage;
        private ImageView ivAddToCart, ivInfo;

        public ViewHolder(View itemView) {
            super(itemView);

            tvFoodName = itemView.findViewById(R.id.tv_food_name);
            tvBrandName = itemView.findViewById(R.id.tv_brand_name);
            tvCommonFoodName = itemView.findViewById(R.id.tv_common_food_name);
            civFoodImage = itemView.findViewById(R.id.civ_food_image);
            ivAddToCart = itemView.findViewById(R.id.iv_add_to_cart);
            ivInfo = itemView.findViewById(R.id.iv_info);



            //add to cart
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-null id is sent with true. Otherwise the name is sent with false, so
                    // the activity has to branch on that flag.
                    if(mFoodItemList.get(getAdapterPosition()).getFoodId()!=null) {
                        ((SearchFoodActivity)mContext).AddFoodToCart(mFoodItemList.get(getAdapterPosition()).getFoodId(),true);
                    } else {
                        ((SearchFoodActivity)mContext).AddFoodToCart(mFoodItemList.get(getAdapterPosition()).getFoodName(),false);
                    }
                }
            });

            //add to cart
            ivAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mFoodItemList.get(getAdapterPosition()).getFoodId()!=null) {
                        ((SearchFoodActivity)mContext).AddFoodToCart(mFoodItemList.get(getAdapterPosition()).getFoodId(),true);
                    } else {
                        ((SearchFoodActivity)mContext).AddFoodToCart(mFoodItemList.get(getAdapterPosition()).getFoodName(),false);
                    }
                }
            });

            //show info of food
            ivInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same id-or-name choice as the cart listeners but calls
                    // showFoodDetail.
                    if(mFoodItemList.get(getAdapterPosition()).getFoodId()!=null) {
                        ((SearchFoodActivity)mContext).showFoodDetail(mFoodItemList.get(getAdapterPosition()).getFoodId(),true);
                    } else {
                        ((SearchFoodActivity)mContext).showFoodDetail(mFoodItemList.get(getAdapterPosition()).getFoodName(),false);
                    }
                }
            });
        }
    }
}
