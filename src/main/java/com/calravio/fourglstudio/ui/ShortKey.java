/*
 * Binds one of three editing commands (copy, paste, paste children) to a callback that a subclass
 * supplies, through the workbench handler service. The constructor wraps fireDoIt in a JFace
 * Action. It then deactivates whatever activation the plugin has stored for that command,
 * activates the new handler and stores the new activation back in the plugin. So each new ShortKey
 * of a given type replaces the handler of the previous one.
 */
package com.calravio.fourglstudio.ui;

import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.ui.handlers.IHandlerService;

public abstract class ShortKey {
    public ShortKey(int keyType) {
    	Action shortKeyAction = new Action(){
			public void run(){
				// keyType is captured from the constructor argument, so the callback learns which
				// of the three commands ran.
				fireDoIt(keyType);
			}
		};
		
	    IHandlerService	handlerService = (IHandlerService) FourglstudioUiPlugin.getDefault().
	    						getWorkbench().getAdapter(IHandlerService.class);
		
	    IHandler actionHandler = new ActionHandler(shortKeyAction);
	    
	    // Only keyType 0, 1 or 2 activates a command; any other value activates nothing, and
	    // fireDoIt is then never reached through the handler service.
	    switch (keyType) {
	    case(0): // copy
			if (handlerService != null && null != FourglstudioUiPlugin.getHandlerActivationCopy()) {
				handlerService.deactivateHandler(FourglstudioUiPlugin.getHandlerActivationCopy());
			}
		    FourglstudioUiPlugin.setHandlerActivationCopy(handlerService.activateHandler("com.calravio.fourglstudio.ui.copy", actionHandler)); 
	    	break;
	    case(1): // paste
	    	if (handlerService != null && null != FourglstudioUiPlugin.getHandlerActivationPaste()) {
	    		handlerService.deactivateHandler(FourglstudioUiPlugin.getHandlerActivationPaste());
	    	}
	    	FourglstudioUiPlugin.setHandlerActivationPaste(handlerService.activateHandler("com.calravio.fourglstudio.ui.paste", actionHandler)); 
	    	break;
	    case(2): // paste children
	    	if (handlerService != null && null != FourglstudioUiPlugin.getHandlerActivationPasteChildren()) {
	    		handlerService.deactivateHandler(FourglstudioUiPlugin.getHandlerActivationPasteChildren());
	    	}
	    	FourglstudioUiPlugin.setHandlerActivationPasteChildren(handlerService.activateHandler("com.calravio.fourglstudio.ui.pastechildren", actionHandler)); 
	    	break;
	    }
    }

    /**
     * Called with the keyType the instance was built with, each time its bound command runs.
     */
    public abstract void fireDoIt(int keyType);
}
