/*
 * A single static int value in an abstract holder.
 */
package app.resources;

public abstract class RawIds {


        public static int rawA = 2131886410;

    
}
