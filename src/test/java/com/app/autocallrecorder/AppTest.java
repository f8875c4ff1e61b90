/*
 * Drives the screens through Robolectric: the splash's permission sequence and where it leads, the
 * links it follows, the lock a returning screen raises, and the password, recovery and change
 * pages. Helpers build screens with extras, seed the default preferences the app reads, and pop
 * started intents in order. Robolectric gives each test fresh preferences, so each test seeds what
 * it needs.
 */
package com.app.autocallrecorder;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.app.autocallrecorder.activities.*;
import com.app.autocallrecorder.firebase.InAppPrompt;
import com.mtool.acr_pro.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each screen from the app's start, with Robolectric as the host. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The order in which the splash is expected to request permissions, one per request.
     */
    static final String[] PERMISSIONS = {RECORD_AUDIO, READ_CONTACTS, WRITE_EXTERNAL_STORAGE,
            READ_EXTERNAL_STORAGE, READ_CALL_LOG};
    final Application app = RuntimeEnvironment.getApplication();

    static void idle() {
        // Runs main-looper tasks due within the next 10 ms, so work the screens post has happened
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    SharedPreferences.Editor preferences() {
        // This is the store PreferenceStore reads. Callers use commit() so values are written
        // before the screen under test is built.
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }

    SplashScreenActivity link(String type, String value) {
        // setup() carries the splash through create, start and resume, so it acts on the extra
        // straight away.
        return Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(app, SplashScreenActivity.class).putExtra(type, value)).setup().get();
    }

    Intent next() {
        // Pops the oldest started intent, so each call consumes one and returns null once none are
        // left.
        return shadowOf(app).getNextStartedActivity();
    }

    String started() {
        Intent intent = next();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    String requested(SplashScreenActivity splash) {
        // Only the first name of the latest request is read, because the splash asks for one
        // permission at a time.
        return shadowOf(splash).getLastRequestedPermission().requestedPermissions[0];
    }

    @Test
    public void launchAsksForEachPermissionInTurnThenOpensTheApp() {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        assertNotNull(splash.findViewById(R.id.icon));
        for (String permission : PERMISSIONS) {
            assertEquals(permission, requested(splash));
            shadowOf(app).grantPermissions(permission);
            // Request code 100 with result 0 (granted) reports each grant back, which moves the
            // splash on to the next permission.
            splash.onRequestPermissionsResult(100, new String[]{permission}, new int[]{0});
        }
        // After the last grant the splash starts MainActivity marked from_splash. With the
        // password shown, a fresh splash opens the lock page instead.
        idle();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("from_splash", false));
        preferences().putBoolean("PREF_SHOW_PASSWORD", true).commit();
        Robolectric.setupActivity(SplashScreenActivity.class);
        idle();
        assertEquals(PasswordPageActivity.class.getName(), started());
    }

    @Test
    public void aDueRationaleShowsASnackbarWhoseOkAsks() {
        // A due rationale for the first permission makes the splash show a snackbar and hold the
        // request until its action is clicked.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        idle();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        splash.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(RECORD_AUDIO, requested(splash));
    }

    @Test
    public void refusalLeadsToTheSettingsAndBackToTheCheck() {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Result -1 (denied) raises the dialog whose positive button opens this package's settings
        // page.
        controller.get().onRequestPermissionsResult(100, new String[]{RECORD_AUDIO}, new int[]{-1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Required Permissions", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("package:com.mtool.acr_pro", next().getDataString());
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Returning from settings with everything granted, the restart and resume cycle rechecks
        // and opens MainActivity.
        controller.pause().stop().restart().resume();
        idle();
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void notificationLinksAreFollowed() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The extra name picks the action: type2 opens the value as a link, type3 shows it in
        // InAppPrompt, type4 shares the store link, type5 opens it, and type6 opens the developer
        // page. type7 just finishes, and type1 stays on the splash.
        link("type2", "https://example.org");
        assertEquals("https://example.org", next().getDataString());
        link("type3", "News");
        // The prompt is built from the started intent, so its dialog carries that IN_APP_TEXT.
        Robolectric.buildActivity(InAppPrompt.class, next()).setup();
        assertEquals("News", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        link("type4", "");
        // The chooser wraps the share intent, which sits in EXTRA_INTENT.
        Intent shared = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.mtool.acr_pro"));
        link("type5", "");
        assertEquals(shared.getStringExtra(Intent.EXTRA_TEXT), next().getDataString());
        link("type6", "");
        assertTrue(next().getDataString().endsWith("?id=DEVELOPER_ID"));
        assertTrue(link("type7", "").isFinishing());
        assertNull(next());
        assertNotNull(link("type1", "").findViewById(R.id.v_main));
        // checkActivities(true) makes a start with no matching activity throw. The splash must
        // survive that and keep its view.
        shadowOf(app).checkActivities(true);
        assertNotNull(link("type2", "nothing-opens:this").findViewById(R.id.v_main));
    }

    @Test
    public void aScreenThatComesBackLocksOnlyWhenThePasswordIsShown() {
        // started() pops each launch, so the true pass sees only its own start.
        for (boolean show : new boolean[]{false, true}) {
            preferences().putBoolean("PREF_SHOW_PASSWORD", show).commit();
            // Pause, stop and restart is the path a screen coming back from the background takes.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().restart();
            assertEquals(show ? PasswordPageActivity.class.getName() : null, started());
        }
    }

    PasswordPageActivity page(boolean fromSplash) {
        preferences().putString("PREF_PASSWORD", "1234").commit();
        return Robolectric.buildActivity(PasswordPageActivity.class,
                new Intent(app, PasswordPageActivity.class).putExtra("from_splash", fromSplash)).setup().get();
    }

    CharSequence enter(PasswordPageActivity page, String password) {
        EditText input = page.findViewById(R.id.etv_password);
        input.setText(password);
        // onEditorAction(int) calls the listener with a null KeyEvent, which the page handles like
        // an IME action.
        input.onEditorAction(0);
        return input.getError();
    }

    @Test
    public void theStoredPasswordUnlocksAndAWrongOneStays() {
        PasswordPageActivity page = page(false);
        assertEquals("Wrong password", enter(page, "1235").toString());
        assertFalse(page.isFinishing());
        // Set by hand so the test can see a successful unlock clear the shared flag.
        LockActivity.inBackground = true;
        enter(page, "1234");
        assertTrue(page.isFinishing());
        assertFalse(LockActivity.inBackground);
        // Without from_splash, unlocking starts nothing.
        assertNull(started());
        page = page(true);
        enter(page, "1234");
        assertEquals(MainActivity.class.getName(), started());
        page = page(false);
        // With no recovery fragment on the back stack, back leaves the app.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void recoveryChecksTheAnswerAndGoesBackOnUpAndBack() {
        preferences().putString("PREF_SECURITY_QUESTION", "First pet?").putString("PREF_SECURITY_ANSWER", "Rex1").commit();
        PasswordPageActivity page = page(false);
        // The first pass closes recovery by Up and the second by Back, while the third stays open,
        // so the count is i / 2: 0, 0, 1.
        for (int i = 0; i < 3; i++) {
            page.findViewById(R.id.btn_forgot).performClick();
            idle();
            if (i == 0) shadowOf(page).clickMenuItem(android.R.id.home);
            if (i == 1) page.onBackPressed();
            idle();
            assertEquals(i / 2, page.getSupportFragmentManager().getBackStackEntryCount());
        }
        // The open fragment shows the stored question. Empty, shorter than 4 and mismatched
        // answers each get their own error.
        assertEquals("First pet?", ((TextView) page.findViewById(R.id.tv_msg_ans)).getText().toString());
        EditText answer = page.findViewById(R.id.etv_pin_ans);
        String[][] cases = {{"", "Enter the answer"}, {"Rex", "The answer has at least 4 characters"},
                {"Rex2", "Wrong answer"}};
        for (String[] c : cases) {
            answer.setText(c[0]);
            answer.onEditorAction(0);
            assertEquals(c[1], answer.getError().toString());
        }
        answer.setText("Rex1");
        ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_next, 0);
        // The right answer, sent by the toolbar's Next, opens the change page and finishes the
        // lock page.
        assertEquals(ChangePasswordActivity.class.getName(), started());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aChangedPasswordIsTheOneThePageTakes() {
        // No password is seeded here, so the page below can only accept what the change page
        // writes.
        ChangePasswordActivity change = Robolectric.setupActivity(ChangePasswordActivity.class);
        EditText input = change.findViewById(R.id.etv_pin_ans);
        // Next with empty input sets an error and leaves the screen open.
        shadowOf(change).clickMenuItem(R.id.menu_next);
        assertEquals("Enter password", input.getError().toString());
        input.setText("9876");
        shadowOf(change).clickMenuItem(R.id.menu_next);
        assertTrue(change.isFinishing());
        PasswordPageActivity page = Robolectric.setupActivity(PasswordPageActivity.class);
        enter(page, "9876");
        assertTrue(page.isFinishing());
    }
}
