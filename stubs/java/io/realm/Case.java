// Stand-in for io.realm.Case of the Realm Java library (not served for this JVM): case
// sensitivity of string conditions in RealmQuery.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
