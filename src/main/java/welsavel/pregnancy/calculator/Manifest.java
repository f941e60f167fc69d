/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package welsavel.pregnancy.calculator;

public final class Manifest
{
    public static final class permission {
        public static final String C2D_MESSAGE="welsavel.pregnancy.calculator.permission.C2D_MESSAGE";
    }
}
