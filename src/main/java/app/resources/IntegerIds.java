/*
 * Four static int values kept in an abstract class for static access.
 */
package app.resources;

public abstract class IntegerIds {


        public static int integerA = 2131755011;

        public static int integerB = 2131755012;

        public static int integerC = 2131755013;

        public static int integerD = 2131755014;

    
}
