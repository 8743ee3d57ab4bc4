/*
 * Backs a ListView of insurance entries, showing each entry's plan name and insurance type. Taps
 * on a row's edit and delete views go to an OnButtonClick set through setClick. Rows are reused
 * through a view holder kept in each row's tag.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.pojo.InsuranceList;

import java.util.ArrayList;
import java.util.List;

public class InsuranceAdapter extends BaseAdapter {

    private List<InsuranceList> mItems = new ArrayList<InsuranceList>();
    Context context;
    public ImageLoader imageLoader;
    LayoutInflater inflater;
    public OnButtonClick click;

    public OnButtonClick getClick() {
        return click;
    }

    /**
     * Leaves context and inflater null and mItems as the empty list. mItems has no setter, so this
     * instance always reports a count of 0.
     */
    public InsuranceAdapter() {
        super();
    }

    public void setClick(OnButtonClick click) {
        this.click = click;
    }

    /**
     * Keeps the given list without copying, so the caller's later changes show on the next getView
     * after notifyDataSetChanged.
     */
    public InsuranceAdapter(Context ctx,
                            List<InsuranceList> items) {
        context = ctx;
        mItems = items;
        imageLoader = new ImageLoader(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        MyViewHolder mViewHolder;
        // Inflates and looks up views only for a new row; a reused row brings its holder back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.insurance_list_item, null);
            mViewHolder = new MyViewHolder();

            mViewHolder.text_insurance_name = convertView.findViewById(R.id.text_insurance_name);
            mViewHolder.edit_insurance = convertView.findViewById(R.id.edit_insurance);
            mViewHolder.delete_insurance = convertView.findViewById(R.id.insurance_delete);
            mViewHolder.insurance_type = convertView.findViewById(R.id.text_insurance_type);

            convertView.setTag(mViewHolder);
        } else
            mViewHolder = (MyViewHolder) convertView.getTag();

        mViewHolder.text_insurance_name.setText(mItems.get(position)
                .getPlan_name());
        mViewHolder.insurance_type.setText(mItems.get(position)
                .getInsurance_type());

        // Listeners are replaced on each bind so the captured final position is the row's current
        // one. Edit calls onButtonClick1 and delete calls onButtonClick2, both with a null second
        // argument. click must be set first, since it is not null-checked.
        mViewHolder.edit_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.onButtonClick1(position, null);
            }
        });

        mViewHolder.delete_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.onButtonClick2(position, null);
            }
        });

        return convertView;
    }

    private class MyViewHolder {

        TextView delete_insurance, edit_insurance, text_insurance_name, insurance_type;
    }

}
