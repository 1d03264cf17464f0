/*
 * Gson fills these texts from the report's eventDescription object; any key that is absent stays
 * null. EventReport reads each of them without checking for null.
 */
package crc.oneapp.eventreportskit.models.json;

import com.google.gson.annotations.SerializedName;

/**
 * The texts of an event: a header, a one-line brief and the full HTML description.
 */
public class TGEventDescription {

    /**
     * The header line, shown separately from the brief and full texts.
     */
    @SerializedName("descriptionHeader")
    private String m_descriptionHeader;
    @SerializedName("descriptionBrief")
    private String m_descriptionBrief;
    @SerializedName("descriptionFull")
    private String m_descriptionFull;
    @SerializedName("tellMeText")
    private String m_tellMeText;

    public String getDescriptionHeader() {
        return m_descriptionHeader;
    }

    public String getDescriptionBrief() {
        return m_descriptionBrief;
    }

    public String getDescriptionFull() {
        return m_descriptionFull;
    }

    /**
     * The text spoken by TellMe.
     */
    public String getTellMeText() {
        return m_tellMeText;
    }
}
