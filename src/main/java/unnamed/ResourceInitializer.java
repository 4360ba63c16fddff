/*
 * Copies integer resource ids, and a few int arrays, out of classes supplied at run time into the
 * static fields of the nested holder classes below, so other code can read them as plain fields.
 * The caller passes initialize a map from type keys such as "styleable", "color" or "id" to Class
 * objects. For each key the class is fetched, public static fields are looked up by string name
 * through reflection, and each value is written into the matching holder field. The styleable
 * arrays go first, then one private loader per type runs in a fixed order, and a static flag makes
 * calls after the first return at once.
 */
package unnamed;

import java.util.HashMap;

/**
 * Declared abstract and given only static members, so it cannot itself be created with new. All of
 * its state lives in the private flag and in the public static fields of the nested holder
 * classes. Callers run initialize and then read ids directly, for example
 * ResourceInitializer.ColorIds.menuBgColor or ResourceInitializer.ViewIds.deleteButton. Those
 * reads need no instance and no further call into this class.
 */
public abstract class ResourceInitializer {
    /**
     * Guards the whole copy pass. It starts false and is flipped to true by the first call before
     * any field is read, and no method here resets it. Within one loaded copy of this class the
     * pass is therefore attempted once. A later call, even one that follows a failed attempt,
     * returns without touching the holders.
     */
    private static boolean initialized = false;

    // Copies resource ids from the R classes in the map, keyed by resource type name.
    public static void initialize(HashMap context) {
        // Returns before the map is even looked at, so on a second call the argument may be
        // anything, including null or a map holding different classes. The holders keep whatever
        // values the first call left in them.
        if (initialized) {
            return;
        }
        // The flag is set before the try block rather than after the loaders finish. Suppose the
        // "dimen" class lacks one of the names read below. The RuntimeException then leaves these
        // filled: the styleable arrays, the anim, array, attr and color holders, and the dimen
        // fields read before the missing one. The remaining holders keep their initial literal.
        // Because the flag is already true, a retry with a corrected map does nothing.
        initialized = true;
        // One try block covers every step, so the first Exception of any kind ends the whole pass.
        // The loaders declare only the two checked reflection exceptions, IllegalAccessException
        // and NoSuchFieldException. The unchecked NullPointerException and ClassCastException they
        // can raise are caught here as well and end up wrapped the same way.
        try {
            // The map is a raw HashMap, so get returns Object and the cast to Class<?> is checked
            // only at run time. A missing "styleable" key yields null, and the getField call on
            // the next line then throws NullPointerException. A value of another type throws
            // ClassCastException right here. Both are wrapped by the handler at the end of
            // initialize.
            Class<?> styleableClass = (Class<?>) context.get("styleable");
            // getField finds only public fields, searching superclasses and superinterfaces as
            // well as the class itself. get(null) works because the field is static; a non-static
            // field of that name makes get throw NullPointerException. The result is the int[] the
            // field references, cast at run time, so a field holding another array type fails with
            // ClassCastException.
            int[] arr = (int[]) styleableClass.getField("AsyncViewStub").get(null);
            // The bound is the length of the destination array, not the source. With the
            // one-element holder arrays declared below, the loop runs once with i = 0 and copies
            // arr[0]. A longer source array has its extra entries ignored. An empty one makes
            // arr[0] throw ArrayIndexOutOfBoundsException, which the handler wraps.
            for (int i = 0; i < StyleableIds.asyncViewStub.length; i++) {
                // Elements are written into the existing holder array instead of assigning arr to
                // the field, so the array object keeps its identity. Code that saved a reference
                // to StyleableIds.asyncViewStub before initialize ran sees the copied value
                // through that same reference. The source array is only read here; nothing keeps a
                // reference to it.
                StyleableIds.asyncViewStub[i] = arr[i];
            }
            // The same key is looked up again for each styleable block. This returns the same
            // class as long as the map is not changed in between. Each block is therefore
            // self-contained: it fetches the class, reads one named array field and copies into
            // one holder array.
            styleableClass = (Class<?>) context.get("styleable");
            // Field names in the styleable class are PascalCase, while the holder fields are lower
            // camel case. "ButtonCompat" lands in StyleableIds.buttonCompat, and the copy follows
            // the same one-element rule as the block above.
            arr = (int[]) styleableClass.getField("ButtonCompat").get(null);
            for (int i = 0; i < StyleableIds.buttonCompat.length; i++) {
                StyleableIds.buttonCompat[i] = arr[i];
            }
            styleableClass = (Class<?>) context.get("styleable");
            // Copied before TextViewWithLeading although the holder declares listMenuButton last.
            // The order of these blocks has no effect on the copied values. It only decides which
            // arrays are already filled if a later lookup throws.
            arr = (int[]) styleableClass.getField("ListMenuButton").get(null);
            for (int i = 0; i < StyleableIds.listMenuButton.length; i++) {
                StyleableIds.listMenuButton[i] = arr[i];
            }
            styleableClass = (Class<?>) context.get("styleable");
            // Last of the four styleable arrays. Once its loop finishes, index 0 of each
            // one-element holder array has been overwritten from the matching source array.
            arr = (int[]) styleableClass.getField("TextViewWithLeading").get(null);
            for (int i = 0; i < StyleableIds.textViewWithLeading.length; i++) {
                StyleableIds.textViewWithLeading[i] = arr[i];
            }
            // From here on the loaders run in a fixed sequence, each reading one type key from the
            // same map and writing one holder class. No loader reads a value another one wrote, so
            // the sequence matters only on failure. A throw inside one loader skips the rest of
            // its own fields and every loader after it.
            loadAnimIds(context);
            // Reads the "array" key. Unlike the styleable step above, the fields read there are
            // single int values, not int[] references.
            loadArrayIds(context);
            // Reads the "attr" key. Its field named "layout" is unrelated to the "layout" map key
            // used by loadLayoutIds further down. The two end up in AttrIds.layout and in the
            // LayoutIds fields respectively.
            loadAttrIds(context);
            // Reads the "color" key. This is by far the longest loader: 354 of the 684 field reads
            // in the whole pass happen in this one call.
            loadColorIds(context);
            // Reads the "dimen" key. What lands in DimenIds is the int each named field holds,
            // copied without any unit conversion or scaling.
            loadDimenIds(context);
            // Reads the "drawable" key and fills DrawableIds with 20 values.
            loadDrawableIds(context);
            // Reads the "font" key. It holds a single lookup, yet a missing key or name still
            // aborts every loader after it.
            loadFontIds(context);
            // Reads the "fraction" key, whose two values are unboxed as ints like all the others.
            loadFractionIds(context);
            // The key here is "id", not "view": the class stored under "id" in the map supplies
            // the values, while the holder it fills is ViewIds.
            loadViewIds(context);
            // Reads the "integer" key and fills the two IntegerIds fields.
            loadIntegerIds(context);
            // Reads the "layout" key. Names such as date_time_suggestion also occur under "id",
            // but they are written to LayoutIds, so the two sets never overwrite each other.
            loadLayoutIds(context);
            // Reads the "string" key and fills StringIds with 45 values.
            loadStringIds(context);
            // The style loader runs last. A failure anywhere earlier therefore leaves all 95
            // StyleIds fields at their initial literal.
            loadStyleIds(context);
        } catch (Exception e) {
            // The original exception is kept as the cause, so its type and stack trace survive the
            // wrapping. Only Exception subclasses reach this handler. An Error passes by
            // unwrapped, such as the ExceptionInInitializerError that Field.get can raise when
            // reading a field first initializes a class whose static initializer fails. In both
            // cases the flag above stays true.
            throw new RuntimeException("Resource initialization failed", e);
        }
    }

    /**
     * Every loader below follows this pattern: fetch one class from the map, then for each name
     * call getField(name).get(null) and unbox the result into the matching holder field. The
     * strings must match the supplied class's field names exactly, case and underscores included.
     * Holder names drop each underscore and upper-case the letter after it, so
     * "menu_enter_from_top_left" lands in AnimIds.menuEnterFromTopLeft.
     */
    private static void loadAnimIds(HashMap context) throws IllegalAccessException, NoSuchFieldException {
        // A missing "anim" key gives null here, and the first getField call then throws
        // NullPointerException. The method declares only the two checked reflection exceptions
        // because unchecked ones need no declaration; initialize catches all of them.
        Class<?> cls = (Class<?>) context.get("anim");

            // Field.get returns an int field boxed as an Integer, so value holds an Integer. Each
            // "(int) value" below is a cast to Integer followed by unboxing. A field of another
            // type, such as long, comes back as a Long, and the cast throws ClassCastException.
            Object value;

            // A single-word name needs no conversion: "emphasized" maps to AnimIds.emphasized
            // unchanged.
            value = cls.getField("emphasized").get(null);
            AnimIds.emphasized = (int) value;

            // The string passed to getField is matched at run time, not at compile time. A
            // misspelt name here compiles cleanly and only fails, as NoSuchFieldException, when
            // initialize runs.
            value = cls.getField("menu_enter").get(null);
            AnimIds.menuEnter = (int) value;

            // Names sharing a prefix are still separate lookups and writes. menu_enter_from_bottom
            // and menu_enter_from_bottom_left are independent, so renaming one in the supplied
            // class breaks only its own line.
            value = cls.getField("menu_enter_from_bottom").get(null);
            AnimIds.menuEnterFromBottom = (int) value;

            value = cls.getField("menu_enter_from_bottom_left").get(null);
            AnimIds.menuEnterFromBottomLeft = (int) value;

            value = cls.getField("menu_enter_from_top_left").get(null);
            AnimIds.menuEnterFromTopLeft = (int) value;

            value = cls.getField("menu_exit").get(null);
            AnimIds.menuExit = (int) value;

            value = cls.getField("menu_exit_from_bottom").get(null);
            AnimIds.menuExitFromBottom = (int) value;

            value = cls.getField("menu_exit_from_bottom_left").get(null);
            AnimIds.menuExitFromBottomLeft = (int) value;

            value = cls.getField("menu_exit_from_top_left").get(null);
            // This is the ninth and last anim read. AnimIds declares these nine fields in a
            // different order from the reads, which has no effect because each assignment targets
            // its field directly.
            AnimIds.menuExitFromTopLeft = (int) value;

    }

    /**
     * Reads three int fields from the "array" class. Here each field is a single int copied by
     * unboxing. In the styleable step the field itself holds an int[], which is copied element by
     * element.
     */
    private static void loadArrayIds(HashMap context) throws IllegalAccessException, NoSuchFieldException {
        Class<?> cls = (Class<?>) context.get("array");

            Object value;

            // A multi-part snake_case name converts part by part: each underscore is dropped and
            // the first letter of the next part is upper-cased, producing one long camel-case
            // field on ArrayIds.
            value = cls.getField("ui_com_google_android_gms_fonts_certs").get(null);
            ArrayIds.uiComGoogleAndroidGmsFontsCerts = (int) value;

            // The _dev and _prod siblings are read independently of the unsuffixed name. Nothing
            // here chooses one of the three; all are copied.
            value = cls.getField("ui_com_google_android_gms_fonts_certs_dev").get(null);
            ArrayIds.uiComGoogleAndroidGmsFontsCertsDev = (int) value;

            value = cls.getField("ui_com_google_android_gms_fonts_certs_prod").get(null);
            ArrayIds.uiComGoogleAndroidGmsFontsCertsProd = (int) value;

    }

    /**
     * Reads 26 int fields from the "attr" class. Most attr names are already camelCase and are
     * copied under the same name. The two snake_case ones, select_dialog_multichoice and
     * select_dialog_singlechoice, are the only names this loader converts.
     */
    private static void loadAttrIds(HashMap context) throws IllegalAccessException, NoSuchFieldException {
        Class<?> cls = (Class<?>) context.get("attr");

            Object value;

            // Reflected name and holder name are identical here, so a rename in the supplied class
            // must be mirrored in this literal as well as in AttrIds. Otherwise the lookup throws
            // and every later read is skipped.
            value = cls.getField("borderColor").get(null);
            AttrIds.borderColor = (int) value;

            value = cls.getField("borderWidth").get(null);
            AttrIds.borderWidth = (int) value;

            value = cls.getField("buttonColor").get(null);
            AttrIds.buttonColor = (int) value;

            value = cls.getField("buttonRaised").get(null);
            AttrIds.buttonRaised = (int) value;

            value = cls.getField("buttonTextColor").get(null);
            AttrIds.buttonTextColor = (int) value;

            // The global* attributes are eight separate fields read one by one; no value is
            // derived from another, so each needs its own matching public field in the supplied
            // class.
            value = cls.getField("globalClickableSpanColor").get(null);
            AttrIds.globalClickableSpanColor = (int) value;

            value = cls.getField("globalFilledButtonBgColor").get(null);
            AttrIds.globalFilledButtonBgColor = (int) value;

            value = cls.getField("globalFilledButtonTextColor").get(null);
            AttrIds.globalFilledButtonTextColor = (int) value;

            value = cls.getField("globalLinkTextColor").get(null);
            AttrIds.globalLinkTextColor = (int) value;

            value = cls.getField("globalOutlinedButtonBorderColor").get(null);
            AttrIds.globalOutlinedButtonBorderColor = (int) value;

            value = cls.getField("globalTextButtonRippleColor").get(null);
            AttrIds.globalTextButtonRippleColor = (int) value;

            value = cls.getField("globalTextButtonTextColor").get(null);
            AttrIds.globalTextButtonTextColor = (int) value;

            // This is a field called "layout" inside the attr class, unrelated to the map key
            // "layout". Its value goes to AttrIds.layout, never to LayoutIds.
            value = cls.getField("layout").get(null);
            AttrIds.layout = (int) value;

            value = cls.getField("leading").get(null);
            AttrIds.leading = (int) value;

            value = cls.getField("menuHorizontalOverlapAnchor").get(null);
            AttrIds.menuHorizontalOverlapAnchor = (int) value;

            value = cls.getField("menuMaxWidth").get(null);
            AttrIds.menuMaxWidth = (int) value;

            value = cls.getField("menuPositionedAtEnd").get(null);
            AttrIds.menuPositionedAtEnd = (int) value;

            value = cls.getField("menuVerticalOverlapAnchor").get(null);
            AttrIds.menuVerticalOverlapAnchor = (int) value;

            value = cls.getField("rippleColor").get(null);
            AttrIds.rippleColor = (int) value;

            // The four ripple corner radii are distinct fields. A missing BottomEnd leaves
            // BottomStart, TopEnd and TopStart unread, because they come after it in this method.
            value = cls.getField("rippleCornerRadiusBottomEnd").get(null);
            AttrIds.rippleCornerRadiusBottomEnd = (int) value;

            value = cls.getField("rippleCornerRadiusBottomStart").get(null);
            AttrIds.rippleCornerRadiusBottomStart = (int) value;

            value = cls.getField("rippleCornerRadiusTopEnd").get(null);
            AttrIds.rippleCornerRadiusTopEnd = (int) value;

            value = cls.getField("rippleCornerRadiusTopStart").get(null);
            AttrIds.rippleCornerRadiusTopStart = (int) value;

            // Converted name: "select_dialog_multichoice" becomes selectDialogMultichoice. Only
            // underscore boundaries are capitalised, so "multichoice" stays one lower-case word.
            value = cls.getField("select_dialog_multichoice").get(null);
            AttrIds.selectDialogMultichoice = (int) value;

            value = cls.getField("select_dialog_singlechoice").get(null);
            AttrIds.selectDialogSinglechoice = (int) value;

            value = cls.getField("verticalInset").get(null);
            AttrIds.verticalInset = (int) value;

    }

    /**
     * Reads 354 int fields from the "color" class, more than half of the whole pass. The names are
     * listed in character order, which puts "baseline_neutral_100" before
     * "baseline_neutral_10_alpha_10" because '0' sorts before '_'. The order changes no result. If
     * a name is missing, the colors before it are set and the rest, along with every later loader,
     * are skipped.
     */
    private static void loadColorIds(HashMap context) throws IllegalAccessException, NoSuchFieldException {
        Class<?> cls = (Class<?>) context.get("color");

            Object value;

            // The plain, _dark and _light variants are separate fields, and all three are copied.
            // Nothing in this loader picks one according to a theme.
            value = cls.getField("adaptive_toolbar_preference_header_background").get(null);
            ColorIds.adaptiveToolbarPreferenceHeaderBackground = (int) value;

            value = cls.getField("adaptive_toolbar_preference_header_background_dark").get(null);
            ColorIds.adaptiveToolbarPreferenceHeaderBackgroundDark = (int) value;

            value = cls.getField("adaptive_toolbar_preference_header_background_light").get(null);
            ColorIds.adaptiveToolbarPreferenceHeaderBackgroundLight = (int) value;

            value = cls.getField("adaptive_toolbar_preference_header_blue").get(null);
            ColorIds.adaptiveToolbarPreferenceHeaderBlue = (int) value;

            value = cls.getField("adaptive_toolbar_preference_header_blue_dark").get(null);
            ColorIds.adaptiveToolbarPreferenceHeaderBlueDark = (int) value;

            value = cls.getField("adaptive_toolbar_preference_header_blue_light").get(null);
            ColorIds.adaptiveToolbarPreferenceHeaderBlueLight = (int) value;

            value = cls.getField("adaptive_toolbar_preference_header_line").get(null);
            ColorIds.adaptiveToolbarPreferenceHeaderLine = (int) value;

            value = cls.getField("adaptive_toolbar_preference_header_line_dark").get(null);
            ColorIds.adaptiveToolbarPreferenceHeaderLineDark = (int) value;

            value = cls.getField("adaptive_toolbar_preference_header_line_light").get(null);
            ColorIds.adaptiveToolbarPreferenceHeaderLineLight = (int) value;

            value = cls.getField("adaptive_toolbar_preference_header_omnibox").get(null);
            ColorIds.adaptiveToolbarPreferenceHeaderOmnibox = (int) value;

            value = cls.getField("adaptive_toolbar_preference_header_omnibox_dark").get(null);
            ColorIds.adaptiveToolbarPreferenceHeaderOmniboxDark = (int) value;

            value = cls.getField("adaptive_toolbar_preference_header_omnibox_light").get(null);
            ColorIds.adaptiveToolbarPreferenceHeaderOmniboxLight = (int) value;

            value = cls.getField("baseline_error_40").get(null);
            ColorIds.baselineError40 = (int) value;

            value = cls.getField("baseline_error_80").get(null);
            ColorIds.baselineError80 = (int) value;

            // A digit after an underscore cannot be upper-cased, so "baseline_neutral_0" becomes
            // baselineNeutral0 and "baseline_neutral_0_alpha_10" becomes baselineNeutral0Alpha10.
            value = cls.getField("baseline_neutral_0").get(null);
            ColorIds.baselineNeutral0 = (int) value;

            value = cls.getField("baseline_neutral_0_alpha_10").get(null);
            ColorIds.baselineNeutral0Alpha10 = (int) value;

            value = cls.getField("baseline_neutral_10").get(null);
            ColorIds.baselineNeutral10 = (int) value;

            value = cls.getField("baseline_neutral_100").get(null);
            ColorIds.baselineNeutral100 = (int) value;

            // Long names follow the same rule part by part:
            // "baseline_neutral_100_with_surface_tint_light_alpha_11" becomes
            // baselineNeutral100WithSurfaceTintLightAlpha11.
            value = cls.getField("baseline_neutral_100_with_surface_tint_light_alpha_11").get(null);
            ColorIds.baselineNeutral100WithSurfaceTintLightAlpha11 = (int) value;

            value = cls.getField("baseline_neutral_100_with_surface_tint_light_alpha_12").get(null);
            ColorIds.baselineNeutral100WithSurfaceTintLightAlpha12 = (int) value;

            value = cls.getField("baseline_neutral_100_with_surface_tint_light_alpha_14").get(null);
            ColorIds.baselineNeutral100WithSurfaceTintLightAlpha14 = (int) value;

            value = cls.getField("baseline_neutral_100_with_surface_tint_light_alpha_20").get(null);
            ColorIds.baselineNeutral100WithSurfaceTintLightAlpha20 = (int) value;

            value = cls.getField("baseline_neutral_100_with_surface_tint_light_alpha_5").get(null);
            ColorIds.baselineNeutral100WithSurfaceTintLightAlpha5 = (int) value;

            value = cls.getField("baseline_neutral_100_with_surface_tint_light_alpha_8").get(null);
            ColorIds.baselineNeutral100WithSurfaceTintLightAlpha8 = (int) value;

            // Here the character order resumes at "baseline_neutral_10_alpha_10", after the run of
            // baseline_neutral_100 names, because "10_" sorts after "100".
            value = cls.getField("baseline_neutral_10_alpha_10").get(null);
            ColorIds.baselineNeutral10Alpha10 = (int) value;

            value = cls.getField("baseline_neutral_10_alpha_12").get(null);
            ColorIds.baselineNeutral10Alpha12 = (int) value;

            value = cls.getField("baseline_neutral_10_alpha_38").get(null);
            ColorIds.baselineNeutral10Alpha38 = (int) value;

            value = cls.getField("baseline_neutral_10_with_neutral_0_alpha_30").get(null);
            ColorIds.baselineNeutral10WithNeutral0Alpha30 = (int) value;

            // The longest name in this loader. Every underscore-separated part maps onto one
            // capitalised segment of
            // baselineNeutral10WithNeutral0Alpha30WithNeutralVariant60Alpha15.
            value = cls.getField("baseline_neutral_10_with_neutral_0_alpha_30_with_neutral_variant_60_alpha_15").get(null);
            ColorIds.baselineNeutral10WithNeutral0Alpha30WithNeutralVariant60Alpha15 = (int) value;

            value = cls.getField("baseline_neutral_10_with_neutral_90_alpha_38").get(null);
            ColorIds.baselineNeutral10WithNeutral90Alpha38 = (int) value;

            value = cls.getField("baseline_neutral_10_with_surface_tint_dark_alpha_11").get(null);
            ColorIds.baselineNeutral10WithSurfaceTintDarkAlpha11 = (int) value;

            value = cls.getField("baseline_neutral_10_with_surface_tint_dark_alpha_12").get(null);
            ColorIds.baselineNeutral10WithSurfaceTintDarkAlpha12 = (int) value;

            value = cls.getField("baseline_neutral_10_with_surface_tint_dark_alpha_14").get(null);
            ColorIds.baselineNeutral10WithSurfaceTintDarkAlpha14 = (int) value;

            value = cls.getField("baseline_neutral_10_with_surface_tint_dark_alpha_20").get(null);
            ColorIds.baselineNeutral10WithSurfaceTintDarkAlpha20 = (int) value;

            value = cls.getField("baseline_neutral_10_with_surface_tint_dark_alpha_5").get(null);
            ColorIds.baselineNeutral10WithSurfaceTintDarkAlpha5 = (int) value;

            value = cls.getField("baseline_neutral_10_with_surface_tint_dark_alpha_8").get(null);
            ColorIds.baselineNeutral10WithSurfaceTintDarkAlpha8 = (int) value;

            value = cls.getField("baseline_neutral_20").get(null);
            ColorIds.baselineNeutral20 = (int) value;

            value = cls.getField("baseline_neutral_20_alpha_38").get(null);
            ColorIds.baselineNeutral20Alpha38 = (int) value;

            value = cls.getField("baseline_neutral_30").get(null);
            ColorIds.baselineNeutral30 = (int) value;

            value = cls.getField("baseline_neutral_40").get(null);
            ColorIds.baselineNeutral40 = (int) value;

            value = cls.getField("baseline_neutral_50").get(null);
            ColorIds.baselineNeutral50 = (int) value;

            value = cls.getField("baseline_neutral_60").get(null);
            ColorIds.baselineNeutral60 = (int) value;

            value = cls.getField("baseline_neutral_70").get(null);
            ColorIds.baselineNeutral70 = (int) value;

            value = cls.getField("baseline_neutral_70_alpha_38").get(null);
            ColorIds.baselineNeutral70Alpha38 = (int) value;

            value = cls.getField("baseline_neutral_80").get(null);
            ColorIds.baselineNeutral80 = (int) value;

            value = cls.getField("baseline_neutral_90").get(null);
            ColorIds.baselineNeutral90 = (int) value;

            value = cls.getField("baseline_neutral_90_alpha_10").get(null);
            ColorIds.baselineNeutral90Alpha10 = (int) value;

            value = cls.getField("baseline_neutral_90_alpha_12").get(null);
            ColorIds.baselineNeutral90Alpha12 = (int) value;

            value = cls.getField("baseline_neutral_90_alpha_38").get(null);
            ColorIds.baselineNeutral90Alpha38 = (int) value;

            value = cls.getField("baseline_neutral_95").get(null);
            ColorIds.baselineNeutral95 = (int) value;

            value = cls.getField("baseline_neutral_99").get(null);
            ColorIds.baselineNeutral99 = (int) value;

            value = cls.getField("baseline_neutral_variant_30").get(null);
            ColorIds.baselineNeutralVariant30 = (int) value;

            value = cls.getField("baseline_neutral_variant_30_alpha_20").get(null);
            ColorIds.baselineNeutralVariant30Alpha20 = (int) value;

            value = cls.getField("baseline_neutral_variant_50").get(null);
            ColorIds.baselineNeutralVariant50 = (int) value;

            value = cls.getField("baseline_neutral_variant_60").get(null);
            ColorIds.baselineNeutralVariant60 = (int) value;

            value = cls.getField("baseline_neutral_variant_80").get(null);
            ColorIds.baselineNeutralVariant80 = (int) value;

            value = cls.getField("baseline_neutral_variant_80_alpha_15").get(null);
            ColorIds.baselineNeutralVariant80Alpha15 = (int) value;

            value = cls.getField("baseline_neutral_variant_90").get(null);
            ColorIds.baselineNeutralVariant90 = (int) value;

            value = cls.getField("baseline_neutral_variant_90_alpha_20").get(null);
            ColorIds.baselineNeutralVariant90Alpha20 = (int) value;

            value = cls.getField("baseline_primary_10").get(null);
            ColorIds.baselinePrimary10 = (int) value;

            value = cls.getField("baseline_primary_100").get(null);
            ColorIds.baselinePrimary100 = (int) value;

            value = cls.getField("baseline_primary_20").get(null);
            ColorIds.baselinePrimary20 = (int) value;

            value = cls.getField("baseline_primary_30").get(null);
            ColorIds.baselinePrimary30 = (int) value;

            value = cls.getField("baseline_primary_40").get(null);
            ColorIds.baselinePrimary40 = (int) value;

            value = cls.getField("baseline_primary_40_alpha_10").get(null);
            ColorIds.baselinePrimary40Alpha10 = (int) value;

            value = cls.getField("baseline_primary_40_alpha_12").get(null);
            ColorIds.baselinePrimary40Alpha12 = (int) value;

            // Character order, not numeric order: "alpha_6" comes after "alpha_12" because '6'
            // sorts after '1'. A new name inserted numerically rather than by character still
            // works, since order has no effect on values.
            value = cls.getField("baseline_primary_40_alpha_6").get(null);
            ColorIds.baselinePrimary40Alpha6 = (int) value;

            value = cls.getField("baseline_primary_40_alpha_65").get(null);
            ColorIds.baselinePrimary40Alpha65 = (int) value;

            value = cls.getField("baseline_primary_60").get(null);
            ColorIds.baselinePrimary60 = (int) value;

            value = cls.getField("baseline_primary_80").get(null);
            ColorIds.baselinePrimary80 = (int) value;

            value = cls.getField("baseline_primary_80_alpha_10").get(null);
            ColorIds.baselinePrimary80Alpha10 = (int) value;

            value = cls.getField("baseline_primary_80_alpha_20").get(null);
            ColorIds.baselinePrimary80Alpha20 = (int) value;

            value = cls.getField("baseline_primary_80_alpha_50").get(null);
            ColorIds.baselinePrimary80Alpha50 = (int) value;

            value = cls.getField("baseline_primary_90").get(null);
            ColorIds.baselinePrimary90 = (int) value;

            value = cls.getField("baseline_primary_95").get(null);
            ColorIds.baselinePrimary95 = (int) value;

            value = cls.getField("baseline_secondary_10").get(null);
            ColorIds.baselineSecondary10 = (int) value;

            value = cls.getField("baseline_secondary_30").get(null);
            ColorIds.baselineSecondary30 = (int) value;

            value = cls.getField("baseline_secondary_70").get(null);
            ColorIds.baselineSecondary70 = (int) value;

            value = cls.getField("baseline_secondary_70_with_neutral_90_alpha_24").get(null);
            ColorIds.baselineSecondary70WithNeutral90Alpha24 = (int) value;

            value = cls.getField("baseline_secondary_70_with_neutral_90_alpha_8").get(null);
            ColorIds.baselineSecondary70WithNeutral90Alpha8 = (int) value;

            value = cls.getField("baseline_secondary_90").get(null);
            ColorIds.baselineSecondary90 = (int) value;

            value = cls.getField("baseline_secondary_90_with_neutral_10_alpha_24").get(null);
            ColorIds.baselineSecondary90WithNeutral10Alpha24 = (int) value;

            value = cls.getField("baseline_secondary_90_with_neutral_10_alpha_8").get(null);
            ColorIds.baselineSecondary90WithNeutral10Alpha8 = (int) value;

            value = cls.getField("baseline_tertiary_30").get(null);
            ColorIds.baselineTertiary30 = (int) value;

            value = cls.getField("baseline_tertiary_40").get(null);
            ColorIds.baselineTertiary40 = (int) value;

            value = cls.getField("baseline_tertiary_80").get(null);
            ColorIds.baselineTertiary80 = (int) value;

            value = cls.getField("baseline_tertiary_90").get(null);
            ColorIds.baselineTertiary90 = (int) value;

            // The black_alpha_* fields are read in character order: 11, 12, 20, 30, 38, 5, 65.
            // Each is an independent int field on ColorIds.
            value = cls.getField("black_alpha_11").get(null);
            ColorIds.blackAlpha11 = (int) value;

            value = cls.getField("black_alpha_12").get(null);
            ColorIds.blackAlpha12 = (int) value;

            value = cls.getField("black_alpha_20").get(null);
            ColorIds.blackAlpha20 = (int) value;

            value = cls.getField("black_alpha_30").get(null);
            ColorIds.blackAlpha30 = (int) value;

            value = cls.getField("black_alpha_38").get(null);
            ColorIds.blackAlpha38 = (int) value;

            value = cls.getField("black_alpha_5").get(null);
            ColorIds.blackAlpha5 = (int) value;

            value = cls.getField("black_alpha_65").get(null);
            ColorIds.blackAlpha65 = (int) value;

            value = cls.getField("blue_when_enabled_dark").get(null);
            ColorIds.blueWhenEnabledDark = (int) value;

            value = cls.getField("blue_when_enabled_list").get(null);
            ColorIds.blueWhenEnabledList = (int) value;

            value = cls.getField("default_bg_color_baseline").get(null);
            ColorIds.defaultBgColorBaseline = (int) value;

            value = cls.getField("default_bg_color_blue").get(null);
            ColorIds.defaultBgColorBlue = (int) value;

            value = cls.getField("default_bg_color_blue_dark").get(null);
            ColorIds.defaultBgColorBlueDark = (int) value;

            value = cls.getField("default_bg_color_blue_light").get(null);
            ColorIds.defaultBgColorBlueLight = (int) value;

            value = cls.getField("default_bg_color_dark").get(null);
            ColorIds.defaultBgColorDark = (int) value;

            // Each elevation level has plain, dark and light variants, all read separately. elev_1
            // to elev_6 give six fields per variant, and no level is computed from another.
            value = cls.getField("default_bg_color_dark_elev_1_baseline").get(null);
            ColorIds.defaultBgColorDarkElev1Baseline = (int) value;

            value = cls.getField("default_bg_color_dark_elev_2_baseline").get(null);
            ColorIds.defaultBgColorDarkElev2Baseline = (int) value;

            value = cls.getField("default_bg_color_dark_elev_3_baseline").get(null);
            ColorIds.defaultBgColorDarkElev3Baseline = (int) value;

            value = cls.getField("default_bg_color_dark_elev_4_baseline").get(null);
            ColorIds.defaultBgColorDarkElev4Baseline = (int) value;

            value = cls.getField("default_bg_color_dark_elev_5_baseline").get(null);
            ColorIds.defaultBgColorDarkElev5Baseline = (int) value;

            value = cls.getField("default_bg_color_dark_elev_6_baseline").get(null);
            ColorIds.defaultBgColorDarkElev6Baseline = (int) value;

            value = cls.getField("default_bg_color_elev_1_baseline").get(null);
            ColorIds.defaultBgColorElev1Baseline = (int) value;

            value = cls.getField("default_bg_color_elev_2_baseline").get(null);
            ColorIds.defaultBgColorElev2Baseline = (int) value;

            value = cls.getField("default_bg_color_elev_3_baseline").get(null);
            ColorIds.defaultBgColorElev3Baseline = (int) value;

            value = cls.getField("default_bg_color_elev_4_baseline").get(null);
            ColorIds.defaultBgColorElev4Baseline = (int) value;

            value = cls.getField("default_bg_color_elev_5_baseline").get(null);
            ColorIds.defaultBgColorElev5Baseline = (int) value;

            value = cls.getField("default_bg_color_elev_6_baseline").get(null);
            ColorIds.defaultBgColorElev6Baseline = (int) value;

            value = cls.getField("default_bg_color_light").get(null);
            ColorIds.defaultBgColorLight = (int) value;

            value = cls.getField("default_bg_color_light_elev_1_baseline").get(null);
            ColorIds.defaultBgColorLightElev1Baseline = (int) value;

            value = cls.getField("default_bg_color_light_elev_2_baseline").get(null);
            ColorIds.defaultBgColorLightElev2Baseline = (int) value;

            value = cls.getField("default_bg_color_light_elev_3_baseline").get(null);
            ColorIds.defaultBgColorLightElev3Baseline = (int) value;

            value = cls.getField("default_bg_color_light_elev_4_baseline").get(null);
            ColorIds.defaultBgColorLightElev4Baseline = (int) value;

            value = cls.getField("default_bg_color_light_elev_5_baseline").get(null);
            ColorIds.defaultBgColorLightElev5Baseline = (int) value;

            value = cls.getField("default_bg_color_light_elev_6_baseline").get(null);
            ColorIds.defaultBgColorLightElev6Baseline = (int) value;

            value = cls.getField("default_bg_color_secondary").get(null);
            ColorIds.defaultBgColorSecondary = (int) value;

            value = cls.getField("default_bg_color_secondary_dark").get(null);
            ColorIds.defaultBgColorSecondaryDark = (int) value;

            value = cls.getField("default_bg_color_secondary_light").get(null);
            ColorIds.defaultBgColorSecondaryLight = (int) value;

            value = cls.getField("default_control_color_active_baseline").get(null);
            ColorIds.defaultControlColorActiveBaseline = (int) value;

            value = cls.getField("default_control_color_active_dark").get(null);
            ColorIds.defaultControlColorActiveDark = (int) value;

            value = cls.getField("default_control_color_active_light").get(null);
            ColorIds.defaultControlColorActiveLight = (int) value;

            value = cls.getField("default_control_color_highlight_dark").get(null);
            ColorIds.defaultControlColorHighlightDark = (int) value;

            value = cls.getField("default_control_color_highlight_light").get(null);
            ColorIds.defaultControlColorHighlightLight = (int) value;

            value = cls.getField("default_control_color_normal_baseline").get(null);
            ColorIds.defaultControlColorNormalBaseline = (int) value;

            value = cls.getField("default_control_color_normal_dark").get(null);
            ColorIds.defaultControlColorNormalDark = (int) value;

            value = cls.getField("default_control_color_normal_light").get(null);
            ColorIds.defaultControlColorNormalLight = (int) value;

            value = cls.getField("default_green").get(null);
            ColorIds.defaultGreen = (int) value;

            value = cls.getField("default_green_dark").get(null);
            ColorIds.defaultGreenDark = (int) value;

            value = cls.getField("default_green_light").get(null);
            ColorIds.defaultGreenLight = (int) value;

            // A digit inside a word stays attached to it: "default_icon_color_accent1_baseline"
            // becomes defaultIconColorAccent1Baseline.
            value = cls.getField("default_icon_color_accent1_baseline").get(null);
            ColorIds.defaultIconColorAccent1Baseline = (int) value;

            value = cls.getField("default_icon_color_baseline").get(null);
            ColorIds.defaultIconColorBaseline = (int) value;

            value = cls.getField("default_icon_color_blue_dark").get(null);
            ColorIds.defaultIconColorBlueDark = (int) value;

            value = cls.getField("default_icon_color_blue_light").get(null);
            ColorIds.defaultIconColorBlueLight = (int) value;

            value = cls.getField("default_icon_color_dark").get(null);
            ColorIds.defaultIconColorDark = (int) value;

            value = cls.getField("default_icon_color_disabled_baseline").get(null);
            ColorIds.defaultIconColorDisabledBaseline = (int) value;

            value = cls.getField("default_icon_color_disabled_dark").get(null);
            ColorIds.defaultIconColorDisabledDark = (int) value;

            value = cls.getField("default_icon_color_disabled_inverse_baseline").get(null);
            ColorIds.defaultIconColorDisabledInverseBaseline = (int) value;

            value = cls.getField("default_icon_color_disabled_light").get(null);
            ColorIds.defaultIconColorDisabledLight = (int) value;

            value = cls.getField("default_icon_color_inverse_baseline").get(null);
            ColorIds.defaultIconColorInverseBaseline = (int) value;

            value = cls.getField("default_icon_color_inverse_dark").get(null);
            ColorIds.defaultIconColorInverseDark = (int) value;

            value = cls.getField("default_icon_color_inverse_light").get(null);
            ColorIds.defaultIconColorInverseLight = (int) value;

            value = cls.getField("default_icon_color_light").get(null);
            ColorIds.defaultIconColorLight = (int) value;

            value = cls.getField("default_icon_color_on_accent1_baseline").get(null);
            ColorIds.defaultIconColorOnAccent1Baseline = (int) value;

            value = cls.getField("default_icon_color_on_accent1_container_baseline").get(null);
            ColorIds.defaultIconColorOnAccent1ContainerBaseline = (int) value;

            value = cls.getField("default_icon_color_on_accent1_container_dark").get(null);
            ColorIds.defaultIconColorOnAccent1ContainerDark = (int) value;

            value = cls.getField("default_icon_color_on_accent1_container_light").get(null);
            ColorIds.defaultIconColorOnAccent1ContainerLight = (int) value;

            value = cls.getField("default_icon_color_on_accent1_dark").get(null);
            ColorIds.defaultIconColorOnAccent1Dark = (int) value;

            value = cls.getField("default_icon_color_on_accent1_light").get(null);
            ColorIds.defaultIconColorOnAccent1Light = (int) value;

            value = cls.getField("default_icon_color_secondary_baseline").get(null);
            ColorIds.defaultIconColorSecondaryBaseline = (int) value;

            value = cls.getField("default_icon_color_secondary_dark").get(null);
            ColorIds.defaultIconColorSecondaryDark = (int) value;

            value = cls.getField("default_icon_color_secondary_light").get(null);
            ColorIds.defaultIconColorSecondaryLight = (int) value;

            value = cls.getField("default_red").get(null);
            ColorIds.defaultRed = (int) value;

            value = cls.getField("default_red_dark").get(null);
            ColorIds.defaultRedDark = (int) value;

            value = cls.getField("default_red_light").get(null);
            ColorIds.defaultRedLight = (int) value;

            value = cls.getField("default_scrim_color").get(null);
            ColorIds.defaultScrimColor = (int) value;

            value = cls.getField("default_text_color_baseline").get(null);
            ColorIds.defaultTextColorBaseline = (int) value;

            value = cls.getField("default_text_color_blue_baseline").get(null);
            ColorIds.defaultTextColorBlueBaseline = (int) value;

            value = cls.getField("default_text_color_blue_dark").get(null);
            ColorIds.defaultTextColorBlueDark = (int) value;

            value = cls.getField("default_text_color_blue_light").get(null);
            ColorIds.defaultTextColorBlueLight = (int) value;

            value = cls.getField("default_text_color_dark").get(null);
            ColorIds.defaultTextColorDark = (int) value;

            value = cls.getField("default_text_color_disabled_dark").get(null);
            ColorIds.defaultTextColorDisabledDark = (int) value;

            value = cls.getField("default_text_color_disabled_light").get(null);
            ColorIds.defaultTextColorDisabledLight = (int) value;

            value = cls.getField("default_text_color_error").get(null);
            ColorIds.defaultTextColorError = (int) value;

            value = cls.getField("default_text_color_error_dark").get(null);
            ColorIds.defaultTextColorErrorDark = (int) value;

            value = cls.getField("default_text_color_error_light").get(null);
            ColorIds.defaultTextColorErrorLight = (int) value;

            value = cls.getField("default_text_color_light").get(null);
            ColorIds.defaultTextColorLight = (int) value;

            // A _list suffix makes a distinct field: default_text_color_light and
            // default_text_color_light_list are read and stored separately.
            value = cls.getField("default_text_color_light_list").get(null);
            ColorIds.defaultTextColorLightList = (int) value;

            value = cls.getField("default_text_color_link_baseline").get(null);
            ColorIds.defaultTextColorLinkBaseline = (int) value;

            value = cls.getField("default_text_color_link_dark").get(null);
            ColorIds.defaultTextColorLinkDark = (int) value;

            value = cls.getField("default_text_color_link_disabled_baseline").get(null);
            ColorIds.defaultTextColorLinkDisabledBaseline = (int) value;

            value = cls.getField("default_text_color_link_disabled_dark").get(null);
            ColorIds.defaultTextColorLinkDisabledDark = (int) value;

            value = cls.getField("default_text_color_link_disabled_light").get(null);
            ColorIds.defaultTextColorLinkDisabledLight = (int) value;

            value = cls.getField("default_text_color_link_light").get(null);
            ColorIds.defaultTextColorLinkLight = (int) value;

            value = cls.getField("default_text_color_list_baseline").get(null);
            ColorIds.defaultTextColorListBaseline = (int) value;

            value = cls.getField("default_text_color_on_accent1_baseline").get(null);
            ColorIds.defaultTextColorOnAccent1Baseline = (int) value;

            value = cls.getField("default_text_color_on_accent1_baseline_list").get(null);
            ColorIds.defaultTextColorOnAccent1BaselineList = (int) value;

            value = cls.getField("default_text_color_on_accent1_dark").get(null);
            ColorIds.defaultTextColorOnAccent1Dark = (int) value;

            value = cls.getField("default_text_color_on_accent1_disabled_baseline").get(null);
            ColorIds.defaultTextColorOnAccent1DisabledBaseline = (int) value;

            value = cls.getField("default_text_color_on_accent1_light").get(null);
            ColorIds.defaultTextColorOnAccent1Light = (int) value;

            value = cls.getField("default_text_color_on_accent2_container_baseline").get(null);
            ColorIds.defaultTextColorOnAccent2ContainerBaseline = (int) value;

            value = cls.getField("default_text_color_secondary_baseline").get(null);
            ColorIds.defaultTextColorSecondaryBaseline = (int) value;

            value = cls.getField("default_text_color_secondary_dark").get(null);
            ColorIds.defaultTextColorSecondaryDark = (int) value;

            value = cls.getField("default_text_color_secondary_light").get(null);
            ColorIds.defaultTextColorSecondaryLight = (int) value;

            value = cls.getField("default_text_color_secondary_light_list").get(null);
            ColorIds.defaultTextColorSecondaryLightList = (int) value;

            value = cls.getField("default_text_color_secondary_list_baseline").get(null);
            ColorIds.defaultTextColorSecondaryListBaseline = (int) value;

            value = cls.getField("dialog_bg_color_baseline").get(null);
            ColorIds.dialogBgColorBaseline = (int) value;

            value = cls.getField("dialog_bg_color_dark_baseline").get(null);
            ColorIds.dialogBgColorDarkBaseline = (int) value;

            value = cls.getField("dialog_bg_color_light_baseline").get(null);
            ColorIds.dialogBgColorLightBaseline = (int) value;

            value = cls.getField("divider_line_bg_color_baseline").get(null);
            ColorIds.dividerLineBgColorBaseline = (int) value;

            value = cls.getField("divider_line_bg_color_dark").get(null);
            ColorIds.dividerLineBgColorDark = (int) value;

            value = cls.getField("divider_line_bg_color_light").get(null);
            ColorIds.dividerLineBgColorLight = (int) value;

            value = cls.getField("drag_handlebar_color_baseline").get(null);
            ColorIds.dragHandlebarColorBaseline = (int) value;

            value = cls.getField("drag_shadow_outline_color").get(null);
            ColorIds.dragShadowOutlineColor = (int) value;

            value = cls.getField("dropdown_dark_divider_color").get(null);
            ColorIds.dropdownDarkDividerColor = (int) value;

            value = cls.getField("dropdown_divider_color").get(null);
            ColorIds.dropdownDividerColor = (int) value;

            // filled_button_bg and filled_button_bg_color are two different names. They produce
            // the two separate fields filledButtonBg and filledButtonBgColor.
            value = cls.getField("filled_button_bg").get(null);
            ColorIds.filledButtonBg = (int) value;

            value = cls.getField("filled_button_bg_color").get(null);
            ColorIds.filledButtonBgColor = (int) value;

            value = cls.getField("filled_button_bg_color_dark").get(null);
            ColorIds.filledButtonBgColorDark = (int) value;

            value = cls.getField("filled_button_bg_color_disabled").get(null);
            ColorIds.filledButtonBgColorDisabled = (int) value;

            value = cls.getField("filled_button_bg_color_disabled_dark").get(null);
            ColorIds.filledButtonBgColorDisabledDark = (int) value;

            value = cls.getField("filled_button_bg_color_disabled_light").get(null);
            ColorIds.filledButtonBgColorDisabledLight = (int) value;

            value = cls.getField("filled_button_bg_color_light").get(null);
            ColorIds.filledButtonBgColorLight = (int) value;

            value = cls.getField("filled_button_ripple_color").get(null);
            ColorIds.filledButtonRippleColor = (int) value;

            value = cls.getField("find_result_bar_active").get(null);
            ColorIds.findResultBarActive = (int) value;

            value = cls.getField("find_result_bar_active_border").get(null);
            ColorIds.findResultBarActiveBorder = (int) value;

            value = cls.getField("find_result_bar_result").get(null);
            ColorIds.findResultBarResult = (int) value;

            value = cls.getField("find_result_bar_result_border").get(null);
            ColorIds.findResultBarResultBorder = (int) value;

            // A leading part that mixes letters and digits keeps its digits:
            // "gm3_baseline_surface" becomes gm3BaselineSurface.
            value = cls.getField("gm3_baseline_surface").get(null);
            ColorIds.gm3BaselineSurface = (int) value;

            value = cls.getField("gm3_baseline_surface_container").get(null);
            ColorIds.gm3BaselineSurfaceContainer = (int) value;

            value = cls.getField("gm3_baseline_surface_container_dark").get(null);
            ColorIds.gm3BaselineSurfaceContainerDark = (int) value;

            value = cls.getField("gm3_baseline_surface_container_highest_dark").get(null);
            ColorIds.gm3BaselineSurfaceContainerHighestDark = (int) value;

            value = cls.getField("gm3_baseline_surface_container_light").get(null);
            ColorIds.gm3BaselineSurfaceContainerLight = (int) value;

            value = cls.getField("gm3_baseline_surface_container_low_light").get(null);
            ColorIds.gm3BaselineSurfaceContainerLowLight = (int) value;

            value = cls.getField("gm3_baseline_surface_dark").get(null);
            ColorIds.gm3BaselineSurfaceDark = (int) value;

            value = cls.getField("gm3_baseline_surface_light").get(null);
            ColorIds.gm3BaselineSurfaceLight = (int) value;

            value = cls.getField("gm3_baseline_surface_tint_dark").get(null);
            ColorIds.gm3BaselineSurfaceTintDark = (int) value;

            value = cls.getField("gm3_baseline_surface_tint_light").get(null);
            ColorIds.gm3BaselineSurfaceTintLight = (int) value;

            value = cls.getField("google_blue_50").get(null);
            ColorIds.googleBlue50 = (int) value;

            value = cls.getField("google_blue_grey_500").get(null);
            ColorIds.googleBlueGrey500 = (int) value;

            value = cls.getField("google_blue_grey_900").get(null);
            ColorIds.googleBlueGrey900 = (int) value;

            value = cls.getField("google_green_300").get(null);
            ColorIds.googleGreen300 = (int) value;

            value = cls.getField("google_green_600").get(null);
            ColorIds.googleGreen600 = (int) value;

            value = cls.getField("google_red_300").get(null);
            ColorIds.googleRed300 = (int) value;

            value = cls.getField("google_red_600").get(null);
            ColorIds.googleRed600 = (int) value;

            value = cls.getField("green_50").get(null);
            ColorIds.green50 = (int) value;

            value = cls.getField("hairline_stroke_color_baseline").get(null);
            ColorIds.hairlineStrokeColorBaseline = (int) value;

            value = cls.getField("hairline_stroke_color_dark").get(null);
            ColorIds.hairlineStrokeColorDark = (int) value;

            value = cls.getField("hairline_stroke_color_light").get(null);
            ColorIds.hairlineStrokeColorLight = (int) value;

            value = cls.getField("header_background_dark").get(null);
            ColorIds.headerBackgroundDark = (int) value;

            value = cls.getField("highlight_color_on_dark_text").get(null);
            ColorIds.highlightColorOnDarkText = (int) value;

            value = cls.getField("highlight_color_on_light_text").get(null);
            ColorIds.highlightColorOnLightText = (int) value;

            value = cls.getField("image_loading_color").get(null);
            ColorIds.imageLoadingColor = (int) value;

            value = cls.getField("image_loading_color_dark").get(null);
            ColorIds.imageLoadingColorDark = (int) value;

            value = cls.getField("image_loading_color_light").get(null);
            ColorIds.imageLoadingColorLight = (int) value;

            value = cls.getField("incognito_card_bg_color").get(null);
            ColorIds.incognitoCardBgColor = (int) value;

            value = cls.getField("incognito_history_placeholder_bottom_circle_color").get(null);
            ColorIds.incognitoHistoryPlaceholderBottomCircleColor = (int) value;

            value = cls.getField("incognito_history_placeholder_stroke_color").get(null);
            ColorIds.incognitoHistoryPlaceholderStrokeColor = (int) value;

            value = cls.getField("incognito_icon_filled_bg_color").get(null);
            ColorIds.incognitoIconFilledBgColor = (int) value;

            value = cls.getField("incognito_icon_filled_bg_color_dark").get(null);
            ColorIds.incognitoIconFilledBgColorDark = (int) value;

            value = cls.getField("incognito_icon_filled_bg_color_light").get(null);
            ColorIds.incognitoIconFilledBgColorLight = (int) value;

            value = cls.getField("infobar_background_color").get(null);
            ColorIds.infobarBackgroundColor = (int) value;

            value = cls.getField("iph_highlight_blue").get(null);
            ColorIds.iphHighlightBlue = (int) value;

            value = cls.getField("iph_highlight_blue_dark").get(null);
            ColorIds.iphHighlightBlueDark = (int) value;

            value = cls.getField("iph_highlight_blue_light").get(null);
            ColorIds.iphHighlightBlueLight = (int) value;

            value = cls.getField("legacy_bg_color_dark_elev_1").get(null);
            ColorIds.legacyBgColorDarkElev1 = (int) value;

            value = cls.getField("legacy_bg_color_dark_elev_4").get(null);
            ColorIds.legacyBgColorDarkElev4 = (int) value;

            value = cls.getField("legacy_bg_color_elev_1").get(null);
            ColorIds.legacyBgColorElev1 = (int) value;

            value = cls.getField("legacy_bg_color_elev_4").get(null);
            ColorIds.legacyBgColorElev4 = (int) value;

            value = cls.getField("legacy_bg_color_light_elev_1").get(null);
            ColorIds.legacyBgColorLightElev1 = (int) value;

            value = cls.getField("legacy_bg_color_light_elev_4").get(null);
            ColorIds.legacyBgColorLightElev4 = (int) value;

            value = cls.getField("list_menu_item_icon_color_list").get(null);
            ColorIds.listMenuItemIconColorList = (int) value;

            value = cls.getField("list_menu_item_text_color_list").get(null);
            ColorIds.listMenuItemTextColorList = (int) value;

            value = cls.getField("material_primary_10").get(null);
            ColorIds.materialPrimary10 = (int) value;

            value = cls.getField("material_primary_20").get(null);
            ColorIds.materialPrimary20 = (int) value;

            value = cls.getField("material_primary_40").get(null);
            ColorIds.materialPrimary40 = (int) value;

            value = cls.getField("material_primary_60").get(null);
            ColorIds.materialPrimary60 = (int) value;

            value = cls.getField("material_primary_80").get(null);
            ColorIds.materialPrimary80 = (int) value;

            value = cls.getField("material_primary_90").get(null);
            ColorIds.materialPrimary90 = (int) value;

            value = cls.getField("material_primary_95").get(null);
            ColorIds.materialPrimary95 = (int) value;

            value = cls.getField("menu_action_bar_bg_color_baseline").get(null);
            ColorIds.menuActionBarBgColorBaseline = (int) value;

            value = cls.getField("menu_action_bar_bg_color_dark_baseline").get(null);
            ColorIds.menuActionBarBgColorDarkBaseline = (int) value;

            value = cls.getField("menu_action_bar_bg_color_light_baseline").get(null);
            ColorIds.menuActionBarBgColorLightBaseline = (int) value;

            value = cls.getField("menu_bg_color").get(null);
            ColorIds.menuBgColor = (int) value;

            value = cls.getField("menu_item_bg_color").get(null);
            ColorIds.menuItemBgColor = (int) value;

            value = cls.getField("menu_item_bg_color_baseline").get(null);
            ColorIds.menuItemBgColorBaseline = (int) value;

            value = cls.getField("menu_item_bg_color_dark_baseline").get(null);
            ColorIds.menuItemBgColorDarkBaseline = (int) value;

            value = cls.getField("menu_item_bg_color_light_baseline").get(null);
            ColorIds.menuItemBgColorLightBaseline = (int) value;

            value = cls.getField("menu_list_item_divider_color").get(null);
            ColorIds.menuListItemDividerColor = (int) value;

            value = cls.getField("menu_list_item_icon_color").get(null);
            ColorIds.menuListItemIconColor = (int) value;

            value = cls.getField("menu_list_item_icon_color_disabled").get(null);
            ColorIds.menuListItemIconColorDisabled = (int) value;

            value = cls.getField("menu_list_item_text_color").get(null);
            ColorIds.menuListItemTextColor = (int) value;

            value = cls.getField("menu_list_item_text_color_disabled").get(null);
            ColorIds.menuListItemTextColorDisabled = (int) value;

            value = cls.getField("modern_grey_500").get(null);
            ColorIds.modernGrey500 = (int) value;

            value = cls.getField("modern_grey_600").get(null);
            ColorIds.modernGrey600 = (int) value;

            value = cls.getField("modern_grey_700").get(null);
            ColorIds.modernGrey700 = (int) value;

            value = cls.getField("modern_grey_800").get(null);
            ColorIds.modernGrey800 = (int) value;

            value = cls.getField("modern_grey_800_alpha_38").get(null);
            ColorIds.modernGrey800Alpha38 = (int) value;

            value = cls.getField("modern_grey_900").get(null);
            ColorIds.modernGrey900 = (int) value;

            value = cls.getField("modern_grey_900_alpha_38").get(null);
            ColorIds.modernGrey900Alpha38 = (int) value;

            value = cls.getField("modern_white").get(null);
            ColorIds.modernWhite = (int) value;

            value = cls.getField("modern_yellow_300").get(null);
            ColorIds.modernYellow300 = (int) value;

            value = cls.getField("modern_yellow_500").get(null);
            ColorIds.modernYellow500 = (int) value;

            value = cls.getField("ntp_incognito_icon_color").get(null);
            ColorIds.ntpIncognitoIconColor = (int) value;

            value = cls.getField("omnibox_bg_color").get(null);
            ColorIds.omniboxBgColor = (int) value;

            value = cls.getField("omnibox_bg_color_dark").get(null);
            ColorIds.omniboxBgColorDark = (int) value;

            value = cls.getField("omnibox_bg_color_incognito").get(null);
            ColorIds.omniboxBgColorIncognito = (int) value;

            value = cls.getField("omnibox_bg_color_light").get(null);
            ColorIds.omniboxBgColorLight = (int) value;

            value = cls.getField("preference_highlighted_bg_color").get(null);
            ColorIds.preferenceHighlightedBgColor = (int) value;

            value = cls.getField("preference_highlighted_bg_color_dark").get(null);
            ColorIds.preferenceHighlightedBgColorDark = (int) value;

            value = cls.getField("preference_highlighted_bg_color_light").get(null);
            ColorIds.preferenceHighlightedBgColorLight = (int) value;

            value = cls.getField("price_drop_annotation_bg_color").get(null);
            ColorIds.priceDropAnnotationBgColor = (int) value;

            value = cls.getField("price_drop_annotation_bg_color_dark").get(null);
            ColorIds.priceDropAnnotationBgColorDark = (int) value;

            value = cls.getField("price_drop_annotation_bg_color_light").get(null);
            ColorIds.priceDropAnnotationBgColorLight = (int) value;

            value = cls.getField("price_drop_annotation_text_green").get(null);
            ColorIds.priceDropAnnotationTextGreen = (int) value;

            value = cls.getField("price_drop_annotation_text_green_dark").get(null);
            ColorIds.priceDropAnnotationTextGreenDark = (int) value;

            value = cls.getField("price_drop_annotation_text_green_light").get(null);
            ColorIds.priceDropAnnotationTextGreenLight = (int) value;

            value = cls.getField("promo_illustration_bg_color").get(null);
            ColorIds.promoIllustrationBgColor = (int) value;

            value = cls.getField("promo_illustration_bg_color_dark").get(null);
            ColorIds.promoIllustrationBgColorDark = (int) value;

            value = cls.getField("promo_illustration_bg_color_light").get(null);
            ColorIds.promoIllustrationBgColorLight = (int) value;

            value = cls.getField("rating_star_yellow").get(null);
            ColorIds.ratingStarYellow = (int) value;

            value = cls.getField("rating_star_yellow_dark").get(null);
            ColorIds.ratingStarYellowDark = (int) value;

            value = cls.getField("rating_star_yellow_light").get(null);
            ColorIds.ratingStarYellowLight = (int) value;

            value = cls.getField("ripple_color_blue").get(null);
            ColorIds.rippleColorBlue = (int) value;

            value = cls.getField("ripple_color_blue_dark").get(null);
            ColorIds.rippleColorBlueDark = (int) value;

            value = cls.getField("ripple_color_blue_light").get(null);
            ColorIds.rippleColorBlueLight = (int) value;

            value = cls.getField("section_header_active_tab_bg_color_baseline").get(null);
            ColorIds.sectionHeaderActiveTabBgColorBaseline = (int) value;

            value = cls.getField("section_header_bg_color_baseline").get(null);
            ColorIds.sectionHeaderBgColorBaseline = (int) value;

            value = cls.getField("section_header_bg_color_disabled_baseline").get(null);
            ColorIds.sectionHeaderBgColorDisabledBaseline = (int) value;

            value = cls.getField("sheet_bg_color_baseline").get(null);
            ColorIds.sheetBgColorBaseline = (int) value;

            value = cls.getField("signed_out_avatar_color").get(null);
            ColorIds.signedOutAvatarColor = (int) value;

            value = cls.getField("signed_out_avatar_color_dark").get(null);
            ColorIds.signedOutAvatarColorDark = (int) value;

            value = cls.getField("signed_out_avatar_color_light").get(null);
            ColorIds.signedOutAvatarColorLight = (int) value;

            value = cls.getField("snackbar_background_color_baseline").get(null);
            ColorIds.snackbarBackgroundColorBaseline = (int) value;

            value = cls.getField("snackbar_background_color_baseline_dark").get(null);
            ColorIds.snackbarBackgroundColorBaselineDark = (int) value;

            // Dropping underscores can join digits: "system_neutral1_10" becomes systemNeutral110,
            // and "system_neutral1_900" becomes systemNeutral1900. The holder name alone does not
            // show where the parts were split, so adding a color needs the exact reflected string.
            value = cls.getField("system_neutral1_10").get(null);
            ColorIds.systemNeutral110 = (int) value;

            value = cls.getField("system_neutral1_900").get(null);
            ColorIds.systemNeutral1900 = (int) value;

            // The tab group picker colors come in dark/light pairs per hue. All eighteen fields
            // are read one after another with no choice between the two members of a pair.
            value = cls.getField("tab_group_color_picker_blue_dark").get(null);
            ColorIds.tabGroupColorPickerBlueDark = (int) value;

            value = cls.getField("tab_group_color_picker_blue_light").get(null);
            ColorIds.tabGroupColorPickerBlueLight = (int) value;

            value = cls.getField("tab_group_color_picker_cyan_dark").get(null);
            ColorIds.tabGroupColorPickerCyanDark = (int) value;

            value = cls.getField("tab_group_color_picker_cyan_light").get(null);
            ColorIds.tabGroupColorPickerCyanLight = (int) value;

            value = cls.getField("tab_group_color_picker_green_dark").get(null);
            ColorIds.tabGroupColorPickerGreenDark = (int) value;

            value = cls.getField("tab_group_color_picker_green_light").get(null);
            ColorIds.tabGroupColorPickerGreenLight = (int) value;

            value = cls.getField("tab_group_color_picker_grey_dark").get(null);
            ColorIds.tabGroupColorPickerGreyDark = (int) value;

            value = cls.getField("tab_group_color_picker_grey_light").get(null);
            ColorIds.tabGroupColorPickerGreyLight = (int) value;

            value = cls.getField("tab_group_color_picker_orange_dark").get(null);
            ColorIds.tabGroupColorPickerOrangeDark = (int) value;

            value = cls.getField("tab_group_color_picker_orange_light").get(null);
            ColorIds.tabGroupColorPickerOrangeLight = (int) value;

            value = cls.getField("tab_group_color_picker_pink_dark").get(null);
            ColorIds.tabGroupColorPickerPinkDark = (int) value;

            value = cls.getField("tab_group_color_picker_pink_light").get(null);
            ColorIds.tabGroupColorPickerPinkLight = (int) value;

            value = cls.getField("tab_group_color_picker_purple_dark").get(null);
            ColorIds.tabGroupColorPickerPurpleDark = (int) value;

            value = cls.getField("tab_group_color_picker_purple_light").get(null);
            ColorIds.tabGroupColorPickerPurpleLight = (int) value;

            value = cls.getField("tab_group_color_picker_red_dark").get(null);
            ColorIds.tabGroupColorPickerRedDark = (int) value;

            value = cls.getField("tab_group_color_picker_red_light").get(null);
            ColorIds.tabGroupColorPickerRedLight = (int) value;

            value = cls.getField("tab_group_color_picker_yellow_dark").get(null);
            ColorIds.tabGroupColorPickerYellowDark = (int) value;

            value = cls.getField("tab_group_color_picker_yellow_light").get(null);
            ColorIds.tabGroupColorPickerYellowLight = (int) value;

            value = cls.getField("text_button_ripple_color_list_baseline").get(null);
            ColorIds.textButtonRippleColorListBaseline = (int) value;

            value = cls.getField("toast_bg_color_baseline").get(null);
            ColorIds.toastBgColorBaseline = (int) value;

            // The white_alpha_* names run in character order: 12, 20, 24, 32, 38, 5, 50, 6, 60,
            // 65, 70, 75, 8.
            value = cls.getField("white_alpha_12").get(null);
            ColorIds.whiteAlpha12 = (int) value;

            value = cls.getField("white_alpha_20").get(null);
            ColorIds.whiteAlpha20 = (int) value;

            value = cls.getField("white_alpha_24").get(null);
            ColorIds.whiteAlpha24 = (int) value;

            value = cls.getField("white_alpha_32").get(null);
            ColorIds.whiteAlpha32 = (int) value;

            value = cls.getField("white_alpha_38").get(null);
            ColorIds.whiteAlpha38 = (int) value;

            value = cls.getField("white_alpha_5").get(null);
            ColorIds.whiteAlpha5 = (int) value;

            value = cls.getField("white_alpha_50").get(null);
            ColorIds.whiteAlpha50 = (int) value;

            value = cls.getField("white_alpha_6").get(null);
            ColorIds.whiteAlpha6 = (int) value;

            value = cls.getField("white_alpha_60").get(null);
            ColorIds.whiteAlpha60 = (int) value;

            value = cls.getField("white_alpha_65").get(null);
            ColorIds.whiteAlpha65 = (int) value;

            value = cls.getField("white_alpha_70").get(null);
            ColorIds.whiteAlpha70 = (int) value;

            value = cls.getField("white_alpha_75").get(null);
            ColorIds.whiteAlpha75 = (int) value;

            // Last color read. Reaching the end of this method means all 354 ColorIds assignments
            // succeeded before dimen loading starts.
            value = cls.getField("white_alpha_8").get(null);
            ColorIds.whiteAlpha8 = (int) value;

    }

    /**
     * Reads 69 int fields from the "dimen" class. Names ending in _alpha, _ratio or _factor go
     * through the same int unboxing as sizes and margins. A field declared as float or double
     * would come back as a Float or Double and fail the cast with ClassCastException.
     */
    private static void loadDimenIds(HashMap context) throws IllegalAccessException, NoSuchFieldException {
        Class<?> cls = (Class<?>) context.get("dimen");

            Object value;

            // The first dimen read. If the "dimen" key is absent, the NullPointerException is
            // raised here, before any DimenIds field changes.
            value = cls.getField("automotive_ui_scale_factor").get(null);
            DimenIds.automotiveUiScaleFactor = (int) value;

            value = cls.getField("button_bg_vertical_inset").get(null);
            DimenIds.buttonBgVerticalInset = (int) value;

            value = cls.getField("button_compat_corner_radius").get(null);
            DimenIds.buttonCompatCornerRadius = (int) value;

            value = cls.getField("button_min_width").get(null);
            DimenIds.buttonMinWidth = (int) value;

            value = cls.getField("button_outlined_border_width").get(null);
            DimenIds.buttonOutlinedBorderWidth = (int) value;

            value = cls.getField("card_elevation").get(null);
            DimenIds.cardElevation = (int) value;

            value = cls.getField("chrome_bullet_gap").get(null);
            DimenIds.chromeBulletGap = (int) value;

            value = cls.getField("chrome_bullet_leading_offset").get(null);
            DimenIds.chromeBulletLeadingOffset = (int) value;

            value = cls.getField("config_min_scaling_span").get(null);
            DimenIds.configMinScalingSpan = (int) value;

            value = cls.getField("default_disabled_alpha").get(null);
            DimenIds.defaultDisabledAlpha = (int) value;

            // default_elevation_0 through default_elevation_6 are seven separate fields. Each
            // becomes defaultElevationN with the digit appended directly.
            value = cls.getField("default_elevation_0").get(null);
            DimenIds.defaultElevation0 = (int) value;

            value = cls.getField("default_elevation_1").get(null);
            DimenIds.defaultElevation1 = (int) value;

            value = cls.getField("default_elevation_2").get(null);
            DimenIds.defaultElevation2 = (int) value;

            value = cls.getField("default_elevation_3").get(null);
            DimenIds.defaultElevation3 = (int) value;

            value = cls.getField("default_elevation_4").get(null);
            DimenIds.defaultElevation4 = (int) value;

            value = cls.getField("default_elevation_5").get(null);
            DimenIds.defaultElevation5 = (int) value;

            value = cls.getField("default_elevation_6").get(null);
            DimenIds.defaultElevation6 = (int) value;

            value = cls.getField("default_enabled_alpha").get(null);
            DimenIds.defaultEnabledAlpha = (int) value;

            value = cls.getField("default_focused_alpha").get(null);
            DimenIds.defaultFocusedAlpha = (int) value;

            value = cls.getField("default_focused_hovered_alpha").get(null);
            DimenIds.defaultFocusedHoveredAlpha = (int) value;

            value = cls.getField("default_hovered_alpha").get(null);
            DimenIds.defaultHoveredAlpha = (int) value;

            value = cls.getField("default_icon_pressed_alpha").get(null);
            DimenIds.defaultIconPressedAlpha = (int) value;

            value = cls.getField("default_list_row_padding").get(null);
            DimenIds.defaultListRowPadding = (int) value;

            value = cls.getField("default_pressed_alpha").get(null);
            DimenIds.defaultPressedAlpha = (int) value;

            value = cls.getField("default_ripple_background_border_size").get(null);
            DimenIds.defaultRippleBackgroundBorderSize = (int) value;

            value = cls.getField("default_shadow_length_elev_2").get(null);
            DimenIds.defaultShadowLengthElev2 = (int) value;

            value = cls.getField("divider_height").get(null);
            DimenIds.dividerHeight = (int) value;

            value = cls.getField("drag_shadow_border_corner_radius").get(null);
            DimenIds.dragShadowBorderCornerRadius = (int) value;

            value = cls.getField("drag_shadow_border_size").get(null);
            DimenIds.dragShadowBorderSize = (int) value;

            value = cls.getField("drag_shadow_max_size_to_window_ratio").get(null);
            DimenIds.dragShadowMaxSizeToWindowRatio = (int) value;

            value = cls.getField("drag_shadow_min_size").get(null);
            DimenIds.dragShadowMinSize = (int) value;

            value = cls.getField("drag_shadow_resize_ratio").get(null);
            DimenIds.dragShadowResizeRatio = (int) value;

            value = cls.getField("dropdown_elevation").get(null);
            DimenIds.dropdownElevation = (int) value;

            value = cls.getField("dropdown_icon_margin").get(null);
            DimenIds.dropdownIconMargin = (int) value;

            value = cls.getField("dropdown_item_divider_height").get(null);
            DimenIds.dropdownItemDividerHeight = (int) value;

            value = cls.getField("dropdown_item_height").get(null);
            DimenIds.dropdownItemHeight = (int) value;

            value = cls.getField("dropdown_item_label_margin").get(null);
            DimenIds.dropdownItemLabelMargin = (int) value;

            // "headline2_size" becomes headline2Size: the 2 stays inside the first part and "size"
            // is capitalised. "headline2_size_leading" below becomes headline2SizeLeading.
            value = cls.getField("headline2_size").get(null);
            DimenIds.headline2Size = (int) value;

            value = cls.getField("headline2_size_leading").get(null);
            DimenIds.headline2SizeLeading = (int) value;

            value = cls.getField("headline_size").get(null);
            DimenIds.headlineSize = (int) value;

            value = cls.getField("headline_size_leading").get(null);
            DimenIds.headlineSizeLeading = (int) value;

            value = cls.getField("list_menu_bg_corner_radius").get(null);
            DimenIds.listMenuBgCornerRadius = (int) value;

            value = cls.getField("list_menu_elevation").get(null);
            DimenIds.listMenuElevation = (int) value;

            value = cls.getField("list_menu_item_horizontal_padding").get(null);
            DimenIds.listMenuItemHorizontalPadding = (int) value;

            value = cls.getField("list_menu_item_icon_size").get(null);
            DimenIds.listMenuItemIconSize = (int) value;

            value = cls.getField("list_menu_item_min_height").get(null);
            DimenIds.listMenuItemMinHeight = (int) value;

            value = cls.getField("list_menu_item_start_icon_end_margin").get(null);
            DimenIds.listMenuItemStartIconEndMargin = (int) value;

            value = cls.getField("list_menu_item_text_size").get(null);
            DimenIds.listMenuItemTextSize = (int) value;

            value = cls.getField("list_menu_popup_max_width").get(null);
            DimenIds.listMenuPopupMaxWidth = (int) value;

            value = cls.getField("list_menu_popup_min_width").get(null);
            DimenIds.listMenuPopupMinWidth = (int) value;

            value = cls.getField("list_menu_vertical_padding").get(null);
            DimenIds.listMenuVerticalPadding = (int) value;

            value = cls.getField("list_menu_width").get(null);
            DimenIds.listMenuWidth = (int) value;

            value = cls.getField("list_section_divider_padding").get(null);
            DimenIds.listSectionDividerPadding = (int) value;

            value = cls.getField("menu_footer_chip_end_padding").get(null);
            DimenIds.menuFooterChipEndPadding = (int) value;

            value = cls.getField("menu_footer_chip_icon_size").get(null);
            DimenIds.menuFooterChipIconSize = (int) value;

            value = cls.getField("menu_footer_chip_vertical_inset").get(null);
            DimenIds.menuFooterChipVerticalInset = (int) value;

            value = cls.getField("menu_negative_software_vertical_offset").get(null);
            DimenIds.menuNegativeSoftwareVerticalOffset = (int) value;

            value = cls.getField("min_touch_target_size").get(null);
            DimenIds.minTouchTargetSize = (int) value;

            value = cls.getField("popup_bg_corner_radius").get(null);
            DimenIds.popupBgCornerRadius = (int) value;

            value = cls.getField("text_edit_suggestion_item_layout_height").get(null);
            DimenIds.textEditSuggestionItemLayoutHeight = (int) value;

            // Each text size name is paired with a _leading name read as its own field. Nothing
            // here relates a size to its leading; both are copied as plain ints.
            value = cls.getField("text_size_large").get(null);
            DimenIds.textSizeLarge = (int) value;

            value = cls.getField("text_size_large_leading").get(null);
            DimenIds.textSizeLargeLeading = (int) value;

            value = cls.getField("text_size_medium").get(null);
            DimenIds.textSizeMedium = (int) value;

            value = cls.getField("text_size_medium_leading").get(null);
            DimenIds.textSizeMediumLeading = (int) value;

            value = cls.getField("text_size_small").get(null);
            DimenIds.textSizeSmall = (int) value;

            value = cls.getField("text_size_small_leading").get(null);
            DimenIds.textSizeSmallLeading = (int) value;

            value = cls.getField("text_suggestion_popup_elevation").get(null);
            DimenIds.textSuggestionPopupElevation = (int) value;

            value = cls.getField("text_suggestion_popup_vertical_margin").get(null);
            DimenIds.textSuggestionPopupVerticalMargin = (int) value;

            // Last dimen read; drawable loading follows only if all 69 lookups succeeded.
            value = cls.getField("toast_elevation").get(null);
            DimenIds.toastElevation = (int) value;

    }

    /**
     * Reads 20 int fields from the "drawable" class. The holder declares them in a different order
     * from these reads, with no effect on the values.
     */
    private static void loadDrawableIds(HashMap context) throws IllegalAccessException, NoSuchFieldException {
        Class<?> cls = (Class<?>) context.get("drawable");

            Object value;

            value = cls.getField("btn_close").get(null);
            DrawableIds.btnClose = (int) value;

            value = cls.getField("custom_toast_background").get(null);
            DrawableIds.customToastBackground = (int) value;

            value = cls.getField("dialog_bg_baseline").get(null);
            DrawableIds.dialogBgBaseline = (int) value;

            value = cls.getField("drag_handlebar").get(null);
            DrawableIds.dragHandlebar = (int) value;

            value = cls.getField("drag_shadow_background").get(null);
            DrawableIds.dragShadowBackground = (int) value;

            value = cls.getField("floating_popup_background").get(null);
            DrawableIds.floatingPopupBackground = (int) value;

            // Size suffixes keep digits and lower-case units together: "ic_apps_blue_24dp" becomes
            // icAppsBlue24dp.
            value = cls.getField("ic_apps_blue_24dp").get(null);
            DrawableIds.icAppsBlue24dp = (int) value;

            value = cls.getField("ic_expand_less_black_24dp").get(null);
            DrawableIds.icExpandLessBlack24dp = (int) value;

            value = cls.getField("ic_expand_more_black_24dp").get(null);
            DrawableIds.icExpandMoreBlack24dp = (int) value;

            value = cls.getField("ic_expand_more_horizontal_black_24dp").get(null);
            DrawableIds.icExpandMoreHorizontalBlack24dp = (int) value;

            value = cls.getField("ic_globe_24dp").get(null);
            DrawableIds.icGlobe24dp = (int) value;

            value = cls.getField("ic_globe_48dp").get(null);
            DrawableIds.icGlobe48dp = (int) value;

            value = cls.getField("ic_paste_as_plain_text").get(null);
            DrawableIds.icPasteAsPlainText = (int) value;

            value = cls.getField("ic_search").get(null);
            DrawableIds.icSearch = (int) value;

            value = cls.getField("list_menu_background").get(null);
            DrawableIds.listMenuBackground = (int) value;

            value = cls.getField("menu_bg_baseline").get(null);
            DrawableIds.menuBgBaseline = (int) value;

            value = cls.getField("popup_bg").get(null);
            DrawableIds.popupBg = (int) value;

            // popup_bg and popup_bg_8dp are distinct names, stored in popupBg and popupBg8dp.
            value = cls.getField("popup_bg_8dp").get(null);
            DrawableIds.popupBg8dp = (int) value;

            // The two transition names are mirror images: the parts expand_less and expand_more
            // appear in opposite order, giving two distinct fields.
            value = cls.getField("transition_expand_less_expand_more_black_24dp").get(null);
            DrawableIds.transitionExpandLessExpandMoreBlack24dp = (int) value;

            value = cls.getField("transition_expand_more_expand_less_black_24dp").get(null);
            DrawableIds.transitionExpandMoreExpandLessBlack24dp = (int) value;

    }

    /**
     * A single read from the "font" class. A missing "font" key still throws here and stops every
     * loader after it.
     */
    private static void loadFontIds(HashMap context) throws IllegalAccessException, NoSuchFieldException {
        Class<?> cls = (Class<?>) context.get("font");

            Object value;

            value = cls.getField("accent_font").get(null);
            FontIds.accentFont = (int) value;

    }

    /**
     * The two "fraction" values are unboxed as ints. Nothing in this loader divides, scales or
     * otherwise interprets them.
     */
    private static void loadFractionIds(HashMap context) throws IllegalAccessException, NoSuchFieldException {
        Class<?> cls = (Class<?>) context.get("fraction");

            Object value;

            value = cls.getField("menu_animation_pivot_x").get(null);
            FractionIds.menuAnimationPivotX = (int) value;

            value = cls.getField("menu_start_animation_pivot_x").get(null);
            FractionIds.menuStartAnimationPivotX = (int) value;

    }

    /**
     * Reads 42 int fields from the class stored under "id". Some names there are camelCase and are
     * copied unchanged, for example addToDictionaryButton and deleteButton. The others are
     * snake_case and are converted.
     */
    private static void loadViewIds(HashMap context) throws IllegalAccessException, NoSuchFieldException {
        Class<?> cls = (Class<?>) context.get("id");

            Object value;

            value = cls.getField("addToDictionaryButton").get(null);
            ViewIds.addToDictionaryButton = (int) value;

            value = cls.getField("ampm").get(null);
            ViewIds.ampm = (int) value;

            value = cls.getField("chip_cancel_btn").get(null);
            ViewIds.chipCancelBtn = (int) value;

            value = cls.getField("date_picker").get(null);
            ViewIds.datePicker = (int) value;

            // The same string "date_time_suggestion" is looked up again later in loadLayoutIds,
            // but in a different class, and it lands in a different holder field.
            value = cls.getField("date_time_suggestion").get(null);
            ViewIds.dateTimeSuggestion = (int) value;

            value = cls.getField("date_time_suggestion_label").get(null);
            ViewIds.dateTimeSuggestionLabel = (int) value;

            value = cls.getField("date_time_suggestion_value").get(null);
            ViewIds.dateTimeSuggestionValue = (int) value;

            value = cls.getField("deleteButton").get(null);
            ViewIds.deleteButton = (int) value;

            value = cls.getField("divider").get(null);
            ViewIds.divider = (int) value;

            value = cls.getField("divider_view").get(null);
            ViewIds.dividerView = (int) value;

            value = cls.getField("dropdown_label").get(null);
            ViewIds.dropdownLabel = (int) value;

            value = cls.getField("dropdown_label_wrapper").get(null);
            ViewIds.dropdownLabelWrapper = (int) value;

            value = cls.getField("dropdown_popup_window").get(null);
            ViewIds.dropdownPopupWindow = (int) value;

            value = cls.getField("dropdown_sublabel").get(null);
            ViewIds.dropdownSublabel = (int) value;

            value = cls.getField("end_dropdown_icon").get(null);
            ViewIds.endDropdownIcon = (int) value;

            // hour, minute and second are single-word names mapped to identically named ViewIds
            // fields; milli and ampm follow the same rule.
            value = cls.getField("hour").get(null);
            ViewIds.hour = (int) value;

            value = cls.getField("menu_list").get(null);
            ViewIds.menuList = (int) value;

            value = cls.getField("milli").get(null);
            ViewIds.milli = (int) value;

            value = cls.getField("minute").get(null);
            ViewIds.minute = (int) value;

            value = cls.getField("pickers").get(null);
            ViewIds.pickers = (int) value;

            value = cls.getField("position_in_year").get(null);
            ViewIds.positionInYear = (int) value;

            value = cls.getField("second").get(null);
            ViewIds.second = (int) value;

            // second_colon and second_dot become secondColon and secondDot, two separate fields
            // next to ViewIds.second.
            value = cls.getField("second_colon").get(null);
            ViewIds.secondColon = (int) value;

            value = cls.getField("second_dot").get(null);
            ViewIds.secondDot = (int) value;

            // The select_action_menu_* names become the selectActionMenu* fields, each read
            // independently of the others.
            value = cls.getField("select_action_menu_assist_items").get(null);
            ViewIds.selectActionMenuAssistItems = (int) value;

            value = cls.getField("select_action_menu_copy").get(null);
            ViewIds.selectActionMenuCopy = (int) value;

            value = cls.getField("select_action_menu_cut").get(null);
            ViewIds.selectActionMenuCut = (int) value;

            value = cls.getField("select_action_menu_default_items").get(null);
            ViewIds.selectActionMenuDefaultItems = (int) value;

            value = cls.getField("select_action_menu_paste").get(null);
            ViewIds.selectActionMenuPaste = (int) value;

            value = cls.getField("select_action_menu_paste_as_plain_text").get(null);
            ViewIds.selectActionMenuPasteAsPlainText = (int) value;

            value = cls.getField("select_action_menu_select_all").get(null);
            ViewIds.selectActionMenuSelectAll = (int) value;

            value = cls.getField("select_action_menu_share").get(null);
            ViewIds.selectActionMenuShare = (int) value;

            value = cls.getField("select_action_menu_text_processing_items").get(null);
            ViewIds.selectActionMenuTextProcessingItems = (int) value;

            value = cls.getField("select_action_menu_web_search").get(null);
            ViewIds.selectActionMenuWebSearch = (int) value;

            value = cls.getField("start_dropdown_icon").get(null);
            ViewIds.startDropdownIcon = (int) value;

            value = cls.getField("suggestionContainer").get(null);
            ViewIds.suggestionContainer = (int) value;

            value = cls.getField("time_picker").get(null);
            ViewIds.timePicker = (int) value;

            value = cls.getField("toast_text").get(null);
            ViewIds.toastText = (int) value;

            value = cls.getField("view_mcp").get(null);
            ViewIds.viewMcp = (int) value;

            value = cls.getField("view_model").get(null);
            ViewIds.viewModel = (int) value;

            value = cls.getField("view_type").get(null);
            ViewIds.viewType = (int) value;

            // Last view-id read; ViewIds is complete once this assignment succeeds.
            value = cls.getField("year").get(null);
            ViewIds.year = (int) value;

    }

    /**
     * Reads two int fields from the "integer" class; a value named as a rotation or bucket is
     * copied as the int the field holds, with no arithmetic.
     */
    private static void loadIntegerIds(HashMap context) throws IllegalAccessException, NoSuchFieldException {
        Class<?> cls = (Class<?>) context.get("integer");

            Object value;

            value = cls.getField("expand_more_horizontal_rotation_degree").get(null);
            IntegerIds.expandMoreHorizontalRotationDegree = (int) value;

            value = cls.getField("min_screen_width_bucket").get(null);
            IntegerIds.minScreenWidthBucket = (int) value;

    }

    /**
     * Reads 12 int fields from the "layout" class into LayoutIds.
     */
    private static void loadLayoutIds(HashMap context) throws IllegalAccessException, NoSuchFieldException {
        Class<?> cls = (Class<?>) context.get("layout");

            Object value;

            value = cls.getField("custom_toast_layout").get(null);
            LayoutIds.customToastLayout = (int) value;

            value = cls.getField("date_time_picker_dialog").get(null);
            LayoutIds.dateTimePickerDialog = (int) value;

            // This is the second lookup of "date_time_suggestion". Here it comes from the layout
            // class and goes to LayoutIds.dateTimeSuggestion, so ViewIds.dateTimeSuggestion is
            // unaffected.
            value = cls.getField("date_time_suggestion").get(null);
            LayoutIds.dateTimeSuggestion = (int) value;

            value = cls.getField("dropdown_item").get(null);
            LayoutIds.dropdownItem = (int) value;

            value = cls.getField("horizontal_divider").get(null);
            LayoutIds.horizontalDivider = (int) value;

            value = cls.getField("list_menu_layout").get(null);
            LayoutIds.listMenuLayout = (int) value;

            value = cls.getField("list_section_divider").get(null);
            LayoutIds.listSectionDivider = (int) value;

            value = cls.getField("multi_field_time_picker_dialog").get(null);
            LayoutIds.multiFieldTimePickerDialog = (int) value;

            value = cls.getField("text_edit_suggestion_container").get(null);
            LayoutIds.textEditSuggestionContainer = (int) value;

            value = cls.getField("text_edit_suggestion_item").get(null);
            LayoutIds.textEditSuggestionItem = (int) value;

            value = cls.getField("text_edit_suggestion_list_footer").get(null);
            LayoutIds.textEditSuggestionListFooter = (int) value;

            value = cls.getField("two_field_date_picker").get(null);
            LayoutIds.twoFieldDatePicker = (int) value;

    }

    /**
     * Reads 45 int fields from the "string" class into StringIds.
     */
    private static void loadStringIds(HashMap context) throws IllegalAccessException, NoSuchFieldException {
        Class<?> cls = (Class<?>) context.get("string");

            Object value;

            value = cls.getField("accessibility_date_picker_month").get(null);
            StringIds.accessibilityDatePickerMonth = (int) value;

            value = cls.getField("accessibility_date_picker_week").get(null);
            StringIds.accessibilityDatePickerWeek = (int) value;

            value = cls.getField("accessibility_date_picker_year").get(null);
            StringIds.accessibilityDatePickerYear = (int) value;

            value = cls.getField("accessibility_datetime_picker_date").get(null);
            StringIds.accessibilityDatetimePickerDate = (int) value;

            value = cls.getField("accessibility_datetime_picker_time").get(null);
            StringIds.accessibilityDatetimePickerTime = (int) value;

            value = cls.getField("accessibility_list_menu_button").get(null);
            StringIds.accessibilityListMenuButton = (int) value;

            value = cls.getField("accessibility_time_picker_ampm").get(null);
            StringIds.accessibilityTimePickerAmpm = (int) value;

            value = cls.getField("accessibility_time_picker_hour").get(null);
            StringIds.accessibilityTimePickerHour = (int) value;

            value = cls.getField("accessibility_time_picker_milli").get(null);
            StringIds.accessibilityTimePickerMilli = (int) value;

            value = cls.getField("accessibility_time_picker_minute").get(null);
            StringIds.accessibilityTimePickerMinute = (int) value;

            value = cls.getField("accessibility_time_picker_second").get(null);
            StringIds.accessibilityTimePickerSecond = (int) value;

            value = cls.getField("accessibility_toolbar_btn_menu").get(null);
            StringIds.accessibilityToolbarBtnMenu = (int) value;

            value = cls.getField("actionbar_share").get(null);
            StringIds.actionbarShare = (int) value;

            // Only underscores mark word boundaries: "actionbar_textselection_title" becomes
            // actionbarTextselectionTitle, with "textselection" kept as one lower-case segment.
            value = cls.getField("actionbar_textselection_title").get(null);
            StringIds.actionbarTextselectionTitle = (int) value;

            value = cls.getField("actionbar_web_search").get(null);
            StringIds.actionbarWebSearch = (int) value;

            value = cls.getField("add_to_dictionary").get(null);
            StringIds.addToDictionary = (int) value;

            value = cls.getField("copied").get(null);
            StringIds.copied = (int) value;

            value = cls.getField("copy_to_clipboard_failure_message").get(null);
            StringIds.copyToClipboardFailureMessage = (int) value;

            value = cls.getField("date_picker_dialog_clear").get(null);
            StringIds.datePickerDialogClear = (int) value;

            value = cls.getField("date_picker_dialog_other_button_label").get(null);
            StringIds.datePickerDialogOtherButtonLabel = (int) value;

            value = cls.getField("date_picker_dialog_set").get(null);
            StringIds.datePickerDialogSet = (int) value;

            value = cls.getField("date_picker_dialog_title").get(null);
            StringIds.datePickerDialogTitle = (int) value;

            value = cls.getField("date_time_picker_dialog_title").get(null);
            StringIds.dateTimePickerDialogTitle = (int) value;

            value = cls.getField("delete_suggestion_text").get(null);
            StringIds.deleteSuggestionText = (int) value;

            value = cls.getField("elided_url_text_view_url_expanded").get(null);
            StringIds.elidedUrlTextViewUrlExpanded = (int) value;

            value = cls.getField("elided_url_text_view_url_truncated").get(null);
            StringIds.elidedUrlTextViewUrlTruncated = (int) value;

            value = cls.getField("image_copied").get(null);
            StringIds.imageCopied = (int) value;

            value = cls.getField("link_copied").get(null);
            StringIds.linkCopied = (int) value;

            value = cls.getField("low_memory_error").get(null);
            StringIds.lowMemoryError = (int) value;

            value = cls.getField("month_picker_dialog_title").get(null);
            StringIds.monthPickerDialogTitle = (int) value;

            value = cls.getField("opening_android_media_picker").get(null);
            StringIds.openingAndroidMediaPicker = (int) value;

            value = cls.getField("opening_file_error").get(null);
            StringIds.openingFileError = (int) value;

            value = cls.getField("permission_denied_error").get(null);
            StringIds.permissionDeniedError = (int) value;

            value = cls.getField("profiler_error_toast").get(null);
            StringIds.profilerErrorToast = (int) value;

            value = cls.getField("profiler_no_storage_toast").get(null);
            StringIds.profilerNoStorageToast = (int) value;

            value = cls.getField("profiler_started_toast").get(null);
            StringIds.profilerStartedToast = (int) value;

            value = cls.getField("profiler_stopped_toast").get(null);
            StringIds.profilerStoppedToast = (int) value;

            value = cls.getField("speech_recognition_service_not_found").get(null);
            StringIds.speechRecognitionServiceNotFound = (int) value;

            value = cls.getField("time_picker_dialog_am").get(null);
            StringIds.timePickerDialogAm = (int) value;

            // The separator strings are separate fields, one for each pair of time fields, and are
            // read independently.
            value = cls.getField("time_picker_dialog_hour_minute_separator").get(null);
            StringIds.timePickerDialogHourMinuteSeparator = (int) value;

            value = cls.getField("time_picker_dialog_minute_second_separator").get(null);
            StringIds.timePickerDialogMinuteSecondSeparator = (int) value;

            value = cls.getField("time_picker_dialog_pm").get(null);
            StringIds.timePickerDialogPm = (int) value;

            value = cls.getField("time_picker_dialog_second_subsecond_separator").get(null);
            StringIds.timePickerDialogSecondSubsecondSeparator = (int) value;

            value = cls.getField("time_picker_dialog_title").get(null);
            StringIds.timePickerDialogTitle = (int) value;

            // Last string read; a failure up to here leaves every StyleIds field at its initial
            // literal.
            value = cls.getField("week_picker_dialog_title").get(null);
            StringIds.weekPickerDialogTitle = (int) value;

    }

    /**
     * Reads 95 int fields from the "style" class. These names are PascalCase with underscores
     * between segments. The holder name lower-cases the first letter and drops the underscores, so
     * "FilledButtonThemeOverlay_Flat" becomes filledButtonThemeOverlayFlat.
     */
    private static void loadStyleIds(HashMap context) throws IllegalAccessException, NoSuchFieldException {
        Class<?> cls = (Class<?>) context.get("style");

            Object value;

            value = cls.getField("AnchoredPopupAnimEndBottom").get(null);
            StyleIds.anchoredPopupAnimEndBottom = (int) value;

            value = cls.getField("AnchoredPopupAnimEndTop").get(null);
            StyleIds.anchoredPopupAnimEndTop = (int) value;

            value = cls.getField("AnchoredPopupAnimStartBottom").get(null);
            StyleIds.anchoredPopupAnimStartBottom = (int) value;

            value = cls.getField("AnchoredPopupAnimStartTop").get(null);
            StyleIds.anchoredPopupAnimStartTop = (int) value;

            value = cls.getField("ButtonCompatBase").get(null);
            StyleIds.buttonCompatBase = (int) value;

            // "DropdownPopupWindow" from the style class lands in StyleIds.dropdownPopupWindow.
            // The same camel-case name also exists as ViewIds.dropdownPopupWindow; the two are
            // filled from different classes and never overwrite each other.
            value = cls.getField("DropdownPopupWindow").get(null);
            StyleIds.dropdownPopupWindow = (int) value;

            value = cls.getField("EndIconMenuAnim").get(null);
            StyleIds.endIconMenuAnim = (int) value;

            value = cls.getField("EndIconMenuAnimBottom").get(null);
            StyleIds.endIconMenuAnimBottom = (int) value;

            value = cls.getField("FilledButton").get(null);
            StyleIds.filledButton = (int) value;

            value = cls.getField("FilledButtonThemeOverlay").get(null);
            StyleIds.filledButtonThemeOverlay = (int) value;

            value = cls.getField("FilledButtonThemeOverlay_Flat").get(null);
            StyleIds.filledButtonThemeOverlayFlat = (int) value;

            value = cls.getField("FilledButton_Flat").get(null);
            StyleIds.filledButtonFlat = (int) value;

            // "HorizontalDivider" fills StyleIds.horizontalDivider, while "horizontal_divider"
            // from the layout class fills LayoutIds.horizontalDivider.
            value = cls.getField("HorizontalDivider").get(null);
            StyleIds.horizontalDivider = (int) value;

            value = cls.getField("ListMenuItemIconStyle").get(null);
            StyleIds.listMenuItemIconStyle = (int) value;

            value = cls.getField("ListMenuItemIconStyle_Start").get(null);
            StyleIds.listMenuItemIconStyleStart = (int) value;

            value = cls.getField("ListMenuItemStyle").get(null);
            StyleIds.listMenuItemStyle = (int) value;

            value = cls.getField("OutlinedButton").get(null);
            StyleIds.outlinedButton = (int) value;

            value = cls.getField("SelectPopupDialog").get(null);
            StyleIds.selectPopupDialog = (int) value;

            value = cls.getField("StartIconMenuAnim").get(null);
            StyleIds.startIconMenuAnim = (int) value;

            value = cls.getField("StartIconMenuAnimBottom").get(null);
            StyleIds.startIconMenuAnimBottom = (int) value;

            // "TextAppearance" on its own becomes textAppearance. The many TextAppearance_* names
            // below all begin with that prefix and are each read separately.
            value = cls.getField("TextAppearance").get(null);
            StyleIds.textAppearance = (int) value;

            value = cls.getField("TextAppearance_AccentMediumStyle").get(null);
            StyleIds.textAppearanceAccentMediumStyle = (int) value;

            value = cls.getField("TextAppearance_Button_Text_Blue").get(null);
            StyleIds.textAppearanceButtonTextBlue = (int) value;

            value = cls.getField("TextAppearance_Button_Text_Blue_Dark").get(null);
            StyleIds.textAppearanceButtonTextBlueDark = (int) value;

            value = cls.getField("TextAppearance_Button_Text_Filled").get(null);
            StyleIds.textAppearanceButtonTextFilled = (int) value;

            value = cls.getField("TextAppearance_Button_Text_Filled_Baseline_Dark").get(null);
            StyleIds.textAppearanceButtonTextFilledBaselineDark = (int) value;

            value = cls.getField("TextAppearance_Button_Text_Inverse").get(null);
            StyleIds.textAppearanceButtonTextInverse = (int) value;

            value = cls.getField("TextAppearance_ErrorCaption").get(null);
            StyleIds.textAppearanceErrorCaption = (int) value;

            value = cls.getField("TextAppearance_Headline").get(null);
            StyleIds.textAppearanceHeadline = (int) value;

            value = cls.getField("TextAppearance_Headline2").get(null);
            StyleIds.textAppearanceHeadline2 = (int) value;

            // "TextAppearance_Headline2Thick" and "TextAppearance_Headline2_Primary_Baseline"
            // differ only in where the underscores sit. They become textAppearanceHeadline2Thick
            // and textAppearanceHeadline2PrimaryBaseline.
            value = cls.getField("TextAppearance_Headline2Thick").get(null);
            StyleIds.textAppearanceHeadline2Thick = (int) value;

            value = cls.getField("TextAppearance_Headline2_Primary_Baseline").get(null);
            StyleIds.textAppearanceHeadline2PrimaryBaseline = (int) value;

            value = cls.getField("TextAppearance_HeadlineThick").get(null);
            StyleIds.textAppearanceHeadlineThick = (int) value;

            value = cls.getField("TextAppearance_HeadlineThick_Primary_Baseline").get(null);
            StyleIds.textAppearanceHeadlineThickPrimaryBaseline = (int) value;

            value = cls.getField("TextAppearance_HeadlineThick_Primary_Baseline_Light").get(null);
            StyleIds.textAppearanceHeadlineThickPrimaryBaselineLight = (int) value;

            value = cls.getField("TextAppearance_Headline_Disabled_Baseline_Dark").get(null);
            StyleIds.textAppearanceHeadlineDisabledBaselineDark = (int) value;

            value = cls.getField("TextAppearance_Headline_Disabled_Baseline_Light").get(null);
            StyleIds.textAppearanceHeadlineDisabledBaselineLight = (int) value;

            value = cls.getField("TextAppearance_Headline_Primary_Baseline").get(null);
            StyleIds.textAppearanceHeadlinePrimaryBaseline = (int) value;

            value = cls.getField("TextAppearance_Headline_Primary_Baseline_Dark").get(null);
            StyleIds.textAppearanceHeadlinePrimaryBaselineDark = (int) value;

            value = cls.getField("TextAppearance_Headline_Primary_Baseline_Light").get(null);
            StyleIds.textAppearanceHeadlinePrimaryBaselineLight = (int) value;

            value = cls.getField("TextAppearance_ListMenuItem").get(null);
            StyleIds.textAppearanceListMenuItem = (int) value;

            value = cls.getField("TextAppearance_MenuChip_Text_Blue").get(null);
            StyleIds.textAppearanceMenuChipTextBlue = (int) value;

            value = cls.getField("TextAppearance_RobotoMediumStyle").get(null);
            StyleIds.textAppearanceRobotoMediumStyle = (int) value;

            value = cls.getField("TextAppearance_SuggestionPrefixOrSuffix").get(null);
            StyleIds.textAppearanceSuggestionPrefixOrSuffix = (int) value;

            value = cls.getField("TextAppearance_TextAccentLarge").get(null);
            StyleIds.textAppearanceTextAccentLarge = (int) value;

            value = cls.getField("TextAppearance_TextAccentLarge_Primary_Baseline").get(null);
            StyleIds.textAppearanceTextAccentLargePrimaryBaseline = (int) value;

            value = cls.getField("TextAppearance_TextAccentMediumThick").get(null);
            StyleIds.textAppearanceTextAccentMediumThick = (int) value;

            value = cls.getField("TextAppearance_TextLarge").get(null);
            StyleIds.textAppearanceTextLarge = (int) value;

            value = cls.getField("TextAppearance_TextLarge_Blue_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextLargeBlueBaselineDark = (int) value;

            value = cls.getField("TextAppearance_TextLarge_Disabled_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextLargeDisabledBaselineDark = (int) value;

            value = cls.getField("TextAppearance_TextLarge_Disabled_Baseline_Light").get(null);
            StyleIds.textAppearanceTextLargeDisabledBaselineLight = (int) value;

            value = cls.getField("TextAppearance_TextLarge_Primary_Baseline").get(null);
            StyleIds.textAppearanceTextLargePrimaryBaseline = (int) value;

            value = cls.getField("TextAppearance_TextLarge_Primary_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextLargePrimaryBaselineDark = (int) value;

            value = cls.getField("TextAppearance_TextLarge_Primary_Baseline_Light").get(null);
            StyleIds.textAppearanceTextLargePrimaryBaselineLight = (int) value;

            value = cls.getField("TextAppearance_TextLarge_Secondary_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextLargeSecondaryBaselineDark = (int) value;

            value = cls.getField("TextAppearance_TextLarge_Secondary_Baseline_Light").get(null);
            StyleIds.textAppearanceTextLargeSecondaryBaselineLight = (int) value;

            value = cls.getField("TextAppearance_TextMedium").get(null);
            StyleIds.textAppearanceTextMedium = (int) value;

            value = cls.getField("TextAppearance_TextMediumThick").get(null);
            StyleIds.textAppearanceTextMediumThick = (int) value;

            value = cls.getField("TextAppearance_TextMediumThick_Blue_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextMediumThickBlueBaselineDark = (int) value;

            value = cls.getField("TextAppearance_TextMediumThick_Blue_Baseline_Light").get(null);
            StyleIds.textAppearanceTextMediumThickBlueBaselineLight = (int) value;

            value = cls.getField("TextAppearance_TextMediumThick_Green").get(null);
            StyleIds.textAppearanceTextMediumThickGreen = (int) value;

            value = cls.getField("TextAppearance_TextMediumThick_Green_Dark").get(null);
            StyleIds.textAppearanceTextMediumThickGreenDark = (int) value;

            value = cls.getField("TextAppearance_TextMediumThick_Primary_Baseline").get(null);
            StyleIds.textAppearanceTextMediumThickPrimaryBaseline = (int) value;

            value = cls.getField("TextAppearance_TextMediumThick_Primary_Baseline_Light").get(null);
            StyleIds.textAppearanceTextMediumThickPrimaryBaselineLight = (int) value;

            value = cls.getField("TextAppearance_TextMediumThick_Secondary_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextMediumThickSecondaryBaselineDark = (int) value;

            value = cls.getField("TextAppearance_TextMediumThick_Secondary_Baseline_Light").get(null);
            StyleIds.textAppearanceTextMediumThickSecondaryBaselineLight = (int) value;

            value = cls.getField("TextAppearance_TextMedium_Blue_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextMediumBlueBaselineDark = (int) value;

            value = cls.getField("TextAppearance_TextMedium_Blue_Baseline_Light").get(null);
            StyleIds.textAppearanceTextMediumBlueBaselineLight = (int) value;

            value = cls.getField("TextAppearance_TextMedium_Disabled_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextMediumDisabledBaselineDark = (int) value;

            value = cls.getField("TextAppearance_TextMedium_Disabled_Baseline_Light").get(null);
            StyleIds.textAppearanceTextMediumDisabledBaselineLight = (int) value;

            value = cls.getField("TextAppearance_TextMedium_Error").get(null);
            StyleIds.textAppearanceTextMediumError = (int) value;

            value = cls.getField("TextAppearance_TextMedium_Primary_Baseline").get(null);
            StyleIds.textAppearanceTextMediumPrimaryBaseline = (int) value;

            value = cls.getField("TextAppearance_TextMedium_Primary_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextMediumPrimaryBaselineDark = (int) value;

            value = cls.getField("TextAppearance_TextMedium_Primary_Baseline_Light").get(null);
            StyleIds.textAppearanceTextMediumPrimaryBaselineLight = (int) value;

            value = cls.getField("TextAppearance_TextMedium_Secondary_Baseline").get(null);
            StyleIds.textAppearanceTextMediumSecondaryBaseline = (int) value;

            value = cls.getField("TextAppearance_TextMedium_Secondary_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextMediumSecondaryBaselineDark = (int) value;

            value = cls.getField("TextAppearance_TextMedium_Secondary_Baseline_Light").get(null);
            StyleIds.textAppearanceTextMediumSecondaryBaselineLight = (int) value;

            value = cls.getField("TextAppearance_TextSmall").get(null);
            StyleIds.textAppearanceTextSmall = (int) value;

            value = cls.getField("TextAppearance_TextSmallThick_Secondary_Baseline_Light").get(null);
            StyleIds.textAppearanceTextSmallThickSecondaryBaselineLight = (int) value;

            value = cls.getField("TextAppearance_TextSmall_Blue_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextSmallBlueBaselineDark = (int) value;

            value = cls.getField("TextAppearance_TextSmall_Disabled_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextSmallDisabledBaselineDark = (int) value;

            value = cls.getField("TextAppearance_TextSmall_Disabled_Baseline_Light").get(null);
            StyleIds.textAppearanceTextSmallDisabledBaselineLight = (int) value;

            value = cls.getField("TextAppearance_TextSmall_Primary_Baseline").get(null);
            StyleIds.textAppearanceTextSmallPrimaryBaseline = (int) value;

            value = cls.getField("TextAppearance_TextSmall_Primary_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextSmallPrimaryBaselineDark = (int) value;

            value = cls.getField("TextAppearance_TextSmall_Primary_Baseline_Light").get(null);
            StyleIds.textAppearanceTextSmallPrimaryBaselineLight = (int) value;

            value = cls.getField("TextAppearance_TextSmall_Secondary_Baseline").get(null);
            StyleIds.textAppearanceTextSmallSecondaryBaseline = (int) value;

            value = cls.getField("TextAppearance_TextSmall_Secondary_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextSmallSecondaryBaselineDark = (int) value;

            value = cls.getField("TextAppearance_TextSuggestionButton").get(null);
            StyleIds.textAppearanceTextSuggestionButton = (int) value;

            value = cls.getField("TextAppearance_TextSuggestionButtonText").get(null);
            StyleIds.textAppearanceTextSuggestionButtonText = (int) value;

            value = cls.getField("TextAppearance_Toast").get(null);
            StyleIds.textAppearanceToast = (int) value;

            value = cls.getField("TextAppearance_WhiteLink").get(null);
            StyleIds.textAppearanceWhiteLink = (int) value;

            value = cls.getField("TextButton").get(null);
            StyleIds.textButton = (int) value;

            value = cls.getField("TextButtonThemeOverlay").get(null);
            StyleIds.textButtonThemeOverlay = (int) value;

            // An all-capitals segment is not kept as is: "ThemeOverlay_UI_SelectionHandle" becomes
            // themeOverlayUiSelectionHandle. Reverse-mapping a holder name to its reflected string
            // therefore needs the literal here.
            value = cls.getField("ThemeOverlay_UI_SelectionHandle").get(null);
            StyleIds.themeOverlayUiSelectionHandle = (int) value;

            // The final read of the pass; once it succeeds every holder has been written.
            value = cls.getField("VerticalDivider").get(null);
            StyleIds.verticalDivider = (int) value;

    }

    /**
     * Each holder array has one element, and initialize copies exactly as many entries as that
     * length, so only index 0 is ever filled. These are public, non-final references: code outside
     * this class can replace or write into the arrays, and initialize writes into whatever array
     * the field holds when it runs.
     */
    public abstract static class StyleableIds {
        /**
         * Like every field in these holders, it starts with the same literal, so before initialize
         * runs all ids compare equal. A switch or equality test on two of them cannot tell them
         * apart until the copy pass has run.
         */
        public static int[] asyncViewStub = {2130771969};
        public static int[] buttonCompat = {2130771969};
        public static int[] textViewWithLeading = {2130771969};
        public static int[] listMenuButton = {2130771969};
    }

    /**
     * These fields are public static and not final, so they are not compile-time constants.
     * Readers fetch the current value at run time, which lets the assignments in initialize take
     * effect for code compiled against this class. A read made before initialize runs sees the
     * initial literal.
     */
    public abstract static class AnimIds {
        public static int menuEnter = 2130771969;
        public static int menuExitFromTopLeft = 2130771969;
        public static int menuEnterFromTopLeft = 2130771969;
        public static int menuEnterFromBottom = 2130771969;
        public static int menuExitFromBottom = 2130771969;
        public static int menuEnterFromBottomLeft = 2130771969;
        public static int menuExit = 2130771969;
        public static int emphasized = 2130771969;
        public static int menuExitFromBottomLeft = 2130771969;
    }

    /**
     * Three array-type ids, written by loadArrayIds from the "array" class.
     */
    public abstract static class ArrayIds {
        public static int uiComGoogleAndroidGmsFontsCertsProd = 2130771969;
        public static int uiComGoogleAndroidGmsFontsCerts = 2130771969;
        public static int uiComGoogleAndroidGmsFontsCertsDev = 2130771969;
    }

    /**
     * Holder for the 26 attr values. Most names match the reflected field names exactly;
     * selectDialogMultichoice and selectDialogSinglechoice are the converted ones.
     */
    public abstract static class AttrIds {
        public static int buttonColor = 2130771969;
        public static int menuHorizontalOverlapAnchor = 2130771969;
        public static int menuPositionedAtEnd = 2130771969;
        public static int borderColor = 2130771969;
        public static int menuVerticalOverlapAnchor = 2130771969;
        public static int leading = 2130771969;
        public static int borderWidth = 2130771969;
        public static int buttonRaised = 2130771969;
        public static int selectDialogSinglechoice = 2130771969;
        public static int globalOutlinedButtonBorderColor = 2130771969;
        public static int rippleCornerRadiusTopEnd = 2130771969;
        public static int globalTextButtonRippleColor = 2130771969;
        public static int menuMaxWidth = 2130771969;
        public static int globalLinkTextColor = 2130771969;
        public static int buttonTextColor = 2130771969;
        /**
         * Filled from the attr class's "layout" field, not from the "layout" map key.
         */
        public static int layout = 2130771969;
        public static int rippleCornerRadiusBottomEnd = 2130771969;
        public static int globalFilledButtonTextColor = 2130771969;
        public static int selectDialogMultichoice = 2130771969;
        public static int rippleColor = 2130771969;
        public static int globalTextButtonTextColor = 2130771969;
        public static int rippleCornerRadiusTopStart = 2130771969;
        public static int globalClickableSpanColor = 2130771969;
        public static int verticalInset = 2130771969;
        public static int rippleCornerRadiusBottomStart = 2130771969;
        public static int globalFilledButtonBgColor = 2130771969;
    }

    /**
     * Holder for the 354 color values, declared in the same character order as the reads in
     * loadColorIds, which makes the two lists easy to compare line by line.
     */
    public abstract static class ColorIds {
        public static int adaptiveToolbarPreferenceHeaderBackground = 2130771969;
        public static int adaptiveToolbarPreferenceHeaderBackgroundDark = 2130771969;
        public static int adaptiveToolbarPreferenceHeaderBackgroundLight = 2130771969;
        public static int adaptiveToolbarPreferenceHeaderBlue = 2130771969;
        public static int adaptiveToolbarPreferenceHeaderBlueDark = 2130771969;
        public static int adaptiveToolbarPreferenceHeaderBlueLight = 2130771969;
        public static int adaptiveToolbarPreferenceHeaderLine = 2130771969;
        public static int adaptiveToolbarPreferenceHeaderLineDark = 2130771969;
        public static int adaptiveToolbarPreferenceHeaderLineLight = 2130771969;
        public static int adaptiveToolbarPreferenceHeaderOmnibox = 2130771969;
        public static int adaptiveToolbarPreferenceHeaderOmniboxDark = 2130771969;
        public static int adaptiveToolbarPreferenceHeaderOmniboxLight = 2130771969;
        public static int baselineError40 = 2130771969;
        public static int baselineError80 = 2130771969;
        public static int baselineNeutral0 = 2130771969;
        public static int baselineNeutral0Alpha10 = 2130771969;
        public static int baselineNeutral10 = 2130771969;
        public static int baselineNeutral100 = 2130771969;
        public static int baselineNeutral100WithSurfaceTintLightAlpha11 = 2130771969;
        public static int baselineNeutral100WithSurfaceTintLightAlpha12 = 2130771969;
        public static int baselineNeutral100WithSurfaceTintLightAlpha14 = 2130771969;
        public static int baselineNeutral100WithSurfaceTintLightAlpha20 = 2130771969;
        public static int baselineNeutral100WithSurfaceTintLightAlpha5 = 2130771969;
        public static int baselineNeutral100WithSurfaceTintLightAlpha8 = 2130771969;
        public static int baselineNeutral10Alpha10 = 2130771969;
        public static int baselineNeutral10Alpha12 = 2130771969;
        public static int baselineNeutral10Alpha38 = 2130771969;
        public static int baselineNeutral10WithNeutral0Alpha30 = 2130771969;
        public static int baselineNeutral10WithNeutral0Alpha30WithNeutralVariant60Alpha15 = 2130771969;
        public static int baselineNeutral10WithNeutral90Alpha38 = 2130771969;
        public static int baselineNeutral10WithSurfaceTintDarkAlpha11 = 2130771969;
        public static int baselineNeutral10WithSurfaceTintDarkAlpha12 = 2130771969;
        public static int baselineNeutral10WithSurfaceTintDarkAlpha14 = 2130771969;
        public static int baselineNeutral10WithSurfaceTintDarkAlpha20 = 2130771969;
        public static int baselineNeutral10WithSurfaceTintDarkAlpha5 = 2130771969;
        public static int baselineNeutral10WithSurfaceTintDarkAlpha8 = 2130771969;
        public static int baselineNeutral20 = 2130771969;
        public static int baselineNeutral20Alpha38 = 2130771969;
        public static int baselineNeutral30 = 2130771969;
        public static int baselineNeutral40 = 2130771969;
        public static int baselineNeutral50 = 2130771969;
        public static int baselineNeutral60 = 2130771969;
        public static int baselineNeutral70 = 2130771969;
        public static int baselineNeutral70Alpha38 = 2130771969;
        public static int baselineNeutral80 = 2130771969;
        public static int baselineNeutral90 = 2130771969;
        public static int baselineNeutral90Alpha10 = 2130771969;
        public static int baselineNeutral90Alpha12 = 2130771969;
        public static int baselineNeutral90Alpha38 = 2130771969;
        public static int baselineNeutral95 = 2130771969;
        public static int baselineNeutral99 = 2130771969;
        public static int baselineNeutralVariant30 = 2130771969;
        public static int baselineNeutralVariant30Alpha20 = 2130771969;
        public static int baselineNeutralVariant50 = 2130771969;
        public static int baselineNeutralVariant60 = 2130771969;
        public static int baselineNeutralVariant80 = 2130771969;
        public static int baselineNeutralVariant80Alpha15 = 2130771969;
        public static int baselineNeutralVariant90 = 2130771969;
        public static int baselineNeutralVariant90Alpha20 = 2130771969;
        public static int baselinePrimary10 = 2130771969;
        public static int baselinePrimary100 = 2130771969;
        public static int baselinePrimary20 = 2130771969;
        public static int baselinePrimary30 = 2130771969;
        public static int baselinePrimary40 = 2130771969;
        public static int baselinePrimary40Alpha10 = 2130771969;
        public static int baselinePrimary40Alpha12 = 2130771969;
        public static int baselinePrimary40Alpha6 = 2130771969;
        public static int baselinePrimary40Alpha65 = 2130771969;
        public static int baselinePrimary60 = 2130771969;
        public static int baselinePrimary80 = 2130771969;
        public static int baselinePrimary80Alpha10 = 2130771969;
        public static int baselinePrimary80Alpha20 = 2130771969;
        public static int baselinePrimary80Alpha50 = 2130771969;
        public static int baselinePrimary90 = 2130771969;
        public static int baselinePrimary95 = 2130771969;
        public static int baselineSecondary10 = 2130771969;
        public static int baselineSecondary30 = 2130771969;
        public static int baselineSecondary70 = 2130771969;
        public static int baselineSecondary70WithNeutral90Alpha24 = 2130771969;
        public static int baselineSecondary70WithNeutral90Alpha8 = 2130771969;
        public static int baselineSecondary90 = 2130771969;
        public static int baselineSecondary90WithNeutral10Alpha24 = 2130771969;
        public static int baselineSecondary90WithNeutral10Alpha8 = 2130771969;
        public static int baselineTertiary30 = 2130771969;
        public static int baselineTertiary40 = 2130771969;
        public static int baselineTertiary80 = 2130771969;
        public static int baselineTertiary90 = 2130771969;
        public static int blackAlpha11 = 2130771969;
        public static int blackAlpha12 = 2130771969;
        public static int blackAlpha20 = 2130771969;
        public static int blackAlpha30 = 2130771969;
        public static int blackAlpha38 = 2130771969;
        public static int blackAlpha5 = 2130771969;
        public static int blackAlpha65 = 2130771969;
        public static int blueWhenEnabledDark = 2130771969;
        public static int blueWhenEnabledList = 2130771969;
        public static int defaultBgColorBaseline = 2130771969;
        public static int defaultBgColorBlue = 2130771969;
        public static int defaultBgColorBlueDark = 2130771969;
        public static int defaultBgColorBlueLight = 2130771969;
        public static int defaultBgColorDark = 2130771969;
        public static int defaultBgColorDarkElev1Baseline = 2130771969;
        public static int defaultBgColorDarkElev2Baseline = 2130771969;
        public static int defaultBgColorDarkElev3Baseline = 2130771969;
        public static int defaultBgColorDarkElev4Baseline = 2130771969;
        public static int defaultBgColorDarkElev5Baseline = 2130771969;
        public static int defaultBgColorDarkElev6Baseline = 2130771969;
        public static int defaultBgColorElev1Baseline = 2130771969;
        public static int defaultBgColorElev2Baseline = 2130771969;
        public static int defaultBgColorElev3Baseline = 2130771969;
        public static int defaultBgColorElev4Baseline = 2130771969;
        public static int defaultBgColorElev5Baseline = 2130771969;
        public static int defaultBgColorElev6Baseline = 2130771969;
        public static int defaultBgColorLight = 2130771969;
        public static int defaultBgColorLightElev1Baseline = 2130771969;
        public static int defaultBgColorLightElev2Baseline = 2130771969;
        public static int defaultBgColorLightElev3Baseline = 2130771969;
        public static int defaultBgColorLightElev4Baseline = 2130771969;
        public static int defaultBgColorLightElev5Baseline = 2130771969;
        public static int defaultBgColorLightElev6Baseline = 2130771969;
        public static int defaultBgColorSecondary = 2130771969;
        public static int defaultBgColorSecondaryDark = 2130771969;
        public static int defaultBgColorSecondaryLight = 2130771969;
        public static int defaultControlColorActiveBaseline = 2130771969;
        public static int defaultControlColorActiveDark = 2130771969;
        public static int defaultControlColorActiveLight = 2130771969;
        public static int defaultControlColorHighlightDark = 2130771969;
        public static int defaultControlColorHighlightLight = 2130771969;
        public static int defaultControlColorNormalBaseline = 2130771969;
        public static int defaultControlColorNormalDark = 2130771969;
        public static int defaultControlColorNormalLight = 2130771969;
        public static int defaultGreen = 2130771969;
        public static int defaultGreenDark = 2130771969;
        public static int defaultGreenLight = 2130771969;
        public static int defaultIconColorAccent1Baseline = 2130771969;
        public static int defaultIconColorBaseline = 2130771969;
        public static int defaultIconColorBlueDark = 2130771969;
        public static int defaultIconColorBlueLight = 2130771969;
        public static int defaultIconColorDark = 2130771969;
        public static int defaultIconColorDisabledBaseline = 2130771969;
        public static int defaultIconColorDisabledDark = 2130771969;
        public static int defaultIconColorDisabledInverseBaseline = 2130771969;
        public static int defaultIconColorDisabledLight = 2130771969;
        public static int defaultIconColorInverseBaseline = 2130771969;
        public static int defaultIconColorInverseDark = 2130771969;
        public static int defaultIconColorInverseLight = 2130771969;
        public static int defaultIconColorLight = 2130771969;
        public static int defaultIconColorOnAccent1Baseline = 2130771969;
        public static int defaultIconColorOnAccent1ContainerBaseline = 2130771969;
        public static int defaultIconColorOnAccent1ContainerDark = 2130771969;
        public static int defaultIconColorOnAccent1ContainerLight = 2130771969;
        public static int defaultIconColorOnAccent1Dark = 2130771969;
        public static int defaultIconColorOnAccent1Light = 2130771969;
        public static int defaultIconColorSecondaryBaseline = 2130771969;
        public static int defaultIconColorSecondaryDark = 2130771969;
        public static int defaultIconColorSecondaryLight = 2130771969;
        public static int defaultRed = 2130771969;
        public static int defaultRedDark = 2130771969;
        public static int defaultRedLight = 2130771969;
        public static int defaultScrimColor = 2130771969;
        public static int defaultTextColorBaseline = 2130771969;
        public static int defaultTextColorBlueBaseline = 2130771969;
        public static int defaultTextColorBlueDark = 2130771969;
        public static int defaultTextColorBlueLight = 2130771969;
        public static int defaultTextColorDark = 2130771969;
        public static int defaultTextColorDisabledDark = 2130771969;
        public static int defaultTextColorDisabledLight = 2130771969;
        public static int defaultTextColorError = 2130771969;
        public static int defaultTextColorErrorDark = 2130771969;
        public static int defaultTextColorErrorLight = 2130771969;
        public static int defaultTextColorLight = 2130771969;
        public static int defaultTextColorLightList = 2130771969;
        public static int defaultTextColorLinkBaseline = 2130771969;
        public static int defaultTextColorLinkDark = 2130771969;
        public static int defaultTextColorLinkDisabledBaseline = 2130771969;
        public static int defaultTextColorLinkDisabledDark = 2130771969;
        public static int defaultTextColorLinkDisabledLight = 2130771969;
        public static int defaultTextColorLinkLight = 2130771969;
        public static int defaultTextColorListBaseline = 2130771969;
        public static int defaultTextColorOnAccent1Baseline = 2130771969;
        public static int defaultTextColorOnAccent1BaselineList = 2130771969;
        public static int defaultTextColorOnAccent1Dark = 2130771969;
        public static int defaultTextColorOnAccent1DisabledBaseline = 2130771969;
        public static int defaultTextColorOnAccent1Light = 2130771969;
        public static int defaultTextColorOnAccent2ContainerBaseline = 2130771969;
        public static int defaultTextColorSecondaryBaseline = 2130771969;
        public static int defaultTextColorSecondaryDark = 2130771969;
        public static int defaultTextColorSecondaryLight = 2130771969;
        public static int defaultTextColorSecondaryLightList = 2130771969;
        public static int defaultTextColorSecondaryListBaseline = 2130771969;
        public static int dialogBgColorBaseline = 2130771969;
        public static int dialogBgColorDarkBaseline = 2130771969;
        public static int dialogBgColorLightBaseline = 2130771969;
        public static int dividerLineBgColorBaseline = 2130771969;
        public static int dividerLineBgColorDark = 2130771969;
        public static int dividerLineBgColorLight = 2130771969;
        public static int dragHandlebarColorBaseline = 2130771969;
        public static int dragShadowOutlineColor = 2130771969;
        public static int dropdownDarkDividerColor = 2130771969;
        public static int dropdownDividerColor = 2130771969;
        public static int filledButtonBg = 2130771969;
        public static int filledButtonBgColor = 2130771969;
        public static int filledButtonBgColorDark = 2130771969;
        public static int filledButtonBgColorDisabled = 2130771969;
        public static int filledButtonBgColorDisabledDark = 2130771969;
        public static int filledButtonBgColorDisabledLight = 2130771969;
        public static int filledButtonBgColorLight = 2130771969;
        public static int filledButtonRippleColor = 2130771969;
        public static int findResultBarActive = 2130771969;
        public static int findResultBarActiveBorder = 2130771969;
        public static int findResultBarResult = 2130771969;
        public static int findResultBarResultBorder = 2130771969;
        public static int gm3BaselineSurface = 2130771969;
        public static int gm3BaselineSurfaceContainer = 2130771969;
        public static int gm3BaselineSurfaceContainerDark = 2130771969;
        public static int gm3BaselineSurfaceContainerHighestDark = 2130771969;
        public static int gm3BaselineSurfaceContainerLight = 2130771969;
        public static int gm3BaselineSurfaceContainerLowLight = 2130771969;
        public static int gm3BaselineSurfaceDark = 2130771969;
        public static int gm3BaselineSurfaceLight = 2130771969;
        public static int gm3BaselineSurfaceTintDark = 2130771969;
        public static int gm3BaselineSurfaceTintLight = 2130771969;
        public static int googleBlue50 = 2130771969;
        public static int googleBlueGrey500 = 2130771969;
        public static int googleBlueGrey900 = 2130771969;
        public static int googleGreen300 = 2130771969;
        public static int googleGreen600 = 2130771969;
        public static int googleRed300 = 2130771969;
        public static int googleRed600 = 2130771969;
        public static int green50 = 2130771969;
        public static int hairlineStrokeColorBaseline = 2130771969;
        public static int hairlineStrokeColorDark = 2130771969;
        public static int hairlineStrokeColorLight = 2130771969;
        public static int headerBackgroundDark = 2130771969;
        public static int highlightColorOnDarkText = 2130771969;
        public static int highlightColorOnLightText = 2130771969;
        public static int imageLoadingColor = 2130771969;
        public static int imageLoadingColorDark = 2130771969;
        public static int imageLoadingColorLight = 2130771969;
        public static int incognitoCardBgColor = 2130771969;
        public static int incognitoHistoryPlaceholderBottomCircleColor = 2130771969;
        public static int incognitoHistoryPlaceholderStrokeColor = 2130771969;
        public static int incognitoIconFilledBgColor = 2130771969;
        public static int incognitoIconFilledBgColorDark = 2130771969;
        public static int incognitoIconFilledBgColorLight = 2130771969;
        public static int infobarBackgroundColor = 2130771969;
        public static int iphHighlightBlue = 2130771969;
        public static int iphHighlightBlueDark = 2130771969;
        public static int iphHighlightBlueLight = 2130771969;
        public static int legacyBgColorDarkElev1 = 2130771969;
        public static int legacyBgColorDarkElev4 = 2130771969;
        public static int legacyBgColorElev1 = 2130771969;
        public static int legacyBgColorElev4 = 2130771969;
        public static int legacyBgColorLightElev1 = 2130771969;
        public static int legacyBgColorLightElev4 = 2130771969;
        public static int listMenuItemIconColorList = 2130771969;
        public static int listMenuItemTextColorList = 2130771969;
        public static int materialPrimary10 = 2130771969;
        public static int materialPrimary20 = 2130771969;
        public static int materialPrimary40 = 2130771969;
        public static int materialPrimary60 = 2130771969;
        public static int materialPrimary80 = 2130771969;
        public static int materialPrimary90 = 2130771969;
        public static int materialPrimary95 = 2130771969;
        public static int menuActionBarBgColorBaseline = 2130771969;
        public static int menuActionBarBgColorDarkBaseline = 2130771969;
        public static int menuActionBarBgColorLightBaseline = 2130771969;
        public static int menuBgColor = 2130771969;
        public static int menuItemBgColor = 2130771969;
        public static int menuItemBgColorBaseline = 2130771969;
        public static int menuItemBgColorDarkBaseline = 2130771969;
        public static int menuItemBgColorLightBaseline = 2130771969;
        public static int menuListItemDividerColor = 2130771969;
        public static int menuListItemIconColor = 2130771969;
        public static int menuListItemIconColorDisabled = 2130771969;
        public static int menuListItemTextColor = 2130771969;
        public static int menuListItemTextColorDisabled = 2130771969;
        public static int modernGrey500 = 2130771969;
        public static int modernGrey600 = 2130771969;
        public static int modernGrey700 = 2130771969;
        public static int modernGrey800 = 2130771969;
        public static int modernGrey800Alpha38 = 2130771969;
        public static int modernGrey900 = 2130771969;
        public static int modernGrey900Alpha38 = 2130771969;
        public static int modernWhite = 2130771969;
        public static int modernYellow300 = 2130771969;
        public static int modernYellow500 = 2130771969;
        public static int ntpIncognitoIconColor = 2130771969;
        public static int omniboxBgColor = 2130771969;
        public static int omniboxBgColorDark = 2130771969;
        public static int omniboxBgColorIncognito = 2130771969;
        public static int omniboxBgColorLight = 2130771969;
        public static int preferenceHighlightedBgColor = 2130771969;
        public static int preferenceHighlightedBgColorDark = 2130771969;
        public static int preferenceHighlightedBgColorLight = 2130771969;
        public static int priceDropAnnotationBgColor = 2130771969;
        public static int priceDropAnnotationBgColorDark = 2130771969;
        public static int priceDropAnnotationBgColorLight = 2130771969;
        public static int priceDropAnnotationTextGreen = 2130771969;
        public static int priceDropAnnotationTextGreenDark = 2130771969;
        public static int priceDropAnnotationTextGreenLight = 2130771969;
        public static int promoIllustrationBgColor = 2130771969;
        public static int promoIllustrationBgColorDark = 2130771969;
        public static int promoIllustrationBgColorLight = 2130771969;
        public static int ratingStarYellow = 2130771969;
        public static int ratingStarYellowDark = 2130771969;
        public static int ratingStarYellowLight = 2130771969;
        public static int rippleColorBlue = 2130771969;
        public static int rippleColorBlueDark = 2130771969;
        public static int rippleColorBlueLight = 2130771969;
        public static int sectionHeaderActiveTabBgColorBaseline = 2130771969;
        public static int sectionHeaderBgColorBaseline = 2130771969;
        public static int sectionHeaderBgColorDisabledBaseline = 2130771969;
        public static int sheetBgColorBaseline = 2130771969;
        public static int signedOutAvatarColor = 2130771969;
        public static int signedOutAvatarColorDark = 2130771969;
        public static int signedOutAvatarColorLight = 2130771969;
        public static int snackbarBackgroundColorBaseline = 2130771969;
        public static int snackbarBackgroundColorBaselineDark = 2130771969;
        /**
         * Filled from "system_neutral1_10"; the digits 1 and 10 merged once the underscore was
         * dropped.
         */
        public static int systemNeutral110 = 2130771969;
        public static int systemNeutral1900 = 2130771969;
        public static int tabGroupColorPickerBlueDark = 2130771969;
        public static int tabGroupColorPickerBlueLight = 2130771969;
        public static int tabGroupColorPickerCyanDark = 2130771969;
        public static int tabGroupColorPickerCyanLight = 2130771969;
        public static int tabGroupColorPickerGreenDark = 2130771969;
        public static int tabGroupColorPickerGreenLight = 2130771969;
        public static int tabGroupColorPickerGreyDark = 2130771969;
        public static int tabGroupColorPickerGreyLight = 2130771969;
        public static int tabGroupColorPickerOrangeDark = 2130771969;
        public static int tabGroupColorPickerOrangeLight = 2130771969;
        public static int tabGroupColorPickerPinkDark = 2130771969;
        public static int tabGroupColorPickerPinkLight = 2130771969;
        public static int tabGroupColorPickerPurpleDark = 2130771969;
        public static int tabGroupColorPickerPurpleLight = 2130771969;
        public static int tabGroupColorPickerRedDark = 2130771969;
        public static int tabGroupColorPickerRedLight = 2130771969;
        public static int tabGroupColorPickerYellowDark = 2130771969;
        public static int tabGroupColorPickerYellowLight = 2130771969;
        public static int textButtonRippleColorListBaseline = 2130771969;
        public static int toastBgColorBaseline = 2130771969;
        public static int whiteAlpha12 = 2130771969;
        public static int whiteAlpha20 = 2130771969;
        public static int whiteAlpha24 = 2130771969;
        public static int whiteAlpha32 = 2130771969;
        public static int whiteAlpha38 = 2130771969;
        public static int whiteAlpha5 = 2130771969;
        public static int whiteAlpha50 = 2130771969;
        public static int whiteAlpha6 = 2130771969;
        public static int whiteAlpha60 = 2130771969;
        public static int whiteAlpha65 = 2130771969;
        public static int whiteAlpha70 = 2130771969;
        public static int whiteAlpha75 = 2130771969;
        public static int whiteAlpha8 = 2130771969;
    }

    /**
     * Holder for the 69 dimen values, stored as the ints read from the supplied class with no
     * conversion.
     */
    public abstract static class DimenIds {
        public static int automotiveUiScaleFactor = 2130771969;
        public static int buttonBgVerticalInset = 2130771969;
        public static int buttonCompatCornerRadius = 2130771969;
        public static int buttonMinWidth = 2130771969;
        public static int buttonOutlinedBorderWidth = 2130771969;
        public static int cardElevation = 2130771969;
        public static int chromeBulletGap = 2130771969;
        public static int chromeBulletLeadingOffset = 2130771969;
        public static int configMinScalingSpan = 2130771969;
        public static int defaultDisabledAlpha = 2130771969;
        public static int defaultElevation0 = 2130771969;
        public static int defaultElevation1 = 2130771969;
        public static int defaultElevation2 = 2130771969;
        public static int defaultElevation3 = 2130771969;
        public static int defaultElevation4 = 2130771969;
        public static int defaultElevation5 = 2130771969;
        public static int defaultElevation6 = 2130771969;
        public static int defaultEnabledAlpha = 2130771969;
        public static int defaultFocusedAlpha = 2130771969;
        public static int defaultFocusedHoveredAlpha = 2130771969;
        public static int defaultHoveredAlpha = 2130771969;
        public static int defaultIconPressedAlpha = 2130771969;
        public static int defaultListRowPadding = 2130771969;
        public static int defaultPressedAlpha = 2130771969;
        public static int defaultRippleBackgroundBorderSize = 2130771969;
        public static int defaultShadowLengthElev2 = 2130771969;
        public static int dividerHeight = 2130771969;
        public static int dragShadowBorderCornerRadius = 2130771969;
        public static int dragShadowBorderSize = 2130771969;
        public static int dragShadowMaxSizeToWindowRatio = 2130771969;
        public static int dragShadowMinSize = 2130771969;
        public static int dragShadowResizeRatio = 2130771969;
        public static int dropdownElevation = 2130771969;
        public static int dropdownIconMargin = 2130771969;
        public static int dropdownItemDividerHeight = 2130771969;
        public static int dropdownItemHeight = 2130771969;
        public static int dropdownItemLabelMargin = 2130771969;
        public static int headline2Size = 2130771969;
        public static int headline2SizeLeading = 2130771969;
        public static int headlineSize = 2130771969;
        public static int headlineSizeLeading = 2130771969;
        public static int listMenuBgCornerRadius = 2130771969;
        public static int listMenuElevation = 2130771969;
        public static int listMenuItemHorizontalPadding = 2130771969;
        public static int listMenuItemIconSize = 2130771969;
        public static int listMenuItemMinHeight = 2130771969;
        public static int listMenuItemStartIconEndMargin = 2130771969;
        public static int listMenuItemTextSize = 2130771969;
        public static int listMenuPopupMaxWidth = 2130771969;
        public static int listMenuPopupMinWidth = 2130771969;
        public static int listMenuVerticalPadding = 2130771969;
        public static int listMenuWidth = 2130771969;
        public static int listSectionDividerPadding = 2130771969;
        public static int menuFooterChipEndPadding = 2130771969;
        public static int menuFooterChipIconSize = 2130771969;
        public static int menuFooterChipVerticalInset = 2130771969;
        public static int menuNegativeSoftwareVerticalOffset = 2130771969;
        public static int minTouchTargetSize = 2130771969;
        public static int popupBgCornerRadius = 2130771969;
        public static int textEditSuggestionItemLayoutHeight = 2130771969;
        public static int textSizeLarge = 2130771969;
        public static int textSizeLargeLeading = 2130771969;
        public static int textSizeMedium = 2130771969;
        public static int textSizeMediumLeading = 2130771969;
        public static int textSizeSmall = 2130771969;
        public static int textSizeSmallLeading = 2130771969;
        public static int textSuggestionPopupElevation = 2130771969;
        public static int textSuggestionPopupVerticalMargin = 2130771969;
        public static int toastElevation = 2130771969;
    }

    /**
     * Holder for 20 drawable values, declared in a different order from the reads in
     * loadDrawableIds.
     */
    public abstract static class DrawableIds {
        public static int dialogBgBaseline = 2130771969;
        public static int floatingPopupBackground = 2130771969;
        public static int customToastBackground = 2130771969;
        public static int icExpandMoreHorizontalBlack24dp = 2130771969;
        public static int btnClose = 2130771969;
        public static int listMenuBackground = 2130771969;
        public static int icSearch = 2130771969;
        public static int popupBg8dp = 2130771969;
        public static int dragShadowBackground = 2130771969;
        public static int icPasteAsPlainText = 2130771969;
        public static int icExpandMoreBlack24dp = 2130771969;
        public static int icExpandLessBlack24dp = 2130771969;
        public static int icGlobe48dp = 2130771969;
        public static int transitionExpandLessExpandMoreBlack24dp = 2130771969;
        public static int transitionExpandMoreExpandLessBlack24dp = 2130771969;
        public static int popupBg = 2130771969;
        public static int icAppsBlue24dp = 2130771969;
        public static int menuBgBaseline = 2130771969;
        public static int dragHandlebar = 2130771969;
        public static int icGlobe24dp = 2130771969;
    }

    /**
     * Single field, set from "accent_font".
     */
    public abstract static class FontIds {
        public static int accentFont = 2130771969;
    }

    /**
     * Two fields filled by loadFractionIds, read as ints.
     */
    public abstract static class FractionIds {
        public static int menuStartAnimationPivotX = 2130771969;
        public static int menuAnimationPivotX = 2130771969;
    }

    /**
     * Holder for the 42 values read from the "id" class; a few of its names coincide with
     * LayoutIds or StyleIds names but live in separate classes.
     */
    public abstract static class ViewIds {
        public static int addToDictionaryButton = 2130771969;
        public static int ampm = 2130771969;
        public static int chipCancelBtn = 2130771969;
        public static int datePicker = 2130771969;
        public static int dateTimeSuggestion = 2130771969;
        public static int dateTimeSuggestionLabel = 2130771969;
        public static int dateTimeSuggestionValue = 2130771969;
        public static int deleteButton = 2130771969;
        public static int divider = 2130771969;
        public static int dividerView = 2130771969;
        public static int dropdownLabel = 2130771969;
        public static int dropdownLabelWrapper = 2130771969;
        public static int dropdownPopupWindow = 2130771969;
        public static int dropdownSublabel = 2130771969;
        public static int endDropdownIcon = 2130771969;
        public static int hour = 2130771969;
        public static int menuList = 2130771969;
        public static int milli = 2130771969;
        public static int minute = 2130771969;
        public static int pickers = 2130771969;
        public static int positionInYear = 2130771969;
        public static int second = 2130771969;
        public static int secondColon = 2130771969;
        public static int secondDot = 2130771969;
        public static int selectActionMenuAssistItems = 2130771969;
        public static int selectActionMenuCopy = 2130771969;
        public static int selectActionMenuCut = 2130771969;
        public static int selectActionMenuDefaultItems = 2130771969;
        public static int selectActionMenuPaste = 2130771969;
        public static int selectActionMenuPasteAsPlainText = 2130771969;
        public static int selectActionMenuSelectAll = 2130771969;
        public static int selectActionMenuShare = 2130771969;
        public static int selectActionMenuTextProcessingItems = 2130771969;
        public static int selectActionMenuWebSearch = 2130771969;
        public static int startDropdownIcon = 2130771969;
        public static int suggestionContainer = 2130771969;
        public static int timePicker = 2130771969;
        public static int toastText = 2130771969;
        public static int viewMcp = 2130771969;
        public static int viewModel = 2130771969;
        public static int viewType = 2130771969;
        public static int year = 2130771969;
    }

    /**
     * Two fields filled by loadIntegerIds; declared in the opposite order from the reads.
     */
    public abstract static class IntegerIds {
        public static int minScreenWidthBucket = 2130771969;
        public static int expandMoreHorizontalRotationDegree = 2130771969;
    }

    /**
     * Holder for the 12 layout values read from the "layout" map key.
     */
    public abstract static class LayoutIds {
        public static int customToastLayout = 2130771969;
        public static int dateTimePickerDialog = 2130771969;
        /**
         * Distinct from ViewIds.dateTimeSuggestion although both come from the string
         * "date_time_suggestion" in different supplied classes.
         */
        public static int dateTimeSuggestion = 2130771969;
        public static int dropdownItem = 2130771969;
        public static int horizontalDivider = 2130771969;
        public static int listMenuLayout = 2130771969;
        public static int listSectionDivider = 2130771969;
        public static int multiFieldTimePickerDialog = 2130771969;
        public static int textEditSuggestionContainer = 2130771969;
        public static int textEditSuggestionItem = 2130771969;
        public static int textEditSuggestionListFooter = 2130771969;
        public static int twoFieldDatePicker = 2130771969;
    }

    /**
     * Holder for the 45 values read from the "string" class, declared in the same order as the
     * reads.
     */
    public abstract static class StringIds {
        public static int accessibilityDatePickerMonth = 2130771969;
        public static int accessibilityDatePickerWeek = 2130771969;
        public static int accessibilityDatePickerYear = 2130771969;
        public static int accessibilityDatetimePickerDate = 2130771969;
        public static int accessibilityDatetimePickerTime = 2130771969;
        public static int accessibilityListMenuButton = 2130771969;
        public static int accessibilityTimePickerAmpm = 2130771969;
        public static int accessibilityTimePickerHour = 2130771969;
        public static int accessibilityTimePickerMilli = 2130771969;
        public static int accessibilityTimePickerMinute = 2130771969;
        public static int accessibilityTimePickerSecond = 2130771969;
        public static int accessibilityToolbarBtnMenu = 2130771969;
        public static int actionbarShare = 2130771969;
        public static int actionbarTextselectionTitle = 2130771969;
        public static int actionbarWebSearch = 2130771969;
        public static int addToDictionary = 2130771969;
        public static int copied = 2130771969;
        public static int copyToClipboardFailureMessage = 2130771969;
        public static int datePickerDialogClear = 2130771969;
        public static int datePickerDialogOtherButtonLabel = 2130771969;
        public static int datePickerDialogSet = 2130771969;
        public static int datePickerDialogTitle = 2130771969;
        public static int dateTimePickerDialogTitle = 2130771969;
        public static int deleteSuggestionText = 2130771969;
        public static int elidedUrlTextViewUrlExpanded = 2130771969;
        public static int elidedUrlTextViewUrlTruncated = 2130771969;
        public static int imageCopied = 2130771969;
        public static int linkCopied = 2130771969;
        public static int lowMemoryError = 2130771969;
        public static int monthPickerDialogTitle = 2130771969;
        public static int openingAndroidMediaPicker = 2130771969;
        public static int openingFileError = 2130771969;
        public static int permissionDeniedError = 2130771969;
        public static int profilerErrorToast = 2130771969;
        public static int profilerNoStorageToast = 2130771969;
        public static int profilerStartedToast = 2130771969;
        public static int profilerStoppedToast = 2130771969;
        public static int speechRecognitionServiceNotFound = 2130771969;
        public static int timePickerDialogAm = 2130771969;
        public static int timePickerDialogHourMinuteSeparator = 2130771969;
        public static int timePickerDialogMinuteSecondSeparator = 2130771969;
        public static int timePickerDialogPm = 2130771969;
        public static int timePickerDialogSecondSubsecondSeparator = 2130771969;
        public static int timePickerDialogTitle = 2130771969;
        public static int weekPickerDialogTitle = 2130771969;
    }

    /**
     * Holder for the 95 style values; its names are the PascalCase style names with the first
     * letter lower-cased and underscores removed.
     */
    public abstract static class StyleIds {
        public static int anchoredPopupAnimEndBottom = 2130771969;
        public static int anchoredPopupAnimEndTop = 2130771969;
        public static int anchoredPopupAnimStartBottom = 2130771969;
        public static int anchoredPopupAnimStartTop = 2130771969;
        public static int buttonCompatBase = 2130771969;
        public static int dropdownPopupWindow = 2130771969;
        public static int endIconMenuAnim = 2130771969;
        public static int endIconMenuAnimBottom = 2130771969;
        public static int filledButton = 2130771969;
        public static int filledButtonThemeOverlay = 2130771969;
        public static int filledButtonThemeOverlayFlat = 2130771969;
        public static int filledButtonFlat = 2130771969;
        public static int horizontalDivider = 2130771969;
        public static int listMenuItemIconStyle = 2130771969;
        public static int listMenuItemIconStyleStart = 2130771969;
        public static int listMenuItemStyle = 2130771969;
        public static int outlinedButton = 2130771969;
        public static int selectPopupDialog = 2130771969;
        public static int startIconMenuAnim = 2130771969;
        public static int startIconMenuAnimBottom = 2130771969;
        public static int textAppearance = 2130771969;
        public static int textAppearanceAccentMediumStyle = 2130771969;
        public static int textAppearanceButtonTextBlue = 2130771969;
        public static int textAppearanceButtonTextBlueDark = 2130771969;
        public static int textAppearanceButtonTextFilled = 2130771969;
        public static int textAppearanceButtonTextFilledBaselineDark = 2130771969;
        public static int textAppearanceButtonTextInverse = 2130771969;
        public static int textAppearanceErrorCaption = 2130771969;
        public static int textAppearanceHeadline = 2130771969;
        public static int textAppearanceHeadline2 = 2130771969;
        public static int textAppearanceHeadline2Thick = 2130771969;
        public static int textAppearanceHeadline2PrimaryBaseline = 2130771969;
        public static int textAppearanceHeadlineThick = 2130771969;
        public static int textAppearanceHeadlineThickPrimaryBaseline = 2130771969;
        public static int textAppearanceHeadlineThickPrimaryBaselineLight = 2130771969;
        public static int textAppearanceHeadlineDisabledBaselineDark = 2130771969;
        public static int textAppearanceHeadlineDisabledBaselineLight = 2130771969;
        public static int textAppearanceHeadlinePrimaryBaseline = 2130771969;
        public static int textAppearanceHeadlinePrimaryBaselineDark = 2130771969;
        public static int textAppearanceHeadlinePrimaryBaselineLight = 2130771969;
        public static int textAppearanceListMenuItem = 2130771969;
        public static int textAppearanceMenuChipTextBlue = 2130771969;
        public static int textAppearanceRobotoMediumStyle = 2130771969;
        public static int textAppearanceSuggestionPrefixOrSuffix = 2130771969;
        public static int textAppearanceTextAccentLarge = 2130771969;
        public static int textAppearanceTextAccentLargePrimaryBaseline = 2130771969;
        public static int textAppearanceTextAccentMediumThick = 2130771969;
        public static int textAppearanceTextLarge = 2130771969;
        public static int textAppearanceTextLargeBlueBaselineDark = 2130771969;
        public static int textAppearanceTextLargeDisabledBaselineDark = 2130771969;
        public static int textAppearanceTextLargeDisabledBaselineLight = 2130771969;
        public static int textAppearanceTextLargePrimaryBaseline = 2130771969;
        public static int textAppearanceTextLargePrimaryBaselineDark = 2130771969;
        public static int textAppearanceTextLargePrimaryBaselineLight = 2130771969;
        public static int textAppearanceTextLargeSecondaryBaselineDark = 2130771969;
        public static int textAppearanceTextLargeSecondaryBaselineLight = 2130771969;
        public static int textAppearanceTextMedium = 2130771969;
        public static int textAppearanceTextMediumThick = 2130771969;
        public static int textAppearanceTextMediumThickBlueBaselineDark = 2130771969;
        public static int textAppearanceTextMediumThickBlueBaselineLight = 2130771969;
        public static int textAppearanceTextMediumThickGreen = 2130771969;
        public static int textAppearanceTextMediumThickGreenDark = 2130771969;
        public static int textAppearanceTextMediumThickPrimaryBaseline = 2130771969;
        public static int textAppearanceTextMediumThickPrimaryBaselineLight = 2130771969;
        public static int textAppearanceTextMediumThickSecondaryBaselineDark = 2130771969;
        public static int textAppearanceTextMediumThickSecondaryBaselineLight = 2130771969;
        public static int textAppearanceTextMediumBlueBaselineDark = 2130771969;
        public static int textAppearanceTextMediumBlueBaselineLight = 2130771969;
        public static int textAppearanceTextMediumDisabledBaselineDark = 2130771969;
        public static int textAppearanceTextMediumDisabledBaselineLight = 2130771969;
        public static int textAppearanceTextMediumError = 2130771969;
        public static int textAppearanceTextMediumPrimaryBaseline = 2130771969;
        public static int textAppearanceTextMediumPrimaryBaselineDark = 2130771969;
        public static int textAppearanceTextMediumPrimaryBaselineLight = 2130771969;
        public static int textAppearanceTextMediumSecondaryBaseline = 2130771969;
        public static int textAppearanceTextMediumSecondaryBaselineDark = 2130771969;
        public static int textAppearanceTextMediumSecondaryBaselineLight = 2130771969;
        public static int textAppearanceTextSmall = 2130771969;
        public static int textAppearanceTextSmallThickSecondaryBaselineLight = 2130771969;
        public static int textAppearanceTextSmallBlueBaselineDark = 2130771969;
        public static int textAppearanceTextSmallDisabledBaselineDark = 2130771969;
        public static int textAppearanceTextSmallDisabledBaselineLight = 2130771969;
        public static int textAppearanceTextSmallPrimaryBaseline = 2130771969;
        public static int textAppearanceTextSmallPrimaryBaselineDark = 2130771969;
        public static int textAppearanceTextSmallPrimaryBaselineLight = 2130771969;
        public static int textAppearanceTextSmallSecondaryBaseline = 2130771969;
        public static int textAppearanceTextSmallSecondaryBaselineDark = 2130771969;
        public static int textAppearanceTextSuggestionButton = 2130771969;
        public static int textAppearanceTextSuggestionButtonText = 2130771969;
        public static int textAppearanceToast = 2130771969;
        public static int textAppearanceWhiteLink = 2130771969;
        public static int textButton = 2130771969;
        public static int textButtonThemeOverlay = 2130771969;
        public static int themeOverlayUiSelectionHandle = 2130771969;
        /**
         * Filled from "VerticalDivider", the last name read by loadStyleIds and therefore the last
         * field the pass writes.
         */
        public static int verticalDivider = 2130771969;
    }

}
