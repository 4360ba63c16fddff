/*
 * Pairs a change kind with an optional payload; ShelfDiffCallback emits one of kind
 * UPDATE_SHELF_ITEMS that carries a shelf's new item list.
 */
package app.browser;

public class ShelfChange {

    public enum ChangeType {
        UPDATE_MOVE_MODE_STATE,
        UPDATE_SHELF_ITEMS
    }

    private Object data;
    private ChangeType type;

    /**
     * No-payload form; getData() then returns null.
     */
    public ShelfChange(ChangeType type) {
        this(type, null);
    }

    public ShelfChange(ChangeType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public ChangeType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
