/*
 * Shows the user's reward-point totals and a paged reward-history list, and lets the user pick a
 * gift card and redeem points for it. Every server call is a JSON body holding a "method" name and
 * a "params" object, posted to WebUtils.REWARD_URL through a NetworkLoader; the loader id decides
 * how each reply is handled. Pull-to-refresh sets pager to 1 and load-more advances it until it
 * passes totalPage, while setData replaces the rows on page 1 and appends them on later pages.
 * Picking a card stores its sku in a static field and opens MyDialogFragment, which checks the
 * amount entered against the current balance, posts the redemption, then makes its target fragment
 * reload page 1.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.Bean.RewardsGiftCardBean;
import com.eldaro.R;
import com.eldaro.adapters.RewardHistoryAdapter;
import com.eldaro.adapters.RewardsGiftCardAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback for its own loaders and for the list's refresh and load-more events. As
 * an IMessenger it handles no message ids.
 */
public class RedeemRewardsFrag extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener , IMessenger {

    private Theme theme;
    /**
     * Loader ids. onLoadFinished switches on them to tell history pages from gift-card lists.
     * REDEEM_POINTS_LOADER is used only by MyDialogFragment.
     */
    private final static int GET_REWARDS_LAODER = 204;
    private final static int REDEEM_POINTS_LOADER = 205;
    private final static int GET_REWARDS__GIFT_LAODER = 206;
    /**
     * The what value that the handler below turns into a GenericDialog, built from the message's
     * data bundle.
     */
    private final static int SHOW_DIALOG = 1;
    /**
     * Written by the gift-card grid click and read by MyDialogFragment.redeemRewards. Because it
     * is static, one value is shared by every instance of both classes.
     */
    private static String sku = "";
    private ProgressDialog mProgressDialog;
    private TextView tvTotalPointsEarned;
    private TextView tvCurrentPoints;
    private PullAndLoadListView rewardHistoryListView;
    private ArrayList<RewardsGiftCardBean> rewardsGiftCardList = new ArrayList<>();
    RewardHistoryAdapter adapter;
    ArrayList<HashMap<String, String>> arrayList;

    private TextView tvRedeemPoints;
    SmoothProgressBar smoothProgressBar;
    /**
     * Starts at 3 until the first history reply overwrites it with optInt("total"). optInt gives 0
     * when the key is missing, and then load-more stops after page 1.
     */
    int totalPage = 3;
    /**
     * The 1-based page that was last requested. setData clears the list only when this is 1.
     */
    int pager = 1;
    @Override
    public boolean onMessage(int wid, Bundle msg, int sel, String str, Object obj) {
        switch (wid) {

        }
        return false;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Queued
     * messages therefore run later on that thread, outside the loader callback that posts them.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch( msg.what){
                case SHOW_DIALOG: {
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    // The fragment may already be detached when the message runs, so no
                    // transaction is tried then. commitAllowingStateLoss lets the dialog be added
                    // even after the activity has saved its state.
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    break;
                }
                default: super.handleMessage(msg);

            }
        }
    };

    /**
     * Asks the server for the list of redeemable gift cards. This request sends the id under
     * "userid", while the history and redeem requests use "user_id". The reply reaches the
     * GET_REWARDS__GIFT_LAODER branch of onLoadFinished, which fills rewardsGiftCardList and opens
     * the grid.
     */
    public void getRewardGiftCard(){
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            JSONObject json = new JSONObject();
            try {
                json.put("method", "getrewards");
                JSONObject params = new JSONObject();
                params.put("userid", App.getString(App.PREF.USERID, ""));
                json.put("params", params);

                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.REWARD_URL);
                bundle.putString("json_req_str", json.toString());
                // restartLoader, unlike initLoader, drops any earlier loader with this id, so each
                // call sends a fresh request and never replays a cached reply.
                getActivity().getSupportLoaderManager().restartLoader(GET_REWARDS__GIFT_LAODER, bundle, this);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if(getActivity() != null)
                Toast.makeText(getActivity(),R.string.connection_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run before the adapter is set or any loader callback fires, because those steps use
     * these fields.
     */
    private void findAllViews(View rootView) {
        tvTotalPointsEarned = rootView.findViewById(R.id.tv_total_earned_points_val);
        tvCurrentPoints = rootView.findViewById(R.id.tv_current_earned_points_val);
        smoothProgressBar = rootView.findViewById(R.id.google_now);
        rewardHistoryListView = rootView.findViewById(R.id.reward_history_list);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        super.onViewCreated(this);
        View rootView = inflater.inflate(R.layout.fragment_redeem_rewards, container,false);
        // Not cancelable, so it stays on screen until onLoadFinished dismisses it.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCancelable(false);
        findAllViews(rootView);
        arrayList = new ArrayList<>();
        // The adapter holds arrayList itself, so setData edits that list in place and calls
        // notifyDataSetChanged instead of building a new adapter.
        adapter = new RewardHistoryAdapter(getActivity(),arrayList);
        rewardHistoryListView.setAdapter(adapter);
        rewardHistoryListView.setOnLoadMoreListener(this);
        rewardHistoryListView.setOnRefreshListener(this);
        rewardHistoryListView.prepareForRefresh();
        rewardHistoryListView.onRefresh();
        return rootView;
    }

    private void applyTheme() {
        theme = Theme.getInstance(getActivity());
        tvCurrentPoints.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
        tvCurrentPoints.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));

    }

    /**
     * Requests one 1-based page of reward history, sending domain_id and page as strings. Every
     * caller in this class passes GET_REWARDS_LAODER, so the reply goes to setData.
     */
    public void getRewards(int domain_id, int page, int loader){
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            JSONObject json = new JSONObject();
            try {
                json.put("method", "getrewardhistory");
                JSONObject params = new JSONObject();
                params.put("user_id", App.getString(App.PREF.USERID, ""));
                params.put("domain_id", domain_id+"");
                params.put("page", page+"");
                json.put("params", params);

                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.REWARD_URL);
                bundle.putString("json_req_str", json.toString());
                getActivity().getSupportLoaderManager().restartLoader(loader, bundle, this);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(),getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Runs once for each restartLoader above. The request builders must have put the URL_PARAM and
     * "json_req_str" keys into the bundle read here.
     */
    public Loader<JSONObject> onCreateLoader(int i, Bundle bundle) {
        smoothProgressBar.setVisibility(View.GONE);
        mProgressDialog.show();

        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
    }

    /**
     * Both bars are hidden first, whatever the outcome. A null reply shows the generic alert, and
     * a non-null reply is dispatched by loader id.
     */
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        smoothProgressBar.setVisibility(View.GONE);
        mProgressDialog.dismiss();

        if (data != null) {
            try {
                switch (loader.getId()) {
                    case GET_REWARDS_LAODER:
                        // org.json turns a numeric or a string success value into text here, so 1
                        // and "1" both pass.
                        if(data.getString("success").equalsIgnoreCase("1")){
                        setData(data);
                        }else{
                            // setData is skipped on a failed reply, so the list's refresh and
                            // load-more indicators are stopped here instead.
                            rewardHistoryListView.onLoadMoreComplete();
                            rewardHistoryListView.onRefreshComplete();
                            Toast.makeText(getActivity(),data.getString("errstr"),Toast.LENGTH_LONG).show();
                        }

                        break;
                    case GET_REWARDS__GIFT_LAODER:
                        // If success is not 1, nothing is shown and the previous card list stays
                        // as it was.
                        if(data.getInt("success") == 1){
                            // Cleared before refilling, so repeated requests do not duplicate
                            // cards.
                            rewardsGiftCardList.clear();
                            JSONArray rewardsGiftCardArray = data.getJSONArray("responseArr");
                            for (int i = 0; i < rewardsGiftCardArray.length(); i++){
                                RewardsGiftCardBean bean = new RewardsGiftCardBean();
                                JSONObject giftCardData = rewardsGiftCardArray.getJSONObject(i);
                                bean.setDescription(giftCardData.getString("description"));
                                bean.setImageUrl(giftCardData.getString("image_url"));
                                bean.setSku(giftCardData.getString("sku"));
                                bean.setFixed(giftCardData.getString("fixed"));
                                bean.setCurrencyCode(giftCardData.getString("currency_code"));
                                // getInt throws JSONException on a value that is not numeric. The
                                // loop then stops, the cards added so far stay in the list and the
                                // grid does not open.
                                bean.setMinPrice(giftCardData.getInt("min_price"));
                                bean.setMaxPrice(giftCardData.getInt("max_price"));
                                rewardsGiftCardList.add(bean);
                            }
                            showRewardsGiftCard();
                        }

                        break;



                }
            } catch (JSONException ex) {
                // A missing key or a wrong type in any branch ends up here, and only the stack
                // trace is printed.
                ex.printStackTrace();
            }

        } else {

            // The alert goes through handler, so its fragment transaction runs from the message
            // queue and not inside onLoadFinished.
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
        }
    }

    /**
     * Opens a plain Dialog with a grid of the loaded cards. Tapping a card closes the grid and
     * opens the redeem form for that card.
     */
    public void showRewardsGiftCard(){

        // custom dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.setTitle("REWARDS");
        dialog.setCancelable(true);

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.reward_gift_card_dialog_layout, null);
        GridView gridView = dialogView.findViewById(R.id.grid_view);
        gridView.setAdapter(new RewardsGiftCardAdapter(this, rewardsGiftCardList));
        dialog.setContentView(dialogView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stored before the form opens, because MyDialogFragment reads sku only when it
                // builds the redeem request.
                sku = rewardsGiftCardList.get(position).getSku();
                // Both TextViews must hold numeric text by now: newInstance parses them with
                // Double.parseDouble and throws NumberFormatException otherwise. The tag
                // "MyDialogFragment" is the one the form's handler looks up to dismiss it.
                MyDialogFragment.newInstance(RedeemRewardsFrag.this, tvTotalPointsEarned.getText().toString(), tvCurrentPoints.getText().toString()).show(getFragmentManager(),"MyDialogFragment");
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills the point totals and one page of history rows. With pager 1 the old rows are cleared
     * first. With pager 2, a page of 10 rows is appended to the first 10, giving 20 rows.
     */
    private void setData(JSONObject json) throws JSONException {
        JSONObject data = json;
        tvTotalPointsEarned.setText(data.getString("EarnstudyPoints"));
        tvCurrentPoints.setText(data.getString("current_points"));
        totalPage = data.optInt("total");
        if(pager == 1){
            arrayList.clear();
        }
        JSONArray dataJsonArray = data.getJSONArray("Data");
        for(int i=0;i<dataJsonArray.length();i++)  {
            JSONObject object = dataJsonArray.getJSONObject(i);
            // Each row is a map with four string keys, and the adapter displays these maps.
            HashMap<String,String> map = new HashMap<>();
            map.put("amount",object.getString("amount"));
            map.put("points",object.getString("points"));
            map.put("creation_date",object.getString("creation_date"));
            map.put("order_id",object.getString("order_id"));
            arrayList.add(map);
        }

       // Both indicators are stopped, since no record is kept of whether a refresh or a load-more
       // started the request.
       adapter.notifyDataSetChanged();
        rewardHistoryListView.onLoadMoreComplete();
        rewardHistoryListView.onRefreshComplete();
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> jsonObjectLoader) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }
    /**
     * The redeem form. It shares the activity's LoaderManager with its target fragment and reports
     * back to it through getTargetFragment.
     */
    public static class MyDialogFragment extends DialogFragment implements android.view.View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject> {

        /**
         * The point totals are static, so every MyDialogFragment shares them. Each newInstance
         * call overwrites the values.
         */
        static double totalEarnedPoints;
        static double currentPoints;
        private Button submit_btn;
        private ImageButton btn_cancel;
        private EditText etPoints;
        /**
         * A new instance is created for each request in onCreateLoader and closed in
         * onLoadFinished.
         */
        ProgressDialog pd;
        /**
         * Parses the two point strings into the shared static fields. Text that is not numeric
         * throws NumberFormatException. Setting the target fragment lets the handler below reach
         * the history list.
         */
        static MyDialogFragment newInstance(RedeemRewardsFrag redeemRewardsFrags, String TotalPoints, String CurrentPoints) {
            MyDialogFragment f = new MyDialogFragment();

            totalEarnedPoints = Double.parseDouble(TotalPoints);
            currentPoints = Double.parseDouble(CurrentPoints);
            f.setTargetFragment(redeemRewardsFrags, 0);
            return f;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


            View v = inflater.inflate(R.layout.frag_redeem_points, container, false);
            // This works in onCreateView because DialogFragment gives the dialog its content view
            // only later. requestFeature throws once content has been added.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            submit_btn = v.findViewById(R.id.submit_btn);
            btn_cancel = v.findViewById(R.id.cross_button);
            etPoints = v.findViewById(R.id.et_points_to_redeem);
            submit_btn.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);


            return v;
        }


        @Override
        public void onClick(View v) {
            Calendar c = Calendar.getInstance();
            c.get(Calendar.YEAR);
            c.get(Calendar.MONTH);
            c.get(Calendar.DAY_OF_MONTH);

            // Submit runs the input checks before any request is sent. The cross button only
            // closes the form.
            switch (v.getId()) {


                case R.id.submit_btn:
                    validatioForRedeem();
                    break;

                case R.id.cross_button:
                    this.dismiss();
                    break;
            }

        }

        /**
         * Sends the request only for a positive amount no larger than currentPoints. With
         * currentPoints 250, "300" is refused, "250" is sent, "-5" or an empty field counts as
         * invalid, and "abc" throws NumberFormatException, which the catch reports with the same
         * message.
         */
        private void validatioForRedeem() {
            try {
            if(etPoints.getText().toString().length() == 0 || Double.parseDouble(etPoints.getText().toString()) <= 0){
                Toast.makeText(getActivity(),"The supplied input entity was invalid.",Toast.LENGTH_SHORT).show();
            }else{
                if(Double.parseDouble(etPoints.getText().toString()) > currentPoints){
                    Toast.makeText(getActivity(),"Not enough Study reward point to redeem",Toast.LENGTH_SHORT).show();
                }else{
                    submitReward();
                }
            }
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(),"The supplied input entity was invalid.",Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Always redeems against domain 1 and routes the reply through REDEEM_POINTS_LOADER.
         */
        private void submitReward() {
            redeemRewards(1, REDEEM_POINTS_LOADER);
        }
        /**
         * Handles only what 2, which onLoadFinished sends after a redemption reply. It runs from
         * the queue, so closing the dialog is a fragment transaction outside the loader callback.
         * It then sets the parent's pager to 1 and reloads page 1, so the totals and history are
         * refreshed.
         */
        private Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 2){
                    Log.d("TAg", "onload finished : handler called. setting the fragment.");
                    pd.cancel();
                    if(getFragmentManager() != null){
                        Fragment current = getFragmentManager().findFragmentByTag("MyDialogFragment");
                        if(current != null) {

                            MyDialogFragment f = (MyDialogFragment) current;
                            f.dismiss();
                        }
                    }
                    // Relies on the target fragment set in newInstance.
                    RedeemRewardsFrag parent = (RedeemRewardsFrag) getTargetFragment();
                    parent.pager = 1;
                    parent.getRewards(1, 1, GET_REWARDS_LAODER);
                }
            }
        };

        /**
         * Builds the redeempoints request. service_key sits at the top level beside method, the
         * sku comes from the static field set by the grid click, and points is the raw text that
         * has already passed the checks.
         */
        private void redeemRewards(int domaind_id , int loader){
            if (ConstantUtil.isNetworkAvailable(getActivity())) {
                JSONObject json = new JSONObject();
                try {
                    json.put("method", "redeempoints");
                    json.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
                    JSONObject params = new JSONObject();
                    params.put("user_id", App.getString(App.PREF.USERID, ""));
                    params.put("domain_id", domaind_id + "");
                    params.put("sku", sku);
                    params.put("points", etPoints.getText().toString());
                    json.put("params", params);

                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.REWARD_URL);
                    bundle.putString("json_req_str", json.toString());
                    // The parent fragment and this form both use the activity's LoaderManager. The
                    // distinct ids 204, 205 and 206 keep each reply with its own callbacks.
                    getActivity().getSupportLoaderManager().restartLoader(loader, bundle, this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(),getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Shows a blocking "loading" dialog for as long as the redemption request runs.
         */
        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
            pd = new ProgressDialog(getActivity());
            pd.setCancelable(false);
            pd.setMessage("loading");
            pd.show();
            return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
        }

        /**
         * Handles only REDEEM_POINTS_LOADER. On a null reply the form stays open, and the user can
         * try again.
         */
        @Override
        public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
            pd.dismiss();
            switch (loader.getId()) {
                case REDEEM_POINTS_LOADER:
                    if (data != null) {
                        try {
                            // The message is queued whatever the success value and before errstr
                            // is read. A reply without errstr therefore still closes the form and
                            // reloads history, and only the toast is skipped.
                            handler.sendEmptyMessage(2);
                            Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

            }
        }

        @Override
        public void onLoaderReset(Loader<JSONObject> jsonObjectLoader) {

        }
    }

    /**
     * pager goes up before the check. With totalPage 3, a call at pager 3 moves it to 4, sends no
     * request and just stops the indicator. Later calls keep counting up until a refresh sets
     * pager back to 1.
     */
    @Override
    public void onLoadMore() {
        pager ++;
        if(pager <= totalPage){
            getRewards(1, pager, GET_REWARDS_LAODER);
        }else{
            rewardHistoryListView.onLoadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        pager = 1;
        getRewards(1, 1, GET_REWARDS_LAODER);
    }

}
