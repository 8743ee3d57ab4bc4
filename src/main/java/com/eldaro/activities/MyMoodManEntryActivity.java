/*
 * Records three mood ratings (general, physical and mental) chosen in radio groups and sends them
 * to a web service. A tap on the add-to-log button goes to saveLog. saveLog checks the network and
 * that every group has a selection, then doPositiveClick builds an "addmood" JSON request and
 * restarts a loader. onLoadFinished dismisses pd and shows the server's message, clearing the
 * selections on success, or posts to the handler to show an alert when no response arrives.
 * findAllViews must run before applyTheme and before any click, since it binds the views those
 * use.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMoodManEntryActivity extends ManualEntryActivity{
	
	    /**
	     * Loader id reused for every submission, so restartLoader replaces the previous request's
	     * arguments.
	     */
	    private final int MOOD_LOADER = 1;
	    /**
	     * Message code that the handler turns into a GenericDialog.
	     */
	    private static final int SHOW_DIALOG = 1;
	    private RadioGroup generalgrp,physicalgrp,mentalgrp;
	    private Button add_to_log;
	    private Toolbar mToolbar;
	    private TextView tvActionBarTitle;
	    
	   private void applyTheme() {
		    View btnAddLog = findViewById(R.id.mood_add_to_log);
			btnAddLog.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
	}
	    

		@Override
		public boolean onMessage(int state, Bundle loadArgs, int extra, 
				String sub_type, Object target) {
			 switch(state) {
			
			 }
			return false;
		}

		@Override
		protected void findAllViews() {
			mToolbar = findViewById(R.id.toolbar);
			tvActionBarTitle = mToolbar.findViewById(R.id.tv_title);
			if(mToolbar != null)
			{
				setSupportActionBar(mToolbar);
			}
			if(getSupportActionBar() != null)
	        {
				getSupportActionBar().setTitle("");
	        }
	        mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);
			
			tvActionBarTitle.setText(getResources().getString(R.string.title_activity_my_mood_man_entry));
			generalgrp = findViewById(R.id.general);
			physicalgrp = findViewById(R.id.physical);
			mentalgrp = findViewById(R.id.mental);
			
			 add_to_log = findViewById(R.id.mood_add_to_log);
			 // The activity receives clicks itself, and onClick routes this button's id to
			 // saveLog.
			 add_to_log.setOnClickListener(this);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_mood_man_entry);
			findAllViews();
			applyTheme();
			
		}

	
		/**
		 * Maps a checked radio button id to a score: the ex ids give 3.9, vg 3.0, gd 2.0 and fr
		 * 1.0, and any other id, including -1, keeps 0.01. For example, R.id.phyvg yields 3.0.
		 */
		private float getMoodValue(int id) {
			float value = 0.01f;
			switch(id) {
				case R.id.genex:
				case R.id.phyex:
				case R.id.mntlex:
					value = 3.9f;
					break;
				case R.id.genvg:
				case R.id.phyvg:
				case R.id.mntlvg:	
					value = 3.0f;
					break;
				case R.id.gengd:
				case R.id.phygd:
				case R.id.mntlgd:	
					value = 2.0f;
					break;
				case R.id.genfr:
				case R.id.phyfr:
				case R.id.mntlfr:	
					value = 1.0f;	
			}
			return value;
		}
		
		public void doPositiveClick() 
		{	
				// Request shape is {"method":"addmood","params":{...}}, sent as text under
				// "json_req_str" with the URL under WebUtils.URL_PARAM.
				JSONObject jsonobj = new JSONObject();
				try 
				{
						jsonobj.put("method", "addmood");
					
						JSONObject params = new JSONObject();
						params.put("userid", App.getString(App.PREF.USERID,""));	
						params.put("general_mood_value", getMoodValue(generalgrp.getCheckedRadioButtonId()));
						params.put("physical_mood_value", getMoodValue(physicalgrp.getCheckedRadioButtonId()));
						params.put("mental_mood_value", getMoodValue(mentalgrp.getCheckedRadioButtonId()));
						/**
						 * Use the method getTimeZone declared in App.java to get the current timezone on device
						 */
						params.put("timezone_offset", App.getTimeZone());
						
						jsonobj.put("params", params);
						Bundle b = new Bundle();
						b.putString(WebUtils.URL_PARAM, WebUtils.MOOD_URL);
						b.putString("json_req_str", jsonobj.toString());
						// Discards any earlier load with this id and starts one with the new
						// bundle; the result comes back through onLoadFinished.
						getSupportLoaderManager().restartLoader(MOOD_LOADER, b, 
								this);
				}
				catch(JSONException e)
				{
						// On a JSON error nothing is sent and the user sees no message.
						e.printStackTrace();
				}
		}
	
		 @Override 
		 protected boolean saveLog() 
		 {
			if(ConstantUtil.isNetworkAvailable(this))
			{
		  	 // RadioGroup reports -1 when nothing is checked, so all three groups need a choice
		  	 // before sending.
		  	 if(!(generalgrp.getCheckedRadioButtonId() == -1) && !(physicalgrp.getCheckedRadioButtonId() == -1) && !(mentalgrp.getCheckedRadioButtonId() == -1))
		  	 {
		  	            doPositiveClick();
		  	 }
		  	 else
		  	 {
		  		Toast.makeText(this,getResources().getString(R.string.field_blank),Toast.LENGTH_SHORT).show();
		  	 }
			}
			else
		  		{
					Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
		  		}
			// Returns false in every case, because the outcome arrives later through the loader.
			return false;
		 }
		 
		 @Override
			public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
				try 
				{
					pd.dismiss();
					// A null result means no usable response, so an alert is queued through the
					// handler instead of a toast.
					if(data != null)
					{
						// A missing "success" or "errstr" key throws, lands in the catch, and
						// shows nothing.
						if(data.getString("success").equalsIgnoreCase("1"))
						{
							if(!isFinishing()) 
							Toast.makeText(this, data.getString("errstr"),Toast.LENGTH_LONG).show();
							// Clearing the groups after a success makes the next entry start
							// blank.
							generalgrp.clearCheck();
							physicalgrp.clearCheck();
							mentalgrp.clearCheck();
						}	
						else
							Toast.makeText(this, data.getString("errstr"),Toast.LENGTH_LONG).show();
					}	
					else
					handler.sendMessage(App.createMessage(SHOW_DIALOG,
							R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
			}
		 
		 Handler handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					switch(msg.what)
					{
					case SHOW_DIALOG:	
						DialogFragment df = GenericDialog.newInstance(msg.getData());
						// Allowing state loss lets the dialog be added even after the activity has
						// saved its state.
						getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
						break;
					default:
						super.handleMessage(msg);
					}
				}
			}; 
		
		 
		@Override
		public void onClick(View v)
		{
			switch(v.getId()) {
			case R.id.mood_add_to_log:{
				saveLog();
			     break;
			     }
			// Other view ids fall back to the parent activity's click handling.
			default: 
				super.onClick(v);
			break;
		  }
		}
}
