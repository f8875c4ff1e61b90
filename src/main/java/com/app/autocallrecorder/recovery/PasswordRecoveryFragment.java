/*
 * Fragment that shows the stored security question and checks the typed answer against
 * PREF_SECURITY_ANSWER. The answer is submitted from the keyboard action or the toolbar's done
 * item. It is rejected with an inline error when it is empty, shorter than four characters or
 * wrong. A correct answer hides the keyboard, opens ChangePasswordActivity and finishes the host
 * activity. Up, or back on the input, pops this fragment off the back stack and hides the
 * keyboard.
 */
package com.app.autocallrecorder.recovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.autocallrecorder.activities.ChangePasswordActivity;
import com.app.autocallrecorder.util.PreferenceStore;
import com.mtool.acr_pro.R;

public class PasswordRecoveryFragment extends Fragment {

    private EditText answerInput;
    private TextView questionView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_password_recovery, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The host activity must be an AppCompatActivity, because the cast fails otherwise; the
        // fragment's own toolbar replaces its action bar and gets an up arrow.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        answerInput = view.findViewById(R.id.etv_pin_ans);
        questionView = view.findViewById(R.id.tv_msg_ans);
        // Falls back to an empty question when none has been saved.
        questionView.setText(PreferenceStore.getString(getContext(),"PREF_SECURITY_QUESTION", ""));

        answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Besides the done action, IME_NULL covers the Enter key on hardware keyboards, so
                // either submits the answer.
                if (actionId == R.id.track || actionId == EditorInfo.IME_NULL || actionId==EditorInfo.IME_ACTION_DONE) {
                    submitAnswer();
                    return true;
                }
                return false;
            }
        });

        answerInput.setFocusableInTouchMode(true);
        // A back key delivered to the input closes the fragment instead of reaching the activity.
        // Returning true consumes both the down and the up event.
        answerInput.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up, like back, closes only this fragment rather than the activity.
                dismiss();
                return true;
            // The menu item's title is changed to done in onCreateOptionsMenu, and it submits the
            // same as the keyboard action.
            case R.id.menu_next:
                submitAnswer();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void dismiss() {
        // Pops the top back-stack entry, assumed to be this fragment's transaction, then hides the
        // keyboard using the input's window token.
        getActivity().getSupportFragmentManager().popBackStack();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
    }
    private void submitAnswer() {
        String answer = answerInput.getText().toString();
		// The checks run in order and stop at the first failure. For example, "abc" gets the
		// minimum-length error before it is ever compared with the stored answer.
		if(TextUtils.isEmpty(answer))
        {
			answerInput.setError(getResources().getString(R.string.enter_password_answer));
		} else if (answer.length() < 4)
        {
			answerInput.setError(getResources().getString(R.string.answer_minimum_characters));
		} else if (!answer.equals(PreferenceStore.getString(getContext(), "PREF_SECURITY_ANSWER", "")))
        {
			answerInput.setError(getResources().getString(R.string.wrong_answer));
		} else
        {
            // The keyboard is hidden before leaving so it does not stay up over the next screen.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
            Intent intent=new Intent(getContext(), ChangePasswordActivity.class);
            startActivity(intent);
            // Finishing the host means back from ChangePasswordActivity does not return to the
            // recovery screen.
            getActivity().finish();
		}
	}
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Reuses the change-password menu and renames its next item to done.
        inflater.inflate(R.menu.cml_change_password, menu);
        MenuItem menunext = menu.findItem(R.id.menu_next);
        menunext.setTitle(getResources().getString(R.string.done));
    }
}
