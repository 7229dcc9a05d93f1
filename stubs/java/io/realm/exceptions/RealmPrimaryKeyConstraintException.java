// Stand-in for io.realm.exceptions.RealmPrimaryKeyConstraintException of the Realm Java library
// (not served for this JVM): thrown when a commit would leave two objects of a class with the
// same @PrimaryKey value.
package io.realm.exceptions;

/**
 * Thrown at commit in this stub, unlike Realm, which throws it as soon as createObject or
 * copyToRealm would store a duplicate primary key.
 */
public class RealmPrimaryKeyConstraintException extends RuntimeException {

    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
