/*
 * Lists devices as rows with a name, a type, a marker for the device whose token matches
 * Build.SERIAL, and four option panels with checkboxes. Each option holds one of three codes:
 * geofence 1, 2, 4, fit 8, 16, 32, kit 64, 128, 256 and beacon 512, 1024, 2048. The lowest hides
 * the panel, the middle shows it unchecked and the highest shows it checked. getView restores the
 * boxes from these codes with the listener muted, while a user click runs the shared listener,
 * which rewrites the codes in the list and calls the owning fragment's save. Four holder fields
 * remember each option's row between calls.
 */
package com.eldaro.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.fragments.ApplicationSourcesFragment;
import com.eldaro.fragments.mysetting.LogedInDevices;
import com.eldaro.pojo.DeviceDefaultList;

import java.util.ArrayList;
import java.util.List;

public class DefaultDeviceAdapter extends BaseAdapter {

    Context context;
    private List<DeviceDefaultList> mItems = new ArrayList<DeviceDefaultList>();
    LayoutInflater inflater;
    /**
     * Holder of the row whose fit box the user last changed or that was last bound checked; the
     * listener unchecks that row's box when another row's box is checked. prevgeo, prev_kit and
     * pre_becon do the same for the other three options.
     */
    private MyViewHolder prevfit;
    private Fragment fragment;
    private MyViewHolder prevgeo;
    private MyViewHolder prev_kit;
    private MyViewHolder pre_becon;
    /**
     * Starts true, is cleared when the fit box is touched, and is set back to true when the
     * popup's No button finds the fit code already at 32.
     */
    public boolean isAlreadychecked = true;
    /**
     * Set while getView restores the boxes from the stored codes, so the listener ignores those calls.
     */
    private boolean mBinding;

    /**
     * Caches one row's views; position is the list index the row currently shows, and the listener
     * uses it to pick the item to change.
     */
    private class MyViewHolder {

        CheckBox enable_becon, enable_geo, enable_kit, enable_fit;
        RelativeLayout becon_pan, geo_pan, kit_pan, fit_pan;
        ImageView currentDeviceImage;
        TextView device_name, device_type;
        int position;
    }

    /**
     * Leaves context, fragment and inflater null and the list empty, so getCount returns 0.
     */
    public DefaultDeviceAdapter() {
    }

    public DefaultDeviceAdapter(Context context, Fragment fragment,
                                List<DeviceDefaultList> list) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so the codes the listener writes are visible
        // through that list.
        this.mItems = list;
        this.fragment = fragment;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MyViewHolder mViewHolder;
        String bgcolor;
        final DeviceDefaultList pojo = mItems.get(position);
        // Alternates the row color by position parity. The color is applied on every bind, so a
        // reused row takes the color of its new position.
        if (position % 2 == 0) {
            bgcolor = "#E6F0E6";

        } else {
            bgcolor = "#E6F5FF";
        }

        // A new row gets its holder and listener only once; a reused row takes both back from its
        // tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.devicedefaultitem, null);
            convertView.setBackgroundColor(Color.parseColor(bgcolor));

            mViewHolder = new MyViewHolder();
            // Updated on every bind. Every write the listener makes goes to mItems at this index.
            mViewHolder.position = position;

            mViewHolder.currentDeviceImage = convertView
                    .findViewById(R.id.current_device_Images);
            mViewHolder.device_name = convertView
                    .findViewById(R.id.device_model);
            mViewHolder.device_type = convertView
                    .findViewById(R.id.device_type);
            mViewHolder.geo_pan = convertView
                    .findViewById(R.id.geo_pan);
            mViewHolder.fit_pan = convertView
                    .findViewById(R.id.fit_pan);
            mViewHolder.becon_pan = convertView
                    .findViewById(R.id.becon_pan);
            mViewHolder.kit_pan = convertView
                    .findViewById(R.id.kit_pan);

            mViewHolder.enable_becon = convertView
                    .findViewById(R.id.enable_becon);
            mViewHolder.enable_fit = convertView
                    .findViewById(R.id.enable_fit);
            mViewHolder.enable_geo = convertView
                    .findViewById(R.id.enable_geo);
            mViewHolder.enable_kit = convertView
                    .findViewById(R.id.enable_kit);

            // Returning false leaves the touch unconsumed, so the box still toggles, and the flag
            // is already cleared when the check change arrives.
            mViewHolder.enable_fit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isAlreadychecked = false;
                    return false;
                }
            });
            // Each row's listener captures its own holder, and the prev fields are compared
            // against it to tell this row from the one holding the option.
            final MyViewHolder holder = mViewHolder;

            // only one device at a time may have each option checked
            CompoundButton.OnCheckedChangeListener mLisner = new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (mBinding) {
                        return;
                    }

                    // One listener serves all four boxes of a row, and the box id selects the
                    // option.
                    switch (buttonView.getId()) {

                        case R.id.enable_becon:

                            // Unchecking the old box re-enters this listener for the old row. That
                            // call stores the unchecked code and saves before this call continues.
                            // Checking also clears the option on every other device, shown or not.
                            if ((pre_becon != null) && (pre_becon != holder)) {
                                pre_becon.enable_becon.setChecked(false);
                            }

                            // From here on pre_becon is this row, so the index used below is this
                            // row's position.
                            pre_becon = holder;

                            if (isChecked) {
                                // Example: with devices at 2048, 1024 and 2048 and the middle box
                                // checked, the loop turns both 2048 codes into 1024, and the next
                                // line sets the middle device to 2048.
                                for (DeviceDefaultList item : mItems)
                                    if (item.beacon_default == 2048) item.beacon_default = 1024;
                                mItems.get(pre_becon.position).beacon_default = 2048;
                            } else {
                                // Unchecking stores the middle code for this device only and
                                // leaves the others alone.
                                mItems.get(pre_becon.position).beacon_default = 1024;
                            }

                            break;

                        case R.id.enable_geo:

                            // Same flow as the beacon case, with 4 for checked and 2 for
                            // unchecked.
                            if ((prevgeo != null) && (prevgeo != holder)) {

                                prevgeo.enable_geo.setChecked(false);

                            }

                            prevgeo = holder;
                            if (isChecked) {
                                for (DeviceDefaultList item : mItems)
                                    if (item.geofence_default == 4) item.geofence_default = 2;
                                mItems.get(prevgeo.position).geofence_default = 4;
                            } else {
                                mItems.get(prevgeo.position).geofence_default = 2;
                            }

                            break;

                        case R.id.enable_fit:

                            // Same flow again, with 32 and 16.
                            if ((prevfit != null) && (prevfit != holder)) {
                                prevfit.enable_fit.setChecked(false);
                            }

                            prevfit = holder;
                            if (isChecked)
                                for (DeviceDefaultList item : mItems)
                                    if (item.fit_default == 32) item.fit_default = 16;
                            // Whatever isAlreadychecked holds, a checked box ends up storing 32
                            // and an unchecked one 16.
                            if (isChecked && isAlreadychecked) {
                                mItems.get(prevfit.position).fit_default = 32;
                            } else if (isChecked && !isAlreadychecked) {
                                if (isChecked) {
                                    mItems.get(prevfit.position).fit_default = 32;
                                } else {
                                    mItems.get(prevfit.position).fit_default = 16;
                                }
                            } else {
                                mItems.get(prevfit.position).fit_default = 16;
                            }

                            break;

                        case R.id.enable_kit:

                            // Same flow, with 256 and 128.
                            if ((prev_kit != null) && (prev_kit != holder)) {
                                prev_kit.enable_kit.setChecked(false);
                            }

                            prev_kit = holder;
                            if (isChecked) {
                                for (DeviceDefaultList item : mItems)
                                    if (item.kit_default == 256) item.kit_default = 128;
                                mItems.get(prev_kit.position).kit_default = 256;
                            } else {
                                mItems.get(prev_kit.position).kit_default = 128;
                            }

                            break;

                    }

                    // Runs after every unmuted change, including the nested call for the old row,
                    // so one click can save twice. With a null fragment or another fragment type,
                    // the codes change only in the list.
                    if (fragment != null) {
                        if (fragment instanceof LogedInDevices) {
                            ((LogedInDevices) fragment).save();
                        } else if (fragment instanceof ApplicationSourcesFragment) {
                            ((ApplicationSourcesFragment) fragment).save();
                        }
                    }

                }
            };

            // The listener is attached only after these calls, so they do not fire it. They check
            // a box when the holder recorded for that option shows the same position, and the
            // binding below overrides them for known codes.
            if ((prevgeo != null) && (prevgeo.position == position)) {
                mViewHolder.enable_geo.setChecked(true);
            } else {
                mViewHolder.enable_geo.setChecked(false);
            }

            if ((prevfit != null) && (prevfit.position == position)) {
                mViewHolder.enable_fit.setChecked(true);
            } else {
                mViewHolder.enable_fit.setChecked(false);
            }

            if ((pre_becon != null) && (pre_becon.position == position)) {
                mViewHolder.enable_becon.setChecked(true);
            } else {
                mViewHolder.enable_becon.setChecked(false);
            }

            if ((prev_kit != null) && (prev_kit.position == position)) {
                mViewHolder.enable_kit.setChecked(true);
            } else {
                mViewHolder.enable_kit.setChecked(false);
            }

            mViewHolder.enable_becon.setOnCheckedChangeListener(mLisner);
            mViewHolder.enable_geo.setOnCheckedChangeListener(mLisner);
            mViewHolder.enable_kit.setOnCheckedChangeListener(mLisner);
            mViewHolder.enable_fit.setOnCheckedChangeListener(mLisner);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();

        }

        convertView.setBackgroundColor(Color.parseColor(bgcolor));
        mViewHolder.position = position;
        mViewHolder.device_name.setText(pojo.DeviceName);
        mViewHolder.device_type.setText(pojo.DeviceType);

        // The stored token is compared case-insensitively against this device's serial to mark the
        // current device; a null DeviceToken throws here.
        if (mItems.get(position).DeviceToken.equalsIgnoreCase(Build.SERIAL)) {
            mViewHolder.currentDeviceImage.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.currentDeviceImage.setVisibility(View.GONE);
        }

        // These setChecked calls run with the listener muted, so they do not save; a checked box
        // is recorded as the holder of that option. A code outside the three
        // known values leaves the panel and box as the reused view had them.
        mBinding = true;
        // Example: geofence code 4 shows the panel with its box checked, 2 shows it unchecked, and
        // 1 hides the panel without touching the box.
        if (pojo.geofence_default == 1) {
            mViewHolder.geo_pan.setVisibility(View.GONE);

        } else if (pojo.geofence_default == 2) {
            mViewHolder.geo_pan.setVisibility(View.VISIBLE);
            mViewHolder.enable_geo.setChecked(false);
        } else if (pojo.geofence_default == 4) {
            mViewHolder.geo_pan.setVisibility(View.VISIBLE);
            mViewHolder.enable_geo.setChecked(true);
            prevgeo = mViewHolder;
        }

        if (pojo.beacon_default == 512) {
            mViewHolder.becon_pan.setVisibility(View.GONE);
        } else if (pojo.beacon_default == 1024) {
            mViewHolder.becon_pan.setVisibility(View.VISIBLE);
            mViewHolder.enable_becon.setChecked(false);
        } else if (pojo.beacon_default == 2048) {
            mViewHolder.becon_pan.setVisibility(View.VISIBLE);
            mViewHolder.enable_becon.setChecked(true);
            pre_becon = mViewHolder;
        }

        // Example: fit code 32 shows the panel checked and makes this holder prevfit, 16 shows it
        // unchecked, and 8 hides it.
        if (pojo.fit_default == 8) {
            mViewHolder.fit_pan.setVisibility(View.GONE);
        } else if (pojo.fit_default == 16) {
            mViewHolder.fit_pan.setVisibility(View.VISIBLE);
            mViewHolder.enable_fit.setChecked(false);
        } else if (pojo.fit_default == 32) {
            mViewHolder.fit_pan.setVisibility(View.VISIBLE);
            mViewHolder.enable_fit.setChecked(true);
            prevfit = mViewHolder;
        }

        if (pojo.kit_default == 64) {
            mViewHolder.kit_pan.setVisibility(View.GONE);

        } else if (pojo.kit_default == 128) {
            mViewHolder.kit_pan.setVisibility(View.VISIBLE);
            mViewHolder.enable_kit.setChecked(false);
        } else if (pojo.kit_default == 256) {
            mViewHolder.kit_pan.setVisibility(View.VISIBLE);
            mViewHolder.enable_kit.setChecked(true);
            prev_kit = mViewHolder;
        }
        // The listener is unmuted again before returning, so later user clicks reach it.
        mBinding = false;

        return convertView;
    }

    /**
     * Shows a confirmation dialog about the fit option for the item at position, and nothing
     * changes until a button is pressed.
     */
    public void displayPopup(final CheckBox enable_fit, final boolean isChecked, final List<DeviceDefaultList> mItems, final int position) {
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.app_name))
                .setMessage(" You enable this device to syncable.Doing this, other device will be unsyncable by default.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // Yes writes 32 when isChecked is true and 16 otherwise into the adapter's own
                    // list.
                    public void onClick(DialogInterface dialog, int which) {
                        if (isChecked) {
                            DefaultDeviceAdapter.this.mItems.get(position).fit_default = 32;
                        } else {
                            DefaultDeviceAdapter.this.mItems.get(position).fit_default = 16;
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Here mItems is the method parameter, which hides the field. If that list's
                    // item already holds 32, the flag goes back to true; otherwise the item is set
                    // to 16.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (mItems.get(position).fit_default == 32) {
                            isAlreadychecked = true;
                        } else {
                            mItems.get(position).fit_default = 16;
                        }
                        // Rebinds the shown rows, so their boxes are restored from the codes with
                        // the listener muted.
                        notifyDataSetChanged();


                    }
                })
                .show();

    }

}
