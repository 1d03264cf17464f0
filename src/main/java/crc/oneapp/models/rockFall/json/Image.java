/*
 * Setters fill the photo and its metadata; nothing here reads the fields back, so they exist only
 * to be carried in the report.
 */
package crc.oneapp.models.rockFall.json;

import java.util.ArrayList;

/**
 * A photo of a public report: the image as Base64 and what its EXIF data tells.
 */
public class Image {

    private String base64ImageString;
    private ArrayList<Metadata> metadatas;

    public void setBase64ImageString(String base64ImageString) {
        this.base64ImageString = base64ImageString;
    }

    public void setMetadatas(ArrayList<Metadata> metadatas) {
        this.metadatas = metadatas;
    }
}
