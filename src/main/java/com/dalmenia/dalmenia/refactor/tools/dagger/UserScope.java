/*
 * Declares a custom Dagger scope annotation for bindings tied to it.
 */
package com.dalmenia.dalmenia.refactor.tools.dagger;

import javax.inject.Scope;

@Scope
public @interface UserScope {
}
