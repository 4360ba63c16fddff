/*
 * Groups four static int values in an abstract holder read only through the class.
 */
package app.resources;

public abstract class AttrIds {


        public static int attrSetA = 2130968682;

        public static int attrSetB = 2130968781;

        public static int attrSetC = 2130969242;

        public static int attrSetD = 2130969256;


    
}
