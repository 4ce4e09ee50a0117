/*
 * Gives Resources for a chosen locale by building a configuration context from the wrapped
 * context's current configuration with only the locale replaced.
 */
package com.calvotro.common2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocalizedResources {
	private Context context;
	private Resources localizedResources;
	
    private Locale desiredLocale;
	
	public LocalizedResources(Context context,Locale desiredLocale)
	{
		this.context = context;
		this.desiredLocale = desiredLocale;
	}
	@TargetApi(17)
	public Resources getResources() {
        // Built on the first call and reused afterwards, so later configuration changes of the
        // base context are not reflected.
        if (localizedResources == null) {
            localizedResources = getContext().getResources();
        }
        return localizedResources;
    }
	
	public Context getContext(){
		// Each call creates a new context; the copied configuration keeps every field except the
		// locale.
		Configuration configuration = context.getResources().getConfiguration();
		Configuration overrideConfiguration = new Configuration(configuration);
		overrideConfiguration.setLocale(desiredLocale);
		return context.createConfigurationContext(overrideConfiguration);
	}

}
