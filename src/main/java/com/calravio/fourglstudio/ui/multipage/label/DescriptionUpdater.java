/*
 * Callback that receives a label description's new text.
 */
package com.calravio.fourglstudio.ui.multipage.label;

public interface DescriptionUpdater {
	public void updateDescription(final String description);	
}
