/*
 * Switches a container between two child fragments with indoor and outdoor buttons and remembers
 * the last choice in default SharedPreferences under "active". onCreateView builds both children
 * and, on a fresh creation only, shows the saved one. toggleSelection keeps the buttons' selected
 * states in step with the visible child, and each click replaces the child and saves its index, 0
 * or 1.
 */
package com.eldaro.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.eldaro.R;
import com.eldaro.utils.Theme;

import java.util.ArrayList;

public class MovementFrag extends BaseFragment implements View.OnClickListener {

    private Button indoor, outdoor;
    /**
     * toggleSelection stores the opposite of its argument here, so after indoor is chosen this
     * holds false.
     */
    private boolean defaultSelected = true;
    private FrameLayout frag_container;
    /**
     * Index 0 shows for indoor and index 1 for outdoor; onClick and onCreateView use these
     * positions.
     */
    ArrayList<Fragment> fraglist = new ArrayList<>();
    int mCurCheckPosition = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View rootView = inflater.inflate(R.layout.fragment_movement, container, false);
        indoor = rootView.findViewById(R.id.indoor);
        outdoor = rootView.findViewById(R.id.outdoor);
        applyTheme();
        frag_container = rootView.findViewById(R.id.movement_container);
        indoor.setOnClickListener(this);
        outdoor.setOnClickListener(this);
        fraglist.add(new Beac_Movmnt_Frag());
        fraglist.add(new Steps_Commun_Frag());

        // Only on a fresh creation; after a restore the child manager brings back its own
        // fragment, and the button states are not set here.
        if (savedInstanceState == null) {

            // A stored 0, or no stored value, shows indoor; any other value shows outdoor.
            if (getIntFromPreferences("active") == 0) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.movement_container, fraglist.get(0)).commit();
                defaultSelected = true;
            } else {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.movement_container, fraglist.get(1)).commit();
                defaultSelected = false;
            }
            toggleSelection(defaultSelected);
        }
        return rootView;
    }

    /**
     * Both buttons get the same state-list background, so setSelected changes how they are drawn.
     */
    private void applyTheme() {
        Theme mTheme = Theme.getInstance(getActivity());

        indoor.setBackgroundDrawable(mTheme.getBackgroundStateListDrawable(R.array.color_manentry_btn,
                R.array.color_manentry_strk, R.array.radii_doc, 0));

        outdoor.setBackgroundDrawable(mTheme.getBackgroundStateListDrawable(R.array.color_manentry_btn,
                R.array.color_manentry_strk, R.array.radii_doc, 0));
    }

    /**
     * Exactly one button is selected at a time: true selects indoor, false selects outdoor.
     */
    private void toggleSelection(boolean _default) {
        indoor.setSelected(_default);
        outdoor.setSelected(!_default);
        defaultSelected = !_default;
    }


    @Override
    public void onClick(View v) {

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        switch (v.getId()) {

            case R.id.indoor:
                // The toggle runs only on a change, but the replace below runs on every click, so
                // tapping the active tab reloads the same child.
                if (!indoor.isSelected()) {
                    toggleSelection(true);
                }
                ft.replace(R.id.movement_container, fraglist.get(0)).commit();
                mCurCheckPosition = 0;
                // Saved so the next fresh creation opens on this tab.
                saveIntToPreferences("active", mCurCheckPosition);
                break;

            case R.id.outdoor:
                if (!outdoor.isSelected()) {
                    toggleSelection(false);
                }
                ft.replace(R.id.movement_container, fraglist.get(1)).commit();
                mCurCheckPosition = 1;
                saveIntToPreferences("active", mCurCheckPosition);
                break;

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Stores an int position of 0 or 1.
     */
    private void saveIntToPreferences(String key, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Returns 0 when the key was never saved, so indoor is the default.
     */
    private int getIntFromPreferences(String key) {
        return PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(key, 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.history_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items


        if (item.getItemId() == R.id.action_help) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = layoutInflater.inflate(R.layout.help_layout, null);
            ImageButton crossButton = convertView.findViewById(R.id.cross_button);
            WebView webview = convertView.findViewById(R.id.webView);
            // Same help dialog pattern as elsewhere, loading the bundled locations page.
            webview.loadUrl("file:///android_asset/locations.html");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(true);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setView(convertView);
            crossButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });
            alertDialog.show();
        }


        return super.onOptionsItemSelected(item);


    }

}
