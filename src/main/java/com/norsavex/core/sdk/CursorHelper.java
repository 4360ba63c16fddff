/*
 * Translates integer cursor ids into Android PointerIcon type constants through a single switch,
 * with several ids sharing one icon and any id without a case falling back to TYPE_DEFAULT.
 */
package com.norsavex.core.sdk;

import android.view.PointerIcon;

class CursorHelper {
    // Maps a native cursor type to an Android PointerIcon type.
    public static int getPointerIconType(int cursorId) {
        // Because this is constant true, the assertion branches below never throw, so ids 21 to 28
        // and 45 break out and get TYPE_DEFAULT.
        final boolean assertionsOff = true;

        // For example, 13 returns TYPE_HORIZONTAL_DOUBLE_ARROW like 6, 15 and 18, while an id with
        // no case, such as 0, 43 or a negative value, returns TYPE_DEFAULT.
        switch (cursorId) {
            case 1:
                return PointerIcon.TYPE_CROSSHAIR;
            case 2:
                return PointerIcon.TYPE_HAND;
            case 3:
                return PointerIcon.TYPE_TEXT;
            case 4:
            case 34:
                return PointerIcon.TYPE_WAIT;
            case 5:
                return PointerIcon.TYPE_HELP;
            case 6:
            case 13:
            case 15:
            case 18:
                return PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW;
            case 7:
            case 10:
            case 14:
            case 19:
                return PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW;
            case 8:
            case 12:
            case 16:
                return PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW;
            case 9:
            case 11:
            case 17:
                return PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW;
            case 20:
            case 29:
                return PointerIcon.TYPE_ALL_SCROLL;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                if (!assertionsOff) {
                    throw new AssertionError("These pointer icon types are not supported");
                }
                break;
            case 30:
                return PointerIcon.TYPE_VERTICAL_TEXT;
            case 31:
                return PointerIcon.TYPE_CELL;
            case 32:
                return PointerIcon.TYPE_CONTEXT_MENU;
            case 33:
                return PointerIcon.TYPE_ALIAS;
            case 35:
            case 38:
                return PointerIcon.TYPE_NO_DROP;
            case 36:
                return PointerIcon.TYPE_COPY;
            case 37:
                // TYPE_NULL means no pointer icon is shown at all.
                return PointerIcon.TYPE_NULL;
            case 39:
                return PointerIcon.TYPE_ZOOM_IN;
            case 40:
                return PointerIcon.TYPE_ZOOM_OUT;
            case 41:
                return PointerIcon.TYPE_GRAB;
            case 42:
                return PointerIcon.TYPE_GRABBING;
            // Custom cursors go through another call, so here this id only falls through to the
            // default icon.
            case 45:
                if (!assertionsOff) {
                    throw new AssertionError("onCursorChangedToCustom must be called instead");
                }
                break;
        }
        return PointerIcon.TYPE_DEFAULT;
    }
}
