/*
 * Defines the roles that may read or change configuration parameters, each with a fixed numeric
 * code carried in Android intents and a short lowercase name parsed from text, plus the rule
 * deciding which role may modify another role's parameters.
 */
package com.zaldedor.configlib.access;

import android.content.Intent;

import java.util.HashMap;

public enum AccessLevel {
    /**
     * Codes must stay distinct, since getFromIntent returns the first constant whose code matches.
     */
    License(300), Server(100), Admin(101), User(200), Info(400);

    private final int mCode;

    private static final String KEY_EXTRA_ACCESS_LEVEL = "access_level";

    AccessLevel(int code) {
        mCode = code;
    }

    public void putToIntent(Intent intent) {
        intent.putExtra(KEY_EXTRA_ACCESS_LEVEL, mCode);
    }

    public static AccessLevel getFromIntent(Intent intent) {
        int code = intent.getIntExtra(KEY_EXTRA_ACCESS_LEVEL, -1);
        // -1 is the default for a missing extra, so no constant may use it as a code.
        if (code == -1) {
            throw new RuntimeException("Access level is not specified in intent");
        }

        for (AccessLevel l : AccessLevel.values()) {
            if (l.getCode() == code) {
                return l;
            }
        }

        throw new RuntimeException("Unknown code: " + code);
    }

    private static final HashMap<String, AccessLevel> MAPPINGS;

    static {
        MAPPINGS = new HashMap<String, AccessLevel>();
        MAPPINGS.put("admin", AccessLevel.Admin);
        MAPPINGS.put("user", AccessLevel.User);
        MAPPINGS.put("server", AccessLevel.Server);
        MAPPINGS.put("lic", AccessLevel.License);
        MAPPINGS.put("info", AccessLevel.Info);
    }

    /**
     * The lookup is exact and case-sensitive; an unknown string such as "Admin" yields null rather
     * than an exception.
     */
    public static AccessLevel parse(String str) {
        return MAPPINGS.get(str);
    }

    public int getCode() {
        return mCode;
    }

    public boolean canBeModifiedBy(AccessLevel actualAccessLevel) {
        if (this == actualAccessLevel) {
            // should be allowed to modify themself
            return true;
        }

        // For example, User.canBeModifiedBy(Admin) is true, but Admin.canBeModifiedBy(User) and
        // Server.canBeModifiedBy(Admin) are false.
        if (this == User && actualAccessLevel == Admin) {
            // allow admin to modify user parameters
            return true;
        }

        return false;
    }
}
