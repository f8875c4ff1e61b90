/*
 * Reuses the recovery layout as a one-field form, relabelling its prompt to ask for a new
 * password. When the toolbar's Next item is pressed, non-empty text is written under
 * PREF_PASSWORD, the same key PasswordPageActivity compares against, and the screen finishes.
 * Empty text sets an error on the field and the screen stays open.
 */
package com.app.autocallrecorder.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.app.autocallrecorder.util.PreferenceStore;
import com.mtool.acr_pro.R;

/** Takes a new password, the one the password page then asks for. */
public class ChangePasswordActivity extends AppCompatActivity
{
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Borrowing fragment_password_recovery means its tv_msg_ans and etv_pin_ans views serve as
        // the prompt and the input here.
        setContentView(R.layout.fragment_password_recovery);
        setSupportActionBar(findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.tv_msg_ans)).setText(R.string.enter_new_password);
        passwordInput = findViewById(R.id.etv_pin_ans);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.cml_change_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any item other than Next, such as Up, gets the default handling.
        if (item.getItemId() != R.id.menu_next)
        {
            return super.onOptionsItemSelected(item);
        }
        String password = passwordInput.getText().toString();
        // isEmpty only rejects a zero-length string, so a password of spaces is accepted.
        if (TextUtils.isEmpty(password))
        {
            passwordInput.setError(getString(R.string.enter_password));
        } else
        {
            // apply() updates the in-memory preferences at once, so a lock page opened next
            // already reads the new value.
            PreferenceStore.setString(this, "PREF_PASSWORD", password);
            finish();
        }
        // Returning true consumes Next whether or not it was accepted.
        return true;
    }
}
