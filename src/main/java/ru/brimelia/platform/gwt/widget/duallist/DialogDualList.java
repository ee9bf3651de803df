/*
 * Shows a list of chosen items with an add button under it; the button opens a modal dialog
 * holding the table of items that can still be added. The dialog is built on first open and then
 * reused. Style names requested before that point are queued in a list and applied when the dialog
 * is built. Pressing select hides the dialog and passes the selected set to the base class, while
 * cancel only hides it.
 */
package ru.brimelia.platform.gwt.widget.duallist;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.text.shared.Renderer;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.ProvidesKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DialogDualList<T> extends AbstractDualList<T> {
	private static final String ADD_TEXT = "Добавить";
	/**
	 * Kept because combine and the dialog read style names from its resources after construction.
	 */
	private DialogDualList.Appearance appearance;
	private DialogBox dialogBox;
	private String selectedItemsTitle;	
	private String itemsToAddTitle;
	/**
	 * Holds style names from addStyleNameToDialog until the dialog exists; getDialogBox applies
	 * them once and then sets this to null.
	 */
	private List<String> dialogBoxStyles = new ArrayList<String>(2);
	/**
	 * Created in combine; setMode reads it, so setMode relies on combine having run.
	 */
	private Button addButton;
	
	public DialogDualList(String selectedItemsTitle, String itemsToAddTitle, Renderer<T> renderer, ProvidesKey<T> keyProvider) {
		// Renderer-based constructors always build at once; the default appearance comes from GWT
		// deferred binding.
		this(selectedItemsTitle, itemsToAddTitle, renderer, keyProvider, GWT.<DialogDualList.Appearance>create(DialogDualList.Appearance.class));
	}
	
	public DialogDualList(String selectedItemsTitle, String itemsToAddTitle, Renderer<T> renderer, ProvidesKey<T> keyProvider, DialogDualList.Appearance appearance) {
		super(renderer, keyProvider, appearance, appearance.getResources().style());
		init(selectedItemsTitle, itemsToAddTitle, appearance, false);
	}
	
	public DialogDualList(String selectedItemsTitle, String itemsToAddTitle, ProvidesKey<T> keyProvider, ColumnInfo<T>... columnInfos) {
		this(selectedItemsTitle, itemsToAddTitle, keyProvider, GWT.<DialogDualList.Appearance>create(DialogDualList.Appearance.class), columnInfos);
	}
	
	public DialogDualList(String selectedItemsTitle, String itemsToAddTitle, ProvidesKey<T> keyProvider, DialogDualList.Appearance appearance, ColumnInfo<T>... columnInfos) {
		this(selectedItemsTitle, itemsToAddTitle, keyProvider, appearance, false, columnInfos);
	}

	/**
	 * With deferredBuild true, build is left to a subclass, which can call it once its own fields
	 * are set; Java runs subclass field initializers only after this constructor returns.
	 */
	protected DialogDualList(String selectedItemsTitle, String itemsToAddTitle, ProvidesKey<T> keyProvider, DialogDualList.Appearance appearance, 
			boolean deferredBuild, ColumnInfo<T>... columnInfos) {
		super(keyProvider, appearance, appearance.getResources().style(), columnInfos);
		init(selectedItemsTitle, itemsToAddTitle, appearance, deferredBuild);
	}

	/**
	 * Titles and appearance are stored before build because combine reads them. ensureInjected
	 * puts the merged CSS into the page before any widget uses these class names, and repeat calls
	 * do not inject it again.
	 */
	private void init(String selectedItemsTitle, String itemsToAddTitle, DialogDualList.Appearance appearance, boolean deferredBuild) {
		this.selectedItemsTitle = selectedItemsTitle;
		this.itemsToAddTitle = itemsToAddTitle;
		this.appearance = appearance;
		
		appearance.getResources().style().ensureInjected();
		
		if (!deferredBuild) {
			build();
		}
	}

	private void doOnAddClick() {
		// center shows the dialog and places it in the middle of the window.
		getDialogBox().center();
	}
	
	private DialogBox getDialogBox() {
		// Built on first use only; later calls return the same dialog with its table and selection
		// intact.
		if (dialogBox == null) {			
			dialogBox = new DialogBox();
			
			DialogDualList.Style style = appearance.getResources().style();
			dialogBox.addStyleName(style.popup());		
			for (String styleName : dialogBoxStyles) {
				dialogBox.addStyleName(styleName);
			}
			// From here on addStyleNameToDialog takes the dialogBox branch, so the queue is no
			// longer read.
			dialogBoxStyles = null;
			dialogBox.setModal(true);
			dialogBox.setGlassEnabled(true);
			dialogBox.setAnimationEnabled(true);
			
			if (itemsToAddTitle != null) {
				dialogBox.setText(itemsToAddTitle);
			} else {
				dialogBox.getCaption().asWidget().addStyleName(style.invisibleCaption());
			}
			
			VerticalPanel verticalPanel = new VerticalPanel();
			dialogBox.setWidget(verticalPanel);
			verticalPanel.setWidth("700px");

			ScrollPanel scrollPanel = new ScrollPanel();			
			verticalPanel.add(scrollPanel);
			scrollPanel.setWidth("100%");
			scrollPanel.setHeight("330px");			
			// The items-to-add table scrolls inside a fixed 330px area of the 700px wide panel.
			scrollPanel.add(getItemsToAddTable());
			
			Button selectButton = new Button("Выбрать", new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					// Passes the current selected set of the items-to-add table; the override
					// below hides the dialog first.
					doOnSelectClick(itemsToAddSelectionModel.getSelectedSet());
				}
			});
			Button cancelButton = new Button("Отмена", new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					// Cancel only hides the dialog and leaves the selection in the table as it
					// was.
					dialogBox.hide();
				}
			});
			Widget buttonsBar = buildDialogButtonsBar(selectButton, cancelButton);
			verticalPanel.add(buttonsBar);			
			verticalPanel.setCellHeight(buttonsBar, "20px");
			verticalPanel.setCellHorizontalAlignment(buttonsBar, HorizontalPanel.ALIGN_CENTER);
		}
		return dialogBox;
	}

	/**
	 * Hook for subclasses to lay out the two dialog buttons differently; the default places them
	 * side by side with 10px spacing.
	 */
	protected Widget buildDialogButtonsBar(Button selectButton, Button cancelButton) {
		HorizontalPanel buttonsBar = new HorizontalPanel();
		buttonsBar.setSpacing(10);
		buttonsBar.add(selectButton);
		buttonsBar.add(cancelButton);
		return buttonsBar;
	}
	
	public void addStyleNameToDialog(String styleName) {
		// Before the dialog exists the name is queued; afterwards it is added directly.
		if (dialogBox == null) {
			dialogBoxStyles.add(styleName);
		} else {
			dialogBox.addStyleName(styleName);
		}
	}
	
	@Override
	protected Widget combine(CellTable<T> selectedItemsTable) {
		VerticalPanel verticalPanel = new VerticalPanel();
		
		if (selectedItemsTitle != null) {
			verticalPanel.add(new Label(selectedItemsTitle));
		}
		verticalPanel.add(selectedItemsTable);
		addButton = new Button(ADD_TEXT, new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				doOnAddClick();
			}
		});
		verticalPanel.add(addButton);
		addButton.addStyleName(appearance.getResources().style().addButton());
		
		return verticalPanel;
	}
	
	@Override
	protected void doOnSelectClick(Collection<T> selected) {
		// Reached from the dialog's select button, so dialogBox is already built at this point.
		dialogBox.hide();
		super.doOnSelectClick(selected);
	}
	
	@Override
	public void setMode(DualListMode mode) {
		super.setMode(mode);
		// The add button shows only in EDIT_MODE and is hidden in READ_MODE.
		addButton.setVisible(mode == DualListMode.EDIT_MODE);
	}

	public static interface Appearance extends AbstractDualList.Appearance {
		public DialogDualList.Resources getResources();
	}

	/**
	 * The two CSS files are combined into one resource, so Style has class names from both.
	 */
	public static interface Resources extends ClientBundle {
		@Source({"ru/brimelia/platform/gwt/widget/duallist/AbstractDualList.css", "ru/brimelia/platform/gwt/widget/duallist/DialogDualList.css"})
		public DialogDualList.Style style();
	}

	public static interface Style extends AbstractDualList.Style, CssResource {
		public String addButton();
		public String popup();
		public String invisibleCaption();
	}

}
