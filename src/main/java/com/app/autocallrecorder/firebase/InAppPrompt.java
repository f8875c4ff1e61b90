/*
 * Shows the IN_APP_TEXT extra as the message of a dialog on an otherwise empty activity. The OK
 * button is the only way to close it, and it finishes the activity.
 */
package com.app.autocallrecorder.firebase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mtool.acr_pro.R;

/** Shows the text of a notification link (extra IN_APP_TEXT) until OK closes it. */
public class InAppPrompt extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Not cancelable, so neither back nor an outside touch can dismiss the dialog and leave
        // the bare activity open. A missing extra gives a null message.
        new AlertDialog.Builder(this)
                .setMessage(getIntent().getStringExtra("IN_APP_TEXT"))
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                }).show();
    }
}
