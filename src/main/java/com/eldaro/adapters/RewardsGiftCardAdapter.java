/*
 * Backs a grid of gift cards built from RewardsGiftCardBean items. Each cell shows the card image,
 * the description as the card name, and optional minimum and maximum point limits. getView
 * inflates gift_card_grid_row_item once per cell, keeps its views in a tag-stored ViewHolder, and
 * fills them on every bind. Images load through an ImageLoader built from the RedeemRewardsFrag's
 * activity. A point limit of 0 hides its line, so a card can show both limits, one of them or
 * neither.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.Bean.RewardsGiftCardBean;
import com.eldaro.R;
import com.eldaro.fragments.RedeemRewardsFrag;
import com.eldaro.lazyloading.ImageLoader;

import java.util.ArrayList;

public class RewardsGiftCardAdapter extends BaseAdapter {
    private ArrayList<RewardsGiftCardBean> giftCardList;
    private ImageLoader imageLoader;
    private RedeemRewardsFrag fragment;

    public RewardsGiftCardAdapter(RedeemRewardsFrag fragment, ArrayList<RewardsGiftCardBean> RewardsGiftCardBeans) {
        this.fragment = fragment;
        this.giftCardList = RewardsGiftCardBeans;
        // Built from the fragment's activity, so the adapter must be created while the fragment is
        // attached.
        imageLoader = new ImageLoader(fragment.getActivity());
    }

    @Override
    public int getCount() {
        return giftCardList.size();
    }

    @Override
    public Object getItem(int i) {
        return giftCardList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {

            // The inflater is also fetched through the fragment's activity, which ties getView to
            // an attached fragment.
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.gift_card_grid_row_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mCardImage = view.findViewById(R.id.iv_card_image);
            viewHolder.mCardName = view.findViewById(R.id.tv_card_name);
            viewHolder.mMinPoint = view.findViewById(R.id.tv_min_point);
            viewHolder.mMaxPoint = view.findViewById(R.id.tv_max_point);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Called on every bind so a recycled cell's image view is pointed at the current card's
        // URL.
        imageLoader.DisplayImage(giftCardList.get(i).getImageUrl(), viewHolder.mCardImage);

        viewHolder.mCardName.setText(giftCardList.get(i).getDescription());
        // For example, minPrice 500 shows "Min points: 500", while 0 counts as no limit and hides
        // the line. Both branches set visibility because cells are recycled.
        if (giftCardList.get(i).getMinPrice() != 0) {
            viewHolder.mMinPoint.setVisibility(View.VISIBLE);
            viewHolder.mMinPoint.setText("Min points: " + giftCardList.get(i).getMinPrice());
        } else {
            viewHolder.mMinPoint.setVisibility(View.GONE);
        }
        // The maximum works the same way: maxPrice 2000 shows "Max points: 2000", and 0 hides the
        // line.
        if (giftCardList.get(i).getMaxPrice() != 0) {
            viewHolder.mMaxPoint.setVisibility(View.VISIBLE);
            viewHolder.mMaxPoint.setText("Max points: " + giftCardList.get(i).getMaxPrice());
        } else {
            viewHolder.mMaxPoint.setVisibility(View.GONE);
        }
        if (i == 0) {
            notifyDataSetChanged();
        }

        return view;
    }

    private class ViewHolder {
        private ImageView mCardImage;
        private TextView mCardName, mMinPoint, mMaxPoint;
    }
}
