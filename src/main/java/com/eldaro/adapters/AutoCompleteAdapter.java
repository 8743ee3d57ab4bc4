/*
 * Supplies autocomplete suggestions for a text field by fetching matches from the server as the
 * user types. getFilter returns a Filter whose performFiltering calls findStrings with the typed
 * text. findStrings picks a request by adaptertype, sends it through
 * WebUtils.getServerStreamEntity and turns each JSON entry into a map of strings. publishResults
 * then copies those maps into resultList, which is the same list handed to the SimpleAdapter
 * superclass, and notifies observers so the dropdown redraws. The map keys differ per adaptertype,
 * so the from keys given to the constructor must match the type chosen.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.net.Uri;
import android.widget.Filter;
import android.widget.SimpleAdapter;

import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteAdapter extends SimpleAdapter {
  private Context mContext;
  /**
   * Same list object passed to the superclass constructor; publishResults edits it in place
   * instead of replacing it.
   */
  ArrayList<HashMap<String, String>> resultList;
  /**
   * Selects the query in findStrings: 1 is a food search, 2/4/6 a history list, 3/5/7 a
   * sub-history list and 8 a country list; any other value yields no suggestions.
   */
  int adaptertype;
  /**
   * Sent as the cid parameter for types 3, 5 and 7; only the seven-argument constructor sets it,
   * otherwise it stays null.
   */
  String cond_id;

  public AutoCompleteAdapter(Context context, ArrayList<HashMap<String, String>> list,
      int resource, String[] from, int[] to, int adaptertype) {
    super(context, list, resource, from, to);
    resultList = list;
    this.adaptertype = adaptertype;
  }

  public AutoCompleteAdapter(Context context, ArrayList<HashMap<String, String>> list,
      int resource, String[] from, int[] to, int adaptertype, String cond_id) {
    super(context, list, resource, from, to);
    resultList = list;
    this.cond_id = cond_id;
    this.adaptertype = adaptertype;
  }

  @Override
  public Filter getFilter() {
    Filter filter = new Filter() {

      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        // Android's Filter runs this on a worker thread, so the blocking network call in
        // findStrings stays off the UI thread. A null constraint leaves count at its default of 0.
        FilterResults filterResults = new FilterResults();
        if (constraint != null) {
          // Retrieve the autocomplete results.
          ArrayList<HashMap<String, String>> list =
              findStrings(mContext, constraint.toString());

          // Assign the data to the FilterResults
          filterResults.values = list;
          filterResults.count = list.size();
        }

        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the UI thread. When nothing comes back, the previous suggestions stay in
        // resultList and the view is only invalidated.
        if (results != null && results.count > 0) {
          resultList.clear();
          resultList.addAll((ArrayList<HashMap<String, String>>) results.values);
          notifyDataSetChanged();
        } else {
          notifyDataSetInvalidated();
        }
      }
    };
    return filter;
  }



  private ArrayList<HashMap<String, String>> findStrings(Context context, String StringTitle) {

    ArrayList<HashMap<String, String>> foodlist = new ArrayList<HashMap<String, String>>();

    if (adaptertype == 1) {

      // Type 1 puts the encoded text in the path, e.g. "red apple" becomes "/red%20apple", and
      // asks for the six fields that are copied into each map below.
      StringTitle = "/" + Uri.encode(StringTitle);
      JSONObject streamBean =
          WebUtils
              .getServerStreamEntity(
                  WebUtils.FOOD_URL
                      + StringTitle
                      + "?results=0:10&fields=item_name,brand_name,item_id,nf_calories,nf_serving_size_qty,nf_serving_size_unit&appId=YOUR_APP_ID&appKey=YOUR_APP_KEY",
                  "", 2);
      // A null response yields an empty list. If any hit lacks one of the six fields, getString
      // throws, the loop stops and the hits already read are returned.
      if (streamBean != null) {
        try {

          JSONArray jarr = streamBean.getJSONArray("hits");
          for (int k = 0; k < jarr.length(); k++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            JSONObject jobj = jarr.getJSONObject(k).getJSONObject("fields");
            hm.put("item_name", jobj.getString("item_name"));
            hm.put("brand_name", jobj.getString("brand_name"));
            hm.put("item_id", jobj.getString("item_id"));
            hm.put("nf_calories", jobj.getString("nf_calories"));
            hm.put("nf_serving_size_qty", jobj.getString("nf_serving_size_qty"));
            hm.put("nf_serving_size_unit", jobj.getString("nf_serving_size_unit"));
            foodlist.add(hm);
          }

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }


    } else if (adaptertype == 2 || adaptertype == 4 || adaptertype == 6) {

      // Builds the query for the top-level history lists, e.g. type 4 with "head ache" gives
      // "?method=gethistorylist&key=symptom&search=head%20ache".
      StringBuilder sb = new StringBuilder();
      sb.append("?method=gethistorylist");
      if (adaptertype == 2) {
        sb.append("&key=condition");
      } else if (adaptertype == 4) {
        sb.append("&key=symptom");
      } else if (adaptertype == 6) {
        sb.append("&key=treatment");
      }
      sb.append("&search=" + Uri.encode(StringTitle));


      JSONObject streamBean =
          WebUtils.getServerStreamEntity(WebUtils.HISTORY + sb.toString(), "", 2);
      if (streamBean != null) {
        try {

          JSONArray jarr = streamBean.getJSONArray("resultArr");
          for (int k = 0; k < jarr.length(); k++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            JSONObject jobj = jarr.getJSONObject(k);
            hm.put("id", jobj.getString("id"));
            hm.put("common_name", jobj.getString("common_name"));
            foodlist.add(hm);
          }


        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

    } else if (adaptertype == 3 || adaptertype == 5 || adaptertype == 7) {

      // Sub-lists are narrowed to the parent entry by cid and also carry the stored service key;
      // each result keeps sub_id and sub_common_name.
      StringBuilder sb = new StringBuilder();
      sb.append("?method=getsubhistorylist");
      if (adaptertype == 3) {
        sb.append("&key=subcondition");
      } else if (adaptertype == 5) {
        sb.append("&key=subsymptom");
      } else if (adaptertype == 7) {
        sb.append("&key=subtreatment");
      }
      sb.append("&search=" + Uri.encode(StringTitle));
      sb.append("&cid=" + cond_id);


      JSONObject streamBean =
          WebUtils.getServerStreamEntity(WebUtils.HISTORY + sb.toString() + "&service_key="
              + App.getString(App.PREF.SERVICE_KEY, ""), "", 2);
      if (streamBean != null) {
        try {

          JSONArray jarr = streamBean.getJSONArray("resultArr");
          for (int k = 0; k < jarr.length(); k++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            JSONObject jobj = jarr.getJSONObject(k);
            hm.put("sub_id", jobj.getString("sub_id"));
            hm.put("sub_common_name", jobj.getString("sub_common_name"));
            foodlist.add(hm);
          }


        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

    } else if (adaptertype == 8) {

      // Country results are stored under the keys id and location_name rather than their server
      // names.
      StringBuilder sb = new StringBuilder();
      sb.append("&search=" + Uri.encode(StringTitle));


      JSONObject streamBean =
          WebUtils.getServerStreamEntity(WebUtils.KEY_URL + "?method=getcountry" + sb.toString(),
              "", 2);
      if (streamBean != null) {
        try {

          JSONArray jarr = streamBean.getJSONArray("resultArr");
          for (int k = 0; k < jarr.length(); k++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            JSONObject jobj = jarr.getJSONObject(k);
            hm.put("id", jobj.getString("country_id"));
            hm.put("location_name", jobj.getString("country_name"));
            foodlist.add(hm);
          }


        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

    }
    return foodlist;

  }
}
