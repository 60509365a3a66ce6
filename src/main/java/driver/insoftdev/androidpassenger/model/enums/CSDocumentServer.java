/*
 * Two string constants, "google_cloud" and "server", that name a document storage backend.
 */
package driver.insoftdev.androidpassenger.model.enums;

public class CSDocumentServer
{
    public static String GoogleCloud = "google_cloud";
    public static String SmartCar    = "server";
}
