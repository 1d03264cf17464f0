/*
 * Holds the search-results tab bar and one button for each TAB_BUTTON_NAVIGATION value. A tap only
 * reports its tab to the listener, so nothing visible changes until the caller calls
 * tabButtonClicked to move the selected state. Buttons can be hidden one by one, or the whole bar
 * at once.
 */
package crc.oneapp.ui.root.view.searchResults.tabButtons;

import android.view.View;

import crc.oneapp.R;
import crc.oneapp.ui.root.view.RootActivity;

import java.util.EnumMap;
import java.util.Map;

/**
 * The tab bar over the search results.
 */
public class TabButtonsSearchReport {

    public enum TAB_BUTTON_NAVIGATION {
        EVENT,
        DIRECTION,
        EV_CHARGING
    }

    public interface TabButtonClickListener {
        void onTabButtonClicked(TAB_BUTTON_NAVIGATION navigation);
    }

    private final View mTabButtons;
    /**
     * EnumMap iterates in enum order (EVENT, DIRECTION, EV_CHARGING). The constructor puts every
     * value, so get never misses a key.
     */
    private final Map<TAB_BUTTON_NAVIGATION, View> mButtons = new EnumMap<>(TAB_BUTTON_NAVIGATION.class);

    /**
     * The bar and its buttons are views of the root activity's layout; a tap on a button goes to
     * the listener.
     */
    public TabButtonsSearchReport(RootActivity rootActivity, TabButtonClickListener listener) {
        mTabButtons = rootActivity.findViewById(R.id.layout_search_tab_buttons);
        mButtons.put(TAB_BUTTON_NAVIGATION.EVENT, rootActivity.findViewById(R.id.btn_tab_events));
        mButtons.put(TAB_BUTTON_NAVIGATION.DIRECTION, rootActivity.findViewById(R.id.btn_tab_directions));
        mButtons.put(TAB_BUTTON_NAVIGATION.EV_CHARGING, rootActivity.findViewById(R.id.btn_tab_ev_charging));
        for (Map.Entry<TAB_BUTTON_NAVIGATION, View> button : mButtons.entrySet()) {
            // Each lambda captures its own entry, so the tab it reports is always that button's
            // own.
            button.getValue().setOnClickListener(v -> listener.onTabButtonClicked(button.getKey()));
        }
    }

    /**
     * Marks the tab shown.
     */
    public void tabButtonClicked(TAB_BUTTON_NAVIGATION navigation) {
        for (Map.Entry<TAB_BUTTON_NAVIGATION, View> button : mButtons.entrySet()) {
            // When navigation is one of the three values, exactly one button ends up selected;
            // null clears them all.
            button.getValue().setSelected(button.getKey() == navigation);
        }
    }

    public void showTabButtons(boolean show) {
        // GONE rather than INVISIBLE, so the hidden bar also gives up its layout space.
        mTabButtons.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showTabButton(TAB_BUTTON_NAVIGATION navigation) {
        mButtons.get(navigation).setVisibility(View.VISIBLE);
    }

    public void hideTabButton(TAB_BUTTON_NAVIGATION navigation) {
        // Hides only this one button; the bar and the other buttons keep their visibility.
        mButtons.get(navigation).setVisibility(View.GONE);
    }
}
