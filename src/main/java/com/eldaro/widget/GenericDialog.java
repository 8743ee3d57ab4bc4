/*
 * Shows an alert dialog whose content comes entirely from its argument Bundle: either a message
 * with optional positive and negative buttons, or a tappable list of strings. The static
 * createBundle and createListBundle helpers fill that Bundle under the key constants, and
 * newInstance attaches it. onCreateDialog reads the Bundle back each time the dialog is built.
 * Clicks are reported through an IMessenger, which is the host Activity set in onAttach, or a
 * Serializable object stored in the Bundle when the fragment-callback flag is on.
 */
package com.eldaro.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;

import com.eldaro.R;
import com.eldaro.interfaces.IMessenger;

import java.io.Serializable;
import java.util.ArrayList;

public class GenericDialog<T> extends DialogFragment {

    public static final String DIALOG_MESSAGE = "msg";
    public static final String DIALOG_TITLE = "title";
    public static final String DIALOG_ENABLE_POSITIVE = "ispos";
    public static final String DIALOG_ENABLE_NEGATIVE = "isneg";
    public static final String DIALOG_POSITIVE_BUTTON_TEXT = "pos";
    public static final String DIALOG_NEGATIVE_BUTTON_TEXT = "neg";
    public static final String DIALOG_TYPE = "listdialog";
    public static final String DIALOG_LIST = "list";
    public static final String DIALOG_CANCELABLE = "iscancelable";
    /**
     * Read when reporting clicks, but no helper here writes it; callers put an int under this key
     * themselves, otherwise 0 is reported.
     */
    public static final String DIALOG_CALL_BACK_ID = "id";
    public static final String DIALOG_FRAGMENT_CALLBACK = "frag_callback";
    public static final String DIALOG_USE_FRAGMENT_CALLBACK = "frsg_callback";
    /**
     * Passed as the first onMessage argument for button clicks so the receiver can tell which
     * button was pressed.
     */
    public static final int POSITIVE_CLICKE = 1;
    public static final int NEGATIVE_CLICKE = 2;


    /**
     * Receiver of click events; every use is null-checked, so with no receiver a click is simply
     * dropped.
     */
    IMessenger iMessenger;

    private T t;

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host Activity does not implement IMessenger,
        // even when a fragment callback would replace it later.
        iMessenger = (IMessenger) activity;
        super.onAttach(activity);
    }


    /**
     * Builds arguments for the message form; the fragment-callback flag is written false so
     * onCreateDialog keeps the Activity as receiver. A null pos or neg falls back to the default
     * button text when the dialog is built.
     */
    public static Bundle createBundle(String title, String msg, boolean ispos, String pos, boolean isneg, String neg, boolean iscancelable) {
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_TITLE, title);
        bundle.putString(DIALOG_MESSAGE, msg);
        bundle.putBoolean(DIALOG_ENABLE_POSITIVE, ispos);
        bundle.putBoolean(DIALOG_ENABLE_NEGATIVE, isneg);
        bundle.putBoolean(DIALOG_CANCELABLE, iscancelable);
        bundle.putString(DIALOG_POSITIVE_BUTTON_TEXT, pos);
        bundle.putString(DIALOG_NEGATIVE_BUTTON_TEXT, neg);
        bundle.putBoolean(DIALOG_USE_FRAGMENT_CALLBACK, false);
        return bundle;
    }


    /**
     * Same as the message form, but the receiver travels inside the Bundle, so it must be
     * Serializable and must also implement IMessenger or the cast in onCreateDialog fails.
     */
    public static Bundle createBundle(String title, String msg, boolean ispos, String pos, boolean isneg, String neg, boolean iscancelable, Serializable fragment) {
        Bundle bundle = createBundle(title, msg, ispos, pos, isneg, neg, iscancelable);
        bundle.putBoolean(DIALOG_USE_FRAGMENT_CALLBACK, true);
        bundle.putSerializable(DIALOG_FRAGMENT_CALLBACK, fragment);

        return bundle;
    }


    /**
     * Marks the list form through DIALOG_TYPE; the button keys stay unset because the list branch
     * never reads them. The list should hold Strings, since it is read back as a string list for
     * both the adapter and the click result.
     */
    public static Bundle createListBundle(String title, ArrayList list, boolean iscancelable) {
        Bundle bundle = new Bundle();
        bundle.putString(DIALOG_TITLE, title);
        bundle.putBoolean(DIALOG_TYPE, true);
        bundle.putSerializable(DIALOG_LIST, list);
        bundle.putBoolean(DIALOG_CANCELABLE, iscancelable);
        return bundle;
    }


    public static Bundle createListBundle(String title, ArrayList list, boolean iscancelable, Serializable fragment) {
        Bundle bundle = createListBundle(title, list, iscancelable);
        bundle.putBoolean(DIALOG_USE_FRAGMENT_CALLBACK, true);
        bundle.putSerializable(DIALOG_FRAGMENT_CALLBACK, fragment);
        bundle.putSerializable(DIALOG_LIST, list);
        bundle.putSerializable(DIALOG_LIST, list);
        bundle.putBoolean(DIALOG_CANCELABLE, iscancelable);

        return bundle;
    }


    /**
     * The Bundle is kept as the fragment's arguments, so it survives recreation and onCreateDialog
     * can rebuild the same dialog.
     */
    public static GenericDialog newInstance(Bundle bundle) {
        GenericDialog frag = new GenericDialog();
        frag.setArguments(bundle);
        return frag;
    }


    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ArrayList items;
        // onAttach runs before this method, so a callback taken from the Bundle replaces the
        // Activity stored there.
        boolean isCallbackfrag = getArguments().getBoolean(DIALOG_USE_FRAGMENT_CALLBACK, false);
        if (isCallbackfrag) {
            iMessenger = (IMessenger) getArguments().getSerializable(DIALOG_FRAGMENT_CALLBACK);
        }

        // A missing DIALOG_TYPE key means the message form.
        if (getArguments().getBoolean(DIALOG_TYPE, false)) {
            items = (java.util.ArrayList) getArguments().getSerializable(DIALOG_LIST);

            builder
                    .setIcon(R.drawable.app_icon)
                    .setTitle(getArguments().getString(DIALOG_TITLE));

            builder.setAdapter(new ArrayAdapter<String>(
                    getActivity(),
                    android.R.layout.simple_list_item_1
                    , getArguments().getStringArrayList(DIALOG_LIST)), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For a list pick the callback id goes first, 0 third and the tapped string
                    // fourth; tapping the second row of ["A","B"] passes "B".
                    if (iMessenger != null)
                        iMessenger.onMessage(getArguments().getInt(DIALOG_CALL_BACK_ID), null, 0, getArguments().getStringArrayList(DIALOG_LIST).get(which), dialog);
                }
            });
        } else {
            builder
                    .setIcon(R.drawable.app_icon)
                    .setTitle(getArguments().getString(DIALOG_TITLE))
                    .setMessage(getArguments().getString(DIALOG_MESSAGE));

            // Each button is shown by default when its flag is absent; missing or null text falls
            // back to R.string.ok here and to R.string.btn_member_cancel for the negative button.
            if (getArguments().getBoolean(DIALOG_ENABLE_POSITIVE, true))
                builder.setPositiveButton(getArguments().getString(DIALOG_POSITIVE_BUTTON_TEXT, getString(R.string.ok)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (iMessenger != null) {
                            // Button clicks put the button code first and the callback id third,
                            // with no string payload.
                            iMessenger.onMessage(POSITIVE_CLICKE, null, getArguments().getInt(DIALOG_CALL_BACK_ID, 0), null, dialog);
                        }
                    }
                });

            if (getArguments().getBoolean(DIALOG_ENABLE_NEGATIVE, true))
                builder.setNegativeButton(getArguments().getString(DIALOG_NEGATIVE_BUTTON_TEXT, getString(R.string.btn_member_cancel)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (iMessenger != null) {
                            iMessenger.onMessage(NEGATIVE_CLICKE, null, getArguments().getInt(DIALOG_CALL_BACK_ID, 0), null, dialog);
                        }
                    }
                });
        }
        // Cancelable defaults to false; the same flag goes to both the builder and the fragment,
        // which decides whether back-press or an outside touch dismisses it.
        builder.setCancelable(getArguments().getBoolean(DIALOG_CANCELABLE, false));
        setCancelable(getArguments().getBoolean(DIALOG_CANCELABLE, false));
        return builder.create();
    }

}
