/*
 * Provides the editor for 4GL script sources on top of the platform text editor, using a
 * projection viewer so regions can be folded. The document provider created in the constructor
 * supplies the workspace file that most methods work on. init registers a workspace listener that
 * reloads the input when that file's content changes, except while the editor itself is saving or
 * after dispose has started. Preference-store changes reconfigure content assist and keep the
 * mark-occurrences, whitespace and bracket-highlight actions in step with their preference keys.
 * When the input is a ScriptUnavailableSource, the viewer is placed in a stack layout so that a
 * source attachment form can cover it until its button copies the source into the workspace and
 * resets the input.
 */
package com.calravio.fourglstudio.ui.script;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglcm.core.administration.IAdministration;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.ast.model.ParserASTModel;
import com.calravio.fourglstudio.core.debug.FourglSourceNotFoundInStackframe;
import com.calravio.fourglstudio.core.source.ComponentId;
import com.calravio.fourglstudio.help.FunctionInfo;
import com.calravio.fourglstudio.help.HelpInfo;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.debug.actions.DebugTextHover;
import com.calravio.fourglstudio.ui.debug.model.ScriptUnavailableSource;
import com.calravio.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.calravio.fourglstudio.ui.script.actions.BracketsStrategy;
import com.calravio.fourglstudio.ui.script.actions.HighlightBrackets;
import com.calravio.fourglstudio.ui.script.actions.MarkOccurrences;
import com.calravio.fourglstudio.ui.script.actions.QuickOutline;
import com.calravio.fourglstudio.ui.script.actions.ShowWhiteSpaceCharacters;
import com.calravio.fourglstudio.ui.script.ast.model.OutlineUpdater;
import com.calravio.fourglstudio.ui.script.ast.model.TODOUpdater;
import com.calravio.fourglstudio.ui.script.codeassist.ContentAssistValues;
import com.calravio.fourglstudio.ui.script.folding.FoldingProvider;
import com.calravio.fourglstudio.ui.script.outline.OutLinePage;
import com.calravio.fourglstudio.ui.script.preferences.CodeAssist;
import com.calravio.fourglstudio.ui.script.preferences.EditorPreference;
import com.calravio.fourglstudio.ui.script.preferences.Folding;
import com.calravio.fourglstudio.ui.script.preferences.SyntaxPreferencePage;
import com.calravio.fourglstudio.ui.script.search.GlobalSearchAction;
import com.calravio.fourglstudio.ui.script.search.KeyWordSearch;
import com.calravio.fourglstudio.ui.script.search.OpenDeclarationAction;
import com.calravio.fourglstudio.ui.script.search.OpenDeclarationShiftAction;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ResourceAction;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.eclipse.ui.texteditor.TextOperationAction;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * The constructor taking a parent editor is the one that lets focusScript hand focus back to a
 * multi-page editor; with the no-argument constructor focusScript does nothing.
 */
public class ScriptEditor extends TextEditor
{	
	/**
	 * Assigned in the no-argument constructor. init, createPartControl and the preference handler
	 * call getFile on it directly, so they depend on that construction having succeeded.
	 */
	private ScriptEditorDocumentProvider mProvider = null;	
	private OutLinePage fOutlinePage;	
	private ProjectionSupport fProjectionSupport;	
	/**
	 * Stays -1 until init copies the provider's type, which init skips for files with the "clnsrc"
	 * extension.
	 */
	private int mScriptType = -1;
	/**
	 * The stack-layout fields are set only by createPartControl for a ScriptUnavailableSource
	 * input; verifyInput returns at once while fParent is null.
	 */
	private StackLayout fStackLayout;
	private Composite fParent, fViewerComposite;
	private Control fSourceAttachmentForm;
	/**
	 * Set by createSourceViewer; the text-hover methods do nothing while it is still null.
	 */
	private SourceViewer fViewer = null;
	/**
	 * A non-null model is what dispose uses to decide that the updaters created by setModel exist
	 * and must be disposed.
	 */
	private ParserASTModel model;
	private AbstractFourglEditor m_parentEditor = null;
	private BracketsStrategy mCurlyBracesAndParenthesisStrategy;
	private TODOUpdater mTODOUpdater;
	private OutlineUpdater mOutlineUpdater;
	private FoldingProvider mFoldingProvider;
	private Hashtable<String, FunctionInfo> mReleatedFunctions = null;
	private MarkOccurrences mOccurrences;
	private ShowWhiteSpaceCharacters mShowWhiteSpace;
	private HighlightBrackets mHighlightBrackets;

	/**
	 * Set during doSave and from the start of dispose onward; reloadEditorInput returns early
	 * while it is true, so a save made in this editor does not reload the same input.
	 */
	public boolean m_saving = false;
	DebugTextHover m_hover;
	/**
	 * Registered in init and removed in dispose, so it receives workspace events only while the
	 * editor is open.
	 */
	private IResourceChangeListener fResourceChangedListener = new IResourceChangeListener()
	{
		// syncExec blocks the notifying thread until the reload has finished on the display
		// thread.
		public void resourceChanged(final IResourceChangeEvent event)
		{
			// the editor's widgets are reached on the UI thread, while the event's delta is valid
			FourglstudioUiPlugin.getStandardDisplay().syncExec(new Runnable()
			{
				public void run()
				{
					reloadEditorInput(event);
				}
			});
		}	
		// Filters the event in order (marker-only root delta, saving in progress, event type, this
		// editor's file with a pure content change), then reloads while keeping the selection. The
		// selected range is read before setInput replaces the document and is restored afterwards,
		// and the background is repainted because the check-out state may have changed.
		private void reloadEditorInput(IResourceChangeEvent event)
		{
			try
			{		
				// The comparison is exact, so a root delta whose only flag is MARKERS is ignored,
				// while one carrying markers together with other flags continues.
				if ((event.getDelta().getFlags() == IResourceDelta.MARKERS))
				   return;
				if (m_saving)
					return;
				
				if (event.getType() == IResourceChangeEvent.POST_CHANGE)
				{
					IResourceDelta delta = checkDelta(event.getDelta());
					// The flag must equal CONTENT exactly; a change reported as CONTENT together
					// with another flag does not trigger a reload.
					if ((delta != null) && (delta.getFlags() == IResourceDelta.CONTENT))
					{						
						// The cast holds because checkDelta returns only deltas whose resource is
						// an IFile.
						IFile changedFile = (IFile) delta.getResource();
						if (changedFile != null)
						{
							IEditorInput input = new FileEditorInput(changedFile);						
						
							ISourceViewer viewer = getSourceViewer();
							viewer.resetPlugins();
							// point.x is the selection offset and point.y its length; a selection
							// at offset 120 of length 5 is reselected as 120,5 in the reloaded
							// document.
							Point point = viewer.getSelectedRange();
							
							setInput(input);
							
							gotoLine(point.x,point.y);
							setBackGroundColor(viewer.getTextWidget().getShell());		
						}
					}
				}
			} catch (Exception e)
			{
				// The failure is logged and not rethrown, so the listener stays registered and the
				// editor keeps running.
				FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,"reloadEditorInput. ", e));
			}
		}
	};

	/**
	 * Selects and reveals the range, then activates this editor's part. Any exception, for example
	 * an offset past the end of a shorter reloaded document, is swallowed, so the reload still
	 * completes without the restored selection.
	 */
	private void gotoLine(int offset, int lenght)
	{
		try
		{
			selectAndReveal(offset, lenght);

			IWorkbenchPage page = getSite().getPage();
			page.activate(this);
		} 
		
		catch (Exception x){}
	}

	/**
	 * Preference key that this editor pins to the value "255,255,255" in setEditorDefaults and in
	 * handlePreferenceStoreChanged.
	 */
	private final String CURRENT_DEBUG_INSTRUCTION_POINT_COLOR = "currentIPColor"; //$NON-NLS-1$
	
	/**
	 * super runs first so the standard text-editor preferences are applied before the
	 * script-specific handling. Content assist is reconfigured for every event, and each toggle
	 * action's checked state then follows its boolean preference.
	 */
	protected void handlePreferenceStoreChanged(PropertyChangeEvent event)
	{
		super.handlePreferenceStoreChanged(event);
		IContentAssistant c = getSourceViewerConfiguration().getContentAssistant(fViewer);
		if( c instanceof ContentAssistant)
			ContentAssistValues.changeConfiguration((ContentAssistant) c,getPreferenceStore(),event);

		// A change of this key to anything else is written back to "255,255,255". That setValue
		// fires another change event, which finds the value already matching and stops there.
		if (event.getProperty().equalsIgnoreCase(CURRENT_DEBUG_INSTRUCTION_POINT_COLOR))
		{
			String value = this.getPreferenceStore().getString(CURRENT_DEBUG_INSTRUCTION_POINT_COLOR);
			if(! value.equalsIgnoreCase("255,255,255"))
				this.getPreferenceStore().setValue(CURRENT_DEBUG_INSTRUCTION_POINT_COLOR,"255,255,255");
		}

		// The null check covers events that arrive before createActions has built the action;
		// turning the preference off also deletes the occurrence markers on the current file.
		if (event.getProperty().equalsIgnoreCase("booleanMarkOccurrences") && mOccurrences != null)
		{
			if(this.getPreferenceStore().getBoolean("booleanMarkOccurrences"))
				mOccurrences.setChecked(true);
			else
			{
				mOccurrences.setChecked(false);
				IFile currentScript = mProvider.getFile();
				mOccurrences.deleteMarkers(currentScript);
			}
		}
		if (event.getProperty().equalsIgnoreCase("showWhitespaceCharacters"))
		{
			if(this.getPreferenceStore().getBoolean("showWhitespaceCharacters"))
				mShowWhiteSpace.setChecked(true);
			else
				mShowWhiteSpace.setChecked(false);
		}
		// As with mark occurrences, switching bracket highlighting off removes its markers from
		// the current file as well as unchecking the action.
		if (event.getProperty().equalsIgnoreCase("booleanHighLightBrackets"))
		{
			if(this.getPreferenceStore().getBoolean("booleanHighLightBrackets"))
				mHighlightBrackets.setChecked(true);
			else
			{
				mHighlightBrackets.setChecked(false);
				IFile currentScript = mProvider.getFile();
				mHighlightBrackets.deleteMarkers(currentScript);
			}
		}
	}

	/**
	 * Searches the delta tree depth first for the entry that belongs to this editor's file. A node
	 * matches when it is CHANGED with flags other than exactly MARKERS, or REMOVED, its resource
	 * is an IFile, and its full path equals the provider file's path ignoring case, so
	 * /P/src/A.4gl matches /p/SRC/a.4gl. It returns null when the provider is missing or nothing
	 * matches.
	 */
	private IResourceDelta checkDelta( IResourceDelta delta)
	{
		if(delta != null)
		{
			if( ((delta.getKind() == IResourceDelta.CHANGED) && (delta.getFlags()!= IResourceDelta.MARKERS)) || delta.getKind() == IResourceDelta.REMOVED)
			{
				IResource res = delta.getResource();
				if (res instanceof IFile)
				{
					if(mProvider == null)
						return null;
					IFile currentScript = mProvider.getFile();
					String s1 = delta.getResource().getFullPath().toString();
					String s2 = currentScript.getFullPath().toString();
					if(s1.equalsIgnoreCase(s2))
						return delta;
				}
			}
			// A node that does not match has its children searched in order, and the first subtree
			// containing a match supplies the result.
			IResourceDelta children[] = delta.getAffectedChildren();
			if(children != null && children.length > 0)
			{
				for(IResourceDelta child : children)
				{
					if (checkDelta(child) != null)
						return checkDelta(child);
				}
			}
		}
		return null;
	}

	/**
	 * Does nothing when no parent editor was given or after dispose has cleared it.
	 */
	public void focusScript()
	{
		if (m_parentEditor != null)
		{
			m_parentEditor.focusScriptPage(true);
		}
	}

	/**
	 * this() runs first, so the document provider is in place before the parent editor is stored.
	 */
	protected ScriptEditor(AbstractFourglEditor parentEditor)
	{
		this();
		m_parentEditor = parentEditor;
	}

	public ParserASTModel getModel()
	{
		return model;
	}

	public void setModel(ParserASTModel astModel)
	{
		model = astModel;
		addStandardUpdaters();
	}

	public void addStandardUpdaters()
	{
		mTODOUpdater = new TODOUpdater(this);
		mOutlineUpdater = new OutlineUpdater(this);
		mFoldingProvider = new FoldingProvider(this);
	}

	public OutlineUpdater getOutlineUpdater()
	{
		return mOutlineUpdater;
	}

	/**
	 * Uses the shared editors preference store, which is the store every preference key read
	 * elsewhere in this class comes from; smart insert is disabled in favour of plain insert mode.
	 */
	protected void initializeEditor()
	{
		setHelpContextId("com.calravio.fourglstudio.help.ScriptEditor"); //$NON-NLS-1$
		setPreferenceStore(EditorsPlugin.getDefault().getPreferenceStore());

		configureInsertMode(SMART_INSERT, false);
		setInsertMode(INSERT);
	}

	/**
	 * A failure is only logged and leaves mProvider null.
	 */
	protected ScriptEditor()
	{
		try
		{
			mProvider = new ScriptEditorDocumentProvider();
			setDocumentProvider(mProvider);
		}catch( Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,
								"The Constructor of the ScriptEditor failt. ", e));
		}
	}
	
	/**
	 * super.init connects the provider to the input, so getFile is usable afterwards. Files with
	 * the "clnsrc" extension keep the default viewer configuration and a source type of -1.
	 * Exceptions are logged rather than thrown as PartInitException, so the editor still opens
	 * when part of this setup fails.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		try
		{
			super.init(site, input);

			String sExtension = mProvider.getFile().getFileExtension();

			if (!sExtension.equals("clnsrc"))
			{
				setTypeOfSource( mProvider.getType());

				setSourceViewerConfiguration(new Configuration(this));
			}
			ResourcesPlugin.getWorkspace().addResourceChangeListener(fResourceChangedListener);
			
			setEditorDefaults();
		}catch( Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,
								"The init method of the ScriptEditor failt. ", e));
		}
	}

	public Hashtable<String, FunctionInfo> getRelatedFunctions()
	{
		return mReleatedFunctions;
	}

	public void setRelatedFunctions( Hashtable<String,FunctionInfo> functions)
	{
		mReleatedFunctions = functions;
	}

	public void setTypeOfSource( int type)
	{	
		mScriptType = type;
	}

	public int getTypeOfSource()
	{
		return mScriptType;
	}

	/**
	 * setDefault affects only keys that have no explicit value, while the debug colour key is also
	 * set outright so that its stored value is always "255,255,255". The static setDefaults calls
	 * seed the defaults of the related preference pages.
	 */
	private void setEditorDefaults()
	{
		getPreferenceStore().setDefault("tabWidth",8);
		getPreferenceStore().setDefault("printMargin",true);
		getPreferenceStore().setDefault("printMarginColumn",80);

		getPreferenceStore().setDefault("lineNumberRuler",true);
		getPreferenceStore().setDefault(CURRENT_DEBUG_INSTRUCTION_POINT_COLOR, "255,255,255");
		getPreferenceStore().setValue(CURRENT_DEBUG_INSTRUCTION_POINT_COLOR, "255,255,255");
		CodeAssist.setDefaults();
		Folding.setDefaults();
		SyntaxPreferencePage.setDefaults();
		EditorPreference.setDefaults();
		getPreferenceStore().setDefault("booleanMarkOccurrences", true);
		getPreferenceStore().setDefault("booleanHighLightBrackets", true);
	}

	public StyledText getTextWidget()
	{
		// The cast holds because createSourceViewer builds a ProjectionViewer.
		ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();
		
		StyledText styledText = viewer.getTextWidget();
		return styledText;
	}

	/**
	 * Asks the configuration-management local registry about the provider's file, and returns
	 * false when there is no provider or no file. The cast relies on the provider being the
	 * ScriptEditorDocumentProvider installed by the constructor.
	 */
	public boolean isCheckedOut()
	{
		IDocumentProvider provider = this.getDocumentProvider();
		
		if(provider != null)
		{	
			ScriptEditorDocumentProvider sedp = (ScriptEditorDocumentProvider) provider;
			IFile file = sedp.getFile();
			
			if(file != null)			
			{
				boolean isCheckedOut = CMFactory.createCMLocalRegistry(file).isCheckedout(file);				
				return isCheckedOut;
			}	
		}
		
		return false;
	}

	public void createPartControl(Composite parent)
	{
		try
		{	
		
			// For an unavailable source the viewer is built inside a stack-layout composite, so
			// verifyInput can later swap it with the attachment form.
			if(this.getEditorInput() instanceof ScriptUnavailableSource)
			{
				fParent= new Composite(parent, SWT.NULL);
				fStackLayout= new StackLayout();
				fParent.setLayout(fStackLayout);

				fViewerComposite= new Composite(fParent, SWT.NULL);
				fViewerComposite.setLayout(new FillLayout());
				
				super.createPartControl(fViewerComposite);

				fStackLayout.topControl= parent;
				fParent.layout();
			}
			else
			{
				super.createPartControl(parent);
			}

			
			ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();
			setBackGroundColor(parent);
			// Projection support decorates the viewer created in createSourceViewer; collapsed
			// regions summarize annotations of the registered type.
			fProjectionSupport = new ProjectionSupport(viewer,getAnnotationAccess(), getSharedColors());
			fProjectionSupport.addSummarizableAnnotationType("com.calravio.ui.vscwarningAnnotation");
			fProjectionSupport.install();
			StyledText styledText = viewer.getTextWidget();
			Color selected = styledText.getSelectionBackground();
			// TOGGLE switches projection mode on, which makes folding available as soon as the
			// editor opens.
			if (viewer.canDoOperation(ProjectionViewer.TOGGLE))
				viewer.doOperation(ProjectionViewer.TOGGLE);

			// For ordinary inputs fParent is null and this returns immediately; for an unavailable
			// source it puts the attachment form on top.
			verifyInput(getEditorInput());
			
			mCurlyBracesAndParenthesisStrategy = new BracketsStrategy(this,viewer,mProvider.getFile());
			mCurlyBracesAndParenthesisStrategy.addMouseStrategy();	
			
		}catch( Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,
			"The createPartControl method of the ScriptEditor failt. ", e));
		}
	}	

	/**
	 * Uses "stringBackGroundColor" when the file is checked out and "stringReadOnlyColor"
	 * otherwise. The value must be three comma-separated integers: "240,240,240" gives
	 * Color(240,240,240), while a value with fewer parts or non-digits throws. Each call creates a
	 * new Color.
	 */
	public void setBackGroundColor(Composite parent)
	{
		ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();
		StyledText styledText = viewer.getTextWidget();
		String strColor = getPreferenceStore().getString("stringBackGroundColor");
		if(!isCheckedOut())
			strColor = getPreferenceStore().getString("stringReadOnlyColor");
		String[] RGB = strColor.split(",");
		Color color = new Color(parent.getDisplay(), Integer.valueOf(RGB[0]).intValue(), Integer.valueOf(RGB[1]).intValue(), Integer.valueOf(RGB[2]).intValue());
		styledText.setBackground(color);
	}

	/**
	 * Installs the configuration's hover for the default content type with state mask 0, so it
	 * shows without any modifier key; removeTextHover takes it away again.
	 */
	public void setActiveTextHover()
	{
		SourceViewer sourceViewer = fViewer;
		
		if(sourceViewer != null)
		{
			SourceViewerConfiguration config = getSourceViewerConfiguration();
			if (config != null)
			{
				sourceViewer.setTextHover( config.getTextHover(sourceViewer, IDocument.DEFAULT_CONTENT_TYPE),IDocument.DEFAULT_CONTENT_TYPE,0);
			}
		}
	}

	public void removeTextHover()
	{
		SourceViewer sourceViewer = fViewer;
		if( sourceViewer != null)
		{
			sourceViewer.removeTextHovers(IDocument.DEFAULT_CONTENT_TYPE);
		}
	}

	/**
	 * Builds a ProjectionViewer, which the folding support, getTextWidget and setBackGroundColor
	 * all cast to, and keeps it in fViewer for the hover methods. Returns null if construction
	 * fails.
	 */
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles)
	{
		try
		{	
			removeRulerContextMenuListener(super.getContextMenuListener());
			ISourceViewer viewer = new ProjectionViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(), styles);	
			getSourceViewerDecorationSupport(viewer);	
			fViewer = (SourceViewer)viewer;
			return viewer;
		}catch( Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,
											"The method ISourceViewer of the ScriptEditor failt. ", e ));
			return null;
		}	
	}

	/**
	 * Registers each action under an id; the context-menu methods below look actions up by these
	 * same ids, so renaming one on only one side drops that menu entry.
	 */
	protected void createActions()
	{
		super.createActions();
		
		ResourceBundle bundle = FourglstudioUiPlugin.getDefault().getResourceBundle();
		
		TextEditorAction action = new OpenDeclarationAction(bundle, "open.declaration", this);
		action.setActionDefinitionId("com.calravio.fourglstudio.command.open.declaration");
		setAction("open.declaration", action);
		
		action = new OpenDeclarationShiftAction(bundle, "open.declaration.shift", this);
		action.setActionDefinitionId("com.calravio.fourglstudio.command.open.declaration.shift");
		setAction("open.declaration.shift", action);	
		
		action = new GlobalSearchAction(bundle, "application.search", this);
		action.setActionDefinitionId("com.calravio.fourglstudio.command.search.in.application");
		setAction("application.search", action);
		
		action = new KeyWordSearch(bundle, "keyword.search", this);
		action.setActionDefinitionId("com.calravio.fourglstudio.command.keyword.search");
		setAction("keyword.search", action);
		
		action = new QuickOutline(bundle,"quick.outline",this);
		action.setActionDefinitionId("com.calravio.fourglstudio.command.quick.outline");
		setAction("quick.outline", action );
		
		TextOperationAction textAction;
	
		textAction = new TextOperationAction(bundle, null, this, ISourceViewer.INFORMATION , true);

		// Its constructor reads the hover from the current viewer configuration, so it relies on
		// init having set that configuration before actions are created.
		ResourceAction resAction = new InformationDispatchAction(bundle);
		resAction.setActionDefinitionId("com.calravio.fourglstudio.ui.hover.focus");
		setAction("ShowJavaDoc",resAction);
		 
		
		// The three toggle actions are kept in fields so that handlePreferenceStoreChanged can
		// update their checked state.
		mOccurrences = new MarkOccurrences();
		mOccurrences.setActionDefinitionId("com.calravio.fourglstudio.ui.scripteditor.MarkOccurrencesAction");
		setAction("mark.occurrences", mOccurrences);
		
		mShowWhiteSpace = new ShowWhiteSpaceCharacters();
		mShowWhiteSpace.setActionDefinitionId("white.space.characters");
		setAction("white.space.characters", mShowWhiteSpace);
		
		mHighlightBrackets = new HighlightBrackets();
		mHighlightBrackets.setActionDefinitionId("com.calravio.fourglstudio.ui.scripteditor.HighlightBracketsAction");
		setAction("highlight.brackets", mHighlightBrackets);
		
		// Expand-all and collapse-all run the projection viewer's operations of the same names.
		textAction = new TextOperationAction(bundle, "expand.all.folding", this,ProjectionViewer.EXPAND_ALL, true);
		textAction.setActionDefinitionId("expand.all.folding");
		setAction("expand.all.folding", textAction);
		
		textAction = new TextOperationAction(bundle, "collapse.all.folding", this,ProjectionViewer.COLLAPSE_ALL, true);
		textAction.setActionDefinitionId("collapse.all.folding");
		setAction("collapse.all.folding", textAction);
	}

	/**
	 * Adds a Folding submenu with expand-all and collapse-all, and places the three toggle actions
	 * in the ruler menu's "rulers" group.
	 */
	protected void rulerContextMenuAboutToShow(IMenuManager menu)
	{
		super.rulerContextMenuAboutToShow(menu);
		
		// Logic to add "Folding " menu item
		
		menu.add(new Separator("group.editor"));
		MenuManager mMenuManager = new MenuManager("&Folding", "&Folding");
		menu.appendToGroup("group.editor", mMenuManager);
		menu.appendToGroup("group.editor", new Separator("group.folding"));
		mMenuManager.add(new Separator("group.folding"));
		addAction(mMenuManager, "group.folding", "expand.all.folding");
		addAction(mMenuManager, "group.folding", "collapse.all.folding");
		
		addAction(menu,"rulers", "mark.occurrences");
		addAction(menu,"rulers", "highlight.brackets");
		addAction(menu,"rulers", "white.space.characters");
	}

	/**
	 * super is not called, so the editor context menu holds only these groups and the five search
	 * actions registered in createActions.
	 */
	protected void editorContextMenuAboutToShow(IMenuManager menu)
	{
		menu.add(new Separator("additions"));
		menu.add(new Separator("group.search"));
		menu.add(new Separator("group.source"));
		menu.add(new Separator("group.clean"));
		menu.appendToGroup("additions", new Separator("group.search"));
		menu.appendToGroup("additions", new Separator("group.source"));
		menu.appendToGroup("additions", new Separator("group.clean"));
		addAction(menu, "group.search", "application.search");
		addAction(menu, "group.search", "keyword.search");
		addAction(menu, "group.search", "open.declaration");
		addAction(menu, "group.search", "open.declaration.shift");
		addAction(menu, "group.search", "quick.outline");
	}
	
	/**
	 * Unavailable sources get only the default adapters. Otherwise the debug targets are created
	 * fresh on each request, the outline page is created once and cached until outlinePageClosed,
	 * projection support is asked next, and super answers last. An exception yields null.
	 */
	public Object getAdapter(Class required)
	{
		try
		{	
			if(this.getEditorInput() instanceof ScriptUnavailableSource)
			{
				Object adapter= super.getAdapter(required);			
				return adapter;
			}

			// the targets of the platform's Toggle Breakpoint and Run to Line actions
			if(org.eclipse.debug.ui.actions.IToggleBreakpointsTarget.class.equals(required))
				return new com.calravio.fourglstudio.ui.debug.actions.ToggleBreakpointAdapter();
			if(org.eclipse.debug.ui.actions.IRunToLineTarget.class.equals(required))
				return new com.calravio.fourglstudio.ui.debug.actions.GoToLineAdapter();

			if( IContentOutlinePage.class.equals(required))
			{
				if( fOutlinePage == null)
				{
					fOutlinePage = new OutLinePage(this);
				}
				return fOutlinePage;
			}
			
			if(fProjectionSupport != null)
			{
				Object adapter = fProjectionSupport.getAdapter(getSourceViewer(),required);
				if(adapter != null)
				{
					return adapter;
				}
			}	
			
			Object adapter = super.getAdapter(required);
			
			return adapter;
		}catch(Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 
			 0,"The getApdapter method of the ScriptEditor failt. ", e));
			
			return null;
			
		}
	}

	public OutLinePage getOutLinePage()
	{
		return fOutlinePage;
	}
	/**
	 * Clearing the cache makes the next outline request build a new page.
	 */
	public void outlinePageClosed()
	{
		fOutlinePage = null;
	}

	/**
	 * After the input switches, verifyInput decides whether the attachment form or the viewer is
	 * shown; the attach button relies on this.
	 */
	public void doSetInput(IEditorInput input) throws CoreException
	{	
		super.doSetInput(input);
		verifyInput( getEditorInput());	
	}	

	/**
	 * m_saving suppresses the resource listener for the duration of the write. The
	 * configuration-management administration is told to mark the file dirty only if it is checked
	 * out, and listeners of the core plugin are notified before super.doSave writes the document.
	 */
	public void doSave( IProgressMonitor monitor )
	{		
		m_saving = true;
		System.gc();

		IFile sourceFile = null;
         IEditorInput input = this.getEditorInput();

		if (input instanceof IFileEditorInput)
	           sourceFile = ((IFileEditorInput)input).getFile();
				
		IAdministration admin = Administration.getAdministration(sourceFile.getProject());
		admin.setDirtyOnlyIfCheckedOut(sourceFile,true);

		FourglstudioCorePlugin.getDefault().fireResourceChanged(sourceFile);
	    
		super.doSave(monitor);
		m_saving = false;
	}		
	public void doSaveAs()
	{
		super.doSaveAs();
	}

	public void doRevertToSaved()
	{
		super.doRevertToSaved();
	}
	
	private ContentBasedScanner mContentScanner;

	/**
	 * Created on first request and cached until dispose clears it.
	 */
	public ContentBasedScanner getContentBasedScanner()
	{
		if( mContentScanner == null)
			mContentScanner = new ContentBasedScanner(this);
		
		return mContentScanner;
	}
	
	/**
	 * m_saving is set first so that resource events arriving during teardown are ignored. The
	 * listener is removed, and the updaters are disposed only when a model was set; super.dispose
	 * runs last, after the fields it might touch are released.
	 */
	public void dispose()
	{
		m_saving = true;
		m_parentEditor = null;

		mContentScanner = null;
		
		mReleatedFunctions = null;

		ResourcesPlugin.getWorkspace().removeResourceChangeListener(fResourceChangedListener);

		if (mCurlyBracesAndParenthesisStrategy != null)
			mCurlyBracesAndParenthesisStrategy.removeMouseStrategy();
		
		if( model != null)
		{
			mTODOUpdater.dispose();
			mOutlineUpdater.dispose();
			mFoldingProvider.dispose();			
		}
		
		model = null;
		super.dispose();	
		
		System.gc();
	}

	/**
	 * Does nothing unless the stack layout was built. An unavailable source puts a new attachment
	 * form on top; any other input disposes an existing form and brings the viewer back and
	 * focuses it. Failures are logged.
	 */
	private void verifyInput(IEditorInput input) throws CoreException
	{
		try
		{	
			if (fParent == null)
				return;
			if (input == null)
				return;
			
			// no source file is available for this input,
			// so show the source attachment form instead
			
			if (input instanceof ScriptUnavailableSource && !(input instanceof IFile))
			{
                ScriptUnavailableSource augmentedSource = (ScriptUnavailableSource) input;
				
				ComponentId source = augmentedSource.getSourceNotFound();
				SourceAttachmentForm sourceAttachment= new SourceAttachmentForm(source);
				fSourceAttachmentForm= sourceAttachment.createControl(fParent);
				fStackLayout.topControl= fSourceAttachmentForm;
				fParent.layout();
				
			} else
			{
				if (fSourceAttachmentForm != null)
				{
					fSourceAttachmentForm.dispose();
					fSourceAttachmentForm= null;

					fStackLayout.topControl= fViewerComposite;
					fParent.layout();
					
					setFocus();				
				}		
			}
		}catch( Exception e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui",0, "The method VerifyInput of ScriptEditor Failt. ", e ));
		}
	}
	
	/**
	 * Besides focusing the form when one is shown, publishes the check-out state for the source
	 * context menu.
	 */
	public void setFocus() 
	{
		super.setFocus();
	
		if (fSourceAttachmentForm != null && !fSourceAttachmentForm.isDisposed()) 
		{
			fSourceAttachmentForm.setFocus();
		}
		
		setSourceContextMenu(this.isCheckedOut());
	}
	
	/**
	 * Writes "true" or "false" to a JVM-wide system property, so every editor instance shares one
	 * value and the most recently focused editor sets it.
	 */
	private void setSourceContextMenu( boolean enable)
    {
		  String id = "com.calravio.fourglstudio.core.scripteditor.contextpopupmenu.source.systemproperty";
		  String active = String.valueOf( enable);
		  
		  System.setProperty(id,active);		
    }
	
	/**
	 * Builds the scrolling page shown instead of the viewer, with a title, a heading, a message
	 * and an attach button. It listens to the font registry so the title and heading fonts follow
	 * changes to it.
	 */
	private class SourceAttachmentForm implements IPropertyChangeListener 
	{

		private ComponentId  fFourglSourceNotFound;
		private ScrolledComposite fScrolledComposite;
		
		/**
		 * Colors
		 */
		private Color fBackgroundColor;		
		private Color fForegroundColor;		
		private Color fSeparatorColor;
		
		private List<Label> fBannerLabels= new ArrayList<Label>();
		private List<Label> fHeaderLabels= new ArrayList<Label>();
		
		private Font fFont;	
		
		/**
		 * Scroll increments in pixels, applied on every resize.
		 */
		private static final int VERTICAL_SCROLL_INCREMENT= 10;
		private static final int HORIZONTAL_SCROLL_INCREMENT= 10;
		
        // construct a new instance
		public SourceAttachmentForm( ComponentId object)
		{
			 this.fFourglSourceNotFound = object;
		}
		
        public Control createControl(Composite parent) 
        {
        	try
        	{	
	        	Display display = parent.getDisplay();
	
	        	// System colours belong to the display, so only the separator colour created below
	        	// is disposed with the form.
	        	fBackgroundColor = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	        	fForegroundColor = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
	    		fSeparatorColor = new Color(display,152,170,203);
	    		
	    		// Registered here and removed by the dispose listener, so the form stops receiving
	    		// font changes once it is gone.
	    		JFaceResources.getFontRegistry().addListener(this);
	    		
	    		fScrolledComposite= new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
	    		fScrolledComposite.setAlwaysShowScrollBars(false);
	    		fScrolledComposite.setExpandHorizontal(true);
	    		fScrolledComposite.setExpandVertical(true);
	    		
	    		fScrolledComposite.addDisposeListener(
	    			new DisposeListener() 
	    			{
						public void widgetDisposed(DisposeEvent e) 
						{
							JFaceResources.getFontRegistry().removeListener(SourceAttachmentForm.this);	
							
							fScrolledComposite= null;
	
							// dispose the separator color
							fSeparatorColor.dispose();
							fSeparatorColor = null;
							
							// clear the label collections
							fBannerLabels.clear();
							fHeaderLabels.clear();
							
							// dispose the font
							if( fFont != null)
							{
								fFont.dispose();
								fFont = null;
							}
						}
					});
	    		
	    		fScrolledComposite.addControlListener(
	    				new ControlListener() 
	    				{
						    	    public void controlMoved(ControlEvent e) {
						    	    }
									
						    	    // The page increment is the visible extent minus one line
						    	    // increment; a client area 300 pixels high gives a vertical
						    	    // page step of 290.
						    	    public void controlResized(ControlEvent e) 
						    	    {
						    	    	Rectangle bounds=	fScrolledComposite.getClientArea();
						    	    	
						    	    	ScrollBar bar= fScrolledComposite.getVerticalBar();
						    	    	bar.setIncrement(VERTICAL_SCROLL_INCREMENT);
						    	    	bar.setPageIncrement(bounds.height - bar.getIncrement());
	
						    	    	bar= fScrolledComposite.getHorizontalBar();
						    	    	bar.setIncrement(HORIZONTAL_SCROLL_INCREMENT);
						    	    	bar.setPageIncrement(bounds.width - bar.getIncrement());								
						    	    }						    
					    });
	    		
	    		// create composite to contain the labels 
	    		// and the button
	    		Composite composite = this.createComposite(fScrolledComposite);	
	    		    			    		
	    		// create layout for the composite
	    		GridLayout layout = new GridLayout();
	    		composite.setLayout(layout);
	    		
	    		// The title label is recorded in fHeaderLabels and the heading label in
	    		// fBannerLabels, which is how propertyChange finds them to refresh their fonts.
	    		this.createTitleLabel(composite,ScriptEditorMessages.getString("SourceAttachmentForm.title"));
				
				// create 2 blank lines
				this.createLabel(composite,null);
				this.createLabel(composite,null);
				
				// add some heading label
				this.createHeadingLabel(composite,ScriptEditorMessages.getString("SourceAttachmentForm.heading")); 
				
				// create composite to represent a heading label line separator
				Composite sep1 = this.createCompositeSeparator(composite);
				// A height hint of 2 turns the separator composite into a two-pixel line in the
				// separator colour across the full width.
				GridData data = new GridData(GridData.FILL_HORIZONTAL);
				data.heightHint = 2;
				sep1.setLayoutData(data);
				
	    			     
			    //  message lines one and two
				this.createLabel(composite,ScriptEditorMessages.getString("SourceAttachmentForm.text10"));  
				this.createLabel(composite,ScriptEditorMessages.getString("SourceAttachmentForm.text20"));  
				
                this.createLabel(composite,null);
				
				// create and add a button
				Button button = this.createButton(composite,ScriptEditorMessages.getString("SourceAttachmentForm.button.attachSource")); 
				button.addSelectionListener( this.getButtonListener());
				
				// create composite to represent a button outline separator
				Composite sep2 = this.createCompositeSeparator(composite);
				GridData data2 = new GridData(GridData.FILL_HORIZONTAL);
				data2.heightHint = 2;
				sep2.setLayoutData(data2);		
							    
	    		fScrolledComposite.setContent(composite);
	    		// The minimum size comes from the content, so scrollbars appear only when the
	    		// editor area is smaller than the form.
	    		fScrolledComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	    		
	    		return fScrolledComposite;
        	} catch(Exception e)
	    	{
						FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,
										 "The createControl method of the class SourceAttachmentForm failt. ", e));	   
				return null;
	    	}
        }
		
		/**
		 * The attach button copies the source into the workspace; when a file comes back,
		 * doSetInput opens it, which hides the form through verifyInput, and a stack-frame source
		 * is then told it has been resolved. A null file leaves the form in place.
		 */
		private SelectionListener getButtonListener()
		{
			return new SelectionListener() {
				
				public void widgetSelected(SelectionEvent event)
				{
					try
					{	  
						// copy the source file into the workspace
						// this is what the script editor will load
								IFile file = fFourglSourceNotFound.copyToWorkSpace();		
																		
								if ( file != null)
								{										
										// set the input to the workspace file										
										doSetInput(new FileEditorInput(file)); 		
								 	
								 	if(fFourglSourceNotFound instanceof FourglSourceNotFoundInStackframe)
								 		((FourglSourceNotFoundInStackframe)fFourglSourceNotFound).resolved();
								 		
								}
							}catch( Exception e)
					    	{
											FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.calravio.fourglstudio.ui", 0,
															 "The method getButtonListener of the class SourceAttachmentForm failt. ", e));	   
							}
					}
					
					public void widgetDefaultSelected(SelectionEvent event){
								
					}
				};
		}
		
		
        /**
         * Re-apply the fonts and redo the layout when the font registry changes.
         */
        public void propertyChange(PropertyChangeEvent event)
        {
        	Iterator<Label> iterator= fBannerLabels.iterator();
        		
        	while( iterator.hasNext() )
        	{
        		Label label= (Label)iterator.next();
        		label.setFont( JFaceResources.getBannerFont());
        	}
        		
        	iterator= fHeaderLabels.iterator();
        		
        	while( iterator.hasNext() )
        	{
        		Label label= (Label)iterator.next();
        		label.setFont( JFaceResources.getHeaderFont());
        	}
        	
    		// Label sizes change with their fonts, so the minimum size is recomputed and the
    		// layout redone.
    		Control control = fScrolledComposite.getContent();
    		fScrolledComposite.setMinSize(control.computeSize(SWT.DEFAULT,
    				SWT.DEFAULT));			
    		fScrolledComposite.setContent(control);		
    		fScrolledComposite.layout(true);
    		fScrolledComposite.redraw();
        }
		private Composite createComposite(Composite parent)
		{
        	Composite composite= new Composite(parent, SWT.NULL);
        	composite.setBackground(	this.fBackgroundColor);
    		return composite;
		}
		
		private Composite createCompositeSeparator(Composite parent)
		{
			Composite composite= new Composite(parent, SWT.NULL);
			composite.setBackground(	this.fSeparatorColor );
			return composite;	
		}
		
		
        /**
         * Gives every plain label the form's background and foreground; null text leaves it blank.
         */
        private Label createLabel(Composite parent,String text)
        {
        	Label label= new Label(parent, SWT.NULL );
        	if(text != null)			
        		label.setText(text);
        	
        	label.setBackground( this.fBackgroundColor);
        	label.setForeground( this.fForegroundColor);
        	return label;
        }			

        private Label createTitleLabel(Composite parent,String text)
        {
        	Label label= new Label(parent, SWT.NULL);
        	 
        	if(text != null)
        			label.setText(text);
        	
        	label.setBackground(	this.fBackgroundColor );
        	label.setForeground( this.fForegroundColor);
        	label.setFont( JFaceResources.getHeaderFont());
        	
        	this.fHeaderLabels.add( label);			
        	return label;
        }

        private Label createHeadingLabel(Composite parent,String text)
        {
        	Label label= new Label(parent, SWT.NULL);
			
        	if(text != null)
        		label.setText(text);
        		
        	label.setBackground(	this.fBackgroundColor);
        	label.setForeground( this.fForegroundColor);
        	label.setFont( JFaceResources.getBannerFont());
        	
        	this.fBannerLabels.add( label);
        	return label;
        }
		
        private Button createButton(Composite parent,String text)
        {
        	Button button = new Button( parent, SWT.FLAT );
        	button.setBackground(this.fBackgroundColor);
        	button.setForeground( this.fForegroundColor);
        	
        	if(text != null)
        		button.setText(text);
        	
        	return button;	
        }	
	  }

	/**
	 * The constructor stores the configuration's hover in the outer editor's m_hover when the
	 * configuration is the script Configuration; run shows help for the text of that hover.
	 */
	class InformationDispatchAction extends TextEditorAction
   {
     protected InformationDispatchAction(ResourceBundle a_bundle)
     {  
        super( a_bundle,null,ScriptEditor.this );
        ScriptEditor se = ScriptEditor.this;
        if (se.getSourceViewerConfiguration() instanceof Configuration)
        {
          Configuration sesvc = (Configuration)se.getSourceViewerConfiguration();
          m_hover = (DebugTextHover)sesvc.getTextHover(null,null);
        }
     }
     public void run()
     {
       // Nothing happens unless a hover was found and is currently visible.
       if((m_hover != null) && (m_hover.isVisible()))
		{
		  HelpInfo.displayHelp(m_hover.getHoverText() );
		}

     }
   }
}
