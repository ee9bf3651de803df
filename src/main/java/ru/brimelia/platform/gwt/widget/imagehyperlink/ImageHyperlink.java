package ru.brimelia.platform.gwt.widget.imagehyperlink;

import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.HasDirection;
import com.google.gwt.i18n.shared.DirectionEstimator;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.DirectionalTextHelper;
import com.google.gwt.user.client.ui.Hyperlink;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.SimplePanel;

/**
 * A widget for creating a link containing both an {@link Image} and text in
 * each part of the link.
 */
public class ImageHyperlink extends Hyperlink {

    /**
     * Each instance creates its own bundle; ensureInjected still adds the stylesheet only once.
     */
    private final ImageHyperlinkResources resources = GWT.create(ImageHyperlinkResources.class);

    /**
     * Appended to the anchor before secondLinkPart, so it precedes the text in document order.
     */
    private Image image;
    /**
     * Contains the portion of the widget to the right of the {@link Image}.
     */
    private SimplePanel secondLinkPart;
    /**
     * Bound to secondLinkPart, so text and HTML setters write there and leave the image in the
     * anchor.
     */
    private DirectionalTextHelper innerTextHelper;

    public interface ImageHyperlinkResources extends ClientBundle {
        @Source("ImageHyperlink.css")
        ImageHyperlinkStyle style();
    }

    public interface ImageHyperlinkStyle extends CssResource {
        @ClassName("image-hyperlink")
        String imageHyperlink();

        @ClassName("second-link-part")
        String secondLinkPart();
    }

    /**
     * Creates an empty ImageHyperlink.
     */
    public ImageHyperlink() {
        super();

        image = new Image();
        secondLinkPart = new SimplePanel();
        innerTextHelper = new DirectionalTextHelper(secondLinkPart.getElement(), true);
        // Hyperlink renders an anchor as its first child; image and text go inside it so both
        // follow the link.
        Element anchorElement = DOM.getFirstChild(getElement());
        DOM.appendChild(anchorElement, image.getElement());
        DOM.appendChild(anchorElement, secondLinkPart.getElement());

        // Injected before the class names are applied so they take effect at once.
        resources.style().ensureInjected();

        addStyleName(resources.style().imageHyperlink());
        secondLinkPart.addStyleName(resources.style().secondLinkPart());
    }

    /**
     * Sets this image hyperlink's image.
     *
     * @param imageResource the image's resource
     */
    public void setImageResource(ImageResource imageResource) {
        image.setResource(imageResource);
    }

    /**
     * Returns the {@link DirectionEstimator} used for determining the
     * direction of the text, or null if none is used.
     *
     * @return the {@link DirectionEstimator} used
     */
    public DirectionEstimator getDirectionEstimator() {
        return innerTextHelper.getDirectionEstimator();
    }

    /**
     * Gets the widget's text.
     *
     * @return the text contained in this widget
     */
    public String getText() {
        // Returns only the second part's text, never the image.
        return innerTextHelper.getTextOrHtml(false);
    }

    /**
     * Returns the direction of the text in this widget.
     *
     * @return the contents' direction
     * @see com.google.gwt.i18n.client.HasDirection
     */
    public HasDirection.Direction getTextDirection() {
        return innerTextHelper.getTextDirection();
    }

    /**
     * Enables or disables using the directionality algorithm to
     * automatically estimate the directions of the contents of this widget.
     *
     * @see com.google.gwt.i18n.client.HasDirection
     */
    public void setDirectionEstimator(boolean enabled) {
        innerTextHelper.setDirectionEstimator(enabled);
    }

    /**
     * Enables and sets the {@link DirectionEstimator} used for automatically
     * estimating the directions of the contents of this widget.
     *
     * @param directionEstimator the directionEstimator to set
     * @see com.google.gwt.i18n.client.HasDirection
     */
    public void setDirectionEstimator(DirectionEstimator directionEstimator) {
        innerTextHelper.setDirectionEstimator(directionEstimator);
    }

    /**
     * Sets this widget's html.
     *
     * @param html the widget's new html
     */
    public void setHTML(String html) {
        // The string is inserted as raw HTML into the second part.
        innerTextHelper.setTextOrHtml(html, true);
    }

    /**
     * Sets this widget's html with the provided <code>dir</code>.
     *
     * @param html the widget's new html
     * @param dir the new contents' <code>Direction</code>
     * @see com.google.gwt.i18n.client.HasDirection
     */
    public void setHTML(SafeHtml html, HasDirection.Direction dir) {
        innerTextHelper.setTextOrHtml(html.asString(), dir, true);
    }

    /**
     * Sets this widget's text.
     *
     * @param text the widget's new text
     * @see Hyperlink#setText(String)
     */
    public void setText(String text) {
        // Overrides Hyperlink.setText, which would replace the whole anchor content, image
        // included.
        innerTextHelper.setTextOrHtml(text, false);
    }

    /**
     * Sets this widget's text with the provided <code>dir</code>.
     *
     * @param text the widget's new text
     * @param dir the new contents' <code>Direction</code>
     * @see com.google.gwt.i18n.client.HasDirection
     */
    public void setText(String text, HasDirection.Direction dir) {
        innerTextHelper.setTextOrHtml(text, dir, false);
    }

    @Override
    public void setVisible(boolean visible) {
        // Toggles the image along with the widget so both share the same visibility state.
        image.setVisible(visible);
        super.setVisible(visible);
    }

}
