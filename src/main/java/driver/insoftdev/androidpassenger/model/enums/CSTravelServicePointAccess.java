/*
 * Single-letter string constants that mark write ("w") or read ("r") access.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSTravelServicePointAccess {
    public static String Write = "w";
    public static String Read = "r";
}
