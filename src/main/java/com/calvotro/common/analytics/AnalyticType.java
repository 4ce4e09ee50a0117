package com.calvotro.common.analytics;

/**
 * Kind of analytics record; Analytics.error only produces ERROR.
 */
public enum AnalyticType {
  TRACE,
  ERROR,
}
