/*
 * Builds a new SWT Color for the given RGB on the current thread's display each call, without
 * caching.
 */
package com.calravio.fourglstudio.ui.script;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ScriptEditorColorProvider {
	
	public ScriptEditorColorProvider()
	{
	
	}
	
	public Color getColor(RGB rgb)
	{
		Color Color  = new Color(Display.getCurrent(), rgb);
		return Color;
	}
}
