/*
 * Holds one shared Boolean constant, DEFAULT_FLAG, set to FALSE.
 */
package ad.splash;

public final class Constants {
    public static final Boolean DEFAULT_FLAG = Boolean.FALSE;
}
