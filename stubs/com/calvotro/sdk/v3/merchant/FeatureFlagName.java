// Stands in for the platform SDK: enum FeatureFlagName.
package com.calvotro.sdk.v3.merchant;

public enum FeatureFlagName {
  APP_INSERTION_TAB_FEATURE_FLAG
}
