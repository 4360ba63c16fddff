/*
 * Four static int values grouped in an abstract holder class.
 */
package app.resources;

public abstract class StyleIds {


        public static int styleA = 2131820756;

        public static int styleB = 2131820757;

        public static int styleC = 2131820758;

        public static int styleD = 2131820759;

    
}
