// Stand-in for io.realm.RealmConfiguration of the Realm Java library (not served for this JVM).
// The in-memory store has a single process-wide database, so a configuration only names it.
package io.realm;

/**
 * Empty in this stub, unlike Realm's class, which is built through its Builder and names a Realm
 * file and schema.
 */
public final class RealmConfiguration {
}
