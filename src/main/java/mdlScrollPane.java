/*
 * ScrollPane that reports the w by h given to its constructor as both its minimum and its
 * preferred size.
 */
import java.awt.Dimension;
import java.awt.ScrollPane;

public class mdlScrollPane extends ScrollPane {

int w, h;

public Dimension getMinimumSize() {
	return new Dimension(w, h);
}

public Dimension getPreferredSize() {
	return getMinimumSize();
}

public mdlScrollPane(int w, int h) {
	this.w = w;
	this.h = h;
}

}
