package net.nend.android;

/** Stand-in for the nend SDK's user feature, which can't be had here. */
public class NendAdUserFeature {

    public enum Gender {
        MALE, FEMALE
    }

    public static class Builder {

        /**
         * Age and gender are dropped here, unlike nend.
         */
        public Builder setAge(int age) {
            return this;
        }

        public Builder setGender(Gender gender) {
            return this;
        }

        public NendAdUserFeature build() {
            return new NendAdUserFeature();
        }
    }
}
