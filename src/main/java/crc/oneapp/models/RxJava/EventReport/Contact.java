package crc.oneapp.models.RxJava.EventReport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The "contact" part of an event report; the app reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Contact implements Serializable {
}
