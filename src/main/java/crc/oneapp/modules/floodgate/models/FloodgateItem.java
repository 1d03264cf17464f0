package crc.oneapp.modules.floodgate.models;

/**
 * A floodgate: a statewide message shown above everything else.
 */
public class FloodgateItem {

    /** Icon of a floodgate message, requested by name from the event icon service. */
    public static final String STATEWIDE_IMAGE_NAME = "statewide.svg";
}
