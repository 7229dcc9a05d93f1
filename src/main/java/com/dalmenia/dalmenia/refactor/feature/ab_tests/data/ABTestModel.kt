/*
 * One assigned variant: its test name, its variant string and whether it is active.
 */
package com.dalmenia.dalmenia.refactor.feature.ab_tests.data

interface ABTestModel {

    val testName: String
    val variant: String
    val isActive: Boolean
}
