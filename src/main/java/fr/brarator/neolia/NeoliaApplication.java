/*
 * Keeps the running Application in a static field set in onCreate and replaces the StrictMode VM
 * policy with an empty one. It also loads a bold font from assets on first request.
 */
package fr.brarator.neolia;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.StrictMode;

public class NeoliaApplication extends Application {

    private static NeoliaApplication neoliaApplication = null;
    private Typeface                variableBoldFont;

    /**
     * Only valid once onCreate has run; before that the static field is null.
     */
    public static Context getContext() {
        return neoliaApplication.getApplicationContext();
    }

    public static NeoliaApplication getInstance() {
        return neoliaApplication;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        neoliaApplication = this;

        // Replaces the VM policy with an empty one
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    public Typeface getVariableBoldFont() {

        if (variableBoldFont == null) {
            try {
                // Loaded on the first call only. If loading fails, the field stays null and the
                // next call tries again.
                variableBoldFont = Typeface.createFromAsset(getAssets(), "fonts/Variable Bold.ttf");
            } catch (Exception e) {
            }
        }
        return variableBoldFont;
    }
}
