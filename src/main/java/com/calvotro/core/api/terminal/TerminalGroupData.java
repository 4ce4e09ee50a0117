package com.calvotro.core.api.terminal;

/**
 * The data representation of Terminal Group config data.
 */
public class TerminalGroupData {
}
