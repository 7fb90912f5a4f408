/*
 * Holds six Android resource ids as static fields of an abstract class, so code reads them without
 * an instance.
 */
package app.resources.primary;

public abstract class PrimaryResourceIds {

    // Android resource ids.
    public static int primaryResIdA = 2131231466;
    public static int primaryResIdB = 2131231470;
    public static int primaryResIdC = 2131231478;
    public static int primaryResIdD = 2131231479;
    public static int primaryResIdE = 2131231497;
    public static int primaryResIdF = 2131231499;
}
