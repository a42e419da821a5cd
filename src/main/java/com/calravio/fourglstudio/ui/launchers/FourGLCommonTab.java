/*
 * Reuses Eclipse's standard common launch tab unchanged for 4GL launches.
 */
package com.calravio.fourglstudio.ui.launchers;

import org.eclipse.debug.ui.CommonTab;

public class FourGLCommonTab extends CommonTab{
}
