/*
 * Compares two values structurally, recursing through JSON objects and arrays and falling back to
 * equals for everything else. Two nulls are equal, and exactly one null is unequal. Any
 * JSONException while reading a member makes the result false rather than propagating.
 */
package app.json2;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.keys.KeyChecks;

public abstract class JsonEquality {
    static {
        Pattern.compile("\\\\.");
        Pattern.compile("[\\\\\"/\b\f\n\r\t]");
    }

    public static boolean deepEquals(Object left, Object right) {
        if (left == null && right == null) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        if ((left instanceof JSONObject) && (right instanceof JSONObject)) {
            JSONObject leftObject = (JSONObject) left;
            JSONObject rightObject = (JSONObject) right;
            // Checking lengths first means that once every left key is found on the right, the two
            // key sets are identical.
            if (leftObject.length() != rightObject.length()) {
                return false;
            }
            Iterator<String> keys = leftObject.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                if (!rightObject.has(next)) {
                    return false;
                }
                try {
                    // Each key passes through KeyChecks.checkKey before its values are compared
                    // recursively.
                    KeyChecks.checkKey(next);
                    if (!deepEquals(leftObject.get(next), rightObject.get(next))) {
                        return false;
                    }
                } catch (JSONException e) {
                    return false;
                }
            }
        } else {
            if (!(left instanceof JSONArray) || !(right instanceof JSONArray)) {
                // Leaves use their own equals, so the types must match. For example, Integer 1 and
                // Long 1 compare unequal because Integer.equals rejects a Long.
                return left.equals(right);
            }
            JSONArray leftArray = (JSONArray) left;
            JSONArray rightArray = (JSONArray) right;
            if (leftArray.length() != rightArray.length()) {
                return false;
            }
            // Arrays are compared position by position, so [1,2] and [2,1] are unequal.
            for (int i = 0; i < leftArray.length(); i++) {
                try {
                    if (!deepEquals(leftArray.get(i), rightArray.get(i))) {
                        return false;
                    }
                } catch (JSONException e) {
                    return false;
                }
            }
        }
        return true;
    }
}
