/*
 * Two static int values in an abstract holder class.
 */
package app.resources;

public abstract class IdIds {


        public static int idA = 2131361798;

        public static int idB = 2131361799;

    
}
