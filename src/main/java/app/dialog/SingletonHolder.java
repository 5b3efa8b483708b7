/*
 * Holds one shared instance, created when the class is first initialized.
 */
package app.dialog;

public class SingletonHolder {

    public static final SingletonHolder INSTANCE = new SingletonHolder();

}
