package ru.brimelia.platform.gwt.widget.loadingindicator;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.SimplePanel;

/**
 * Abstract class for Loading indicators.
 *
 */
public abstract class AbstractLoadingIndicator extends DialogBox {

	/**
	 * Interface for appearance class.
	 */
	public interface Appearance {

		/**
		 * Gets caption text.
		 *
		 * @return caption text.
		 */
		String defaultCaption();

		/**
		 * Shows is progress bar.
		 *
		 * @return true to show progress bar;
		 *         otherwise false to hide.
		 */
		boolean showProgressBar();

		/**
		 * Gets resources.
		 *
		 * @return the resources.
		 */
		Resources getResources();
	}

	/**
	 * Interface for style resources.
	 */
	public interface Style {

		/**
		 * The styl class name for DialogBox widget.
		 *
		 * @return the styl class name.
		 */
		String loadingIndicator();

		/**
		 * The glass element style name.
		 *
		 * @return the glass element style name.
		 */
		String glass();

		/**
		 * The image container style class name.
		 *
		 * @return the image container style class name.
		 */
		String imageContainer();
	}

	/**
	 * Interface for client bundle.
	 */
	public interface Resources {

		/**
		 * The progress bar image.
		 *
		 * @return the progress bar iamge resource.
		 */
		ImageResource progressBar();

		/**
		 * The CSS style.
		 *
		 * @return the style.
		 */
		Style style();
	}

	/**
	 * Kept so subclasses can read the default caption when a mask is shown without a caption.
	 */
	protected Appearance appearance;

	/**
	 * Creates a new loading indicator.
	 *
	 * @param appearance the appearance, cannot be <code>null</code>.
	 */
	public AbstractLoadingIndicator(Appearance appearance) {
		this.appearance = appearance;
		// Resolving the style through the appearance also injects its CSS, so the class names set
		// below exist in the page before the indicator is shown.
		Style style = appearance.getResources().style();
		// A history change (navigation) hides the indicator, so a mask is not left over the next
		// view.
		setAutoHideOnHistoryEventsEnabled(true);
		setStyleName(style.loadingIndicator());
		setGlassStyleName(style.glass());

		// The image container is the only child added here; without a progress bar the dialog has
		// only its caption.
		if (appearance.showProgressBar()) {
			SimplePanel imageContainer = new SimplePanel();
			imageContainer.addStyleName(style.imageContainer());
			imageContainer.setWidget(new Image(appearance.getResources().progressBar()));
			add(imageContainer);
		}
	}

	/**
	 * Hides the indicator in a deferred command.
	 * Deferred so it keeps its order with the deferred center(): whichever of show or hide is
	 * called last wins.
	 */
	@Override
	public void hide() {
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				AbstractLoadingIndicator.super.hide();
			}
		});
	}

	/**
	 * Prevents dragging.
	 *
	 * @param event the event.
	 */
	@Override
	protected void beginDragging(MouseDownEvent event) {
		// The caption drag is never started, and the browser's default mouse-down action (such as
		// text selection) is cancelled.
		event.preventDefault();
	}
}
