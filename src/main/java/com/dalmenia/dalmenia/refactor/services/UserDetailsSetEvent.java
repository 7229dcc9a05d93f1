package com.dalmenia.dalmenia.refactor.services;

/**
 * Event denoting that user details have be locally saved to repo.
 * Used to perform code that requires this data.
 */
public class UserDetailsSetEvent {
}
