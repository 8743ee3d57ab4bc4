/*
 * Shows the intro workflow step used when no workflow is stored: a header image and a single
 * action option. On view creation it sets the parent WorkFlowFragment's toolbar to the side-menu
 * icon with no right icon and no title, hides the first two options and labels the third. Tapping
 * that option asks the parent to open WorkFlowChooseTemplateFragment, which the parent adds to its
 * back stack so back returns here.
 */
package com.eldaro.fragments.workflow;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.fragments.BaseFragment;

public class WorkFlowInitialFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvHeading, tvDescription, tvOptionFirst, tvOptionSecond, tvOptionThird;
    private ImageView ivHeader;
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(WorkFlowInitialFragment.this);
        View view = inflator.inflate(R.layout.layout_workflow_choose_options, container, false);
        mActivity = (AppCompatActivity) getActivity();
        findViews(view);
        setData();
        setListeners();
        return view;
    }

    private void setListeners() {
        tvOptionThird.setOnClickListener(this);
    }

    private void findViews(View view) {
        tvHeading = view.findViewById(R.id.tv_heading);
        tvDescription = view.findViewById(R.id.tv_descrptn);
        tvOptionFirst = view.findViewById(R.id.tv_first_option);
        tvOptionSecond = view.findViewById(R.id.tv_second_option);
        tvOptionThird = view.findViewById(R.id.tv_third_option);
        ivHeader = view.findViewById(R.id.iv_header_image);
    }

    /**
     * getParentFragment must be a WorkFlowFragment or the cast throws; the side-menu icon makes
     * the parent's left-button tap take the side-menu path instead of going back.
     */
    private void setData() {
        ((WorkFlowFragment)getParentFragment()).setToolbarIcon(R.drawable.sidemenu,0,"",false);
        ivHeader.setImageResource(R.drawable.ic_vector_1);
        tvOptionFirst.setVisibility(View.GONE);
        tvOptionSecond.setVisibility(View.GONE);
        tvOptionThird.setText(mActivity.getResources().getString(R.string.text_lets_do_it));
    }

    /**
     * Only tvOptionThird has this listener, so no view id check is needed.
     */
    @Override
    public void onClick(View v) {
        ((WorkFlowFragment)getParentFragment()).openFragment(new WorkFlowChooseTemplateFragment());
    }

}
