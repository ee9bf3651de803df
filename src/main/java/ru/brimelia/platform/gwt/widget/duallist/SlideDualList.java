/*
 * Shows the chosen items and the items still to add as two slides of a tab panel whose tab bar has
 * zero height, so only selectTab calls switch between them, with a 300ms animation. The first
 * slide holds the selected table and an add button. The second slide, with the items-to-add table
 * plus select and back buttons, is built and added as tab 1 on the first add click. An optional
 * title label above both slides changes its text to match the slide shown. Each override that can
 * change the items-to-add list records whether the list was empty, calls the base method, and then
 * inserts or removes the add button when emptiness changes.
 */
package ru.brimelia.platform.gwt.widget.duallist;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.text.shared.Renderer;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ResizeLayoutPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TabLayoutPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.ProvidesKey;

import java.util.Collection;

public class SlideDualList<T> extends AbstractDualList<T> {
	private static final String ADD_TEXT = "Добавить";
	private SlideDualList.Appearance appearance;
	/**
	 * A bar height of 0 px hides the tabs; index 0 is the first slide and index 1 is the second
	 * slide once it has been added.
	 */
	private TabLayoutPanel tabPanel = new TabLayoutPanel(0, Unit.PX);
	private FlowPanel firstSlide = new FlowPanel();
	/**
	 * Null until the first add click; getSecondSlide creates it.
	 */
	private FlowPanel secondSlide = null;
	/**
	 * Built in combine; the add button is inserted into or removed from this bar.
	 */
	private Widget firstSlideButtonsBar;
	private String selectedItemsTitle;
	private String itemsToAddTitle;
	/**
	 * Height in px of the title strip, used only when at least one title is non-null.
	 */
	private int titleHeight;
	/**
	 * Stays null when both titles are null, so every text update checks it first.
	 */
	private Label title;
	private Button addButton;
	
	public SlideDualList(Renderer<T> renderer, ProvidesKey<T> keyProvider) {
		// With no titles and zero title height, combine puts the tab panel straight into the
		// layout bridge without a title label.
		this(null, null, 0, renderer, keyProvider);
	}
		
	public SlideDualList(String selectedItemsTitle, String itemsToAddTitle, int titleHeight, Renderer<T> renderer, ProvidesKey<T> keyProvider) {
		this(selectedItemsTitle, itemsToAddTitle, titleHeight, renderer, keyProvider, GWT.<SlideDualList.Appearance>create(SlideDualList.Appearance.class));
	}
	
	public SlideDualList(String selectedItemsTitle, String itemsToAddTitle, int titleHeight, Renderer<T> renderer, ProvidesKey<T> keyProvider, SlideDualList.Appearance appearance) {
		super(renderer, keyProvider, appearance, appearance.getResources().style());
		init(selectedItemsTitle, itemsToAddTitle, titleHeight, appearance, false);
	}

	public SlideDualList(String selectedItemsTitle, String itemsToAddTitle, int titleHeight, ProvidesKey<T> keyProvider, ColumnInfo<T>... columnInfos) {
		this(selectedItemsTitle, itemsToAddTitle, titleHeight, keyProvider, GWT.<SlideDualList.Appearance>create(SlideDualList.Appearance.class), columnInfos);
	}
	
	public SlideDualList(String selectedItemsTitle, String itemsToAddTitle, int titleHeight, ProvidesKey<T> keyProvider, SlideDualList.Appearance appearance, ColumnInfo<T>... columnInfos) {
		this(selectedItemsTitle, itemsToAddTitle, titleHeight, keyProvider, appearance, false, columnInfos);
	}
	
	protected SlideDualList(String selectedItemsTitle, String itemsToAddTitle, int titleHeight, ProvidesKey<T> keyProvider, 
			SlideDualList.Appearance appearance, boolean deferredBuild, ColumnInfo<T>... columnInfos) {
		super(keyProvider, appearance, appearance.getResources().style(), columnInfos);
		init(selectedItemsTitle, itemsToAddTitle, titleHeight, appearance, deferredBuild);
	}

	private void init(String selectedItemsTitle, String itemsToAddTitle, int titleHeight, SlideDualList.Appearance appearance, boolean deferredBuild) {
		this.appearance = appearance;
		this.selectedItemsTitle = selectedItemsTitle;
		this.itemsToAddTitle = itemsToAddTitle;
		this.titleHeight = titleHeight;

		appearance.getResources().style().ensureInjected();
		
		// With deferredBuild true, a subclass calls build itself after its own fields are set.
		if (!deferredBuild) {
			build();
		}
	}
		
	/**
	 * Builds the second slide once; doOnAddClick relies on the null check of secondSlide so the
	 * slide is added to the tab panel only once.
	 */
	private FlowPanel getSecondSlide() {
		if (secondSlide == null) {
			secondSlide = new FlowPanel();
			
			Button selectButton = new Button("Выбрать", new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					doOnSelectClick(itemsToAddSelectionModel.getSelectedSet());
				}
			});
			Button backButton = new Button("Назад", new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					doOnBackClick();
				}
			});
			Widget buttonsBar = buildSecondSlideButtonsBar(selectButton, backButton);
			buildSlide(secondSlide, getItemsToAddTable(), buttonsBar);
		}
		return secondSlide;
	}

	/**
	 * Wraps the table in three nested single-child panels: scrollSecondWrapper outermost, then
	 * scrollFirstWrapper, then scrollPanel. Scrolling comes from their CSS classes, and the
	 * buttons bar sits below the wrappers.
	 */
	private void buildSlide(FlowPanel slide, CellTable<T> table, Widget buttonsBar) {
		Style style = appearance.getResources().style();
		slide.addStyleName(style.slide());
		
		SimplePanel scrollSecondWrapper = new SimplePanel();
		scrollSecondWrapper.addStyleName(style.scrollSecondWrapper());
		slide.add(scrollSecondWrapper);
		SimplePanel scrollFirstWrapper = new SimplePanel();
		scrollFirstWrapper.addStyleName(style.scrollFirstWrapper());
		scrollSecondWrapper.setWidget(scrollFirstWrapper);
		SimplePanel scrollPanel = new SimplePanel();
		scrollPanel.addStyleName(style.scrollPanel());
		scrollFirstWrapper.setWidget(scrollPanel);
		scrollPanel.add(table);
		
		buttonsBar.addStyleName(style.slideButtonsBar());
		slide.add(buttonsBar);
	}

	/**
	 * Hook for a custom first-slide bar; if it returns something other than a HorizontalPanel,
	 * removeAddButton and insertAddButton must be overridden as well, since they cast to that
	 * type.
	 */
	protected Widget buildFirstSlideButtonsBar(Button addButton) {
		HorizontalPanel buttonsBar = new HorizontalPanel();
		buttonsBar.add(addButton);
		return buttonsBar;
	}
	
	protected Widget buildSecondSlideButtonsBar(Button selectButton, Button backButton) {
		HorizontalPanel buttonsBar = new HorizontalPanel();
		buttonsBar.add(selectButton);
		buttonsBar.add(backButton);
		return buttonsBar;
	}

	/**
	 * Adds the second slide as tab 1 on first use, switches the title to the items-to-add title
	 * (empty text when null), then slides to tab 1.
	 */
	protected void doOnAddClick() {
		if (secondSlide == null) {
			tabPanel.add(getSecondSlide(), "");
		}
		if (title != null) {
			title.setText(itemsToAddTitle == null ? "" : itemsToAddTitle);
		}
		tabPanel.selectTab(1);
	}
	
	protected void doOnBackClick() {
		if (title != null) {
			title.setText(selectedItemsTitle == null ? "" : selectedItemsTitle);
		}
		tabPanel.selectTab(0);
	}
	
	/**
	 * The cast matches the HorizontalPanel returned by the default buildFirstSlideButtonsBar.
	 */
	protected void removeAddButton(Widget buttonsBar, Button addButton) {
		((HorizontalPanel) buttonsBar).remove(addButton);
	}
	
	/**
	 * Appends to the end of the bar, so the add button comes after any buttons a subclass placed
	 * there.
	 */
	protected void insertAddButton(Widget buttonsBar, Button addButton) {
		((HorizontalPanel) buttonsBar).add(addButton);
	}
	
	public void showFirstSlide() {
		// Acts only while the second slide is shown; on the first slide nothing happens.
		if (tabPanel.getSelectedIndex() == 1) {
			doOnBackClick();
		}
	}
	
	public void showSecondSlide() {
		// Acts only while the first slide is shown; doOnAddClick builds the second slide if it
		// does not exist yet.
		if (tabPanel.getSelectedIndex() == 0) {
			doOnAddClick();
		}
	}

	@Override
	protected Widget combine(CellTable<T> selectedItemsTable) {		
		// ResizeLayoutPanel passes its own size changes on to the layout panels inside it.
		ResizeLayoutPanel layoutBridge = new ResizeLayoutPanel();		
		if ((selectedItemsTitle == null) && (itemsToAddTitle == null)) {
			layoutBridge.setWidget(tabPanel);
		} else {
			title = new Label();
			title.addStyleName(appearance.getResources().style().title());
			title.setText(selectedItemsTitle == null ? "" : selectedItemsTitle);
			DockLayoutPanel dockPanel = new DockLayoutPanel(Unit.PX);
			// The title takes titleHeight px at the top and the tab panel fills the rest.
			dockPanel.addNorth(title, titleHeight);
			dockPanel.add(tabPanel);
			layoutBridge.setWidget(dockPanel);
		}
		
		tabPanel.setAnimationDuration(300);		
		tabPanel.add(firstSlide, "");
		// Starts on the selected-items slide, whose title was set just above.
		tabPanel.selectTab(0);
		
		addButton = new Button(ADD_TEXT, new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				doOnAddClick();
			}
		});
		firstSlideButtonsBar = buildFirstSlideButtonsBar(addButton);
		// The add button follows the emptiness of the items-to-add list from the start.
		if (itemsToAddDataProvider.getList().isEmpty()) {
			// Example: if the list is built empty, the bar starts without the button, and a later
			// addItem that fills the list inserts it.
			removeAddButton(firstSlideButtonsBar, addButton);
		}
		buildSlide(firstSlide, selectedItemsTable, firstSlideButtonsBar);
		
		return layoutBridge;
	}

	@Override
	protected void doOnSelectClick(Collection<T> selected) {
		// Emptiness is recorded before the base call so the button is removed only on a change
		// from non-empty to empty. Example: with 3 items before and none after, the button is
		// removed; if the list was already empty, nothing is removed.
		boolean isEmptyBefore = itemsToAddDataProvider.getList().isEmpty();
		super.doOnSelectClick(selected);		
		if (!isEmptyBefore && itemsToAddDataProvider.getList().isEmpty()) {
			removeAddButton(firstSlideButtonsBar, addButton);
		}
		if (title != null) {
			title.setText(selectedItemsTitle == null ? "" : selectedItemsTitle);
		}		
		// Returns to the first slide with its title, the same steps doOnBackClick takes.
		tabPanel.selectTab(0);
	}
	
	@Override
	protected void doOnRemoveClick(T object) {
		// Only a change from empty to non-empty inserts the button, so it is never added to the
		// bar twice.
		boolean isEmptyBefore = itemsToAddDataProvider.getList().isEmpty();
		super.doOnRemoveClick(object);
		if (isEmptyBefore && !itemsToAddDataProvider.getList().isEmpty()) {
			insertAddButton(firstSlideButtonsBar, addButton);
		}
	}

	@Override
	public void addItem(T item) {
		// Same before/after check; adding to a list that already has items leaves the bar
		// untouched.
		boolean isEmptyBefore = itemsToAddDataProvider.getList().isEmpty();
		super.addItem(item);		
		if (isEmptyBefore && !itemsToAddDataProvider.getList().isEmpty()) {
			insertAddButton(firstSlideButtonsBar, addButton);
		}
		
	}

	@Override
	public void addItems(Collection<T> items) {
		boolean isEmptyBefore = itemsToAddDataProvider.getList().isEmpty();
		super.addItems(items);
		if (isEmptyBefore && !itemsToAddDataProvider.getList().isEmpty()) {
			insertAddButton(firstSlideButtonsBar, addButton);
		}
	}
		
	@Override
	public void removeItem(Object itemKey) {
		// Only a change from non-empty to empty removes the button.
		boolean isEmptyBefore = itemsToAddDataProvider.getList().isEmpty();
		super.removeItem(itemKey);
		if (!isEmptyBefore && itemsToAddDataProvider.getList().isEmpty()) {
			removeAddButton(firstSlideButtonsBar, addButton);
		}
	}
	
	@Override
	public void clearItems() {
		boolean isEmptyBefore = itemsToAddDataProvider.getList().isEmpty();
		super.clearItems();
		// Removes the button whenever the list had items before the call, without checking it
		// afterwards; if the list was already empty, the button is already gone.
		if (!isEmptyBefore) {
			removeAddButton(firstSlideButtonsBar, addButton);
		}
	}

	@Override
	public void select(Collection<?> keys) {
		// If the base select leaves a previously non-empty list empty, the button is removed.
		boolean isEmptyBefore = itemsToAddDataProvider.getList().isEmpty();
		super.select(keys);
		if (!isEmptyBefore && itemsToAddDataProvider.getList().isEmpty()) {
			removeAddButton(firstSlideButtonsBar, addButton);
		}
	}
	
	@Override
	public void selectAll() {
		boolean isEmptyBefore = itemsToAddDataProvider.getList().isEmpty();
		super.selectAll();
		if (!isEmptyBefore && itemsToAddDataProvider.getList().isEmpty()) {
			removeAddButton(firstSlideButtonsBar, addButton);
		}
	}

	@Override
	public void deselect(Collection<?> keys) {
		// If the base deselect turns an empty list non-empty, the button goes back into the bar.
		boolean isEmptyBefore = itemsToAddDataProvider.getList().isEmpty();
		super.deselect(keys);
		if (isEmptyBefore && !itemsToAddDataProvider.getList().isEmpty()) {
			insertAddButton(firstSlideButtonsBar, addButton);
		}
	}

	@Override
	public void deselectAll() {
		boolean isEmptyBefore = itemsToAddDataProvider.getList().isEmpty();
		super.deselectAll();
		if (isEmptyBefore && !itemsToAddDataProvider.getList().isEmpty()) {
			insertAddButton(firstSlideButtonsBar, addButton);
		}
	}
	
	@Override
	public void setMode(DualListMode mode) {
		super.setMode(mode);
		// Visibility is separate from presence in the bar: in EDIT_MODE the button is visible but
		// still absent while there is nothing to add.
		addButton.setVisible(mode == DualListMode.EDIT_MODE);
	}

	public static interface Appearance extends AbstractDualList.Appearance {
		public Resources getResources();
	}

	/**
	 * Both CSS files merge into one resource, so Style has the shared class names and the
	 * slide-specific ones.
	 */
	public static interface Resources extends ClientBundle {
		@Source({"ru/brimelia/platform/gwt/widget/duallist/AbstractDualList.css", "ru/brimelia/platform/gwt/widget/duallist/SlideDualList.css"})
		public Style style();
	}

	public static interface Style extends AbstractDualList.Style, CssResource {
		public String title();
		public String slide();
		public String scrollSecondWrapper();
		public String scrollFirstWrapper();
		public String scrollPanel();		
		public String slideButtonsBar();
	}

}
