/*
 * Holds one int constant, which is assigned in a static initializer rather than inline.
 */
package app.res;

/**
 * integer整数资源ID
 */
public final class IntegerIds {

    public static final int weeks;

    static {
        weeks = 2130903040;
    }

}
