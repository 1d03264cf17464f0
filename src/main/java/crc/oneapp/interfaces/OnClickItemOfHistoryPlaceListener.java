/*
 * Callback for a tap on a saved search history entry, handing over the chosen HistorySearchPlace.
 */
package crc.oneapp.interfaces;

import crc.oneapp.database.history.HistorySearchPlace;

public interface OnClickItemOfHistoryPlaceListener {

    void onClickItemOfHistory(HistorySearchPlace historySearchPlace);
}
