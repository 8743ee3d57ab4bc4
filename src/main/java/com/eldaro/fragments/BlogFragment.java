/*
 * Shows a paged list of blog entries fetched as JSON, grouped under headings by a chosen key.
 * onCreateView builds the adapter and starts a refresh; onRefresh restarts the LOADDATA loader for
 * page one, and onLoadMore asks for later pages under LOADMOREDATA while currentpage stays within
 * totalpage. Both build their request in paramBundle. onLoadFinished parses each entry into a
 * string map in blogList, which the adapter reads, and clears the list first only for a page-one
 * load. The spinner in the options menu sets filter and heading, and the sort item flips
 * sortMultiplier; both reload from page one so the server order matches the headings.
 */
package com.eldaro.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.activities.BlogDetailActivity;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<JSONObject>,
		PullToRefreshListView.OnRefreshListener, PullAndLoadListView.OnLoadMoreListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, IMessenger {

	/**
	 * Message code that handler turns into a GenericDialog.
	 */
	private static final int SHOW_DIALOG = 1;
	/**
	 * Loader ids; onLoadFinished uses them to tell a page-one refresh, which replaces the list,
	 * from a page append.
	 */
	private final int LOADDATA = 4677;
	private final int LOADMOREDATA = 4678;

	PullAndLoadListView listView;
	SimpleAdapter adapter;

	/**
	 * currentpage is the last page requested, and totalpage is the "total" field of the latest
	 * successful response, which bounds onLoadMore.
	 */
	int currentpage, totalpage;

	/**
	 * Spinner position, kept across state saves; paramBundle maps 0, 1 and 2 to the month,
	 * category and author sort keys.
	 */
	int filter = 0;
	/**
	 * Either 1 or -1. It sets the local sort direction and the "a" or "d" suffix of the server
	 * sort key. It starts at -1, newest first.
	 */
	int sortMultiplier = -1;
	/**
	 * Map key used to group rows, to sort them and to fill the heading TextView; set to "title"
	 * when the view is created and from R.array.blog_filter_values on spinner selection.
	 */
	String heading;
	/**
	 * Shared by the adapter, the loader callbacks and sortData; each map holds one entry's fields
	 * as strings.
	 */
	ArrayList<HashMap<String, String>> blogList = new ArrayList<HashMap<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onMessage(int what, Bundle data, int arg1, String str,
							 Object obj) {
		switch (what) {
			default:
				return false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onViewCreated(this);
		heading = "title";
		View view = inflater.inflate(R.layout.fragment_blog, container, false);
		listView = view.findViewById(R.id.blog);
		createAdapter();
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		// Puts the list into its refreshing state and triggers a refresh, so the first page is
		// fetched without a pull gesture.
		listView.prepareForRefresh();
		listView.onRefresh();
		return view;
	}

	AppCompatSpinner datatype;

	/**
	 * The key array is captured when the adapter is built, with heading first so the heading
	 * TextView shows that field; this is why a heading change builds a new adapter.
	 */
	private void createAdapter() {
		// sd parses day, abbreviated month and year strings in English; sdf turns the parsed date
		// into a full month name in the default locale.
		final SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
		final SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
		adapter = new SimpleAdapter(getActivity(), blogList,
				R.layout.blog_items, new String[]{heading, "title",
				"cat_name", "creation_date", "author_name"},
				new int[]{R.id.heading, R.id.title, R.id.category,
						R.id.date, R.id.auther}) {

			@Override
			public View getView(final int position, View convertView,
								ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Stops the list and the WebView's parent from taking the touch stream, so the
				// WebView receives the gestures itself.
				parent.requestDisallowInterceptTouchEvent(true);
				WebView shortDes = view
						.findViewById(R.id.short_des);
				shortDes.requestDisallowInterceptTouchEvent(true);
				// ACTION_UP on the description opens the detail screen; returning false still lets
				// the WebView handle the event.
				shortDes.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_UP:
								Bundle bundle = new Bundle();
								bundle.putSerializable("blog_data",
										blogList.get(position));
								Intent intent = new Intent(
										getActivity(),
										BlogDetailActivity.class);
								intent.putExtra("data", bundle);
								startActivity(intent);

								break;
						}
						return false;
					}
				});
				// The short description is rendered as HTML with no base URL.
				shortDes.loadDataWithBaseURL(null, blogList.get(position).get(
						"short_description"), "text/html", "utf-8", null);
				final TextView tv = view
						.findViewById(R.id.heading);
				// The cast requires the heading TextView to sit inside a LinearLayout.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv
						.getLayoutParams();
				// Headings group rows: one is shown only where the key (the month, for dates)
				// differs from the previous row's. This relies on blogList being sorted by that key. The first row
				// always shows its heading, with no top margin.
				if (position != 0) {

					String currentHeading = blogList.get(position).get(
							heading);
					String perviousHeading = blogList.get(position - 1)
							.get(heading);
					// For dates, rows are grouped by month name, so two entries from the same
					// month share one heading; if parsing fails the raw strings are compared.
					if (heading.equals("creation_date")) {
						try {
							currentHeading = sdf.format(sd.parse(currentHeading));
							perviousHeading = sdf.format(sd.parse(perviousHeading));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					// Only the first item of each group shows its heading
					if (!currentHeading.equals(perviousHeading)) {
						tv.setVisibility(View.VISIBLE);
						// A 30-pixel top margin separates each new group from the rows above it.
						layoutParams.setMargins(0, 30, 0, 0);
						tv.setLayoutParams(layoutParams);
					} else
						tv.setVisibility(View.GONE);
				} else {
					view.findViewById(R.id.heading).setVisibility(
							View.VISIBLE);
					layoutParams.setMargins(0, 0, 0, 0);
					tv.setLayoutParams(layoutParams);
				}

				// SimpleAdapter bound the raw date string, so the shown heading is rewritten as
				// the month name after the grouping decision.
				if (heading.equals("creation_date")) {
					try {
						tv.setText(sdf.format(sd.parse(tv.getText()
								.toString())));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				// A tap anywhere on the row opens the detail screen with the same extras as the
				// description tap.
				if (view != null)
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("blog_data",
									blogList.get(position));
							Intent intent = new Intent(getActivity(),
									BlogDetailActivity.class);
							intent.putExtra("data", bundle);
							startActivity(intent);

						}
					});
				return view;
			}
		};
		listView.setAdapter(adapter);
	}

	/**
	 * Builds the loader arguments that onCreateLoader reads back. With filter 1 and sortMultiplier
	 * 1 the sort is "cata", and the request is
	 * {"method":"getblogs","params":{"user_id":…,"page":n,"sort":"cata"}}. A filter outside 0–2
	 * keeps "monthd".
	 */
	private Bundle paramBundle(String method, int page) throws JSONException {

		// Server-side sort key from the selected filter and sort direction
		String sort = "monthd";

		if ((filter == 0) && sortMultiplier == 1) {
			sort = "montha";
		} else if ((filter == 0) && sortMultiplier == -1) {
			sort = "monthd";
		} else if (filter == 1 && sortMultiplier == 1) {
			sort = "cata";
		} else if (filter == 1 && sortMultiplier == -1) {
			sort = "catd";
		} else if (filter == 2 && sortMultiplier == 1) {
			sort = "autha";
		} else if (filter == 2 && sortMultiplier == -1) {
			sort = "authd";
		}

		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("method", method);
		JSONObject jsonParams = new JSONObject();
		// The user id comes from preferences, with an empty string when none is stored.
		jsonParams.put("user_id", App.getString(App.PREF.USERID, ""));
		jsonParams.put("page", page);
		jsonParams.put("sort", sort);
		jsonRequest.put("params", jsonParams);

		Bundle bundle = new Bundle();
		bundle.putString(WebUtils.URL_PARAM, WebUtils.BLOG_URL);
		bundle.putString("json_req_str", jsonRequest.toString());

		return bundle;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first so the blog items do not stack on items already added by the
		// host.
		menu.clear();

		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_blog, menu);
		MenuItem item = menu.findItem(R.id.action_datatype);
		datatype = (AppCompatSpinner) MenuItemCompat.getActionView(item);
		// Restores the spinner to the saved filter before the listener is attached.
		datatype.setSelection(filter);
		datatype.setOnItemSelectedListener(this);
	}

	/**
	 * Sorts blogList in place by the heading key. Dates are compared as parsed dates and other
	 * keys by case-sensitive String order; a parse failure scores the pair as equal. A multiplier
	 * of -1 reverses the order, so a comparison result of 1 becomes -1 and the newer entry comes
	 * first.
	 */
	private void sortData(final int sortMultiplier) {
		final SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
		Collections.sort(blogList, new Comparator<HashMap<String, String>>() {

			@Override
			public int compare(HashMap<String, String> lhs,
							   HashMap<String, String> rhs) {
				int result = 0;
				if (heading.equalsIgnoreCase("creation_date")) {
					try {
						result = sortMultiplier
								* sd.parse(lhs.get(heading)).compareTo(
								sd.parse(rhs.get(heading)));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					result = sortMultiplier
							* lhs.get(heading).compareTo(rhs.get(heading));
				}
				return result;

			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only filter is saved; heading and sortMultiplier take their start values again.
		outState.putInt("filter", filter);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			try {
				filter = savedInstanceState.getInt("filter");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_sort) {
			// Flips the direction and re-sorts the local list, then reloads from page one in that
			// order so the next pages follow it.
			sortMultiplier = sortMultiplier == 1 ? -1 : 1;
			sortData(sortMultiplier);
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();
			onRefresh();
		} else if (item.getItemId() == R.id.action_help) {
			// Help shows a dialog that loads a bundled HTML asset, and its cross button cancels
			// the dialog.
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			View dialogView = layoutInflater.inflate(R.layout.help_layout,
					null);
			ImageButton crossButton = dialogView
					.findViewById(R.id.cross_button);
			WebView webView = dialogView.findViewById(R.id.webView);
			webView.loadUrl("file:///android_asset/Blogs.html");

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setCancelable(true);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setView(dialogView);
			crossButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.cancel();

				}
			});
			alertDialog.show();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
		// Reads back the URL and the request string that paramBundle stored.
		return new NetworkLoader(getActivity(), args.getString(WebUtils.URL_PARAM),
				args.getString("json_req_str"), 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		if (data != null) {
			try {
				// A response whose "success" is not "1" leaves the list unchanged, but the
				// completion calls below still run.
				if (data.getString("success").equals("1")) {
					if (loader.getId() == LOADDATA)
						blogList.clear();
					JSONArray blogArray = data.getJSONArray("blogData");
					// totalpage is replaced on every successful page, so a changed total applies
					// to the next load-more.
					totalpage = data.getInt("total");
					for (int i = 0; i < blogArray.length(); i++) {
						JSONObject object = blogArray.getJSONObject(i);
						// A missing field throws JSONException and ends the loop; entries already
						// added stay in blogList, but notifyDataSetChanged is skipped.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("blog_id", object.getString("blog_id"));
						map.put("cat_id", object.getString("cat_id"));
						map.put("author_id", object.getString("author_id"));
						map.put("status", object.getString("status"));
						map.put("published_status",
								object.getString("published_status"));
						map.put("title", object.getString("title"));
						map.put("short_description",
								object.getString("short_description"));
						map.put("long_description",
								object.getString("long_description"));
						map.put("published_date",
								object.getString("published_date"));
						map.put("creation_date",
								object.getString("creation_date"));
						map.put("updation_date",
								object.getString("updation_date"));
						map.put("cat_name", object.getString("cat_name"));
						map.put("author_name", object.getString("author_name"));
						blogList.add(map);
					}
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A failed load-more gives its page back, so the next load-more asks for it again.
			if (loader.getId() == LOADMOREDATA)
				currentpage -= 1;
			// A null result is reported through handler as an alert dialog built from the title
			// and message strings.
			handler.sendMessage(App.createMessage(SHOW_DIALOG,
					R.string.aleart_title, R.string.alert_message, false,
					false, true, 0, 0));
		}
		// The list's refresh or load-more indicator is finished for every result, whether it
		// succeeded or failed.
		if (loader.getId() == LOADDATA)
			listView.onRefreshComplete();
		if (loader.getId() == LOADMOREDATA)
			listView.onLoadMoreComplete();

	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	@Override
	public void onRefresh() {
		try {
			// A refresh always restarts from page one, and LOADDATA makes onLoadFinished replace
			// the list.
			currentpage = 1;
			getLoaderManager().restartLoader(LOADDATA,
					paramBundle("getblogs", currentpage), this);
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onLoadMore() {
		try {
			// The page is advanced before the check. With totalpage 3 and currentpage 3, it
			// becomes 4, no request is made and only the indicator is closed; currentpage keeps
			// the new value.
			currentpage += 1;
			if (currentpage <= totalpage)
				getLoaderManager().restartLoader(LOADMOREDATA,
						paramBundle("getblogs", currentpage), this);
			else
				listView.onLoadMoreComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
		filter = position;
		// position indexes the value array, and the adapter is rebuilt because its bound keys were
		// fixed when it was built.
		heading = getResources().getStringArray(R.array.blog_filter_values)[position];
		createAdapter();
		// The headings need the list sorted by the new key, so it is reloaded in that order.
		onRefresh();

		Toast.makeText(getActivity(), heading + "    " + position,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Created without an explicit looper, so it uses the thread that constructs the fragment. The
	 * dialog is only added while an activity is attached, and commitAllowingStateLoss lets it be
	 * added after state has been saved.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case SHOW_DIALOG: {
					DialogFragment newFragment = GenericDialog
							.newInstance(msg.getData());
					if (getActivity() != null)
						getActivity().getSupportFragmentManager()
								.beginTransaction()
								.add(newFragment, "Msg")
								.commitAllowingStateLoss();
					break;
				}

				default:
					super.handleMessage(msg);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Bundle bundle = new Bundle();
		// List positions are offset by one: position 1 maps to blogList index 0, and positions
		// outside 1..size are ignored.
		if (position < 1 || position > blogList.size()) return;
		bundle.putSerializable("blog_data", blogList.get(position - 1));
		Intent intent = new Intent(getActivity(), BlogDetailActivity.class);
		intent.putExtra("data", bundle);
		startActivity(intent);

	}

}
