/*
 * Builds the list of speed-timer observers from one of two XML resources, chosen by whether the
 * area is metro or rural. The parser is walked to the end, and each `condition` start tag at any
 * depth becomes an observer sharing the given executor and listener, in document order. Parse and
 * IO failures are logged and rethrown as `IllegalStateException`. The parser is closed in every
 * case.
 */
package crc.oneapp.modules.tellme.conditions;

import android.content.Context;
import android.content.res.XmlResourceParser;

import crc.oneapp.R;
import crc.oneapp.util.CrcLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.xmlpull.v1.XmlPullParserException;

public class KnowledgeConeConditionObserverFactory {

    private static final String LOG_TAG = "KnowledgeConeConditionObserverFactory";


    public static List<KnowledgeConeConditionObserver> createConditionObservers(Context context, boolean isMetro, ScheduledThreadPoolExecutor executor, KnowledgeConeConditionObserverListener listener) {
        XmlResourceParser rp = null;

        if (isMetro) {
            rp = context.getResources().getXml(R.xml.tellme_metro_knowledge_cone_conditions);
        }
        else {
            rp = context.getResources().getXml(R.xml.tellme_rural_knowledge_cone_conditions);
        }

        List<KnowledgeConeConditionObserver> conditionObservers = new ArrayList<KnowledgeConeConditionObserver>();

        try {
            int next;
            while ((next = rp.next()) != XmlResourceParser.END_DOCUMENT) {
                if (next == XmlResourceParser.START_TAG && "condition".equals(rp.getName())) {
                    // The parser is passed as the `AttributeSet` while it sits on this tag, so the
                    // constructor reads this condition's attributes before the next `next()` call
                    // moves on.
                    KnowledgeConeConditionObserver observer = new KnowledgeConeConditionObserver(rp, executor, isMetro, listener);
                    conditionObservers.add(observer);
                }
            }
        } catch (XmlPullParserException t) {
            String msg = "TellMe settings parsing error with the XML parser\n" + t;
            CrcLogger.LOG_ERROR(LOG_TAG, msg);
            throw new IllegalStateException("TellMe settings parsing error", t);
        } catch (IOException t) {
            String msg = "TellMe settings parsing error with the file IO\n" + t;
            CrcLogger.LOG_ERROR(LOG_TAG, msg);
            throw new IllegalStateException("TellMe settings parsing error", t);
        } finally {
            // Runs after both success and failure; `rp` is always assigned by one of the two
            // branches above.
            rp.close();
        }

        return conditionObservers;
    }
}
