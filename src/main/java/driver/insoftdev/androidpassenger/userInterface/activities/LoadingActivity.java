/*
 * Shows a splash screen with the generic logo. App settings and the wake-lock manager are
 * initialized before the layout is inflated, and the soft keyboard is kept hidden while the screen
 * shows.
 */
package driver.insoftdev.androidpassenger.userInterface.activities;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.WakeLockManager;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.userInterface.base.BaseActivity;

public class LoadingActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Settings are initialized first, ahead of the other setup steps in this method.
    AppSettings.initSettings(this);

    WakeLockManager.getInstance().initComponents();

    setContentView(R.layout.loading_layout);

    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    ImageView i = findViewById(R.id.logo);
    i.setImageResource(R.drawable.generic_logo);

  }
}
