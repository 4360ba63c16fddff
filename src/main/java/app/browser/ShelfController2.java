/*
 * Builds the home screen as a RecyclerView of shelf rows and handles clicks, thumbnails,
 * long-click menus and the moving of favorites. setShelves resolves the labels of the configured
 * shelves, turns them into ShelfItem2 rows and hands them to a ShelfController, which feeds the
 * ShelfRowAdapter. The adapter calls back into this class for clicks (the URL goes to the
 * UrlListener), for attached items (thumbnail requests), for long clicks (a menu chosen by shelf
 * type) and for keys. Move mode runs in a fixed order: startMove records the item and its start
 * position, then key or on-screen menu actions go through moveItem, and DONE or CANCEL ends it
 * through endMove. release stops the data source and unregisters the accessibility listener.
 */
package app.browser;

import app.analytics.EventTracker;
import app.analytics.ShelfType;
import app.cursor.DpadUrlResolver;
import app.cursor.ThemeAttributes;
import app.db.favorites.HistoryController;
import app.db.favorites.HistoryManager;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavex.core.browser.R;
import com.norsavex.core.browser.BaseApp;
import com.norsavex.core.browser.configuration.ShelvesConfiguration;
import com.norsavex.core.browser.util.NotificationController;
import com.norsavex.core.browser.util.PopupUtils;
import com.norsavex.core.browser.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Builds the home screen shelves and handles the item menus and the moving of favorites.
 */
public class ShelfController2 {
    /**
     * While an item is being moved, turns D-pad left/right into one-step moves, center/Enter into
     * DONE and Back/Escape into CANCEL. Only key-down events act. With no move active it returns
     * false, so keys get their normal handling. The adapter installs it on shelf items, so v is
     * cast to ShelfItemView.
     */
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (!isMoving()) return false;

            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    dispatchAction(ShelfController2.this, (ShelfItemView) v, ShelfAction.MOVE_LEFT);
                    return true;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    dispatchAction(ShelfController2.this, (ShelfItemView) v, ShelfAction.MOVE_RIGHT);
                    return true;

                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    dispatchAction(ShelfController2.this, (ShelfItemView) v, ShelfAction.DONE);
                    return true;

                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    dispatchAction(ShelfController2.this, (ShelfItemView) v, ShelfAction.CANCEL);
                    return true;

                // Any other key is consumed during a move, so focus cannot leave the item, for
                // example by up/down, until DONE or CANCEL.
                default:
                    return true;
            }
        }
    };

    private final AccessibilityManager accessibilityManager;

    /**
     * Kept in a field so that release can unregister this same listener instance.
     */
    private final AccessibilityManager.TouchExplorationStateChangeListener touchListener;

    public EventTracker eventTracker;

    public HistoryController historyController;

    public DpadUrlResolver urlFilter;

    private Context context;
    private RecyclerView shelfContainer;

    private UrlListener listener;

    private ThumbnailGenerator thumbnailLoader;

    /**
     * Created on the first startMove and reused for later moves; endMove cancels it.
     */
    private ObjectAnimator moveAnimator;
    private ShelfController shelfDataSource;
    private ShelfItemView movingItem;
    /**
     * Adapter position of the moving item when the move began, or -1 when no move is active.
     * CANCEL moves the item back to it, and DONE passes it to HistoryManager.moveEntry as the
     * source index.
     */
    private int originalIndex = -1;
    /**
     * On-screen move menu shown under touch exploration, or null when none is shown. showMoveMenu
     * does nothing while it is set, so at most one menu exists.
     */
    private PopupWindow menuWindow;
    /**
     * Mirrors the AccessibilityManager state and decides whether startMove also shows the
     * on-screen move menu.
     */
    private boolean touchExplorationEnabled;

    public ShelfController2(
            Context context,
            ViewGroup parent,
            ThumbnailGenerator thumbnailLoader,
            UrlListener listener) {
        this.context = context;

        // Fills eventTracker, historyController and urlFilter. They are public so the injector can
        // assign them; the long-click menus read them.
        BaseApp.getAppComponent(context).injectShelfController2(this);

        this.listener = listener;
        this.thumbnailLoader = thumbnailLoader;
        accessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // Reads the state before the listener is registered. The field starts false, so a false
        // reading returns early, and since no move is active yet, no menu is shown here.
        setTouchExploration(accessibilityManager.isTouchExplorationEnabled());

        touchListener = this::onTouchExplorationChanged;

        accessibilityManager.addTouchExplorationStateChangeListener(touchListener);

        // Runs last because it creates shelfContainer and shelfDataSource, which the other methods
        // use.
        initViews(parent);
    }

    /**
     * Chooses the long-click behavior from the shelf type the adapter passes in. Favorites get
     * edit, move and delete. Frequents get delete only, which hides the URL from frequents, and
     * recents get delete only, which deletes it from history. Static shelves show a not-editable
     * notification and consume the click. Any other type gets no listener. The menu builders
     * capture the injected eventTracker and urlFilter, so this only works after injection.
     */
    private View.OnLongClickListener createLongClickListener(String shelfName) {
        switch (shelfName) {
            case "favorites":
                return new ItemMenuLongClickListener(context,
                        new FavoritesMenuBuilder(context, urlFilter, this::saveFavoriteEdit,
                                this::startMove, this::removeFavorite, eventTracker, ShelfType.FAVORITES));

            case "frequents":
                return new ItemMenuLongClickListener(context,
                        new FrequentsMenuBuilder(this::removeFrequent,
                                eventTracker, ShelfType.FREQUENTS));

            case "recents":
                return new ItemMenuLongClickListener(context,
                        new FrequentsMenuBuilder(this::removeRecent,
                                eventTracker, ShelfType.RECENTS));

            case "static":
                return v -> {
                    NotificationController.getInstance().show(shelfContainer,
                            context.getString(R.string.noneditable_tile_notification));
                    return true;
                };

            default:
                return null;
        }
    }

    /**
     * Static, so the thumbnail callback captures only the item and the requested URL.
     */
    private static void deliverThumbnail(
            ShelfItemView item, String url, ThumbnailGenerator.Result result) {
        applyThumbnail(item, url, result);
    }

    static void dispatchAction(
            ShelfController2 controller, ShelfItemView item, ShelfAction action) {
        controller.moveItem(item, action);
    }

    private static void applyThumbnail(
            ShelfItemView item, String requestedUrl, ThumbnailGenerator.Result result) {
        // An item can be rebound to another URL before its thumbnail arrives, so a result for a
        // URL the item no longer shows is dropped, as is a null result. For example, if an item is
        // requested for a.com and rebound to b.com, the a.com result is ignored.
        if (!requestedUrl.equals(item.getUrl()) || result == null) {
            return;
        }

        Bitmap image = result.bitmap;
        if (image == null) {
            // With no bitmap, the item gets a placeholder using the result's color and host.
            item.showPlaceholder(result.color, result.host);
        } else {
            item.showThumbnail(image, result.host);
        }
    }

    public final boolean isMoving() {
        return movingItem != null;
    }

    /**
     * Applies one action to an item in the favorites shelf; position is the item's current adapter
     * position in its row. MOVE_LEFT and MOVE_RIGHT shift it by one slot through reorder. DONE
     * logs the move, saves it and ends move mode. CANCEL puts the item back at originalIndex and
     * ends move mode. Items of any other shelf type throw IllegalStateException.
     */
    private void moveItem(ShelfItemView item, ShelfAction verb) {
        switch (item.getShelfType()) {
            case "favorites":
                List<ShelfItem> entries =
                        shelfDataSource.getItems("favorites");
                int position = ((RecyclerView) item.getParent()).getChildAdapterPosition(item);
                switch (verb) {
                    case MOVE_LEFT: {
                        reorder(item, entries, position, position - 1);
                        break;
                    }

                    case MOVE_RIGHT: {
                        reorder(item, entries, position, position + 1);
                        break;
                    }

                    case DONE: {
                        eventTracker.logMoveTile();
                        // persistMove reads originalIndex, so it has to run before endMove resets
                        // that field to -1.
                        persistMove(item);
                        endMove(item);
                        break;
                    }

                    case CANCEL: {
                        reorder(item, entries, position, originalIndex);
                        endMove(item);
                        break;
                    }
                }
                break;

            default:
                throw new IllegalStateException(
                        "Items in " + item.getShelfType() + " shelf cannot be moved");
        }
    }

    /**
     * The dismiss listener is cleared first, so this dismissal does not reach onMenuDismissed,
     * which would send CANCEL. For example, after the DONE button this keeps a CANCEL from undoing
     * the saved move.
     */
    private void dismissMenu() {
        if (menuWindow == null) {
            return;
        }

        menuWindow.setOnDismissListener(null);
        menuWindow.dismiss();
        menuWindow = null;
    }

    /**
     * Disables left at the first position and right at the last one. In a row of 5 items, left is
     * off at position 0 and right is off at position 4.
     */
    private void updateMoveButtons(View leftButton,
            RecyclerView row, ShelfItemView item, View rightButton) {
        leftButton.setEnabled(row.getChildAdapterPosition(item) != 0);
        rightButton.setEnabled(
                row.getChildAdapterPosition(item) != row.getAdapter().getItemCount() - 1);
    }

    private void onMoveLeftClicked(ShelfItemView item, Runnable updater, View v) {
        moveItem(item, ShelfAction.MOVE_LEFT);
        // Re-checks the buttons, because the move changed the item's position.
        updater.run();
    }

    private void onMoveRightClicked(ShelfItemView item, Runnable updater, View v) {
        moveItem(item, ShelfAction.MOVE_RIGHT);
        updater.run();
    }

    private void onDoneClicked(ShelfItemView item, View v) {
        moveItem(item, ShelfAction.DONE);
        dismissMenu();
    }

    /**
     * Any dismissal that does not come through dismissMenu, such as a touch outside or Back,
     * cancels the move and returns the item to its start. Clearing menuWindow lets a later
     * showMoveMenu build a new menu.
     */
    private void onMenuDismissed(ShelfItemView item) {
        moveItem(item, ShelfAction.CANCEL);
        menuWindow = null;
    }

    private void onItemClicked(View v) {
        if (listener != null) {
            listener.onUrlSelected(((ShelfItemView) v).getUrl());
        }
    }

    /**
     * Clears the move state and tells the adapter that no move is active. Then it restores the
     * item's look: no elevation, full background opacity (0xff), the active border color and no
     * border animation.
     */
    private void endMove(ShelfItemView item) {
        movingItem = null;
        originalIndex = -1;
        notifyMoveMode(false, null, -1L);
        item.setElevation(0);

        item.getBackground().setAlpha(0xff);
        setBorderColor(item, ThemeAttributes.resolveAttrResourceId(
                R.attr.browser_home_screen_shelf_item_active_border, context));

        moveAnimator.cancel();
    }

    /**
     * Gives the row adapter a new ShelfMoveState describing the current move.
     */
    private void notifyMoveMode(boolean isActive, String shelfType, long itemId) {
        ShelfRowAdapter adapter = (ShelfRowAdapter) shelfContainer.getAdapter();
        adapter.setSelection(new ShelfMoveState(isActive, shelfType, itemId));
    }

    /**
     * Saves the move as one step from the start position to the current position. For example, an
     * item that started at 2 and was moved left twice gives moveEntry(2, 0).
     */
    private void persistMove(ShelfItemView item) {
        switch (item.getShelfType()) {
            case "favorites":
                int position = ((RecyclerView) item.getParent()).getChildAdapterPosition(item);
                HistoryManager.getInstance(context).moveEntry(originalIndex, position);
                break;

            default:
                throw new IllegalStateException(
                        "Items in " + item.getShelfType() + " shelf cannot be moved");
        }
    }

    /**
     * Moves one entry in the list returned by getItems and tells the row adapter. A target outside
     * 0..size-1 is ignored, so items stop at the ends. With 4 items, moving from 3 to 4 does
     * nothing, while moving from 1 to 0 removes the entry at 1, inserts it at 0 and notifies the
     * move (1, 0).
     */
    private void reorder(ShelfItemView item, List<ShelfItem> items, int fromIndex, int toIndex) {
        if (toIndex < 0 || toIndex >= items.size()) {
            return;
        }

        RecyclerView row = (RecyclerView) item.getParent();
        // toIndex is below the old size, so after the removal it is at most the new size and the
        // insert stays in range.
        items.add(toIndex, items.remove(fromIndex));
        row.getAdapter().notifyItemMoved(fromIndex, toIndex);
    }

    private void removeFavorite(ShelfItemView item) {
        HistoryManager.getInstance(context).removeFavoriteByUrl(item.getUrl());
    }

    private void removeRecent(ShelfItemView item) {
        historyController.deleteUrl(item.getUrl());
    }

    private void removeFrequent(ShelfItemView item) {
        // Hides the URL from the frequents shelf rather than deleting it from history.
        historyController.hideFromFrequent(item.getUrl());
    }

    /**
     * Builds a display copy of a configured shelf. The title goes through resolveLabel, and the
     * raw title is passed as the fourth constructor argument. Only static shelves keep their
     * configured items. Recents, favorites and frequents get an empty item list. An unknown type
     * is logged and returns null, which convertShelves skips.
     */
    private ShelvesConfiguration.Shelf localizeShelf(ShelvesConfiguration.Shelf source) {
        ShelvesConfiguration.Shelf shelf = new ShelvesConfiguration.Shelf(
                resolveLabel(source.getTitle()),
                source.getType(), null, source.getTitle());
        List<ShelvesConfiguration.Shelf.Item> items = new ArrayList<>();
        switch (source.getType()) {
            case "static":
                for (ShelvesConfiguration.Shelf.Item item : source.getItems()) {
                    // The title is set on the source item itself, so the configuration object
                    // changes too.
                    item.setTitle(resolveLabel(item.getTitle()));
                    items.add(item);
                }
                break;
            case "recents":
            case "favorites":
            case "frequents":
                break;
            default:
                Log.w("quarenex_BrowserHomeScreen",
                        "Get unknown shelf type : " + source.getType());
                return null;
        }
        shelf.setItems(items);
        return shelf;
    }

    /**
     * Instantiate the view hierarchy of this.
     */
    private void initViews(ViewGroup parent) {
        Consumer<View> clickHandler = this::onItemClicked;
        Consumer<ShelfItemView> attachedHandler = this::requestThumbnail;

        shelfContainer = (RecyclerView) LayoutInflater.from(context).inflate(
                R.layout.browser_home_screen, parent, false);
        shelfContainer.addItemDecoration(new ShelfDividerDecoration(context));
        // The adapter gets the click handler, a per-shelf long-click factory, keyListener, the
        // attach callback for thumbnails and an initial inactive move state.
        ShelfRowAdapter adapter = new ShelfRowAdapter(clickHandler,
                (name) -> createLongClickListener((String) name),
                keyListener, attachedHandler, new ShelfMoveState(false, null, 0));

        // moveItem reads the favorites list from this data source, and reorder changes that list.
        shelfDataSource = new ShelfController(context,
                adapter);

        shelfContainer.setAdapter(adapter);
    }

    /**
     * Called when an item is attached. The callback captures the URL as of the request, so
     * applyThumbnail can drop results that arrive after the item was rebound. Without a loader
     * nothing is requested.
     */
    private void requestThumbnail(ShelfItemView item) {
        String imageUrl = item.getImageUrl();
        String url = item.getUrl();
        ThumbnailGenerator.Request request = new ThumbnailGenerator.Request(
                url, imageUrl,
                result -> deliverThumbnail(item, url, (ThumbnailGenerator.Result) result));

        if (thumbnailLoader != null) {
            thumbnailLoader.request(request);
        }
    }

    private void saveFavoriteEdit(ShelfItemView item, String title, String address) {
        // Finds the entry by the item's current URL and replaces its title and address.
        HistoryManager.getInstance(context)
                .replaceEntry(item.getUrl(), title, address);
    }

    public String resolveLabel(String name) {
        if (!name.startsWith("@string/")) {
            return name;
        }

        try {
            Resources r = context.getResources();
            int id = r.getIdentifier(name, "string", context.getPackageName());
            return r.getString(id);
        } catch (Resources.NotFoundException e) {
            Log.e("quarenex_BrowserHomeScreen",
                    String.format("Resource \"%s\" not found", name), e);
        }

        return name;
    }

    /**
     * Enters move mode. It records the item and its adapter position, tells the adapter, raises
     * the elevation, switches to the move-mode border color and starts the border animation.
     * keyListener only reacts to keys, so under touch exploration the on-screen move menu is shown
     * as well.
     */
    private void startMove(ShelfItemView item) {
        movingItem = item;
        originalIndex = ((RecyclerView) item.getParent()).getChildAdapterPosition(item);
        notifyMoveMode(true, item.getShelfType(), item.getShelfItemId());
        item.setElevation(1);

        setBorderColor(item, ThemeAttributes.resolveAttrResourceId(
                R.attr.browser_home_screen_shelf_item_move_mode_border, context));

        if (moveAnimator == null) {
            moveAnimator = (ObjectAnimator) AnimatorInflater
                    .loadAnimator(context, R.animator.shelf_item_border_move_mode);
        }

        // The animator is shared across moves, so it is pointed at the current item's background
        // each time.
        moveAnimator.setTarget(item.getBackground());
        moveAnimator.start();

        if (touchExplorationEnabled) {
            showMoveMenu(item);
        }
    }

    /**
     * Scrolls the shelf list and each row back to its first item. Only rows currently present as
     * children are reached.
     */
    public void scrollToStart() {
        shelfContainer.scrollToPosition(0);
        for (int i = 0; i < shelfContainer.getChildCount(); ++i) {
            RecyclerView row =
                    shelfContainer.getChildAt(i).findViewById(R.id.home_screen_shelf_contents);
            row.scrollToPosition(0);
        }
    }

    public void setShelves(ShelvesConfiguration config) {
        shelfDataSource.update(convertShelves(config));
    }

    /**
     * A null shelf list gives no rows. Shelves that localizeShelf rejects are dropped, so a
     * configuration of [static, unknown type, favorites] gives two rows.
     */
    private List<ShelfItem2> convertShelves(ShelvesConfiguration config) {
        List<ShelvesConfiguration.Shelf> perType = config.getShelves();
        if (perType == null) {
            return new ArrayList<>();
        }

        List<ShelfItem2> shelves = new ArrayList<>();
        for (int i = 0; i < perType.size(); i++) {
            ShelvesConfiguration.Shelf base = localizeShelf(perType.get(i));
            if (base == null) {
                continue;
            }

            List<ShelfItem> items = base.getItems().stream().map(ShelfController2::toTileItem)
                    .collect(Collectors.toList());

            shelves.add(new ShelfItem2(base.getTitle(), base.getType(), items, base.getShelfKey()));
        }

        return shelves;
    }

    private static ShelfItem toTileItem(ShelvesConfiguration.Shelf.Item source) {
        // Configured items all get id -1 and a URL passed through UrlUtils.normalizeAuthority.
        return new ShelfItem(
                -1L, source.getTitle(),
                UrlUtils.normalizeAuthority(source.getUrl()),
                source.getImageUrl());
    }

    /**
     * Shows a popup with left, right and done buttons for moving without D-pad keys. The buttons
     * go through moveItem just as the keys do, and dismissing the popup in any other way cancels
     * the move.
     */
    private void showMoveMenu(ShelfItemView item) {
        if (menuWindow != null) {
            return;
        }

        RecyclerView parent = (RecyclerView) item.getParent();
        View menuContents = LayoutInflater.from(context).inflate(
                R.layout.browser_home_screen_shelf_item_move_menu, null);
        View leftButton = menuContents
                .findViewById(R.id.shelf_item_move_menu_button_left);
        View rightButton = menuContents
                .findViewById(R.id.shelf_item_move_menu_button_right);

        Runnable updater = () -> updateMoveButtons(leftButton, parent, item, rightButton);
        updater.run();
        leftButton.setOnClickListener(v -> onMoveLeftClicked(item, updater, v));
        rightButton.setOnClickListener(v -> onMoveRightClicked(item, updater, v));
        menuContents.findViewById(R.id.shelf_item_move_menu_button_done)
                .setOnClickListener(v -> onDoneClicked(item, v));

        // measure(0, 0) means UNSPECIFIED in both directions, so the content gets its natural size
        // before the popup exists. That size is used for the width and the vertical placement.
        menuContents.measure(0, 0);
        int menuWidth = menuContents.getMeasuredWidth();
        menuWindow = PopupUtils.createElevatedPopup(menuContents);
        menuWindow.setWidth(menuWidth);
        menuWindow.setOnDismissListener(() -> onMenuDismissed(item));

        int[] racplacePos = new int[2];
        parent.getLocationInWindow(racplacePos);

        int racplaceTopY = racplacePos[1];
        int offset = context.getResources()
                .getDimensionPixelSize(R.dimen.browser_home_screen_shelf_item_move_menu_offset);
        // Places the menu below the row by the offset. For example, with a row top of 300, height
        // 200 and offset 16, topY is 516; with a menu height of 100 on a 600 px screen, 616 > 600,
        // so topY becomes 300 - 100 - 16 = 184.
        int topY = parent.getHeight() + racplaceTopY + offset;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int menuHeight = menuContents.getMeasuredHeight();

        // Show the menu above the row when it does not fit below it.
        if (topY + menuHeight > screenHeight) {
            topY = racplaceTopY - menuHeight - offset;
        }

        // With TOP|CENTER_HORIZONTAL, x 0 centers the popup and topY counts from the top.
        menuWindow.showAtLocation(item, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, topY);
    }

    /**
     * Sets the stroke of the first child of the view's background. The background must be a
     * StateListDrawable whose first child is a GradientDrawable, or the casts throw. color is a
     * color resource id, which resources.getColor turns into a value.
     */
    private void setBorderColor(View v, int color) {
        StateListDrawable drawable = (StateListDrawable) v.getBackground();
        DrawableContainer.DrawableContainerState container =
                (DrawableContainer.DrawableContainerState) drawable.getConstantState();
        Drawable shape = container.getChildren()[0];
        Resources resources = context.getResources();
        ((GradientDrawable) shape).setStroke(
                resources.getDimensionPixelSize(
                        R.dimen.browser_home_screen_shelf_item_border_width),
                resources.getColor(color));
    }

    /**
     * Does nothing when the value is unchanged. A change during a move shows the menu or removes
     * it. dismissMenu clears the dismiss listener, so turning touch exploration off keeps the move
     * going for D-pad keys.
     */
    public void setTouchExploration(boolean isEnabled) {
        if (touchExplorationEnabled == isEnabled) {
            return;
        }

        touchExplorationEnabled = isEnabled;
        if (!isMoving()) {
            return;
        }

        if (touchExplorationEnabled) {
            showMoveMenu(movingItem);
        } else {
            dismissMenu();
        }
    }

    private void onTouchExplorationChanged(boolean isEnabled) {
        setTouchExploration(isEnabled);
    }

    /**
     * Must be called when the screen is done with. Until then, the registered listener keeps a
     * reference to this controller.
     */
    public void release() {
        shelfDataSource.stopAll();
        accessibilityManager.removeTouchExplorationStateChangeListener(touchListener);
    }

    /**
     * The view was inflated without attaching, so the caller must add it to a parent.
     */
    public final ViewGroup getContentView() {
        return shelfContainer;
    }

    private enum ShelfAction {
        MOVE_LEFT,
        MOVE_RIGHT,
        DONE,
        CANCEL
    }

    /**
     * These callbacks are how the static menu classes reach the controller's private methods;
     * createLongClickListener passes them as method references.
     */
    private interface MoveStarter {
        void start(ShelfItemView item);
    }

    private interface ItemRemover {
        void remove(ShelfItemView item);
    }

    private interface ItemEditor {
        void saveEdit(ShelfItemView item, String title, String url);
    }

    private interface ItemMenuBuilder {
        void fillMenu(ShelfItemView item, PopupWindow window, View contents);
    }

    public interface UrlListener {
        void onUrlSelected(String url);
    }

    /**
     * On long click, inflates the item menu, lets the builder set up its buttons and shows it.
     * Returns true, so the long press is consumed.
     */
    private static class ItemMenuLongClickListener implements View.OnLongClickListener {
        private final Context context;
        private final ItemMenuBuilder menuBuilder;

        public ItemMenuLongClickListener(Context context, ItemMenuBuilder menuBuilder) {
            this.context = context;
            this.menuBuilder = menuBuilder;
        }

        @Override
        public boolean onLongClick(View v) {
            View contents = LayoutInflater.from(context)
                    .inflate(R.layout.browser_home_screen_shelf_item_menu,
                            null);
            PopupWindow window = PopupUtils.createElevatedPopup(contents);

            menuBuilder.fillMenu((ShelfItemView) v, window, contents);

            int[] itemPos = new int[2];
            v.getLocationOnScreen(itemPos);

            // Places the menu to the right of the item at the item's top. For example, with the
            // item's left at 100, width 200 and offset 8, x is 308.
            window.showAtLocation(v, Gravity.NO_GRAVITY,
                    itemPos[0]
                            + v.getWidth()
                            + context.getResources().getDimensionPixelSize(
                            R.dimen.shelf_item_menu_horizontal_offset),
                    itemPos[1]);
            return true;
        }
    }

    /**
     * Delete-only menu, used for frequents and recents; the edit and move buttons are hidden.
     */
    private static class FrequentsMenuBuilder implements ItemMenuBuilder {
        private final ItemRemover remover;
        private final EventTracker tracker;
        private final ShelfType shelfType;

        public FrequentsMenuBuilder(ItemRemover remover, EventTracker tracker,
                ShelfType shelfType) {
            this.remover = remover;
            this.tracker = tracker;
            this.shelfType = shelfType;
        }

        @Override
        public void fillMenu(ShelfItemView item, PopupWindow window, View contents) {
            contents.findViewById(R.id.shelf_item_menu_edit).setVisibility(View.GONE);
            contents.findViewById(R.id.shelf_item_menu_move).setVisibility(View.GONE);
            View deleteButton = contents.findViewById(R.id.shelf_item_menu_delete);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(
                    new DeleteClickListener(item, window, remover, tracker, shelfType));
        }
    }

    private static class FavoritesMenuBuilder implements ItemMenuBuilder {
        private final Context context;
        private final DpadUrlResolver urlFilter;
        private final ItemEditor editor;
        private final MoveStarter starter;
        private final ItemRemover remover;
        private final EventTracker tracker;
        private final ShelfType shelfType;

        public FavoritesMenuBuilder(Context context, DpadUrlResolver urlFilter, ItemEditor editor,
                MoveStarter starter,
                ItemRemover remover, EventTracker tracker, ShelfType shelfType) {
            this.context = context;
            this.urlFilter = urlFilter;
            this.editor = editor;
            this.starter = starter;
            this.remover = remover;
            this.tracker = tracker;
            this.shelfType = shelfType;
        }

        @Override
        public void fillMenu(ShelfItemView item, PopupWindow window, View contents) {
            View editButton = contents.findViewById(R.id.shelf_item_menu_edit);
            // Edit is hidden for URLs with a known scheme and for ones the urlFilter treats as
            // D-pad navigation.
            if (UrlUtils.isKnownScheme(item.getUrl())
                    || urlFilter.isDpadNavigation(item.getUrl())) {
                editButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.VISIBLE);
            }
            // The click listener is set even when the button is hidden.
            editButton.setOnClickListener(
                    new EditClickListener(context, item, window, editor, tracker));

            View moveButton = contents.findViewById(R.id.shelf_item_menu_move);
            moveButton.setVisibility(View.VISIBLE);
            moveButton.setOnClickListener(
                    presentedView -> onMoveClicked(item, window, presentedView));

            View deleteButton = contents.findViewById(R.id.shelf_item_menu_delete);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(
                    new DeleteClickListener(item, window, remover, tracker, shelfType));
        }

        private void onMoveClicked(ShelfItemView item, PopupWindow window, View view) {
            // Starts move mode before closing the menu.
            starter.start(item);
            window.dismiss();
        }
    }

    private static class DeleteClickListener implements View.OnClickListener {
        private final ShelfItemView item;
        private final PopupWindow window;
        private final ItemRemover remover;
        private final EventTracker tracker;
        private final ShelfType shelfType;

        public DeleteClickListener(ShelfItemView item, PopupWindow window, ItemRemover remover,
                EventTracker tracker, ShelfType shelfType) {
            this.item = item;
            this.window = window;
            this.remover = remover;
            this.tracker = tracker;
            this.shelfType = shelfType;
        }

        @Override
        public void onClick(View v) {
            tracker.logDeleteTile(shelfType);
            remover.remove(item);
            window.dismiss();
        }
    }

    /**
     * Opens the edit dialog for a favorite. The title and URL are captured when the menu is
     * filled; they prefill the fields and are compared on save to detect no change.
     */
    private static class EditClickListener implements View.OnClickListener {
        private final Context context;
        private final ShelfItemView item;
        private final PopupWindow window;
        private final ItemEditor editor;
        private final String title;
        private final String url;
        private final EventTracker tracker;

        public EditClickListener(Context context, ShelfItemView item, PopupWindow window,
                ItemEditor editor, EventTracker tracker) {
            this.context = context;
            this.item = item;
            this.window = window;
            this.editor = editor;
            this.title = item.getTitle();
            this.url = item.getUrl();
            this.tracker = tracker;
        }

        /**
         * Center on the address field clears a shown error. Returning false lets the key go on to
         * the field's own handling.
         */
        private static boolean clearErrorOnEnter(View v, int keyCode, KeyEvent event) {
            TextView address = (TextView) v;
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    && address.getError() != null) {
                address.setError(null);
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            View contents = LayoutInflater.from(context)
                    .inflate(R.layout.browser_home_screen_shelf_item_edit_popup, null);
            TextView titleInput = contents.findViewById(R.id.shelf_item_edit_popup_item_title);
            TextView addressInput =
                    contents.findViewById(R.id.shelf_item_edit_popup_item_address);
            titleInput.setText(title);
            addressInput.setText(url);

            addressInput
                    .setOnKeyListener((v2, keyCode, event) -> clearErrorOnEnter(v2, keyCode, event));
            PopupWindow window = PopupUtils.createPopup(contents);
            contents.findViewById(R.id.shelf_item_edit_popup_negative_button)
                    .setOnClickListener(v2 -> window.dismiss());
            contents.findViewById(R.id.shelf_item_edit_popup_positive_button)
                    .setOnClickListener(
                            new SaveClickListener(window, titleInput, addressInput));
            // this.window is the item menu being closed; the local window is the edit popup shown
            // next.
            this.window.dismiss();
            window.showAtLocation(item, Gravity.CENTER, 0, 0);
            PopupUtils.applyDim(window);
        }

        private class SaveClickListener implements View.OnClickListener {
            private final PopupWindow window;
            private final TextView titleView;
            private final TextView addressView;

            public SaveClickListener(
                    PopupWindow window, TextView title, TextView address) {
                this.window = window;
                this.titleView = title;
                this.addressView = address;
            }

            @Override
            public void onClick(View v) {
                tracker.logEditTile();
                String title = titleView.getText().toString();
                String addressInput = addressView.getText().toString();
                // Compares the raw input with the captured values; if both are unchanged, the
                // popup closes without saving.
                if (EditClickListener.this.title.equals(title)
                        && EditClickListener.this.url.equals(addressInput)) {
                    window.dismiss();
                    return;
                }
                // An address that toWebUrl cannot convert returns null; the field shows an error
                // and the popup stays open.
                String url = UrlUtils.toWebUrl(addressInput);
                if (url == null) {
                    addressView.setError(
                            addressView.getResources().getString(R.string.require_valid_address));
                    return;
                }

                // An empty title falls back to the host, or to the whole address.
                String finalTitle = title;
                if (finalTitle.isEmpty()) {
                    finalTitle = Uri.parse(url).getHost();
                    if (finalTitle == null || finalTitle.isEmpty()) {
                        finalTitle = url;
                    }
                }
                // Goes to the controller's saveFavoriteEdit, which finds the entry by the item's
                // current URL.
                editor.saveEdit(item, finalTitle, url);
                window.dismiss();
            }
        }
    }
}
