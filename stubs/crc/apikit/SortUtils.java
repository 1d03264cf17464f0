// Stand-in for the maker's crc.apikit SortUtils: the orderings used to sort items along roads.
package crc.apikit;

import java.math.BigInteger;

/**
 * Each comparison puts null after any value.
 */
public class SortUtils {

    /**
     * Orders route designators by their letters, ignoring case, and by the value of their numbers,
     * so "I-35" comes before "I-235".
     */
    public static int routeDesignatorComparison(String first, String second) {
        if (first == null || second == null) {
            return nullsLast(first, second);
        }
        int i = 0;
        int j = 0;
        while (i < first.length() && j < second.length()) {
            char a = first.charAt(i);
            char b = second.charAt(j);
            if (Character.isDigit(a) && Character.isDigit(b)) {
                int startI = i;
                int startJ = j;
                while (i < first.length() && Character.isDigit(first.charAt(i))) {
                    i++;
                }
                while (j < second.length() && Character.isDigit(second.charAt(j))) {
                    j++;
                }
                int result = new BigInteger(first.substring(startI, i)).compareTo(new BigInteger(second.substring(startJ, j)));
                if (result != 0) {
                    return result;
                }
            } else {
                int result = Character.compare(Character.toUpperCase(a), Character.toUpperCase(b));
                if (result != 0) {
                    return result;
                }
                i++;
                j++;
            }
        }
        return Integer.compare(first.length() - i, second.length() - j);
    }

    public static int linearReferenceComparator(Double first, Double second) {
        return first == null || second == null ? nullsLast(first, second) : Double.compare(first, second);
    }

    public static int distanceWeightComparator(Double first, Double second) {
        return first == null || second == null ? nullsLast(first, second) : Double.compare(first, second);
    }

    private static int nullsLast(Object first, Object second) {
        if (first == second) {
            return 0;
        }
        return first == null ? 1 : -1;
    }
}
