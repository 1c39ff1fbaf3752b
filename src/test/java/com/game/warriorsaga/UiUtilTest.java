/*
 * Tests UiUtil's toasts, loading dialogs, alerts and immersive flags, and the login entry dialog,
 * under Robolectric. Dialogs are found through the shadows' record of the latest dialog, so each
 * check must come right after the call that shows its dialog. click presses a button of the latest
 * alert and then idles the main looper, so that work posted by the click, such as closing the
 * dialog, finishing the activity or showing the next dialog, has run before the assertions.
 */
package com.game.warriorsaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.TextView;

import com.rensara.sdk.mgr.EGLoginBindMgr;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.sdk.mgr.EGSDKMgr;
import com.rensara.sdk.third.facebook.Fb;
import com.rensara.sdk.third.google.Gp;
import com.rensara.utils.RUtils;
import com.rensara.utils.UiUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UiUtilTest extends AppTest {

    private String string(String name) {
        // Looks a string resource up by its name through RUtils, so the expected texts follow the
        // app's resources.
        return RUtils.getString(activity, name);
    }

    private AlertDialog alert() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Fails at once if the latest alert is not showing, so a test cannot press a button on a
        // dialog that is already closed.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void click(int button) {
        alert().getButton(button).performClick();
        // Without idling, work that the click posts to the main looper would not yet have run when
        // the next assertion looks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void toastsByStringAndByResource() {
        UiUtil.showToast(activity, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        UiUtil.showToast(activity, RUtils.getId(activity, "eg_string_alter_tips_confirm", "string"));
        // The resource overload is expected to show the resolved text, here OK.
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingShowsItsTextAndIsDismissed() {
        // Both loading dialogs share this text view id, so one lookup serves both.
        int textId = RUtils.getId(activity, "eg_progress_text", "id");
        UiUtil.showLoading(activity);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(string("eg_string_user_login_loading"), ((TextView) loading.findViewById(textId)).getText().toString());
        // The one-argument form shows the login-loading text and can be cancelled. The
        // three-argument form sets its own text and the cancelable flag.
        assertTrue(shadowOf(loading).isCancelable());
        UiUtil.showLoading(activity, "Paying", false);
        Dialog paying = ShadowDialog.getLatestDialog();
        assertEquals("Paying", ((TextView) paying.findViewById(textId)).getText().toString());
        assertFalse(shadowOf(paying).isCancelable());
        // Showing a second loading dialog is expected to close the first, so only one is up at a
        // time.
        assertFalse(loading.isShowing());
        // dissmissLoading takes only the activity and is expected to close whichever loading
        // dialog is showing.
        UiUtil.dissmissLoading(activity);
        assertFalse(paying.isShowing());
    }

    @Test
    public void gpConnectFailFinishesAndRemoveBindTipsOnlyCloses() {
        UiUtil.showRmBindTips(activity);
        assertEquals(string("eg_new_string_remove_bind_dialog_tips"), shadowOf(alert()).getMessage().toString());
        AlertDialog tips = alert();
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(tips.isShowing());
        // The remove-bind tip only closes on OK, while the activity keeps running.
        assertFalse(activity.isFinishing());
        UiUtil.showGpConnetFail(activity);
        assertEquals(string("eg_string_gp_no_account_tip_message"), shadowOf(alert()).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        // The Google-connect failure tip is expected to finish the activity on OK.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guestBoundTipsOpenTheLoginEntryForAGuestOnly() {
        // With a non-guest login, OK on the bind tip only closes it.
        EGLoginBindMgr.getInstance().isGameGuestLogin = false;
        UiUtil.showTipsGuestBound(activity, "bind your account");
        AlertDialog tips = alert();
        assertEquals("bind your account", shadowOf(tips).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(tips.isShowing());
        EGLoginBindMgr.getInstance().isGameGuestLogin = true;
        UiUtil.showTipsGuestBound(activity, "bind your account");
        click(DialogInterface.BUTTON_POSITIVE);
        // For a guest, OK is expected to open the login entry, recognised by its guest button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(RUtils.getId(activity, "eg_login_guest", "id")));
    }

    @Test
    public void sslErrorDialogProceedsOrCancels() {
        // A one-element array lets the anonymous handler record which of its methods ran.
        final String[] chosen = new String[1];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                chosen[0] = "proceed";
            }

            @Override
            public void cancel() {
                chosen[0] = "cancel";
            }
        };
        UiUtil.showSslErroDialog(activity, handler);
        assertEquals(string("eg_new_ssl_erro_tips"), shadowOf(alert()).getMessage().toString());
        assertEquals(string("eg_new_ssl_erro_contunie_btn"), alert().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("proceed", chosen[0]);
        UiUtil.showSslErroDialog(activity, handler);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", chosen[0]);
        // Reset so that the back-key case cannot pass on the cancel recorded just before.
        chosen[0] = null;
        UiUtil.showSslErroDialog(activity, handler);
        AlertDialog dialog = alert();
        // An ACTION_UP back key is expected to cancel through the handler and close the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("cancel", chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hideBottomUiMenuSetsImmersiveFlags() {
        UiUtil.hideBottomUiMenu(activity);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Exactly these two flags are expected, with no fullscreen or layout flags besides.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags);
    }

    /** Opens the login entry and clicks one of its buttons. */
    private Dialog clickInLoginEntry(String button) {
        EGSDKMgr.getInstance().showLoginEntryView();
        // Idled so that the entry dialog is up before it is looked up as the latest dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog entry = ShadowDialog.getLatestDialog();
        entry.findViewById(RUtils.getId(activity, button, "id")).performClick();
        return entry;
    }

    @Test
    public void loginEntryLogsInAsGuestFacebookOrGoogle() throws Exception {
        // Before the signIn calls below, the Facebook button is expected to fail with a toast and
        // leave the entry open.
        Dialog failed = clickInLoginEntry("eg_login_facebook");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Request failed (code 2).", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isShowing());
        Fb.getInstance().signIn("fb-token", "fb-1", "Ann");
        Gp.getInstance().signIn("gp-1", "Ann");
        // Each pair is a button id and the thirdAccountType expected after it: 2 for Facebook, 4
        // for Google, 1 for guest. isGameGuestLogin is expected to be true only for the guest.
        String[][] logins = {{"eg_login_facebook", "2"}, {"eg_login_google", "4"}, {"eg_login_guest", "1"}};
        for (String[] login : logins) {
            Dialog entry = clickInLoginEntry(login[0]);
            // The login finishes later, so the test waits until the entry has closed.
            waitFor(() -> !entry.isShowing());
            assertEquals(login[1], EGLoginMgr.getInstance().mUserInfo.thirdAccountType);
            assertEquals(login[1].equals("1"), EGLoginBindMgr.getInstance().isGameGuestLogin);
        }
    }
}
