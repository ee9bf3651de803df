package ru.brimelia.platform.gwt.widget.cell;

import com.google.gwt.cell.client.AbstractEditableCell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.i18n.client.LocaleInfo;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.text.shared.SafeHtmlRenderer;
import com.google.gwt.text.shared.SimpleSafeHtmlRenderer;

/**
 * Number cell that edits its value in a text input and keeps the fraction part at the scale of the
 * format while the user types.
 */
public class EditNumberCell extends AbstractEditableCell<Number, EditNumberCell.ViewData> {
    
    public static final char NON_BREAKABLE_SPACE = '\u00a0';
    
    /**
     * Key codes of the numeric keypad digits; subtracting 48 from them gives the character codes
     * of '0' to '9', e.g. 97 - 48 = 49 = '1'.
     */
    public static final int NUM_PAD_KEY_0       = 96;
    public static final int NUM_PAD_KEY_1       = 97;
    public static final int NUM_PAD_KEY_2       = 98;
    public static final int NUM_PAD_KEY_3       = 99;
    public static final int NUM_PAD_KEY_4       = 100;
    public static final int NUM_PAD_KEY_5       = 101;
    public static final int NUM_PAD_KEY_6       = 102;
    public static final int NUM_PAD_KEY_7       = 103;
    public static final int NUM_PAD_KEY_8       = 104;
    public static final int NUM_PAD_KEY_9       = 105;
    public static final int MINUS_NUM_KEY       = 109;
    public static final int MINUS_KEY           = 189;
    public static final int POINT_KEY           = 188;
    public static final int POINT_KEY_RU        = 190;
    public static final int COMMA_KEY           = 110;
    
    /**
     * Read once at class load from the current locale; the input text is searched for this
     * separator, not for PATTERN_DECIMAL_SEPARATOR.
     */
    public static final String LOCAL_DECIMAL_SEPARATOR = LocaleInfo.getCurrentLocale().getNumberConstants().decimalSeparator();
    /**
     * Decimal separator as written in NumberFormat patterns, independent of locale.
     */
    public static final char PATTERN_DECIMAL_SEPARATOR = '.';
    public static final String MINUS_SIGN = LocaleInfo.getCurrentLocale().getNumberConstants().minusSign();
    
    /**
     * Позиция в ячейке: левый или правый край.
     */
    private Boolean alignRight = false;

    /**
     * True selects the input template that stretches to the full cell width and aligns the text
     * right.
     */
    public Boolean getAlignRight() {
        return alignRight;
    }

    public void setAlignRight(Boolean alignRight) {
        this.alignRight = alignRight;
    }
    
    /**
     * The ViewData used by {@link EditNumberCell}. This class keeps track of the original value of the
     * number when editing started and the current value of the number.
     */
    public static class ViewData {
        
        /**
         * If true then ячейка находится в режиме редактирования.
         */
        private boolean isEditing;
        
        /**
         * If true then ячейка переведена в режим редактирования еще раз после первого,
         * и надо переключаться в обычный режим по нажатии Esc.
         */
        private boolean isEditingAgain;
        
        /**
         * Initial value of the ячейка when it enters edit mode.
         */
        private Number original;
        
        /**
         * A temporal of the ячейка as the user is editing.
         */
        private Number current;
        
        /**
         * Construct a new ViewData in edit mode.
         * 
         * @param value the original value
         */
        public ViewData(Number value) {
            // A new ViewData starts in edit mode with original and current equal; isEditingAgain
            // stays false until a later setEditing(true).
            this.original = value;
            this.current = value;
            isEditing = true;
            isEditingAgain = false;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            
            ViewData vd = (ViewData) o;
            return equalsOrBothNull(original, vd.original)
                    && equalsOrBothNull(current, vd.current)
                    && isEditing == vd.isEditing
                    && isEditingAgain == vd.isEditingAgain;
        }

        public Number getOriginal() {
          return original;
        }
        
        public Number getCurrent() {
          return current;
        }
        
        @Override
        public int hashCode() {
            // Sums the hashes of both numbers and both flags, so two ViewData that are equal by
            // equals get the same hash.
            return original.hashCode() + current.hashCode() +
                    Boolean.valueOf(isEditing).hashCode() * 29 +
                    Boolean.valueOf(isEditingAgain).hashCode();
          }

        public boolean isEditing() {
            return isEditing;
        }

        public boolean isEditingAgain() {
            return isEditingAgain;
        }

        /**
         * Only the transition from not editing to editing marks the data as edited again and makes
         * current the new original, so a later Esc returns to the value held when this edit began.
         */
        public void setEditing(boolean isEditing) {
            boolean wasEditing = this.isEditing;
            this.isEditing = isEditing;
            if (!wasEditing && isEditing) {
                isEditingAgain = true;
                original = current;
            }
        }
        
        public void setCurrent(Number current) {
            this.current = current;
        }
        
        /**
         * Compare two objects for equality, but also return true if both are
         * null.
         */
        private boolean equalsOrBothNull(Object o1, Object o2) {
            return (o1 == null) ? (o2 == null) : o1.equals(o2);
        }
        
    }
    
    /**
     * The templates for {@link EditNumberCell}.
     */
    interface Template extends SafeHtmlTemplates {
        
        @Template("<input type=\"text\" value=\"{0}\" tabindex=\"-1\"></input>")
        SafeHtml input(String value);

        @Template("<input type=\"text\" "
                + "style=\"width: 100%;margin: 0px;box-sizing: border-box;-moz-box-sizing: border-box;-webkit-box-sizing: border-box;text-align:right;\""
                + " value=\"{0}\" tabindex=\"-1\"></input>")
        SafeHtml inputRight(String value);

        @Template("<input type=\"text\" value=\"{0}\" tabindex=\"{1}\"></input>")
        SafeHtml input(String value, int tabIndex);

    }
    
    /**
     * Shared by all instances and created lazily by the first constructor.
     */
    private static Template template;
    
    /**
     * When false, onBrowserEvent ignores every event, so the cell can neither enter nor leave edit
     * mode through the browser.
     */
    private boolean isEnableSwitchCellModeOnBrowserEvents = true;
    
    private final NumberFormat format;
    
    private final SafeHtmlRenderer<String> renderer;
    
    /**
     * Число знаков после запятой в формате. Определяется по результату форматирования числа переданным форматом.
     */
    private int patternScale;
    
    private boolean hasScale;

    /**
     * Construct a new EditNumberCell that will use the default decimal
     * {@link NumberFormat} to convert the number to a String for editing.
     */
    public EditNumberCell() {
        this(NumberFormat.getDecimalFormat(), SimpleSafeHtmlRenderer.getInstance());
    }

    /**
     * Construct a new EditNumberCell that will use the given
     * {@link NumberFormat} to convert the number to a String for editing.
     *
     * @param format the format used for editing and rendering
     */
    public EditNumberCell(NumberFormat format) {
        this(format, SimpleSafeHtmlRenderer.getInstance());
    }

    /**
     * Construct a new EditNumberCell that will use a
     * {@link SafeHtmlRenderer} to render the number when it is not in edit
     * mode.
     *
     * @param renderer a {@link SafeHtmlRenderer SafeHtmlRenderer<String>} instance
     */
    public EditNumberCell(SafeHtmlRenderer<String> renderer) {
        this(NumberFormat.getDecimalFormat(), renderer);
    }

    /**
     * Construct a new EditNumberCell that will use a given {@link SafeHtmlRenderer} to
     * render the value when it is not in edit mode, and a given {@link NumberFormat}
     * to convert the number to a String for editing.
     *
     * @param format a {@link NumberFormat} instance used for editing.
     * @param renderer a {@link SafeHtmlRenderer SafeHtmlRenderer<String>} instance
     */
    public EditNumberCell(NumberFormat format, SafeHtmlRenderer<String> renderer) {
        // Only these four event types are delivered to onBrowserEvent.
        super("click", "keyup", "keydown", "blur");
        if (template == null) {
            template = GWT.create(Template.class);
        }
        if (format == null) {
          throw new IllegalArgumentException("format == null");
        }
        if (renderer == null) {
          throw new IllegalArgumentException("renderer == null");
        }
        this.format = format;
        this.renderer = renderer;
        
        // The scale is taken from actual output: a pattern with two fraction digits formats this
        // number ending in "12", so patternScale becomes 2.
        String formatString = format.format(987654321.1234567890);
        int indexOfDecimalSeparator = formatString.indexOf(LOCAL_DECIMAL_SEPARATOR);
        for (int i = indexOfDecimalSeparator + 1; i < formatString.length() && Character.isDigit(formatString.charAt(i)); i++) {
            patternScale++;
        }
        
        // hasScale depends only on the pattern text, so a pattern with optional fraction digits
        // counts as having a scale.
        hasScale = format.getPattern().contains(Character.toString(PATTERN_DECIMAL_SEPARATOR));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEditing(Context context, Element parent, Number value) {
        Object key = context.getKey();
        ViewData viewData = getViewData(key);
        return viewData == null ? false : viewData.isEditing();
    }
    
    @Override
    public void onBrowserEvent(Context context, Element parent, Number value,
            NativeEvent event, ValueUpdater<Number> valueUpdater) {
        
        // All editing logic is skipped while switching is disabled.
        if (!isEnableSwitchCellModeOnBrowserEvents) return;
        
        Object key = context.getKey();
        ViewData viewData = getViewData(key);
        String type = event.getType();
        int keyCode = event.getKeyCode();
        // Keypad digits are mapped onto '0' to '9' by subtracting 48, while the main digit row
        // already has codes 48 to 57, so keyChar covers that row.
        int numpadKeyCode = keyCode - 48;
        char keyChar = (char)keyCode;
        char numpadkeyChar = (char)numpadKeyCode;
        
        GWT.log(type);
        
        // Edit mode: keydown is filtered and may rewrite the input itself; keyup and blur go
        // straight to editEvent.
        if (viewData != null && viewData.isEditing()) {
            // пользователь уже редактирует данные ячейки
            
            if ("keydown".equals(type)) {
                // предотвращение ввода недопустимых символов
                if (!Character.isDigit(keyChar)
                        && !Character.isDigit(numpadkeyChar)
                        && keyCode != KeyCodes.KEY_TAB
                        && keyCode != KeyCodes.KEY_BACKSPACE
                        && keyCode != KeyCodes.KEY_UP
                        && keyCode != KeyCodes.KEY_DOWN
                        && keyCode != KeyCodes.KEY_LEFT
                        && keyCode != KeyCodes.KEY_RIGHT
                        && keyCode != KeyCodes.KEY_DELETE
                        && keyCode != POINT_KEY
                        && keyCode != POINT_KEY_RU
                        && keyCode != COMMA_KEY
                        && keyCode != MINUS_KEY
                        && keyCode != MINUS_NUM_KEY) {
                    // Any key outside the whitelist of digits, navigation, deletion, separator and
                    // minus keys is blocked.
                    event.preventDefault();
                } else {
                    InputElement input = (InputElement) parent.getFirstChild();
                    String inputValue = input.getValue();
                    int length = inputValue.length();
                    int caretPosition = getCaretPosition(input);
                    // Stays 0 when the format has no scale; becomes -1 when the input holds no
                    // separator.
                    int decimalSeparatorPosition = 0;
                    int currentScale = 0;
                    
                    if (hasScale) {
                        decimalSeparatorPosition = input.getValue().indexOf(LOCAL_DECIMAL_SEPARATOR);
                        for (int i = decimalSeparatorPosition + 1; i < inputValue.length() && Character.isDigit(inputValue.charAt(i)); i++) {
                            currentScale++;
                        }
                    }
                    
                    // Minus toggles the sign prefix instead of inserting a character; the view
                    // data is updated by the following keyup.
                    if (keyCode == MINUS_KEY || keyCode == MINUS_NUM_KEY) {
                        // ввод знака минус
                        
                        event.preventDefault();
                        
                        try {
                            // A value that formats as zero is never given a sign.
                            if (!inputValue.equals(format.format(0.0))) {

                                String newValue;
                                int newPos;

                                // The caret moves with the text, one position right when the sign
                                // is added and one left when it is removed.
                                if (!inputValue.startsWith(MINUS_SIGN)) {
                                    newValue = MINUS_SIGN + inputValue;
                                    newPos = caretPosition + 1;
                                } else {
                                    newValue = inputValue.substring(1);
                                    newPos = caretPosition - 1;
                                }

                                input.setValue(newValue);
                                setCaretPosition(input, newPos);

                            }
                        } catch (NumberFormatException e) {
                            GWT.log("", e);
                        }

                        return;
                        
                    }
                    
                    // Separator keys never insert a second separator; they only move the caret
                    // just past the existing one.
                    if (keyCode == POINT_KEY || keyCode == COMMA_KEY || keyCode == POINT_KEY_RU) {
                        event.preventDefault();
                        if (decimalSeparatorPosition != -1) {
                            setCaretPosition(input, decimalSeparatorPosition + 1);
                        }
                    } else if (Character.isDigit(keyChar) || Character.isDigit(numpadkeyChar)) {
                        // With the caret at the end and the fraction already at full scale,
                        // further digits are dropped.
                        if (caretPosition >= length && currentScale == patternScale) {
                            // блокировка ввода символов в дес. часть, если их число больше заданной шаблоном
                            event.preventDefault();
                        } else if (caretPosition > decimalSeparatorPosition
                                && caretPosition < decimalSeparatorPosition + 1 + currentScale
                                && currentScale == patternScale) {
                            // замещение символа в дес. части
                            
                            event.preventDefault();
                            
                            char insertChar = Character.isDigit(keyChar) ? keyChar : numpadkeyChar;
                            String newValue = inputValue.substring(0, caretPosition) + insertChar
                                    + inputValue.substring(caretPosition + 1, inputValue.length());
                            input.setValue(newValue);
                            
                            // After the last fraction digit the caret wraps back to the first one,
                            // so "1.74" with the caret at 3 returns it to 2.
                            if (caretPosition < decimalSeparatorPosition + currentScale) {
                                // переключение на следующую позицию
                                setCaretPosition(input, caretPosition + 1);
                            } else {
                                // переключение на позицию сразу за дес. разделителем
                                setCaretPosition(input, decimalSeparatorPosition + 1);
                            }
                            
                            return;
                            
                        }
                    } else if (keyCode == KeyCodes.KEY_BACKSPACE && caretPosition > 1) {
                        // удаление цифры, если удаление доступно
                        
                        char symbol = inputValue.charAt(caretPosition - 1);
                        
                        // The caret is moved before the non-breaking space, so the browser's own
                        // backspace removes the digit in front of it instead of the space.
                        if (symbol == NON_BREAKABLE_SPACE) {
                            // переход курсора на цифру
                            setCaretPosition(input, caretPosition - 1);
                        } else if (hasScale && decimalSeparatorPosition != -1 && caretPosition > decimalSeparatorPosition + 1) {
                            // замена удаляемой цифры нулём в дес. части
                            
                            event.preventDefault();
                            
                            String newValue = inputValue.substring(0, caretPosition - 1)
                                    + "0" + inputValue.substring(caretPosition, inputValue.length());
                            input.setValue(newValue);
                            setCaretPosition(input, caretPosition - 1);
                            
                            return;
                            
                        }
                        // Backspace directly after the separator only moves the caret over it.
                        if (caretPosition - 1 == decimalSeparatorPosition) {
                            // символ-разделитель не удаляется, курсор переходит через него
                            
                            event.preventDefault();
                            
                            setCaretPosition(input, caretPosition - 1);
                            
                            return;
                            
                        }
                    } else if (keyCode == KeyCodes.KEY_DELETE && caretPosition == decimalSeparatorPosition) {
                        // символ-разделитель не удаляется, курсор переходит через него
                        
                        event.preventDefault();
                        
                        setCaretPosition(input, caretPosition + 1);
                        
                        return;
                        
                    }
                    
                    // процесс редактирования данных (производится только при редактируемых знаках)
                    editEvent(context, parent, value, viewData, event, valueUpdater);
                    
                }
            } else {
                // процесс редактирования данных
                editEvent(context, parent, value, viewData, event, valueUpdater);
            }
        } else {
            // переключение в режим редактирования
            
            boolean digitPressed = Character.isDigit(keyChar) || Character.isDigit(numpadkeyChar);
            
            // Outside edit mode only a click, a digit or backspace opens the editor; other keys
            // are ignored.
            if ("click".equals(type) || digitPressed
                    || keyCode == KeyCodes.KEY_BACKSPACE) {
                // помещает значение в редактируемый вид данных 
                
                // A blank cell is edited as one holding zero.
                if (value == null) {
                    value = 0;
                }
                if (viewData == null) {
                    viewData = new ViewData(value);
                    setViewData(key, viewData);
                } else {
                    // Reusing existing view data goes through setEditing so Esc later restores the
                    // value this new edit starts from.
                    viewData.setEditing(true);
                }
                edit(context, parent, value);
                
                if (digitPressed || keyCode == KeyCodes.KEY_BACKSPACE) {
                    // если произошло нажатие клавиши backspace или digit
                    
                    if (!digitPressed) {
                        // если просто backspace: повторная обработка события уже в режиме редактирования
                        onBrowserEvent(context, parent, value, event, valueUpdater);
                        
                    } else {
                        // если digit
                        
                        // блокируем начальное фиксированное значение, чтобы не было "0" + '1'
                        event.preventDefault();
                        
                        InputElement input = (InputElement) parent.getFirstChild();
                        
                        String valueChar = Character.isDigit(keyChar) ? Character.toString(keyChar) : Character.toString(numpadkeyChar);
                        
                        try {
                            value = format.parse(valueChar);
                        } catch (NumberFormatException e) {
                            GWT.log("не удалось получить число из строки", e);
                        }
                        
                        String newValue = format.format(value);
                        
                        input.setValue(newValue);
                        
                        // Places the caret right after the single digit.
                        setCaretPosition(input, 1);
                        
                    }
                }
                
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void render(Context context, Number value, SafeHtmlBuilder sb) {
        // начальная отрисовка виджета Number в ячейке
        
        Object key = context.getKey();
        // Pending view data is dropped once it has left edit mode and the row value equals its
        // current number.
        ViewData viewData = getViewData(key);
        if (viewData != null && !viewData.isEditing() && value != null
                && value.equals(viewData.getCurrent())) {
            clearViewData(key);
            viewData = null;
        }
        Number toRender = value;
        if (viewData != null) {
            Number current = viewData.getCurrent();
            if (viewData.isEditing()) {
                // если ячейка находится в режиме редактирования
                
                // get the value that the user typed in
                String valueInput = format.format(current);
                // Adds a separator and one zero when the format has a scale but dropped the
                // fraction, so the keydown rules always find a separator.
                boolean isDecimalFormat = hasScale && !valueInput.contains(LOCAL_DECIMAL_SEPARATOR);
                if (isDecimalFormat) {
                    valueInput += LOCAL_DECIMAL_SEPARATOR + "0";
                }
                if (alignRight) {
                    sb.append(template.inputRight(valueInput));
                } else {
                    sb.append(template.input(valueInput));
                }
                return;
            } else {
                // Outside edit mode a pending current value is shown in place of the row value.
                toRender = current;
            }
        }
        // Null or blank values render a single non-breaking space.
        if (toRender == null || toRender.toString().trim().length() <= 0) {
            sb.appendHtmlConstant("\u00a0");
        } else {
            sb.append(renderer.render(format.format(toRender)));
        }
    }
    
    /**
     * Returns focus to the input after a redraw while the cell is in edit mode.
     */
    @Override
    public boolean resetFocus(Context context, Element parent, Number value) {
        if (isEditing(context, parent, value)) {
        
            getInputElement(parent).focus();
            return true;
            
        }
        
        return false;
        
    }
    
    /**
     * Convert the cell to edit mode.
     *
     * @param context the context of the ячейка
     * @param parent the parent Element
     * @param value the value of the ячейка
     */
    protected void edit(Context context, Element parent, Number value) {
        // setValue redraws the cell, so the input exists only after this call.
        setValue(context, parent, value);
        InputElement input = getInputElement(parent);
        input.focus();
        // курсор после первого знака при нулевом значении, иначе в начало
        setCaretPosition(input, format.format(value).equals(format.format(0.0)) ? 1 : 0);
    }
    
    /**
     * Отмена выполнения редактирования ячейки.
     *
     * @param context ячейка
     * @param parent родительский элемент ячейки
     * @param value значение ячейки
     */
    private void cancel(Context context, Element parent, Number value) {
        // The input is cleared before the redraw that shows the value passed in.
        clearInput(getInputElement(parent));
        setValue(context, parent, value);
    }
    
    private native void clearInput(Element e) /*-{
        e.value = '';
    }-*/;
    
    /**
     * Commit the cell after editing.
     *
     * @param context the context of the cell
     * @param parent the parent Element
     * @param viewData the {@link ViewData} of the cell
     * @param valueUpdater the {@link ValueUpdater}, or null
     */
    private void commit(Context context, Element parent, ViewData viewData,
            ValueUpdater<Number> valueUpdater) {
        // Parses the input and leaves edit mode; the parsed number is what the updater receives.
        Number value = updateViewData(parent, viewData, false);
        clearInput(getInputElement(parent));
        // Redraws with the original value; while the view data differs from it, render still shows
        // the pending current value.
        setValue(context, parent, viewData.getOriginal());
        if (valueUpdater != null) {
            valueUpdater.update(value);
        }
        
        Object key = context.getKey();
        // The view data is kept when the committed value differs from current, so the pending
        // value stays visible until the row value catches up.
        if (viewData != null && !viewData.isEditing() && value != null
                && value.equals(viewData.getCurrent())) {
            clearViewData(key);
        }
    }
    
    /**
     * Handle a key event.
     *
     * @param context the context of the cell
     * @param parent the parent element of the cell
     * @param value the value associated with the cell
     * @param viewData the view data object
     * @param event the native event
     * @param valueUpdater the value updater
     */
    private void editEvent(Context context, Element parent, Number value,
            ViewData viewData, NativeEvent event, ValueUpdater<Number> valueUpdater) {
        String type = event.getType();
        boolean keyUp = "keyup".equals(type);
        boolean keyDown = "keydown".equals(type);
        if (keyUp || keyDown) {
            int keyCode = event.getKeyCode();
            // Enter and Tab commit on keyup, not on keydown.
            if (keyUp && (keyCode == KeyCodes.KEY_ENTER || keyCode == KeyCodes.KEY_TAB)) {
                // Enter or Tab pressed.
                commit(context, parent, viewData, valueUpdater);
            } else if (keyUp && keyCode == KeyCodes.KEY_ESCAPE) {
                // Get the default value.
                Number original = viewData.getOriginal();
                // Esc during a repeated edit restores the original number and leaves edit mode;
                // during the first edit it discards the view data altogether.
                if (viewData.isEditingAgain()) {
                    viewData.setCurrent(original);
                    viewData.setEditing(false);
                } else {
                    setViewData(context.getKey(), null);
                }
                cancel(context, parent, value);
            } else {
                // Update the text in the view data on each key.
                updateViewData(parent, viewData, true);
            }
        } else if ("blur".equals(type)) {
          EventTarget eventTarget = event.getEventTarget();
          if (Element.is(eventTarget)) {
              Element target = Element.as(eventTarget);
              if ("input".equals(target.getTagName().toLowerCase())) {
                  commit(context, parent, viewData, valueUpdater);
              }
          }
        }
    }
    
    /**
     * Get the input element in the parent.
     *
     * @param parent the parent element
     * @return the input element
     */
    protected InputElement getInputElement(Element parent) {
        // Relies on the input being the first child of the cell element, as the templates render
        // it.
        return parent.getFirstChild().cast();
    }
    
    /**
     * Update the view data based on the current value.
     *
     * @param parent the parent element
     * @param viewData the {@link ViewData} to update
     * @param isEditing true to set to edit mode
     */
    private Number updateViewData(Element parent, ViewData viewData, boolean isEditing) {
        // Input that cannot be parsed yields 0.
        InputElement input = parent.getFirstChild().cast();
        String valueInput = input.getValue();
        Number value = 0;
        try {
            value = format.parse(valueInput);
        } catch (NumberFormatException e) {
            GWT.log("не удалось получить число из строки", e);
        }
        
        if (isEditing) {
            // если ячейка в режиме редактирования
            
            int pos = getCaretPosition(input);
            int length = input.getValue().length();
            
            // The input is reformatted on every key, using the same separator-and-zero rule as
            // render.
            String newValueInput = format.format(value);
            
            boolean isDecimalFormat = hasScale && !newValueInput.contains(LOCAL_DECIMAL_SEPARATOR);
            if (isDecimalFormat) {
                newValueInput += LOCAL_DECIMAL_SEPARATOR + "0";
            }
            
            input.setValue(newValueInput);
            viewData.setCurrent(value);
            
            int newLength = newValueInput.length();
            
            // The caret shifts by one when reformatting changed the length, e.g. "9999" becoming
            // "9 999" grows from 4 to 5 characters and moves the caret right.
            if (newLength > length) {
                pos++;
            } else if (newLength < length) {
                pos--;
            }
            
            setCaretPosition(input, pos);
            
        }
        // Also applied when isEditing is false, which is how commit leaves edit mode.
        viewData.setEditing(isEditing);
        
        return value;
        
    }
    
    /**
     * Возвращает позицию курсора в элементе <code>element</code>.
     *
     * @param element элемент, где искать позицию курсора
     * @return позиция курсора
     */
    public static native int getCaretPosition(Element element) /*-{
        var position = 0;
        if (typeof element.selectionStart == 'number') {
            position = element.selectionStart;
        } else {
            var range = $doc.selection.createRange();
            var range2 = range.duplicate();
            range2.moveToElementText(element);
            range2.setEndPoint('EndToStart', range);
            position = range2.text.length;
        }
        return position;
    }-*/;
    
    /**
     * Устанавливает позицию курсора <code>position</code> в элементе <code>element</code>
     *
     * @param element элемент, где устанавливать позицию курсора
     * @param position позиция курсора
     */
    public static native void setCaretPosition(Element element, int position) /*-{
        element.focus();
        element.setSelectionRange(position, position);
    }-*/;
    
    /**
     * Turns the handling of all browser events in onBrowserEvent on or off.
     */
    public void setEnableSwitchCellModeOnBrowserEvents(boolean enable) {
        isEnableSwitchCellModeOnBrowserEvents = enable;
    }

}
