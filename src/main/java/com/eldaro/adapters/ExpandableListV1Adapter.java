/*
 * Binds a two-level expandable list in which each group is a CustomizeChildModel header and its
 * children are the CustomizeChildModel list mapped to that header, each child row showing name,
 * description, icon and a switch that mirrors the model's selected flag. Position lookups go
 * through the header list first and then through the map, so both structures must stay consistent
 * with each other. Rows are inflated once and reused through small holder classes kept in the view
 * tag. The adapter is also the click listener for every child switch: getChildView stamps the
 * switch with its group and child positions, onClick reads them back, writes the new state into
 * the matching child model and calls notifyDataSetChanged so rows are rebound from the models.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.pojo.CustomizeChildModel;

import java.util.HashMap;
import java.util.List;

public class ExpandableListV1Adapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * Used both to inflate row layouts and to resolve the string resources that onClick compares
     * against group names.
     */
    private Context _context;
    /**
     * Group order for the list: index i here is group position i, and each entry is also used as
     * the key into _listDataChild.
     */
    private List<CustomizeChildModel> _listDataHeader;
    /**
     * Held by reference as passed in; every header in _listDataHeader needs an entry here, because
     * getChild and getChildrenCount call a method on the looked-up list without a null check and
     * would throw a NullPointerException.
     */
    private HashMap<CustomizeChildModel, List<CustomizeChildModel>> _listDataChild;

    public ExpandableListV1Adapter(Context context, List<CustomizeChildModel> listDataHeader,
                                   HashMap<CustomizeChildModel, List<CustomizeChildModel>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    /**
     * Two-step lookup: for groupPosition 1 and childPosititon 2 it takes the header at index 1,
     * fetches that header's child list from the map and returns its element 2; an out-of-range
     * index throws IndexOutOfBoundsException.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    /**
     * The id is just the position within the group, which is acceptable here because hasStableIds
     * reports false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and the findViewById calls happen only for a fresh row; a recycled row reuses
        // the views cached in its ViewHolder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.layout_show_option_child, null);
            viewHolder.tvName = convertView
                    .findViewById(R.id.tv_name);
            viewHolder.tvDescription = convertView
                    .findViewById(R.id.tv_description);
            viewHolder.switchButton = convertView.findViewById(R.id.toggle);
            viewHolder.imageView= convertView.findViewById(R.id.iv_child_menu);
            convertView.setTag(viewHolder);
        } else {
            // A recycled child row always carries the ViewHolder set on it when it was first
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The model is read on every bind, whether the row is fresh or recycled, so the row always
        // shows the current child at this position.
        final CustomizeChildModel childModel = (CustomizeChildModel) getChild(groupPosition, childPosition);
        viewHolder.tvName.setText(childModel.getName());
        viewHolder.tvDescription.setText(childModel.getDescription());
        viewHolder.imageView.setImageDrawable(childModel.getIcon());
        // Both branches set the switch explicitly, since a recycled row would otherwise keep the
        // checked state of whichever child it showed before.
        if(childModel.getSelected()){
            viewHolder.switchButton.setChecked(true);
        }else {
            viewHolder.switchButton.setChecked(false);
        }
        // Positions are rewritten on every bind because a recycled switch may still carry the
        // positions of a different child; onClick depends on these tags to find the model to
        // update.
        viewHolder.switchButton.setTag(R.id.adapter_group_position, groupPosition);
        viewHolder.switchButton.setTag(R.id.adapter_child_position, childPosition);
        // Adding Listeners for button
        viewHolder.switchButton.setOnClickListener(this);
        return convertView;
    }


    /**
     * Uses the same header-to-list lookup as getChild, so it fails the same way when a header has
     * no map entry.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Fetched before the holder logic so the header model is available regardless of whether
        // the row is new or recycled.
        CustomizeChildModel headerTitle = (CustomizeChildModel) getGroup(groupPosition);
        ViewHolderParent viewHolderParent;
        if (convertView == null) {
            viewHolderParent = new ViewHolderParent();
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.layout_show_option_parent, null);
            viewHolderParent.lblListHeader = convertView
                    .findViewById(R.id.tv_menu_name);
            viewHolderParent.imageView= convertView.findViewById(R.id.iv_menu);
            convertView.setTag(viewHolderParent);
        } else {
            viewHolderParent = (ViewHolderParent) convertView.getTag();
        }
        // The bold typeface is applied on every bind, not only at inflation, so it also holds on
        // recycled header rows.
        viewHolderParent.lblListHeader.setTypeface(null, Typeface.BOLD);
        viewHolderParent.lblListHeader.setText(headerTitle.getName());
        viewHolderParent.imageView.setImageDrawable(headerTitle.getIcon());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not reported as stable across data changes.
        return false;
    }

    /**
     * Child rows are never selectable as list items; user input on a child arrives only through
     * its switch's own click listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition,int childPosition) {

        return false;
    }

    /**
     * When this runs, the switch has already toggled, so isChecked is the new state. Every matched
     * branch, including the three Network sub-branches for people, caregivers and any other child,
     * does the same thing: it sets the child's selected flag to isChecked. For example, switching
     * on child 3 in a group whose name matches the Dashboard string sets that child's selected to
     * true. A group name that matches none of the listed strings updates no model, but the adapter
     * is still notified.
     */
    @Override
    public void onClick(View v) {
        // Both tags are set as boxed Integers in getChildView and unboxed here; a switch never
        // bound there would have null tags and fail on unboxing.
        int childPosition=(int)v.getTag(R.id.adapter_child_position);
        int groupPosition=(int)v.getTag(R.id.adapter_group_position);
        Switch toggle=(Switch) v;
        Boolean isChecked=toggle.isChecked();
        // Group names are compared case-insensitively with localized string resources, so matching
        // follows the device's current resource values.
        if(_listDataHeader.get(groupPosition).getName().equalsIgnoreCase(_context.getResources().getString(R.string.Dashboard))){

            if(isChecked){
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(true);
            }else{
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(false);
            }
        }else if(_listDataHeader.get(groupPosition).getName().equalsIgnoreCase(_context.getResources().getString(R.string.Research))){
            if(isChecked){
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(true);
            }else{
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(false);
            }
        }else if(_listDataHeader.get(groupPosition).getName().equalsIgnoreCase(_context.getResources().getString(R.string.Network))){
            // Within the Network group the child's own name decides the sub-branch, again compared
            // case-insensitively with string resources.
            final CustomizeChildModel childModel = (CustomizeChildModel) getChild(groupPosition, childPosition);
            if(childModel.getName().equalsIgnoreCase(_context.getResources().getString(R.string.people))){
                if(isChecked){
                    _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(true);
                }else{
                    _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(false);
                }
            }else if(childModel.getName().equalsIgnoreCase(_context.getResources().getString(R.string.caregivers))){
                if(isChecked){
                    _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(true);
                }else{
                    _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(false);
                }
            }else{
                if(isChecked){
                    _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(true);
                }else{
                    _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(false);
                }
            }
        }else if(_listDataHeader.get(groupPosition).getName().equalsIgnoreCase(_context.getResources().getString(R.string.Reports))){

            if(isChecked){
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(true);
            }else{
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(false);
            }
        }else if(_listDataHeader.get(groupPosition).getName().equalsIgnoreCase(_context.getResources().getString(R.string.Sources))){
            if(isChecked){
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(true);
            }else{
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(false);
            }
        }else if(_listDataHeader.get(groupPosition).getName().equalsIgnoreCase(_context.getResources().getString(R.string.Documents))){
            if(isChecked){
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(true);
            }else{
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(false);
            }
        }else if(_listDataHeader.get(groupPosition).getName().equalsIgnoreCase(_context.getResources().getString(R.string.Self_help))){
            if(isChecked){
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(true);
            }else{
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(false);
            }
        }else if(_listDataHeader.get(groupPosition).getName().equalsIgnoreCase(_context.getResources().getString(R.string.Locations))) {
            if (isChecked) {
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(true);
            } else {
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(false);
            }
        }else if(_listDataHeader.get(groupPosition).getName().equalsIgnoreCase(_context.getResources().getString(R.string.Health_topics))){
            if(isChecked){
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(true);
            }else{
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(false);
            }
        }else if(_listDataHeader.get(groupPosition).getName().equalsIgnoreCase(_context.getResources().getString(R.string.Health_finder))){
            if(isChecked){
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(true);
            }else{
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(false);
            }
        }else if(_listDataHeader.get(groupPosition).getName().equalsIgnoreCase(_context.getResources().getString(R.string.programs))){
            if(isChecked){
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(true);
            }else{
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(false);
            }
        }else if(_listDataHeader.get(groupPosition).getName().equalsIgnoreCase(_context.getResources().getString(R.string.faq))){
            if(isChecked){
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(true);
            }else{
                _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition).setSelected(false);
            }
        }

        // Triggers a rebind in which getChildView sets each switch from its model, so the UI stays
        // in step with the selected flags just written.
        notifyDataSetChanged();
    }

    /**
     * Caches the child row's views and is stored as the row's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView tvName;
        TextView tvDescription;
        Switch switchButton;
        ImageView imageView;
    }
    /**
     * Counterpart of ViewHolder for group header rows, holding only the title text and icon.
     */
    class ViewHolderParent {
        TextView lblListHeader;
        ImageView imageView;
    }
}
