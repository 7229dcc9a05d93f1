// Stand-in for io.realm.Sort of the Realm Java library (not served for this JVM): sort order of
// RealmQuery.findAllSorted.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
