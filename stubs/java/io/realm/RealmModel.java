// Stand-in for io.realm.RealmModel of the Realm Java library (not served for this JVM): the
// marker interface of every class the in-memory store (see Realm) can hold.
package io.realm;

public interface RealmModel {
}
