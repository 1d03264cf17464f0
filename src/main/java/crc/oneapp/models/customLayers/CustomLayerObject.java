/*
 * Gson maps the feed JSON straight onto the private fields and the nested Marker, Display,
 * CardSection and Line classes, which expose getters only. Parcelling reuses the same path:
 * writeToParcel stores the whole object as one JSON string, and the creator built by creator()
 * parses it back into the concrete subclass. Every field therefore survives a trip through a
 * Bundle without per-field parcel code.
 */
package crc.oneapp.models.customLayers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.List;

/**
 * One object of the custom-layer feed (R.string.custom_layer_api): its id, its classification
 * (the layer it belongs to), the marker, what its detail screen shows, and for layers drawn as
 * lines its line or lines (coordinates as [lon, lat]). Each layer's model extends it.
 */
public class CustomLayerObject implements Parcelable {
    /**
     * One shared Gson serves both writing and reading of parcels; Gson instances can be shared
     * across threads.
     */
    private static final Gson GSON = new Gson();

    private String id;
    private String classification;
    private Marker marker;
    private Display display;
    /**
     * A single polyline; each inner list is one point as [lon, lat].
     */
    private Line<List<List<Double>>> line;
    /**
     * Several polylines, one more level of nesting than line.
     */
    private Line<List<List<List<Double>>>> multiline;

    public static class Marker {
        private double lat;
        private double lon;
        private String icon;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        /**
         * Built from lat and lon in that order, whereas Line coordinates put longitude first;
         * swapping them here would misplace markers.
         */
        public LatLng getPosition() {
            return new LatLng(lat, lon);
        }

        public String getIcon() {
            return icon;
        }
    }

    public static class Display {
        private String title;
        private String borderColor;
        private List<String> descriptions;
        private List<Info> info;
        private CardSection cardSection;
        private String customHTMLSection;

        public String getTitle() {
            return title;
        }

        public String getBorderColor() {
            return borderColor;
        }

        public List<String> getDescriptions() {
            return descriptions;
        }

        public List<Info> getInfo() {
            return info;
        }

        public CardSection getCardSection() {
            return cardSection;
        }

        public String getCustomHTMLSection() {
            return customHTMLSection;
        }
    }

    public static class CardSection {
        private String title;
        private List<Card> cards;

        public String getTitle() {
            return title;
        }

        public List<Card> getCards() {
            return cards;
        }
    }

    /**
     * @param <C> the coordinates: a list of [lon, lat] for a line, a list of those for a multiline
     */
    public static class Line<C> {
        private C coordinates;
        private String strokeColor;
        /**
         * Primitive, so a missing opacity reads as 0.0, while a missing weight stays null in the
         * boxed strokeWeight.
         */
        private double strokeOpacity;
        private Double strokeWeight;

        public C getCoordinates() {
            return coordinates;
        }

        public String getStrokeColor() {
            return strokeColor;
        }

        public double getStrokeOpacity() {
            return strokeOpacity;
        }

        public Double getStrokeWeight() {
            return strokeWeight;
        }
    }

    public String getId() {
        return id;
    }

    public String getClassification() {
        return classification;
    }

    public Marker getMarker() {
        return marker;
    }

    public Display getDisplay() {
        return display;
    }

    public Line<List<List<Double>>> getLine() {
        return line;
    }

    public Line<List<List<List<Double>>>> getMultiline() {
        return multiline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written as its JSON, which the layer's CREATOR reads back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Gson serialises the runtime class of this, so subclass fields are included.
        parcel.writeString(GSON.toJson(this));
    }

    /**
     * The CREATOR of a layer's model.
     */
    protected static <T extends CustomLayerObject> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel parcel) {
                // The string must be read back with the same class that was passed to creator();
                // parsing into a different subclass would drop or misread fields.
                return GSON.fromJson(parcel.readString(), type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                // Reflection makes an array of the real subclass, since a generic T[] cannot be
                // created directly; size 3 gives a T[3] of nulls.
                return (T[]) java.lang.reflect.Array.newInstance(type, size);
            }
        };
    }
}
