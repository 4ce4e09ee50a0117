/*
 * Holds only a nested callback interface whose check method receives an InputValidator.
 */
package com.calvotro.common.util;

public class InputValidator {

    public interface Checker {
        void check(InputValidator validator);
    }
}
