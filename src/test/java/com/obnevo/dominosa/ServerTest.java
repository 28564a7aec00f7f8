/*
 * Tests the game's talk with the web server that each Device runs: a server message shown once,
 * the version request, error reports with an optional user comment, and the crash handler. The
 * requests run on the game's own threads, so dialogWithin and reports sleep in real time as well
 * as advancing device time. They then read what the server logged in its received list.
 */
package com.obnevo.dominosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.launcher.LevelStore;
import app.launcher.MessageDialog;
import host.Device;

public class ServerTest extends DeviceTest {
    /** Lets real time pass too, for the game's threads, until the dialog shows or seconds end. */
    boolean dialogWithin(double seconds) throws InterruptedException {
        // Runs up to seconds*10 rounds of 100 ms, so 8 seconds allow 80 rounds.
        for (int i = 0; i < seconds * 10 && Game.controller.dialog.getParent() == null; i++) {
            Thread.sleep(100);
            device.waitFor(0.1);
        }
        return Game.controller.dialog.getParent() != null;
    }

    /**
     * Polls for at most 50 rounds, about 5 s, until count reports arrive. The list is rebuilt from
     * all received entries each round, so nothing is counted twice. Fewer come back when fewer
     * arrive, which lets a test show that a report was not sent.
     */
    List<String> reports(int count) throws InterruptedException {
        List<String> reports = new ArrayList<String>();
        for (int i = 0; i < 50 && reports.size() < count; i++) {
            Thread.sleep(100);
            device.waitFor(0.1);
            reports.clear();
            for (String r : device.server.received)
                if (r.startsWith("report: "))
                    reports.add(r);
        }
        return reports;
    }

    @Test
    public void serverMessageShowsOnceAndItsButtonClosesIt() throws Exception {
        device.stop();
        // Using the server's "text~extra~once~id" form, this is the text "Welcome back", no extra,
        // once 1, id 7, and showing it stores msg_7 as 1.
        device = new Device("Welcome back~~1~7");
        assertTrue(dialogWithin(8));
        MessageDialog dialog = Game.controller.dialog;
        assertEquals("Message", dialog.titleLabel.text);
        assertEquals("Welcome back", dialog.messageLabel.text);
        assertTrue(device.screen().contains("text \"OK\""));
        assertEquals(1, prefs().getInt("msg_7", 0));
        device.waitFor(0.5);
        device.tap(dialog.positiveButton.posX + 5, dialog.positiveButton.posY + 5);
        assertNull(dialog.getParent());

        device.stop();
        // With msg_7 already stored, the same message after a restart brings no dialog.
        device = new Device("Welcome back~~1~7");
        assertFalse(dialogWithin(7));
    }

    @Test
    public void noReplyShowsNoDialog() throws Exception {
        assertFalse(dialogWithin(7));
    }

    @Test
    public void updateCheckAsksTheServerForTheVersion() throws Exception {
        // "{g=v}" is how the server logs the version query, a map with g set to v.
        for (int i = 0; i < 50 && !device.server.received.contains("{g=v}"); i++)
            Thread.sleep(100);
        assertTrue(device.server.received.contains("{g=v}"));
    }

    AlertDialog errorDialog() {
        // Logging an error must open an AlertDialog with a comment field; it is returned while
        // showing.
        LevelStore.logError(new IllegalStateException("boom"), "while testing");
        device.waitFor(0.1);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void errorReportCarriesTheComment() throws Exception {
        AlertDialog d = errorDialog();
        ((EditText) shadowOf(d).getView()).setText("it froze");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // First comes the error report carrying the context, the exception text and "#0#", then
        // the typed comment, sent as its own report marked "#1#".
        List<String> reports = reports(2);
        assertEquals(2, reports.size());
        assertTrue(reports.get(0).contains("while testing") && reports.get(0).contains("boom") && reports.get(0).contains("#0#"));
        assertTrue(reports.get(1).startsWith("report: it froze#1#"));
    }

    @Test
    public void cancelledOrAbusiveCommentIsNotSent() throws Exception {
        AlertDialog d = errorDialog();
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        d = errorDialog();
        ((EditText) shadowOf(d).getView()).setText("ХУЙ");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Three are awaited, but only the two error reports arrive: neither the cancelled dialog
        // nor the second typed comment sends anything.
        List<String> reports = reports(3);
        assertEquals(2, reports.size());
        assertTrue(reports.get(0).contains("boom") && reports.get(1).contains("boom"));
    }

    @Test
    public void crashHandlerReportsAndFinishes() {
        // Calls the installed uncaught-exception handler directly; it must finish the activity and
        // show a dialog.
        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
        device.waitFor(0.1);
        assertTrue(Game.instance.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
