/*
 * Hosts a workflow screen with its own toolbar (title plus left and right icons) and a child
 * container into which workflow steps are swapped. On view creation it reads an optional "page"
 * argument, finds and wires the toolbar views, then picks the first step from a stored workflow
 * count: a data step for that page when the count is positive, otherwise the intro step. Child
 * steps call setToolbarIcon, setRightIconVisibility and openFragment to drive the toolbar and
 * navigation. Back presses pop the child back stack before asking the hosting NavigationActivity
 * to exit, and clearFragmentBackStack resets the flow to its first step.
 */
package com.eldaro.fragments.workflow;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.utils.App;
import com.eldaro.utils.Utils;

public class WorkFlowFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvTitle;
    private ImageView ivLeftIcon, ivRightIcon;
    private Activity mActivity;
    private int currentPage;

    public WorkFlowFragment() {
        //empty
    }

    /**
     * The page is kept in the arguments bundle rather than a field so that onCreateView reads it
     * back from getArguments.
     */
    public WorkFlowFragment(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(WorkFlowFragment.this);
        View view = inflator.inflate(R.layout.fragment_workflow, container, false);
        mActivity = (AppCompatActivity) getActivity();
        // With the no-argument constructor there are no arguments, so currentPage keeps its
        // default of 0.
        if (getArguments() != null) {
            currentPage = getArguments().getInt("page");
        }
        // findViews must run before setListeners, and both before any child step calls
        // setToolbarIcon, because those calls dereference the view fields.
        findViews(view);
        setListeners();
        compareWorkFlowCount(currentPage);
        return view;
    }

    private void compareWorkFlowCount(int currentPage) {
        Fragment fragmentToBeOpened;
        // A missing preference defaults to 0, so the intro step is shown; any positive count, e.g.
        // 3, opens WorkFlowDataFragment for currentPage instead.
        if (App.getInt(App.PREF.WORKFLOW_COUNT, 0) > 0) {
            fragmentToBeOpened = new WorkFlowDataFragment(currentPage);
        } else {
            fragmentToBeOpened = new WorkFlowInitialFragment();
        }
        openWorkFlowFirstFragment(fragmentToBeOpened);

    }

    private void openWorkFlowFirstFragment(Fragment fragment) {
        if (fragment != null) {
            // Replaces without addToBackStack, so the first step is the root of the child stack
            // and back presses never pop it; commitAllowingStateLoss lets this run even after the
            // fragment's state has been saved.
            getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                    .replace(R.id.fl_workflow_container, fragment, fragment.getClass().toString()).commitAllowingStateLoss();
        }
    }

    public void openFragment(Fragment fragment) {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (fragment != null) {
                // The intro step replaces the container with no back-stack entry, while every
                // other step is stacked so back returns to the step before it.
                if (fragment instanceof WorkFlowInitialFragment) {
                    getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.fl_workflow_container, fragment, fragment.getClass().toString()).commitAllowingStateLoss();
                } else {
                    getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.fl_workflow_container, fragment, fragment.getClass().toString()).addToBackStack(null).commitAllowingStateLoss();
                }
            }
        }
    }

    private void setListeners() {
        ivLeftIcon.setOnClickListener(this);
        ivRightIcon.setOnClickListener(this);
    }

    private void findViews(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        ivLeftIcon = view.findViewById(R.id.iv_left_icon);
        ivRightIcon = view.findViewById(R.id.iv_right_icon);

    }

    /**
     * A zero resource id hides that icon and an empty title hides the title; title must not be
     * null because length() is called on it.
     */
    public void setToolbarIcon(int leftIcon, int rightIcon, String title, boolean isLocked) {
        if (leftIcon == 0) {
            ivLeftIcon.setVisibility(View.GONE);
        } else {
            ivLeftIcon.setVisibility(View.VISIBLE);
            ivLeftIcon.setImageResource(leftIcon);
        }
        if (rightIcon == 0) {
            ivRightIcon.setVisibility(View.GONE);
        } else {
            ivRightIcon.setVisibility(View.VISIBLE);
            ivRightIcon.setImageResource(rightIcon);
        }
        if (title.length() > 0) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_icon:
                if (mActivity != null && !mActivity.isFinishing()) {
                    Utils.hideSoftKeyboard(mActivity);
                }
                // The action is chosen by comparing the icon's current drawable state with freshly
                // loaded ones: the back arrow goes back a step, the side-menu icon calls
                // changeFragment(101), and any other drawable does nothing.
                if (ivLeftIcon.getDrawable().getConstantState().equals(ContextCompat.getDrawable(mActivity, R.drawable.ic_nutri_back).getConstantState())) {
                    onBackPressed();
                } else if (ivLeftIcon.getDrawable().getConstantState().equals(ContextCompat.getDrawable(mActivity, R.drawable.sidemenu).getConstantState())) {
                    ((NavigationActivity) mActivity).changeFragment(101);
                }
                break;
        }
    }

    public void onBackPressed() {
        // With two stacked steps above the root, the first press pops one entry and the second
        // pops the other; only when the count is 0 does the activity's exit run.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        } else {
            ((NavigationActivity) mActivity).exit();
        }
    }

    /**
     * Showing always resets the image to ic_check_work_flow, replacing any right icon set earlier
     * through setToolbarIcon.
     */
    public void setRightIconVisibility(boolean isVisible) {
        if (isVisible) {
            ivRightIcon.setVisibility(View.VISIBLE);
            ivRightIcon.setImageResource(R.drawable.ic_check_work_flow);
        } else {
            ivRightIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Pops every child back-stack entry (a null name with INCLUSIVE), then re-runs the first-step
     * choice for the given page, so a workflow count that changed since creation now selects the
     * other step; it is skipped when the activity is finishing or this fragment is detached.
     */
    public void clearFragmentBackStack(int currentPage) {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (isAdded()) {
                getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                compareWorkFlowCount(currentPage);
            }
        }
    }
}
