/*
 * Fills a grid of dashboard tiles for one health category, one tile per sub-category bean, and
 * sends tile taps back to the owning FitnessFragment. Binding writes each tile's name and value.
 * For a fixed set of category names it then parses the value and picks a text color from numeric
 * bands, and "My Health" swaps the number for a rating word. The category name, source strings and
 * list are set once in the constructor and read by both the binder and every holder's click
 * listener. A tap maps the category name to a graph type string and passes it, the list and the
 * tapped position to openGraphActivity.
 */
package com.eldaro.adapters;

import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.Bean.FitnessDashboardSubCategoryBean;
import com.eldaro.R;
import com.eldaro.fragments.FitnessFragment;

import java.util.ArrayList;

public class FitnessDashboardGridAdapter extends RecyclerView.Adapter<FitnessDashboardGridAdapter.ViewHolder> {
    private FitnessFragment fragment;
    /**
     * Kept as the reference the caller passed in, so the caller's later edits to the list appear
     * at the next bind, and the click handler indexes the same list.
     */
    private ArrayList<FitnessDashboardSubCategoryBean> subCategoryList;
    /**
     * categoryName is matched case-insensitively while binding but with exact-case String equality
     * in the click handler, so its capitalization decides the graph type on tap.
     */
    private String categoryName, defaultSource, sourceName;

    public FitnessDashboardGridAdapter(FitnessFragment fragment, String defaultSource, String sourceName,
                                       ArrayList<FitnessDashboardSubCategoryBean> subCategoryList,
                                       String categoryName) {
        this.fragment = fragment;
        this.defaultSource = defaultSource;
        this.sourceName = sourceName;
        this.subCategoryList = subCategoryList;
        this.categoryName = categoryName;
    }

    /**
     * Inflates through the fragment's activity, so the fragment must be attached when the
     * RecyclerView creates holders. Passing parent with false keeps the parent's layout params
     * without attaching the view, since RecyclerView attaches it.
     */
    @Override
    public FitnessDashboardGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(fragment.getActivity());
        view = mInflater.inflate(R.layout.row_grid_fitness_dashboard, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Every bind resets the value color before any category rule runs. A recycled holder therefore
     * never shows the previous row's band color, and a value outside all bands keeps the layout's
     * own color.
     */
    @Override
    public void onBindViewHolder(final FitnessDashboardGridAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.tvSubCategoryName.setText(subCategoryList.get(position).getSubCategoryName());
        viewHolder.tvValue.setTextColor(viewHolder.defaultValueColors);
        // "My Health" tiles get their text further down from the score bands, or the raw value
        // when it is "N/A", so the plain value is not written here.
        if (!categoryName.equalsIgnoreCase("My Health")) {
            viewHolder.tvValue.setText(subCategoryList.get(position).getValue());
        }
        // Only the tile whose sub-category is named "BMI" is colored, and other tiles in this
        // category keep the default. Example: "23.1" falls in 18.5–24.9 and turns green, and
        // "31.0" is at least 30.0 and turns red.
        if (categoryName.equalsIgnoreCase("BMI")) {
            // "N/A" is the only non-numeric value skipped. Any other text that parseDouble cannot
            // read throws NumberFormatException during binding.
            if (!subCategoryList.get(position).getValue().toString().equalsIgnoreCase("N/A")) {
                if (subCategoryList.get(position).getSubCategoryName().equalsIgnoreCase("BMI")) {
                    if (Double.parseDouble(subCategoryList.get(position).getValue()) < 18.5) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_blue));
                    } else if (Double.parseDouble(subCategoryList.get(position).getValue()) >= 18.5 && Double.parseDouble(subCategoryList.get(position).getValue()) <= 24.9) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_green));
                    } else if (Double.parseDouble(subCategoryList.get(position).getValue()) >= 25.0 && Double.parseDouble(subCategoryList.get(position).getValue()) <= 29.9) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_orange));
                    } else if (Double.parseDouble(subCategoryList.get(position).getValue()) >= 30.0) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_red));
                    }
                }
            }
        } else if (categoryName.equalsIgnoreCase("Steps")) {
            if (!subCategoryList.get(position).getValue().toString().equalsIgnoreCase("N/A")) {
                // Only "Total Steps" is banded, and it is parsed with parseInt, so the value must
                // be a plain integer with no separators or unit. Example: "8200" lies in 7500–9999
                // and turns blue, and "13000" is above 12500 and gets the excellent color.
                if (subCategoryList.get(position).getSubCategoryName().equalsIgnoreCase("Total Steps")) {
                    if (Integer.parseInt(subCategoryList.get(position).getValue()) < 5000) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_red));
                    } else if (Integer.parseInt(subCategoryList.get(position).getValue()) >= 5000 && Integer.parseInt(subCategoryList.get(position).getValue()) <= 7499) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_orange));
                    } else if (Integer.parseInt(subCategoryList.get(position).getValue()) >= 7500 && Integer.parseInt(subCategoryList.get(position).getValue()) <= 9999) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_blue));
                    } else if (Integer.parseInt(subCategoryList.get(position).getValue()) >= 10000 && Integer.parseInt(subCategoryList.get(position).getValue()) <= 12500) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_very_good));
                    } else if (Integer.parseInt(subCategoryList.get(position).getValue()) > 12500) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_excellent));
                    }
                }
            }
        } else if (categoryName.equalsIgnoreCase("Activity")) {
            if (!subCategoryList.get(position).getValue().toString().equalsIgnoreCase("N/A")) {
                if (subCategoryList.get(position).getSubCategoryName().equalsIgnoreCase("MVPA")) {
                    // The MVPA value is expected as "<number> <unit>" split on a single space.
                    // Example: "25 min" gives ["25","min"], 25 lies in 21–30 and turns blue. Any
                    // value in hours ("1 h") gets the excellent color whatever the number, and
                    // fewer than two parts or another unit leaves the default color.
                    String[] mvpaValueSplit = subCategoryList.get(position).getValue().split(" ");
                    if (mvpaValueSplit != null && mvpaValueSplit.length >= 2) {
                        if (mvpaValueSplit[1].equalsIgnoreCase("min")) {
                            // The bands start at 1, so "0 min" matches none and keeps the default
                            // color. A non-integer first part such as "2.5" makes parseInt throw.
                            if (Integer.parseInt(mvpaValueSplit[0]) >= 1 && Integer.parseInt(mvpaValueSplit[0]) <= 10) {
                                viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_red));
                            } else if (Integer.parseInt(mvpaValueSplit[0]) >= 11 && Integer.parseInt(mvpaValueSplit[0]) <= 20) {
                                viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_orange));
                            } else if (Integer.parseInt(mvpaValueSplit[0]) >= 21 && Integer.parseInt(mvpaValueSplit[0]) <= 30) {
                                viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_blue));
                            } else if (Integer.parseInt(mvpaValueSplit[0]) > 30) {
                                viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_excellent));
                            }
                        } else if (mvpaValueSplit[1].equalsIgnoreCase("h")) {
                            viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_excellent));
                        }
                    }
                }
            }
        } else if (categoryName.equalsIgnoreCase("Cholesterol")) {
            if (!subCategoryList.get(position).getValue().toString().equalsIgnoreCase("N/A")) {
                // LDL colors run from green for low values to dark red for high ones. Example:
                // "145" lies in 130–159 and turns orange, and "190" or more is dark red.
                if (subCategoryList.get(position).getSubCategoryName().equalsIgnoreCase("LDL")) {
                    if (Integer.parseInt(subCategoryList.get(position).getValue()) < 100) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_green));
                    } else if (Integer.parseInt(subCategoryList.get(position).getValue()) >= 100 && Integer.parseInt(subCategoryList.get(position).getValue()) <= 129) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_blue));
                    } else if (Integer.parseInt(subCategoryList.get(position).getValue()) >= 130 && Integer.parseInt(subCategoryList.get(position).getValue()) <= 159) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_orange));
                    } else if (Integer.parseInt(subCategoryList.get(position).getValue()) >= 160 && Integer.parseInt(subCategoryList.get(position).getValue()) <= 189) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_red));
                    } else if (Integer.parseInt(subCategoryList.get(position).getValue()) >= 190) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_dark_red));
                    }
                } else if (subCategoryList.get(position).getSubCategoryName().equalsIgnoreCase("HDL")) {
                    // HDL bands differ from LDL: below 40 is red, 40–60 green and above 60 orange.
                    // Example: "45" turns green.
                    if (Integer.parseInt(subCategoryList.get(position).getValue()) < 40) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_red));
                    } else if (Integer.parseInt(subCategoryList.get(position).getValue()) >= 40 && Integer.parseInt(subCategoryList.get(position).getValue()) <= 60) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_green));
                    } else if (Integer.parseInt(subCategoryList.get(position).getValue()) > 60) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_orange));
                    }
                }
            }
        } else if (categoryName.equalsIgnoreCase("Blood Pressure")) {
            if (!subCategoryList.get(position).getValue().toString().equalsIgnoreCase("N/A")) {
                // Systolic and diastolic are banded separately, each by its own sub-category name.
                // Example: systolic "135" lies in 120–139 and turns orange, and diastolic "92"
                // lies in 90–99 and turns red.
                if (subCategoryList.get(position).getSubCategoryName().equalsIgnoreCase("Systolic")) {
                    if (Integer.parseInt(subCategoryList.get(position).getValue()) < 120) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_green));
                    } else if (Integer.parseInt(subCategoryList.get(position).getValue()) >= 120 && Integer.parseInt(subCategoryList.get(position).getValue()) <= 139) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_orange));
                    } else if (Integer.parseInt(subCategoryList.get(position).getValue()) >= 140 && Integer.parseInt(subCategoryList.get(position).getValue()) <= 159) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_red));
                    } else if (Integer.parseInt(subCategoryList.get(position).getValue()) >= 160) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_dark_red));
                    }
                } else if (subCategoryList.get(position).getSubCategoryName().equalsIgnoreCase("Diastolic")) {
                    if (Integer.parseInt(subCategoryList.get(position).getValue()) < 80) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_green));
                    } else if (Integer.parseInt(subCategoryList.get(position).getValue()) >= 80 && Integer.parseInt(subCategoryList.get(position).getValue()) <= 89) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_orange));
                    } else if (Integer.parseInt(subCategoryList.get(position).getValue()) >= 90 && Integer.parseInt(subCategoryList.get(position).getValue()) <= 99) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_red));
                    } else if (Integer.parseInt(subCategoryList.get(position).getValue()) >= 100) {
                        viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_dark_red));
                    }
                }
            }
        } else if (categoryName.equalsIgnoreCase("Temperature")) {
            // Unlike the other categories, this checks no sub-category name, so every non-"N/A"
            // tile here must parse as a number. Example: "99.5" lies in 99.0–100.4 and turns
            // orange, and exactly 100.4 is still orange because that bound is inclusive.
            if (!subCategoryList.get(position).getValue().toString().equalsIgnoreCase("N/A")) {
                if (Double.parseDouble(subCategoryList.get(position).getValue()) < 97.0) {
                    viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_blue));
                } else if (Double.parseDouble(subCategoryList.get(position).getValue()) >= 97.0 && Double.parseDouble(subCategoryList.get(position).getValue()) < 99.0) {
                    viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_green));
                } else if (Double.parseDouble(subCategoryList.get(position).getValue()) >= 99.0 && Double.parseDouble(subCategoryList.get(position).getValue()) <= 100.4) {
                    viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_orange));
                } else if (Double.parseDouble(subCategoryList.get(position).getValue()) > 100.4) {
                    viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_dashboard_red));
                }
            }
        } else if (categoryName.equalsIgnoreCase("Sleep")) {
            if (!subCategoryList.get(position).getValue().toString().equalsIgnoreCase("N/A")) {
            }
        } else if (categoryName.equalsIgnoreCase("My Health")) {
            // The value is read as a score and rewritten as a word. Each branch tests only an
            // upper bound, and the first branch that holds wins. Example: "1.5" fails <= 0.01 and
            // <= 1.0, passes <= 2.0, and shows "GOOD".
            if (!subCategoryList.get(position).getValue().toString().equalsIgnoreCase("N/A")) {
                if (Double.parseDouble(subCategoryList.get(position).getValue()) <= 0.01) {
                    viewHolder.tvValue.setText("POOR");
                    viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_poor));
                } else if (Double.parseDouble(subCategoryList.get(position).getValue()) <= 1.0 && Double.parseDouble(subCategoryList.get(position).getValue()) > 0.01) {
                    viewHolder.tvValue.setText("FAIR");
                    viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_fair));
                } else if (Double.parseDouble(subCategoryList.get(position).getValue()) <= 2.0) {
                    viewHolder.tvValue.setText("GOOD");
                    viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_good));
                } else if (Double.parseDouble(subCategoryList.get(position).getValue()) <= 3.0) {
                    viewHolder.tvValue.setText("VERY GOOD");
                    viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_very_good));
                } else if (Double.parseDouble(subCategoryList.get(position).getValue()) <= 4.0) {
                    viewHolder.tvValue.setText("EXCELLENT");
                    viewHolder.tvValue.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_excellent));
                }
            } else {
                // An "N/A" score is shown as-is, because the generic setText above skips this
                // category.
                viewHolder.tvValue.setText(subCategoryList.get(position).getValue());
            }
        }
    }

    /**
     * The count follows the live list size, so the list passed to the constructor must not be
     * null.
     */
    @Override
    public int getItemCount() {
        return subCategoryList.size();
    }

    /**
     * A non-static inner class, so its click listener reads the adapter's categoryName, source
     * strings and list directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSubCategoryName, tvValue;
        private ImageView ivMood;
        private ColorStateList defaultValueColors;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSubCategoryName = itemView.findViewById(R.id.tv_sub_category_name);
            tvValue = itemView.findViewById(R.id.tv_value);
            // Captured once, before any bind recolors the view, so onBindViewHolder can restore
            // the layout's original colors on recycled holders.
            defaultValueColors = tvValue.getTextColors();
            // Set once per holder at creation. The position is read at tap time with
            // getAdapterPosition, so it stays correct after the holder is rebound to another row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION (-1) comes back while the item is being removed or the layout is
                    // pending. Returning here avoids subCategoryList.get(-1), which would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Uses exact-case equals, so a name like "steps" goes to the other branch,
                    // maps to -1 and sends an empty type.
                    if (categoryName.equals("Steps") || categoryName.equals("Activity")) {
                        // The outer condition admits only "Steps" and "Activity", so one of the
                        // two cases always replaces the -1: "Steps" gives type "Steps" and
                        // "Activity" gives "PhysicalData".
                        int categoryIndex = -1;
                        switch (categoryName) {
                            case "Steps":
                                categoryIndex = 0;
                                break;
                            case "Activity":
                                categoryIndex = 1;
                                break;
                        }
                        String type = "";
                        switch (categoryIndex) {
                            case 0:
                                type = "Steps";
                                break;
                            case 1:
                                type = "PhysicalData";
                                break;
                        }
                        // This branch passes true as the last argument and the other branch passes
                        // false. Both pass the tapped sub-category's name along with the whole
                        // list and its position.
                        fragment.openGraphActivity(type, defaultSource, sourceName, subCategoryList, getAdapterPosition(), subCategoryList.get(getAdapterPosition()).getSubCategoryName(), true);
                    } else {
                        // Maps the category to a graph type string. A name not listed sets
                        // categoryIndex to -1, which matches no case below and leaves the type empty.
                        int categoryIndex = 1;
                        // "Glucose" has a graph type here but no color rule in onBindViewHolder,
                        // so its tiles keep the default color while still opening a graph.
                        switch (categoryName) {
                            case "BMI":
                                categoryIndex = 0;
                                break;
                            case "Blood Pressure":
                                categoryIndex = 1;
                                break;
                            case "Cholesterol":
                                categoryIndex = 2;
                                break;
                            case "Glucose":
                                categoryIndex = 3;
                                break;
                            case "Temperature":
                                categoryIndex = 4;
                                break;
                            case "Sleep":
                                categoryIndex = 5;
                                break;
                            case "My Health":
                                categoryIndex = 6;
                                break;
                            default:
                                categoryIndex = -1;
                                break;
                        }
                        String type = "";
                        switch (categoryIndex) {
                            case 0:
                                type = "Height/Weight";
                                break;
                            case 1:
                                type = "Pressure";
                                break;
                            case 2:
                                type = "Cholesterol";
                                break;
                            case 3:
                                type = "Glucose";
                                break;
                            case 4:
                                type = "Temperature";
                                break;
                            case 5:
                                type = "SleepRecord";
                                break;
                            case 6:
                                type = "Mood";
                                break;
                        }
                        // Reached with an empty type for any name the switch above does not list.
                        fragment.openGraphActivity(type, defaultSource, sourceName, subCategoryList, getAdapterPosition(), subCategoryList.get(getAdapterPosition()).getSubCategoryName(), false);
                    }
                }
            });
        }
    }
}
