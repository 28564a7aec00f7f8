/*
 * Drives the in-game menu panel on a simulated device. Each test opens the panel with the menu
 * key, then taps a button, a point off the buttons or a key. It checks whether the panel was
 * detached from the controller, whether the activity is finishing, or which store page was started
 * as an intent. Because open() asserts the controller is the panel's parent, every test starts
 * from an attached panel.
 */
package com.obnevo.dominosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;

import app.launcher.Button;
import app.launcher.MainMenu;

public class MenuPanelTest extends DeviceTest {
    /**
     * Presses the menu key and lets 0.1 s of device time pass, then fails unless the panel hangs
     * under the controller.
     */
    MainMenu open() {
        device.key(KeyEvent.KEYCODE_MENU);
        device.waitFor(0.1);
        assertSame(Game.controller, Game.controller.mainMenu.getParent());
        return Game.controller.mainMenu;
    }

    void tap(Button b) {
        // Taps a button's centre: posX plus half of getWidth2, and posY plus half of getHeight.
        device.tap(b.posX + b.getWidth2() / 2, b.posY + b.getHeight() / 2);
    }

    @Test
    public void backButtonClosesThePanel() {
        tap(open().backButton);
        assertNull(Game.controller.mainMenu.getParent());
        assertFalse(Game.instance.isFinishing());
    }

    @Test
    public void touchOutsideAndBackKeyClose() {
        open();
        // This point hits no button, and the tap must still detach the panel, as the back key must
        // below.
        device.tap(1013, 590);
        assertNull(Game.controller.mainMenu.getParent());
        open();
        device.key(KeyEvent.KEYCODE_BACK);
        assertNull(Game.controller.mainMenu.getParent());
        assertFalse(Game.instance.isFinishing());
    }

    @Test
    public void exitFinishes() {
        tap(open().exitButton);
        assertTrue(Game.instance.isFinishing());
    }

    @Test
    public void storeButtonsOpenTheirPages() {
        MainMenu menu = open();
        // With posX at 20, the centre tap lands on this button.
        assertEquals(20, menu.obnevoButton.posX, 0.01);
        tap(menu.obnevoButton);
        Intent intent = shadowOf(Game.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.obnevo.eng", intent.getDataString());
        // Starting the store page also closes the panel.
        assertNull(menu.getParent());
        tap(open().sudokuButton);
        assertEquals("market://details?id=com.obnevo.sudoku", shadowOf(Game.instance).getNextStartedActivity().getDataString());
        // After checkActivities(true), Robolectric throws when a started activity has no handler.
        // The qgameButton tap must still close the panel and leave the game running.
        shadowOf(Game.instance.getApplication()).checkActivities(true);
        tap(open().qgameButton);
        assertNull(menu.getParent());
        assertFalse(Game.instance.isFinishing());
    }
}
