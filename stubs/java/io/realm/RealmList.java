// Stand-in for Realm: its native library is Android-only; a plain list, copied element by element into the store.
package io.realm;

import java.util.ArrayList;

/**
 * A plain ArrayList; the real list can be managed and live.
 */
public class RealmList<E> extends ArrayList<E> {
}
