/*
 * Holds one content-management message, with its id, title and HTML content, set only by the
 * constructor. It is Serializable, so it can travel in a Bundle, and the constants give list rows
 * their bar colour and icon.
 */
package crc.oneapp.modules.cms;

import java.io.Serializable;

/**
 * A message of the content management system: a title and HTML content, shown in the message
 * lists and their detail screen.
 */
public class CMSMessageItem implements Serializable {

    /** Side bar colour of a floodgate message. */
    public static final String RED = "#D32F2F";
    /** Side bar colour of a plain message. */
    public static final String COLOR = "#1976D2";
    /** Icon of a plain message, requested by name from the event icon service. */
    public static final String IMAGE_NAME = "cms.svg";

    private int id;
    private String title;
    private String content;

    /**
     * No setters follow, so these values never change after construction.
     */
    public CMSMessageItem(int id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
