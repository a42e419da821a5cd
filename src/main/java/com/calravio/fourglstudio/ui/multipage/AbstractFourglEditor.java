package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglcm.core.administration.Administration;
import com.calravio.fourglstudio.core.FourglstudioCorePlugin;
import com.calravio.fourglstudio.core.validation.IValidateTDE;
import com.calravio.fourglstudio.core.validation.ValidateTDEFactory;
import com.calravio.fourglstudio.internal.ui.LabelReference;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.IModelChangedListener;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Label;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.debug.model.ScriptUnavailableSource;
import com.calravio.fourglstudio.ui.multipage.label.LabelDescriptionProvider;
import com.calravio.fourglstudio.ui.script.FunctionScriptEditor;
import com.calravio.fourglstudio.ui.script.LibraryScriptEditor;
import com.calravio.fourglstudio.ui.script.ReportScriptEditor;
import com.calravio.fourglstudio.ui.script.ScriptEditor;
import com.calravio.fourglstudio.ui.script.SessionScriptEditor;
import com.calravio.fourglstudio.ui.script.TableScriptEditor;
import com.calravio.fourglstudio.ui.views.TaskExplorer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.debug.ui.actions.IRunToLineTarget;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Base class of the multi-page editors of the software components (session, table, report,
 * function, library, menu, label, message, question, additional file).
 * <p>The editor input is the properties file of the component (<code>name.ext</code>) or its
 * script file (<code>name.extsrc</code>); in both cases the TDE is read from the properties file
 * and the script page, when the subclass adds one, edits the script file. A
 * {@link ScriptUnavailableSource} input (a component that is not present locally, as the debugger
 * opens it) only gets the {@link SourceNotFoundForm}, see {@link #checkSourceAndSetPage()}.</p>
 * <p>The form pages edit the TDE in memory and mark themselves dirty; {@link #doSave(IProgressMonitor)}
 * writes the TDE and the script back and marks the component dirty in the CM administration. The
 * TDE reloads itself when its file changes on disk and tells the editor through
 * {@link IModelChangedListener}.</p>
 * <p>Subclasses pass their help context id to the constructor and add their pages in
 * <code>addPages()</code>, using {@link #addSourcePage()} and {@link #addTDEPage()}.</p>
 */
public abstract class AbstractFourglEditor extends FormEditor implements IModelChangedListener {

	private static final String CLASS_NAME = "AbstractFourglEditor"; //$NON-NLS-1$
	private static final String PLUGIN_ID = "com.calravio.fourglstudio.ui"; //$NON-NLS-1$

	/** UI preference (Multipage preference page, "View TDE"): show the TDE page */
	private static final String PREF_MULTI_PAGE = "MultiPage"; //$NON-NLS-1$

	private static final String TDE_PAGE_ID = "TDE"; //$NON-NLS-1$
	private static final String TDE_PAGE_TEXT = "&TDE"; //$NON-NLS-1$
	private static final String SOURCE_PAGE_TEXT = "Sou&rce"; //$NON-NLS-1$

	private final String m_helpContextId;

	private TDEProperties m_tde = null;
	private IValidateTDE m_validateTDE = null;

	private ScriptEditor m_sourceEditor = null;
	// position of the source page as given by addSourcePage, -1 while the subclass did not ask for one
	private int m_sourcePageSlot = -1;
	// the input was the script file, or the Activity Explorer opened it with "Open source" on: show the source page first
	private boolean m_scriptRequested = false;

	private boolean m_disposed = false;

	/**
	 * @param helpContextId the context help id of the editor
	 */
	public AbstractFourglEditor(String helpContextId) {
		super();
		m_helpContextId = helpContextId;
	}

	/**
	 * Reads the TDE of the component from the properties file of the input (also when the input
	 * is the script file) and registers the editor as its listener.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		IEditorInput l_input = input;
		if (input instanceof IFileEditorInput) {
			IFile l_file = ((IFileEditorInput) input).getFile();
			TaskExplorer l_explorer = TaskExplorer.getTaskExplorerIfExist();
			m_scriptRequested = FourglStudioFileExtensions.ScriptFileType.isSupportedFile(l_file)
					|| (l_explorer != null && l_explorer.bIsOpeningResource && l_explorer.shouldOpenSource());
			try {
				m_tde = new TDEFactory().getTDEProperties(l_file);
			} catch (CoreException e) {
				throw new PartInitException(e.getStatus());
			}
			if (m_tde == null || m_tde.getTDEPropertiesFile() == null) {
				throw new PartInitException("Unable to read the component of " + l_file.getName()); //$NON-NLS-1$
			}
			IFile l_propertiesFile = m_tde.getTDEPropertiesFile().getFile();
			if (!l_propertiesFile.equals(l_file)) {
				l_input = new FileEditorInput(l_propertiesFile);
			}
			m_tde.setEditorListener(this);
			m_tde.setLongLiving();
		} else if (!(input instanceof ScriptUnavailableSource)) {
			throw new PartInitException("Invalid input: the editor needs a software component file"); //$NON-NLS-1$
		}

		super.init(site, l_input);
		setPartName(l_input.getName());
		setTitleToolTip(l_input.getToolTipText());
	}

	/**
	 * Adds the pages of the subclass, attaches the help context and shows the source page
	 * when the editor was opened on the script file.
	 */
	@Override
	protected void createPages() {
		super.createPages();

		if (m_helpContextId != null && getContainer() != null) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(getContainer(), m_helpContextId);
		}
		if (m_scriptRequested && getSourcePageIndex() != -1) {
			setActivePage(getSourcePageIndex());
		}
	}

	/**
	 * @return the TDE of the component, null when the component is not present locally
	 */
	public TDEProperties getTDE() {
		return m_tde;
	}

	/**
	 * Returns the validator of the component type; the same instance for the life of the editor,
	 * so that the problems the pages add and remove are the ones {@link #getProblems()} returns.
	 */
	public IValidateTDE getTdeValidationFactory() {
		if (m_validateTDE == null && m_tde != null) {
			m_validateTDE = ValidateTDEFactory.createValidateTDE(m_tde, getPropertiesFile());
		}
		return m_validateTDE;
	}

	/**
	 * Validates the whole TDE; the problems found replace the ones kept so far.
	 */
	public void validateTDE() {
		IValidateTDE l_validate = getTdeValidationFactory();
		if (l_validate != null) {
			l_validate.validateTDE();
		}
	}

	/**
	 * @return the problems of the last validation and of the page checks since, never null
	 */
	public List<Problem> getProblems() {
		IValidateTDE l_validate = getTdeValidationFactory();
		if (l_validate == null) {
			return new ArrayList<Problem>();
		}
		return l_validate.getProblems();
	}

	/**
	 * @return the label description cache of the project of the component
	 */
	public LabelDescriptionProvider getLabelDescriptionProvider() {
		return LabelDescriptionProvider.getLabelDescriptionProvider(getPropertiesFile().getProject());
	}

	/**
	 * Creates a label for a description in the component (column, index, menu choice).
	 * 
	 * @return the new label, null when it could not be created
	 * @see LabelReference#create(IProject, String, String, String, String, int)
	 */
	public static DR_Label createLabelReference(IProject project, String labelContext, String labelDescription,
			String componentName, String positionNumber, int numberDigitsSequence) {
		return LabelReference.create(project, labelContext, labelDescription, componentName, positionNumber,
				numberDigitsSequence);
	}

	/**
	 * Shows the {@link SourceNotFoundForm} when the component is not present locally (a
	 * {@link ScriptUnavailableSource} input). Subclasses call it first in addPages and add no
	 * other page when it returns true.
	 * 
	 * @return true when the component is not present locally
	 */
	protected boolean checkSourceAndSetPage() {
		IEditorInput l_input = getEditorInput();
		if (!(l_input instanceof ScriptUnavailableSource)) {
			return false;
		}
		try {
			addPage(new SourceNotFoundForm(this, ((ScriptUnavailableSource) l_input).getSourceNotFound()));
		} catch (PartInitException e) {
			log(e.getMessage(), e);
		}
		return true;
	}

	/**
	 * Adds the script page at the current position: the script editor of the component type on
	 * the script file. When the script file does not exist yet, the page is added there by
	 * {@link #focusScriptPage(boolean)} once it does.
	 */
	protected void addSourcePage() throws PartInitException {
		m_sourcePageSlot = getPageCount();
		createSourcePage();
	}

	/**
	 * Adds the page with the raw TDE tree when the preference "View TDE" (MultiPage) is on.
	 */
	protected void addTDEPage() throws PartInitException {
		if (FourglstudioUiPlugin.getDefault().getPreferenceStore().getBoolean(PREF_MULTI_PAGE)) {
			addPage(new TDEPage(this, TDE_PAGE_ID, TDE_PAGE_TEXT));
		}
	}

	/**
	 * Shows the script page; adds it first when the script was created after the editor opened.
	 * 
	 * @param activate true to activate the editor as well, so that the script gets the focus
	 */
	public void focusScriptPage(boolean activate) {
		if (m_sourceEditor == null && m_sourcePageSlot != -1) {
			try {
				createSourcePage();
			} catch (PartInitException e) {
				log(e.getMessage(), e);
			}
		}
		int l_index = getSourcePageIndex();
		if (l_index == -1) {
			return;
		}
		setActivePage(l_index);
		if (activate && getSite().getPage() != null) {
			getSite().getPage().activate(this);
		}
	}

	private void createSourcePage() throws PartInitException {
		IFile l_scriptFile = getScriptFile();
		if (l_scriptFile == null || !l_scriptFile.exists()) {
			return;
		}
		ScriptEditor l_editor = createScriptEditor(l_scriptFile);
		if (l_editor == null) {
			return;
		}
		int l_index = Math.min(m_sourcePageSlot, getPageCount());
		addPage(l_index, l_editor, new FileEditorInput(l_scriptFile));
		setPageText(l_index, SOURCE_PAGE_TEXT);
		m_sourceEditor = l_editor;
	}

	private ScriptEditor createScriptEditor(IFile scriptFile) {
		FourglStudioFileExtensions.ScriptFileType l_type =
			FourglStudioFileExtensions.ScriptFileType.getScriptFileTypeFromExtension(scriptFile.getFileExtension());
		if (l_type == null) {
			return null;
		}
		switch (l_type) {
			case SessionScript:
				return new SessionScriptEditor(this);
			case TableScript:
				return new TableScriptEditor(this);
			case ReportScript:
				return new ReportScriptEditor(this);
			case LibraryScript:
				return new LibraryScriptEditor(this);
			case FunctionScript:
				return new FunctionScriptEditor(this);
			default:
				return null;
		}
	}

	private int getSourcePageIndex() {
		if (m_sourceEditor == null || pages == null) {
			return -1;
		}
		return pages.indexOf(m_sourceEditor);
	}

	private IFile getPropertiesFile() {
		if (m_tde != null && m_tde.getTDEPropertiesFile() != null) {
			return m_tde.getTDEPropertiesFile().getFile();
		}
		IEditorInput l_input = getEditorInput();
		if (l_input instanceof IFileEditorInput) {
			return ((IFileEditorInput) l_input).getFile();
		}
		return null;
	}

	/**
	 * @return the script file beside the properties file (name.extsrc), null when the component
	 *         type has no script
	 */
	private IFile getScriptFile() {
		IFile l_file = getPropertiesFile();
		if (m_tde == null || l_file == null || !m_tde.supportsSource() || m_tde.getSourceExtension() == null) {
			return null;
		}
		String l_name = l_file.getName();
		String l_ext = l_file.getFileExtension();
		if (l_ext != null) {
			l_name = l_name.substring(0, l_name.length() - l_ext.length() - 1);
		}
		return l_file.getParent().getFile(new Path(l_name + "." + m_tde.getSourceExtension())); //$NON-NLS-1$
	}

	/**
	 * Saves the script page when it is dirty, then the TDE when a form page is dirty, and marks
	 * the properties file dirty in the CM administration (only when it is checked out).
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		IProgressMonitor l_monitor = (monitor == null) ? new NullProgressMonitor() : monitor;

		commitPages(true);

		if (m_sourceEditor != null && m_sourceEditor.isDirty()) {
			m_sourceEditor.doSave(l_monitor);
		}

		if (m_tde != null && isFormPageDirty()) {
			IFile l_file = getPropertiesFile();
			setPagesSaving(true);
			m_tde.setSaving(true);
			try {
				m_tde.save();

				Administration.getAdministration(l_file.getProject()).setDirtyOnlyIfCheckedOut(l_file, true);
				FourglstudioCorePlugin.getDefault().fireResourceChanged(l_file);

				markPagesClean();
			} catch (CoreException e) {
				FourglstudioUiPlugin.log(e.getStatus());
				FourglstudioUiPlugin.viewErrorMessageDialog("Save", //$NON-NLS-1$
						"Unable to save " + l_file.getName(), e.getStatus()); //$NON-NLS-1$
				l_monitor.setCanceled(true);
			} finally {
				m_tde.setSaving(false);
				setPagesSaving(false);
			}
		}
		editorDirtyStateChanged();
	}

	/**
	 * The component name is given by its TDE, so Save As is not offered.
	 */
	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	private boolean isFormPageDirty() {
		if (pages == null) {
			return false;
		}
		for (Object l_page : pages) {
			if (l_page instanceof AbstractComponentFormPage && ((AbstractComponentFormPage) l_page).isDirty()) {
				return true;
			}
		}
		return false;
	}

	private void markPagesClean() {
		if (pages == null) {
			return;
		}
		for (Object l_page : new ArrayList<Object>(pages)) {
			if (l_page instanceof AbstractComponentFormPage) {
				((AbstractComponentFormPage) l_page).markDirty(false);
			}
		}
	}

	private void setPagesSaving(boolean saving) {
		if (pages == null) {
			return;
		}
		for (Object l_page : pages) {
			if (l_page instanceof AbstractComponentFormPage) {
				((AbstractComponentFormPage) l_page).m_saving = saving;
			}
		}
	}

	/**
	 * Gives the outline and the breakpoint and run-to-line targets of the script page, and the
	 * script page to the debugger (instruction pointer) and to markers on the script file.
	 */
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (m_sourceEditor != null) {
			if (adapter == ITextEditor.class) {
				return adapter.cast(m_sourceEditor);
			}
			if (adapter == IContentOutlinePage.class || adapter == IToggleBreakpointsTarget.class
					|| adapter == IRunToLineTarget.class) {
				return adapter.cast(m_sourceEditor.getAdapter(adapter));
			}
			if (adapter == IGotoMarker.class) {
				return adapter.cast(new IGotoMarker() {
					public void gotoMarker(IMarker marker) {
						if (m_sourceEditor != null && marker.getResource().equals(getScriptFile())) {
							setActivePage(getSourcePageIndex());
							IGotoMarker l_goto = (IGotoMarker) m_sourceEditor.getAdapter(IGotoMarker.class);
							if (l_goto != null) {
								l_goto.gotoMarker(marker);
							}
						}
					}
				});
			}
		}
		return super.getAdapter(adapter);
	}

	/**
	 * The TDE was reloaded from its file after a change on disk: it is validated again and the
	 * pages, which refresh themselves, are no longer dirty.
	 */
	public void modelChanged() {
		if (m_disposed) {
			return;
		}
		validateTDE();
		asyncExec(new Runnable() {
			public void run() {
				markPagesClean();
				editorDirtyStateChanged();
			}
		});
	}

	/**
	 * The properties file was deleted or moved: the editor closes without saving.
	 */
	public void fileDeleted() {
		if (!m_disposed) {
			close(false);
		}
	}

	/**
	 * While another tool (the Report Layout Editor) works on the component, its pages are locked.
	 */
	public void modelInUse(final boolean bInUse) {
		asyncExec(new Runnable() {
			public void run() {
				if (pages == null) {
					return;
				}
				for (Object l_page : pages) {
					if (l_page instanceof AbstractComponentFormPage) {
						AbstractComponentFormPage l_formPage = (AbstractComponentFormPage) l_page;
						if (l_formPage.getForm() != null && !l_formPage.getForm().isDisposed()) {
							l_formPage.getForm().getBody().setEnabled(!bInUse);
						}
					}
				}
			}
		});
	}

	private void asyncExec(final Runnable runnable) {
		Display l_display = FourglstudioUiPlugin.getStandardDisplay();
		if (l_display == null || l_display.isDisposed()) {
			return;
		}
		l_display.asyncExec(new Runnable() {
			public void run() {
				if (!m_disposed) {
					runnable.run();
				}
			}
		});
	}

	@Override
	public void dispose() {
		m_disposed = true;
		if (m_tde != null) {
			m_tde.dispose();
			m_tde.setEditorListener(null);
		}
		// the pages still reach the TDE through getTDE() while they are disposed
		super.dispose();
		m_sourceEditor = null;
	}

	private void log(String message, Throwable e) {
		FourglstudioUiPlugin.log(new Status(IStatus.ERROR, PLUGIN_ID, 0, CLASS_NAME + ": " + message, e)); //$NON-NLS-1$
	}
}
