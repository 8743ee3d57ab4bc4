package com.eldaro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eldaro.R;

/**
 * First tab of ManageDataLogActivity: the measures that can be logged by hand or given a goal. A
 * tap reports the measure's position, 0 to 8, to the host activity, which must implement
 * OnFragmentInteractionListener and opens that measure's entry screen with its own "entry_type".
 */
public class ManualListFrag extends Fragment implements AdapterView.OnItemClickListener {

    private OnFragmentInteractionListener mListener;

    public ManualListFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual_list, container, false);
        // The order is the id order of ManageDataLogActivity.onFragmentInteraction.
        String[] measures = {
                getString(R.string.height_and_weight),
                getString(R.string.steps),
                getString(R.string.physical_activity),
                getString(R.string.cholesterol),
                getString(R.string.blood_pressure),
                getString(R.string.blood_glucose),
                getString(R.string.temperature),
                getString(R.string.sleep),
                getString(R.string.my_mood)
        };
        ListView list = view.findViewById(R.id.manual_list);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, measures));
        list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mListener.onFragmentInteraction(position);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int id);
    }
}
