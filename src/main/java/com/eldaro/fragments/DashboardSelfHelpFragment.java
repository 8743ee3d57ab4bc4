package com.eldaro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldaro.R;

/**
 * Hosts the self-help screens in a child container: SelfHelpFragment is the root, and the workflow
 * screens it opens (template chooser, workflow details) are pushed above it. The self-help
 * counterpart of WorkFlowFragment, without its own toolbar.
 */
public class DashboardSelfHelpFragment extends BaseFragment {
    private Activity mActivity;
    /** Tab SelfHelpFragment shows first. */
    private int currentPage;

    public DashboardSelfHelpFragment() {
        //empty
    }

    public DashboardSelfHelpFragment(int page) {
        currentPage = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_dashboard_self_help, container, false);
        mActivity = (AppCompatActivity) getActivity();
        if (getChildFragmentManager().findFragmentById(R.id.fl_self_help_container) == null) {
            openSelfHelpFragment(currentPage);
        }
        return view;
    }

    /**
     * Replaces without adding to the back stack, so SelfHelpFragment is the root.
     */
    private void openSelfHelpFragment(int currentPage) {
        Fragment fragment = new SelfHelpFragment(currentPage);
        getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.fl_self_help_container, fragment, fragment.getClass().toString()).commitAllowingStateLoss();
    }

    /**
     * Pushes the given screen above the current one, so back returns to it. Nothing happens for
     * null or once the activity is finishing.
     */
    public void openFragment(Fragment fragment) {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (fragment != null) {
                getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.fl_self_help_container, fragment, fragment.getClass().toString()).addToBackStack(null).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Clears the whole child back stack and opens SelfHelpFragment again at the given tab, so its
     * lists are loaded afresh. Skipped when the activity is finishing or the fragment is detached.
     */
    public void clearFragmentBackStack(int currentPage) {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (isAdded()) {
                getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                openSelfHelpFragment(currentPage);
            }
        }
    }
}
