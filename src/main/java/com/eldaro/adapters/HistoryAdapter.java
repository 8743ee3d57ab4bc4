/*
 * Backs a ListView of health history entries of one kind, picked by the adapter_parent code given
 * at construction. Codes 1 and 2 read immunization items, shown by type or by checkup name; 3
 * reads conditions, 4 symptoms and 5 treatments. Each constructor fills one of the four lists and
 * leaves the others as empty lists, so a code that does not fit the constructor points at an empty
 * list. getView reuses rows through a tag-held view holder, fills two text views for the chosen
 * kind, and wires the edit and delete views to the OnButtonClick set through setClick.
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
import com.eldaro.pojo.ConditionList;
import com.eldaro.pojo.ImmunizationList;
import com.eldaro.pojo.SymptomList;
import com.eldaro.pojo.TreatmentList;
import com.eldaro.utils.App;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private List<ImmunizationList> mItems = new ArrayList<ImmunizationList>();
    private List<ConditionList> conmItems = new ArrayList<ConditionList>();
    private List<SymptomList> symmItems = new ArrayList<SymptomList>();
    private List<TreatmentList> treatItems = new ArrayList<TreatmentList>();
    Context context;
    public ImageLoader imageLoader;
    /**
     * adapter_parent selects both the list and the binding branch. Codes 1 to 5 have branches in
     * getView.
     */
    private int adapter_parent, adapterType;
    LayoutInflater inflater;
    /**
     * Must be set through setClick before a row's edit or delete view is tapped, since the
     * handlers call it without a null check.
     */
    public OnButtonClick click;

    public OnButtonClick getClick() {
        return click;
    }

    public void setClick(OnButtonClick click) {
        this.click = click;
    }

    /**
     * Immunization constructor, used for codes 1 and 2.
     */
    public HistoryAdapter(Context ctx,
                          List<ImmunizationList> mitems, int adapter_parent) {
        context = ctx;
        mItems = mitems;
        imageLoader = new ImageLoader(context);
        this.adapter_parent = adapter_parent;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Condition constructor, for code 3. The List parameters of these overloads all erase to List,
     * so the overloads differ by parameter order and extra trailing parameters.
     */
    public HistoryAdapter(List<ConditionList> mitems, Context ctx,
                          int adapter_parent) {
        context = ctx;
        conmItems = mitems;
        imageLoader = new ImageLoader(context);
        this.adapter_parent = adapter_parent;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * The second int is not read. It keeps this signature apart from the condition constructor.
     */
    public HistoryAdapter(List<SymptomList> mitems, Context ctx,
                          int adapter_parent, int adapter_parent1) {
        context = ctx;
        symmItems = mitems;
        imageLoader = new ImageLoader(context);
        this.adapter_parent = adapter_parent;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * The String is not read. It keeps this signature apart from the other List-first
     * constructors.
     */
    public HistoryAdapter(List<TreatmentList> mitems, Context ctx,
                          int adapter_parent, String listActivity) {
        context = ctx;
        treatItems = mitems;
        imageLoader = new ImageLoader(context);
        this.adapter_parent = adapter_parent;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // Any code other than 1 to 4 counts treatItems, so an unknown code still reports the
        // treatment count.
        return (adapter_parent == 1 || adapter_parent == 2) ? mItems.size()
                : (adapter_parent == 3) ? conmItems.size()
                : (adapter_parent == 4) ? symmItems.size() : treatItems.size();
    }

    @Override
    public Object getItem(int position) {

        // Uses the same mapping as getCount, so positions below getCount index the matching list.
        return (adapter_parent == 1 || adapter_parent == 2) ? mItems
                .get(position) : (adapter_parent == 3) ? conmItems
                .get(position) : ((adapter_parent == 4) ? symmItems
                .get(position) : treatItems.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        MyViewHolder mViewHolder;
        // A new row is inflated only when the ListView has none to reuse. Otherwise the holder
        // stored in the tag is taken back, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_list_item, null);
            mViewHolder = new MyViewHolder();
            // Field names and view ids are crossed: text_contact holds the R.id.text_name view and
            // text_name holds R.id.text_contact. Every branch below relies on this.
            mViewHolder.text_contact = convertView.findViewById(R.id.text_name);
            mViewHolder.text_name = convertView.findViewById(R.id.text_contact);
            mViewHolder.contact_image = convertView.findViewById(R.id.contact_image);
            mViewHolder.edit_contact = convertView.findViewById(R.id.edit_contact);
            mViewHolder.delete_contact = convertView.findViewById(R.id.delete_contact);

            // edit_contact is forced visible only for conditions and only at creation; in other
            // modes it keeps its layout visibility. adapter_parent is set only in the
            // constructors, so a reused row always comes from the same mode.
            if (adapter_parent == 3) {
                mViewHolder.edit_contact.setVisibility(View.VISIBLE);
            }
            convertView.setTag(mViewHolder);
        } else
            mViewHolder = (MyViewHolder) convertView.getTag();

        // Listeners are set on every bind so a reused row reports its current position, not the
        // one it was created for.
        if (adapter_parent == 1) {
            final ImmunizationList i = mItems.get(position);
            // Date and time are joined with three spaces, and getDateTimeFromUTC converts that
            // single string.
            mViewHolder.text_name.setText(App.getApp().getDateTimeFromUTC(i.getTaking_date() + "   " + i.getTaking_time()));
            mViewHolder.text_contact.setText(i.getImmunization_type());
            // Delete maps to onButtonClick2 and edit to onButtonClick1. Each gets the row position
            // and a null second argument.
            mViewHolder.delete_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onButtonClick2(position, null);
                }
            });
            mViewHolder.edit_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onButtonClick1(position, null);
                }
            });
        } else if (adapter_parent == 2) {
            // Same as code 1, but the second line shows the checkup name instead of the
            // immunization type.
            ImmunizationList i = mItems.get(position);
            mViewHolder.text_name.setText(App.getApp().getDateTimeFromUTC(i.getTaking_date() + "   " + i.getTaking_time()));
            mViewHolder.text_contact.setText(mItems.get(position).getCheckup_name());
            mViewHolder.delete_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onButtonClick2(position, null);
                }
            });
            mViewHolder.edit_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onButtonClick1(position, null);
                }
            });
        } else if (adapter_parent == 3) {
            // Compares against the text "null", case-insensitively. In that case text_name is
            // cleared, so a recycled row shows no previous text. A real null from the getter throws.
            if (!conmItems.get(position).getSub_condition_name()
                    .equalsIgnoreCase("null")) {
                mViewHolder.text_name.setText(conmItems.get(position)
                        .getSub_condition_name());
            } else {
                mViewHolder.text_name.setText("");
            }
            mViewHolder.delete_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onButtonClick2(position, null);
                }
            });
            mViewHolder.edit_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onButtonClick1(position, null);
                }
            });

            mViewHolder.text_contact.setText(conmItems.get(position).getCommon_name());
        } else if (adapter_parent == 4) {
            // Same rule as for conditions: a sub-name of "null" clears text_name.
            if (!symmItems.get(position).getSub_symptoms_name()
                    .equalsIgnoreCase("null")) {
                mViewHolder.text_name.setText(symmItems.get(position)
                        .getSub_symptoms_name());
            } else {
                mViewHolder.text_name.setText("");
            }
            mViewHolder.delete_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onButtonClick2(position, null);
                }
            });
            mViewHolder.edit_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onButtonClick1(position, null);
                }
            });
            mViewHolder.text_contact.setText(symmItems.get(position)
                    .getSymptoms_name());
        } else if (adapter_parent == 5) {
            // Same rule as for conditions: a sub-name of "null" clears text_name.
            if (!treatItems.get(position).getSub_treatment_name()
                    .equalsIgnoreCase("null")) {
                mViewHolder.text_name.setText(treatItems.get(position)
                        .getSub_treatment_name());
            } else {
                mViewHolder.text_name.setText("");
            }
            mViewHolder.delete_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onButtonClick2(position, null);
                }
            });
            mViewHolder.edit_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onButtonClick1(position, null);
                }
            });
            mViewHolder.text_contact.setText(treatItems.get(position)
                    .getTreatment_name());
        }

        // For a code outside 1 to 5, the row is returned with no text or listeners updated, so a
        // reused row keeps its previous content.
        return convertView;
    }

    /**
     * Cached in each row's tag so an inflated row looks up its views only once.
     */
    private class MyViewHolder {

        TextView text_contact, text_name, edit_contact, delete_contact;
        ImageView contact_image;

    }

}
