/*
 * Static store for gender, age and consent. The gender and age setters push the value to VeltaNex
 * before keeping it, while consent is kept only here.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import com.veltanex.sdk.VeltaNex;

/**
 * Process-wide user attributes. Setting gender or age also forwards the value to VeltaNex.
 */
class UserInfo {
    private static AdfurikunSdk.Gender gender = AdfurikunSdk.Gender.OTHER;
    private static int age = 0; // 設定していなければ 0
    private static boolean hasUserConsent = false;

    /**
     * Gender is sent as its enum ordinal, so reordering AdfurikunSdk.Gender changes what VeltaNex
     * receives. A null gender throws before anything is stored.
     */
    protected static void setGender(AdfurikunSdk.Gender gender) {
        VeltaNex.setUserAttribute("gender", gender.ordinal());
        UserInfo.gender = gender;
    }

    protected static AdfurikunSdk.Gender getGender() {
        return gender;
    }

    /**
     * A negative age is ignored and nothing is sent. 0 is accepted, and it equals the unset
     * default.
     */
    protected static void setAge(int age) {
        if (age < 0) {
            return;
        }
        VeltaNex.setUserAttribute("age", age);
        UserInfo.age = age;
    }

    protected static boolean hasUserConsent() {
        return hasUserConsent;
    }

    protected static void setHasUserConsent(boolean hasUserConsent) {
        UserInfo.hasUserConsent = hasUserConsent;
    }

    protected static int getAge() {
        return age;
    }
}
