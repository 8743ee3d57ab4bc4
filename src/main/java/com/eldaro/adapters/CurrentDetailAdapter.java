/*
 * Binds a list of measurement entries, each a String map, into rows: the base SimpleAdapter fills
 * the mapped views, then getView paints the row and its title from the entry's "color2" and
 * "color1" values, renders "unit" as HTML and hides the editor view. Clicking a row reads the
 * source string from the BodyMeasurement fragment given to the second constructor and splits it
 * into a name and an id. It then picks a graph id from the entry's title and starts
 * FullGraphActivity with those values as extras. With the plain Context constructor the fragment
 * field stays null, so the source is empty and clicks start nothing.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.activities.FullGraphActivity;
import com.eldaro.fragments.BodyMeasurement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrentDetailAdapter extends SimpleAdapter {
    /**
     * Holds the Context passed to the first constructor; the second constructor leaves it null.
     */
    Context contextGraph;

    boolean isEditable = false;

    public boolean isEditable() {
        return isEditable;

    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;

    }

    /**
     * Builds an adapter with no BodyMeasurement fragment, so the context field below stays null
     * and row clicks see an empty source.
     */
    public CurrentDetailAdapter(Context context,
                                List<? extends Map<String, ?>> data, int resource,
                                String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.contextGraph = context;
    }

    /**
     * Supplies the source for row clicks and starts FullGraphActivity; it is null when the Context
     * constructor was used.
     */
    BodyMeasurement context;

    /**
     * Hands the fragment's host activity to SimpleAdapter as its Context, so the fragment must
     * already be attached when this runs, or getActivity() returns null.
     */
    public CurrentDetailAdapter(BodyMeasurement context,
                                List<? extends Map<String, ?>> data, int resource,
                                String[] from, int[] to) {
        super(context.getActivity(), data, resource, from, to);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The base class inflates or reuses the row and binds each from key to its to view id
        // before the extra styling below.
        final View view = super.getView(position, convertView, parent);
        // getItem returns the map stored at this position, so each entry in the data list must be
        // a HashMap with String values; a missing "color2", "color1" or "title" value makes the
        // calls below throw.
        final HashMap<String, String> item = (HashMap<String, String>) getItem(position);
        // trim strips surrounding spaces first, but Color.parseColor still throws
        // IllegalArgumentException for text it cannot read, such as a color name it does not know.
        view.setBackgroundColor(Color.parseColor(item.get("color2").trim()));

        if (view != null) {
            TextView title = view.findViewById(R.id.title);
            title.setBackgroundColor(Color.parseColor(item.get("color1").trim()));
            TextView unit = view.findViewById(R.id.unit);
            // Markup in the unit value is rendered as styled text rather than shown as raw tags.
            unit.setText(Html.fromHtml(item.get("unit")));
            final View editor = view.findViewById(R.id.editor);
            // A new listener is set on every bind and replaces the old one, so a reused row opens
            // the graph of the entry it now shows, captured in item.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no fragment the source stays empty, and splitting it gives one part, so
                    // the length check below launches nothing.
                    String source = "";
                    if (CurrentDetailAdapter.this.context != null) {
                        source = CurrentDetailAdapter.this.context.getSource();
                    }
                    // source is expected as "<name>-<id>"
                    String[] sourceSplit = source.split("-");
                    // Only a source with exactly one hyphen passes: "Scale-42" gives source_name
                    // "Scale" and source "42", while "My-Scale-42" splits into three parts and the
                    // click does nothing. The title groups below are tested in order with
                    // case-insensitive matches, and a title in no group starts nothing.
                    if (sourceSplit.length == 2) {

                        // fragment id 3: height, BMI and weight
                        if (item.get("title").equalsIgnoreCase(
                                "Height")
                                || item.get("title").equalsIgnoreCase(
                                "BMI")
                                || item.get("title").equalsIgnoreCase(
                                "Weight")) {

                            // Each branch builds the same kind of intent and passes the title as
                            // the series key; the branches differ in the graph id and, for two
                            // groups, in the extras.
                            Intent intent = new Intent(
                                    CurrentDetailAdapter.this.context.getActivity(),
                                    FullGraphActivity.class);
                            intent.putExtra("source", sourceSplit[1]);
                            intent.putExtra("source_name", sourceSplit[0]);
                            intent.putExtra("fragments_seriese_key",
                                    item.get("title"));
                            intent.putExtra("fragments_id_key", 3);
                            // Only this group adds the "reload" extra, set to false.
                            intent.putExtra("reload", false);
                            // Launched through the fragment's own startActivity, which needs the
                            // fragment still attached to its activity.
                            CurrentDetailAdapter.this.context.startActivity(intent);

                            // 4 this fragment id is for Physical Activity events

                        } else if (item.get("title").equalsIgnoreCase(
                                "Duration")
                                || item.get("title").equalsIgnoreCase(
                                "Distance")
                                || item.get("title").equalsIgnoreCase(
                                "Total Steps")) {

                            Intent intent = new Intent(
                                    CurrentDetailAdapter.this.context.getActivity(),
                                    FullGraphActivity.class);
                            intent.putExtra("source", sourceSplit[1]);
                            intent.putExtra("source_name", sourceSplit[0]);
                            intent.putExtra("fragments_seriese_key",
                                    item.get("title"));
                            intent.putExtra("fragments_id_key", 4);
                            CurrentDetailAdapter.this.context.startActivity(intent);

                            // 7 this fragment id is for Physical Activity
                            // calories factor events
                        } else if (item.get("title").equalsIgnoreCase(
                                "Calories")
                                || item.get("title").equalsIgnoreCase(
                                "MVPA")
                                || item.get("title").equalsIgnoreCase(
                                "Light")
                                || item.get("title").equalsIgnoreCase(
                                "Moderate")
                                || item.get("title").equalsIgnoreCase(
                                "Sedentary")
                                || item.get("title").equalsIgnoreCase(
                                "Vigorous")) {

                            Intent intent = new Intent(
                                    CurrentDetailAdapter.this.context.getActivity(),
                                    FullGraphActivity.class);
                            intent.putExtra("source", sourceSplit[1]);
                            intent.putExtra("source_name", sourceSplit[0]);
                            intent.putExtra("fragments_seriese_key",
                                    item.get("title"));
                            intent.putExtra("fragments_id_key", 7);
                            CurrentDetailAdapter.this.context.startActivity(intent);

                            // fragment id 6: cholesterol values

                        } else if (item.get("title").equalsIgnoreCase(
                                "LDL")
                                || item.get("title").equalsIgnoreCase(
                                "HDL")
                                || item.get("title").equalsIgnoreCase(
                                "Triglycerides")) {

                            Intent intent = new Intent(
                                    CurrentDetailAdapter.this.context.getActivity(),
                                    FullGraphActivity.class);
                            intent.putExtra("source", sourceSplit[1]);
                            intent.putExtra("source_name", sourceSplit[0]);
                            intent.putExtra("fragments_seriese_key",
                                    item.get("title"));
                            intent.putExtra("fragments_id_key", 6);
                            CurrentDetailAdapter.this.context.startActivity(intent);

                            // fragment id 1: blood pressure and pulse
                        } else if (item.get("title").equalsIgnoreCase(
                                "Systolic")
                                || item.get("title").equalsIgnoreCase(
                                "Diastolic")
                                || item.get("title").equalsIgnoreCase("Pulse")) {

                            Intent intent = new Intent(
                                    CurrentDetailAdapter.this.context.getActivity(),
                                    FullGraphActivity.class);
                            intent.putExtra("source", sourceSplit[1]);
                            intent.putExtra("source_name", sourceSplit[0]);
                            intent.putExtra("fragments_seriese_key",
                                    item.get("title"));
                            intent.putExtra("fragments_id_key", 1);
                            CurrentDetailAdapter.this.context.startActivity(intent);

                            // fragment id 20: overall, physical and mental values, without a source
                        } else if (item.get("title").equalsIgnoreCase(
                                "Overall")
                                || item.get("title").equalsIgnoreCase(
                                "Physical")
                                || item.get("title").equalsIgnoreCase(
                                "Mental")) {
                            // This group sends empty source values, yet it sits inside the
                            // two-part check, so it still runs only when the fragment's source
                            // splits into two parts.
                            Intent intent = new Intent(
                                    CurrentDetailAdapter.this.context.getActivity(),
                                    FullGraphActivity.class);
                            intent.putExtra("source", "");
                            intent.putExtra("source_name", "");
                            intent.putExtra("fragments_seriese_key",
                                    item.get("title"));
                            intent.putExtra("fragments_id_key", 20);
                            CurrentDetailAdapter.this.context.startActivity(intent);

                            // fragment id 2: blood glucose
                        } else if (item.get("title").equalsIgnoreCase(
                                "Glucose")) {
                            Intent intent = new Intent(
                                    CurrentDetailAdapter.this.context.getActivity(),
                                    FullGraphActivity.class);
                            intent.putExtra("source", sourceSplit[1]);
                            intent.putExtra("source_name", sourceSplit[0]);
                            intent.putExtra("fragments_seriese_key",
                                    item.get("title"));
                            intent.putExtra("fragments_id_key", 2);
                            CurrentDetailAdapter.this.context.startActivity(intent);

                            // fragment id 5: temperature
                        } else if (item.get("title").equalsIgnoreCase(
                                "Temperature")) {
                            Intent intent = new Intent(
                                    CurrentDetailAdapter.this.context.getActivity(),
                                    FullGraphActivity.class);
                            intent.putExtra("source", sourceSplit[1]);
                            intent.putExtra("source_name", sourceSplit[0]);
                            intent.putExtra("fragments_seriese_key",
                                    item.get("title"));
                            intent.putExtra("fragments_id_key", 5);
                            CurrentDetailAdapter.this.context.startActivity(intent);

                        }
                    }
                }
            });
            // Hidden on every bind, so a reused row does not carry a shown editor over to a new
            // entry.
            editor.setVisibility(View.GONE);
        }

        return view;
    }

}
