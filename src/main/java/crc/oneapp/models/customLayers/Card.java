/*
 * Read-only title and value pair; with no setters, it is filled by Gson through
 * CustomLayerObject's parsing.
 */
package crc.oneapp.models.customLayers;

/**
 * One card of a custom-layer object's card section, e.g. one lane of an express lane.
 */
public class Card {
    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
