/*
 * Compares the typed text with the PREF_PASSWORD value that PreferenceStore returns. A match
 * resets the shared LockActivity.inBackground flag, starts MainActivity when the intent has
 * from_splash, and finishes. A miss sets an error on the field and the page stays open. The forgot
 * button layers PasswordRecoveryFragment over the page on the back stack, and onBackPressed pops
 * it before it will ever leave the app.
 */
package com.app.autocallrecorder.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.autocallrecorder.recovery.PasswordRecoveryFragment;
import com.app.autocallrecorder.util.PreferenceStore;
import com.mtool.acr_pro.R;

/** The lock: asks for the stored password. */
public class PasswordPageActivity extends AppCompatActivity
{
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_page);
        passwordInput = findViewById(R.id.etv_password);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                // A hardware Enter comes twice, down and up
                if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) unlock();
                return true;
            }
        });
        findViewById(R.id.btn_forgot).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Adding to android.R.id.content covers the whole page. The back-stack entry is
                // what onBackPressed counts to decide between closing the fragment and leaving.
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, new PasswordRecoveryFragment())
                        .addToBackStack(null).commit();
            }
        });
    }

    private void unlock()
    {
        // The comparison is exact and case-sensitive.
        if (!passwordInput.getText().toString().equals(PreferenceStore.getString(this, "PREF_PASSWORD", "")))
        {
            passwordInput.setError(getString(R.string.wrong_password));
            return;
        }
        // The flag is reset only after a match, so a wrong password leaves it unchanged.
        LockActivity.inBackground = false;
        // Without the extra, finishing returns to whatever screen opened the page. With it,
        // MainActivity is started before the page finishes.
        if (getIntent().getBooleanExtra("from_splash", false))
        {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // A non-zero count means the recovery fragment is showing, so back closes just that.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            super.onBackPressed();
        } else
        {
            // Leaves the app without uncovering the locked screen
            finishAffinity();
        }
    }
}
