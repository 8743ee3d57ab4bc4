/*
 * Backs a ListView of connection requests built from ConnectedList items. Each row shows a photo,
 * the full name, an age-and-location line and action buttons. getView reuses rows through a
 * tag-stored holder, fills in the text, and then picks the buttons from the item's relation:
 * "resend" rows get resend and edit, and all others get edit and delete. Each button reports its
 * row position to the OnButtonClick set with setClick, so setClick has to be called before a row
 * is tapped. Photos load through one ImageLoader shared by all rows.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.pojo.ConnectedList;

import java.util.ArrayList;
import java.util.List;

public class RequestedAdapter extends BaseAdapter {
    Context context;
    public ImageLoader imageLoader;
    LayoutInflater inflater;
    public OnButtonClick click;
    /**
     * The empty list is replaced by the constructor argument, which is held by reference, not
     * copied.
     */
    private List<ConnectedList> mItems = new ArrayList<>();
    private int adapterType;
    Drawable addPersonIcon = null;

    public RequestedAdapter(Context context, List<ConnectedList> mItems, int type) {
        this.context = context;
        this.mItems = mItems;
        this.adapterType = type;
        imageLoader = new ImageLoader(this.context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addPersonIcon = context.getResources().getDrawable(R.drawable.ic_add_person);
    }

    /**
     * Edit reaches onButtonClick1, delete reaches onButtonClick2 and resend reaches
     * onButtonClick3; all three pass null as the second argument.
     */
    public OnButtonClick getClick() {
        return this.click;
    }

    public void setClick(OnButtonClick click) {
        this.click = click;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        MyViewHolder mViewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.people_requested_list_item, null);
            mViewHolder = new MyViewHolder();

            mViewHolder.text_doc_detail = view.findViewById(R.id.text_name);
            mViewHolder.text_age = view.findViewById(R.id.text_age);
            mViewHolder.resend_request = view.findViewById(R.id.resend_btn);
            mViewHolder.doc_image = view.findViewById(R.id.people_image);
            mViewHolder.edit_doc_detail = view.findViewById(R.id.edit_doc_detail);
            mViewHolder.delete_doc_detail = view.findViewById(R.id.delete_doc_detail);

            view.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) view.getTag();
        }
        ConnectedList item = mItems.get(position);
        // Plain string concatenation, so a null first or last name would print as the text "null".
        mViewHolder.text_doc_detail.setText(item.getFirstname() + " " + item.getLastname());
        // Cleared first so a recycled row never keeps the previous item's text when the age is
        // null or the location is incomplete.
        mViewHolder.text_age.setText("");
        if (item.getAge() != null) {
            // An age of "0", or any age containing "-", is treated as unknown and only the
            // location is shown. The location appears only when both state and country are neither
            // empty nor the literal "null" in any case. For example, state S and country C give "
            // From S, C".
            if (item.getAge().equalsIgnoreCase("0") || item.getAge().contains("-")) {
                if (!item.getState_name().equalsIgnoreCase("null") && !item.getState_name().equalsIgnoreCase("")
                        && !item.getCountry_name().equalsIgnoreCase("null") && !item.getCountry_name().equalsIgnoreCase("")) {
                    mViewHolder.text_age.setText(" From " + item.getState_name() + ", " + item.getCountry_name());
                }
            } else {
                // With a usable age such as "34", the line reads "34 From S, C" when the location
                // is complete, and just "34" otherwise.
                if (!item.getState_name().equalsIgnoreCase("null") && !item.getState_name().equalsIgnoreCase("")
                        && !item.getCountry_name().equalsIgnoreCase("null") && !item.getCountry_name().equalsIgnoreCase("")) {
                    mViewHolder.text_age.setText(item.getAge() + " From " + item.getState_name() + ", " + item.getCountry_name());
                } else {
                    mViewHolder.text_age.setText(item.getAge());
                }

            }
        }

        // Every branch sets all three button visibilities because the row may be recycled from an
        // item with the other relation.
        if (item.getRelation().equalsIgnoreCase("resend")) {
            mViewHolder.resend_request.setVisibility(View.VISIBLE);
            mViewHolder.delete_doc_detail.setVisibility(View.GONE);
            mViewHolder.edit_doc_detail.setVisibility(View.VISIBLE);

            // Listeners capture position, so they are attached again on every bind. In a resend
            // row the delete button keeps its old listener but stays hidden.
            mViewHolder.resend_request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onButtonClick3(position, null);
                }
            });

            mViewHolder.edit_doc_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onButtonClick1(position, null);
                }
            });

        } else {
            mViewHolder.resend_request.setVisibility(View.GONE);
            mViewHolder.delete_doc_detail.setVisibility(View.VISIBLE);
            mViewHolder.edit_doc_detail.setVisibility(View.VISIBLE);

            mViewHolder.edit_doc_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onButtonClick1(position, null);
                }
            });

            mViewHolder.delete_doc_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onButtonClick2(position, null);
                }
            });

        }

        // Called on every bind, including for reused rows, so the image view is always pointed at
        // the current item's image.
        imageLoader.DisplayImage(item.getImage(), mViewHolder.doc_image);
        return view;
    }

    private static class MyViewHolder {
        TextView text_doc_detail, text_age, resend_request, edit_doc_detail, delete_doc_detail;
        ImageView doc_image;

    }

}
