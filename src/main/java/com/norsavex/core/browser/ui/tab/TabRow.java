package com.norsavex.core.browser.ui.tab;

import android.content.Context;
import android.transition.ChangeBounds;
import android.transition.ChangeScroll;
import android.transition.ChangeTransform;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.core.content.res.ResourcesCompat;

import com.norsavex.core.browser.R;

/**
 * Панель, позволяющая отображать список вкладок. Вкладки представлены экземлярами класса {@link TabButton}.
 * <p>
 * Класс поддерживает три стиля представления - простой, сжатый и прокручиваемый,
 * который используется при большом количестве открытых вкладок. Кроме того, используемый стиль зависит
 * от ширины панели. Стиль пересчитывается в следующих случаях:
 * <ul>
 *     <li>добавление вкладки;
 *     <li>удаление вкладки;
 *     <li>изменение размера панели.
 * </ul>
 */
public class TabRow extends LinearLayout {
    /**
     * Static, so every TabRow shares these limits, and the last row to change size sets them for
     * all. Both stay 0 until the first onSizeChanged.
     */
    private static int maxTabsInSimpleLayout;
    private static int maxTabsInSqueezedLayout;
    private RadioGroup tabGroup;
    private Button newTabButton;
    private View verticalLineStart;
    private View verticalLineEnd;
    private HorizontalScrollView scrollView;
    private LayoutSet simpleParams;     //params for simple layout
    private LayoutSet squeezedParams;   //params for squeezed layout
    private LayoutSet scrolledParams;   //params for scrolled layout
    private LayoutMode layoutMode;
    private boolean firstTabFocused;    //tracked for the start vertical line, see setVerticalLineStartVisibilityInScrolledLayout
    private boolean scrolledToStart;    //-"-

    /**
     * Static, so all rows share these transition sets.
     */
    private static final TransitionSet insertTransitions = new TransitionSet();
    private static final TransitionSet removeTransitions = new TransitionSet();

    static {
        insertTransitions.addTransition(new Fade(Fade.IN));
        insertTransitions.addTransition(new ChangeBounds());
        insertTransitions.addTransition(new ChangeScroll());
        insertTransitions.addTransition(new ChangeTransform());

        removeTransitions.addTransition(new Fade(Fade.OUT));
        removeTransitions.addTransition(new ChangeBounds());
        removeTransitions.addTransition(new ChangeScroll());
        removeTransitions.addTransition(new ChangeTransform());
    }

    public TabRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Возвращает максимальное количество вкладок, которое может быть отображено простым способом.
     * Значение пересчитывается при изменении размера панели {@link TabRow}.
     *
     * @return - максимальное количество вкладок в простом стиле
     */
    public static int getMaxNumOfTabsInSimpleLayout() {
        return maxTabsInSimpleLayout;
    }

    /**
     * Возвращает максимальное количество вкладок, которое может быть отображено сжатым способом.
     * Значение пересчитывается при изменении размера панели {@link TabRow}.
     *
     * @return - максимальное количество вкладок в сжатом стиле
     */
    public static int getMaxNumOfTabsInSqueezedLayout() {
        return maxTabsInSqueezedLayout;
    }

    //получение значения по его ID
    private int getPixelSize(int dimenId) {
        return getResources().getDimensionPixelSize(dimenId);
    }

    private void initViews() {
        inflate(getContext(), R.layout.tab_row, this);

        setOrientation(HORIZONTAL);
        setDividerDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tab_row_divider, getContext().getTheme()));
        setShowDividers(SHOW_DIVIDER_MIDDLE);

        verticalLineStart = findViewById(R.id.vertical_line_start);
        verticalLineEnd = findViewById(R.id.vertical_line_end);
        tabGroup = findViewById(R.id.xtab_buttons);
        newTabButton = findViewById(R.id.new_tab);

        //simple layout params
        int maxTabWidth = getPixelSize(R.dimen.tab_button_width);
        int maxTabHeight = getPixelSize(R.dimen.tab_button_height);
        simpleParams = new LayoutSet(
                null, //no scroll view
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT),
                new LayoutParams(maxTabWidth, maxTabHeight),
                new LayoutParams(maxTabWidth, maxTabHeight)
        );

        //squeezed layout params
        int minTabWidth = 0; //this width will be redefined later
        int minTabHeight = getPixelSize(R.dimen.tab_button_height);
        int minNewTabWidth = getPixelSize(R.dimen.simplified_new_tab_button_width);
        int minNewTabHeight = getPixelSize(R.dimen.simplified_new_tab_button_height);
        squeezedParams = new LayoutSet(
                null, // no scroll view
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f), //match parent and take the remaining space
                new LayoutParams(minTabWidth, minTabHeight),
                new LayoutParams(minNewTabWidth, minNewTabHeight)
        );

        //scrolled layout params
        int scrollMinTabWidth = getPixelSize(R.dimen.tab_button_width_minimal);
        int scrollWidth = LayoutParams.MATCH_PARENT;
        int scrollHeight = LayoutParams.WRAP_CONTENT;
        // Weight 1 makes the scroll view take the width left after the lines and the new-tab
        // button.
        LinearLayout.LayoutParams scrollParams = new LayoutParams(scrollWidth, scrollHeight, 1f);
        int groupWidth = LayoutParams.MATCH_PARENT;
        int groupHeight = LayoutParams.WRAP_CONTENT;
        // FrameLayout params, because here the group's parent is the HorizontalScrollView.
        FrameLayout.LayoutParams groupParams = new FrameLayout.LayoutParams(groupWidth, groupHeight);
        scrolledParams = new LayoutSet(
                scrollParams, //parent scroll view
                groupParams, //group params
                new LayoutParams(scrollMinTabWidth, minTabHeight), //minimal child size
                new LayoutParams(minNewTabWidth, minNewTabHeight) //new tab button is simplified as well
        );

        layoutMode = LayoutMode.SIMPLE;
    }

    //Действия при выходе из прокручиваемого режима: необходимо убрать
    // прокручиваемую панель и удалить слушатель фокуса
    private void exitScrolledLayout() {
        removeScrollView();
        // Only the first tab ever carries focusChangeListener.
        tabGroup.getChildAt(0).setOnFocusChangeListener(null);
    }

    //В прокручиваемом режиме {@link RadioGroup} размещен в {@link HorizontalScrollView}.
    // Этот метод удаляет прокручиваемую панель и размещает панель вкладок напрямую в разметке.
    private void removeScrollView() {
        scrollView.setOnScrollChangeListener(null);

        // сохранить фокус, чтобы его можно было восстановить после удаления scrollview
        View currentFocus = tabGroup.findFocus();

        removeView(scrollView);
        // A view can have only one parent. The group must leave the scroll view before addView, or
        // addView throws IllegalStateException.
        scrollView.removeView(tabGroup);
        scrollView = null;
        // Index 1 puts the group back in the slot the scroll view held, after the start line.
        addView(tabGroup, 1); //insert after vertical line start

        if (currentFocus != null)
            currentFocus.requestFocus();
    }

    //Установить полный стиль кнопки новой вкладки (с текстовой подписью).
    // Вызывается при переходе в простой режим.
    private void applyFullNewTabStyle() {
        newTabButton.setText(R.string.label_new_tab);
        newTabButton.setPaddingRelative(
                getPixelSize(R.dimen.tab_button_padding_start),
                getPixelSize(R.dimen.tab_button_padding_vertical),
                getPixelSize(R.dimen.tab_button_padding_end),
                getPixelSize(R.dimen.tab_button_padding_vertical)
        );
    }

    //Установить компактный стиль кнопки новой вкладки (без текста). Вызывается
    // при переходе в прокручиваемый или сжатый режим.
    private void applyCompactNewTabStyle() {
        newTabButton.setText("");
        int paddings = getPixelSize(R.dimen.simplified_new_tab_button_padding);
        newTabButton.setPaddingRelative(paddings, paddings, paddings, paddings);
    }

    //Добавляем в разметку строки вкладок обрамление ScrollView.
    private void wrapButtonsInScrollView() {
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setHorizontalFadingEdgeEnabled(true);
        scrollView.setFadingEdgeLength(getPixelSize(R.dimen.tab_row_scroll_fading_edge_length));

        // сохранить фокус, чтобы его можно было восстановить после переноса в scrollview
        View currentFocus = tabGroup.findFocus();

        // The group must leave this layout before it can be added to the scroll view.
        removeView(tabGroup);
        scrollView.addView(tabGroup);
        addView(scrollView, 1); //insert after vertical line start

        if (currentFocus != null)
            currentFocus.requestFocus();

        scrollView.setOnScrollChangeListener(scrollChangeListener);
    }

    //Переключение в прокручиваемый стиль. Панель вкладок оборачивается в полосу прокрутки
    // и получает соответствующие параметры расположения.
    private void switchToScrolledLayout() {
        // Without this guard, a second call would wrap the group again and replace scrollView.
        if (layoutMode == LayoutMode.SCROLLED)
            return;

        // The scroll view must exist before setChildrenLayoutParams, which gives it
        // scrolledParams' scroll params.
        wrapButtonsInScrollView();

        setChildrenLayoutParams(scrolledParams);
        setVerticalLineStartVisibilityInScrolledLayout(true);
        verticalLineEnd.setVisibility(View.VISIBLE);
        applyCompactNewTabStyle();

        //update focus state to hide/show vertical line start
        tabGroup.getChildAt(0).setOnFocusChangeListener(focusChangeListener);

        layoutMode = LayoutMode.SCROLLED;
    }

    //Переключение в простой стиль: вкладки полной ширины и полный стиль кнопки новой вкладки.
    private void switchToSimpleLayout() {
        if (layoutMode == LayoutMode.SIMPLE)
            return;

        // The scroll view goes first, so the group is a direct child again before it gets
        // LinearLayout params.
        if (layoutMode == LayoutMode.SCROLLED) {
            exitScrolledLayout();
        }

        setChildrenLayoutParams(simpleParams);
        // INVISIBLE keeps the start line's space, while GONE frees the end line's.
        verticalLineStart.setVisibility(View.INVISIBLE);
        verticalLineEnd.setVisibility(View.GONE);
        applyFullNewTabStyle();

        layoutMode = LayoutMode.SIMPLE;
    }

    //Переключение в сжатый стиль: вкладки делят доступную ширину поровну,
    // кнопка новой вкладки получает компактный размер.
    private void switchToSqueezedLayout() {
        if (layoutMode == LayoutMode.SQUEEZED)
            return;

        if (layoutMode == LayoutMode.SCROLLED) {
            exitScrolledLayout();
        }

        // The shared child width must be computed before the params are applied to the tabs.
        updateSqueezedButtonWidth();
        setChildrenLayoutParams(squeezedParams);
        verticalLineStart.setVisibility(View.INVISIBLE);
        verticalLineEnd.setVisibility(View.VISIBLE);
        applyCompactNewTabStyle();

        layoutMode = LayoutMode.SQUEEZED;
    }

    private void throwIllegalLayout() {
        throw new IllegalStateException("Illegal layout: " + layoutMode);
    }

    //Установка размеров дочерних элементов панели
    private void setChildrenLayoutParams(LayoutSet paramSet) {
        LayoutParams scrollParams = paramSet.getScrollParams();
        // Null in simple and squeezed modes, where scrollView is also null.
        if (scrollParams != null)
            scrollView.setLayoutParams(scrollParams);
        tabGroup.setLayoutParams(paramSet.getTabGroupParams());
        for (int i = 0; i < tabGroup.getChildCount(); i++)
            tabGroup.getChildAt(i).setLayoutParams(paramSet.getChildParams());
        newTabButton.setLayoutParams(paramSet.getNewTabParams());
    }

    /**
     * Управляет видимостью начальной вертикальной черты в прокручиваемом стиле. Черта скрывается,
     * когда первая вкладка в фокусе и прокрутка находится в начале, и показывается, когда
     * ни то, ни другое не выполняется.
     *
     * @param fromFocusEvent если <code>true</code>, оба состояния перечитываются из представлений.
     */
    private void setVerticalLineStartVisibilityInScrolledLayout(boolean fromFocusEvent) {
        // With true, both flags are re-read from the views. With false, the values cached by the
        // listeners are used.
        if (fromFocusEvent) {
            firstTabFocused = tabGroup.getChildAt(0).isFocused();
            scrolledToStart = scrollView.getScrollX() == 0;
        }

        // When only one of the two conditions holds, the line keeps its current visibility.
        if (firstTabFocused && scrolledToStart) {
            verticalLineStart.setVisibility(View.INVISIBLE);
        } else if (!firstTabFocused && !scrolledToStart) {
            verticalLineStart.setVisibility(View.VISIBLE);
        }
    }

    private void updateSqueezedButtonWidth() {
        LayoutParams params = squeezedParams.getChildParams();
        int tabsNum = tabGroup.getChildCount();

        params.width = (getWidth()
                - getPixelSize(R.dimen.simplified_new_tab_button_width)
                - 2 * getPixelSize(R.dimen.vertical_line_width)
                - (tabsNum + 2) * getPixelSize(R.dimen.tab_row_divider_width)) / tabsNum;
    }

    /**
     * Добавляет в панель {@link TabRow} еще одну вкладку (экземпляр класса {@link TabButton}).
     * При добавлении вкладки панель может изменить стиль последовательно, с простого на сжатый,
     * и со сжатого на прокручиваемый.
     *
     * @param button  - кнопка, представляющая заголовок вкладки
     */
    public void addTab(TabButton button) {
        // Before the first layout the max tab counts are not known yet. The button is added as is,
        // and onSizeChanged picks the mode later.
        if (!isLaidOut()) {
            tabGroup.addView(button);
            return;
        }

        // Must come before addView so the transition records the state before the change.
        TransitionManager.beginDelayedTransition(this, insertTransitions);
        tabGroup.addView(button);

        switch (layoutMode) {
            case SIMPLE:
                // addView has already run, so the count includes the new button. The mode advances
                // at most one step per added tab.
                if (tabGroup.getChildCount() > maxTabsInSimpleLayout) {
                    switchToSqueezedLayout();
                } else {
                    button.setLayoutParams(simpleParams.getChildParams());
                }
                break;

            case SQUEEZED:
                if (tabGroup.getChildCount() > maxTabsInSqueezedLayout) {
                    switchToScrolledLayout();
                    // The tab's position is known only after layout, so scrolling to it waits for
                    // the listener.
                    button.addOnLayoutChangeListener(layoutChangeListener);
                } else {
                    updateSqueezedButtonWidth();
                    button.setLayoutParams(squeezedParams.getChildParams());
                }
                break;

            case SCROLLED:
                button.setLayoutParams(scrolledParams.getChildParams());
                button.addOnLayoutChangeListener(layoutChangeListener);
                break;
        }
    }

    /**
     * Удаляет из панели {@link TabRow} вкладку. Панель может изменить стиль со сжатого
     * на простой или с прокручиваемого на сжатый.
     *
     * @param button  - кнопка, представляющая заголовок вкладки.
     */
    public void removeTab(TabButton button) {
        if (!isLaidOut()) {
            tabGroup.removeView(button);
            return;
        }

        TransitionManager.beginDelayedTransition(this, removeTransitions);
        tabGroup.removeView(button);

        switch (layoutMode) {
            case SQUEEZED:
                // Removal lowers the count by exactly one, so equality catches the first count
                // that fits the simpler mode. A larger drop would need several removals, each
                // checked here.
                if (tabGroup.getChildCount() == maxTabsInSimpleLayout) {
                    switchToSimpleLayout();
                } else {
                    //recalculate the tab width for the remaining tabs
                    updateSqueezedButtonWidth();
                }
                break;

            case SCROLLED:
                //if the removed view held the focus listener,
                //the listener has to be reassigned to the new first child
                boolean isFocused = (button.getOnFocusChangeListener() == focusChangeListener);
                // Only the first child carries focusChangeListener, so matching it means the
                // removed button was the first tab.
                if (isFocused) {
                    button.setOnFocusChangeListener(null);
                }

                // Leaving scrolled mode removes the listener from the new first child, so it is
                // reattached only when staying in scrolled mode.
                if (tabGroup.getChildCount() == maxTabsInSqueezedLayout) {
                    switchToSqueezedLayout();
                } else if (isFocused)
                    tabGroup.getChildAt(0).setOnFocusChangeListener(focusChangeListener);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layoutMode != LayoutMode.SCROLLED)
            return;

        // Scrolled mode keeps this listener on the first tab while attached.
        tabGroup.getChildAt(0).setOnFocusChangeListener(focusChangeListener);
        setVerticalLineStartVisibilityInScrolledLayout(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (layoutMode != LayoutMode.SCROLLED)
            return;

        // Only scrolled mode attaches this listener to the first tab.
        tabGroup.getChildAt(0).setOnFocusChangeListener(null);
    }

    //Ensure tab bar layout fits new size
    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

        int tabWidth = getPixelSize(R.dimen.tab_button_width);
        int dividerWidth = getPixelSize(R.dimen.tab_row_divider_width);
        int verticalLineWidth = getPixelSize(R.dimen.vertical_line_width);

        //recalc max tabs values
        maxTabsInSimpleLayout = (newWidth - verticalLineWidth - dividerWidth - tabWidth) / (tabWidth + dividerWidth);

        int tabMinWidth = getPixelSize(R.dimen.tab_button_width_minimal);
        int minNewTabWidth = getPixelSize(R.dimen.simplified_new_tab_button_width);
        maxTabsInSqueezedLayout = (newWidth - 2 * verticalLineWidth - 2 * dividerWidth - minNewTabWidth) / (tabMinWidth + dividerWidth);

        //ensure the layout responds to the new sizes correctly
        switch (layoutMode) {
            case SIMPLE:
                if (tabGroup.getChildCount() > maxTabsInSimpleLayout) {
                    if (tabGroup.getChildCount() > maxTabsInSqueezedLayout)
                        switchToScrolledLayout();
                    else
                        switchToSqueezedLayout();
                } else
                    setChildrenLayoutParams(simpleParams);
                break;

            case SQUEEZED:
                if (tabGroup.getChildCount() > maxTabsInSimpleLayout) {
                    if (tabGroup.getChildCount() > maxTabsInSqueezedLayout)
                        switchToScrolledLayout();
                    else {
                        updateSqueezedButtonWidth();
                        setChildrenLayoutParams(squeezedParams);
                    }
                } else
                    switchToSimpleLayout();
                break;

            case SCROLLED:
                if (tabGroup.getChildCount() > maxTabsInSimpleLayout) {
                    if (tabGroup.getChildCount() > maxTabsInSqueezedLayout) {
                        // Sizes and line state are reapplied, and the listener goes back onto the
                        // current first tab.
                        setChildrenLayoutParams(scrolledParams);
                        setVerticalLineStartVisibilityInScrolledLayout(true);
                        //update focus listener so it would show/hide vertical line properly
                        tabGroup.getChildAt(0).setOnFocusChangeListener(focusChangeListener);
                    } else
                        switchToSqueezedLayout();
                } else
                    switchToSimpleLayout();
                break;
        }
    }

    /**
     * Режимы разметки панели:
     *<ul>
     *     <li>простой - вкладки полной ширины и полный стиль кнопки новой вкладки;</li>
     *     <li>сжатый - вкладки делят доступную ширину поровну, кнопка новой вкладки
     *     компактная;</li>
     *     <li>прокручиваемый - вкладки минимальной ширины, обернутые в HorizontalScrollView,
     *     кнопка новой вкладки компактная.</li>
     *</ul>
     */
    private enum LayoutMode {
        SIMPLE, SQUEEZED, SCROLLED
    }

    // Набор параметров разметки {@link LayoutSet} для одного режима
    private static class LayoutSet {
        private LayoutParams scrollParams; //null when there is no scroll view
        private ViewGroup.LayoutParams tabGroupParams;
        private LayoutParams childParams;
        private LayoutParams newTabParams;

        public LayoutSet(LayoutParams scrollParams, ViewGroup.LayoutParams tabGroupParams,
                         LayoutParams childParams, LayoutParams newTabParams)
        {
            this.scrollParams = scrollParams;
            this.tabGroupParams = tabGroupParams;
            this.childParams = childParams;
            this.newTabParams = newTabParams;
        }

        public LayoutParams getNewTabParams() {
            return newTabParams;
        }

        public ViewGroup.LayoutParams getTabGroupParams() {
            return tabGroupParams;
        }

        public LayoutParams getScrollParams() {
            return scrollParams;
        }

        public LayoutParams getChildParams() {
            return childParams;
        }
    }

    private OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // These listeners are attached only in scrolled mode. A call in any other mode just
            // removes the listener, since there is nothing to scroll.
            if (layoutMode != LayoutMode.SCROLLED) {
                v.removeOnLayoutChangeListener(this);
                return;
            }

            // left is the tab's x inside the group, which is the scrolled content. The listener
            // removes itself, so it scrolls only once, for the newly added tab.
            scrollView.scrollTo(left, 0); //scroll to the added tab
            v.removeOnLayoutChangeListener(this);
        }
    };

    //Tracks whether the scroll view is scrolled to the start to show/hide the start vertical line.
    private View.OnScrollChangeListener scrollChangeListener = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (layoutMode != LayoutMode.SCROLLED)
                throwIllegalLayout();

            scrolledToStart = (scrollX == 0);
            setVerticalLineStartVisibilityInScrolledLayout(false);
        }
    };

    //Tracks the focus of the first tab to show/hide the start vertical line.
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (layoutMode != LayoutMode.SCROLLED)
                throwIllegalLayout();

            firstTabFocused = hasFocus;
            setVerticalLineStartVisibilityInScrolledLayout(false);
        }
    };
}
