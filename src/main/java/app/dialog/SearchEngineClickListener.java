/*
 * Saves the tapped dialog item's index as the default search engine in a private preferences file,
 * then closes the dialog.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class SearchEngineClickListener implements DialogInterface.OnClickListener {

    public final Context context;
    public SearchEngineClickListener(SingletonHolder singletonHolder, Context context) {
        this.context=context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "GisassPref", Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPref.edit();
        // which is the item's position in the dialog list, so the meaning of the stored value
        // depends on that list's order.
        editor.putInt("DefaultSearchEngine", which);
        // apply writes to disk asynchronously, so the dismiss below does not wait for the write.
        editor.apply();

        dialog.dismiss();

    }
}
