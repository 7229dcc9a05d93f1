package com.dalmenia.dalmenia.refactor.tools.dagger;

import javax.inject.Scope;

/**
 * A Dagger custom {@link javax.inject.Scope} annotation which indicates that a single instance of
 * an object should be used for the entire Activity lifecycle.
 */
@Scope
public @interface ActivityScope {
}
