/*
 * Data holder for one configurable booking field, with integer enabled and mandatory flags, a type
 * string with constants for scalar and list, allowed values, a name and a label.
 */
package driver.insoftdev.androidpassenger.managers.model;

import java.util.ArrayList;
import java.util.List;

public class BookingExtraField {
    public static String TypeSingle = "scalar";
    public static String TypeList = "list";

    public Integer enabled = 0;
    public Integer mandatory = 0;
    public List<String> values = new ArrayList<>();
    public String type = "";
    public String name = "";
    public String label = "Extra Field";
}
