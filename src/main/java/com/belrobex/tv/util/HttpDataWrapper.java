/*
 * Converts between JSON text and Java collections in both directions. getObject parses objects
 * into Hashtable. getMap builds HashMap, and getLinkedMap builds a LinkedHashMap at the top level
 * only. All three turn arrays into ArrayList and recurse into nested values. getString and
 * getValuesAsString walk Hashtable, HashMap and ArrayList back into JSONObject or JSONArray and
 * return its text. clone chains getString into getObject. The entry points that take a String or
 * Object catch every exception and return null instead of throwing.
 */
package com.belrobex.tv.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDataWrapper {

    /**
     * Makes a deep copy by serializing with getString and reparsing with getObject, so nested
     * HashMap values come back as Hashtable. Any other object, HashMap included, is returned as
     * the same reference and is not copied.
     */
    public static Object clone(Object obj) {
        try {
            if (obj instanceof Hashtable) {
                return (Hashtable) getObject(getString(obj));
            }
            if (obj instanceof ArrayList) {
                return (ArrayList) getObject(getString(obj));
            }
            return obj;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Chooses a parser by the first character. "{" gives a LinkedHashMap in the order
     * JSONObject.keys yields. "[" goes through getObject, so objects inside arrays become
     * Hashtable. Any other text, including an empty string or JSON with leading whitespace, is
     * returned unchanged. A null argument or malformed JSON yields null.
     */
    public static Object getLinkedMap(String str) {
        try {
            if (str.startsWith("{")) {
                return getLinkedMap(new JSONObject(str));
            }
            if (str.startsWith("[")) {
                return getObject(new JSONArray(str));
            }
        } catch (Exception unused) {
            return null;
        }
        return str;
    }

    /**
     * Objects become HashMap, but arrays still go through getObject, so "[{"a":1}]" yields an
     * ArrayList holding a Hashtable, not a HashMap.
     */
    public static Object getMap(String str) {
        try {
            if (str.startsWith("{")) {
                return getMap(new JSONObject(str));
            }
            if (str.startsWith("[")) {
                return getObject(new JSONArray(str));
            }
        } catch (Exception unused) {
            return null;
        }
        return str;
    }

    /**
     * Only this level is a LinkedHashMap. Nested objects and arrays go through getMap, which gives
     * HashMap and ArrayList.
     */
    private static LinkedHashMap getLinkedMap(JSONObject jSONObject) throws JSONException {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Iterator keys = (Iterator) jSONObject.keys();
        while (keys.hasNext()) {
            String stringValue = (String) keys.next();
            // get never returns Java null: a JSON null arrives as the JSONObject.NULL sentinel and
            // is stored as a leaf.
            Object obj = jSONObject.get(stringValue);
            if (obj instanceof JSONObject) {
                linkedHashMap.put(stringValue, getMap((JSONObject) obj));
            } else if (obj instanceof JSONArray) {
                linkedHashMap.put(stringValue, getMap((JSONArray) obj));
            } else {
                linkedHashMap.put(stringValue, obj);
            }
        }
        return linkedHashMap;
    }

    /**
     * Unlike the String overloads, this public overload lets JSONException reach the caller.
     */
    public static HashMap getMap(JSONObject jSONObject) throws JSONException {
        HashMap hashMap = new HashMap();
        Iterator keys = (Iterator) jSONObject.keys();
        while (keys.hasNext()) {
            String stringValue = (String) keys.next();
            Object obj = jSONObject.get(stringValue);
            if (obj instanceof JSONObject) {
                hashMap.put(stringValue, getMap((JSONObject) obj));
            } else if (obj instanceof JSONArray) {
                hashMap.put(stringValue, getMap((JSONArray) obj));
            } else {
                hashMap.put(stringValue, obj);
            }
        }
        return hashMap;
    }

    /**
     * Keeps element order by walking indexes 0 to length minus 1. Nested objects become HashMap
     * and nested arrays become ArrayList.
     */
    private static ArrayList getMap(JSONArray jSONArray) throws JSONException {
        ArrayList arrayList = new ArrayList();
        int nextIndex = 0;
        while (true) {
            int i = nextIndex;
            if (i >= jSONArray.length()) {
                return arrayList;
            }
            Object obj = jSONArray.get(i);
            if (obj instanceof JSONObject) {
                arrayList.add(getMap((JSONObject) obj));
            } else if (obj instanceof JSONArray) {
                arrayList.add(getMap((JSONArray) obj));
            } else {
                arrayList.add(obj);
            }
            nextIndex = i + 1;
        }
    }

    /**
     * Hashtable, HashMap and ArrayList are unrelated classes, so the branch order does not change
     * the result. A LinkedHashMap takes the HashMap branch, and other collections such as a
     * TreeMap fall through to toString. A HashMap mapping a to 1 gives {"a":1}. A null argument
     * throws inside the try and yields null.
     */
    public static String getString(Object obj) {
        try {
            if (obj instanceof Hashtable) {
                return constructJSON((Hashtable) obj, false).toString();
            }
            if (obj instanceof ArrayList) {
                return constructJSON((ArrayList) obj, false).toString();
            }
            if (obj instanceof HashMap) {
                return constructJSON((HashMap) obj, false).toString();
            }
            return obj.toString();
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Same as getString, but with valuesAsString set, so leaf values also go through String.valueOf.
     */
    public static String getValuesAsString(Object obj) {
        // For a HashMap mapping n to 1 this gives {"n":"1"}, where getString gives {"n":1}.
        try {
            if (obj instanceof Hashtable) {
                return constructJSON((Hashtable) obj, true).toString();
            }
            if (obj instanceof ArrayList) {
                return constructJSON((ArrayList) obj, true).toString();
            }
            if (obj instanceof HashMap) {
                return constructJSON((HashMap) obj, true).toString();
            }
            return obj.toString();
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Keys always go through String.valueOf. Nested Hashtable, HashMap and ArrayList values recurse. Other
     * values are put as they are unless valuesAsString is set.
     */
    private static JSONObject constructJSON(Hashtable hashtable, boolean valuesAsString) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        Enumeration keys = hashtable.keys();
        while (keys.hasMoreElements()) {
            Object obj = keys.nextElement();
            Object obj2 = hashtable.get(obj);
            if (obj2 instanceof Hashtable) {
                jSONObject.put(String.valueOf(obj), constructJSON((Hashtable) obj2, valuesAsString));
            } else if (obj2 instanceof ArrayList) {
                jSONObject.put(String.valueOf(obj), constructJSON((ArrayList) obj2, valuesAsString));
            } else if (obj2 instanceof HashMap) {
                jSONObject.put(String.valueOf(obj), constructJSON((HashMap) obj2, valuesAsString));
            } else {
                // With valuesAsString set, a number leaf becomes text, so 5 is stored as "5".
                jSONObject.put(String.valueOf(obj), valuesAsString ? String.valueOf(obj2) : obj2);
            }
        }
        return jSONObject;
    }

    /**
     * Keys are read through keySet and get, so a LinkedHashMap argument is walked in its insertion
     * order.
     */
    private static JSONObject constructJSON(HashMap hashMap, boolean valuesAsString) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        Iterator keys = hashMap.keySet().iterator();
        while (keys.hasNext()) {
            Object obj = keys.next();
            Object obj2 = hashMap.get(obj);
            if (obj2 instanceof Hashtable) {
                jSONObject.put(String.valueOf(obj), constructJSON((Hashtable) obj2, valuesAsString));
            } else if (obj2 instanceof HashMap) {
                jSONObject.put(String.valueOf(obj), constructJSON((HashMap) obj2, valuesAsString));
            } else if (obj2 instanceof ArrayList) {
                jSONObject.put(String.valueOf(obj), constructJSON((ArrayList) obj2, valuesAsString));
            } else {
                // With valuesAsString set, a null value becomes the four-character text "null"
                // rather than being passed to put as null.
                jSONObject.put(String.valueOf(obj), valuesAsString ? String.valueOf(obj2) : obj2);
            }
        }
        return jSONObject;
    }

    /**
     * Keeps list order. Nested maps become JSONObject and nested lists become JSONArray with the
     * same valuesAsString flag.
     */
    private static JSONArray constructJSON(ArrayList arrayList, boolean valuesAsString) throws JSONException {
        JSONArray jSONArray = new JSONArray();
        Iterator items = arrayList.iterator();
        while (items.hasNext()) {
            Object obj = items.next();
            if (obj instanceof Hashtable) {
                jSONArray.put(constructJSON((Hashtable) obj, valuesAsString));
            } else if (obj instanceof ArrayList) {
                jSONArray.put(constructJSON((ArrayList) obj, valuesAsString));
            } else if (obj instanceof HashMap) {
                jSONArray.put(constructJSON((HashMap) obj, valuesAsString));
            } else {
                // With valuesAsString set, a null element is added as the text "null".
                jSONArray.put(valuesAsString ? String.valueOf(obj) : obj);
            }
        }
        return jSONArray;
    }

    /**
     * Objects become Hashtable and arrays become ArrayList at every depth, which is the shape
     * clone relies on. Non-JSON text is returned unchanged, and a null argument or a parse failure
     * yields null.
     */
    public static Object getObject(String str) {
        try {
            if (str.startsWith("{")) {
                return getObject(new JSONObject(str));
            }
            if (str.startsWith("[")) {
                return getObject(new JSONArray(str));
            }
        } catch (Exception unused) {
            return null;
        }
        return str;
    }

    /**
     * Hashtable.put throws on a null key or value. Here keys are Strings, and get returns
     * JSONObject.NULL rather than Java null for JSON nulls.
     */
    private static Hashtable getObject(JSONObject jSONObject) throws JSONException {
        Hashtable hashtable = new Hashtable();
        Iterator keys = (Iterator) jSONObject.keys();
        while (keys.hasNext()) {
            String stringValue = (String) keys.next();
            Object obj = jSONObject.get(stringValue);
            if (obj instanceof JSONObject) {
                hashtable.put(stringValue, getObject((JSONObject) obj));
            } else if (obj instanceof JSONArray) {
                hashtable.put(stringValue, getObject((JSONArray) obj));
            } else {
                hashtable.put(stringValue, obj);
            }
        }
        return hashtable;
    }

    /**
     * Keeps element order. Nested objects become Hashtable and nested arrays become ArrayList.
     */
    private static ArrayList getObject(JSONArray jSONArray) throws JSONException {
        ArrayList arrayList = new ArrayList();
        int nextIndex = 0;
        while (true) {
            int i = nextIndex;
            if (i >= jSONArray.length()) {
                return arrayList;
            }
            Object obj = jSONArray.get(i);
            if (obj instanceof JSONObject) {
                arrayList.add(getObject((JSONObject) obj));
            } else if (obj instanceof JSONArray) {
                arrayList.add(getObject((JSONArray) obj));
            } else {
                arrayList.add(obj);
            }
            nextIndex = i + 1;
        }
    }
}
