/*
 * Read-only move-mode snapshot for the shelf row adapter: whether a move is active, the moving
 * item's shelf type and its id.
 */
package app.browser;

public class ShelfMoveState {
    public long getItemId() {
        return itemId;
    }

    public String getShelfType() { return shelfType; }

    public boolean isActive() {
        return active;
    }

    private long itemId;
    private boolean active;
    private String shelfType;

    public ShelfMoveState(boolean active, String shelfType, long itemId) {
        this.active = active;
        this.shelfType = shelfType;
        this.itemId = itemId;
    }
}
