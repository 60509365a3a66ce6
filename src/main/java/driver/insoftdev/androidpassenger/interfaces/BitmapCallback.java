/*
 * Single-method callback that receives a loaded Bitmap through onLoad.
 */
package driver.insoftdev.androidpassenger.interfaces;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onLoad(Bitmap bitmap);
}
