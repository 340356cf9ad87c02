// Stand-in data for the sign-in services (Firebase Auth, Google sign-in, Facebook login): the test accounts of stubs/accounts.json.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StubAccounts {
    public static final String RESOURCE = "stubs/accounts.json";

    public static final class Account {
        public final String uid;
        public final String email;
        public final String password;
        public final String phoneNumber;
        public final String displayName;
        public final boolean google;
        public final boolean facebook;

        Account(JsonNode node) {
            uid = node.path("uid").asText(null);
            email = node.path("email").asText(null);
            password = node.path("password").asText(null);
            phoneNumber = node.path("phoneNumber").asText(null);
            displayName = node.path("displayName").asText(null);
            google = node.path("google").asBoolean(false);
            facebook = node.path("facebook").asBoolean(false);
        }
    }

    private static List<Account> accounts;

    private StubAccounts() {
    }

    public static synchronized List<Account> all() {
        if (accounts == null) {
            List<Account> list = new ArrayList<>();
            try (InputStream in = StubAccounts.class.getClassLoader().getResourceAsStream(RESOURCE)) {
                if (in == null) {
                    throw new IllegalStateException("class-path resource " + RESOURCE + " not found");
                }
                for (JsonNode node : new ObjectMapper().readTree(in)) {
                    list.add(new Account(node));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + RESOURCE, e);
            }
            accounts = Collections.unmodifiableList(list);
        }
        return accounts;
    }

    public static Account byUid(String uid) {
        for (Account account : all()) {
            if (account.uid != null && account.uid.equals(uid)) return account;
        }
        return null;
    }

    public static Account byEmail(String email) {
        for (Account account : all()) {
            if (account.email != null && account.email.equalsIgnoreCase(email == null ? null : email.trim())) return account;
        }
        return null;
    }

    public static Account byPhoneNumber(String phoneNumber) {
        String wanted = digits(phoneNumber);
        for (Account account : all()) {
            if (account.phoneNumber != null && digits(account.phoneNumber).equals(wanted)) return account;
        }
        return null;
    }

    /** A new user for a phone number that no account has; its uid names the number. */
    public static Account newPhoneAccount(String phoneNumber) {
        // Firebase Auth gives a new user a generated uid; this stub derives it from the number's
        // digits, so one number always gives one uid, e.g. "+1 (2) 3" gives phone-123.
        return new Account(new ObjectMapper().createObjectNode()
                .put("uid", "phone-" + digits(phoneNumber).replace("+", ""))
                .put("phoneNumber", phoneNumber));
    }

    /** The account named by uid or e-mail, else the first one that has the provider. */
    public static Account pick(String name, boolean google) {
        if (name != null && !name.isEmpty()) {
            Account named = byUid(name);
            return named != null ? named : byEmail(name);
        }
        for (Account account : all()) {
            if (google ? account.google : account.facebook) return account;
        }
        return null;
    }

    /** The uid a stand-in token names after its prefix, or null when it has another form. */
    public static String uidOf(String token, String prefix) {
        if (token == null || !token.startsWith(prefix)) return null;
        return token.substring(prefix.length());
    }

    private static String digits(String phoneNumber) {
        return phoneNumber == null ? "" : phoneNumber.replaceAll("[^+0-9]", "");
    }
}
