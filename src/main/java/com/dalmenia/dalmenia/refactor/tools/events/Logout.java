/*
 * Field-less marker class; an instance carries no data beyond its type.
 */
package com.dalmenia.dalmenia.refactor.tools.events;

public class Logout {
}
