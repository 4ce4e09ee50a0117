// Stands in for the platform SDK: enum AccountRole.
package com.calvotro.sdk.v3.employees;

public enum AccountRole {
  ADMIN,
  MANAGER
}
