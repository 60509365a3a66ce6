/*
 * Completion callback with the chosen index and the list of string contents.
 */
package driver.insoftdev.androidpassenger.interfaces;

import java.util.List;

public interface SimpleMultiInputCallback {
    void onComplete(int indexChosen, List<String> content);
}
