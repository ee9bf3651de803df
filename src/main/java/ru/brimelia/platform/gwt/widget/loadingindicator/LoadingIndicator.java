package ru.brimelia.platform.gwt.widget.loadingindicator;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;

/**
 * Loading indicator implementation for the entire browser window.
 *
 */
public class LoadingIndicator extends AbstractLoadingIndicator {

	/**
	 * Loading indicator appearance.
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
	 * LoadingIndicator style resources.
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
	 * LoadingIndicator client bundle.
	 */
	public interface Resources extends ClientBundle {

		/**
		 * The progress bar image.
		 *
		 * @return the ProgressBar.gif iamge resource.
		 */
		@Source("ProgressBar.gif")
		ImageResource progressBar();

		/**
		 * THe CSS style.
		 *
		 * @return the LoadingIndicator.css style.
		 */
		@Source("LoadingIndicator.css")
		Style style();
	}

	/**
	 * Adapter for style.
	 */
	public static class StyleAdapter implements AbstractLoadingIndicator.Style {

		/** Styl. */
		private LoadingIndicator.Style style;

		/**
		 * Creates a new style adapter.
		 *
		 * @param style the style.
		 */
		public StyleAdapter(LoadingIndicator.Style style) {
			// ensureInjected() only injects the CSS once, so creating a new adapter on every
			// style() call is harmless.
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
		private LoadingIndicator.Resources resources;

		/**
		 * Creates a new resources adapter.
		 *
		 * @param resources the resources.
		 */
		public ResourcesAdapter(LoadingIndicator.Resources resources) {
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
			// Returns a new adapter on each call, and each one makes sure the CSS is injected.
			return new StyleAdapter(resources.style());
		}
	}

	/**
	 * Adapter for appeareance.
	 */
	public static class AppearanceAdapter implements AbstractLoadingIndicator.Appearance {

		/** Appearance. */
		LoadingIndicator.Appearance appearance;

		/**
		 * Created a new appearance.
		 *
		 * @param appearance the appearance.
		 */
		public AppearanceAdapter(LoadingIndicator.Appearance appearance) {
			this.appearance = appearance;
		}

		/* (non-Javadoc)
		 * @see ru.brimelia.platform.gwt.widget.loadingindicator.AbstractLoadingIndicator.Appearance#getResources()
		 */
		@Override
		public AbstractLoadingIndicator.Resources getResources() {
			// Returns a new adapter on each call; the base constructor calls this once or twice.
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
	 * One shared window mask, created on the first mask() call and reused afterwards.
	 */
	private static LoadingIndicator instance;

	/**
	 * Creates a new loading indicator.
	 */
	private LoadingIndicator() {
		// The generated appearance is wrapped so the base class only sees its own interfaces.
		super(new AppearanceAdapter(GWT.<LoadingIndicator.Appearance>create(LoadingIndicator.Appearance.class)));
		// The glass covers the whole window behind the dialog.
		setGlassEnabled(true);
	}

	/**
	 * Centers the indicator in a deferred command.
	 * Deferred like hide(), so calls run in the order made. For example, mask() then unmask() in
	 * the same event ends hidden, and the reverse ends shown.
	 */
	@Override
	public void center() {
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				LoadingIndicator.super.center();
			}
		});
	}

	/**
	 * Masks the entire browser window.
	 */
	public static void mask() {
		// A null caption falls back to the appearance's default caption.
		mask(null);
	}

	/**
	 * Masks the entire browser window.
	 *
	 * @param caption the text of mask.
	 */
	public static void mask(String caption) {
		// Before the first mask there is no instance; it is built lazily here.
		if (instance == null) {
			instance = new LoadingIndicator();
		}

		// Only null selects the default; an empty string is shown as given. The caption is updated
		// at once, even if the dialog is already shown.
		instance.setText(caption == null ? instance.appearance.defaultCaption() : caption);
		instance.center();
	}

	/**
	 * Unmasks the entire browser window.
	 */
	public static void unmask() {
		// unmask() before any mask() is a no-op and does not create the instance.
		if (instance == null) {
			return;
		}

		instance.hide();
	}
}
