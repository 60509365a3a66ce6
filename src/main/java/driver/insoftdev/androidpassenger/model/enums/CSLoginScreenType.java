/*
 * Final string constants that select the email or fingerprint login screen.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSLoginScreenType {
    public static final String Email       = "email";
    public static final String Fingerprint = "fingerprint";
}
