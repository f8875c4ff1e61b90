/*
 * Base activity that opens PasswordPageActivity when the app returns from the background and
 * PREF_SHOW_PASSWORD is on. One static flag is raised in onStop. Creating, pressing back,
 * finishing and each restart check clear it, so only a stop followed by a restart of the same task
 * prompts.
 */
package com.app.autocallrecorder.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.autocallrecorder.util.PreferenceStore;

public class LockActivity extends AppCompatActivity
{

    /**
     * Static, so every instance shares one flag, and the most recent lifecycle call from any of
     * them decides the next restart check.
     */
    public static boolean inBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inBackground = false;
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (inBackground && PreferenceStore.getBoolean(this, "PREF_SHOW_PASSWORD", false))
        {
            startActivity(new Intent(this, PasswordPageActivity.class));
        }
        // Cleared after the check so a second restart without a new stop does not prompt again.
        inBackground = false;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        inBackground = true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        inBackground = false;
    }

    @Override
    public void finish()
    {
        super.finish();
        inBackground = false;
    }
}
