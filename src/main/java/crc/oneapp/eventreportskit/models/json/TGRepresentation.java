/*
 * Gson target for how an event map feature is drawn, decoded from the annotated keys. An instance
 * built with the default constructor, as TGEventMapFeature does when this key is missing, has null
 * colours, width 0, false flags, offset 0 and null symbol properties. Every field comes back from
 * a plain getter with no defaults applied.
 */
package crc.oneapp.eventreportskit.models.json;

import com.google.gson.annotations.SerializedName;

import crc.oneapp.modules.eventMapFeature.SymbolProperties;

/**
 * How an event map feature is drawn: its line and fill colours ("#RRGGBB" or "#AARRGGBB"), line
 * width, the icon and extent rules and the symbol decoration.
 */
public class TGRepresentation {

    @SerializedName("lineColor")
    private String m_lineColor;
    @SerializedName("fillColor")
    private String m_fillColor;
    /**
     * 0 when the key is absent.
     */
    @SerializedName("lineWidth")
    private float m_lineWidth;
    @SerializedName("hideIcon")
    private boolean m_hideIcon;
    @SerializedName("directionalIcons")
    private boolean m_directionalIcons;
    @SerializedName("extentAlwaysVisible")
    private boolean m_extentAlwaysVisible;
    @SerializedName("zIndexOffset")
    private int m_zIndexOffset;
    @SerializedName("symbolProperties")
    private SymbolProperties m_symbolProperties;

    public String getLineColor() {
        return m_lineColor;
    }

    public String getFillColor() {
        return m_fillColor;
    }

    public float getLineWidth() {
        return m_lineWidth;
    }

    public boolean getHideIcon() {
        return m_hideIcon;
    }

    public boolean getDirectionalIcons() {
        return m_directionalIcons;
    }

    public boolean isExtentAlwaysVisible() {
        return m_extentAlwaysVisible;
    }

    /**
     * The getter's name keeps a lowercase z, so callers must use getzIndexOffset.
     */
    public int getzIndexOffset() {
        return m_zIndexOffset;
    }

    public SymbolProperties getSymbolProperties() {
        return m_symbolProperties;
    }
}
