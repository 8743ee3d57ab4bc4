/*
 * Asks for the current password and a new one entered twice, checks them, and hands all three to
 * the host activity as a message. Submission goes through only with all fields non-blank, matching
 * new and confirmation entries, a password Utils.isWeakPassword accepts and an available network;
 * then the dialog closes. Cancel closes it with nothing sent.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Utils;

/**
 * The Class ChangePassFrag.
 */
public class ChangePassFrag extends DialogFragment implements View.OnClickListener {

    /**
     * The btn ok.
     */
    private Button btn_ok;

    /**
     * New instance.
     *
     * @return the change pass frag
     */
    public static ChangePassFrag newInstance() {
        return new ChangePassFrag();
    }

    /**
     * The btn cancel.
     */
    private Button btn_cancel;

    /**
     * The new pass.
     */
    private EditText new_pass;

    /**
     * The old pass.
     */
    private EditText old_pass;

    /**
     * The confirm pass.
     */
    private EditText confirm_pass;

    /**
     * The messenger.
     */
    IMessenger messenger;

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IMessenger, otherwise this cast throws while attaching.
        messenger = (IMessenger) activity;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
     * , android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_change_pass, container, false);
        // DialogFragment creates its dialog before onCreateView, so getDialog is available here.
        getDialog().setTitle("CHANGE PASSWORD");
        getDialog().setCancelable(false);
        btn_ok = v.findViewById(R.id.submit_btn);
        btn_cancel = v.findViewById(R.id.cancel_btn);
        new_pass = v.findViewById(R.id.new_pass);
        old_pass = v.findViewById(R.id.curr_pass);
        confirm_pass = v.findViewById(R.id.new_pass_conf);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        return v;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel_btn:
            dismiss();
            break;
        case R.id.submit_btn:

            // Checks run in a fixed order: blank fields, then mismatch, then Utils.isWeakPassword, then
            // the network. The first one that fails shows its toast and keeps the dialog open.
            if (new_pass.getText().toString().trim().equals("")
                    || old_pass.getText().toString().trim().equals("")
                    || confirm_pass.getText().toString().trim().equals("")){
                 // Each blank field shows its own toast, so two blank fields show the same message
                 // twice in a row. Blankness is judged after trimming, so a field of spaces counts
                 // as blank.
                 if (old_pass.getText().toString().trim().equals(""))
                    Toast.makeText(getActivity(),
                            getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                if (confirm_pass.getText().toString().trim().equals(""))
                    Toast.makeText(getActivity(),
                            getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                if (new_pass.getText().toString().trim().equals(""))
                    Toast.makeText(getActivity(),
                           getString(R.string.field_blank), Toast.LENGTH_SHORT).show();

            }else{
                // Compared after trimming, so abc followed by a space matches abc.
                if (!new_pass.getText().toString().trim()
                        .equals(confirm_pass.getText().toString().trim())) {
                    Toast.makeText(getActivity(),
                            getString(R.string.password_match), Toast.LENGTH_SHORT).show();

                } else {

                    // A true result from Utils.isWeakPassword blocks submission and shows the validation
                    // message.
                    if (Utils.isWeakPassword(new_pass.getText().toString())) {
                        Toast.makeText(getActivity(),
                                getString(R.string.password_validation), Toast.LENGTH_LONG).show();


                    } else {
                        // Without a connection only a toast appears, and the dialog stays open
                        // with the entries intact.
                        if (ConstantUtil.isNetworkAvailable(getActivity())) {
                            // Keys new_pass, conf_pass and old_pass carry the trimmed values; the
                            // host receives them with message code 998 and arg1 set to 1.
                            Bundle args = new Bundle();
                            args.putString("new_pass",
                                    new_pass.getText().toString().trim());
                            args.putString("conf_pass",
                                    confirm_pass.getText().toString().trim());
                            args.putString("old_pass",
                                    old_pass.getText().toString().trim());
                            messenger
                                    .onMessage(998, args, 1, null, null);
                            // Closes the dialog once the values are handed to the host; the
                            // outcome of the change is not awaited here.
                            dismiss();
                        } else
                            Toast.makeText(
                                    getActivity(),
                                    getResources().getString(
                                            R.string.connection_error),
                                    Toast.LENGTH_SHORT).show();
                    }
                }

            }
            break;
        default:
            break;
        }
    }
}
