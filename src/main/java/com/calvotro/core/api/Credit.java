package com.calvotro.core.api;

/**
 * Has no fields, so every instance carries no data of its own.
 */
public class Credit {
}
