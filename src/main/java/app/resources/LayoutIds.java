/*
 * Holds twenty-two static int values in an abstract class used only through static access. Because
 * the fields are not final, the compiler does not inline them into callers.
 */
package app.resources;

public abstract class LayoutIds {


        /**
         * This field and the ones after it are public and mutable, so code outside this class can
         * change what every reader sees.
         */
        public static int layoutA = 2131427437;

        public static int layoutB = 2131427438;

        public static int layoutC = 2131427439;

        public static int layoutD = 2131427649;

        public static int layoutE = 2131427651;

        public static int layoutF = 2131427652;

        public static int layoutG = 2131427653;

        public static int layoutH = 2131427669;

        public static int layoutI = 2131427698;

        public static int layoutJ = 2131427748;

        public static int layoutK = 2131427752;

        public static int layoutL = 2131427753;

        public static int layoutM = 2131427754;

        public static int layoutN = 2131427756;

        public static int layoutO = 2131427760;

        public static int layoutP = 2131427858;

        public static int layoutQ = 2131427863;

        public static int layoutR = 2131427913;

        public static int layoutS = 2131428035;

        public static int layoutT = 2131428036;

        public static int layoutU = 2131428038;

        public static int layoutV = 2131428047;

    
}
