/*
 * Four static int values held in an abstract class that cannot be instantiated directly.
 */
package app.resources;

public abstract class AnimatorIds {


        public static int animatorA = 2131492899;

        public static int animatorB = 2131492900;

        public static int animatorC = 2131492901;

        public static int animatorD = 2131492902;

    
}
