/*
 * Reports taps and long presses on classify entries, with separate methods for plain items and for
 * section entries.
 */
package com.bratelio.user.callback;

import com.bratelio.user.entity.model.Classify;

public interface ClassifyItemClickListener {
    void onItemClick(Classify classify);

    void onItemLongClick(Classify classify);

    void onSectionClick(Classify classify);

    void onSectionLongClick(Classify classify);
}
