/*
 * Write-only body of a rock-fall report: callers fill location, times, comment and photos through
 * setters, and no getter reads them back.
 */
package crc.oneapp.models.rockFall.json;

import java.util.ArrayList;

/**
 * A public report (a rock fall) as posted to publicreporting_v1/api/reports.
 */
public class PublicReporting {

    private double latitude;
    private double longitude;
    /**
     * Times are kept as strings, so their format is whatever the caller sets.
     */
    private String eventOccuredTime;
    private String reportSubmitTime;
    private String comment;
    /**
     * Each Image carries its photo as Base64 plus its metadata list.
     */
    private ArrayList<Image> images;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setEventOccuredTime(String eventOccuredTime) {
        this.eventOccuredTime = eventOccuredTime;
    }

    public void setReportSubmitTime(String reportSubmitTime) {
        this.reportSubmitTime = reportSubmitTime;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }
}
