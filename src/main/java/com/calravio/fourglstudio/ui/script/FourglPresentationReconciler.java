package com.calravio.fourglstudio.ui.script;

import com.calravio.fourglstudio.ui.script.preferences.EditorPreference;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.swt.custom.StyleRange;

/**
 * FourglPresentationReconciler - the presentation reconciler of the script
 * editor ({@link Configuration#getPresentationReconciler}).
 * <p>
 * The colouring is done by the damager/repairer that Configuration sets (a
 * <code>DefaultDamagerRepairer</code> over the {@link ContentBasedScanner},
 * which lexes the whole document on each repair). To keep typing responsive
 * in long scripts the reconciler behaves by document size, read from the
 * editor preferences:
 * <ul>
 * <li>up to <code>MAX_LINE_SYNCHRONE</code> lines: every change is recoloured at
 * once, like the plain JFace reconciler;</li>
 * <li>above it: the repair of edits is deferred. The damage is accumulated in
 * a document position and the text event is queued in a {@link KeyEventManager}
 * (<code>start(reconciler, editor)</code>), which calls {@link #fixDamage(TextEvent)}
 * in the UI thread once the user has stopped typing for the
 * <code>TIMER_KEYMANAGER</code> delay. Whole-document repairs (new input,
 * partitioning change) stay synchronous;</li>
 * <li>above <code>MAX_LINE_SYNTAX_LIGHT</code> lines: no syntax highlighting, the
 * damaged text is shown in the default style.</li>
 * </ul>
 */
public class FourglPresentationReconciler extends PresentationReconciler
{
	/** Default of {@link EditorPreference#S_SYNCHRONE}. */
	private static final int DEFAULT_MAX_LINE_SYNCHRONE = 2000;
	/** Default of {@link EditorPreference#S_SYNTAX_LIGHT}. */
	private static final int DEFAULT_MAX_LINE_SYNTAX_LIGHT = 50000;

	/** The editor whose viewer this reconciler colours. */
	private final ScriptEditor mEditor;
	/** The viewer this reconciler is installed on. */
	private ITextViewer mViewer;
	/** Collects the deferred events and calls back {@link #fixDamage(TextEvent)}. */
	private KeyEventManager mKeyEventManager;
	/**
	 * True while the text event being processed by the superclass must not be
	 * repaired synchronously. Set by {@link #mTextListener}, which is registered
	 * before the superclass's listener and so sees each event first.
	 */
	private boolean mDeferCurrentEvent;
	/** Union of the damage not yet repaired; kept up to date by the document. */
	private Position mPendingDamage;
	/** Document holding {@link #mPendingDamage}. */
	private IDocument mPendingDocument;

	/**
	 * Decides, before the superclass handles a text event, whether its
	 * repair is deferred, and queues the deferred events.
	 */
	private final ITextListener mTextListener = new ITextListener()
	{
		public void textChanged(TextEvent aEvent)
		{
			mDeferCurrentEvent = false;
			if(aEvent == null || aEvent.getDocumentEvent() == null || !aEvent.getViewerRedrawState())
			{
				return;
			}
			IDocument document = aEvent.getDocumentEvent().getDocument();
			if(document == null)
			{
				return;
			}
			int lines = document.getNumberOfLines();
			if(lines > getMaxLineSynchrone() && lines <= getMaxLineSyntaxLight())
			{
				mDeferCurrentEvent = true;
				queueEvent(aEvent);
			}
		}
	};

	/**
	 * Creates the reconciler of the given editor.
	 * 
	 * @param aEditor the script editor
	 */
	public FourglPresentationReconciler(ScriptEditor aEditor)
	{
		super();
		mEditor = aEditor;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The own text listener is added before the superclass's, so that it is
	 * notified first.
	 */
	public void install(ITextViewer aViewer)
	{
		mViewer = aViewer;
		aViewer.addTextListener(mTextListener);
		super.install(aViewer);
	}

	/**
	 * {@inheritDoc}
	 */
	public void uninstall()
	{
		if(mViewer != null)
		{
			mViewer.removeTextListener(mTextListener);
		}
		if(mKeyEventManager != null && mKeyEventManager.isAlive())
		{
			mKeyEventManager.stop();
		}
		mKeyEventManager = null;
		clearPendingDamage();
		super.uninstall();
		mViewer = null;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Returns null (nothing repaired now) for a deferred edit, after adding its
	 * damage to the pending damage; returns a presentation in the default style
	 * for documents above the syntax-highlighting limit.
	 */
	protected TextPresentation createPresentation(IRegion aDamage, IDocument aDocument)
	{
		if(aDocument == null || aDamage == null)
		{
			return null;
		}
		int lines = aDocument.getNumberOfLines();
		if(lines > getMaxLineSyntaxLight())
		{
			return createPlainPresentation(aDamage);
		}
		boolean wholeDocument = aDamage.getOffset() == 0 && aDamage.getLength() >= aDocument.getLength();
		if(mDeferCurrentEvent && !wholeDocument)
		{
			mDeferCurrentEvent = false;
			addPendingDamage(aDamage, aDocument);
			return null;
		}
		mDeferCurrentEvent = false;
		return super.createPresentation(aDamage, aDocument);
	}

	/**
	 * Repairs the damage deferred since the last repair. Called in the UI
	 * thread by the {@link KeyEventManager} once typing has paused.
	 * 
	 * @param aEvent the last text event of the burst
	 */
	public void fixDamage(TextEvent aEvent)
	{
		ITextViewer viewer = mViewer;
		if(viewer == null || viewer.getTextWidget() == null || viewer.getTextWidget().isDisposed())
		{
			clearPendingDamage();
			return;
		}
		IDocument document = viewer.getDocument();
		if(document == null)
		{
			clearPendingDamage();
			return;
		}

		IRegion damage = null;
		if(mPendingDamage != null && mPendingDocument == document && !mPendingDamage.isDeleted())
		{
			damage = new Region(mPendingDamage.getOffset(), mPendingDamage.getLength());
		}
		else if(aEvent != null && aEvent.getDocumentEvent() != null
				&& aEvent.getDocumentEvent().getDocument() == document)
		{
			int offset = aEvent.getDocumentEvent().getOffset();
			String text = aEvent.getDocumentEvent().getText();
			damage = new Region(offset, text == null ? 0 : text.length());
		}
		clearPendingDamage();
		if(damage == null)
		{
			return;
		}

		IRegion region = toFullLines(damage, document);
		if(region == null || region.getLength() <= 0)
		{
			return;
		}
		TextPresentation presentation;
		if(document.getNumberOfLines() > getMaxLineSyntaxLight())
		{
			presentation = createPlainPresentation(region);
		}
		else
		{
			presentation = super.createPresentation(region, document);
		}
		if(presentation != null)
		{
			viewer.changeTextPresentation(presentation, false);
		}
	}

	/**
	 * Queues a deferred event and starts the manager when it is not running.
	 */
	private void queueEvent(TextEvent aEvent)
	{
		if(mEditor == null)
		{
			return;
		}
		if(mKeyEventManager == null)
		{
			mKeyEventManager = new KeyEventManager();
		}
		mKeyEventManager.addEvent(aEvent);
		if(!mKeyEventManager.isAlive())
		{
			mKeyEventManager.start(this, mEditor);
		}
	}

	/**
	 * Adds a damaged region to the pending damage. The pending damage is a
	 * position of the document, so later edits before it move it.
	 */
	private void addPendingDamage(IRegion aDamage, IDocument aDocument)
	{
		int start = aDamage.getOffset();
		int end = aDamage.getOffset() + aDamage.getLength();
		if(mPendingDamage != null && mPendingDocument == aDocument && !mPendingDamage.isDeleted())
		{
			start = Math.min(start, mPendingDamage.getOffset());
			end = Math.max(end, mPendingDamage.getOffset() + mPendingDamage.getLength());
			mPendingDamage.setOffset(start);
			mPendingDamage.setLength(end - start);
			return;
		}
		clearPendingDamage();
		Position position = new Position(start, end - start);
		try
		{
			aDocument.addPosition(position);
			mPendingDamage = position;
			mPendingDocument = aDocument;
		}
		catch(BadLocationException e)
		{
			// damage outside the document: nothing to remember
		}
	}

	private void clearPendingDamage()
	{
		if(mPendingDamage != null && mPendingDocument != null)
		{
			mPendingDocument.removePosition(mPendingDamage);
		}
		mPendingDamage = null;
		mPendingDocument = null;
	}

	/**
	 * Extends a region, clamped to the document, to whole lines.
	 */
	private IRegion toFullLines(IRegion aRegion, IDocument aDocument)
	{
		int docLength = aDocument.getLength();
		int start = Math.max(0, Math.min(aRegion.getOffset(), docLength));
		int end = Math.max(start, Math.min(aRegion.getOffset() + aRegion.getLength(), docLength));
		try
		{
			IRegion firstLine = aDocument.getLineInformationOfOffset(start);
			IRegion lastLine = aDocument.getLineInformationOfOffset(end);
			int lineStart = firstLine.getOffset();
			int lineEnd = Math.min(docLength, lastLine.getOffset() + lastLine.getLength());
			return new Region(lineStart, lineEnd - lineStart);
		}
		catch(BadLocationException e)
		{
			return new Region(start, end - start);
		}
	}

	/**
	 * A presentation that shows the region in the default text style.
	 */
	private TextPresentation createPlainPresentation(IRegion aDamage)
	{
		TextPresentation presentation = new TextPresentation(aDamage, 1);
		presentation.setDefaultStyleRange(new StyleRange(aDamage.getOffset(), aDamage.getLength(), null, null));
		return presentation;
	}

	private static int getMaxLineSynchrone()
	{
		return readLimit(EditorPreference.getMaxLocOFSynchrone(), DEFAULT_MAX_LINE_SYNCHRONE);
	}

	private static int getMaxLineSyntaxLight()
	{
		return readLimit(EditorPreference.getMaxLocOFSyntaxHighLighting(), DEFAULT_MAX_LINE_SYNTAX_LIGHT);
	}

	/** Parses a line limit of the preferences; empty, invalid or non-positive gives the default. */
	private static int readLimit(String aValue, int aDefault)
	{
		try
		{
			if(aValue != null && aValue.trim().length() > 0)
			{
				int value = Integer.parseInt(aValue.trim());
				if(value > 0)
				{
					return value;
				}
			}
		}
		catch(RuntimeException e)
		{
			// fall back on the default
		}
		return aDefault;
	}
}
