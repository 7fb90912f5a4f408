/*
 * Holds four Android resource ids as static fields, read by name without creating an instance.
 */
package app.resources.secondary;

public abstract class SecondaryResourceIds {

    // Android resource ids.
    public static int secondaryResIdA = 2131231559;
    public static int secondaryResIdB = 2131231561;
    public static int secondaryResIdC = 2131231569;
    public static int secondaryResIdD = 2131231570;
}
