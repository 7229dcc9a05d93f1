/*
 * Declares an empty public class with no fields or methods.
 */
package dalderex.android.dalmenia.com.bigbraintracker;

public class VisitorIdProvider {
}
