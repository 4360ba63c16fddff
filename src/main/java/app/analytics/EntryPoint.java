/*
 * Where an action was started from, sent as its lowercased name, e.g. "tab_menu".
 */
package app.analytics;

import java.util.Locale;

public enum EntryPoint {
    MAIN_MENU,
    TAB_MENU,
    CONTEXT_MENU,
    RIBBON,
    FIRST_LAUNCHED;

    @Override
    public String toString() {
        return this.name().toLowerCase(Locale.ENGLISH);
    }

}
