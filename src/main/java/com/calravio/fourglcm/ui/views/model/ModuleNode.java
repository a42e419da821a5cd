/*
 * Component container for an IModule, inheriting the phantom-driven lazy loading of components.
 */
package com.calravio.fourglcm.ui.views.model;

import com.calravio.fourglcm.core.model.IModule;

public class ModuleNode extends ComponentContainerNode {
	
	public ModuleNode(IModule module) {
		super(module.getName(), module.getDescription(), module);
	}
	
	public IModule getModule() {
		return super.getComponentContainer();
	}
}
