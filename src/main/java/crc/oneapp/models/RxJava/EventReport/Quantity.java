package crc.oneapp.models.RxJava.EventReport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The "quantity" part of an event report; the app reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Quantity implements Serializable {
}
