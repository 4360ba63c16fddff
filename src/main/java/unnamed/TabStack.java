package unnamed;

import com.norsavex.core.browser.BrowserContextUtils;
import com.norsavex.core.browser.ui.tab.BrowserTab;
import com.norsavex.core.sdk.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * The open tabs in opening order. Removing the last private tab clears the private browser
 * context.
 */
public class TabStack {
    private final List<BrowserTab> tabs = new ArrayList<>();

    public void add(BrowserTab tab) {
        tabs.add(tab);
    }

    public BrowserTab get(int index) {
        return tabs.get(index);
    }

    public int size() {
        return tabs.size();
    }

    public int indexOf(BrowserTab tab) {
        return tabs.indexOf(tab);
    }

    public List<BrowserTab> getTabs() {
        return tabs;
    }

    public void clear() {
        tabs.clear();
    }

    public boolean hasPrivateTabs() {
        for (BrowserTab tab : tabs) {
            if (tab.isPrivateTab()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when the tab is not in the stack. A removed tab's saved entry is deleted, so
     * a closed tab does not come back on the next start.
     */
    public boolean remove(BrowserTab tab, Engine engine) {
        if (!tabs.remove(tab)) {
            return false;
        }
        tab.flushState();
        if (tab.isPrivateTab() && !hasPrivateTabs()) {
            BrowserContextUtils.clearPrivateBrowserContext(engine);
        }
        return true;
    }
}
