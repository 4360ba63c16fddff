/*
 * Copies int values and int arrays out of caller-supplied classes into the static fields of nested
 * holder classes, using reflection. The caller passes a map from group keys such as "anim",
 * "color" or "styleable" to Class objects. initialize looks up each class and reads its public
 * static fields by name with getField(...).get(null). It writes scalar values into like-named
 * camelCase fields of AnimIds, ColorIds, StyleIds and the other holders, and copies styleable
 * arrays element by element into the existing Styleable arrays. A static flag lets only the first
 * call do any work, and any exception while reading is rethrown as one RuntimeException, with
 * earlier groups already updated and later ones untouched.
 */
package unnamed;

import java.util.HashMap;

/**
 * Declared abstract with only static members, so it is never instantiated: callers use the static
 * initialize method and then read the nested holder classes. Before initialize runs, every holder
 * field holds the literal it is declared with, or the int default where it has no initializer.
 */
public abstract class ResourceInitializer2 {
    /**
     * Shared guard for initialize. Nothing in this class resets it, so once true it stays true for
     * the life of the loaded class. It records that a copy was started, not that one finished.
     */
    private static boolean initialized = false;

    /**
     * The resources map must bind each of the keys "styleable", "anim", "array", "attr", "color",
     * "dimen", "drawable", "font", "fraction", "id", "integer", "layout", "string" and "style" to
     * a Class whose public static fields carry the names used below. The raw HashMap is read only
     * through get, and each value is cast to Class<?> where it is used. A value of another type
     * therefore surfaces as a ClassCastException, which the catch at the end turns into a
     * RuntimeException.
     */
    public static void initialize(HashMap resources) {
        // A second or later call returns here without touching its argument. A map passed on a
        // later call, even one holding different classes, is never read.
        if (initialized) return;

        // The flag is set here, before any lookup, so an exception thrown below still leaves it
        // true. Later calls then return at the check above without reading the map again, and the
        // holders keep whichever values were copied before the failure.
        initialized = true;

        // Every step below shares this one try block, so the order of the blocks is the order in
        // which the holders are filled. For example, an exception in the styleable section stops
        // the copy before initAnim runs, and every Ids holder keeps its declared values.
        try {
            //Styleable

            //AnimatedStateListDrawableCompat
            int[] AnimatedStateListDrawableCompat =
                    (int[]) ((Class<?>) resources.get("styleable")).getField("AnimatedStateListDrawableCompat").get(null);
            // The loop is bounded by the destination array, not by the source. This destination
            // has six entries, so exactly indexes 0 to 5 are read from the supplied array. A
            // source with 8 entries has its last 2 ignored. A source with 4 entries throws
            // ArrayIndexOutOfBoundsException at i = 4, after indexes 0 to 3 have already been
            // overwritten.
            for (int i = 0; i < Styleable.animatedStateListDrawableCompat.length; i++) {
                // Elements are written into the existing array instead of assigning the source
                // array to the field. Any reference to Styleable.animatedStateListDrawableCompat
                // taken before initialize ran therefore sees the new values, and later changes to
                // the source array do not reach this one.
                Styleable.animatedStateListDrawableCompat[i] =
                        AnimatedStateListDrawableCompat[i];
            }

            //AnimatedStateListDrawableItem
            int[] AnimatedStateListDrawableItem =
                    (int[]) ((Class<?>) resources.get("styleable")).getField("AnimatedStateListDrawableItem").get(null);
            // The destination has 2 entries, so only the first two values of the supplied
            // AnimatedStateListDrawableItem array are read. If the source field itself holds null,
            // the read at i = 0 throws NullPointerException, which the outer catch wraps.
            for (int i = 0; i < Styleable.animatedStateListDrawableItem.length; i++) {
                Styleable.animatedStateListDrawableItem[i] =
                        AnimatedStateListDrawableItem[i];
            }

            //AnimatedStateListDrawableTransition
            int[] AnimatedStateListDrawableTransition =
                    (int[]) ((Class<?>) resources.get("styleable")).getField("AnimatedStateListDrawableTransition").get(null);
            // The supplied array must hold at least 4 ints. Each index i is copied to the same
            // index i, so a position keeps its meaning only if source and destination list their
            // entries in the same order.
            for (int i = 0; i < Styleable.animatedStateListDrawableTransition.length; i++) {
                Styleable.animatedStateListDrawableTransition[i] =
                        AnimatedStateListDrawableTransition[i];
            }

            //AsyncViewStub
            int[] AsyncViewStub =
                    (int[]) ((Class<?>) resources.get("styleable")).getField("AsyncViewStub").get(null);
            // The styleable class is fetched from the map and cast again for each block instead of
            // once; every fetch returns the same entry. With a one-entry destination, only index 0
            // of the supplied AsyncViewStub array is copied.
            for (int i = 0; i < Styleable.asyncViewStub.length; i++) {
                Styleable.asyncViewStub[i] =
                        AsyncViewStub[i];
            }

            //ButtonCompat
            int[] ButtonCompat =
                    (int[]) ((Class<?>) resources.get("styleable")).getField("ButtonCompat").get(null);
            // One-element copy: Styleable.buttonCompat[0] receives ButtonCompat[0]. A longer
            // supplied array contributes nothing beyond its first element.
            for (int i = 0; i < Styleable.buttonCompat.length; i++) {
                Styleable.buttonCompat[i] =
                        ButtonCompat[i];
            }

            //Capability
            int[] Capability =
                    (int[]) ((Class<?>) resources.get("styleable")).getField("Capability").get(null);
            // getField finds only public fields, including those inherited from superclasses and
            // interfaces. A Capability field declared without public access therefore raises
            // NoSuchFieldException here, even though the class declares it.
            for (int i = 0; i < Styleable.capability.length; i++) {
                Styleable.capability[i] =
                        Capability[i];
            }

            //ColorStateListItem
            int[] ColorStateListItem =
                    (int[]) ((Class<?>) resources.get("styleable")).getField("ColorStateListItem").get(null);
            // Five entries are copied, and every declared literal in colorStateListItem, repeated
            // ones included, is overwritten in place. Code that runs after initialize must not
            // rely on those literals.
            for (int i = 0; i < Styleable.colorStateListItem.length; i++) {
                Styleable.colorStateListItem[i] =
                        ColorStateListItem[i];
            }

            //FontFamily
            int[] FontFamily =
                    (int[]) ((Class<?>) resources.get("styleable")).getField("FontFamily").get(null);
            // fontFamily has 7 entries, so the supplied FontFamily array needs at least 7. The
            // cast to int[] throws ClassCastException if the field holds any other type, such as
            // an Integer or a long[].
            for (int i = 0; i < Styleable.fontFamily.length; i++) {
                Styleable.fontFamily[i] =
                        FontFamily[i];
            }

            //FontFamilyFont
            int[] FontFamilyFont =
                    (int[]) ((Class<?>) resources.get("styleable")).getField("FontFamilyFont").get(null);
            // Ten elements are copied here, indexes 0 to 9. After gradientColor, this is the
            // longest copy in the section.
            for (int i = 0; i < Styleable.fontFamilyFont.length; i++) {
                Styleable.fontFamilyFont[i] =
                        FontFamilyFont[i];
            }

            //GradientColor
            int[] GradientColor =
                    (int[]) ((Class<?>) resources.get("styleable")).getField("GradientColor").get(null);
            // gradientColor is the longest destination at 12 entries, so this block needs the
            // longest supplied array in the section. A supplied array of 11 entries throws at i =
            // 11, with indexes 0 to 10 already written.
            for (int i = 0; i < Styleable.gradientColor.length; i++) {
                Styleable.gradientColor[i] =
                        GradientColor[i];
            }

            //GradientColorItem
            int[] GradientColorItem =
                    (int[]) ((Class<?>) resources.get("styleable")).getField("GradientColorItem").get(null);
            // Two entries copied. Field lookup uses the exact, case-sensitive name, so a source
            // class that names its field gradientColorItem instead of GradientColorItem fails here
            // with NoSuchFieldException.
            for (int i = 0; i < Styleable.gradientColorItem.length; i++) {
                Styleable.gradientColorItem[i] =
                        GradientColorItem[i];
            }

            //ListMenuButton
            int[] ListMenuButton =
                    (int[]) ((Class<?>) resources.get("styleable")).getField("ListMenuButton").get(null);
            // Single-entry copy: the only element read is index 0 of the supplied ListMenuButton
            // array.
            for (int i = 0; i < Styleable.listMenuButton.length; i++) {
                Styleable.listMenuButton[i] =
                        ListMenuButton[i];
            }

            //StateListDrawable
            int[] StateListDrawable =
                    (int[]) ((Class<?>) resources.get("styleable")).getField("StateListDrawable").get(null);
            // This lookup is separate from the AnimatedStateListDrawableCompat block, even though
            // the two destination arrays start with identical contents. Six values come from the
            // StateListDrawable field only.
            for (int i = 0; i < Styleable.stateListDrawable.length; i++) {
                Styleable.stateListDrawable[i] =
                        StateListDrawable[i];
            }

            //StateListDrawableItem
            int[] StateListDrawableItem =
                    (int[]) ((Class<?>) resources.get("styleable")).getField("StateListDrawableItem").get(null);
            // One value copied; after the next block, control leaves the array section and moves
            // on to the per-group init methods.
            for (int i = 0; i < Styleable.stateListDrawableItem.length; i++) {
                Styleable.stateListDrawableItem[i] =
                        StateListDrawableItem[i];
            }

            //TextViewWithLeading
            int[] TextViewWithLeading =
                    (int[]) ((Class<?>) resources.get("styleable")).getField("TextViewWithLeading").get(null);
            // Last of the array copies. Once this loop finishes without throwing, every Styleable
            // array has been refilled and only the scalar groups remain.
            for (int i = 0; i < Styleable.textViewWithLeading.length; i++) {
                Styleable.textViewWithLeading[i] =
                        TextViewWithLeading[i];
            }

            //Anim
            initAnim(resources);

            //Array
            initArray(resources);

            //Attr
            initAttr(resources);

            //Color
            initColor(resources);

            //Dimen
            initDimen(resources);

            //Drawable
            initDrawable(resources);

            //Font
            initFont(resources);

            //Fraction
            initFraction(resources);

            //Id
            initId(resources);

            //Integer
            initInteger(resources);

            //Layout
            initLayout(resources);

            //String
            initString(resources);

            //Style
            initStyle(resources);

        } catch (Exception e) {
            // Checked reflection exceptions (NoSuchFieldException, IllegalAccessException) and
            // unchecked ones all end up here. The unchecked ones include NullPointerException for
            // a missing map key or null array, ClassCastException, and
            // ArrayIndexOutOfBoundsException. They are rethrown unchecked with the original as
            // cause, so callers need no throws clause. Errors are not Exceptions and pass through
            // unwrapped. Field.get can raise ExceptionInInitializerError when reading a field
            // triggers a failing static initializer in the supplied class.
            throw new RuntimeException("Resource initialization failed", e);
        }
    }

    //Anim
    private static void initAnim(HashMap resources)
            throws IllegalAccessException, NoSuchFieldException {
        // A missing "anim" key yields null here. Casting null succeeds, so the
        // NullPointerException appears only on the first getField call below, and the outer catch
        // wraps it.
        Class<?> anim = (Class<?>) resources.get("anim");

        // Field.get(null) reads a static field, for which the receiver argument is ignored; for an
        // int field it returns an Integer, which the (int) cast unboxes. A field of another type,
        // such as long or String, makes the cast throw ClassCastException. An instance field makes
        // get(null) throw NullPointerException.
        AnimIds.emphasized = (int) anim.getField("emphasized").get(null);
        // Source names in snake_case become camelCase holder names: menu_enter becomes menuEnter.
        // Renaming either side means editing the string literal and the assignment target
        // together. The compiler checks the holder field but not the string, so a mismatch only
        // shows up at run time.
        AnimIds.menuEnter = (int) anim.getField("menu_enter").get(null);
        // Each underscore-separated word after the first is capitalised: menu_enter_from_bottom
        // becomes menuEnterFromBottom.
        AnimIds.menuEnterFromBottom = (int) anim.getField("menu_enter_from_bottom").get(null);
        AnimIds.menuEnterFromBottomLeft = (int) anim.getField("menu_enter_from_bottom_left").get(null);
        // A word pair such as top_left becomes TopLeft, giving menuEnterFromTopLeft; the words are
        // joined in source order, not sorted.
        AnimIds.menuEnterFromTopLeft = (int) anim.getField("menu_enter_from_top_left").get(null);
        // Assignments run top to bottom. If menu_exit is missing, emphasized and the four
        // menuEnter values are already updated, while menuExit and the three after it keep their
        // declared values.
        AnimIds.menuExit = (int) anim.getField("menu_exit").get(null);
        AnimIds.menuExitFromBottom = (int) anim.getField("menu_exit_from_bottom").get(null);
        AnimIds.menuExitFromBottomLeft = (int) anim.getField("menu_exit_from_bottom_left").get(null);
        // Last anim entry. initialize calls initArray next, so a failure anywhere in this method
        // means none of the array, attr or later groups are read.
        AnimIds.menuExitFromTopLeft = (int) anim.getField("menu_exit_from_top_left").get(null);
    }

    //Array
    private static void initArray(HashMap resources)
            throws IllegalAccessException, NoSuchFieldException {
        // Looked up by the key "array". The three source names below carry a longer prefix than
        // their holder fields, which keep only the words from fonts onward.
        Class<?> array = (Class<?>) resources.get("array");

        // This is not a direct snake-to-camel rename: the source name's leading prefix is dropped
        // and only the fonts_certs tail maps to fontsCerts. Searching the source class for the
        // holder name alone will not find this field.
        ArrayIds.fontsCerts = (int) array.getField("ui_com_google_android_gms_fonts_certs").get(null);
        // The _dev suffix becomes Dev. The value is whatever int the source field holds, stored
        // without any range or duplicate check.
        ArrayIds.fontsCertsDev = (int) array.getField("ui_com_google_android_gms_fonts_certs_dev").get(null);
        // Final array read. A missing array field stops the method here, so attr and every later
        // group keep their declared values.
        ArrayIds.fontsCertsProd = (int) array.getField("ui_com_google_android_gms_fonts_certs_prod").get(null);

    }

    //Attr
    private static void initAttr(HashMap resources)
            throws IllegalAccessException, NoSuchFieldException {
        // Attr values go into AttrIds. Several of its targets have no initializer, so until this
        // method runs they hold the int default rather than a literal.
        Class<?> attr = (Class<?>) resources.get("attr");

        // Names that are already camelCase map to themselves: the source field alpha fills
        // AttrIds.alpha, and borderColor below fills borderColor.
        AttrIds.alpha = (int) attr.getField("alpha").get(null);
        AttrIds.borderColor = (int) attr.getField("borderColor").get(null);
        AttrIds.borderWidth = (int) attr.getField("borderWidth").get(null);
        AttrIds.buttonColor = (int) attr.getField("buttonColor").get(null);
        AttrIds.buttonRaised = (int) attr.getField("buttonRaised").get(null);
        AttrIds.buttonTextColor = (int) attr.getField("buttonTextColor").get(null);
        // None of these lookups depends on an earlier one. Reordering the lines changes only which
        // values are already written when one of them throws.
        AttrIds.font = (int) attr.getField("font").get(null);
        // fontProviderAuthority starts a run of fontProvider* names that map unchanged. Each is a
        // separate getField call with its own chance of NoSuchFieldException.
        AttrIds.fontProviderAuthority = (int) attr.getField("fontProviderAuthority").get(null);
        AttrIds.fontProviderCerts = (int) attr.getField("fontProviderCerts").get(null);
        AttrIds.fontProviderFetchStrategy = (int) attr.getField("fontProviderFetchStrategy").get(null);
        AttrIds.fontProviderFetchTimeout = (int) attr.getField("fontProviderFetchTimeout").get(null);
        AttrIds.fontProviderPackage = (int) attr.getField("fontProviderPackage").get(null);
        AttrIds.fontProviderQuery = (int) attr.getField("fontProviderQuery").get(null);
        AttrIds.fontProviderSystemFontFamily = (int) attr.getField("fontProviderSystemFontFamily").get(null);
        AttrIds.fontStyle = (int) attr.getField("fontStyle").get(null);
        AttrIds.fontVariationSettings = (int) attr.getField("fontVariationSettings").get(null);
        AttrIds.fontWeight = (int) attr.getField("fontWeight").get(null);
        // The global* names are read exactly as spelled. The holder copies the source's capital
        // letters, including Bg in globalFilledButtonBgColor, without normalising abbreviations.
        AttrIds.globalClickableSpanColor = (int) attr.getField("globalClickableSpanColor").get(null);
        AttrIds.globalFilledButtonBgColor = (int) attr.getField("globalFilledButtonBgColor").get(null);
        AttrIds.globalFilledButtonTextColor = (int) attr.getField("globalFilledButtonTextColor").get(null);
        AttrIds.globalLinkTextColor = (int) attr.getField("globalLinkTextColor").get(null);
        AttrIds.globalOutlinedButtonBorderColor = (int) attr.getField("globalOutlinedButtonBorderColor").get(null);
        AttrIds.globalTextButtonRippleColor = (int) attr.getField("globalTextButtonRippleColor").get(null);
        AttrIds.globalTextButtonTextColor = (int) attr.getField("globalTextButtonTextColor").get(null);
        // lStar is the same string on both sides. Its lowercase first letter followed by a capital
        // is kept as it stands.
        AttrIds.lStar = (int) attr.getField("lStar").get(null);
        // AttrIds.layout belongs to the attr group and is filled from the "attr" class. It is
        // unrelated to the LayoutIds holder, which initLayout fills from the "layout" class.
        AttrIds.layout = (int) attr.getField("layout").get(null);
        AttrIds.leading = (int) attr.getField("leading").get(null);
        AttrIds.menuHorizontalOverlapAnchor = (int) attr.getField("menuHorizontalOverlapAnchor").get(null);
        AttrIds.menuMaxWidth = (int) attr.getField("menuMaxWidth").get(null);
        AttrIds.menuPositionedAtEnd = (int) attr.getField("menuPositionedAtEnd").get(null);
        AttrIds.menuVerticalOverlapAnchor = (int) attr.getField("menuVerticalOverlapAnchor").get(null);
        AttrIds.nestedScrollViewStyle = (int) attr.getField("nestedScrollViewStyle").get(null);
        // queryPatterns has no initializer in AttrIds, so this read gives it its first explicit
        // value within this class.
        AttrIds.queryPatterns = (int) attr.getField("queryPatterns").get(null);
        AttrIds.rippleColor = (int) attr.getField("rippleColor").get(null);
        // The four rippleCornerRadius* reads differ only in the corner suffix. A typo in one
        // suffix fails only that line but stops the rest of the method.
        AttrIds.rippleCornerRadiusBottomEnd = (int) attr.getField("rippleCornerRadiusBottomEnd").get(null);
        AttrIds.rippleCornerRadiusBottomStart = (int) attr.getField("rippleCornerRadiusBottomStart").get(null);
        AttrIds.rippleCornerRadiusTopEnd = (int) attr.getField("rippleCornerRadiusTopEnd").get(null);
        AttrIds.rippleCornerRadiusTopStart = (int) attr.getField("rippleCornerRadiusTopStart").get(null);
        AttrIds.shortcutMatchRequired = (int) attr.getField("shortcutMatchRequired").get(null);
        // ttcIndex is copied as an int like every other attr entry. This code does not treat it as
        // an index or check its range.
        AttrIds.ttcIndex = (int) attr.getField("ttcIndex").get(null);
        // Final attr read. initColor follows and is the longest method, so most of the per-field
        // lookups in one call to initialize happen there.
        AttrIds.verticalInset = (int) attr.getField("verticalInset").get(null);

    }

    //Color
    private static void initColor(HashMap resources)
            throws IllegalAccessException, NoSuchFieldException {
        // Every color value is read from the class under the "color" key. This method has the most
        // lookups, so it is the likeliest place for a name mismatch, and any one failure stops the
        // rest of this method and every group after it.
        Class<?> color = (Class<?>) resources.get("color");

        // adaptive_toolbar_preference_header_background becomes
        // adaptiveToolbarPreferenceHeaderBackground. The _dark and _light variants on the next
        // lines add Dark and Light to the same stem.
        ColorIds.adaptiveToolbarPreferenceHeaderBackground = (int) color.getField("adaptive_toolbar_preference_header_background").get(null);
        ColorIds.adaptiveToolbarPreferenceHeaderBackgroundDark = (int) color.getField("adaptive_toolbar_preference_header_background_dark").get(null);
        ColorIds.adaptiveToolbarPreferenceHeaderBackgroundLight = (int) color.getField("adaptive_toolbar_preference_header_background_light").get(null);
        ColorIds.adaptiveToolbarPreferenceHeaderBlue = (int) color.getField("adaptive_toolbar_preference_header_blue").get(null);
        ColorIds.adaptiveToolbarPreferenceHeaderBlueDark = (int) color.getField("adaptive_toolbar_preference_header_blue_dark").get(null);
        ColorIds.adaptiveToolbarPreferenceHeaderBlueLight = (int) color.getField("adaptive_toolbar_preference_header_blue_light").get(null);
        ColorIds.adaptiveToolbarPreferenceHeaderLine = (int) color.getField("adaptive_toolbar_preference_header_line").get(null);
        ColorIds.adaptiveToolbarPreferenceHeaderLineDark = (int) color.getField("adaptive_toolbar_preference_header_line_dark").get(null);
        ColorIds.adaptiveToolbarPreferenceHeaderLineLight = (int) color.getField("adaptive_toolbar_preference_header_line_light").get(null);
        ColorIds.adaptiveToolbarPreferenceHeaderOmnibox = (int) color.getField("adaptive_toolbar_preference_header_omnibox").get(null);
        ColorIds.adaptiveToolbarPreferenceHeaderOmniboxDark = (int) color.getField("adaptive_toolbar_preference_header_omnibox_dark").get(null);
        ColorIds.adaptiveToolbarPreferenceHeaderOmniboxLight = (int) color.getField("adaptive_toolbar_preference_header_omnibox_light").get(null);
        // This target and the next have no initializer in ColorIds, unlike their neighbours.
        // Reading them before initialize runs gives the int default.
        ColorIds.androidxCoreRippleMaterialLight = (int) color.getField("androidx_core_ripple_material_light").get(null);
        ColorIds.androidxCoreSecondaryTextDefaultMaterialLight = (int) color.getField("androidx_core_secondary_text_default_material_light").get(null);
        // A numeric word becomes part of the name with no separator: baseline_error_40 maps to
        // baselineError40, and baseline_error_80 on the next line to baselineError80.
        ColorIds.baselineError40 = (int) color.getField("baseline_error_40").get(null);
        ColorIds.baselineError80 = (int) color.getField("baseline_error_80").get(null);
        // A value word of 0 joins the same way as any other number: baseline_neutral_0 becomes
        // baselineNeutral0. Only the name is involved; the value read is whatever the source field
        // holds.
        ColorIds.baselineNeutral0 = (int) color.getField("baseline_neutral_0").get(null);
        ColorIds.baselineNeutral0Alpha10 = (int) color.getField("baseline_neutral_0_alpha_10").get(null);
        ColorIds.baselineNeutral10 = (int) color.getField("baseline_neutral_10").get(null);
        ColorIds.baselineNeutral100 = (int) color.getField("baseline_neutral_100").get(null);
        // Long names follow the same rule word by word:
        // baseline_neutral_100_with_surface_tint_light_alpha_11 joins into
        // baselineNeutral100WithSurfaceTintLightAlpha11.
        ColorIds.baselineNeutral100WithSurfaceTintLightAlpha11 = (int) color.getField("baseline_neutral_100_with_surface_tint_light_alpha_11").get(null);
        ColorIds.baselineNeutral100WithSurfaceTintLightAlpha12 = (int) color.getField("baseline_neutral_100_with_surface_tint_light_alpha_12").get(null);
        ColorIds.baselineNeutral100WithSurfaceTintLightAlpha14 = (int) color.getField("baseline_neutral_100_with_surface_tint_light_alpha_14").get(null);
        ColorIds.baselineNeutral100WithSurfaceTintLightAlpha20 = (int) color.getField("baseline_neutral_100_with_surface_tint_light_alpha_20").get(null);
        // The lines follow the string order of the source names, which puts alpha_5 after alpha_20
        // and alpha_8 last. The holder declarations use the same order, so the two lists can be
        // compared line by line.
        ColorIds.baselineNeutral100WithSurfaceTintLightAlpha5 = (int) color.getField("baseline_neutral_100_with_surface_tint_light_alpha_5").get(null);
        ColorIds.baselineNeutral100WithSurfaceTintLightAlpha8 = (int) color.getField("baseline_neutral_100_with_surface_tint_light_alpha_8").get(null);
        ColorIds.baselineNeutral10Alpha10 = (int) color.getField("baseline_neutral_10_alpha_10").get(null);
        ColorIds.baselineNeutral10Alpha12 = (int) color.getField("baseline_neutral_10_alpha_12").get(null);
        ColorIds.baselineNeutral10Alpha38 = (int) color.getField("baseline_neutral_10_alpha_38").get(null);
        // Each nested with_ part adds a capitalised With:
        // baseline_neutral_10_with_neutral_0_alpha_30 becomes
        // baselineNeutral10WithNeutral0Alpha30.
        ColorIds.baselineNeutral10WithNeutral0Alpha30 = (int) color.getField("baseline_neutral_10_with_neutral_0_alpha_30").get(null);
        // This is the longest color name, but it is still one independent reflective read. Its
        // only risk is a spelling mismatch between this literal and the source field.
        ColorIds.baselineNeutral10WithNeutral0Alpha30WithNeutralVariant60Alpha15 = (int) color.getField("baseline_neutral_10_with_neutral_0_alpha_30_with_neutral_variant_60_alpha_15").get(null);
        ColorIds.baselineNeutral10WithNeutral90Alpha38 = (int) color.getField("baseline_neutral_10_with_neutral_90_alpha_38").get(null);
        ColorIds.baselineNeutral10WithSurfaceTintDarkAlpha11 = (int) color.getField("baseline_neutral_10_with_surface_tint_dark_alpha_11").get(null);
        ColorIds.baselineNeutral10WithSurfaceTintDarkAlpha12 = (int) color.getField("baseline_neutral_10_with_surface_tint_dark_alpha_12").get(null);
        ColorIds.baselineNeutral10WithSurfaceTintDarkAlpha14 = (int) color.getField("baseline_neutral_10_with_surface_tint_dark_alpha_14").get(null);
        ColorIds.baselineNeutral10WithSurfaceTintDarkAlpha20 = (int) color.getField("baseline_neutral_10_with_surface_tint_dark_alpha_20").get(null);
        ColorIds.baselineNeutral10WithSurfaceTintDarkAlpha5 = (int) color.getField("baseline_neutral_10_with_surface_tint_dark_alpha_5").get(null);
        ColorIds.baselineNeutral10WithSurfaceTintDarkAlpha8 = (int) color.getField("baseline_neutral_10_with_surface_tint_dark_alpha_8").get(null);
        ColorIds.baselineNeutral20 = (int) color.getField("baseline_neutral_20").get(null);
        ColorIds.baselineNeutral20Alpha38 = (int) color.getField("baseline_neutral_20_alpha_38").get(null);
        ColorIds.baselineNeutral30 = (int) color.getField("baseline_neutral_30").get(null);
        ColorIds.baselineNeutral40 = (int) color.getField("baseline_neutral_40").get(null);
        ColorIds.baselineNeutral50 = (int) color.getField("baseline_neutral_50").get(null);
        ColorIds.baselineNeutral60 = (int) color.getField("baseline_neutral_60").get(null);
        ColorIds.baselineNeutral70 = (int) color.getField("baseline_neutral_70").get(null);
        ColorIds.baselineNeutral70Alpha38 = (int) color.getField("baseline_neutral_70_alpha_38").get(null);
        ColorIds.baselineNeutral80 = (int) color.getField("baseline_neutral_80").get(null);
        ColorIds.baselineNeutral90 = (int) color.getField("baseline_neutral_90").get(null);
        ColorIds.baselineNeutral90Alpha10 = (int) color.getField("baseline_neutral_90_alpha_10").get(null);
        ColorIds.baselineNeutral90Alpha12 = (int) color.getField("baseline_neutral_90_alpha_12").get(null);
        ColorIds.baselineNeutral90Alpha38 = (int) color.getField("baseline_neutral_90_alpha_38").get(null);
        ColorIds.baselineNeutral95 = (int) color.getField("baseline_neutral_95").get(null);
        ColorIds.baselineNeutral99 = (int) color.getField("baseline_neutral_99").get(null);
        // The neutral_variant words join to NeutralVariant, so baseline_neutral_variant_30 maps to
        // baselineNeutralVariant30, kept apart from the plain baselineNeutral30 read earlier.
        ColorIds.baselineNeutralVariant30 = (int) color.getField("baseline_neutral_variant_30").get(null);
        ColorIds.baselineNeutralVariant30Alpha20 = (int) color.getField("baseline_neutral_variant_30_alpha_20").get(null);
        ColorIds.baselineNeutralVariant50 = (int) color.getField("baseline_neutral_variant_50").get(null);
        ColorIds.baselineNeutralVariant60 = (int) color.getField("baseline_neutral_variant_60").get(null);
        ColorIds.baselineNeutralVariant80 = (int) color.getField("baseline_neutral_variant_80").get(null);
        ColorIds.baselineNeutralVariant80Alpha15 = (int) color.getField("baseline_neutral_variant_80_alpha_15").get(null);
        ColorIds.baselineNeutralVariant90 = (int) color.getField("baseline_neutral_variant_90").get(null);
        ColorIds.baselineNeutralVariant90Alpha20 = (int) color.getField("baseline_neutral_variant_90_alpha_20").get(null);
        // baseline_primary_10 is ordered before baseline_primary_100 because of string order, just
        // as the neutral entries were.
        ColorIds.baselinePrimary10 = (int) color.getField("baseline_primary_10").get(null);
        ColorIds.baselinePrimary100 = (int) color.getField("baseline_primary_100").get(null);
        ColorIds.baselinePrimary20 = (int) color.getField("baseline_primary_20").get(null);
        ColorIds.baselinePrimary30 = (int) color.getField("baseline_primary_30").get(null);
        ColorIds.baselinePrimary40 = (int) color.getField("baseline_primary_40").get(null);
        ColorIds.baselinePrimary40Alpha10 = (int) color.getField("baseline_primary_40_alpha_10").get(null);
        ColorIds.baselinePrimary40Alpha12 = (int) color.getField("baseline_primary_40_alpha_12").get(null);
        ColorIds.baselinePrimary40Alpha6 = (int) color.getField("baseline_primary_40_alpha_6").get(null);
        ColorIds.baselinePrimary40Alpha65 = (int) color.getField("baseline_primary_40_alpha_65").get(null);
        ColorIds.baselinePrimary60 = (int) color.getField("baseline_primary_60").get(null);
        ColorIds.baselinePrimary80 = (int) color.getField("baseline_primary_80").get(null);
        ColorIds.baselinePrimary80Alpha10 = (int) color.getField("baseline_primary_80_alpha_10").get(null);
        ColorIds.baselinePrimary80Alpha20 = (int) color.getField("baseline_primary_80_alpha_20").get(null);
        ColorIds.baselinePrimary80Alpha50 = (int) color.getField("baseline_primary_80_alpha_50").get(null);
        ColorIds.baselinePrimary90 = (int) color.getField("baseline_primary_90").get(null);
        ColorIds.baselinePrimary95 = (int) color.getField("baseline_primary_95").get(null);
        // The secondary and tertiary colors use the same joining rule. A missing tertiary entry
        // leaves every later color, including the black_alpha_* group, unread.
        ColorIds.baselineSecondary10 = (int) color.getField("baseline_secondary_10").get(null);
        ColorIds.baselineSecondary30 = (int) color.getField("baseline_secondary_30").get(null);
        ColorIds.baselineSecondary70 = (int) color.getField("baseline_secondary_70").get(null);
        ColorIds.baselineSecondary70WithNeutral90Alpha24 = (int) color.getField("baseline_secondary_70_with_neutral_90_alpha_24").get(null);
        ColorIds.baselineSecondary70WithNeutral90Alpha8 = (int) color.getField("baseline_secondary_70_with_neutral_90_alpha_8").get(null);
        ColorIds.baselineSecondary90 = (int) color.getField("baseline_secondary_90").get(null);
        ColorIds.baselineSecondary90WithNeutral10Alpha24 = (int) color.getField("baseline_secondary_90_with_neutral_10_alpha_24").get(null);
        ColorIds.baselineSecondary90WithNeutral10Alpha8 = (int) color.getField("baseline_secondary_90_with_neutral_10_alpha_8").get(null);
        ColorIds.baselineTertiary30 = (int) color.getField("baseline_tertiary_30").get(null);
        ColorIds.baselineTertiary40 = (int) color.getField("baseline_tertiary_40").get(null);
        ColorIds.baselineTertiary80 = (int) color.getField("baseline_tertiary_80").get(null);
        ColorIds.baselineTertiary90 = (int) color.getField("baseline_tertiary_90").get(null);
        // black_alpha_11 maps to blackAlpha11. The stored value is the int in the source field;
        // the name's number is not used in any computation here.
        ColorIds.blackAlpha11 = (int) color.getField("black_alpha_11").get(null);
        ColorIds.blackAlpha12 = (int) color.getField("black_alpha_12").get(null);
        ColorIds.blackAlpha20 = (int) color.getField("black_alpha_20").get(null);
        ColorIds.blackAlpha30 = (int) color.getField("black_alpha_30").get(null);
        ColorIds.blackAlpha38 = (int) color.getField("black_alpha_38").get(null);
        ColorIds.blackAlpha5 = (int) color.getField("black_alpha_5").get(null);
        ColorIds.blackAlpha65 = (int) color.getField("black_alpha_65").get(null);
        // blue_when_enabled_list is read the same way as plain colors. The code makes no
        // distinction between a list and a single color and just copies the int.
        ColorIds.blueWhenEnabledDark = (int) color.getField("blue_when_enabled_dark").get(null);
        ColorIds.blueWhenEnabledList = (int) color.getField("blue_when_enabled_list").get(null);
        // callNotificationAnswerColor and callNotificationDeclineColor have no initializer in
        // ColorIds. Code reading them before this line runs sees the int default.
        ColorIds.callNotificationAnswerColor = (int) color.getField("call_notification_answer_color").get(null);
        ColorIds.callNotificationDeclineColor = (int) color.getField("call_notification_decline_color").get(null);
        // The default_bg_color_* block runs to the secondary entries below. The elev_N names join
        // the number to the word, as in default_bg_color_dark_elev_1_baseline becoming
        // defaultBgColorDarkElev1Baseline.
        ColorIds.defaultBgColorBaseline = (int) color.getField("default_bg_color_baseline").get(null);
        ColorIds.defaultBgColorBlue = (int) color.getField("default_bg_color_blue").get(null);
        ColorIds.defaultBgColorBlueDark = (int) color.getField("default_bg_color_blue_dark").get(null);
        ColorIds.defaultBgColorBlueLight = (int) color.getField("default_bg_color_blue_light").get(null);
        ColorIds.defaultBgColorDark = (int) color.getField("default_bg_color_dark").get(null);
        ColorIds.defaultBgColorDarkElev1Baseline = (int) color.getField("default_bg_color_dark_elev_1_baseline").get(null);
        ColorIds.defaultBgColorDarkElev2Baseline = (int) color.getField("default_bg_color_dark_elev_2_baseline").get(null);
        ColorIds.defaultBgColorDarkElev3Baseline = (int) color.getField("default_bg_color_dark_elev_3_baseline").get(null);
        ColorIds.defaultBgColorDarkElev4Baseline = (int) color.getField("default_bg_color_dark_elev_4_baseline").get(null);
        ColorIds.defaultBgColorDarkElev5Baseline = (int) color.getField("default_bg_color_dark_elev_5_baseline").get(null);
        ColorIds.defaultBgColorDarkElev6Baseline = (int) color.getField("default_bg_color_dark_elev_6_baseline").get(null);
        ColorIds.defaultBgColorElev1Baseline = (int) color.getField("default_bg_color_elev_1_baseline").get(null);
        ColorIds.defaultBgColorElev2Baseline = (int) color.getField("default_bg_color_elev_2_baseline").get(null);
        ColorIds.defaultBgColorElev3Baseline = (int) color.getField("default_bg_color_elev_3_baseline").get(null);
        ColorIds.defaultBgColorElev4Baseline = (int) color.getField("default_bg_color_elev_4_baseline").get(null);
        ColorIds.defaultBgColorElev5Baseline = (int) color.getField("default_bg_color_elev_5_baseline").get(null);
        ColorIds.defaultBgColorElev6Baseline = (int) color.getField("default_bg_color_elev_6_baseline").get(null);
        ColorIds.defaultBgColorLight = (int) color.getField("default_bg_color_light").get(null);
        ColorIds.defaultBgColorLightElev1Baseline = (int) color.getField("default_bg_color_light_elev_1_baseline").get(null);
        ColorIds.defaultBgColorLightElev2Baseline = (int) color.getField("default_bg_color_light_elev_2_baseline").get(null);
        ColorIds.defaultBgColorLightElev3Baseline = (int) color.getField("default_bg_color_light_elev_3_baseline").get(null);
        ColorIds.defaultBgColorLightElev4Baseline = (int) color.getField("default_bg_color_light_elev_4_baseline").get(null);
        ColorIds.defaultBgColorLightElev5Baseline = (int) color.getField("default_bg_color_light_elev_5_baseline").get(null);
        ColorIds.defaultBgColorLightElev6Baseline = (int) color.getField("default_bg_color_light_elev_6_baseline").get(null);
        ColorIds.defaultBgColorSecondary = (int) color.getField("default_bg_color_secondary").get(null);
        ColorIds.defaultBgColorSecondaryDark = (int) color.getField("default_bg_color_secondary_dark").get(null);
        ColorIds.defaultBgColorSecondaryLight = (int) color.getField("default_bg_color_secondary_light").get(null);
        // Control colors follow the same joining rule. A missing _light variant fails on its own
        // line after the matching _dark value has already been stored.
        ColorIds.defaultControlColorActiveBaseline = (int) color.getField("default_control_color_active_baseline").get(null);
        ColorIds.defaultControlColorActiveDark = (int) color.getField("default_control_color_active_dark").get(null);
        ColorIds.defaultControlColorActiveLight = (int) color.getField("default_control_color_active_light").get(null);
        ColorIds.defaultControlColorHighlightDark = (int) color.getField("default_control_color_highlight_dark").get(null);
        ColorIds.defaultControlColorHighlightLight = (int) color.getField("default_control_color_highlight_light").get(null);
        ColorIds.defaultControlColorNormalBaseline = (int) color.getField("default_control_color_normal_baseline").get(null);
        ColorIds.defaultControlColorNormalDark = (int) color.getField("default_control_color_normal_dark").get(null);
        ColorIds.defaultControlColorNormalLight = (int) color.getField("default_control_color_normal_light").get(null);
        ColorIds.defaultGreen = (int) color.getField("default_green").get(null);
        ColorIds.defaultGreenDark = (int) color.getField("default_green_dark").get(null);
        ColorIds.defaultGreenLight = (int) color.getField("default_green_light").get(null);
        // An accent1 word keeps its digit: default_icon_color_accent1_baseline becomes
        // defaultIconColorAccent1Baseline.
        ColorIds.defaultIconColorAccent1Baseline = (int) color.getField("default_icon_color_accent1_baseline").get(null);
        ColorIds.defaultIconColorBaseline = (int) color.getField("default_icon_color_baseline").get(null);
        ColorIds.defaultIconColorBlueDark = (int) color.getField("default_icon_color_blue_dark").get(null);
        ColorIds.defaultIconColorBlueLight = (int) color.getField("default_icon_color_blue_light").get(null);
        ColorIds.defaultIconColorDark = (int) color.getField("default_icon_color_dark").get(null);
        ColorIds.defaultIconColorDisabledBaseline = (int) color.getField("default_icon_color_disabled_baseline").get(null);
        ColorIds.defaultIconColorDisabledDark = (int) color.getField("default_icon_color_disabled_dark").get(null);
        ColorIds.defaultIconColorDisabledInverseBaseline = (int) color.getField("default_icon_color_disabled_inverse_baseline").get(null);
        ColorIds.defaultIconColorDisabledLight = (int) color.getField("default_icon_color_disabled_light").get(null);
        ColorIds.defaultIconColorInverseBaseline = (int) color.getField("default_icon_color_inverse_baseline").get(null);
        ColorIds.defaultIconColorInverseDark = (int) color.getField("default_icon_color_inverse_dark").get(null);
        ColorIds.defaultIconColorInverseLight = (int) color.getField("default_icon_color_inverse_light").get(null);
        ColorIds.defaultIconColorLight = (int) color.getField("default_icon_color_light").get(null);
        // on_accent1_container joins to OnAccent1Container, so
        // default_icon_color_on_accent1_container_baseline fills
        // defaultIconColorOnAccent1ContainerBaseline.
        ColorIds.defaultIconColorOnAccent1Baseline = (int) color.getField("default_icon_color_on_accent1_baseline").get(null);
        ColorIds.defaultIconColorOnAccent1ContainerBaseline = (int) color.getField("default_icon_color_on_accent1_container_baseline").get(null);
        ColorIds.defaultIconColorOnAccent1ContainerDark = (int) color.getField("default_icon_color_on_accent1_container_dark").get(null);
        ColorIds.defaultIconColorOnAccent1ContainerLight = (int) color.getField("default_icon_color_on_accent1_container_light").get(null);
        ColorIds.defaultIconColorOnAccent1Dark = (int) color.getField("default_icon_color_on_accent1_dark").get(null);
        ColorIds.defaultIconColorOnAccent1Light = (int) color.getField("default_icon_color_on_accent1_light").get(null);
        ColorIds.defaultIconColorSecondaryBaseline = (int) color.getField("default_icon_color_secondary_baseline").get(null);
        ColorIds.defaultIconColorSecondaryDark = (int) color.getField("default_icon_color_secondary_dark").get(null);
        ColorIds.defaultIconColorSecondaryLight = (int) color.getField("default_icon_color_secondary_light").get(null);
        ColorIds.defaultRed = (int) color.getField("default_red").get(null);
        ColorIds.defaultRedDark = (int) color.getField("default_red_dark").get(null);
        ColorIds.defaultRedLight = (int) color.getField("default_red_light").get(null);
        ColorIds.defaultScrimColor = (int) color.getField("default_scrim_color").get(null);
        // The default_text_color_* block below is the largest run of one stem. Each line is still
        // a separate name lookup in the source class.
        ColorIds.defaultTextColorBaseline = (int) color.getField("default_text_color_baseline").get(null);
        ColorIds.defaultTextColorBlueBaseline = (int) color.getField("default_text_color_blue_baseline").get(null);
        ColorIds.defaultTextColorBlueDark = (int) color.getField("default_text_color_blue_dark").get(null);
        ColorIds.defaultTextColorBlueLight = (int) color.getField("default_text_color_blue_light").get(null);
        ColorIds.defaultTextColorDark = (int) color.getField("default_text_color_dark").get(null);
        ColorIds.defaultTextColorDisabledDark = (int) color.getField("default_text_color_disabled_dark").get(null);
        ColorIds.defaultTextColorDisabledLight = (int) color.getField("default_text_color_disabled_light").get(null);
        ColorIds.defaultTextColorError = (int) color.getField("default_text_color_error").get(null);
        ColorIds.defaultTextColorErrorDark = (int) color.getField("default_text_color_error_dark").get(null);
        ColorIds.defaultTextColorErrorLight = (int) color.getField("default_text_color_error_light").get(null);
        ColorIds.defaultTextColorLight = (int) color.getField("default_text_color_light").get(null);
        // A trailing _list word becomes List: default_text_color_light_list fills
        // defaultTextColorLightList, a field distinct from defaultTextColorLight on the line
        // above.
        ColorIds.defaultTextColorLightList = (int) color.getField("default_text_color_light_list").get(null);
        ColorIds.defaultTextColorLinkBaseline = (int) color.getField("default_text_color_link_baseline").get(null);
        ColorIds.defaultTextColorLinkDark = (int) color.getField("default_text_color_link_dark").get(null);
        ColorIds.defaultTextColorLinkDisabledBaseline = (int) color.getField("default_text_color_link_disabled_baseline").get(null);
        ColorIds.defaultTextColorLinkDisabledDark = (int) color.getField("default_text_color_link_disabled_dark").get(null);
        ColorIds.defaultTextColorLinkDisabledLight = (int) color.getField("default_text_color_link_disabled_light").get(null);
        ColorIds.defaultTextColorLinkLight = (int) color.getField("default_text_color_link_light").get(null);
        ColorIds.defaultTextColorListBaseline = (int) color.getField("default_text_color_list_baseline").get(null);
        ColorIds.defaultTextColorOnAccent1Baseline = (int) color.getField("default_text_color_on_accent1_baseline").get(null);
        ColorIds.defaultTextColorOnAccent1BaselineList = (int) color.getField("default_text_color_on_accent1_baseline_list").get(null);
        ColorIds.defaultTextColorOnAccent1Dark = (int) color.getField("default_text_color_on_accent1_dark").get(null);
        ColorIds.defaultTextColorOnAccent1DisabledBaseline = (int) color.getField("default_text_color_on_accent1_disabled_baseline").get(null);
        ColorIds.defaultTextColorOnAccent1Light = (int) color.getField("default_text_color_on_accent1_light").get(null);
        // on_accent2_container works like the accent1 names:
        // default_text_color_on_accent2_container_baseline becomes
        // defaultTextColorOnAccent2ContainerBaseline.
        ColorIds.defaultTextColorOnAccent2ContainerBaseline = (int) color.getField("default_text_color_on_accent2_container_baseline").get(null);
        ColorIds.defaultTextColorSecondaryBaseline = (int) color.getField("default_text_color_secondary_baseline").get(null);
        ColorIds.defaultTextColorSecondaryDark = (int) color.getField("default_text_color_secondary_dark").get(null);
        ColorIds.defaultTextColorSecondaryLight = (int) color.getField("default_text_color_secondary_light").get(null);
        ColorIds.defaultTextColorSecondaryLightList = (int) color.getField("default_text_color_secondary_light_list").get(null);
        ColorIds.defaultTextColorSecondaryListBaseline = (int) color.getField("default_text_color_secondary_list_baseline").get(null);
        // The dialog and divider colors have baseline, dark and light forms. Each form is looked
        // up separately, and none is derived from another here.
        ColorIds.dialogBgColorBaseline = (int) color.getField("dialog_bg_color_baseline").get(null);
        ColorIds.dialogBgColorDarkBaseline = (int) color.getField("dialog_bg_color_dark_baseline").get(null);
        ColorIds.dialogBgColorLightBaseline = (int) color.getField("dialog_bg_color_light_baseline").get(null);
        ColorIds.dividerLineBgColorBaseline = (int) color.getField("divider_line_bg_color_baseline").get(null);
        ColorIds.dividerLineBgColorDark = (int) color.getField("divider_line_bg_color_dark").get(null);
        ColorIds.dividerLineBgColorLight = (int) color.getField("divider_line_bg_color_light").get(null);
        ColorIds.dragHandlebarColorBaseline = (int) color.getField("drag_handlebar_color_baseline").get(null);
        ColorIds.dragShadowOutlineColor = (int) color.getField("drag_shadow_outline_color").get(null);
        ColorIds.dropdownDarkDividerColor = (int) color.getField("dropdown_dark_divider_color").get(null);
        ColorIds.dropdownDividerColor = (int) color.getField("dropdown_divider_color").get(null);
        // filled_button_bg and filled_button_bg_color are separate source fields, filling
        // filledButtonBg and filledButtonBgColor respectively.
        ColorIds.filledButtonBg = (int) color.getField("filled_button_bg").get(null);
        ColorIds.filledButtonBgColor = (int) color.getField("filled_button_bg_color").get(null);
        ColorIds.filledButtonBgColorDark = (int) color.getField("filled_button_bg_color_dark").get(null);
        ColorIds.filledButtonBgColorDisabled = (int) color.getField("filled_button_bg_color_disabled").get(null);
        ColorIds.filledButtonBgColorDisabledDark = (int) color.getField("filled_button_bg_color_disabled_dark").get(null);
        ColorIds.filledButtonBgColorDisabledLight = (int) color.getField("filled_button_bg_color_disabled_light").get(null);
        ColorIds.filledButtonBgColorLight = (int) color.getField("filled_button_bg_color_light").get(null);
        ColorIds.filledButtonRippleColor = (int) color.getField("filled_button_ripple_color").get(null);
        // The find_result_bar_* values are plain int copies. The _border names map to distinct
        // fields with a Border suffix.
        ColorIds.findResultBarActive = (int) color.getField("find_result_bar_active").get(null);
        ColorIds.findResultBarActiveBorder = (int) color.getField("find_result_bar_active_border").get(null);
        ColorIds.findResultBarResult = (int) color.getField("find_result_bar_result").get(null);
        ColorIds.findResultBarResultBorder = (int) color.getField("find_result_bar_result_border").get(null);
        // gm3 is kept as it stands, with its digit: gm3_baseline_surface becomes
        // gm3BaselineSurface.
        ColorIds.gm3BaselineSurface = (int) color.getField("gm3_baseline_surface").get(null);
        ColorIds.gm3BaselineSurfaceContainer = (int) color.getField("gm3_baseline_surface_container").get(null);
        ColorIds.gm3BaselineSurfaceContainerDark = (int) color.getField("gm3_baseline_surface_container_dark").get(null);
        ColorIds.gm3BaselineSurfaceContainerHighestDark = (int) color.getField("gm3_baseline_surface_container_highest_dark").get(null);
        ColorIds.gm3BaselineSurfaceContainerLight = (int) color.getField("gm3_baseline_surface_container_light").get(null);
        ColorIds.gm3BaselineSurfaceContainerLowLight = (int) color.getField("gm3_baseline_surface_container_low_light").get(null);
        ColorIds.gm3BaselineSurfaceDark = (int) color.getField("gm3_baseline_surface_dark").get(null);
        ColorIds.gm3BaselineSurfaceLight = (int) color.getField("gm3_baseline_surface_light").get(null);
        ColorIds.gm3BaselineSurfaceTintDark = (int) color.getField("gm3_baseline_surface_tint_dark").get(null);
        ColorIds.gm3BaselineSurfaceTintLight = (int) color.getField("gm3_baseline_surface_tint_light").get(null);
        ColorIds.googleBlue50 = (int) color.getField("google_blue_50").get(null);
        ColorIds.googleBlueGrey500 = (int) color.getField("google_blue_grey_500").get(null);
        ColorIds.googleBlueGrey900 = (int) color.getField("google_blue_grey_900").get(null);
        ColorIds.googleGreen300 = (int) color.getField("google_green_300").get(null);
        ColorIds.googleGreen600 = (int) color.getField("google_green_600").get(null);
        ColorIds.googleRed300 = (int) color.getField("google_red_300").get(null);
        ColorIds.googleRed600 = (int) color.getField("google_red_600").get(null);
        ColorIds.green50 = (int) color.getField("green_50").get(null);
        ColorIds.hairlineStrokeColorBaseline = (int) color.getField("hairline_stroke_color_baseline").get(null);
        ColorIds.hairlineStrokeColorDark = (int) color.getField("hairline_stroke_color_dark").get(null);
        ColorIds.hairlineStrokeColorLight = (int) color.getField("hairline_stroke_color_light").get(null);
        ColorIds.headerBackgroundDark = (int) color.getField("header_background_dark").get(null);
        ColorIds.highlightColorOnDarkText = (int) color.getField("highlight_color_on_dark_text").get(null);
        ColorIds.highlightColorOnLightText = (int) color.getField("highlight_color_on_light_text").get(null);
        ColorIds.imageLoadingColor = (int) color.getField("image_loading_color").get(null);
        ColorIds.imageLoadingColorDark = (int) color.getField("image_loading_color_dark").get(null);
        ColorIds.imageLoadingColorLight = (int) color.getField("image_loading_color_light").get(null);
        // The incognito_* names map word by word;
        // incognito_history_placeholder_bottom_circle_color becomes
        // incognitoHistoryPlaceholderBottomCircleColor.
        ColorIds.incognitoCardBgColor = (int) color.getField("incognito_card_bg_color").get(null);
        ColorIds.incognitoHistoryPlaceholderBottomCircleColor = (int) color.getField("incognito_history_placeholder_bottom_circle_color").get(null);
        ColorIds.incognitoHistoryPlaceholderStrokeColor = (int) color.getField("incognito_history_placeholder_stroke_color").get(null);
        ColorIds.incognitoIconFilledBgColor = (int) color.getField("incognito_icon_filled_bg_color").get(null);
        ColorIds.incognitoIconFilledBgColorDark = (int) color.getField("incognito_icon_filled_bg_color_dark").get(null);
        ColorIds.incognitoIconFilledBgColorLight = (int) color.getField("incognito_icon_filled_bg_color_light").get(null);
        ColorIds.infobarBackgroundColor = (int) color.getField("infobar_background_color").get(null);
        // iph is kept as written and only its following words are capitalised, giving
        // iphHighlightBlue.
        ColorIds.iphHighlightBlue = (int) color.getField("iph_highlight_blue").get(null);
        ColorIds.iphHighlightBlueDark = (int) color.getField("iph_highlight_blue_dark").get(null);
        ColorIds.iphHighlightBlueLight = (int) color.getField("iph_highlight_blue_light").get(null);
        // legacy_bg_color_dark_elev_1 becomes legacyBgColorDarkElev1. Only elevations 1 and 4 are
        // read for this stem, matching the holder fields.
        ColorIds.legacyBgColorDarkElev1 = (int) color.getField("legacy_bg_color_dark_elev_1").get(null);
        ColorIds.legacyBgColorDarkElev4 = (int) color.getField("legacy_bg_color_dark_elev_4").get(null);
        ColorIds.legacyBgColorElev1 = (int) color.getField("legacy_bg_color_elev_1").get(null);
        ColorIds.legacyBgColorElev4 = (int) color.getField("legacy_bg_color_elev_4").get(null);
        ColorIds.legacyBgColorLightElev1 = (int) color.getField("legacy_bg_color_light_elev_1").get(null);
        ColorIds.legacyBgColorLightElev4 = (int) color.getField("legacy_bg_color_light_elev_4").get(null);
        ColorIds.listMenuItemIconColorList = (int) color.getField("list_menu_item_icon_color_list").get(null);
        ColorIds.listMenuItemTextColorList = (int) color.getField("list_menu_item_text_color_list").get(null);
        // material_primary_10 through material_primary_95 map to materialPrimary10 through
        // materialPrimary95; each number is part of the field name, not a computed value.
        ColorIds.materialPrimary10 = (int) color.getField("material_primary_10").get(null);
        ColorIds.materialPrimary20 = (int) color.getField("material_primary_20").get(null);
        ColorIds.materialPrimary40 = (int) color.getField("material_primary_40").get(null);
        ColorIds.materialPrimary60 = (int) color.getField("material_primary_60").get(null);
        ColorIds.materialPrimary80 = (int) color.getField("material_primary_80").get(null);
        ColorIds.materialPrimary90 = (int) color.getField("material_primary_90").get(null);
        ColorIds.materialPrimary95 = (int) color.getField("material_primary_95").get(null);
        // The menu_* colors continue the same rule. A failure in any of them leaves every later
        // color from modern_grey_* onward unread.
        ColorIds.menuActionBarBgColorBaseline = (int) color.getField("menu_action_bar_bg_color_baseline").get(null);
        ColorIds.menuActionBarBgColorDarkBaseline = (int) color.getField("menu_action_bar_bg_color_dark_baseline").get(null);
        ColorIds.menuActionBarBgColorLightBaseline = (int) color.getField("menu_action_bar_bg_color_light_baseline").get(null);
        ColorIds.menuBgColor = (int) color.getField("menu_bg_color").get(null);
        ColorIds.menuItemBgColor = (int) color.getField("menu_item_bg_color").get(null);
        ColorIds.menuItemBgColorBaseline = (int) color.getField("menu_item_bg_color_baseline").get(null);
        ColorIds.menuItemBgColorDarkBaseline = (int) color.getField("menu_item_bg_color_dark_baseline").get(null);
        ColorIds.menuItemBgColorLightBaseline = (int) color.getField("menu_item_bg_color_light_baseline").get(null);
        ColorIds.menuListItemDividerColor = (int) color.getField("menu_list_item_divider_color").get(null);
        ColorIds.menuListItemIconColor = (int) color.getField("menu_list_item_icon_color").get(null);
        ColorIds.menuListItemIconColorDisabled = (int) color.getField("menu_list_item_icon_color_disabled").get(null);
        ColorIds.menuListItemTextColor = (int) color.getField("menu_list_item_text_color").get(null);
        ColorIds.menuListItemTextColorDisabled = (int) color.getField("menu_list_item_text_color_disabled").get(null);
        // modern_grey_800_alpha_38 below shows the pattern for alpha variants: the base color
        // name, then Alpha and the number.
        ColorIds.modernGrey500 = (int) color.getField("modern_grey_500").get(null);
        ColorIds.modernGrey600 = (int) color.getField("modern_grey_600").get(null);
        ColorIds.modernGrey700 = (int) color.getField("modern_grey_700").get(null);
        ColorIds.modernGrey800 = (int) color.getField("modern_grey_800").get(null);
        ColorIds.modernGrey800Alpha38 = (int) color.getField("modern_grey_800_alpha_38").get(null);
        ColorIds.modernGrey900 = (int) color.getField("modern_grey_900").get(null);
        ColorIds.modernGrey900Alpha38 = (int) color.getField("modern_grey_900_alpha_38").get(null);
        ColorIds.modernWhite = (int) color.getField("modern_white").get(null);
        ColorIds.modernYellow300 = (int) color.getField("modern_yellow_300").get(null);
        ColorIds.modernYellow500 = (int) color.getField("modern_yellow_500").get(null);
        // notificationActionColorFilter and notificationIconBgColor are also without initializers
        // in ColorIds until these two reads.
        ColorIds.notificationActionColorFilter = (int) color.getField("notification_action_color_filter").get(null);
        ColorIds.notificationIconBgColor = (int) color.getField("notification_icon_bg_color").get(null);
        // ntp is kept as it stands, giving ntpIncognitoIconColor from ntp_incognito_icon_color.
        ColorIds.ntpIncognitoIconColor = (int) color.getField("ntp_incognito_icon_color").get(null);
        // omnibox_bg_color_incognito becomes omniboxBgColorIncognito. The variant word sits at the
        // end here, unlike the dark and light variants that surround it.
        ColorIds.omniboxBgColor = (int) color.getField("omnibox_bg_color").get(null);
        ColorIds.omniboxBgColorDark = (int) color.getField("omnibox_bg_color_dark").get(null);
        ColorIds.omniboxBgColorIncognito = (int) color.getField("omnibox_bg_color_incognito").get(null);
        ColorIds.omniboxBgColorLight = (int) color.getField("omnibox_bg_color_light").get(null);
        ColorIds.preferenceHighlightedBgColor = (int) color.getField("preference_highlighted_bg_color").get(null);
        ColorIds.preferenceHighlightedBgColorDark = (int) color.getField("preference_highlighted_bg_color_dark").get(null);
        ColorIds.preferenceHighlightedBgColorLight = (int) color.getField("preference_highlighted_bg_color_light").get(null);
        // The price_drop_annotation_* names have bg and text forms, each with its own Dark and
        // Light variants, and each read separately.
        ColorIds.priceDropAnnotationBgColor = (int) color.getField("price_drop_annotation_bg_color").get(null);
        ColorIds.priceDropAnnotationBgColorDark = (int) color.getField("price_drop_annotation_bg_color_dark").get(null);
        ColorIds.priceDropAnnotationBgColorLight = (int) color.getField("price_drop_annotation_bg_color_light").get(null);
        ColorIds.priceDropAnnotationTextGreen = (int) color.getField("price_drop_annotation_text_green").get(null);
        ColorIds.priceDropAnnotationTextGreenDark = (int) color.getField("price_drop_annotation_text_green_dark").get(null);
        ColorIds.priceDropAnnotationTextGreenLight = (int) color.getField("price_drop_annotation_text_green_light").get(null);
        ColorIds.promoIllustrationBgColor = (int) color.getField("promo_illustration_bg_color").get(null);
        ColorIds.promoIllustrationBgColorDark = (int) color.getField("promo_illustration_bg_color_dark").get(null);
        ColorIds.promoIllustrationBgColorLight = (int) color.getField("promo_illustration_bg_color_light").get(null);
        ColorIds.ratingStarYellow = (int) color.getField("rating_star_yellow").get(null);
        ColorIds.ratingStarYellowDark = (int) color.getField("rating_star_yellow_dark").get(null);
        ColorIds.ratingStarYellowLight = (int) color.getField("rating_star_yellow_light").get(null);
        // ripple_color_blue and its variants map to rippleColorBlue, rippleColorBlueDark and
        // rippleColorBlueLight. They are ColorIds fields, separate from AttrIds.rippleColor.
        ColorIds.rippleColorBlue = (int) color.getField("ripple_color_blue").get(null);
        ColorIds.rippleColorBlueDark = (int) color.getField("ripple_color_blue_dark").get(null);
        ColorIds.rippleColorBlueLight = (int) color.getField("ripple_color_blue_light").get(null);
        ColorIds.sectionHeaderActiveTabBgColorBaseline = (int) color.getField("section_header_active_tab_bg_color_baseline").get(null);
        ColorIds.sectionHeaderBgColorBaseline = (int) color.getField("section_header_bg_color_baseline").get(null);
        ColorIds.sectionHeaderBgColorDisabledBaseline = (int) color.getField("section_header_bg_color_disabled_baseline").get(null);
        ColorIds.sheetBgColorBaseline = (int) color.getField("sheet_bg_color_baseline").get(null);
        ColorIds.signedOutAvatarColor = (int) color.getField("signed_out_avatar_color").get(null);
        ColorIds.signedOutAvatarColorDark = (int) color.getField("signed_out_avatar_color_dark").get(null);
        ColorIds.signedOutAvatarColorLight = (int) color.getField("signed_out_avatar_color_light").get(null);
        ColorIds.snackbarBackgroundColorBaseline = (int) color.getField("snackbar_background_color_baseline").get(null);
        ColorIds.snackbarBackgroundColorBaselineDark = (int) color.getField("snackbar_background_color_baseline_dark").get(null);
        // Irregular join: system_neutral1_10 becomes systemNeutral110, with the 1 of neutral1
        // running into the 10. Likewise system_neutral1_900 on the next line becomes
        // systemNeutral1900. The holder name alone cannot be split back into the source name.
        ColorIds.systemNeutral110 = (int) color.getField("system_neutral1_10").get(null);
        ColorIds.systemNeutral1900 = (int) color.getField("system_neutral1_900").get(null);
        // The tab_group_color_picker_* entries come in Dark and Light pairs per hue. They are read
        // in string order, so each hue's Dark precedes its Light.
        ColorIds.tabGroupColorPickerBlueDark = (int) color.getField("tab_group_color_picker_blue_dark").get(null);
        ColorIds.tabGroupColorPickerBlueLight = (int) color.getField("tab_group_color_picker_blue_light").get(null);
        ColorIds.tabGroupColorPickerCyanDark = (int) color.getField("tab_group_color_picker_cyan_dark").get(null);
        ColorIds.tabGroupColorPickerCyanLight = (int) color.getField("tab_group_color_picker_cyan_light").get(null);
        ColorIds.tabGroupColorPickerGreenDark = (int) color.getField("tab_group_color_picker_green_dark").get(null);
        ColorIds.tabGroupColorPickerGreenLight = (int) color.getField("tab_group_color_picker_green_light").get(null);
        ColorIds.tabGroupColorPickerGreyDark = (int) color.getField("tab_group_color_picker_grey_dark").get(null);
        ColorIds.tabGroupColorPickerGreyLight = (int) color.getField("tab_group_color_picker_grey_light").get(null);
        ColorIds.tabGroupColorPickerOrangeDark = (int) color.getField("tab_group_color_picker_orange_dark").get(null);
        ColorIds.tabGroupColorPickerOrangeLight = (int) color.getField("tab_group_color_picker_orange_light").get(null);
        ColorIds.tabGroupColorPickerPinkDark = (int) color.getField("tab_group_color_picker_pink_dark").get(null);
        ColorIds.tabGroupColorPickerPinkLight = (int) color.getField("tab_group_color_picker_pink_light").get(null);
        ColorIds.tabGroupColorPickerPurpleDark = (int) color.getField("tab_group_color_picker_purple_dark").get(null);
        ColorIds.tabGroupColorPickerPurpleLight = (int) color.getField("tab_group_color_picker_purple_light").get(null);
        ColorIds.tabGroupColorPickerRedDark = (int) color.getField("tab_group_color_picker_red_dark").get(null);
        ColorIds.tabGroupColorPickerRedLight = (int) color.getField("tab_group_color_picker_red_light").get(null);
        ColorIds.tabGroupColorPickerYellowDark = (int) color.getField("tab_group_color_picker_yellow_dark").get(null);
        ColorIds.tabGroupColorPickerYellowLight = (int) color.getField("tab_group_color_picker_yellow_light").get(null);
        // text_button_ripple_color_list_baseline becomes textButtonRippleColorListBaseline; the
        // List word stays in the middle where the source has it.
        ColorIds.textButtonRippleColorListBaseline = (int) color.getField("text_button_ripple_color_list_baseline").get(null);
        ColorIds.toastBgColorBaseline = (int) color.getField("toast_bg_color_baseline").get(null);
        // white_alpha_12 through white_alpha_8 follow string order, so alpha_5 comes after
        // alpha_38 and alpha_8 is read last.
        ColorIds.whiteAlpha12 = (int) color.getField("white_alpha_12").get(null);
        ColorIds.whiteAlpha20 = (int) color.getField("white_alpha_20").get(null);
        ColorIds.whiteAlpha24 = (int) color.getField("white_alpha_24").get(null);
        ColorIds.whiteAlpha32 = (int) color.getField("white_alpha_32").get(null);
        ColorIds.whiteAlpha38 = (int) color.getField("white_alpha_38").get(null);
        ColorIds.whiteAlpha5 = (int) color.getField("white_alpha_5").get(null);
        ColorIds.whiteAlpha50 = (int) color.getField("white_alpha_50").get(null);
        ColorIds.whiteAlpha6 = (int) color.getField("white_alpha_6").get(null);
        ColorIds.whiteAlpha60 = (int) color.getField("white_alpha_60").get(null);
        ColorIds.whiteAlpha65 = (int) color.getField("white_alpha_65").get(null);
        ColorIds.whiteAlpha70 = (int) color.getField("white_alpha_70").get(null);
        ColorIds.whiteAlpha75 = (int) color.getField("white_alpha_75").get(null);
        // Last color. initDimen runs next only if every color lookup above succeeded.
        ColorIds.whiteAlpha8 = (int) color.getField("white_alpha_8").get(null);

    }

    //Dimen
    private static void initDimen(HashMap resources)
            throws IllegalAccessException, NoSuchFieldException {
        // The dimen group is read like the others: each field must be a public static int. No unit
        // or value check is made on what is copied.
        Class<?> dimen = (Class<?>) resources.get("dimen");

        // automotive_ui_scale_factor maps to automotiveUiScaleFactor. The stored int is the source
        // field's value, not a factor computed here.
        DimenIds.automotiveUiScaleFactor = (int) dimen.getField("automotive_ui_scale_factor").get(null);
        DimenIds.buttonBgVerticalInset = (int) dimen.getField("button_bg_vertical_inset").get(null);
        // button_compat_corner_radius becomes buttonCompatCornerRadius. It is a DimenIds field,
        // separate from StyleIds.buttonCompatBase.
        DimenIds.buttonCompatCornerRadius = (int) dimen.getField("button_compat_corner_radius").get(null);
        DimenIds.buttonMinWidth = (int) dimen.getField("button_min_width").get(null);
        DimenIds.buttonOutlinedBorderWidth = (int) dimen.getField("button_outlined_border_width").get(null);
        DimenIds.cardElevation = (int) dimen.getField("card_elevation").get(null);
        DimenIds.chromeBulletGap = (int) dimen.getField("chrome_bullet_gap").get(null);
        DimenIds.chromeBulletLeadingOffset = (int) dimen.getField("chrome_bullet_leading_offset").get(null);
        // The compat_* targets in DimenIds are declared without initializers, so they hold
        // meaningful values only after this method has run. The other targets start from a literal
        // that is overwritten here.
        DimenIds.compatButtonInsetHorizontalMaterial = (int) dimen.getField("compat_button_inset_horizontal_material").get(null);
        DimenIds.compatButtonInsetVerticalMaterial = (int) dimen.getField("compat_button_inset_vertical_material").get(null);
        DimenIds.compatButtonPaddingHorizontalMaterial = (int) dimen.getField("compat_button_padding_horizontal_material").get(null);
        DimenIds.compatButtonPaddingVerticalMaterial = (int) dimen.getField("compat_button_padding_vertical_material").get(null);
        DimenIds.compatControlCornerMaterial = (int) dimen.getField("compat_control_corner_material").get(null);
        DimenIds.compatNotificationLargeIconMaxHeight = (int) dimen.getField("compat_notification_large_icon_max_height").get(null);
        DimenIds.compatNotificationLargeIconMaxWidth = (int) dimen.getField("compat_notification_large_icon_max_width").get(null);
        DimenIds.configMinScalingSpan = (int) dimen.getField("config_min_scaling_span").get(null);
        // default_disabled_alpha and the other *_alpha names below are copied as ints, like every
        // other entry; no conversion to a fraction happens here.
        DimenIds.defaultDisabledAlpha = (int) dimen.getField("default_disabled_alpha").get(null);
        // default_elevation_0 through default_elevation_6 fill defaultElevation0 through
        // defaultElevation6, one lookup each, in numeric order.
        DimenIds.defaultElevation0 = (int) dimen.getField("default_elevation_0").get(null);
        DimenIds.defaultElevation1 = (int) dimen.getField("default_elevation_1").get(null);
        DimenIds.defaultElevation2 = (int) dimen.getField("default_elevation_2").get(null);
        DimenIds.defaultElevation3 = (int) dimen.getField("default_elevation_3").get(null);
        DimenIds.defaultElevation4 = (int) dimen.getField("default_elevation_4").get(null);
        DimenIds.defaultElevation5 = (int) dimen.getField("default_elevation_5").get(null);
        DimenIds.defaultElevation6 = (int) dimen.getField("default_elevation_6").get(null);
        DimenIds.defaultEnabledAlpha = (int) dimen.getField("default_enabled_alpha").get(null);
        DimenIds.defaultFocusedAlpha = (int) dimen.getField("default_focused_alpha").get(null);
        DimenIds.defaultFocusedHoveredAlpha = (int) dimen.getField("default_focused_hovered_alpha").get(null);
        DimenIds.defaultHoveredAlpha = (int) dimen.getField("default_hovered_alpha").get(null);
        DimenIds.defaultIconPressedAlpha = (int) dimen.getField("default_icon_pressed_alpha").get(null);
        // default_list_row_padding becomes defaultListRowPadding. Missing it leaves every later
        // dimen name in this method unread.
        DimenIds.defaultListRowPadding = (int) dimen.getField("default_list_row_padding").get(null);
        DimenIds.defaultPressedAlpha = (int) dimen.getField("default_pressed_alpha").get(null);
        DimenIds.defaultRippleBackgroundBorderSize = (int) dimen.getField("default_ripple_background_border_size").get(null);
        DimenIds.defaultShadowLengthElev2 = (int) dimen.getField("default_shadow_length_elev_2").get(null);
        DimenIds.dividerHeight = (int) dimen.getField("divider_height").get(null);
        DimenIds.dragShadowBorderCornerRadius = (int) dimen.getField("drag_shadow_border_corner_radius").get(null);
        DimenIds.dragShadowBorderSize = (int) dimen.getField("drag_shadow_border_size").get(null);
        // drag_shadow_max_size_to_window_ratio joins to dragShadowMaxSizeToWindowRatio. The word
        // ratio in the name does not change how the field is read.
        DimenIds.dragShadowMaxSizeToWindowRatio = (int) dimen.getField("drag_shadow_max_size_to_window_ratio").get(null);
        DimenIds.dragShadowMinSize = (int) dimen.getField("drag_shadow_min_size").get(null);
        DimenIds.dragShadowResizeRatio = (int) dimen.getField("drag_shadow_resize_ratio").get(null);
        DimenIds.dropdownElevation = (int) dimen.getField("dropdown_elevation").get(null);
        DimenIds.dropdownIconMargin = (int) dimen.getField("dropdown_icon_margin").get(null);
        DimenIds.dropdownItemDividerHeight = (int) dimen.getField("dropdown_item_divider_height").get(null);
        DimenIds.dropdownItemHeight = (int) dimen.getField("dropdown_item_height").get(null);
        DimenIds.dropdownItemLabelMargin = (int) dimen.getField("dropdown_item_label_margin").get(null);
        // A digit inside a word stays attached: headline2_size becomes headline2Size and
        // headline2_size_leading becomes headline2SizeLeading.
        DimenIds.headline2Size = (int) dimen.getField("headline2_size").get(null);
        DimenIds.headline2SizeLeading = (int) dimen.getField("headline2_size_leading").get(null);
        DimenIds.headlineSize = (int) dimen.getField("headline_size").get(null);
        DimenIds.headlineSizeLeading = (int) dimen.getField("headline_size_leading").get(null);
        // The list_menu_* dimensions are ten separate reads; list_menu_popup_max_width and
        // list_menu_popup_min_width fill two distinct fields.
        DimenIds.listMenuBgCornerRadius = (int) dimen.getField("list_menu_bg_corner_radius").get(null);
        DimenIds.listMenuElevation = (int) dimen.getField("list_menu_elevation").get(null);
        DimenIds.listMenuItemHorizontalPadding = (int) dimen.getField("list_menu_item_horizontal_padding").get(null);
        DimenIds.listMenuItemIconSize = (int) dimen.getField("list_menu_item_icon_size").get(null);
        DimenIds.listMenuItemMinHeight = (int) dimen.getField("list_menu_item_min_height").get(null);
        DimenIds.listMenuItemStartIconEndMargin = (int) dimen.getField("list_menu_item_start_icon_end_margin").get(null);
        DimenIds.listMenuItemTextSize = (int) dimen.getField("list_menu_item_text_size").get(null);
        DimenIds.listMenuPopupMaxWidth = (int) dimen.getField("list_menu_popup_max_width").get(null);
        DimenIds.listMenuPopupMinWidth = (int) dimen.getField("list_menu_popup_min_width").get(null);
        DimenIds.listMenuVerticalPadding = (int) dimen.getField("list_menu_vertical_padding").get(null);
        DimenIds.listMenuWidth = (int) dimen.getField("list_menu_width").get(null);
        DimenIds.listSectionDividerPadding = (int) dimen.getField("list_section_divider_padding").get(null);
        DimenIds.menuFooterChipEndPadding = (int) dimen.getField("menu_footer_chip_end_padding").get(null);
        DimenIds.menuFooterChipIconSize = (int) dimen.getField("menu_footer_chip_icon_size").get(null);
        DimenIds.menuFooterChipVerticalInset = (int) dimen.getField("menu_footer_chip_vertical_inset").get(null);
        DimenIds.menuNegativeSoftwareVerticalOffset = (int) dimen.getField("menu_negative_software_vertical_offset").get(null);
        DimenIds.minTouchTargetSize = (int) dimen.getField("min_touch_target_size").get(null);
        // The notification_* targets from here on have no initializer in DimenIds. Until this run
        // of reads completes, those fields still hold the int default.
        DimenIds.notificationActionIconSize = (int) dimen.getField("notification_action_icon_size").get(null);
        DimenIds.notificationActionTextSize = (int) dimen.getField("notification_action_text_size").get(null);
        DimenIds.notificationBigCircleMargin = (int) dimen.getField("notification_big_circle_margin").get(null);
        DimenIds.notificationContentMarginStart = (int) dimen.getField("notification_content_margin_start").get(null);
        DimenIds.notificationLargeIconHeight = (int) dimen.getField("notification_large_icon_height").get(null);
        DimenIds.notificationLargeIconWidth = (int) dimen.getField("notification_large_icon_width").get(null);
        DimenIds.notificationMainColumnPaddingTop = (int) dimen.getField("notification_main_column_padding_top").get(null);
        DimenIds.notificationMediaNarrowMargin = (int) dimen.getField("notification_media_narrow_margin").get(null);
        DimenIds.notificationRightIconSize = (int) dimen.getField("notification_right_icon_size").get(null);
        DimenIds.notificationRightSidePaddingTop = (int) dimen.getField("notification_right_side_padding_top").get(null);
        DimenIds.notificationSmallIconBackgroundPadding = (int) dimen.getField("notification_small_icon_background_padding").get(null);
        DimenIds.notificationSmallIconSizeAsLarge = (int) dimen.getField("notification_small_icon_size_as_large").get(null);
        DimenIds.notificationSubtextSize = (int) dimen.getField("notification_subtext_size").get(null);
        DimenIds.notificationTopPad = (int) dimen.getField("notification_top_pad").get(null);
        DimenIds.notificationTopPadLargeText = (int) dimen.getField("notification_top_pad_large_text").get(null);
        DimenIds.popupBgCornerRadius = (int) dimen.getField("popup_bg_corner_radius").get(null);
        // text_size_large and text_size_large_leading are separate fields; the Leading variant is
        // not derived from the base size here.
        DimenIds.textSizeLarge = (int) dimen.getField("text_size_large").get(null);
        DimenIds.textSizeLargeLeading = (int) dimen.getField("text_size_large_leading").get(null);
        DimenIds.textSizeMedium = (int) dimen.getField("text_size_medium").get(null);
        DimenIds.textSizeMediumLeading = (int) dimen.getField("text_size_medium_leading").get(null);
        DimenIds.textSizeSmall = (int) dimen.getField("text_size_small").get(null);
        DimenIds.textSizeSmallLeading = (int) dimen.getField("text_size_small_leading").get(null);
        // Final dimen read; initDrawable follows.
        DimenIds.toastElevation = (int) dimen.getField("toast_elevation").get(null);

    }

    //Drawable
    private static void initDrawable(HashMap resources)
            throws IllegalAccessException, NoSuchFieldException {
        // Filled from the "drawable" key. DrawableIds mixes fields with and without initializers,
        // and this method overwrites both kinds.
        Class<?> drawable = (Class<?>) resources.get("drawable");

        // abc_vector_test maps to abcVectorTest, which has no initializer in DrawableIds, so this
        // read gives it its first explicit value.
        DrawableIds.abcVectorTest = (int) drawable.getField("abc_vector_test").get(null);
        DrawableIds.btnClose = (int) drawable.getField("btn_close").get(null);
        DrawableIds.customToastBackground = (int) drawable.getField("custom_toast_background").get(null);
        DrawableIds.dialogBgBaseline = (int) drawable.getField("dialog_bg_baseline").get(null);
        DrawableIds.dragHandlebar = (int) drawable.getField("drag_handlebar").get(null);
        DrawableIds.dragShadowBackground = (int) drawable.getField("drag_shadow_background").get(null);
        // A size suffix like _24dp joins as 24dp after the previous word: ic_apps_blue_24dp maps
        // to icAppsBlue24dp.
        DrawableIds.icAppsBlue24dp = (int) drawable.getField("ic_apps_blue_24dp").get(null);
        // The six ic_call_* targets starting here have no initializers in DrawableIds. These reads
        // set their first explicit value within this class.
        DrawableIds.icCallAnswer = (int) drawable.getField("ic_call_answer").get(null);
        DrawableIds.icCallAnswerLow = (int) drawable.getField("ic_call_answer_low").get(null);
        DrawableIds.icCallAnswerVideo = (int) drawable.getField("ic_call_answer_video").get(null);
        DrawableIds.icCallAnswerVideoLow = (int) drawable.getField("ic_call_answer_video_low").get(null);
        DrawableIds.icCallDecline = (int) drawable.getField("ic_call_decline").get(null);
        DrawableIds.icCallDeclineLow = (int) drawable.getField("ic_call_decline_low").get(null);
        DrawableIds.icExpandLessBlack24dp = (int) drawable.getField("ic_expand_less_black_24dp").get(null);
        DrawableIds.icExpandMoreBlack24dp = (int) drawable.getField("ic_expand_more_black_24dp").get(null);
        DrawableIds.icExpandMoreHorizontalBlack24dp = (int) drawable.getField("ic_expand_more_horizontal_black_24dp").get(null);
        DrawableIds.icGlobe24dp = (int) drawable.getField("ic_globe_24dp").get(null);
        DrawableIds.icGlobe48dp = (int) drawable.getField("ic_globe_48dp").get(null);
        // list_menu_background becomes listMenuBackground. A failure here leaves menu_bg_baseline
        // and every notification drawable below unread.
        DrawableIds.listMenuBackground = (int) drawable.getField("list_menu_background").get(null);
        DrawableIds.menuBgBaseline = (int) drawable.getField("menu_bg_baseline").get(null);
        // The notification_* drawable targets also start without initializers.
        // notification_bg_low_normal and notification_bg_low_pressed below map to two distinct
        // fields.
        DrawableIds.notificationActionBackground = (int) drawable.getField("notification_action_background").get(null);
        DrawableIds.notificationBg = (int) drawable.getField("notification_bg").get(null);
        DrawableIds.notificationBgLow = (int) drawable.getField("notification_bg_low").get(null);
        DrawableIds.notificationBgLowNormal = (int) drawable.getField("notification_bg_low_normal").get(null);
        DrawableIds.notificationBgLowPressed = (int) drawable.getField("notification_bg_low_pressed").get(null);
        DrawableIds.notificationBgNormal = (int) drawable.getField("notification_bg_normal").get(null);
        DrawableIds.notificationBgNormalPressed = (int) drawable.getField("notification_bg_normal_pressed").get(null);
        DrawableIds.notificationIconBackground = (int) drawable.getField("notification_icon_background").get(null);
        DrawableIds.notificationOversizeLargeIconBg = (int) drawable.getField("notification_oversize_large_icon_bg").get(null);
        DrawableIds.notificationTemplateIconBg = (int) drawable.getField("notification_template_icon_bg").get(null);
        DrawableIds.notificationTemplateIconLowBg = (int) drawable.getField("notification_template_icon_low_bg").get(null);
        DrawableIds.notificationTileBg = (int) drawable.getField("notification_tile_bg").get(null);
        DrawableIds.notifyPanelNotificationIconBg = (int) drawable.getField("notify_panel_notification_icon_bg").get(null);
        DrawableIds.popupBg = (int) drawable.getField("popup_bg").get(null);
        // popup_bg_8dp maps to popupBg8dp, keeping the digits with the dp suffix.
        DrawableIds.popupBg8dp = (int) drawable.getField("popup_bg_8dp").get(null);
        // transition_expand_less_expand_more_black_24dp becomes
        // transitionExpandLessExpandMoreBlack24dp. The reversed word order on the next line names
        // a different field.
        DrawableIds.transitionExpandLessExpandMoreBlack24dp = (int) drawable.getField("transition_expand_less_expand_more_black_24dp").get(null);
        DrawableIds.transitionExpandMoreExpandLessBlack24dp = (int) drawable.getField("transition_expand_more_expand_less_black_24dp").get(null);

    }

    //Font
    private static void initFont(HashMap resources)
            throws IllegalAccessException, NoSuchFieldException {
        // The font group has a single entry, so this method performs one field lookup after
        // fetching the class.
        Class<?> font = (Class<?>) resources.get("font");

        // accent_font maps to FontIds.accentFont. If the font key is missing, the fetched class is
        // null and this line throws NullPointerException.
        FontIds.accentFont = (int) font.getField("accent_font").get(null);

    }

    //Fraction
    private static void initFraction(HashMap resources)
            throws IllegalAccessException, NoSuchFieldException {
        // Filled from the "fraction" key. Both pivot values below are copied as ints, with no
        // conversion to a fractional number in this code.
        Class<?> fraction = (Class<?>) resources.get("fraction");

        // menu_animation_pivot_x becomes menuAnimationPivotX; the single-letter x becomes a
        // capital X.
        FractionIds.menuAnimationPivotX = (int) fraction.getField("menu_animation_pivot_x").get(null);
        FractionIds.menuStartAnimationPivotX = (int) fraction.getField("menu_start_animation_pivot_x").get(null);

    }

    //Id
    private static void initId(HashMap resources)
            throws IllegalAccessException, NoSuchFieldException {
        // The id group fills ViewIds, whose name does not follow the key. Most ViewIds fields have
        // no initializer and get their first explicit value here.
        Class<?> id = (Class<?>) resources.get("id");

        // accessibility_action_clickable_span joins to accessibilityActionClickableSpan.
        ViewIds.accessibilityActionClickableSpan = (int) id.getField("accessibility_action_clickable_span").get(null);
        // The accessibility_custom_action_N entries run in string order: 0, 1, 10 to 19, 2, 20 to
        // 29, 3, 30, 31, then 4 to 9. To spot a missing number, check that all of 0 to 31 appear.
        ViewIds.accessibilityCustomAction0 = (int) id.getField("accessibility_custom_action_0").get(null);
        ViewIds.accessibilityCustomAction1 = (int) id.getField("accessibility_custom_action_1").get(null);
        ViewIds.accessibilityCustomAction10 = (int) id.getField("accessibility_custom_action_10").get(null);
        ViewIds.accessibilityCustomAction11 = (int) id.getField("accessibility_custom_action_11").get(null);
        ViewIds.accessibilityCustomAction12 = (int) id.getField("accessibility_custom_action_12").get(null);
        ViewIds.accessibilityCustomAction13 = (int) id.getField("accessibility_custom_action_13").get(null);
        ViewIds.accessibilityCustomAction14 = (int) id.getField("accessibility_custom_action_14").get(null);
        ViewIds.accessibilityCustomAction15 = (int) id.getField("accessibility_custom_action_15").get(null);
        ViewIds.accessibilityCustomAction16 = (int) id.getField("accessibility_custom_action_16").get(null);
        ViewIds.accessibilityCustomAction17 = (int) id.getField("accessibility_custom_action_17").get(null);
        ViewIds.accessibilityCustomAction18 = (int) id.getField("accessibility_custom_action_18").get(null);
        ViewIds.accessibilityCustomAction19 = (int) id.getField("accessibility_custom_action_19").get(null);
        ViewIds.accessibilityCustomAction2 = (int) id.getField("accessibility_custom_action_2").get(null);
        ViewIds.accessibilityCustomAction20 = (int) id.getField("accessibility_custom_action_20").get(null);
        ViewIds.accessibilityCustomAction21 = (int) id.getField("accessibility_custom_action_21").get(null);
        ViewIds.accessibilityCustomAction22 = (int) id.getField("accessibility_custom_action_22").get(null);
        ViewIds.accessibilityCustomAction23 = (int) id.getField("accessibility_custom_action_23").get(null);
        ViewIds.accessibilityCustomAction24 = (int) id.getField("accessibility_custom_action_24").get(null);
        ViewIds.accessibilityCustomAction25 = (int) id.getField("accessibility_custom_action_25").get(null);
        ViewIds.accessibilityCustomAction26 = (int) id.getField("accessibility_custom_action_26").get(null);
        ViewIds.accessibilityCustomAction27 = (int) id.getField("accessibility_custom_action_27").get(null);
        ViewIds.accessibilityCustomAction28 = (int) id.getField("accessibility_custom_action_28").get(null);
        ViewIds.accessibilityCustomAction29 = (int) id.getField("accessibility_custom_action_29").get(null);
        ViewIds.accessibilityCustomAction3 = (int) id.getField("accessibility_custom_action_3").get(null);
        ViewIds.accessibilityCustomAction30 = (int) id.getField("accessibility_custom_action_30").get(null);
        ViewIds.accessibilityCustomAction31 = (int) id.getField("accessibility_custom_action_31").get(null);
        ViewIds.accessibilityCustomAction4 = (int) id.getField("accessibility_custom_action_4").get(null);
        ViewIds.accessibilityCustomAction5 = (int) id.getField("accessibility_custom_action_5").get(null);
        ViewIds.accessibilityCustomAction6 = (int) id.getField("accessibility_custom_action_6").get(null);
        ViewIds.accessibilityCustomAction7 = (int) id.getField("accessibility_custom_action_7").get(null);
        ViewIds.accessibilityCustomAction8 = (int) id.getField("accessibility_custom_action_8").get(null);
        ViewIds.accessibilityCustomAction9 = (int) id.getField("accessibility_custom_action_9").get(null);
        // action_container and the action_* names after it map to actionContainer, actionDivider,
        // actionImage and actionText; the bare actions name maps to actions.
        ViewIds.actionContainer = (int) id.getField("action_container").get(null);
        ViewIds.actionDivider = (int) id.getField("action_divider").get(null);
        ViewIds.actionImage = (int) id.getField("action_image").get(null);
        ViewIds.actionText = (int) id.getField("action_text").get(null);
        ViewIds.actions = (int) id.getField("actions").get(null);
        // Single-word names such as async and blocking map unchanged. getField matches the whole
        // name exactly, so a source field with any extra letters would not satisfy this lookup.
        ViewIds.async = (int) id.getField("async").get(null);
        ViewIds.blocking = (int) id.getField("blocking").get(null);
        ViewIds.chipCancelBtn = (int) id.getField("chip_cancel_btn").get(null);
        ViewIds.chronometer = (int) id.getField("chronometer").get(null);
        ViewIds.dialogButton = (int) id.getField("dialog_button").get(null);
        ViewIds.dividerView = (int) id.getField("divider_view").get(null);
        ViewIds.dropdownLabel = (int) id.getField("dropdown_label").get(null);
        ViewIds.dropdownLabelWrapper = (int) id.getField("dropdown_label_wrapper").get(null);
        ViewIds.dropdownPopupWindow = (int) id.getField("dropdown_popup_window").get(null);
        ViewIds.dropdownSublabel = (int) id.getField("dropdown_sublabel").get(null);
        // edit_text_id maps to editTextId, with the trailing id word kept as Id.
        ViewIds.editTextId = (int) id.getField("edit_text_id").get(null);
        ViewIds.endDropdownIcon = (int) id.getField("end_dropdown_icon").get(null);
        ViewIds.forever = (int) id.getField("forever").get(null);
        ViewIds.hideImeId = (int) id.getField("hide_ime_id").get(null);
        ViewIds.icon = (int) id.getField("icon").get(null);
        ViewIds.iconGroup = (int) id.getField("icon_group").get(null);
        ViewIds.info = (int) id.getField("info").get(null);
        ViewIds.italic = (int) id.getField("italic").get(null);
        ViewIds.line1 = (int) id.getField("line1").get(null);
        ViewIds.line3 = (int) id.getField("line3").get(null);
        ViewIds.menuList = (int) id.getField("menu_list").get(null);
        ViewIds.normal = (int) id.getField("normal").get(null);
        // notification_main_column and notification_main_column_container are separate lookups
        // filling separate fields; the longer name is not derived from the shorter.
        ViewIds.notificationBackground = (int) id.getField("notification_background").get(null);
        ViewIds.notificationMainColumn = (int) id.getField("notification_main_column").get(null);
        ViewIds.notificationMainColumnContainer = (int) id.getField("notification_main_column_container").get(null);
        ViewIds.reportDrawn = (int) id.getField("report_drawn").get(null);
        ViewIds.rightIcon = (int) id.getField("right_icon").get(null);
        ViewIds.rightSide = (int) id.getField("right_side").get(null);
        ViewIds.startDropdownIcon = (int) id.getField("start_dropdown_icon").get(null);
        // The tag_* names keep the tag word: tag_on_apply_window_listener becomes
        // tagOnApplyWindowListener.
        ViewIds.tagAccessibilityActions = (int) id.getField("tag_accessibility_actions").get(null);
        ViewIds.tagAccessibilityClickableSpans = (int) id.getField("tag_accessibility_clickable_spans").get(null);
        ViewIds.tagAccessibilityHeading = (int) id.getField("tag_accessibility_heading").get(null);
        ViewIds.tagAccessibilityPaneTitle = (int) id.getField("tag_accessibility_pane_title").get(null);
        ViewIds.tagOnApplyWindowListener = (int) id.getField("tag_on_apply_window_listener").get(null);
        ViewIds.tagOnReceiveContentListener = (int) id.getField("tag_on_receive_content_listener").get(null);
        ViewIds.tagOnReceiveContentMimeTypes = (int) id.getField("tag_on_receive_content_mime_types").get(null);
        // tag_screen_reader_focusable becomes tagScreenReaderFocusable. Like its neighbours, it
        // has no initializer in ViewIds.
        ViewIds.tagScreenReaderFocusable = (int) id.getField("tag_screen_reader_focusable").get(null);
        ViewIds.tagStateDescription = (int) id.getField("tag_state_description").get(null);
        ViewIds.tagTransitionGroup = (int) id.getField("tag_transition_group").get(null);
        ViewIds.tagUnhandledKeyEventManager = (int) id.getField("tag_unhandled_key_event_manager").get(null);
        ViewIds.tagUnhandledKeyListeners = (int) id.getField("tag_unhandled_key_listeners").get(null);
        ViewIds.tagWindowInsetsAnimationCallback = (int) id.getField("tag_window_insets_animation_callback").get(null);
        ViewIds.text = (int) id.getField("text").get(null);
        ViewIds.text2 = (int) id.getField("text2").get(null);
        ViewIds.time = (int) id.getField("time").get(null);
        ViewIds.title = (int) id.getField("title").get(null);
        ViewIds.toastText = (int) id.getField("toast_text").get(null);
        // view_mcp maps to viewMcp, with the name used as it stands.
        ViewIds.viewMcp = (int) id.getField("view_mcp").get(null);
        ViewIds.viewModel = (int) id.getField("view_model").get(null);
        // The view_tree_* names map word by word: view_tree_on_back_pressed_dispatcher_owner
        // becomes viewTreeOnBackPressedDispatcherOwner.
        ViewIds.viewTreeLifecycleOwner = (int) id.getField("view_tree_lifecycle_owner").get(null);
        ViewIds.viewTreeOnBackPressedDispatcherOwner = (int) id.getField("view_tree_on_back_pressed_dispatcher_owner").get(null);
        ViewIds.viewTreeSavedStateRegistryOwner = (int) id.getField("view_tree_saved_state_registry_owner").get(null);
        ViewIds.viewTreeViewModelStoreOwner = (int) id.getField("view_tree_view_model_store_owner").get(null);
        // Last id; initInteger runs next.
        ViewIds.viewType = (int) id.getField("view_type").get(null);

    }

    //Integer
    private static void initInteger(HashMap resources)
            throws IllegalAccessException, NoSuchFieldException {
        // The values below are copied as the ints the source fields hold, with no range check, so
        // a negative or very large value is stored unchanged.
        Class<?> integer = (Class<?>) resources.get("integer");

        // expand_more_horizontal_rotation_degree becomes expandMoreHorizontalRotationDegree; no
        // unit conversion happens.
        IntegerIds.expandMoreHorizontalRotationDegree = (int) integer.getField("expand_more_horizontal_rotation_degree").get(null);
        IntegerIds.minScreenWidthBucket = (int) integer.getField("min_screen_width_bucket").get(null);
        // status_bar_notification_info_maxnum maps to statusBarNotificationInfoMaxnum, keeping
        // maxnum as one word after its capital M.
        IntegerIds.statusBarNotificationInfoMaxnum = (int) integer.getField("status_bar_notification_info_maxnum").get(null);

    }

    //Layout
    private static void initLayout(HashMap resources)
            throws IllegalAccessException, NoSuchFieldException {
        // Filled from the "layout" key. LayoutIds mixes fields with and without initializers, and
        // this method overwrites both kinds.
        Class<?> layout = (Class<?>) resources.get("layout");

        // custom_dialog maps to customDialog, which has no initializer in LayoutIds.
        LayoutIds.customDialog = (int) layout.getField("custom_dialog").get(null);
        LayoutIds.customToastLayout = (int) layout.getField("custom_toast_layout").get(null);
        LayoutIds.dropdownItem = (int) layout.getField("dropdown_item").get(null);
        LayoutIds.horizontalDivider = (int) layout.getField("horizontal_divider").get(null);
        // ime_base_split_test_activity joins to imeBaseSplitTestActivity, with the name used as it
        // stands.
        LayoutIds.imeBaseSplitTestActivity = (int) layout.getField("ime_base_split_test_activity").get(null);
        LayoutIds.imeSecondarySplitTestActivity = (int) layout.getField("ime_secondary_split_test_activity").get(null);
        LayoutIds.listMenuLayout = (int) layout.getField("list_menu_layout").get(null);
        LayoutIds.listSectionDivider = (int) layout.getField("list_section_divider").get(null);
        // notification_action and notification_action_tombstone fill two separate fields; each is
        // its own lookup.
        LayoutIds.notificationAction = (int) layout.getField("notification_action").get(null);
        LayoutIds.notificationActionTombstone = (int) layout.getField("notification_action_tombstone").get(null);
        LayoutIds.notificationTemplateCustomBig = (int) layout.getField("notification_template_custom_big").get(null);
        LayoutIds.notificationTemplateIconGroup = (int) layout.getField("notification_template_icon_group").get(null);
        LayoutIds.notificationTemplatePartChronometer = (int) layout.getField("notification_template_part_chronometer").get(null);
        LayoutIds.notificationTemplatePartTime = (int) layout.getField("notification_template_part_time").get(null);

    }

    //String
    private static void initString(HashMap resources)
            throws IllegalAccessException, NoSuchFieldException {
        // Filled from the "string" key. Each read copies an int from the source class; no text is
        // loaded or formatted here.
        Class<?> string = (Class<?>) resources.get("string");

        StringIds.accessibilityListMenuButton = (int) string.getField("accessibility_list_menu_button").get(null);
        StringIds.accessibilityToolbarBtnMenu = (int) string.getField("accessibility_toolbar_btn_menu").get(null);
        // The call_notification_* targets have no initializer in StringIds, so these seven reads
        // set their first explicit value within this class.
        StringIds.callNotificationAnswerAction = (int) string.getField("call_notification_answer_action").get(null);
        StringIds.callNotificationAnswerVideoAction = (int) string.getField("call_notification_answer_video_action").get(null);
        StringIds.callNotificationDeclineAction = (int) string.getField("call_notification_decline_action").get(null);
        StringIds.callNotificationHangUpAction = (int) string.getField("call_notification_hang_up_action").get(null);
        StringIds.callNotificationIncomingText = (int) string.getField("call_notification_incoming_text").get(null);
        StringIds.callNotificationOngoingText = (int) string.getField("call_notification_ongoing_text").get(null);
        StringIds.callNotificationScreeningText = (int) string.getField("call_notification_screening_text").get(null);
        // copied is a bare name that maps unchanged; a failure here leaves every later string name
        // unread.
        StringIds.copied = (int) string.getField("copied").get(null);
        StringIds.copyToClipboardFailureMessage = (int) string.getField("copy_to_clipboard_failure_message").get(null);
        // elided_url_text_view_url_expanded becomes elidedUrlTextViewUrlExpanded. The expanded and
        // truncated forms are two separate fields.
        StringIds.elidedUrlTextViewUrlExpanded = (int) string.getField("elided_url_text_view_url_expanded").get(null);
        StringIds.elidedUrlTextViewUrlTruncated = (int) string.getField("elided_url_text_view_url_truncated").get(null);
        StringIds.imageCopied = (int) string.getField("image_copied").get(null);
        StringIds.linkCopied = (int) string.getField("link_copied").get(null);
        StringIds.lowMemoryError = (int) string.getField("low_memory_error").get(null);
        // opening_android_media_picker becomes openingAndroidMediaPicker; each word is capitalised
        // as usual.
        StringIds.openingAndroidMediaPicker = (int) string.getField("opening_android_media_picker").get(null);
        StringIds.openingFileError = (int) string.getField("opening_file_error").get(null);
        StringIds.permissionDeniedError = (int) string.getField("permission_denied_error").get(null);
        // Last string read before initStyle.
        StringIds.statusBarNotificationInfoOverflow = (int) string.getField("status_bar_notification_info_overflow").get(null);

    }

        //Style
        private static void initStyle(HashMap resources)
                throws IllegalAccessException, NoSuchFieldException {
            // Unlike the other groups, style source names are PascalCase with underscores between
            // parts. The holder name lowercases the first letter and drops the underscores.
            Class<?> style = (Class<?>) resources.get("style");

            // AnchoredPopupAnimEndBottom becomes anchoredPopupAnimEndBottom: only the first letter
            // changes case.
            StyleIds.anchoredPopupAnimEndBottom = (int) style.getField("AnchoredPopupAnimEndBottom").get(null);
            StyleIds.anchoredPopupAnimEndTop = (int) style.getField("AnchoredPopupAnimEndTop").get(null);
            StyleIds.anchoredPopupAnimStartBottom = (int) style.getField("AnchoredPopupAnimStartBottom").get(null);
            StyleIds.anchoredPopupAnimStartTop = (int) style.getField("AnchoredPopupAnimStartTop").get(null);
            // ButtonCompatBase becomes buttonCompatBase. It is a StyleIds field, unrelated to the
            // Styleable.buttonCompat array.
            StyleIds.buttonCompatBase = (int) style.getField("ButtonCompatBase").get(null);
            StyleIds.dropdownPopupWindow = (int) style.getField("DropdownPopupWindow").get(null);
            StyleIds.endIconMenuAnim = (int) style.getField("EndIconMenuAnim").get(null);
            StyleIds.endIconMenuAnimBottom = (int) style.getField("EndIconMenuAnimBottom").get(null);
            StyleIds.filledButton = (int) style.getField("FilledButton").get(null);
            StyleIds.filledButtonThemeOverlay = (int) style.getField("FilledButtonThemeOverlay").get(null);
            // FilledButtonThemeOverlay_Flat becomes filledButtonThemeOverlayFlat. Source order
            // puts FilledButton_Flat on the next line, after the overlay entries, because an
            // underscore sorts after uppercase letters.
            StyleIds.filledButtonThemeOverlayFlat = (int) style.getField("FilledButtonThemeOverlay_Flat").get(null);
            StyleIds.filledButtonFlat = (int) style.getField("FilledButton_Flat").get(null);
            StyleIds.horizontalDivider = (int) style.getField("HorizontalDivider").get(null);
            StyleIds.listMenuItemIconStyle = (int) style.getField("ListMenuItemIconStyle").get(null);
            StyleIds.listMenuItemIconStyleStart = (int) style.getField("ListMenuItemIconStyle_Start").get(null);
            StyleIds.listMenuItemStyle = (int) style.getField("ListMenuItemStyle").get(null);
            StyleIds.outlinedButton = (int) style.getField("OutlinedButton").get(null);
            StyleIds.startIconMenuAnim = (int) style.getField("StartIconMenuAnim").get(null);
            StyleIds.startIconMenuAnimBottom = (int) style.getField("StartIconMenuAnimBottom").get(null);
            // TextAppearance maps to textAppearance. Each TextAppearance_* name below keeps
            // TextAppearance as the prefix of its field.
            StyleIds.textAppearance = (int) style.getField("TextAppearance").get(null);
            StyleIds.textAppearanceAccentMediumStyle = (int) style.getField("TextAppearance_AccentMediumStyle").get(null);
            StyleIds.textAppearanceButtonTextBlue = (int) style.getField("TextAppearance_Button_Text_Blue").get(null);
            StyleIds.textAppearanceButtonTextBlueDark = (int) style.getField("TextAppearance_Button_Text_Blue_Dark").get(null);
            StyleIds.textAppearanceButtonTextFilled = (int) style.getField("TextAppearance_Button_Text_Filled").get(null);
            StyleIds.textAppearanceButtonTextFilledBaselineDark = (int) style.getField("TextAppearance_Button_Text_Filled_Baseline_Dark").get(null);
            StyleIds.textAppearanceButtonTextInverse = (int) style.getField("TextAppearance_Button_Text_Inverse").get(null);
            // The TextAppearance_Compat_Notification* targets have no initializer in StyleIds, so
            // these reads set their first explicit value within this class.
            StyleIds.textAppearanceCompatNotification = (int) style.getField("TextAppearance_Compat_Notification").get(null);
            StyleIds.textAppearanceCompatNotificationInfo = (int) style.getField("TextAppearance_Compat_Notification_Info").get(null);
            StyleIds.textAppearanceCompatNotificationLine2 = (int) style.getField("TextAppearance_Compat_Notification_Line2").get(null);
            StyleIds.textAppearanceCompatNotificationTime = (int) style.getField("TextAppearance_Compat_Notification_Time").get(null);
            StyleIds.textAppearanceCompatNotificationTitle = (int) style.getField("TextAppearance_Compat_Notification_Title").get(null);
            StyleIds.textAppearanceErrorCaption = (int) style.getField("TextAppearance_ErrorCaption").get(null);
            StyleIds.textAppearanceHeadline = (int) style.getField("TextAppearance_Headline").get(null);
            StyleIds.textAppearanceHeadline2 = (int) style.getField("TextAppearance_Headline2").get(null);
            // TextAppearance_Headline2Thick maps to textAppearanceHeadline2Thick. It comes before
            // Headline2_Primary_Baseline in source order because T sorts before the underscore.
            StyleIds.textAppearanceHeadline2Thick = (int) style.getField("TextAppearance_Headline2Thick").get(null);
            StyleIds.textAppearanceHeadline2PrimaryBaseline = (int) style.getField("TextAppearance_Headline2_Primary_Baseline").get(null);
            StyleIds.textAppearanceHeadlineThick = (int) style.getField("TextAppearance_HeadlineThick").get(null);
            StyleIds.textAppearanceHeadlineThickPrimaryBaseline = (int) style.getField("TextAppearance_HeadlineThick_Primary_Baseline").get(null);
            StyleIds.textAppearanceHeadlineThickPrimaryBaselineLight = (int) style.getField("TextAppearance_HeadlineThick_Primary_Baseline_Light").get(null);
            StyleIds.textAppearanceHeadlineDisabledBaselineDark = (int) style.getField("TextAppearance_Headline_Disabled_Baseline_Dark").get(null);
            StyleIds.textAppearanceHeadlineDisabledBaselineLight = (int) style.getField("TextAppearance_Headline_Disabled_Baseline_Light").get(null);
            StyleIds.textAppearanceHeadlinePrimaryBaseline = (int) style.getField("TextAppearance_Headline_Primary_Baseline").get(null);
            StyleIds.textAppearanceHeadlinePrimaryBaselineDark = (int) style.getField("TextAppearance_Headline_Primary_Baseline_Dark").get(null);
            StyleIds.textAppearanceHeadlinePrimaryBaselineLight = (int) style.getField("TextAppearance_Headline_Primary_Baseline_Light").get(null);
            StyleIds.textAppearanceListMenuItem = (int) style.getField("TextAppearance_ListMenuItem").get(null);
            StyleIds.textAppearanceMenuChipTextBlue = (int) style.getField("TextAppearance_MenuChip_Text_Blue").get(null);
            StyleIds.textAppearanceRobotoMediumStyle = (int) style.getField("TextAppearance_RobotoMediumStyle").get(null);
            StyleIds.textAppearanceTextAccentLarge = (int) style.getField("TextAppearance_TextAccentLarge").get(null);
            StyleIds.textAppearanceTextAccentLargePrimaryBaseline = (int) style.getField("TextAppearance_TextAccentLarge_Primary_Baseline").get(null);
            StyleIds.textAppearanceTextAccentMediumThick = (int) style.getField("TextAppearance_TextAccentMediumThick").get(null);
            StyleIds.textAppearanceTextLarge = (int) style.getField("TextAppearance_TextLarge").get(null);
            StyleIds.textAppearanceTextLargeBlueBaselineDark = (int) style.getField("TextAppearance_TextLarge_Blue_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextLargeDisabledBaselineDark = (int) style.getField("TextAppearance_TextLarge_Disabled_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextLargeDisabledBaselineLight = (int) style.getField("TextAppearance_TextLarge_Disabled_Baseline_Light").get(null);
            StyleIds.textAppearanceTextLargePrimaryBaseline = (int) style.getField("TextAppearance_TextLarge_Primary_Baseline").get(null);
            StyleIds.textAppearanceTextLargePrimaryBaselineDark = (int) style.getField("TextAppearance_TextLarge_Primary_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextLargePrimaryBaselineLight = (int) style.getField("TextAppearance_TextLarge_Primary_Baseline_Light").get(null);
            StyleIds.textAppearanceTextLargeSecondaryBaselineDark = (int) style.getField("TextAppearance_TextLarge_Secondary_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextLargeSecondaryBaselineLight = (int) style.getField("TextAppearance_TextLarge_Secondary_Baseline_Light").get(null);
            // The TextMedium, TextLarge and TextSmall families below each have Primary, Secondary,
            // Blue and Disabled variants with Dark and Light forms. Each variant is a separate
            // lookup.
            StyleIds.textAppearanceTextMedium = (int) style.getField("TextAppearance_TextMedium").get(null);
            StyleIds.textAppearanceTextMediumThick = (int) style.getField("TextAppearance_TextMediumThick").get(null);
            StyleIds.textAppearanceTextMediumThickBlueBaselineDark = (int) style.getField("TextAppearance_TextMediumThick_Blue_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextMediumThickBlueBaselineLight = (int) style.getField("TextAppearance_TextMediumThick_Blue_Baseline_Light").get(null);
            StyleIds.textAppearanceTextMediumThickGreen = (int) style.getField("TextAppearance_TextMediumThick_Green").get(null);
            StyleIds.textAppearanceTextMediumThickGreenDark = (int) style.getField("TextAppearance_TextMediumThick_Green_Dark").get(null);
            StyleIds.textAppearanceTextMediumThickPrimaryBaseline = (int) style.getField("TextAppearance_TextMediumThick_Primary_Baseline").get(null);
            StyleIds.textAppearanceTextMediumThickPrimaryBaselineLight = (int) style.getField("TextAppearance_TextMediumThick_Primary_Baseline_Light").get(null);
            StyleIds.textAppearanceTextMediumThickSecondaryBaselineDark = (int) style.getField("TextAppearance_TextMediumThick_Secondary_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextMediumThickSecondaryBaselineLight = (int) style.getField("TextAppearance_TextMediumThick_Secondary_Baseline_Light").get(null);
            StyleIds.textAppearanceTextMediumBlueBaselineDark = (int) style.getField("TextAppearance_TextMedium_Blue_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextMediumBlueBaselineLight = (int) style.getField("TextAppearance_TextMedium_Blue_Baseline_Light").get(null);
            StyleIds.textAppearanceTextMediumDisabledBaselineDark = (int) style.getField("TextAppearance_TextMedium_Disabled_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextMediumDisabledBaselineLight = (int) style.getField("TextAppearance_TextMedium_Disabled_Baseline_Light").get(null);
            StyleIds.textAppearanceTextMediumError = (int) style.getField("TextAppearance_TextMedium_Error").get(null);
            StyleIds.textAppearanceTextMediumPrimaryBaseline = (int) style.getField("TextAppearance_TextMedium_Primary_Baseline").get(null);
            StyleIds.textAppearanceTextMediumPrimaryBaselineDark = (int) style.getField("TextAppearance_TextMedium_Primary_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextMediumPrimaryBaselineLight = (int) style.getField("TextAppearance_TextMedium_Primary_Baseline_Light").get(null);
            StyleIds.textAppearanceTextMediumSecondaryBaseline = (int) style.getField("TextAppearance_TextMedium_Secondary_Baseline").get(null);
            StyleIds.textAppearanceTextMediumSecondaryBaselineDark = (int) style.getField("TextAppearance_TextMedium_Secondary_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextMediumSecondaryBaselineLight = (int) style.getField("TextAppearance_TextMedium_Secondary_Baseline_Light").get(null);
            // TextAppearance_TextSmall becomes textAppearanceTextSmall. The TextSmallThick entry
            // on the next line sorts before TextSmall_* names because T precedes the underscore.
            StyleIds.textAppearanceTextSmall = (int) style.getField("TextAppearance_TextSmall").get(null);
            StyleIds.textAppearanceTextSmallThickSecondaryBaselineLight = (int) style.getField("TextAppearance_TextSmallThick_Secondary_Baseline_Light").get(null);
            StyleIds.textAppearanceTextSmallBlueBaselineDark = (int) style.getField("TextAppearance_TextSmall_Blue_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextSmallDisabledBaselineDark = (int) style.getField("TextAppearance_TextSmall_Disabled_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextSmallDisabledBaselineLight = (int) style.getField("TextAppearance_TextSmall_Disabled_Baseline_Light").get(null);
            StyleIds.textAppearanceTextSmallPrimaryBaseline = (int) style.getField("TextAppearance_TextSmall_Primary_Baseline").get(null);
            StyleIds.textAppearanceTextSmallPrimaryBaselineDark = (int) style.getField("TextAppearance_TextSmall_Primary_Baseline_Dark").get(null);
            StyleIds.textAppearanceTextSmallPrimaryBaselineLight = (int) style.getField("TextAppearance_TextSmall_Primary_Baseline_Light").get(null);
            StyleIds.textAppearanceTextSmallSecondaryBaseline = (int) style.getField("TextAppearance_TextSmall_Secondary_Baseline").get(null);
            StyleIds.textAppearanceTextSmallSecondaryBaselineDark = (int) style.getField("TextAppearance_TextSmall_Secondary_Baseline_Dark").get(null);
            StyleIds.textAppearanceToast = (int) style.getField("TextAppearance_Toast").get(null);
            StyleIds.textAppearanceWhiteLink = (int) style.getField("TextAppearance_WhiteLink").get(null);
            // TextButton and TextButtonThemeOverlay fill two separate fields; the overlay value is
            // not derived from the base one.
            StyleIds.textButton = (int) style.getField("TextButton").get(null);
            StyleIds.textButtonThemeOverlay = (int) style.getField("TextButtonThemeOverlay").get(null);
            // ThemeOverlay_UI_SelectionHandle becomes themeOverlayUiSelectionHandle. The
            // all-capital UI part is written Ui in the holder, so more than the first letter
            // changes case.
            StyleIds.themeOverlayUiSelectionHandle = (int) style.getField("ThemeOverlay_UI_SelectionHandle").get(null);
            StyleIds.verticalDivider = (int) style.getField("VerticalDivider").get(null);
            // Widget_Compat_NotificationActionContainer maps to
            // widgetCompatNotificationActionContainer; this field and the next have no initializer
            // in StyleIds.
            StyleIds.widgetCompatNotificationActionContainer = (int) style.getField("Widget_Compat_NotificationActionContainer").get(null);
            // Final lookup of initialize. If it succeeds, initialize returns normally with every
            // group copied.
            StyleIds.widgetCompatNotificationActionText = (int) style.getField("Widget_Compat_NotificationActionText").get(null);

    }

    /**
     * Holds int arrays that initialize refills element by element from the class under the
     * "styleable" key. The lengths declared here, not the supplied arrays, decide how many values
     * each copy reads, so changing a length changes what initialize requires of the source.
     */
    public abstract static class Styleable {
        /**
         * Six entries, the same literals as stateListDrawable. The two are still distinct array
         * objects, filled from different source fields.
         */
        public static int[] animatedStateListDrawableCompat = {
                0x01010196,
                0x0101011c,
                0x0101030c,
                0x0101030d,
                0x01010195,
                0x01010194
        };
        /**
         * Two entries, filled from AnimatedStateListDrawableItem. It shares its first literal with
         * the transition array below, but the values are independent after initialize.
         */
        public static int[] animatedStateListDrawableItem = {
                0x01010199,
                0x010100d0
        };
        /**
         * Four entries, copied from AnimatedStateListDrawableTransition; the source must hold at
         * least four.
         */
        public static int[] animatedStateListDrawableTransition = {
                0x01010199,
                0x0101044a,
                0x0101044b,
                0x01010449
        };
        /**
         * asyncViewStub, buttonCompat, listMenuButton and textViewWithLeading are single-entry
         * arrays declared with the same literal. Each receives index 0 of its own source array.
         */
        public static int[] asyncViewStub = {
                0x7f010001
        };
        public static int[] buttonCompat = {
                0x7f010001
        };
        /**
         * Two entries; both declared values are overwritten by the copy from the Capability field.
         */
        public static int[] capability = {
                0x00000000,
                0x00000000
        };
        /**
         * Five entries; the source ColorStateListItem array must hold at least five.
         */
        public static int[] colorStateListItem = {
                0x00000000,
                0x0101031f,
                0x010101a5,
                0x01010647,
                0x00000000
        };
        /**
         * Seven entries, each overwritten by the copy, so values read before initialize differ
         * from those read after.
         */
        public static int[] fontFamily = {
                0x00000000,
                0x00000000,
                0x00000000,
                0x00000000,
                0x00000000,
                0x00000000,
                0x00000000
        };
        /**
         * Ten entries, all replaced by indexes 0 to 9 of the FontFamilyFont source.
         */
        public static int[] fontFamilyFont = {
                0x01010532,
                0x0101053f,
                0x01010570,
                0x01010533,
                0x0101056f,
                0x00000000,
                0x00000000,
                0x00000000,
                0x00000000,
                0x00000000
        };
        /**
         * Twelve entries, the longest array here; the copy reads source indexes 0 to 11.
         */
        public static int[] gradientColor = {
                0x0101020b,
                0x010101a2,
                0x010101a3,
                0x0101019e,
                0x01010512,
                0x01010513,
                0x010101a4,
                0x0101019d,
                0x01010510,
                0x01010511,
                0x01010201,
                0x010101a1
        };
        /**
         * Two entries, copied from GradientColorItem.
         */
        public static int[] gradientColorItem = {
                0x010101a5,
                0x01010514
        };
        public static int[] listMenuButton = {
                0x7f010001
        };
        /**
         * Same six literals as animatedStateListDrawableCompat, but filled separately from
         * StateListDrawable.
         */
        public static int[] stateListDrawable = {
                0x01010196,
                0x0101011c,
                0x0101030c,
                0x0101030d,
                0x01010195,
                0x01010194
        };
        /**
         * One entry, copied from StateListDrawableItem.
         */
        public static int[] stateListDrawableItem = {
                0x01010199
        };
        public static int[] textViewWithLeading = {
                0x7f010001
        };
    }

    /**
     * Holder for the anim group, filled by initAnim. Every field starts with the same literal, so
     * before initialize all nine compare equal; afterwards each holds its own source value.
     */
    public abstract static class AnimIds {
        public static int emphasized = 0x7f010001;
        public static int menuEnter = 0x7f010001;
        public static int menuEnterFromBottom = 0x7f010001;
        public static int menuEnterFromBottomLeft = 0x7f010001;
        public static int menuEnterFromTopLeft = 0x7f010001;
        public static int menuExit = 0x7f010001;
        public static int menuExitFromBottom = 0x7f010001;
        public static int menuExitFromBottomLeft = 0x7f010001;
        public static int menuExitFromTopLeft = 0x7f010001;
    }

    /**
     * Filled by initArray from the source names with the longer prefix; all three fields start
     * with the same literal.
     */
    public abstract static class ArrayIds {
        public static int fontsCerts = 0x7f010001;
        public static int fontsCertsDev = 0x7f010001;
        public static int fontsCertsProd = 0x7f010001;
    }

    /**
     * Mixes fields with a literal initializer and fields with none. initAttr overwrites both
     * kinds, so the difference can be seen only by code that runs before initialize.
     */
    public abstract static class AttrIds {
        public static int alpha;
        public static int borderColor = 0x7f010001;
        public static int borderWidth = 0x7f010001;
        public static int buttonColor = 0x7f010001;
        public static int buttonRaised = 0x7f010001;
        public static int buttonTextColor = 0x7f010001;
        /**
         * font through fontWeight have no initializer, so before initialize they hold the int
         * default.
         */
        public static int font;
        public static int fontProviderAuthority;
        public static int fontProviderCerts;
        public static int fontProviderFetchStrategy;
        public static int fontProviderFetchTimeout;
        public static int fontProviderPackage;
        public static int fontProviderQuery;
        public static int fontProviderSystemFontFamily;
        public static int fontStyle;
        public static int fontVariationSettings;
        public static int fontWeight;
        public static int globalClickableSpanColor = 0x7f010001;
        public static int globalFilledButtonBgColor = 0x7f010001;
        public static int globalFilledButtonTextColor = 0x7f010001;
        public static int globalLinkTextColor = 0x7f010001;
        public static int globalOutlinedButtonBorderColor = 0x7f010001;
        public static int globalTextButtonRippleColor = 0x7f010001;
        public static int globalTextButtonTextColor = 0x7f010001;
        public static int lStar;
        public static int layout = 0x7f010001;
        public static int leading = 0x7f010001;
        public static int menuHorizontalOverlapAnchor = 0x7f010001;
        public static int menuMaxWidth = 0x7f010001;
        public static int menuPositionedAtEnd = 0x7f010001;
        public static int menuVerticalOverlapAnchor = 0x7f010001;
        public static int nestedScrollViewStyle;
        public static int queryPatterns;
        public static int rippleColor = 0x7f010001;
        public static int rippleCornerRadiusBottomEnd = 0x7f010001;
        public static int rippleCornerRadiusBottomStart = 0x7f010001;
        public static int rippleCornerRadiusTopEnd = 0x7f010001;
        public static int rippleCornerRadiusTopStart = 0x7f010001;
        public static int shortcutMatchRequired;
        public static int ttcIndex;
        public static int verticalInset = 0x7f010001;
    }

    /**
     * Largest holder, filled by initColor. Most fields start at one shared literal, and a few
     * start with none.
     */
    public abstract static class ColorIds {
        public static int adaptiveToolbarPreferenceHeaderBackground = 0x7f010001;
        public static int adaptiveToolbarPreferenceHeaderBackgroundDark = 0x7f010001;
        public static int adaptiveToolbarPreferenceHeaderBackgroundLight = 0x7f010001;
        public static int adaptiveToolbarPreferenceHeaderBlue = 0x7f010001;
        public static int adaptiveToolbarPreferenceHeaderBlueDark = 0x7f010001;
        public static int adaptiveToolbarPreferenceHeaderBlueLight = 0x7f010001;
        public static int adaptiveToolbarPreferenceHeaderLine = 0x7f010001;
        public static int adaptiveToolbarPreferenceHeaderLineDark = 0x7f010001;
        public static int adaptiveToolbarPreferenceHeaderLineLight = 0x7f010001;
        public static int adaptiveToolbarPreferenceHeaderOmnibox = 0x7f010001;
        public static int adaptiveToolbarPreferenceHeaderOmniboxDark = 0x7f010001;
        public static int adaptiveToolbarPreferenceHeaderOmniboxLight = 0x7f010001;
        /**
         * No initializer here or on the next field; initColor gives both their first explicit
         * value.
         */
        public static int androidxCoreRippleMaterialLight;
        public static int androidxCoreSecondaryTextDefaultMaterialLight;
        public static int baselineError40 = 0x7f010001;
        public static int baselineError80 = 0x7f010001;
        public static int baselineNeutral0 = 0x7f010001;
        public static int baselineNeutral0Alpha10 = 0x7f010001;
        public static int baselineNeutral10 = 0x7f010001;
        public static int baselineNeutral100 = 0x7f010001;
        public static int baselineNeutral100WithSurfaceTintLightAlpha11 = 0x7f010001;
        public static int baselineNeutral100WithSurfaceTintLightAlpha12 = 0x7f010001;
        public static int baselineNeutral100WithSurfaceTintLightAlpha14 = 0x7f010001;
        public static int baselineNeutral100WithSurfaceTintLightAlpha20 = 0x7f010001;
        public static int baselineNeutral100WithSurfaceTintLightAlpha5 = 0x7f010001;
        public static int baselineNeutral100WithSurfaceTintLightAlpha8 = 0x7f010001;
        public static int baselineNeutral10Alpha10 = 0x7f010001;
        public static int baselineNeutral10Alpha12 = 0x7f010001;
        public static int baselineNeutral10Alpha38 = 0x7f010001;
        public static int baselineNeutral10WithNeutral0Alpha30 = 0x7f010001;
        public static int baselineNeutral10WithNeutral0Alpha30WithNeutralVariant60Alpha15 = 0x7f010001;
        public static int baselineNeutral10WithNeutral90Alpha38 = 0x7f010001;
        public static int baselineNeutral10WithSurfaceTintDarkAlpha11 = 0x7f010001;
        public static int baselineNeutral10WithSurfaceTintDarkAlpha12 = 0x7f010001;
        public static int baselineNeutral10WithSurfaceTintDarkAlpha14 = 0x7f010001;
        public static int baselineNeutral10WithSurfaceTintDarkAlpha20 = 0x7f010001;
        public static int baselineNeutral10WithSurfaceTintDarkAlpha5 = 0x7f010001;
        public static int baselineNeutral10WithSurfaceTintDarkAlpha8 = 0x7f010001;
        public static int baselineNeutral20 = 0x7f010001;
        public static int baselineNeutral20Alpha38 = 0x7f010001;
        public static int baselineNeutral30 = 0x7f010001;
        public static int baselineNeutral40 = 0x7f010001;
        public static int baselineNeutral50 = 0x7f010001;
        public static int baselineNeutral60 = 0x7f010001;
        public static int baselineNeutral70 = 0x7f010001;
        public static int baselineNeutral70Alpha38 = 0x7f010001;
        public static int baselineNeutral80 = 0x7f010001;
        public static int baselineNeutral90 = 0x7f010001;
        public static int baselineNeutral90Alpha10 = 0x7f010001;
        public static int baselineNeutral90Alpha12 = 0x7f010001;
        public static int baselineNeutral90Alpha38 = 0x7f010001;
        public static int baselineNeutral95 = 0x7f010001;
        public static int baselineNeutral99 = 0x7f010001;
        public static int baselineNeutralVariant30 = 0x7f010001;
        public static int baselineNeutralVariant30Alpha20 = 0x7f010001;
        public static int baselineNeutralVariant50 = 0x7f010001;
        public static int baselineNeutralVariant60 = 0x7f010001;
        public static int baselineNeutralVariant80 = 0x7f010001;
        public static int baselineNeutralVariant80Alpha15 = 0x7f010001;
        public static int baselineNeutralVariant90 = 0x7f010001;
        public static int baselineNeutralVariant90Alpha20 = 0x7f010001;
        public static int baselinePrimary10 = 0x7f010001;
        public static int baselinePrimary100 = 0x7f010001;
        public static int baselinePrimary20 = 0x7f010001;
        public static int baselinePrimary30 = 0x7f010001;
        public static int baselinePrimary40 = 0x7f010001;
        public static int baselinePrimary40Alpha10 = 0x7f010001;
        public static int baselinePrimary40Alpha12 = 0x7f010001;
        public static int baselinePrimary40Alpha6 = 0x7f010001;
        public static int baselinePrimary40Alpha65 = 0x7f010001;
        public static int baselinePrimary60 = 0x7f010001;
        public static int baselinePrimary80 = 0x7f010001;
        public static int baselinePrimary80Alpha10 = 0x7f010001;
        public static int baselinePrimary80Alpha20 = 0x7f010001;
        public static int baselinePrimary80Alpha50 = 0x7f010001;
        public static int baselinePrimary90 = 0x7f010001;
        public static int baselinePrimary95 = 0x7f010001;
        public static int baselineSecondary10 = 0x7f010001;
        public static int baselineSecondary30 = 0x7f010001;
        public static int baselineSecondary70 = 0x7f010001;
        public static int baselineSecondary70WithNeutral90Alpha24 = 0x7f010001;
        public static int baselineSecondary70WithNeutral90Alpha8 = 0x7f010001;
        public static int baselineSecondary90 = 0x7f010001;
        public static int baselineSecondary90WithNeutral10Alpha24 = 0x7f010001;
        public static int baselineSecondary90WithNeutral10Alpha8 = 0x7f010001;
        public static int baselineTertiary30 = 0x7f010001;
        public static int baselineTertiary40 = 0x7f010001;
        public static int baselineTertiary80 = 0x7f010001;
        public static int baselineTertiary90 = 0x7f010001;
        public static int blackAlpha11 = 0x7f010001;
        public static int blackAlpha12 = 0x7f010001;
        public static int blackAlpha20 = 0x7f010001;
        public static int blackAlpha30 = 0x7f010001;
        public static int blackAlpha38 = 0x7f010001;
        public static int blackAlpha5 = 0x7f010001;
        public static int blackAlpha65 = 0x7f010001;
        public static int blueWhenEnabledDark = 0x7f010001;
        public static int blueWhenEnabledList = 0x7f010001;
        /**
         * The two call notification colors also lack initializers; initColor fills them from the
         * call_notification_* source names.
         */
        public static int callNotificationAnswerColor;
        public static int callNotificationDeclineColor;
        public static int defaultBgColorBaseline = 0x7f010001;
        public static int defaultBgColorBlue = 0x7f010001;
        public static int defaultBgColorBlueDark = 0x7f010001;
        public static int defaultBgColorBlueLight = 0x7f010001;
        public static int defaultBgColorDark = 0x7f010001;
        public static int defaultBgColorDarkElev1Baseline = 0x7f010001;
        public static int defaultBgColorDarkElev2Baseline = 0x7f010001;
        public static int defaultBgColorDarkElev3Baseline = 0x7f010001;
        public static int defaultBgColorDarkElev4Baseline = 0x7f010001;
        public static int defaultBgColorDarkElev5Baseline = 0x7f010001;
        public static int defaultBgColorDarkElev6Baseline = 0x7f010001;
        public static int defaultBgColorElev1Baseline = 0x7f010001;
        public static int defaultBgColorElev2Baseline = 0x7f010001;
        public static int defaultBgColorElev3Baseline = 0x7f010001;
        public static int defaultBgColorElev4Baseline = 0x7f010001;
        public static int defaultBgColorElev5Baseline = 0x7f010001;
        public static int defaultBgColorElev6Baseline = 0x7f010001;
        public static int defaultBgColorLight = 0x7f010001;
        public static int defaultBgColorLightElev1Baseline = 0x7f010001;
        public static int defaultBgColorLightElev2Baseline = 0x7f010001;
        public static int defaultBgColorLightElev3Baseline = 0x7f010001;
        public static int defaultBgColorLightElev4Baseline = 0x7f010001;
        public static int defaultBgColorLightElev5Baseline = 0x7f010001;
        public static int defaultBgColorLightElev6Baseline = 0x7f010001;
        public static int defaultBgColorSecondary = 0x7f010001;
        public static int defaultBgColorSecondaryDark = 0x7f010001;
        public static int defaultBgColorSecondaryLight = 0x7f010001;
        public static int defaultControlColorActiveBaseline = 0x7f010001;
        public static int defaultControlColorActiveDark = 0x7f010001;
        public static int defaultControlColorActiveLight = 0x7f010001;
        public static int defaultControlColorHighlightDark = 0x7f010001;
        public static int defaultControlColorHighlightLight = 0x7f010001;
        public static int defaultControlColorNormalBaseline = 0x7f010001;
        public static int defaultControlColorNormalDark = 0x7f010001;
        public static int defaultControlColorNormalLight = 0x7f010001;
        public static int defaultGreen = 0x7f010001;
        public static int defaultGreenDark = 0x7f010001;
        public static int defaultGreenLight = 0x7f010001;
        public static int defaultIconColorAccent1Baseline = 0x7f010001;
        public static int defaultIconColorBaseline = 0x7f010001;
        public static int defaultIconColorBlueDark = 0x7f010001;
        public static int defaultIconColorBlueLight = 0x7f010001;
        public static int defaultIconColorDark = 0x7f010001;
        public static int defaultIconColorDisabledBaseline = 0x7f010001;
        public static int defaultIconColorDisabledDark = 0x7f010001;
        public static int defaultIconColorDisabledInverseBaseline = 0x7f010001;
        public static int defaultIconColorDisabledLight = 0x7f010001;
        public static int defaultIconColorInverseBaseline = 0x7f010001;
        public static int defaultIconColorInverseDark = 0x7f010001;
        public static int defaultIconColorInverseLight = 0x7f010001;
        public static int defaultIconColorLight = 0x7f010001;
        public static int defaultIconColorOnAccent1Baseline = 0x7f010001;
        public static int defaultIconColorOnAccent1ContainerBaseline = 0x7f010001;
        public static int defaultIconColorOnAccent1ContainerDark = 0x7f010001;
        public static int defaultIconColorOnAccent1ContainerLight = 0x7f010001;
        public static int defaultIconColorOnAccent1Dark = 0x7f010001;
        public static int defaultIconColorOnAccent1Light = 0x7f010001;
        public static int defaultIconColorSecondaryBaseline = 0x7f010001;
        public static int defaultIconColorSecondaryDark = 0x7f010001;
        public static int defaultIconColorSecondaryLight = 0x7f010001;
        public static int defaultRed = 0x7f010001;
        public static int defaultRedDark = 0x7f010001;
        public static int defaultRedLight = 0x7f010001;
        public static int defaultScrimColor = 0x7f010001;
        public static int defaultTextColorBaseline = 0x7f010001;
        public static int defaultTextColorBlueBaseline = 0x7f010001;
        public static int defaultTextColorBlueDark = 0x7f010001;
        public static int defaultTextColorBlueLight = 0x7f010001;
        public static int defaultTextColorDark = 0x7f010001;
        public static int defaultTextColorDisabledDark = 0x7f010001;
        public static int defaultTextColorDisabledLight = 0x7f010001;
        public static int defaultTextColorError = 0x7f010001;
        public static int defaultTextColorErrorDark = 0x7f010001;
        public static int defaultTextColorErrorLight = 0x7f010001;
        public static int defaultTextColorLight = 0x7f010001;
        public static int defaultTextColorLightList = 0x7f010001;
        public static int defaultTextColorLinkBaseline = 0x7f010001;
        public static int defaultTextColorLinkDark = 0x7f010001;
        public static int defaultTextColorLinkDisabledBaseline = 0x7f010001;
        public static int defaultTextColorLinkDisabledDark = 0x7f010001;
        public static int defaultTextColorLinkDisabledLight = 0x7f010001;
        public static int defaultTextColorLinkLight = 0x7f010001;
        public static int defaultTextColorListBaseline = 0x7f010001;
        public static int defaultTextColorOnAccent1Baseline = 0x7f010001;
        public static int defaultTextColorOnAccent1BaselineList = 0x7f010001;
        public static int defaultTextColorOnAccent1Dark = 0x7f010001;
        public static int defaultTextColorOnAccent1DisabledBaseline = 0x7f010001;
        public static int defaultTextColorOnAccent1Light = 0x7f010001;
        public static int defaultTextColorOnAccent2ContainerBaseline = 0x7f010001;
        public static int defaultTextColorSecondaryBaseline = 0x7f010001;
        public static int defaultTextColorSecondaryDark = 0x7f010001;
        public static int defaultTextColorSecondaryLight = 0x7f010001;
        public static int defaultTextColorSecondaryLightList = 0x7f010001;
        public static int defaultTextColorSecondaryListBaseline = 0x7f010001;
        public static int dialogBgColorBaseline = 0x7f010001;
        public static int dialogBgColorDarkBaseline = 0x7f010001;
        public static int dialogBgColorLightBaseline = 0x7f010001;
        public static int dividerLineBgColorBaseline = 0x7f010001;
        public static int dividerLineBgColorDark = 0x7f010001;
        public static int dividerLineBgColorLight = 0x7f010001;
        public static int dragHandlebarColorBaseline = 0x7f010001;
        public static int dragShadowOutlineColor = 0x7f010001;
        public static int dropdownDarkDividerColor = 0x7f010001;
        public static int dropdownDividerColor = 0x7f010001;
        public static int filledButtonBg = 0x7f010001;
        public static int filledButtonBgColor = 0x7f010001;
        public static int filledButtonBgColorDark = 0x7f010001;
        public static int filledButtonBgColorDisabled = 0x7f010001;
        public static int filledButtonBgColorDisabledDark = 0x7f010001;
        public static int filledButtonBgColorDisabledLight = 0x7f010001;
        public static int filledButtonBgColorLight = 0x7f010001;
        public static int filledButtonRippleColor = 0x7f010001;
        public static int findResultBarActive = 0x7f010001;
        public static int findResultBarActiveBorder = 0x7f010001;
        public static int findResultBarResult = 0x7f010001;
        public static int findResultBarResultBorder = 0x7f010001;
        public static int gm3BaselineSurface = 0x7f010001;
        public static int gm3BaselineSurfaceContainer = 0x7f010001;
        public static int gm3BaselineSurfaceContainerDark = 0x7f010001;
        public static int gm3BaselineSurfaceContainerHighestDark = 0x7f010001;
        public static int gm3BaselineSurfaceContainerLight = 0x7f010001;
        public static int gm3BaselineSurfaceContainerLowLight = 0x7f010001;
        public static int gm3BaselineSurfaceDark = 0x7f010001;
        public static int gm3BaselineSurfaceLight = 0x7f010001;
        public static int gm3BaselineSurfaceTintDark = 0x7f010001;
        public static int gm3BaselineSurfaceTintLight = 0x7f010001;
        public static int googleBlue50 = 0x7f010001;
        public static int googleBlueGrey500 = 0x7f010001;
        public static int googleBlueGrey900 = 0x7f010001;
        public static int googleGreen300 = 0x7f010001;
        public static int googleGreen600 = 0x7f010001;
        public static int googleRed300 = 0x7f010001;
        public static int googleRed600 = 0x7f010001;
        public static int green50 = 0x7f010001;
        public static int hairlineStrokeColorBaseline = 0x7f010001;
        public static int hairlineStrokeColorDark = 0x7f010001;
        public static int hairlineStrokeColorLight = 0x7f010001;
        public static int headerBackgroundDark = 0x7f010001;
        public static int highlightColorOnDarkText = 0x7f010001;
        public static int highlightColorOnLightText = 0x7f010001;
        public static int imageLoadingColor = 0x7f010001;
        public static int imageLoadingColorDark = 0x7f010001;
        public static int imageLoadingColorLight = 0x7f010001;
        public static int incognitoCardBgColor = 0x7f010001;
        public static int incognitoHistoryPlaceholderBottomCircleColor = 0x7f010001;
        public static int incognitoHistoryPlaceholderStrokeColor = 0x7f010001;
        public static int incognitoIconFilledBgColor = 0x7f010001;
        public static int incognitoIconFilledBgColorDark = 0x7f010001;
        public static int incognitoIconFilledBgColorLight = 0x7f010001;
        public static int infobarBackgroundColor = 0x7f010001;
        public static int iphHighlightBlue = 0x7f010001;
        public static int iphHighlightBlueDark = 0x7f010001;
        public static int iphHighlightBlueLight = 0x7f010001;
        public static int legacyBgColorDarkElev1 = 0x7f010001;
        public static int legacyBgColorDarkElev4 = 0x7f010001;
        public static int legacyBgColorElev1 = 0x7f010001;
        public static int legacyBgColorElev4 = 0x7f010001;
        public static int legacyBgColorLightElev1 = 0x7f010001;
        public static int legacyBgColorLightElev4 = 0x7f010001;
        public static int listMenuItemIconColorList = 0x7f010001;
        public static int listMenuItemTextColorList = 0x7f010001;
        public static int materialPrimary10 = 0x7f010001;
        public static int materialPrimary20 = 0x7f010001;
        public static int materialPrimary40 = 0x7f010001;
        public static int materialPrimary60 = 0x7f010001;
        public static int materialPrimary80 = 0x7f010001;
        public static int materialPrimary90 = 0x7f010001;
        public static int materialPrimary95 = 0x7f010001;
        public static int menuActionBarBgColorBaseline = 0x7f010001;
        public static int menuActionBarBgColorDarkBaseline = 0x7f010001;
        public static int menuActionBarBgColorLightBaseline = 0x7f010001;
        public static int menuBgColor = 0x7f010001;
        public static int menuItemBgColor = 0x7f010001;
        public static int menuItemBgColorBaseline = 0x7f010001;
        public static int menuItemBgColorDarkBaseline = 0x7f010001;
        public static int menuItemBgColorLightBaseline = 0x7f010001;
        public static int menuListItemDividerColor = 0x7f010001;
        public static int menuListItemIconColor = 0x7f010001;
        public static int menuListItemIconColorDisabled = 0x7f010001;
        public static int menuListItemTextColor = 0x7f010001;
        public static int menuListItemTextColorDisabled = 0x7f010001;
        public static int modernGrey500 = 0x7f010001;
        public static int modernGrey600 = 0x7f010001;
        public static int modernGrey700 = 0x7f010001;
        public static int modernGrey800 = 0x7f010001;
        public static int modernGrey800Alpha38 = 0x7f010001;
        public static int modernGrey900 = 0x7f010001;
        public static int modernGrey900Alpha38 = 0x7f010001;
        public static int modernWhite = 0x7f010001;
        public static int modernYellow300 = 0x7f010001;
        public static int modernYellow500 = 0x7f010001;
        /**
         * notificationActionColorFilter and the next field start without initializers until
         * initColor reads them.
         */
        public static int notificationActionColorFilter;
        public static int notificationIconBgColor;
        public static int ntpIncognitoIconColor = 0x7f010001;
        public static int omniboxBgColor = 0x7f010001;
        public static int omniboxBgColorDark = 0x7f010001;
        public static int omniboxBgColorIncognito = 0x7f010001;
        public static int omniboxBgColorLight = 0x7f010001;
        public static int preferenceHighlightedBgColor = 0x7f010001;
        public static int preferenceHighlightedBgColorDark = 0x7f010001;
        public static int preferenceHighlightedBgColorLight = 0x7f010001;
        public static int priceDropAnnotationBgColor = 0x7f010001;
        public static int priceDropAnnotationBgColorDark = 0x7f010001;
        public static int priceDropAnnotationBgColorLight = 0x7f010001;
        public static int priceDropAnnotationTextGreen = 0x7f010001;
        public static int priceDropAnnotationTextGreenDark = 0x7f010001;
        public static int priceDropAnnotationTextGreenLight = 0x7f010001;
        public static int promoIllustrationBgColor = 0x7f010001;
        public static int promoIllustrationBgColorDark = 0x7f010001;
        public static int promoIllustrationBgColorLight = 0x7f010001;
        public static int ratingStarYellow = 0x7f010001;
        public static int ratingStarYellowDark = 0x7f010001;
        public static int ratingStarYellowLight = 0x7f010001;
        public static int rippleColorBlue = 0x7f010001;
        public static int rippleColorBlueDark = 0x7f010001;
        public static int rippleColorBlueLight = 0x7f010001;
        public static int sectionHeaderActiveTabBgColorBaseline = 0x7f010001;
        public static int sectionHeaderBgColorBaseline = 0x7f010001;
        public static int sectionHeaderBgColorDisabledBaseline = 0x7f010001;
        public static int sheetBgColorBaseline = 0x7f010001;
        public static int signedOutAvatarColor = 0x7f010001;
        public static int signedOutAvatarColorDark = 0x7f010001;
        public static int signedOutAvatarColorLight = 0x7f010001;
        public static int snackbarBackgroundColorBaseline = 0x7f010001;
        public static int snackbarBackgroundColorBaselineDark = 0x7f010001;
        /**
         * Filled from system_neutral1_10, not from a name containing neutral_110; search the
         * source class for that name.
         */
        public static int systemNeutral110 = 0x7f010001;
        public static int systemNeutral1900 = 0x7f010001;
        public static int tabGroupColorPickerBlueDark = 0x7f010001;
        public static int tabGroupColorPickerBlueLight = 0x7f010001;
        public static int tabGroupColorPickerCyanDark = 0x7f010001;
        public static int tabGroupColorPickerCyanLight = 0x7f010001;
        public static int tabGroupColorPickerGreenDark = 0x7f010001;
        public static int tabGroupColorPickerGreenLight = 0x7f010001;
        public static int tabGroupColorPickerGreyDark = 0x7f010001;
        public static int tabGroupColorPickerGreyLight = 0x7f010001;
        public static int tabGroupColorPickerOrangeDark = 0x7f010001;
        public static int tabGroupColorPickerOrangeLight = 0x7f010001;
        public static int tabGroupColorPickerPinkDark = 0x7f010001;
        public static int tabGroupColorPickerPinkLight = 0x7f010001;
        public static int tabGroupColorPickerPurpleDark = 0x7f010001;
        public static int tabGroupColorPickerPurpleLight = 0x7f010001;
        public static int tabGroupColorPickerRedDark = 0x7f010001;
        public static int tabGroupColorPickerRedLight = 0x7f010001;
        public static int tabGroupColorPickerYellowDark = 0x7f010001;
        public static int tabGroupColorPickerYellowLight = 0x7f010001;
        public static int textButtonRippleColorListBaseline = 0x7f010001;
        public static int toastBgColorBaseline = 0x7f010001;
        public static int whiteAlpha12 = 0x7f010001;
        public static int whiteAlpha20 = 0x7f010001;
        public static int whiteAlpha24 = 0x7f010001;
        public static int whiteAlpha32 = 0x7f010001;
        public static int whiteAlpha38 = 0x7f010001;
        public static int whiteAlpha5 = 0x7f010001;
        public static int whiteAlpha50 = 0x7f010001;
        public static int whiteAlpha6 = 0x7f010001;
        public static int whiteAlpha60 = 0x7f010001;
        public static int whiteAlpha65 = 0x7f010001;
        public static int whiteAlpha70 = 0x7f010001;
        public static int whiteAlpha75 = 0x7f010001;
        public static int whiteAlpha8 = 0x7f010001;
    }

    /**
     * Filled by initDimen. The compat* and notification* blocks have no initializers; every other
     * field starts with the shared literal.
     */
    public abstract static class DimenIds {
        public static int automotiveUiScaleFactor = 0x7f010001;
        public static int buttonBgVerticalInset = 0x7f010001;
        public static int buttonCompatCornerRadius = 0x7f010001;
        public static int buttonMinWidth = 0x7f010001;
        public static int buttonOutlinedBorderWidth = 0x7f010001;
        public static int cardElevation = 0x7f010001;
        public static int chromeBulletGap = 0x7f010001;
        public static int chromeBulletLeadingOffset = 0x7f010001;
        /**
         * The seven compat* fields from here on hold the int default until initDimen runs.
         */
        public static int compatButtonInsetHorizontalMaterial;
        public static int compatButtonInsetVerticalMaterial;
        public static int compatButtonPaddingHorizontalMaterial;
        public static int compatButtonPaddingVerticalMaterial;
        public static int compatControlCornerMaterial;
        public static int compatNotificationLargeIconMaxHeight;
        public static int compatNotificationLargeIconMaxWidth;
        public static int configMinScalingSpan = 0x7f010001;
        public static int defaultDisabledAlpha = 0x7f010001;
        public static int defaultElevation0 = 0x7f010001;
        public static int defaultElevation1 = 0x7f010001;
        public static int defaultElevation2 = 0x7f010001;
        public static int defaultElevation3 = 0x7f010001;
        public static int defaultElevation4 = 0x7f010001;
        public static int defaultElevation5 = 0x7f010001;
        public static int defaultElevation6 = 0x7f010001;
        public static int defaultEnabledAlpha = 0x7f010001;
        public static int defaultFocusedAlpha = 0x7f010001;
        public static int defaultFocusedHoveredAlpha = 0x7f010001;
        public static int defaultHoveredAlpha = 0x7f010001;
        public static int defaultIconPressedAlpha = 0x7f010001;
        public static int defaultListRowPadding = 0x7f010001;
        public static int defaultPressedAlpha = 0x7f010001;
        public static int defaultRippleBackgroundBorderSize = 0x7f010001;
        public static int defaultShadowLengthElev2 = 0x7f010001;
        public static int dividerHeight = 0x7f010001;
        public static int dragShadowBorderCornerRadius = 0x7f010001;
        public static int dragShadowBorderSize = 0x7f010001;
        public static int dragShadowMaxSizeToWindowRatio = 0x7f010001;
        public static int dragShadowMinSize = 0x7f010001;
        public static int dragShadowResizeRatio = 0x7f010001;
        public static int dropdownElevation = 0x7f010001;
        public static int dropdownIconMargin = 0x7f010001;
        public static int dropdownItemDividerHeight = 0x7f010001;
        public static int dropdownItemHeight = 0x7f010001;
        public static int dropdownItemLabelMargin = 0x7f010001;
        public static int headline2Size = 0x7f010001;
        public static int headline2SizeLeading = 0x7f010001;
        public static int headlineSize = 0x7f010001;
        public static int headlineSizeLeading = 0x7f010001;
        public static int listMenuBgCornerRadius = 0x7f010001;
        public static int listMenuElevation = 0x7f010001;
        public static int listMenuItemHorizontalPadding = 0x7f010001;
        public static int listMenuItemIconSize = 0x7f010001;
        public static int listMenuItemMinHeight = 0x7f010001;
        public static int listMenuItemStartIconEndMargin = 0x7f010001;
        public static int listMenuItemTextSize = 0x7f010001;
        public static int listMenuPopupMaxWidth = 0x7f010001;
        public static int listMenuPopupMinWidth = 0x7f010001;
        public static int listMenuVerticalPadding = 0x7f010001;
        public static int listMenuWidth = 0x7f010001;
        public static int listSectionDividerPadding = 0x7f010001;
        public static int menuFooterChipEndPadding = 0x7f010001;
        public static int menuFooterChipIconSize = 0x7f010001;
        public static int menuFooterChipVerticalInset = 0x7f010001;
        public static int menuNegativeSoftwareVerticalOffset = 0x7f010001;
        public static int minTouchTargetSize = 0x7f010001;
        /**
         * The notification* dimension fields from here to notificationTopPadLargeText also start
         * without initializers.
         */
        public static int notificationActionIconSize;
        public static int notificationActionTextSize;
        public static int notificationBigCircleMargin;
        public static int notificationContentMarginStart;
        public static int notificationLargeIconHeight;
        public static int notificationLargeIconWidth;
        public static int notificationMainColumnPaddingTop;
        public static int notificationMediaNarrowMargin;
        public static int notificationRightIconSize;
        public static int notificationRightSidePaddingTop;
        public static int notificationSmallIconBackgroundPadding;
        public static int notificationSmallIconSizeAsLarge;
        public static int notificationSubtextSize;
        public static int notificationTopPad;
        public static int notificationTopPadLargeText;
        public static int popupBgCornerRadius = 0x7f010001;
        public static int textSizeLarge = 0x7f010001;
        public static int textSizeLargeLeading = 0x7f010001;
        public static int textSizeMedium = 0x7f010001;
        public static int textSizeMediumLeading = 0x7f010001;
        public static int textSizeSmall = 0x7f010001;
        public static int textSizeSmallLeading = 0x7f010001;
        public static int toastElevation = 0x7f010001;
    }

    /**
     * Filled by initDrawable. The ic_call_* and notification* fields start without initializers;
     * the others start with the shared literal.
     */
    public abstract static class DrawableIds {
        public static int abcVectorTest;
        public static int btnClose = 0x7f010001;
        public static int customToastBackground = 0x7f010001;
        public static int dialogBgBaseline = 0x7f010001;
        public static int dragHandlebar = 0x7f010001;
        public static int dragShadowBackground = 0x7f010001;
        public static int icAppsBlue24dp = 0x7f010001;
        public static int icCallAnswer;
        public static int icCallAnswerLow;
        public static int icCallAnswerVideo;
        public static int icCallAnswerVideoLow;
        public static int icCallDecline;
        public static int icCallDeclineLow;
        public static int icExpandLessBlack24dp = 0x7f010001;
        public static int icExpandMoreBlack24dp = 0x7f010001;
        public static int icExpandMoreHorizontalBlack24dp = 0x7f010001;
        public static int icGlobe24dp = 0x7f010001;
        public static int icGlobe48dp = 0x7f010001;
        public static int listMenuBackground = 0x7f010001;
        public static int menuBgBaseline = 0x7f010001;
        public static int notificationActionBackground;
        public static int notificationBg;
        public static int notificationBgLow;
        public static int notificationBgLowNormal;
        public static int notificationBgLowPressed;
        public static int notificationBgNormal;
        public static int notificationBgNormalPressed;
        public static int notificationIconBackground;
        public static int notificationOversizeLargeIconBg;
        public static int notificationTemplateIconBg;
        public static int notificationTemplateIconLowBg;
        public static int notificationTileBg;
        public static int notifyPanelNotificationIconBg;
        public static int popupBg = 0x7f010001;
        public static int popupBg8dp = 0x7f010001;
        public static int transitionExpandLessExpandMoreBlack24dp = 0x7f010001;
        public static int transitionExpandMoreExpandLessBlack24dp = 0x7f010001;
    }

    /**
     * Single field, filled by the one lookup in initFont.
     */
    public abstract static class FontIds {
        public static int accentFont = 0x7f010001;
    }

    /**
     * Two fields, filled by initFraction as plain ints.
     */
    public abstract static class FractionIds {
        public static int menuAnimationPivotX = 0x7f010001;
        public static int menuStartAnimationPivotX = 0x7f010001;
    }

    /**
     * Filled by initId from the "id" key. Only a minority of its fields, such as chipCancelBtn and
     * the dropdown* names, carry an initializer.
     */
    public abstract static class ViewIds {
        public static int accessibilityActionClickableSpan;
        public static int accessibilityCustomAction0;
        public static int accessibilityCustomAction1;
        public static int accessibilityCustomAction10;
        public static int accessibilityCustomAction11;
        public static int accessibilityCustomAction12;
        public static int accessibilityCustomAction13;
        public static int accessibilityCustomAction14;
        public static int accessibilityCustomAction15;
        public static int accessibilityCustomAction16;
        public static int accessibilityCustomAction17;
        public static int accessibilityCustomAction18;
        public static int accessibilityCustomAction19;
        public static int accessibilityCustomAction2;
        public static int accessibilityCustomAction20;
        public static int accessibilityCustomAction21;
        public static int accessibilityCustomAction22;
        public static int accessibilityCustomAction23;
        public static int accessibilityCustomAction24;
        public static int accessibilityCustomAction25;
        public static int accessibilityCustomAction26;
        public static int accessibilityCustomAction27;
        public static int accessibilityCustomAction28;
        public static int accessibilityCustomAction29;
        public static int accessibilityCustomAction3;
        public static int accessibilityCustomAction30;
        public static int accessibilityCustomAction31;
        public static int accessibilityCustomAction4;
        public static int accessibilityCustomAction5;
        public static int accessibilityCustomAction6;
        public static int accessibilityCustomAction7;
        public static int accessibilityCustomAction8;
        public static int accessibilityCustomAction9;
        public static int actionContainer;
        public static int actionDivider;
        public static int actionImage;
        public static int actionText;
        public static int actions;
        public static int async;
        public static int blocking;
        /**
         * One of the few ViewIds fields with an initializer; initId overwrites it like the rest.
         */
        public static int chipCancelBtn = 0x7f010001;
        public static int chronometer;
        public static int dialogButton;
        public static int dividerView = 0x7f010001;
        public static int dropdownLabel = 0x7f010001;
        public static int dropdownLabelWrapper = 0x7f010001;
        public static int dropdownPopupWindow = 0x7f010001;
        public static int dropdownSublabel = 0x7f010001;
        public static int editTextId;
        public static int endDropdownIcon = 0x7f010001;
        public static int forever;
        public static int hideImeId;
        public static int icon;
        public static int iconGroup;
        public static int info;
        public static int italic;
        public static int line1;
        public static int line3;
        public static int menuList = 0x7f010001;
        public static int normal;
        public static int notificationBackground;
        public static int notificationMainColumn;
        public static int notificationMainColumnContainer;
        public static int reportDrawn;
        public static int rightIcon;
        public static int rightSide;
        public static int startDropdownIcon = 0x7f010001;
        public static int tagAccessibilityActions;
        public static int tagAccessibilityClickableSpans;
        public static int tagAccessibilityHeading;
        public static int tagAccessibilityPaneTitle;
        public static int tagOnApplyWindowListener;
        public static int tagOnReceiveContentListener;
        public static int tagOnReceiveContentMimeTypes;
        public static int tagScreenReaderFocusable;
        public static int tagStateDescription;
        public static int tagTransitionGroup;
        public static int tagUnhandledKeyEventManager;
        public static int tagUnhandledKeyListeners;
        public static int tagWindowInsetsAnimationCallback;
        public static int text;
        public static int text2;
        public static int time;
        public static int title;
        public static int toastText = 0x7f010001;
        public static int viewMcp = 0x7f010001;
        public static int viewModel = 0x7f010001;
        public static int viewTreeLifecycleOwner;
        public static int viewTreeOnBackPressedDispatcherOwner;
        public static int viewTreeSavedStateRegistryOwner;
        public static int viewTreeViewModelStoreOwner;
        public static int viewType = 0x7f010001;
    }

    /**
     * Filled by initInteger. statusBarNotificationInfoMaxnum has no initializer; the other two do.
     */
    public abstract static class IntegerIds {
        public static int expandMoreHorizontalRotationDegree = 0x7f010001;
        public static int minScreenWidthBucket = 0x7f010001;
        public static int statusBarNotificationInfoMaxnum;
    }

    /**
     * Filled by initLayout. Fields with and without initializers are interleaved in name order.
     */
    public abstract static class LayoutIds {
        public static int customDialog;
        public static int customToastLayout = 0x7f010001;
        public static int dropdownItem = 0x7f010001;
        public static int horizontalDivider = 0x7f010001;
        public static int imeBaseSplitTestActivity;
        public static int imeSecondarySplitTestActivity;
        public static int listMenuLayout = 0x7f010001;
        public static int listSectionDivider = 0x7f010001;
        public static int notificationAction;
        public static int notificationActionTombstone;
        public static int notificationTemplateCustomBig;
        public static int notificationTemplateIconGroup;
        public static int notificationTemplatePartChronometer;
        public static int notificationTemplatePartTime;
    }

    /**
     * Filled by initString. The call notification and statusBarNotificationInfoOverflow fields
     * start without initializers.
     */
    public abstract static class StringIds {
        public static int accessibilityListMenuButton = 0x7f010001;
        public static int accessibilityToolbarBtnMenu = 0x7f010001;
        public static int callNotificationAnswerAction;
        public static int callNotificationAnswerVideoAction;
        public static int callNotificationDeclineAction;
        public static int callNotificationHangUpAction;
        public static int callNotificationIncomingText;
        public static int callNotificationOngoingText;
        public static int callNotificationScreeningText;
        public static int copied = 0x7f010001;
        public static int copyToClipboardFailureMessage = 0x7f010001;
        public static int elidedUrlTextViewUrlExpanded = 0x7f010001;
        public static int elidedUrlTextViewUrlTruncated = 0x7f010001;
        public static int imageCopied = 0x7f010001;
        public static int linkCopied = 0x7f010001;
        public static int lowMemoryError = 0x7f010001;
        public static int openingAndroidMediaPicker = 0x7f010001;
        public static int openingFileError = 0x7f010001;
        public static int permissionDeniedError = 0x7f010001;
        public static int statusBarNotificationInfoOverflow;
    }

    /**
     * Filled by initStyle. The field order mirrors the source string order, including the
     * underscore-based ordering of the style names.
     */
    public abstract static class StyleIds {
        public static int anchoredPopupAnimEndBottom = 0x7f010001;
        public static int anchoredPopupAnimEndTop = 0x7f010001;
        public static int anchoredPopupAnimStartBottom = 0x7f010001;
        public static int anchoredPopupAnimStartTop = 0x7f010001;
        public static int buttonCompatBase = 0x7f010001;
        public static int dropdownPopupWindow = 0x7f010001;
        public static int endIconMenuAnim = 0x7f010001;
        public static int endIconMenuAnimBottom = 0x7f010001;
        public static int filledButton = 0x7f010001;
        public static int filledButtonThemeOverlay = 0x7f010001;
        public static int filledButtonThemeOverlayFlat = 0x7f010001;
        public static int filledButtonFlat = 0x7f010001;
        public static int horizontalDivider = 0x7f010001;
        public static int listMenuItemIconStyle = 0x7f010001;
        public static int listMenuItemIconStyleStart = 0x7f010001;
        public static int listMenuItemStyle = 0x7f010001;
        public static int outlinedButton = 0x7f010001;
        public static int startIconMenuAnim = 0x7f010001;
        public static int startIconMenuAnimBottom = 0x7f010001;
        public static int textAppearance = 0x7f010001;
        public static int textAppearanceAccentMediumStyle = 0x7f010001;
        public static int textAppearanceButtonTextBlue = 0x7f010001;
        public static int textAppearanceButtonTextBlueDark = 0x7f010001;
        public static int textAppearanceButtonTextFilled = 0x7f010001;
        public static int textAppearanceButtonTextFilledBaselineDark = 0x7f010001;
        public static int textAppearanceButtonTextInverse = 0x7f010001;
        /**
         * The five textAppearanceCompatNotification* fields start without initializers until
         * initStyle runs.
         */
        public static int textAppearanceCompatNotification;
        public static int textAppearanceCompatNotificationInfo;
        public static int textAppearanceCompatNotificationLine2;
        public static int textAppearanceCompatNotificationTime;
        public static int textAppearanceCompatNotificationTitle;
        public static int textAppearanceErrorCaption = 0x7f010001;
        public static int textAppearanceHeadline = 0x7f010001;
        public static int textAppearanceHeadline2 = 0x7f010001;
        public static int textAppearanceHeadline2Thick = 0x7f010001;
        public static int textAppearanceHeadline2PrimaryBaseline = 0x7f010001;
        public static int textAppearanceHeadlineThick = 0x7f010001;
        public static int textAppearanceHeadlineThickPrimaryBaseline = 0x7f010001;
        public static int textAppearanceHeadlineThickPrimaryBaselineLight = 0x7f010001;
        public static int textAppearanceHeadlineDisabledBaselineDark = 0x7f010001;
        public static int textAppearanceHeadlineDisabledBaselineLight = 0x7f010001;
        public static int textAppearanceHeadlinePrimaryBaseline = 0x7f010001;
        public static int textAppearanceHeadlinePrimaryBaselineDark = 0x7f010001;
        public static int textAppearanceHeadlinePrimaryBaselineLight = 0x7f010001;
        public static int textAppearanceListMenuItem = 0x7f010001;
        public static int textAppearanceMenuChipTextBlue = 0x7f010001;
        public static int textAppearanceRobotoMediumStyle = 0x7f010001;
        public static int textAppearanceTextAccentLarge = 0x7f010001;
        public static int textAppearanceTextAccentLargePrimaryBaseline = 0x7f010001;
        public static int textAppearanceTextAccentMediumThick = 0x7f010001;
        public static int textAppearanceTextLarge = 0x7f010001;
        public static int textAppearanceTextLargeBlueBaselineDark = 0x7f010001;
        public static int textAppearanceTextLargeDisabledBaselineDark = 0x7f010001;
        public static int textAppearanceTextLargeDisabledBaselineLight = 0x7f010001;
        public static int textAppearanceTextLargePrimaryBaseline = 0x7f010001;
        public static int textAppearanceTextLargePrimaryBaselineDark = 0x7f010001;
        public static int textAppearanceTextLargePrimaryBaselineLight = 0x7f010001;
        public static int textAppearanceTextLargeSecondaryBaselineDark = 0x7f010001;
        public static int textAppearanceTextLargeSecondaryBaselineLight = 0x7f010001;
        public static int textAppearanceTextMedium = 0x7f010001;
        public static int textAppearanceTextMediumThick = 0x7f010001;
        public static int textAppearanceTextMediumThickBlueBaselineDark = 0x7f010001;
        public static int textAppearanceTextMediumThickBlueBaselineLight = 0x7f010001;
        public static int textAppearanceTextMediumThickGreen = 0x7f010001;
        public static int textAppearanceTextMediumThickGreenDark = 0x7f010001;
        public static int textAppearanceTextMediumThickPrimaryBaseline = 0x7f010001;
        public static int textAppearanceTextMediumThickPrimaryBaselineLight = 0x7f010001;
        public static int textAppearanceTextMediumThickSecondaryBaselineDark = 0x7f010001;
        public static int textAppearanceTextMediumThickSecondaryBaselineLight = 0x7f010001;
        public static int textAppearanceTextMediumBlueBaselineDark = 0x7f010001;
        public static int textAppearanceTextMediumBlueBaselineLight = 0x7f010001;
        public static int textAppearanceTextMediumDisabledBaselineDark = 0x7f010001;
        public static int textAppearanceTextMediumDisabledBaselineLight = 0x7f010001;
        public static int textAppearanceTextMediumError = 0x7f010001;
        public static int textAppearanceTextMediumPrimaryBaseline = 0x7f010001;
        public static int textAppearanceTextMediumPrimaryBaselineDark = 0x7f010001;
        public static int textAppearanceTextMediumPrimaryBaselineLight = 0x7f010001;
        public static int textAppearanceTextMediumSecondaryBaseline = 0x7f010001;
        public static int textAppearanceTextMediumSecondaryBaselineDark = 0x7f010001;
        public static int textAppearanceTextMediumSecondaryBaselineLight = 0x7f010001;
        public static int textAppearanceTextSmall = 0x7f010001;
        public static int textAppearanceTextSmallThickSecondaryBaselineLight = 0x7f010001;
        public static int textAppearanceTextSmallBlueBaselineDark = 0x7f010001;
        public static int textAppearanceTextSmallDisabledBaselineDark = 0x7f010001;
        public static int textAppearanceTextSmallDisabledBaselineLight = 0x7f010001;
        public static int textAppearanceTextSmallPrimaryBaseline = 0x7f010001;
        public static int textAppearanceTextSmallPrimaryBaselineDark = 0x7f010001;
        public static int textAppearanceTextSmallPrimaryBaselineLight = 0x7f010001;
        public static int textAppearanceTextSmallSecondaryBaseline = 0x7f010001;
        public static int textAppearanceTextSmallSecondaryBaselineDark = 0x7f010001;
        public static int textAppearanceToast = 0x7f010001;
        public static int textAppearanceWhiteLink = 0x7f010001;
        public static int textButton = 0x7f010001;
        public static int textButtonThemeOverlay = 0x7f010001;
        public static int themeOverlayUiSelectionHandle = 0x7f010001;
        public static int verticalDivider = 0x7f010001;
        /**
         * This field and the next are the last two StyleIds fields without initializers; initStyle
         * fills them with its final two reads.
         */
        public static int widgetCompatNotificationActionContainer;
        public static int widgetCompatNotificationActionText;
    }
}
