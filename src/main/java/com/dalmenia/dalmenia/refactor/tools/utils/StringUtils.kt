/*
 * Inserts a character at index length/2, so "abc" with 'x' gives "axbc", and an empty string gives
 * only the character.
 */
package com.dalmenia.dalmenia.refactor.tools.utils

class StringUtils {
    companion object {
        fun addCharAtCenter(str: String, c: Char): String {
            val index = str.length / 2;
            val left = str.substring(0, index);
            val right = str.substring(index, str.length);
            return left + c + right;
        }
    }
}
