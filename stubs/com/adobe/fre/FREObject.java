package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's value wrapper (a host is not rebuilt here): a string or a number
 * handed between ActionScript and the extension.
 */
public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public static FREObject newObject(double value) {
        return new FREObject(value);
    }

    public String getAsString() {
        // A number here throws ClassCastException, not AIR's FRETypeMismatchException.
        return (String) value;
    }

    public int getAsInt() {
        return ((Number) value).intValue();
    }

    public double getAsDouble() {
        return ((Number) value).doubleValue();
    }
}
