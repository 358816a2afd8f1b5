/*
 * Declares an empty class with no fields or methods.
 */
package com.lorverex.flytek;

public class TtsUtil {
}
