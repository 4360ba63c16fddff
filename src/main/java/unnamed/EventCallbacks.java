/*
 * Declares an element with a title, bounds, an enabled switch and a reset, plus a Dimensions
 * holder of width and height that ResultCallback receives.
 */
package unnamed;

public interface EventCallbacks {
    public static interface ResultCallback {
        void onResult(Dimensions dimensions);
    }

    public static class Dimensions {
        public int width;

        public int height;

        public Dimensions() {}
    }

    public void setCallback(EventHandler callback);

    public void setTitle(String title);

    public void setBounds(int x, float y, float z);

    public boolean setEnabled(boolean enabled);

    public void reset();
}
