/*
 * Binds DocumentList records to ListView rows that show a category, a title, a creation date
 * converted from UTC, a fixed document icon, and edit and delete labels. Taps on edit and delete
 * go to the OnButtonClick set through setClick, as onButtonClick1 and onButtonClick2 with the row
 * position and a null second argument, so the caller decides what each action does. Rows are
 * recycled through a holder kept in each view's tag.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.pojo.DocumentList;
import com.eldaro.utils.App;

import java.util.ArrayList;
import java.util.List;

public class DocumentAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;
    LayoutInflater inflater;
    public ImageLoader imageLoader;
    private List<DocumentList> mItems = new ArrayList<DocumentList>();

    /**
     * Must be set with setClick before any edit or delete label is tapped, because the row
     * handlers call it directly.
     */
    public OnButtonClick click;

    public OnButtonClick getClick() {
        return click;
    }

    public void setClick(OnButtonClick click) {
        this.click = click;
    }

    public DocumentAdapter() {
        super();
    }

    /**
     * The caller's list is kept by reference, so changes the caller makes to it show once the
     * adapter is notified.
     */
    public DocumentAdapter(Context context, List<DocumentList> documents) {
        this.context = context;
        mItems = documents;
        imageLoader = new ImageLoader(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The position doubles as the row id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyViewHolder mViewHolder;


        // Only a freshly inflated row needs its child views looked up; a recycled row brings its
        // holder back through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.document_list_item, null);
            mViewHolder = new MyViewHolder();

            mViewHolder.text_doc_date = convertView.findViewById(R.id.text_doc_date);
            mViewHolder.text_doc_detail = convertView.findViewById(R.id.text_doc_detail);
            mViewHolder.text_doc_cat = convertView.findViewById(R.id.text_doc_cat);
            mViewHolder.doc_image = convertView.findViewById(R.id.doc_image);
            mViewHolder.edit_doc_detail = convertView.findViewById(R.id.edit_doc_detail);
            mViewHolder.delete_doc_detail = convertView.findViewById(R.id.delete_doc_detail);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();

        }

        mViewHolder.text_doc_cat.setText(mItems.get(position).getCategory());
        mViewHolder.text_doc_detail.setText(mItems.get(position).getTilte());
        // The stored creation date goes through App's UTC conversion before it is displayed.
        mViewHolder.text_doc_date.setText(App.getApp().getDateTimeFromUTC(mItems.get(position).getCreation_date()));
        // Handlers are rebound on every call because a recycled row may now show another position;
        // each one passes along the position captured for this bind.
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
        // Every row gets the same drawable whatever the document is.
        mViewHolder.doc_image.setImageDrawable(context.getResources().getDrawable(R.drawable.documents_jpg));
        return convertView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                break;
        }

    }

    private class MyViewHolder {
        TextView text_doc_date;
        TextView text_doc_cat;
        TextView text_doc_detail;
        TextView edit_doc_detail;
        TextView delete_doc_detail;
        ImageView doc_image;
    }
}
