package unnamed;

import java.util.Locale;

/**
 * Utility class which validates device manufacturer and model inputs.
 */
public abstract class NameValidator {
    /**
     * Both bounds count only the characters after the leading letter.
     */
    private static final int MIN_NAME_LENGTH = 0;
    private static final int MAX_NAME_LENGTH = 29;

    /**
     * @return true if string matches criteria below, false otherwise.
     * - starts with a letter
     * - followed by MIN_NAME_LENGTH to MAX_NAME_LENGTH letters, numbers
     * - can contain a space, dash or underscore.
     */
    private static boolean matchesPattern(String name) {
        // The whole string must match: one letter, then 0 to 29 letters, digits, spaces,
        // underscores or dashes, so 1 to 30 characters in all. "A" passes; "1ab" and a
        // 31-character name fail. A null name throws NullPointerException.
        if (name.matches(String.format(Locale.US, "^[a-zA-Z][a-zA-Z0-9 _-]{%d,%d}$",
                MIN_NAME_LENGTH, MAX_NAME_LENGTH))) {
            return true;
        }

        return false;
    }

    /**
     * @param model device model to validate
     * @return whether or not model is valid.
     */
    public static boolean isValidModel(String model) {
        return matchesPattern(model);
    }

    /**
     * @param manufacturer device manufacturer to validate
     * @return whether or not manufacturer is valid.
     */
    public static boolean isValidManufacturer(String manufacturer) {
        return matchesPattern(manufacturer);
    }
}
