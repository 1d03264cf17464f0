/*
 * Orders lists of SearchReportModel search results for display. Three sorts reorder the caller's
 * list in place and return that same list: by linear reference alone, by route designator and the
 * first number inside it, and by how close each report's primary or secondary point lies to a
 * midpoint. The last two catch any exception, log it and return null. sortByDistanceWeight instead
 * builds a new list, reading each wrapped model's weight through getDistanceWeight. Apart from the
 * log tag, the class keeps no state between calls.
 */
package crc.oneapp.managers;

import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.eventreportskit.models.json.TGLocationModel;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventAndDeviceReportManager {

    private String LOG_TAG = "EventReportCollection";

    public EventAndDeviceReportManager() {
    }

    /**
     * Sorts in place and returns the same list. Reports with no linear reference come before any
     * report that has one, so compareLinearReferences is reached only with two non-null values,
     * where it is a plain Double.compare.
     */
    public ArrayList<SearchReportModel> sortByLinearReference(ArrayList<SearchReportModel> eventReports) {
        Collections.sort(eventReports, (o1, o2) -> {
            Double a = o1.getLinearReference();
            Double b = o2.getLinearReference();

            if (a == null && b == null) {
                return 0;
            } else if (a == null) {
                return -1;
            } else if (b == null) {
                return 1;
            }

            return compareLinearReferences(a, b);
        });
        return eventReports;
    }

    /**
     * Reports without a route designator come first. Equal designators are ordered by linear
     * reference. Different designators are ordered by the first run of digits in each name, so
     * "US-6" precedes "I-25" (6 < 25) even though the alphabet says otherwise. A name with no
     * digits goes after any name that has them. Equal numbers fall back to linear reference and
     * then to string order. Any exception, including a NumberFormatException from a digit run too
     * long for an int, is logged and gives null.
     */
    public ArrayList<SearchReportModel> sortByRouteLinearReferenceAndName(ArrayList<SearchReportModel> eventReports) {
        try {
            Collections.sort(eventReports, (o1, o2) -> {
                Double a = o1.getLinearReference();
                String aRouteDesignator = o1.getRouteDesignator();
                Double b = o2.getLinearReference();
                String bRouteDesignator = o2.getRouteDesignator();

                if (aRouteDesignator == null && bRouteDesignator == null) {
                    return 0;
                } else if (aRouteDesignator == null) {
                    return -1;
                } else if (bRouteDesignator == null) {
                    return 1;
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
                            // Both numbers are non-negative ints, so this subtraction cannot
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
     * Returns the first digit run as an int, e.g. "SH-119B" gives 119, or 0 when there is none. A
     * name whose first digits are all zeros also gives 0, and the comparator then treats it like a
     * name with no digits.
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
     * Sorts ascending, with a null placed after any number; this is what puts reports without a
     * reference at the end of their route group.
     */
    private int compareLinearReferences(Double a, Double b) {
        if (a == null && b == null) {
            return 0;
        } else if (a == null) {
            return 1;
        } else if (b == null) {
            return -1;
        } else {
            return Double.compare(a, b);
        }
    }

    /**
     * Reports without a primary linear reference come first. The secondary reference is read only
     * when both the location and its secondary point exist; otherwise only the primary reference
     * counts.
     */
    public ArrayList<SearchReportModel> sortByNearestLinearReference(ArrayList<SearchReportModel> eventReports) {
        try {
            eventReports.sort((o1, o2) -> {
                Double ar = o1.getLinearReference();
                Double br = o2.getLinearReference();
                TGLocationModel aLocation = o1.getLocation();
                TGLocationModel bLocation = o2.getLocation();
                Double as = aLocation != null && aLocation.getSecondaryPoint() != null ? aLocation.getSecondaryPoint().getLinearReference() : null;
                Double bs = bLocation != null && bLocation.getSecondaryPoint() != null ? bLocation.getSecondaryPoint().getLinearReference() : null;
                return nearestLinearRefComparator(ar, as, br, bs);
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
     * Trace: ar=10 and br=20 give a base of 15. With as=14, the secondary is nearer (1 against 5),
     * so aCompRef=14. With bs null, bCompRef stays 20 at distance 5. The result is 1 - 5 = -4, so
     * a sorts first. On a tie the secondary wins, because the test is strict.
     */
    private int nearestLinearRefComparator(Double ar, Double as, Double br, Double bs) {
        if (ar == null && br == null) {
            return 0;
        } else if (ar == null) {
            return -1;
        } else if (br == null) {
            return 1;
        }
        double baseLinearRef = ar;
        if (br != null) {
            baseLinearRef = (ar + br) / 2;
        }

        double aCompRef = ar;
        double bCompRef = br;
        if (as != null) {
            aCompRef = Math.abs(baseLinearRef - ar) < Math.abs(baseLinearRef - as) ? ar : as;
        }
        if(bs != null) {
            bCompRef = Math.abs(baseLinearRef - br) < Math.abs(baseLinearRef - bs) ? br : bs;
        }
        Double distanceRef = Math.abs(baseLinearRef - aCompRef) - Math.abs(baseLinearRef - bCompRef);
        // intValue truncates toward zero, so a distance difference below 1, such as 0.4, returns 0
        // and the two reports count as equal.
        return distanceRef.intValue();
    }

    /**
     * Returns a new list: weighted items in ascending order, then unweighted items in their
     * original order. The input list is not reordered, and a null input gives an empty list.
     */
    public ArrayList<SearchReportModel> sortByDistanceWeight(List<SearchReportModel> items) {

        List<SearchReportModel> nullDistanceWeightList = new ArrayList<>();
        List<SearchReportModel> notNullDistanceWeightList = new ArrayList<>();
        if (items != null) {
            for (SearchReportModel item : items) {
                Object model = item.getModel();
                if (getDistanceWeight(model) == null) {
                    nullDistanceWeightList.add(item);
                } else {
                    notNullDistanceWeightList.add(item);
                }
            }
        }

        if (notNullDistanceWeightList.size() > 0) {
            // Every item here already has a non-null weight, so the order comes from
            // Double.compare, ascending.
            Collections.sort(notNullDistanceWeightList, (o1, o2) -> {
                Object o1Model = o1.getModel();
                Object o2Model = o2.getModel();
                Double a = getDistanceWeight(o1Model);
                Double b = getDistanceWeight(o2Model);

                if (a == null && b == null) {
                    return 0;
                } else if (a == null) {
                    return -1;
                } else if (b == null) {
                    return 1;
                }

                return Double.compare(a, b);
            });
        }
        ArrayList<SearchReportModel> returnValuesArray = new ArrayList<>();
        returnValuesArray.addAll(notNullDistanceWeightList);
        returnValuesArray.addAll(nullDistanceWeightList);
        return returnValuesArray;
    }

    /**
     * Any model that is not one of these five types, or is null, gives null, which sends its item
     * to the tail in sortByDistanceWeight.
     */
    public Double getDistanceWeight(Object model) {
        if (model instanceof StationReport) {
            return ((StationReport) model).getDistanceWeight();
        } else if (model instanceof EventReport) {
            return ((EventReport) model).getDistanceWeight();
        } else if (model instanceof Camera) {
            return ((Camera) model).getDistanceWeight();
        } else if (model instanceof RestArea) {
            return ((RestArea) model).getDistanceWeight();
        } else if (model instanceof RoadSign) {
            return ((RoadSign) model).getDistanceWeight();
        }

        return null;
    }
}
