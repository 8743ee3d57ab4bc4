// Stand-in for Google Fit (play-services-fitness), written for this project; not the library.
package com.google.android.gms.fitness.data;

/** The value of one field of a data point; toString() gives the value itself. */
public final class Value {

    private final int format;
    private boolean set;
    private int intValue;
    private float floatValue;
    private String stringValue;

    Value(int format) {
        this.format = format;
    }

    public boolean isSet() {
        return set;
    }

    public int asInt() {
        if (format != Field.FORMAT_INT32) {
            throw new IllegalStateException("Value is not an int");
        }
        return intValue;
    }

    public float asFloat() {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not a float");
        }
        return floatValue;
    }

    public void setInt(int value) {
        if (format != Field.FORMAT_INT32) {
            throw new IllegalStateException("Value is not an int");
        }
        intValue = value;
        set = true;
    }

    public void setFloat(float value) {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not a float");
        }
        floatValue = value;
        set = true;
    }

    /**
     * This stub has no asString(), so a set string can be read back only through toString(); the
     * library offers asString().
     */
    public void setString(String value) {
        if (format != Field.FORMAT_STRING) {
            throw new IllegalStateException("Value is not a string");
        }
        stringValue = value;
        set = true;
    }

    @Override
    public String toString() {
        if (!set) {
            return "unset";
        }
        switch (format) {
            case Field.FORMAT_INT32:
                return String.valueOf(intValue);
            case Field.FORMAT_FLOAT:
                return String.valueOf(floatValue);
            default:
                return stringValue;
        }
    }
}
