/*
 * Callback that reports a clicked item by its integer position.
 */
package com.eldaro.interfaces;

public interface  RecyclerViewClickListener {

    void onRecyclerItemClick(int position);
}
