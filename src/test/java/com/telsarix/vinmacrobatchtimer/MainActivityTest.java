/*
 * Drives MainActivity under Robolectric through its buttons, settings dialogs, lifecycle and
 * message handler, then checks the display, toasts, speech and tray models. Each test starts from
 * a freshly set-up activity and pauses it at the end. Ticks are fed straight into the handler with
 * tick so their display changes are synchronous, while awaitDisplay is used where the activity's
 * own ticking thread must post the update. Expiry minutes are set through setMinutes and read back
 * from a tray with minutesAhead.
 */
package com.telsarix.vinmacrobatchtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.telsarix.vinmacrobatchtimer.Models.TrayRowModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TextView display;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        display = activity.findViewById(R.id.id_sevenSegment);
    }

    @After
    public void tearDown() {
        // Pausing ends the speech engine and ticking thread, as
        // pauseStopsSpeechAndTicksAndResumeRestartsThem checks, so no thread outlives the test.
        controller.pause();
    }

    @Test
    public void startsWithToolbarMenuFontAndTicks() throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertEquals("Batch Timer", toolbar.getTitle().toString());
        Menu menu = toolbar.getMenu();
        assertNotNull(menu.findItem(R.id.action_settingsTimeA));
        assertNotNull(menu.findItem(R.id.action_settingsTimeB));
        ShadowTypeface font = Shadow.extract(display.getTypeface());
        assertEquals("fonts/digital-7.regular.ttf", font.getFontDescription().getFamilyName());
        // The initial "--" comes from the ticking thread, so this polls rather than asserting at
        // once.
        awaitDisplay("--");
    }

    @Test
    public void clicksShowLowestFreeTrayInGreen() {
        // Registers tray 1 first, so both buttons' plain clicks must report tray 2, and clearing
        // the display proves each click rewrites it.
        activity._id_setTimeShort.performLongClick();
        display.setText("");
        activity._id_setTimeShort.performClick();
        assertDisplay("2", Color.GREEN);
        display.setText("");
        activity._id_setTimeLong.performClick();
        assertDisplay("2", Color.GREEN);
    }

    @Test
    public void longPressOnShortRegistersLowestFreeTrayUntilAllAreTaken() {
        activity._id_setTimeShort.performLongClick();
        assertEquals("Long Press", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.trayRowModel_1.getStatus());
        assertDisplay("2", Color.GREEN);
        activity._id_setTimeShort.performLongClick();
        assertEquals(1, activity.trayRowModel_2.getStatus());
        assertDisplay("3", Color.GREEN);

        // Takes trays 3 to 15; with all fifteen in progress the display reads "FF".
        for (int i = 3; i <= 15; i++) {
            activity._id_setTimeShort.performLongClick();
        }
        assertEquals(1, activity.trayRowModel_15.getStatus());
        assertDisplay("FF", Color.GREEN);
        // A sixteenth long press must neither toast nor change the display.
        int toasts = ShadowToast.shownToastCount();
        activity._id_setTimeShort.performLongClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertDisplay("FF", Color.GREEN);
    }

    @Test
    public void longPressOnLongRegistersWithLongMinutes() throws Exception {
        // Time A sets only the short button's minutes, so the long button keeps its starting one
        // minute.
        setMinutes(R.id.action_settingsTimeA, "30", true);
        activity._id_setTimeLong.performLongClick();
        assertEquals("Long Press", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.trayRowModel_1.getStatus());
        assertEquals(1, minutesAhead(activity.trayRowModel_1));
        assertDisplay("2", Color.GREEN);
    }

    @Test
    public void passedTrayIsShownInRedAndSpokenUntilReset() {
        // Negative minutes make short-button trays expire a minute in the past; the long-button
        // tray stays a minute ahead.
        setMinutes(R.id.action_settingsTimeA, "-1", true);
        activity._id_setTimeLong.performLongClick();
        activity._id_setTimeShort.performLongClick();

        // Messages 0 then 1 show tray 2, the only passed one, in red and speak it; message 2
        // restores "--" in green.
        tick(0, 1);
        assertDisplay("2", Color.RED);
        ShadowTextToSpeech speech = shadowOf(activity.textToSpeech);
        assertEquals("Remove... Tray number 2", speech.getLastSpokenText());
        tick(2);
        assertDisplay("--", Color.GREEN);

        // After pause the handler still redraws the passed tray when a message is dispatched
        // directly.
        controller.pause();
        tick(1);
        assertDisplay("2", Color.RED);
        controller.resume();
    }

    @Test
    public void okReleasesOnlyTheAnnouncedTray() {
        // Trays 1 and 2 are already passed; tray 3 from the long button is a minute ahead.
        setMinutes(R.id.action_settingsTimeA, "-1", true);
        activity._id_setTimeShort.performLongClick();
        activity._id_setTimeShort.performLongClick();
        activity._id_setTimeLong.performLongClick();

        tick(0, 1);
        assertDisplay("1", Color.RED);
        // OK releases tray 1, the one shown, and the next ticks move on to tray 2.
        activity._id_okBtn.performClick();
        tick(2, 0, 1);
        assertDisplay("2", Color.RED);
        // "1" in green proves tray 1 is free again.
        activity._id_setTimeShort.performClick();
        assertDisplay("1", Color.GREEN);

        // OK releases tray 2, but tray 3, never announced, keeps status 1, in progress.
        activity._id_okBtn.performClick();
        activity._id_okBtn.performClick();
        tick(2, 0, 1);
        assertDisplay("--", Color.GREEN);
        assertEquals(1, activity.trayRowModel_3.getStatus());
    }

    @Test
    public void settingTimeASetsShortMinutesAndCancelKeepsThem() throws Exception {
        AlertDialog dialog = setMinutes(R.id.action_settingsTimeA, "30", true);
        TextView label = dialog.findViewById(R.id.id_commonLabelText);
        assertEquals("Enter", label.getText().toString());
        // Cancelling with 7 and confirming an empty field must both leave 30 minutes in place.
        setMinutes(R.id.action_settingsTimeA, "7", false);
        setMinutes(R.id.action_settingsTimeA, "", true);
        activity._id_setTimeShort.performLongClick();
        assertEquals(30, minutesAhead(activity.trayRowModel_1));
    }

    @Test
    public void settingTimeBSetsLongMinutesOnly() throws Exception {
        setMinutes(R.id.action_settingsTimeB, "30", true);
        activity._id_setTimeLong.performLongClick();
        activity._id_setTimeShort.performLongClick();
        // Tray 1 from the long button takes Time B's 30 minutes; tray 2 from the short button
        // keeps one minute.
        assertEquals(30, minutesAhead(activity.trayRowModel_1));
        assertEquals(1, minutesAhead(activity.trayRowModel_2));
    }

    @Test
    public void pauseStopsSpeechAndTicksAndResumeRestartsThem() throws Exception {
        TextToSpeech speech = activity.textToSpeech;
        Thread ticker = activity.mThread;
        // Pause must shut down and drop the speech engine and end the thread within two seconds.
        controller.pause();
        assertTrue(shadowOf(speech).isShutdown());
        assertNull(activity.textToSpeech);
        ticker.join(2000);
        assertFalse(ticker.isAlive());

        // Resume must build a new speech engine and a new live thread, whose ticks redraw the
        // cleared display.
        controller.resume();
        assertNotNull(activity.textToSpeech);
        assertNotSame(speech, activity.textToSpeech);
        assertTrue(activity.mThread.isAlive());
        display.setText("");
        awaitDisplay("--");
    }

    @Test
    public void checkDatesIsTrueUntilTheEndDatePasses() {
        // True while the first date is before or equal to the second; unpadded fields such as
        // 5-8-2015 9:3:7 still parse.
        assertTrue(MainActivity.CheckDates("5-8-2015 9:3:7", "05-08-2015 09:04:07"));
        assertTrue(MainActivity.CheckDates("05-08-2015 09:04:07", "5-8-2015 9:4:7"));
        assertFalse(MainActivity.CheckDates("05-08-2015 09:04:08", "05-08-2015 09:04:07"));
        // An unparseable value on either side yields false, not an exception.
        assertFalse(MainActivity.CheckDates("05-08-2015 09:04:07", ""));
        assertFalse(MainActivity.CheckDates("now", "05-08-2015 09:04:07"));
    }

    /**
     * Hands each what code to the handler synchronously on the test thread, in order, bypassing
     * the queue and the ticking thread.
     */
    private void tick(int... steps) {
        for (int what : steps) {
            activity.mHandler.dispatchMessage(Message.obtain(activity.mHandler, what));
        }
    }

    /**
     * Checks colour as well, since the same text means a free tray in green and a passed one in
     * red.
     */
    private void assertDisplay(String text, int color) {
        assertEquals(text, display.getText().toString());
        assertEquals(color, display.getCurrentTextColor());
    }

    /** Lets the ticking thread's messages run until the display shows the text, for up to 3 s. */
    private void awaitDisplay(String text) throws InterruptedException {
        for (int i = 0; i < 30 && !text.contentEquals(display.getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, display.getText().toString());
    }

    /**
     * Opens the dialog from the given menu item, types the minutes and presses OK or Cancel;
     * idling the main looper runs whatever the button posted. Returns the dialog so its views can
     * be inspected.
     */
    private AlertDialog setMinutes(int menuItemId, String minutes, boolean ok) {
        shadowOf(activity).clickMenuItem(menuItemId);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText field = dialog.findViewById(R.id.id_commonEditTextValue);
        field.setText(minutes);
        dialog.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Whole minutes from now to the tray's expiry. */
    private static long minutesAhead(TrayRowModel tray) throws Exception {
        // Same pattern as the tray's expiry; kk gives hours 1 to 24.
        long expiry = new SimpleDateFormat("dd-MM-yyyy kk:mm:ss").parse(tray.getExpireTime()).getTime();
        // Rounding absorbs seconds spent between registering and checking: 30 minutes out read 2 s
        // later is 29.97, which rounds to 30.
        return Math.round((expiry - System.currentTimeMillis()) / 60000.0);
    }
}
