/*
 * Converts between org.json values and Java collections in both directions. The to-JSON methods
 * recurse through nested Hashtable, ArrayList and Map values. The from-JSON methods turn every
 * JSONObject into a Hashtable and every JSONArray into an ArrayList. parseJson and toJsonString
 * wrap the two directions and map errors to null.
 */
package app.util2;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {

    public static final Logger logger = Logger.getLogger(JsonUtils.class.getName());

    /**
     * Only ArrayList is unpacked; any other List or scalar, including null, is put into the array
     * unchanged.
     */
    public static JSONArray toJsonArray(ArrayList arrayList) throws JSONException {
        JSONArray out = new JSONArray();
        for (Object o : arrayList) {
            // Hashtable is tested before Map because a Hashtable is also a Map. Either path yields
            // an equivalent object, since both converters apply the same rules.
            if (o instanceof Hashtable) {
                out.put(toJsonObject((Hashtable) o));
            } else if (o instanceof ArrayList) {
                out.put(toJsonArray((ArrayList) o));
            } else if (o instanceof Map) {
                out.put(mapToJsonObject((Map) o));
            } else {
                out.put(o);
            }
        }
        return out;
    }

    public static JSONObject toJsonObject(Hashtable hashtable) throws JSONException {
        JSONObject out = new JSONObject();
        Enumeration e = hashtable.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            Object object = hashtable.get(key);
            if (object instanceof Hashtable) {
                out.put(String.valueOf(key), toJsonObject((Hashtable) object));
            } else if (object instanceof ArrayList) {
                out.put(String.valueOf(key), toJsonArray((ArrayList) object));
            } else if (object instanceof Map) {
                out.put(String.valueOf(key), mapToJsonObject((Map) object));
            } else {
                out.put(key + "", object);
            }
        }
        return out;
    }


    public static JSONObject mapToJsonObject(Map map) throws JSONException {
        JSONObject out = new JSONObject();
        for (Object key : map.keySet()) {
            Object object = map.get(key);
            if (object instanceof Hashtable) {
                out.put(String.valueOf(key), toJsonObject((Hashtable) object));
            } else if (object instanceof Map) {
                out.put(String.valueOf(key), mapToJsonObject((Map) object));
            } else if (object instanceof ArrayList) {
                out.put(String.valueOf(key), toJsonArray((ArrayList) object));
            } else {
                out.put(key + "", object);
            }
        }
        return out;
    }

    /**
     * Example: "[1,{"a":2}]" becomes an ArrayList holding 1 and a Hashtable {a=2}. Text starting
     * with neither a brace nor a bracket, including text with leading whitespace, is returned
     * unchanged. Malformed JSON or a null input returns null.
     */
    public static Serializable parseJson(String jsonBody) {
        Serializable out = jsonBody;
        try {
            if (jsonBody.startsWith("{")) {
                out = toHashtable(new JSONObject(jsonBody));
            } else if (jsonBody.startsWith("[")) {
                out = toList(new JSONArray(jsonBody));
            }
        } catch (Exception e) {
            return null;
        }
        return out;
    }

    public static ArrayList toList(JSONArray array) throws JSONException {
        ArrayList list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            Object v = array.get(i);
            if (v instanceof JSONObject) {
                list.add(toHashtable((JSONObject) v));
            } else if (v instanceof JSONArray) {
                list.add(toList((JSONArray) v));
            } else {
                list.add(v);
            }
        }
        return list;
    }

    public static Hashtable toHashtable(JSONObject object) throws JSONException {
        Hashtable out = new Hashtable();
        Iterator i = object.keys();
        while (i.hasNext()) {
            String key = (String) i.next();
            // JSON null comes back as the JSONObject.NULL object and is stored as such, so the
            // Hashtable never receives a Java null value.
            Object v = object.get(key);
            if (v instanceof JSONObject) {
                out.put(key, toHashtable((JSONObject) v));
            } else if (v instanceof JSONArray) {
                out.put(key, toList((JSONArray) v));
            } else {
                out.put(key, v);
            }
        }
        return out;
    }

    /**
     * Returns null and logs at FINE when conversion throws, which includes a null obj. Any value
     * that is not one of the three collection types is rendered with its own toString.
     */
    public static String toJsonString(Object obj) {
        try {
            if (obj instanceof Hashtable) {
                return toJsonObject((Hashtable) obj).toString();
            } else if (obj instanceof ArrayList) {
                return toJsonArray((ArrayList) obj).toString();
            } else if (obj instanceof Map) {
                return mapToJsonObject((Map) obj).toString();
            } else {
                return obj.toString();
            }
        } catch (Exception e) {
            logger.log(Level.FINE, "Error inside getString obj=" + obj, e);
            return null;
        }
    }

}
