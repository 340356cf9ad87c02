// Stand-in for Realm: its native library is Android-only; named only by the generated proxies (nothing runs them).
package io.realm.internal.android;

import java.util.Date;

public class JsonUtils {

    /**
     * Always throws in this stub; Realm's parses the string, as a millisecond count or an ISO 8601
     * date.
     */
    public static Date stringToDate(String date) {
        throw new UnsupportedOperationException();
    }
}
