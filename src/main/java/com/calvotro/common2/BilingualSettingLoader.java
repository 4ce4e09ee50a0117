/*
 * Hands a bilingual string generator to a subclass callback, either at once from a provider in the
 * Context's wrapper chain or, when none supplies one, after a settings task fetches the primary
 * and secondary language tags. Subclasses call load and implement onBilingualSettingLoaded.
 */
package com.calvotro.common2;

import android.content.Context;

import com.calvotro.common2.settings.GetSettingsTask;
import com.calvotro.common2.settings.Settings;
import com.calvotro.core.SettingName;

public abstract class BilingualSettingLoader extends GetSettingsTask {

  public BilingualSettingLoader(Context context) {
    super(context, Level.ANY);
  }

  public void load() {
    BilingualStringGenerator bilingualStringGenerator = BilingualLocaleUtils.getParentBilingualStringGenerator(getContext());
    if(bilingualStringGenerator != null) {
      onBilingualSettingLoaded(bilingualStringGenerator);
    }
    else {
      // Only the two language tag settings are requested; onSafePostExecute reads them back under
      // the same names.
      execute(SettingName.BILINGUAL_PRIMARY_LANGUAGE_TAG.name(), SettingName.BILINGUAL_SECONDARY_LANGUAGE_TAG.name());
    }
  }

  @Override
  protected void onSafePostExecute(Settings settings) {
    String primary = settings.getString(SettingName.BILINGUAL_PRIMARY_LANGUAGE_TAG.name());
    String secondary = settings.getString(SettingName.BILINGUAL_SECONDARY_LANGUAGE_TAG.name());
    // Missing tags fall back inside newInstance, so a null or empty setting still yields a
    // generator.
    BilingualStringGenerator bilingualStringGenerator = BilingualStringGenerator.newInstance(getContext(), primary, secondary);
    if(bilingualStringGenerator != null) {
      onBilingualSettingLoaded(bilingualStringGenerator);
    }
  }

  abstract protected void onBilingualSettingLoaded(final BilingualStringGenerator bilingualStringGenerator);
}
