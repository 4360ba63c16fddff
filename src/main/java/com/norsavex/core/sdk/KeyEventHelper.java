/*
 * Translates key names into Android KeyEvent codes through a fixed table built once in the static
 * initializer. HbbTV-style names are first rewritten to the OMI_KEY_ form and then looked up in
 * the same table.
 */
package com.norsavex.core.sdk;

import android.view.KeyEvent;

import java.util.HashMap;

class KeyEventHelper
{
    /**
     * Maps each name to an Android key code. OMI_KEY_BACK and OMI_KEY_BACKSPACE both map to
     * KEYCODE_BACK, so a code cannot always be mapped back to a single name.
     */
    private static final HashMap<String, Integer> keyCodes;
    static {
        keyCodes = new HashMap<> ();
        keyCodes.put("OMI_KEY_ENTER",          KeyEvent.KEYCODE_ENTER);
        keyCodes.put("OMI_KEY_BLUE",           KeyEvent.KEYCODE_PROG_BLUE);
        keyCodes.put("OMI_KEY_YELLOW",         KeyEvent.KEYCODE_PROG_YELLOW);
        keyCodes.put("OMI_KEY_GREEN",          KeyEvent.KEYCODE_PROG_GREEN);
        keyCodes.put("OMI_KEY_RED",            KeyEvent.KEYCODE_PROG_RED);
        keyCodes.put("OMI_KEY_MUTE",           KeyEvent.KEYCODE_VOLUME_MUTE);
        keyCodes.put("OMI_KEY_STOP",           KeyEvent.KEYCODE_MEDIA_STOP);
        keyCodes.put("OMI_KEY_RECORD",         KeyEvent.KEYCODE_MEDIA_RECORD);
        keyCodes.put("OMI_KEY_REWIND",         KeyEvent.KEYCODE_MEDIA_REWIND);
        keyCodes.put("OMI_KEY_FAST_FWD",       KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        keyCodes.put("OMI_KEY_PLAY",           KeyEvent.KEYCODE_MEDIA_PLAY);
        keyCodes.put("OMI_KEY_PAUSE",          KeyEvent.KEYCODE_MEDIA_PAUSE);
        keyCodes.put("OMI_KEY_PLAY_PAUSE",     KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        keyCodes.put("OMI_KEY_BACK",           KeyEvent.KEYCODE_BACK);
        keyCodes.put("OMI_KEY_BACKSPACE",      KeyEvent.KEYCODE_BACK);
        keyCodes.put("OMI_KEY_INFO",           KeyEvent.KEYCODE_INFO);
        keyCodes.put("OMI_KEY_MENU",           KeyEvent.KEYCODE_MENU);
        keyCodes.put("OMI_KEY_GUIDE",          KeyEvent.KEYCODE_GUIDE);
        keyCodes.put("OMI_KEY_HOME",           KeyEvent.KEYCODE_HOME);
        keyCodes.put("OMI_KEY_POWER",          KeyEvent.KEYCODE_POWER);
        keyCodes.put("OMI_KEY_DOWN",           KeyEvent.KEYCODE_DPAD_DOWN);
        keyCodes.put("OMI_KEY_UP",             KeyEvent.KEYCODE_DPAD_UP);
        keyCodes.put("OMI_KEY_RIGHT",          KeyEvent.KEYCODE_DPAD_RIGHT);
        keyCodes.put("OMI_KEY_LEFT",           KeyEvent.KEYCODE_DPAD_LEFT);
        keyCodes.put("OMI_KEY_9",              KeyEvent.KEYCODE_9);
        keyCodes.put("OMI_KEY_8",              KeyEvent.KEYCODE_8);
        keyCodes.put("OMI_KEY_7",              KeyEvent.KEYCODE_7);
        keyCodes.put("OMI_KEY_6",              KeyEvent.KEYCODE_6);
        keyCodes.put("OMI_KEY_5",              KeyEvent.KEYCODE_5);
        keyCodes.put("OMI_KEY_4",              KeyEvent.KEYCODE_4);
        keyCodes.put("OMI_KEY_3",              KeyEvent.KEYCODE_3);
        keyCodes.put("OMI_KEY_2",              KeyEvent.KEYCODE_2);
        keyCodes.put("OMI_KEY_1",              KeyEvent.KEYCODE_1);
        keyCodes.put("OMI_KEY_0",              KeyEvent.KEYCODE_0);
        keyCodes.put("OMI_KEY_VOLUME_UP",      KeyEvent.KEYCODE_VOLUME_UP);
        keyCodes.put("OMI_KEY_VOLUME_DOWN",    KeyEvent.KEYCODE_VOLUME_DOWN);
        keyCodes.put("OMI_KEY_CHANNEL_DOWN",   KeyEvent.KEYCODE_CHANNEL_DOWN);
        keyCodes.put("OMI_KEY_CHANNEL_UP",     KeyEvent.KEYCODE_CHANNEL_UP);
        keyCodes.put("OMI_KEY_OPAPP",          203);
    }

    public static int getKeyCodeFromHbbTvKeyName(String hbbTvKeyName)
    {
        // replaceFirst swaps the first occurrence of the prefix. For example, HBBTV_VK_RED becomes
        // OMI_KEY_RED and yields KEYCODE_PROG_RED, while a name without the prefix is looked up
        // unchanged.
        return getKeyCodeFromOmiKeyName(hbbTvKeyName.replaceFirst("HBBTV_VK_", "OMI_KEY_"));
    }

    public static int getKeyCodeFromOmiKeyName(String omiKeyName)
    {
        // A name missing from the table makes get return null, and unboxing that null for the int
        // return throws NullPointerException.
        return keyCodes.get(omiKeyName);
    }

}
