/*
 * Maps only the image path and skips other keys.
 */
package crc.oneapp.models.RxJava.EventReport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The icon of an event report, {"image": "/icon-name.png"}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Icon implements Serializable {

    /**
     * Null when the report has no image key.
     */
    @JsonProperty("image")
    private String image;

    public String getImage() {
        return image;
    }
}
