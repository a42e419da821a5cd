/*
 * Provides an editor for a derived script file whose original sits next to it in the same folder
 * under the same base name. On init it finds that sibling, loads it as a TDEContainer, resolves
 * the container's source file, and uses that file's language type as the editor's source type
 * before installing the viewer configuration. A workbench listener, added in the constructor and
 * removed in dispose, closes every editor of this class without saving before shutdown. Disposing
 * the editor clears the edited file's read-only flag and deletes the file.
 */
package com.calravio.fourglstudio.ui.script;

import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.core.tde.TDEContainer;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDESourceCode;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.IDocumentProvider;

public class CleanSourceScriptEditor extends ScriptEditor {
	/**
	 * Walks every page of the active window and closes, without saving, each editor of this class;
	 * it returns true in all cases, so shutdown is never vetoed, even when the lookup throws.
	 */
	IWorkbenchListener removeCleanEditor = new IWorkbenchListener(){

		public void postShutdown( IWorkbench workbench ){ }

		public boolean preShutdown( IWorkbench workbench, boolean forced ){
			try{
				IWorkbenchPage[] pages = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages();
				for(IWorkbenchPage page:pages){
					IEditorReference[] eReferences = page.getEditorReferences();
					for(IEditorReference eRef :eReferences){
						// getPart(false) does not restore editors that were never materialized;
						// those give null, fail the instanceof test and are skipped.
						IEditorPart ePart = (IEditorPart)eRef.getPart(false);
						if(ePart instanceof CleanSourceScriptEditor){
							page.closeEditor(ePart, false);
						}
					}
				}
				return true;
				}catch(Exception e){
					return true;
				}
			}
		};
		
	public CleanSourceScriptEditor(){
		super();
		PlatformUI.getWorkbench().addWorkbenchListener(removeCleanEditor);
		// A model is created only when the superclass did not already supply one.
		if(getModel()==null)
			setModel(new ParserASTModel());
	}

	public void init(IEditorSite site, IEditorInput input)throws PartInitException {
		super.init(site, input);
		// The type comes from the resolved source file, not from the editor input, and is 0 when
		// no source file is found or the lookup throws.
		setTypeOfSource(getTypeOfCleanSource(getSourceFile()));
		setSourceViewerConfiguration(new Configuration(this));
	}

	private int getTypeOfCleanSource( IFile sourceFile ){
		try{
		if(sourceFile == null)
			 return 0;
		 return FourglStudioFileExtensions.getLanguageScriptType(sourceFile);
		}catch(Exception e){ return 0; }
	}



	/**
	 * Follows editor file, then sibling properties file, then TDEContainer, then source code file;
	 * any missing link or exception yields null.
	 */
	private IFile getSourceFile(){
		try {
			IFile propfile = getPropertiesFile(((ScriptEditorDocumentProvider)getDocumentProvider()).getFile());
			if(propfile==null)
				return null;
				
			TDEContainer tdeContainer = new TDEContainer(propfile);

			if(!tdeContainer.getProperties().supportsSource()){
				return null;
			}
			
			TDESourceCode tdeSourceCode = tdeContainer.getSourceCode();
			if(tdeSourceCode == null){
				return null;
			}
			
			return tdeSourceCode.getTDESourceCodeFile().getFile();
			
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the first sibling, in members() order, with the same base name and an extension
	 * other than clnsrc. For example, "report.clnsrc" next to "report.xyz" gives report.xyz.
	 * Returns null for a null file, when nothing matches, or when any step throws.
	 */
	public static IFile getPropertiesFile(IFile file){
		if(file!=null)
		try {
			String baseFileName = getBaseFileName(file);
			IContainer container = file.getParent();
			IResource[] resources = container.members();
			for(IResource resource:resources){
				if(resource instanceof IFile){
					String baseResourceName = getBaseFileName(resource);
					// Base names are compared case-sensitively, while the excluded extension is
					// matched ignoring case.
					if(baseFileName.equals(baseResourceName) && !resource.getFileExtension().equalsIgnoreCase("clnsrc")){
						return (IFile)resource;
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Strips only the last extension and its dot, so "a.b.txt" becomes "a.b"; non-files and files
	 * without an extension give null.
	 */
	private static String getBaseFileName( IResource file ){
		if(file !=null && file instanceof IFile){
			String ext = file.getFileExtension();
			String fileName = file.getName();
			if(ext!=null){
				return fileName.substring(0, fileName.length()-(ext.length()+1));
			}else
				return null;
		}else
			return null;
	}

	public void dispose(){
		try {
			PlatformUI.getWorkbench().removeWorkbenchListener(removeCleanEditor);
			IDocumentProvider provider = super.getDocumentProvider();
			IFile file = ((ScriptEditorDocumentProvider)provider).getFile();
			ResourceAttributes fileAttributes = file.getResourceAttributes();
			// The read-only flag is cleared before the forced delete; super.dispose still runs if
			// any of these steps throws.
			fileAttributes.setReadOnly(false);
			file.setResourceAttributes(fileAttributes);
			file.delete(true, null);
			super.dispose();
		} catch (Exception e) {
			super.dispose();
		}
	}
}
