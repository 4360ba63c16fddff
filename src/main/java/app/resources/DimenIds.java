/*
 * Holds eighteen static int values in an abstract class that is reached only through static access
 * and cannot be instantiated directly.
 */
package app.resources;

public abstract class DimenIds {


        /**
         * Like every field in this class, this one is public and not final, so an assignment from
         * anywhere changes the value that all later readers see.
         */
        public static int dimenA = 2131165550;

        public static int dimenB = 2131165551;

        public static int dimenC = 2131165552;

        public static int dimenD = 2131165553;

        public static int dimenE = 2131165554;

        public static int dimenF = 2131165555;

        public static int dimenG = 2131165592;

        public static int dimenH = 2131165593;

        public static int dimenI = 2131165596;

        public static int dimenJ = 2131165597;

        public static int dimenK = 2131165598;

        public static int dimenL = 2131165601;

        public static int dimenM = 2131165602;

        public static int dimenN = 2131165603;

        public static int dimenO = 2131165608;

        public static int dimenP = 2131165627;

        public static int dimenQ = 2131165633;

        public static int dimenR = 2131165691;

    
}
