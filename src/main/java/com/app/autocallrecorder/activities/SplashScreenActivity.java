/*
 * Entry screen that first routes on string extras in the launch intent. A link, an in-app message,
 * a share, a store or developer page, or a bare exit each finish this screen at once. Any other
 * launch shows an animated splash and then checks five runtime permissions one at a time. Each
 * grant re-runs the check and each refusal offers the app settings screen, until all are granted.
 * Only then does it move on, to PasswordPageActivity if PREF_SHOW_PASSWORD is on, otherwise to
 * MainActivity.
 */
package com.app.autocallrecorder.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.rate.RateHelper;
import com.app.autocallrecorder.util.PreferenceStore;
import com.app.autocallrecorder.firebase.InAppPrompt;
import com.mtool.acr_pro.R;

public class SplashScreenActivity extends AppCompatActivity {

    // Set when the user is sent to the app settings screen to grant permissions
    boolean returnedFromSettings=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

         super.onCreate(savedInstanceState);
        // Extras are tested in a fixed order, so when several are present only the first of type1
        // to type7 that is non-null takes effect.
        Intent launchIntent = getIntent();
		if (launchIntent != null) {
			if (launchIntent.getStringExtra("type1") != null) {
				showSplash();
			} else if (launchIntent.getStringExtra("type2") != null) {
				// The type2 value is opened as a URI with ACTION_VIEW. If startActivity throws,
				// for example because no app handles it, the normal splash path runs instead.
				try {

					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(launchIntent.getStringExtra("type2")));
					startActivity(i);
					finish();
				} catch (Exception e) {
					showSplash();
				}
			} else if (launchIntent.getStringExtra("type3") != null) {
				// The type3 text is passed on to InAppPrompt under IN_APP_TEXT, and this screen
				// closes without showing its layout.
				Intent i = new Intent(this, InAppPrompt.class);
				i.putExtra("IN_APP_TEXT", launchIntent.getStringExtra("type3"));
				startActivity(i);
				finish();
			} else if (launchIntent.getStringExtra("type4") != null) {
				RateHelper rate = new RateHelper();
				rate.shareApp(this);
				finish();
			} else if (launchIntent.getStringExtra("type5") != null) {
				RateHelper rate = new RateHelper();
				rate.openPlayStore(this);
				finish();
			} else if (launchIntent.getStringExtra("type6") != null) {
				RateHelper rate = new RateHelper();
				rate.openDeveloperPage(this);
				finish();
			} else if (launchIntent.getStringExtra("type7") != null) {

				// type7 closes the screen without showing anything.
				finish();
			} else {
				showSplash();
			}
		} else {
			System.out.println("<<<checking FireBase.onCreate MainActivity ");
			showSplash();
		}
	}

	private void showSplash() {
		// The layout must be set before checkPermissions, because requestPermission looks up
		// R.id.v_main from it to anchor the Snackbar.
		setContentView(R.layout.activity_splash_screen);
		ImageView icon = findViewById(R.id.icon);

		Animation zoomInAnimation = AnimationUtils.loadAnimation(
				this, R.anim.zoomin);
		icon.setAnimation(zoomInAnimation);
		checkPermissions();
	}

    @Override
    protected void onResume() {
        super.onResume();

        // After a trip to the settings screen the permissions are checked again on return; the
        // flag is then reset so later resumes do not re-check.
        if(returnedFromSettings) checkPermissions();
        returnedFromSettings=false;

    }

    private void checkPermissions(){

        // Only the first missing permission is requested on each call. Its result callback calls
        // this method again, so the permissions are asked for one per round in this order until
        // the else branch is reached.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(android.Manifest.permission.RECORD_AUDIO, "Allows an application to record audio.");
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(android.Manifest.permission.READ_CONTACTS, "Allows an application to read the user's contacts data.");
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "Allows an application to read from external storage");
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, "Allows an application to read from external storage.");
        }else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(android.Manifest.permission.READ_CALL_LOG, "Allows an application to read call history.");
        } else{
            openNextScreen();

        }

    }

    private void requestPermission(final String permission, String message) {
        // When the system says a rationale is due, the request waits behind an indefinite Snackbar
        // whose OK action sends it. Otherwise the request is sent at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Snackbar.make(findViewById(R.id.v_main), message,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 100 must match the case in onRequestPermissionsResult, or the
                    // result is ignored and the chain stops.
                    ActivityCompat.requestPermissions(SplashScreenActivity.this, new String[]{permission}, 100);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 100);
        }
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // Only the first result is read, since each request carries a single permission.
                // An empty array, as when the request is interrupted, counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissions();

                }else{
                    // On refusal the chain stops here until the user returns from settings, which
                    // restarts it through onResume.
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle("Required Permissions");
                    alertDialog.setMessage("Please allow required permissions to use call recorder.\nGo to App->Permissions and then enable all permissions.");

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Enable",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Set before leaving so onResume knows to re-run the check
                                    // when the user comes back.
                                    returnedFromSettings=true;
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);

                                }
                            });
                    alertDialog.show();
                }
                break;
            }
        }
    }

    private void openNextScreen(){
        // Posted with a 1 ms delay, so the switch runs on a later pass of the main thread's
        // message loop rather than inside the current callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean showPassword = PreferenceStore.getBoolean(getApplicationContext(),
                        "PREF_SHOW_PASSWORD", false);
                Log.d("SplashScreenActivity", "Hello SplashScreenActivity.run" + showPassword);
                // The preference is read when the runnable runs, and the from_splash extra tells
                // the target screen where it was launched from.
                Intent intent = new Intent(SplashScreenActivity.this, showPassword ? PasswordPageActivity.class : MainActivity.class);
                intent.putExtra("from_splash", true);
                startActivity(intent);
                // Finishing keeps the splash out of the back stack, so back from the next screen
                // does not return here.
                finish();
            }
        }, 1);
    }

}
