/*
 * Turns a numeric permission level into edit rights by thresholds: 20 or above edits structure, 10
 * or above edits content, so 15 edits content only.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.logic;

public class BoardPermissionHelper {

    public static final int STRUCTURE_AND_CONTENT = 20;
    public static final int CONTENT_ONLY = 10;
    public static final int READ_ONLY = 0;

    public static boolean canEditStructure(int userPermission) {
        return userPermission >= STRUCTURE_AND_CONTENT;
    }

    public static boolean canEditContent(int userPermission) {
        return userPermission >= CONTENT_ONLY;
    }

}
