/*
 * Binds ContactList records to ListView rows that show a name, a contact value and a contact type
 * name, with edit and delete labels. Edit taps call onButtonClick1 and delete taps call
 * onButtonClick2 on the OnButtonClick set through setClick, each with the row position and null,
 * so the host decides what the actions do. Child views are looked up once per inflated row and
 * reused through a holder stored in the view's tag.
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
import com.eldaro.pojo.ContactList;

import java.util.ArrayList;
import java.util.List;

public class EcontactAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    public ImageLoader imageLoader;
    private List<ContactList> mItems = new ArrayList<ContactList>();
    /**
     * Must be assigned with setClick before rows are tapped, since both row handlers call it
     * without a check.
     */
    public OnButtonClick click;

    public OnButtonClick getClick() {
        return click;
    }

    public void setClick(OnButtonClick click) {
        this.click = click;
    }

    public EcontactAdapter() {
        super();
    }

    /**
     * Holds the caller's list by reference, so the caller can edit it and then notify the adapter
     * to refresh.
     */
    public EcontactAdapter(Context context, List<ContactList> contacts) {
        this.context = context;
        mItems = contacts;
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
        // The row id is just the position and is not tied to the contact.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyViewHolder mViewHolder;


        // A new row is inflated only when the list has none to recycle; its views are cached in
        // the holder so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_list_item, null);
            mViewHolder = new MyViewHolder();

            mViewHolder.text_contact = convertView.findViewById(R.id.text_contact);
            mViewHolder.text_name = convertView.findViewById(R.id.text_name);

            mViewHolder.contact_image = convertView.findViewById(R.id.contact_image);
            mViewHolder.edit_contact = convertView.findViewById(R.id.edit_contact);
            mViewHolder.delete_contact = convertView.findViewById(R.id.delete_contact);
            mViewHolder.contact_type = convertView.findViewById(R.id.contact_type);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();

        }

        mViewHolder.text_name.setText(mItems.get(position).getName());
        mViewHolder.text_contact.setText(mItems.get(position).getContact());
        mViewHolder.contact_type.setText(mItems.get(position).getContact_type_name());
        // Listeners are replaced on each bind so a reused row reports its current position; for
        // example, a row recycled from position 0 to 5 reports 5.
        mViewHolder.edit_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.onButtonClick1(position,null);
            }
        });
        mViewHolder.delete_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.onButtonClick2(position,null);
            }
        });
        return convertView;
    }

    private class MyViewHolder {
        TextView text_contact;
        TextView text_name;
        ImageView contact_image;
        TextView edit_contact;
        TextView delete_contact;
        TextView contact_type;
    }
}
