package com.norsavex.core.browser.ui.tab;

import com.norsavex.core.browser.R;

/**
 * Атрибуты состояний для виджетов вкладок.
 *
 * @see TabRow
 */
public abstract class TabStateAttrs {

    /**
     * Атрибут состояния, говорящий, что виджет является текущей вкладкой.
     */
    public static final int[] stateCurrentAttrs = new int[] {R.attr.state_privateCurrent};

    /**
     * Атрибут состояния state_privateSelf.
     */
    static final int[] stateSelfAttrs = new int[] {R.attr.state_privateSelf};

    /**
     * Visible only inside this package, unlike the public Selectable.
     */
    interface Checkable {
        boolean isChecked();
    }

    /**
     * @see Checkable
     */
    public interface Selectable {

        //если соответствующий виджет выбран
        boolean isSelected();
    }
}
