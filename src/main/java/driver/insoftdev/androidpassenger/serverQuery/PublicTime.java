/*
 * Declares an empty class with no fields or methods.
 */
package driver.insoftdev.androidpassenger.serverQuery;

public class PublicTime {}
