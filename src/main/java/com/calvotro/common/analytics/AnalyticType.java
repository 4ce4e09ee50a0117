package com.calvotro.common.analytics;

/**
 * Kind of analytics record: Analytics.error produces ERROR, Analytics.trace TRACE.
 */
public enum AnalyticType {
  TRACE,
  ERROR,
}
