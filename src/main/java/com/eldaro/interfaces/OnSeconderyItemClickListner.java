/*
 * Listener with two callbacks: an item click that carries the list, adapter view, position,
 * sub-position, row id and an attached object, and a view click that carries a position and a
 * selection flag.
 */
package com.eldaro.interfaces;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public interface OnSeconderyItemClickListner {

    /**
     * Both position and sub_position are passed, so an implementation can address an item nested
     * inside a list row.
     */
    public void onItemClick(ListView l, AdapterView<?> parent, int position, View convertView, int sub_position, long id, Object object);

    public void onClick(View v, int language_position, boolean is_selected);
}
