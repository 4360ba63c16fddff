/*
 * Six static int values kept in an abstract class; as non-final fields, they can be reassigned at
 * run time.
 */
package app.resources;

public abstract class DrawableIds {


        public static int drawableA = 2131230889;

        public static int drawableB = 2131230893;

        public static int drawableC = 2131230901;

        public static int drawableD = 2131230902;

        public static int drawableE = 2131230920;

        public static int drawableF = 2131230922;

    
}
