/*
 * Holds thirteen static int values in an abstract class for static access. The fields are not
 * final, so they are not compile-time constants: callers read the current value at run time, and
 * any code can reassign it.
 */
package app.resources;

public abstract class ColorIds {


        public static int colorA = 2131100018;

        public static int colorB = 2131100032;

        public static int colorC = 2131100033;

        public static int colorD = 2131100034;

        public static int colorE = 2131100040;

        public static int colorF = 2131100046;

        public static int colorG = 2131100047;

        public static int colorH = 2131100048;

        public static int colorI = 2131100049;

        public static int colorJ = 2131100051;

        public static int colorK = 2131100052;

        public static int colorL = 2131100053;

        public static int colorM = 2131100054;

    
}
