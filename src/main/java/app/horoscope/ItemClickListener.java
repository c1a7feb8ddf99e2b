/*
 * A generic row-tap callback, where T is the type of the list's items.
 */
package app.horoscope;

import android.view.View;

/** A tap on a list row: its view, its item and its position. */
public interface ItemClickListener<T> {
    void onItemClick(View view, T item, int position);
}
