/*
 * Sorts EventReport lists in place by route designator, the first number inside it and the primary
 * point's linear reference, and returns the caller's list. Any exception is logged and gives null.
 * The constructor stores a list in mEventReports, but the sort works only on the list passed to
 * it.
 */
package crc.oneapp.managers;

import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventReportManager {

    private String LOG_TAG = "EventReportCollection";


    private List<EventReport> mEventReports = new ArrayList<>();

    public EventReportManager(List<EventReport> eventReports) {

        mEventReports = eventReports;
    }

    /**
     * Unlike the SearchReportModel sort in EventAndDeviceReportManager, reports without a route
     * designator go last here, and missing linear references sort first within a route. Different
     * designators are ordered by their first digit run, e.g. "I-70" before "US-285". Names with no
     * digits come after numbered ones, and equal numbers fall back to linear reference and then to
     * string order.
     */
    public List<EventReport> sortByRouteLinearReferenceAndName(List<EventReport> eventReports) {
        try {
            Collections.sort(eventReports, (o1, o2) -> {
                Double a = o1.getPrimaryPointLinearReference();
                String aRouteDesignator = o1.getRouteDesignator();
                Double b = o2.getPrimaryPointLinearReference();
                String bRouteDesignator = o2.getRouteDesignator();

                if (aRouteDesignator == null && bRouteDesignator == null) {
                    return 0;
                } else if (aRouteDesignator == null) {
                    return 1;
                } else if (bRouteDesignator == null) {
                    return -1;
                }

                int alphabetizedComparison = aRouteDesignator.compareTo(bRouteDesignator);
                int linearCompared = compareLinearReferences(a, b);
                if (alphabetizedComparison == 0) {
                    return linearCompared;
                } else {
                    int firstNumberInsideOfNameA = getFirstNumberInsideOfRouteName(aRouteDesignator);
                    int firstNumberInsideOfNameB = getFirstNumberInsideOfRouteName(bRouteDesignator);
                    if (firstNumberInsideOfNameA == 0 && firstNumberInsideOfNameB == 0) {
                        return alphabetizedComparison;
                    } else if (firstNumberInsideOfNameA == 0) {
                        return 1;
                    } else if (firstNumberInsideOfNameB == 0) {
                        return -1;
                    } else {
                        if (firstNumberInsideOfNameA == firstNumberInsideOfNameB) {
                            if (linearCompared == 0) {
                                return alphabetizedComparison;
                            } else {
                                return linearCompared;
                            }
                        } else {
                            // Both values are non-negative ints, so the difference cannot
                            // overflow.
                            return firstNumberInsideOfNameA - firstNumberInsideOfNameB;
                        }
                    }
                }
            });
            return eventReports;
        } catch (NullPointerException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error Null exception: " + e);
            return null;
        } catch (Exception e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error Exception: " + e);
            return null;
        }
    }

    /**
     * Gives the first digit run as an int, e.g. "US-285" gives 285, or 0 when the name has no
     * digits.
     */
    private int getFirstNumberInsideOfRouteName(String aRouteDesignator) {
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(aRouteDesignator);
        if (m.find()) {
            return Integer.parseInt(m.group(0));
        }
        else {
            return 0;
        }
    }

    /**
     * Here a null reference sorts before any number.
     */
    private int compareLinearReferences(Double a, Double b) {
        if (a == null && b == null) {
            return 0;
        } else if (a == null) {
            return -1;
        } else if (b == null) {
            return 1;
        } else {
            return Double.compare(a, b);
        }
    }
}
