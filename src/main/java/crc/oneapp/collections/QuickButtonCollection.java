/*
 * Loads the quick button entries from the bundled quick_button XML resource into a list of
 * QuickButtonModel objects, held by one lazily created shared instance. getSharedInstance builds
 * the collection on first use with the context it is given, and cleanupSharedInstance drops it so
 * that the next call parses the resource again.
 */
package crc.oneapp.collections;

import android.content.Context;
import android.content.res.XmlResourceParser;

import crc.oneapp.R;
import crc.oneapp.models.quickButton.QuickButtonModel;
import crc.oneapp.util.CrcLogger;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuickButtonCollection {

    private static String LOG_TAG = "QuickButtonCollection";

    private static QuickButtonCollection SHARED_INSTANCE;

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls ignore
     * their context argument and return the existing collection.
     */
    public static synchronized QuickButtonCollection getSharedInstance(Context context) {
        if(SHARED_INSTANCE == null) {
            SHARED_INSTANCE = new QuickButtonCollection(context);
        }

        return SHARED_INSTANCE;
    }

    public static synchronized void cleanupSharedInstance() {
        if(SHARED_INSTANCE != null) SHARED_INSTANCE = null;
    }

    private ArrayList<QuickButtonModel> mQuickButtonItems;


    public QuickButtonCollection(Context context) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.quick_button);

        //Create a QuickButtonModel from each quickButtonItem node and add it to the list
        mQuickButtonItems = new ArrayList<>();
        try {
            // The parser starts at START_DOCUMENT, so next() moves on to the first real event;
            // only start tags named quickButtonItem produce a model, and each model is built while
            // the parser sits on that tag.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        if ("quickButtonItem".equals(parser.getName())) {
                            mQuickButtonItems.add(new QuickButtonModel(parser));
                        }
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error parsing quick button XML" + e);
            // A malformed or unreadable resource ends construction with an unchecked exception, so
            // SHARED_INSTANCE stays null and a later getSharedInstance call tries again.
            throw new RuntimeException("Error parsing quick button XML", e);
        } catch (IOException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error reading quick button XML" + e);
            throw new RuntimeException("Error reading quick button XML", e);
        }
    }


    public ArrayList<QuickButtonModel> getQuickButtonItems(){
        return this.mQuickButtonItems;
    }
}
