/*
 * Fills the shared field-row list with a lane's cards, using each card's title as the label and
 * its value as the text.
 */
package crc.oneapp.modules.expressLanes;

import android.content.Context;

import crc.oneapp.models.customLayers.Card;
import crc.oneapp.ui.restAreaAlbum.adapters.FieldRowsAdapter;

import java.util.ArrayList;

/**
 * The cards of a lane's (or byway's) card section, by title and value.
 */
public class ExpressLaneCardsAdapter extends FieldRowsAdapter<Card> {

    public ExpressLaneCardsAdapter(Context context, ArrayList<Card> cards) {
        super(context, cards);
    }

    @Override
    protected String getName(Card card) {
        return card.getTitle();
    }

    @Override
    protected String getValue(Card card) {
        return card.getValue();
    }
}
