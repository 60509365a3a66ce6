/*
 * Holds named numeric error codes as static int fields.
 */
package driver.insoftdev.androidpassenger.serverQuery.base;

public class SQErrorCode {
    public static int InsufficientFunds = 5000;
    public static int RestrictedInterval = 5005;
}
