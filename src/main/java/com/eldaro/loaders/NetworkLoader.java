/*
 * Loads a JSONObject off the main thread through the support AsyncTaskLoader and keeps the last
 * result for reuse. The constructor chosen fixes the request shape: a JSON string, optionally
 * tagged with a type, or a string-to-string parameter map. loadInBackground routes the request to
 * a WebUtils call, adds the stored service key where needed, and caches the result. onStartLoading
 * replays that cache or forces a load, deliverResult passes it on only while the loader is
 * started, and onReset drops it so the next start reloads.
 */
package com.eldaro.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import java.util.HashMap;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkLoader extends AsyncTaskLoader<JSONObject> {

    private String mUrl;
    /**
     * Set for the span of loadInBackground so that onStartLoading does not force a second load
     * while one is running.
     */
    private boolean mIsRunning;
    /**
     * Last load result; null until a load finishes, after onReset, or when the request gave no
     * response.
     */
    private JSONObject mCachedResponse;
    /**
     * Value 1 puts the service key into the JSON body; any other value routes the request by type.
     */
    private int mReqType;
    String json_req_Str;
    private HashMap<String, String> mParameter;
    /**
     * True for both string constructors; the map constructor clears it so that mParameter is sent
     * instead.
     */
    boolean isJson = true;
    /**
     * Read only when mReqType is not 1; null means the service key is appended to the URL.
     */
    private String type = null;


    public NetworkLoader(Context context, String url, String json_req_Str, int requestTypePost) {
        super(context);
        mUrl = url;
        this.json_req_Str = json_req_Str;
        mReqType = requestTypePost;
    }

    public NetworkLoader(Context context, String url, String json_req_Str, int requestTypePost, String type) {
        super(context);
        mUrl = url;
        this.json_req_Str = json_req_Str;
        mReqType = requestTypePost;
        this.type = type;
    }

    public NetworkLoader(Context context, String url, HashMap<String, String> parameter, int requestTypePost) {
        super(context);
        mUrl = url;
        mParameter = parameter;
        mReqType = requestTypePost;
        this.isJson = false;
    }

    /**
     * Performs the HTTP request and caches the response.
     */

    @Override
    public JSONObject loadInBackground() {
        // Runs on a background thread.

        mIsRunning = true;
        JSONObject streamBean = null;
        if (isJson) {
            try {
                // Example: body {"a":1} gains a service_key entry and is sent as
                // {"a":1,"service_key":...}; a body that already holds service_key is sent
                // unchanged.
                if (mReqType == 1) {
                    // A body that is not valid JSON throws here, and the catch leaves the result
                    // null.
                    JSONObject requestObject = new JSONObject(json_req_Str);
                    if (requestObject.has("service_key")) {
                        streamBean = WebUtils.getServerStreamEntity(mUrl, json_req_Str, mReqType);
                    } else {
                        requestObject.put("service_key", App.getString(App.PREF.SERVICE_KEY,""));
                        streamBean = WebUtils.getServerStreamEntity(mUrl, requestObject.toString(), mReqType);
                    }
                } else {
                    // A type other than the four handled names matches no branch, so the result
                    // stays null.
                    if (type != null) {
                        if (type.equals("human_api")) {
                            streamBean = WebUtils.getServerStreamEntityWithHumanApi(mUrl, json_req_Str, mReqType);
                        }else if(type.equals("sync") || type.equals("fitness_sync") || type.equals("public_token")){
                            streamBean = WebUtils.getServerStreamEntity(mUrl, json_req_Str, mReqType);
                        } else if (type.equals("food_search")) {
                            streamBean = WebUtils.getFoodSearchResponse(mUrl, json_req_Str, mReqType);
                        }
                    } else {
                        // The key is joined with '&', so the URL must already carry a query
                        // string.
                        streamBean = WebUtils.getServerStreamEntity(mUrl+"&service_key="+App.getString(App.PREF.SERVICE_KEY,""), json_req_Str, mReqType);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            streamBean = WebUtils.getServerStreamEntity(mUrl, mParameter, mReqType);
        }
        // A null result is cached as well, so the next onStartLoading forces a fresh load.
        mCachedResponse = streamBean;
        mIsRunning = false;
        return streamBean;
    }


    @Override
    protected void onStartLoading() {
        if (mCachedResponse != null) {
            // If we have cached results, use them
            deliverResult(mCachedResponse);
        } else if (!mIsRunning) {
            // We don't have cached results, and there's no task currently running.
            // Kick off a new loadInBackground.
            forceLoad();
        }
    }


    @Override
    protected void onReset() {
        WeakHashMap<JSONObject, JSONObject> results = new WeakHashMap<JSONObject, JSONObject>();
        results.put(mCachedResponse, mCachedResponse);
        // With the cache cleared, the next onStartLoading calls forceLoad instead of replaying old
        // data.
        mCachedResponse = null;
        super.onReset();
    }

    @Override
    public void deliverResult(JSONObject data) {
        if (this.isStarted()) {
            // Sends the cached field rather than the argument; loadInBackground assigns that field
            // before returning, so after a normal load they are the same object.
            super.deliverResult(mCachedResponse);
        }
    }
}
