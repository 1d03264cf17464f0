package crc.oneapp.ui.root.view.searchResults.tabButtons;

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
}
