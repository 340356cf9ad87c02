// Stand-in for Realm: its native library is Android-only; named only by the generated proxies.
package io.realm.exceptions;

public class RealmException extends RuntimeException {

    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
