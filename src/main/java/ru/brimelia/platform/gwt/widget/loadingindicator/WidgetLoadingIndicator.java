package ru.brimelia.platform.gwt.widget.loadingindicator;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.Widget;

/**
 * Loading indicator implementation for widget.
 *
 */
public class WidgetLoadingIndicator extends AbstractLoadingIndicator implements RequiresResize {

	/**
	 * Widget loading indicator appearance.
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
	 * WidgetLoadingIndicator style resources.
	 */
	public interface Style extends CssResource {

		/**
		 * The styl class name for the DialogBox.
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
	 * WidgetLoadingIndicator client bundle.
	 */
	public interface Resources extends ClientBundle {

		/**
		 * The progress bar image.
		 *
		 * @return the progress bar iamge resource.
		 */
		@Source("com/google/gwt/user/cellview/client/cellTableLoading.gif")
		ImageResource progressBar();

		/**
		 * The CSS style.
		 *
		 * @return the WidgetLoadingIndicator.css style.
		 */
		@Source("WidgetLoadingIndicator.css")
		Style style();
	}

	/**
	 * Adapter for style.
	 */
	public static class StyleAdapter implements AbstractLoadingIndicator.Style {

		/** Styl. */
		private WidgetLoadingIndicator.Style style;

		/**
		 * Creates a new style adapter.
		 *
		 * @param style the style.
		 */
		public StyleAdapter(WidgetLoadingIndicator.Style style) {
			this.style = style;
			style.ensureInjected();
		}

		/* (non-Javadoc)
		 * @see ru.brimelia.platform.gwt.widget.loadingindicator.AbstractLoadingIndicator.Style#loadingIndicator()
		 */
		@Override
		public String loadingIndicator() {
			return style.loadingIndicator();
		}

		/* (non-Javadoc)
		 * @see ru.brimelia.platform.gwt.widget.loadingindicator.AbstractLoadingIndicator.Style#glass()
		 */
		@Override
		public String glass() {
			return style.glass();
		}

		/* (non-Javadoc)
		 * @see ru.brimelia.platform.gwt.widget.loadingindicator.AbstractLoadingIndicator.Style#imageContainer()
		 */
		@Override
		public String imageContainer() {
			return style.imageContainer();
		}
	}

	/**
	 * Adapter for resources.
	 */
	public static class ResourcesAdapter implements AbstractLoadingIndicator.Resources {

		/** Resources. */
		private WidgetLoadingIndicator.Resources resources;

		/**
		 * Creates a new resources adapter.
		 *
		 * @param resources the resources.
		 */
		public ResourcesAdapter(WidgetLoadingIndicator.Resources resources) {
			this.resources = resources;
		}

		/* (non-Javadoc)
		 * @see ru.brimelia.platform.gwt.widget.loadingindicator.AbstractLoadingIndicator.Resources#progressBar()
		 */
		@Override
		public ImageResource progressBar() {
			return resources.progressBar();
		}

		/* (non-Javadoc)
		 * @see ru.brimelia.platform.gwt.widget.loadingindicator.AbstractLoadingIndicator.Resources#style()
		 */
		@Override
		public AbstractLoadingIndicator.Style style() {
			return new StyleAdapter(resources.style());
		}
	}

	/**
	 * Adapter for appeareance.
	 */
	public static class AppearanceAdapter implements AbstractLoadingIndicator.Appearance {

		/** Appearance. */
		WidgetLoadingIndicator.Appearance appearance;

		/**
		 * Created a new appearance.
		 *
		 * @param appearance the appearance.
		 */
		public AppearanceAdapter(WidgetLoadingIndicator.Appearance appearance) {
			this.appearance = appearance;
		}

		/* (non-Javadoc)
		 * @see ru.brimelia.platform.gwt.widget.loadingindicator.AbstractLoadingIndicator.Appearance#getResources()
		 */
		@Override
		public AbstractLoadingIndicator.Resources getResources() {
			return new ResourcesAdapter(appearance.getResources());
		}

		/* (non-Javadoc)
		 * @see ru.brimelia.platform.gwt.widget.loadingindicator.AbstractLoadingIndicator.Appearance#defaultCaption()
		 */
		@Override
		public String defaultCaption() {
			return appearance.defaultCaption();
		}

		/* (non-Javadoc)
		 * @see ru.brimelia.platform.gwt.widget.loadingindicator.AbstractLoadingIndicator.Appearance#showProgressBar()
		 */
		@Override
		public boolean showProgressBar() {
			return appearance.showProgressBar();
		}

	}

	/**
	 * The masked widget; it must not be null by the time a deferred centering runs.
	 */
	private Widget widget;

	/**
	 * Creates a new widget loading indicator.
	 *
	 * @param widget the widget to mask.
	 */
	public WidgetLoadingIndicator(Widget widget) {
		// Each instance gets its own appearance wrapper; the generated appearance supplies the
		// caption and resources.
		super(new AppearanceAdapter(GWT.<WidgetLoadingIndicator.Appearance>create(WidgetLoadingIndicator.Appearance.class)));
		this.widget = widget;
		// Calls super directly, because this class's setModal() ignores every value. The indicator
		// stays non-modal, so the rest of the page keeps working.
		super.setModal(false);
	}

	/* (non-Javadoc)
	 * @see com.google.gwt.user.client.ui.RequiresResize#onResize()
	 */
	@Override
	public void onResize() {
		// A hidden indicator is not re-shown by a resize.
		if (!isShowing()) {
			return;
		}

		// Deferred like center(), so the queued hide runs before the queued re-centering.
		hide();
		// hide() is deferred, so re-centering must be deferred after it
		center();
	}

	/**
	 * Centers the indicator over the widget in a deferred command.
	 * Deferred so it runs after any pending hide(). The widget's position and size are then read
	 * when the command runs, not when center() is called.
	 */
	@Override
	public void center() {
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				widgetCenter();
			}
		});
	}

	/**
	 * Do nothing.
	 *
	 * @param glassEnabled ignores.
	 */
	@Override
	public void setGlassEnabled(boolean glassEnabled) {
		// Do nothing. You cannot set glassEnabled for widget loading indicator.
	}

	/**
	 * Do nothing.
	 *
	 * @param modal ignores.
	 */
	@Override
	public void setModal(boolean modal) {
		// Do nothing. You cannot set modal for widget loading indicator.
	}

	/**
	 * Position to the center of the widget that is being covered.
	 */
	public void widgetCenter() {
		// setPopupPositionAndShow() measures the popup first and passes its width and height to
		// the callback.
		setPopupPositionAndShow(new PopupPanel.PositionCallback() {
			@Override
			public void setPosition(int offsetWidth, int offsetHeight) {

				// Centers the popup over the widget. For example, a widget at left 100 and 400
				// wide with a popup 200 wide gives left 100 + (400 - 200) / 2 = 200. Integer
				// division truncates odd differences. A popup larger than the widget gets a
				// negative offset and sticks out on both sides.
				WidgetLoadingIndicator.this.setPopupPosition(  widget.getAbsoluteLeft() +
					      ((widget.getOffsetWidth() - offsetWidth) / 2), widget.getAbsoluteTop() +
					      ((widget.getOffsetHeight() - offsetHeight) / 2));
			}
		});
	}

	/**
	 * Masks the widget.
	 */
	public void mask() {
		mask(null);
	}

	/**
	 * Masks the widget.
	 *
	 * @param caption the text of mask.
	 */
	public void mask(String caption) {
		// Only null selects the default caption; the text is set at once, while showing is
		// deferred.
		setText(caption == null ? appearance.defaultCaption() : caption);
		center();
	}

	/**
	 * Unmasks the widget.
	 */
	public void unmask() {
		// Deferred; a later mask() in the same event leaves the indicator shown.
		hide();
	}
}
