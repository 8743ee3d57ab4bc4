/*
 * Fills list rows either from connected-people records or from geofence records, and adapterType
 * picks which. Types 4 and 5 read geomItems, and every other type reads mItems. For each type,
 * getView builds a holder from a layout and then binds the record at that position. Clicks on row
 * buttons are passed on to the owning fragment or to the OnButtonClick set through setClick. A
 * geofence play/pause toggle asks for confirmation first, then changes the record's status in
 * place, sends a Bundle describing the geofence to onButtonClick1, and redraws the list.
 */
package com.eldaro.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.Bean.PeopleConnectedBean;
import com.eldaro.Bean.PeopleConnectedSharingBean;
import com.eldaro.R;
import com.eldaro.customviews.MyGridView;
import com.eldaro.fragments.Connected_Frag;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.pojo.GeofenceList;
import com.eldaro.utils.App;

import java.util.ArrayList;
import java.util.List;

public class ConnectedAdapter extends BaseAdapter {

	/**
	 * Set only by the constructors, so every row of one adapter shares the same type. This is why
	 * a recycled view's holder always matches the layout the current type expects.
	 */
	private int adapterType;

    /*
   * adapterType = 1 => connected People
   * adapterType = 4 => geofence list
   *
   * */
    Drawable d = null;
    /**
     * Must be set through setClick before a user taps an edit or delete button, or a geofence
     * toggle, because those handlers call it without a null check.
     */
    public OnButtonClick click;
	Context context;
	private List<PeopleConnectedBean> mItems = new ArrayList<PeopleConnectedBean>();
	private List<GeofenceList> geomItems = new ArrayList<GeofenceList>();
	LayoutInflater inflater;
	public ImageLoader imageLoader;
	Connected_Frag fragment;

	public ConnectedAdapter() {

	}

	/**
	 * Used for connected-people rows (type 1), which call back into the fragment. This constructor
	 * leaves context null.
	 */
	public ConnectedAdapter(Connected_Frag fragment, List<PeopleConnectedBean> items, int adapterType) {
		this.fragment = fragment;
		this.mItems = items;
		this.adapterType = adapterType;
		imageLoader = new ImageLoader(fragment.getActivity());

		inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		d = fragment.getResources().getDrawable(R.drawable.ic_add_person);

	}
    /**
     * Used for geofence rows (types 4 and 5). Those rows read context for dialogs, colours and
     * drawables, and only this constructor sets it. It leaves fragment null.
     */
    public ConnectedAdapter(List<GeofenceList> geomItems, Context context, int adapterType) {
        this.context = context;
        this.geomItems = geomItems;
        this.adapterType = adapterType ;
        imageLoader = new ImageLoader(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public OnButtonClick getClick() {
        return click;
    }

    public void setClick(OnButtonClick click) {
        this.click = click;
    }

    @Override
	public int getCount() {

        // Types 4 and 5 count the geofence list, and all other types count the people list.
        // getItem uses the same split, so both always read the same list.
        if(adapterType == 4 || adapterType == 5)
            return geomItems.size() ;
        else
            return mItems.size();
	}

	@Override
	public Object getItem(int position) {
        if(adapterType == 4 || adapterType == 5){
            return geomItems.get(position) ;

        }
        else
            return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MyViewHolder mViewHolder = null;

		// Each type inflates its own layout and fills only the holder fields that its binding code
		// later reads. Type 4 puts different views into the shared field names.
		if (convertView == null) {
			if (adapterType == 1) {
				// connected people Adapter

				convertView = inflater.inflate(R.layout.people_connected_list, null);

				mViewHolder = new MyViewHolder();
				mViewHolder.text_doc_detail = convertView.findViewById(R.id.text_name);
				mViewHolder.text_age = convertView.findViewById(R.id.text_age);
				mViewHolder.doc_image = convertView.findViewById(R.id.people_image);
				mViewHolder.edit_doc_detail = convertView.findViewById(R.id.edit_doc_detail);
				mViewHolder.delete_doc_detail = convertView.findViewById(R.id.delete_doc_detail);
				mViewHolder.tvShare = convertView.findViewById(R.id.tv_share);
				mViewHolder.mSharingGrid = convertView.findViewById(R.id.grid_view_people);


				convertView.setTag(mViewHolder);



			}
			else if (adapterType == 2 || adapterType == 3) {
				convertView = inflater.inflate(R.layout.connected_list_item, null);

				mViewHolder = new MyViewHolder();
				mViewHolder.text_doc_detail = convertView.findViewById(R.id.text_name);
				mViewHolder.text_age = convertView.findViewById(R.id.text_age);
				mViewHolder.doc_image = convertView.findViewById(R.id.people_image);
				mViewHolder.edit_doc_detail = convertView.findViewById(R.id.edit_doc_detail);
				mViewHolder.delete_doc_detail = convertView.findViewById(R.id.delete_doc_detail);

				convertView.setTag(mViewHolder);

			}

            else if (adapterType == 4) {
                // geofence list
                convertView = inflater.inflate(R.layout.geofence_list_item, null);

                mViewHolder = new MyViewHolder();
                // In the geofence layout, the holder names do not match the views they hold.
                // delete_doc_detail holds the geofence name text, text_age holds the radius, and
                // playPauseGeoFence holds the view whose id is delete_doc_detail.
                mViewHolder.delete_doc_detail = convertView.findViewById(R.id.geoname);
                mViewHolder.text_doc_detail = convertView.findViewById(R.id.people_name);
				mViewHolder.text_age = convertView.findViewById(R.id.georadius);
                mViewHolder.doc_image = convertView.findViewById(R.id.caregiver_image);
                mViewHolder.playPauseGeoFence = convertView.findViewById(R.id.delete_doc_detail);


                convertView.setTag(mViewHolder);


            }

            else if (adapterType == 5) {


                // Type 5 reuses the connected-item layout. It also shows the geoname view as
                // resend_request, bolds the name, and gives the age field a dark-gray background.
                // These settings are applied only when the view is created, and recycled rows keep
                // them.
                convertView = inflater.inflate(R.layout.connected_list_item, null);

                mViewHolder = new MyViewHolder();
                mViewHolder.text_doc_detail = convertView.findViewById(R.id.text_name);
                mViewHolder.text_age = convertView.findViewById(R.id.text_age);
                mViewHolder.doc_image = convertView.findViewById(R.id.people_image);
                mViewHolder.edit_doc_detail = convertView.findViewById(R.id.edit_doc_detail);
                mViewHolder.delete_doc_detail = convertView.findViewById(R.id.delete_doc_detail);
                mViewHolder.resend_request = convertView.findViewById(R.id.geoname);


                mViewHolder.resend_request.setVisibility(View.VISIBLE);
                mViewHolder.text_doc_detail.setTypeface(Typeface.DEFAULT_BOLD);
                mViewHolder.text_age.setBackgroundColor(context.getResources().getColor(R.color.dark_gray));


                convertView.setTag(mViewHolder);


            }
		} else {
			// A recycled view keeps the holder that was stored in its tag when it was inflated.
			mViewHolder = (MyViewHolder) convertView.getTag();
		}


		if (adapterType == 1) {

			mViewHolder.delete_doc_detail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_send_email, 0);
			mViewHolder.text_doc_detail.setText(mItems.get(position).getFirstname() + " " + mItems.get(position).getLastname());
			// A null age leaves text_age empty. An age of "0", or one containing "-", is
			// dropped, and only the location is shown. State and country must both be non-empty
			// and not the text "null". For example, age "34" with state "A" and country "B" gives
			// "34 From A, B".
			mViewHolder.text_age.setText("");
			if (mItems.get(position).getAge() != null) { // show age from and location
				if (!mItems.get(position).getAge().equalsIgnoreCase("0") && !mItems.get(position).getAge().contains("-")) {
					if (!mItems.get(position).getState_name().equalsIgnoreCase("null") && !mItems.get(position).getState_name().equalsIgnoreCase("") &&
							!mItems.get(position).getCountry_name().equalsIgnoreCase("null") && !mItems.get(position).getCountry_name().equalsIgnoreCase("")) {

						mViewHolder.text_age.setText(mItems.get(position).getAge() + " From " + mItems.get(position).getState_name() + ", " +
								mItems.get(position).getCountry_name());

					} else {
						mViewHolder.text_age.setText(mItems.get(position).getAge());
					}


				} else {
					if (!mItems.get(position).getState_name().equalsIgnoreCase("null") && !mItems.get(position).getState_name().equalsIgnoreCase("") &&
							!mItems.get(position).getCountry_name().equalsIgnoreCase("null") && !mItems.get(position).getCountry_name().equalsIgnoreCase("")) {
						mViewHolder.text_age.setText(" From " + mItems.get(position).getState_name() + ", " +
								mItems.get(position).getCountry_name());
					}

				}

			}

			// sharing categories
			if(mItems.get(position).getSharingData() != null && mItems.get(position).getSharingData().size() > 0) {

				// Each sharing entry is drawn with the ArrayAdapter's default row view, which is
				// cast to TextView. The row text is then set to the entry's name, read again by
				// the outer position and the inner position. For example, outer row 2 with inner
				// cell 0 shows getSharingData().get(0) of person 2.
				mViewHolder.mSharingGrid.setAdapter(new ArrayAdapter<PeopleConnectedSharingBean>(fragment.getActivity(),
						R.layout.people_sharing_grid_row_item, mItems.get(position).getSharingData()) {

					@NonNull
					@Override
					public View getView(final int internalPosition, View convertView, ViewGroup parent) {
						View view = super.getView(internalPosition, convertView, parent);
						TextView tv = (TextView) view;
						if (mItems.size() > 0)
							tv.setText(mItems.get(position).getSharingData().get(internalPosition).getName());

						return view;
					}


				});

			} else {
				// Clears the grid so a recycled row does not keep showing another person's sharing
				// entries.
				mViewHolder.mSharingGrid.setAdapter(null);
			}

			// loading image external
			imageLoader.DisplayImage(mItems.get(position).getImage(), mViewHolder.doc_image);

			// Listeners are set again on every bind, so each one captures the current position and
			// not the position the recycled view was first built for.
			mViewHolder.delete_doc_detail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					fragment.sendEmailToConnectedPeople(mItems.get(position));

				}
			});
			mViewHolder.tvShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					fragment.manageSharing(mItems.get(position));

				}
			});


			mViewHolder.edit_doc_detail.setVisibility(View.VISIBLE);
			mViewHolder.edit_doc_detail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The edit button on a person row reports through onButtonClick2, with a null
					// Bundle.
					click.onButtonClick2(position, null);
				}
			});

			// A tap on grid cell n opens the URL of sharing entry n of this row's person.
			mViewHolder.mSharingGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int insidePosition, long l) {
					fragment.openWebView(mItems.get(position).getSharingData().get(insidePosition).getUrl());
				}
			});

		}


        else if (adapterType == 4) {
            GeofenceList geoItem = geomItems.get(position) ;

            // filling fields data
            mViewHolder.text_doc_detail.setText(geoItem.getFirstname() + " " + geoItem.getLastname());
            mViewHolder.delete_doc_detail.setText(geoItem.getName());
            mViewHolder.text_age.setText(geomItems.get(position).getRadius() + " km");

           // Reads an int preference. When bit 0 is clear, the toggle shows the icon for the
           // current status and gets a listener. If the preference is missing, the default 585 is
           // odd, so bit 0 is set and the else branch runs.
           if((App.getInt(App.PREF.DEFAULT_VALUE, 585)& 0x01)!=0x01){
                // if we are connected to server then we will enable else disable

                if(geomItems.get(position).getGeofence_status().equals ("1") ){
                    // Status "1" shows the pause icon, so a tap offers to pause. Any other value
                    // shows play.
                    mViewHolder.playPauseGeoFence.setBackgroundDrawable(null);
                    mViewHolder.playPauseGeoFence.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.pause));

                }

                else {
                    mViewHolder.playPauseGeoFence.setBackgroundDrawable(null);
                    mViewHolder.playPauseGeoFence.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.play));
                }


                mViewHolder.playPauseGeoFence.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // Checks the same bit again at tap time, because the preference may change
                        // after the row was bound. If the bit is set, a toast is shown and the
                        // status is not touched.
                        if ((App.getInt(App.PREF.DEFAULT_VALUE, 585) & 0x01) != 0x01) {
                            final Bundle bundle = new Bundle();

                            if (geomItems.get(position).getGeofence_status().equals("1")) {

                                new AlertDialog.Builder(context)
                                        .setTitle(context.getResources().getString(R.string.app_name))
                                        .setMessage("Do you want to pause this geofence?")
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // The status is changed in the list item before the
                                                // id string is built, so the id ends in the new
                                                // status. For example, name "Home" with id "7" gives
                                                // "Home#7#0".
                                                bundle.putString("type", "remove");
                                                geomItems.get(position).setGeofence_status("0");


                                                v.setBackgroundDrawable(null);
                                                v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.play));


                                                // The pause id is name#id#status. The activate
                                                // branch below sends only name#id. The receiver of
                                                // onButtonClick1 gets lat, lng and rad as the item's
                                                // raw strings in both cases.
                                                bundle.putString("id", geomItems.get(position).getName() + "#" +
                                                        geomItems.get(position).getId()
                                                        + '#' + geomItems.get(position).getGeofence_status());
                                                bundle.putString("lat", geomItems.get(position).getLatitude());
                                                bundle.putString("lng", geomItems.get(position).getLongitude());
                                                bundle.putString("rad", geomItems.get(position).getRadius());

                                                click.onButtonClick1(position, bundle);
                                                // Redraws every row so that any other row bound to
                                                // this item shows the new status icon.
                                                notifyDataSetChanged();
                                            }
                                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).show();

                            } else {

                                new AlertDialog.Builder(context)
                                        .setTitle("mHelath")
                                        .setMessage("Do you want to activate this geofence?")
                                        .setPositiveButton(R.string.activate, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                // Activating sets the status to "1", which makes the
                                                // next bind show the pause icon.
                                                bundle.putString("type", "add");

                                                geomItems.get(position).setGeofence_status("1");

                                                v.setBackgroundDrawable(null);
                                                v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pause));
                                                // For example, name "Home" with id "7" gives
                                                // "Home#7", with no status part.
                                                bundle.putString("id", geomItems.get(position).getName() + "#" + geomItems.get(position).getId());
                                                bundle.putString("lat", geomItems.get(position).getLatitude());
                                                bundle.putString("lng", geomItems.get(position).getLongitude());
                                                bundle.putString("rad", geomItems.get(position).getRadius());

                                                click.onButtonClick1(position, bundle);
                                                notifyDataSetChanged();
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        })
                                        .show();
                            }

                        }else {
                            Toast.makeText(context, context.getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
           }

            else {
                // When bit 0 is set, the toggle always shows play and no new listener is attached
                // here.
                mViewHolder.playPauseGeoFence.setBackgroundDrawable(null);
                mViewHolder.playPauseGeoFence.setBackgroundDrawable(context.getResources()
                           .getDrawable(R.drawable.play));

            }
            imageLoader.DisplayImage(geoItem.getImage(), mViewHolder.doc_image);
        }

		else if (adapterType == 5) {
			final GeofenceList geoItem = geomItems.get(position);

			mViewHolder.text_doc_detail.setText(geoItem.getFirstname() + " " + geoItem.getLastname());
			// The radius string is shown as it is with " Km" added, so "2" becomes "2 Km". Type 4
			// uses the lowercase " km".
			mViewHolder.text_age.setText(geoItem.getRadius() + " Km");

			mViewHolder.resend_request.setText(geoItem.getName());

			mViewHolder.edit_doc_detail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// For type 5, edit reports through onButtonClick1 and delete through
					// onButtonClick2, each with a null Bundle and the row position.
					click.onButtonClick1(position, null);
				}
			});

			mViewHolder.delete_doc_detail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					click.onButtonClick2(position, null);
				}
			});


			// loading image external
			imageLoader.DisplayImage(geomItems.get(position).getImage(), mViewHolder.doc_image);

		}
		return convertView;
	}


	/**
	 * One holder type serves every adapterType. Each layout fills only the fields its binding code
	 * reads, and the rest stay null.
	 */
	private class MyViewHolder {

            TextView text_doc_detail, text_age, edit_doc_detail, delete_doc_detail,tvShare,resend_request;
        ImageView doc_image,pauseGeofence,playPauseGeoFence;

        MyGridView mSharingGrid;


	}

}
