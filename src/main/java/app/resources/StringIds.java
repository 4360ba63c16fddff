/*
 * Nine static int values in an abstract class. Being non-final, each is read at run time rather
 * than copied into callers as a constant.
 */
package app.resources;

public abstract class StringIds {


        public static int stringA = 2131624029;

        public static int stringB = 2131624030;

        public static int stringC = 2131624031;

        public static int stringD = 2131624032;

        public static int stringE = 2131624037;

        public static int stringF = 2131624045;

        public static int stringG = 2131624047;

        public static int stringH = 2131624050;

        public static int stringI = 2131624051;

    
}
