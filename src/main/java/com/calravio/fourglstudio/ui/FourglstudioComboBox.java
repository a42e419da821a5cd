/*
 * Builds an SWT drop-down whose items are either the display strings of one chosen enum or a list
 * the caller supplies, and wraps either a flat CCombo or a native Combo depending on a flag. Each
 * constructor records the combo type and the flag, fills the private string list, then creates the
 * widget, and the widget's setter copies that list into it. The list is copied into the widget
 * only at creation, so it must be complete before createSWTCombo runs. Callers get the widget from
 * getFourglStudioCombo as an Object. The flat variant also listens for resizes and refreshes its
 * shown text afterwards.
 */
package com.calravio.fourglstudio.ui;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.Alignment;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.AuthorizationGroup;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.BooleanType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ColumnDeleteMode;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ColumnReferenceMode;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ColumnUpdateMode;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ComboBoxType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.CommandType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.Conversion;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.DalType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.DataType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.FontSize;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.FormCommandActivation;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.FormCommandAvailability;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.FormCommandExecute;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.FormCommandShortcut;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.FormCommandStartMode;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.FormCommandType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.KindOfSession;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.LabelContextType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.LayoutType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.LibraryType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.MultiColumns;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.QuestionAndMessageSeverity;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ReportType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.RoundingMethod;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ScriptType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.SessionCommand;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.SessionStatus;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.SessionType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.SortModeType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.StandardScript;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.StartCommandType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.TableRelationType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.WindowType;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.WorkflowEnabled;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * The ControlListener side is registered only on the flat CCombo, so its callbacks never fire for
 * the native Combo.
 */
public class FourglstudioComboBox implements IFourglstudioComboBox, ControlListener {
	/**
	 * Set once by the constructors; decides which of the two widget fields getFourglStudioCombo
	 * returns.
	 */
	private boolean isEclipseForm;
	/**
	 * Read only by createComboBoxValues, so it affects the items only when the first constructor
	 * is used.
	 */
	private ComboBoxType comboBoxType;
	/**
	 * Assigned only when the flat flag is true; otherwise it stays null.
	 */
	private CCombo CComboBox;
	/**
	 * Assigned only when the flat flag is false; otherwise it stays null.
	 */
	private Combo ComboBox;
	/**
	 * Item strings in display order. Later changes here do not reach the widget, which copied them
	 * once when it was created.
	 */
	private List<String> arrayList = new ArrayList<String>();
	/**
	 * The number of rows the open drop-down shows before it scrolls; both widget setters apply it.
	 */
	private int VISIBLE_COMBO_ITEM_COUNT = 15;

	/**
	 * The order matters: the type must be stored before createComboBoxValues switches on it, and
	 * the list must be filled before createSWTCombo copies it into the widget. The caller's style
	 * bits are passed through, ORed with SWT.FLAT or SWT.NONE.
	 */
	public FourglstudioComboBox(Composite aComposite,
			ComboBoxType aComboType, boolean isFlat,
			int style) {
		setComboType(aComboType);
		setEclipseForm(isFlat);
		createComboBoxValues();
		createSWTCombo(aComposite, isFlat, style);
	}

	/**
	 * The items come from aComboValues; the stored type is never used to build them here. Their
	 * elements are copied into the private list, so later edits to the caller's list have no
	 * effect, and a null list makes addAll throw NullPointerException. The style is fixed to
	 * SWT.READ_ONLY, so the user can only pick from the list.
	 */
	public FourglstudioComboBox(Composite aComposite,
			ComboBoxType aComboType, List<String> aComboValues, boolean isFlat) {
		setComboType(aComboType);
		setEclipseForm(isFlat);
		arrayList.addAll(aComboValues);
		createSWTCombo(aComposite, isFlat, SWT.READ_ONLY);
	}

	/**
	 * With style SWT.READ_ONLY, for example, the flat branch creates a CCombo with FLAT |
	 * READ_ONLY. SWT.NONE is zero, so the native Combo gets only the caller's bits.
	 */
	private void createSWTCombo(Composite aComposite, boolean isFlat, int style) {
		if (isFlat)
			setCcomboBox(new CCombo(aComposite, SWT.FLAT | style));
		else
			setComboBox(new Combo(aComposite, SWT.NONE | style));
	}

	private ComboBoxType getComboBoxType() {
		return this.comboBoxType;
	}

	private void setComboType(ComboBoxType aComboBoxType) {
		this.comboBoxType = aComboBoxType;
	}

	/**
	 * Each case replaces the list with the strings of one enum. A null type makes the enum switch
	 * throw NullPointerException. A type constant with no case here adds nothing and leaves the
	 * combo empty.
	 */
	private void createComboBoxValues() {
		switch (getComboBoxType()) {
		case ComponentType:
			setComponentTypeValues();
			break;
		case SessionStatus:
			setSessionStatusValues();
			break;
		case SessionType:
			setSessionTypeValues();
			break;
		case StandardScript:
			setStandardScriptValues();
			break;
		case StartCommandType:
			setStartCommandTypeValues();
			break;
		case FormCommandShortcut:
			setFormCommandShortcutValues();
			break;
		case SessionCommand:
			setSessionCommandValues();
			break;
		case WindowType:
			setWindowTypeValues();
			break;
		case WorkflowEnabled:
			setWorkflowEnabledValues();
			break;
		case ScriptType:
			setScriptTypeValues();
			break;
		case DalType:
			setDalTypeValues();
			break;
		case LibraryType:
			setLibraryTypeValues();
			break;
		case CommandType:
			setCommandTypeValues();
			break;
		case BooleanType:
			setBooleanTypeValues();
			break;
		case Alignment:
			setAlignmentValues();
			break;
		case Conversion:
			setConversionValues();
			break;
		case SortModeType:
			setSortModeValues();
			break;
		case RoundingMethod:
			setRoundingMethodValues();
			break;
		case LayoutType:
			setLayoutTypeValues();
			break;
		case MultiColumns:
			setMultiColumnsValues();
			break;
		case FontSize:
			setFontSizeValues();
			break;
		case DataType:
			setDataTypeValues();
			break;
		case FormCommandActivation:
			setFormCommandActivationValues();
			break;
		case FormCommandType:
			setFormCommandTypeValues();
			break;
		case AuthorizationGroup:
			setAuthorizationGroup();
			break;
		case FormCommandAvailability:
			setFormCommandAvailabilityValues();
			break;
		case FormCommandExecute:
			setFormCommandExecuteValues();
			break;
		case FormCommandStartMode:
			setFormCommandStartModeValues();
			break;
		case KindOfSession:
			setKindOfSessionValues();
			break;
		case ColumnUpdateMode:
			setColumnUpdateModeValues();
			break;
		case ColumnDeleteMode:
			setColumnDeleteModeValues();
			break;
		case ColumnReferenceMode:
			setColumnReferenceModeValues();
			break;
		case TableRelationType:
			setTableRelationTypeValues();
			break;
		// This case and QuestionSeverity both fill the list with the same
		// QuestionAndMessageSeverity descriptions.
		case MessageType:
			setMessageTypeValues();
			break;
		case LabelContextType:
			setLabelContextValues();
			break;
		case ReportType:
			setReportTypeValues();
			break;
		case QuestionSeverity:
			setQuestionTypeValues();
			break;
		}
	}

	/**
	 * Like every filler below, it clears first, so a repeated call replaces the items rather than
	 * appending to them. It then adds one string per constant in the order of values(), which is
	 * declaration order.
	 */
	private void setComponentTypeValues() {
		getArrayList().clear();
		for (ComponentFileType sct : ComponentFileType.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setSessionStatusValues() {
		getArrayList().clear();
		for (SessionStatus sct : SessionStatus.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setSessionTypeValues() {
		getArrayList().clear();
		for (SessionType sct : SessionType.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setStandardScriptValues() {
		getArrayList().clear();
		for (StandardScript sct : StandardScript.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setStartCommandTypeValues() {
		getArrayList().clear();
		for (StartCommandType sct : StartCommandType.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setFormCommandShortcutValues() {
		getArrayList().clear();
		for (FormCommandShortcut sct : FormCommandShortcut.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setSessionCommandValues() {
		getArrayList().clear();
		for (SessionCommand sct : SessionCommand.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	/**
	 * Uses getItemDescription instead of getItemName, as do the column-mode, table-relation,
	 * label-context and severity fillers.
	 */
	private void setWorkflowEnabledValues() {
		getArrayList().clear();
		for (WorkflowEnabled sct : WorkflowEnabled.values()) {
			getArrayList().add(sct.getItemDescription());
		}
	}

	private void setWindowTypeValues() {
		getArrayList().clear();
		for (WindowType sct : WindowType.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setScriptTypeValues() {
		getArrayList().clear();
		for (ScriptType sct : ScriptType.values()) {
			getArrayList().add(sct.getItemName());
		}
	}
	
	private void setDalTypeValues() {
		getArrayList().clear();
		for (DalType sct : DalType.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setLibraryTypeValues() {
		getArrayList().clear();
		for (LibraryType sct : LibraryType.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setCommandTypeValues() {
		getArrayList().clear();
		for (CommandType sct : CommandType.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setBooleanTypeValues() {
		getArrayList().clear();
		for (BooleanType sct : BooleanType.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setAlignmentValues() {
		getArrayList().clear();
		for (Alignment sct : Alignment.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setConversionValues() {
		getArrayList().clear();
		for (Conversion sct : Conversion.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setSortModeValues() {
		getArrayList().clear();
		for (SortModeType sct : SortModeType.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setRoundingMethodValues() {
		getArrayList().clear();
		for (RoundingMethod sct : RoundingMethod.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setLayoutTypeValues() {
		getArrayList().clear();
		for (LayoutType sct : LayoutType.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setMultiColumnsValues() {
		getArrayList().clear();
		for (MultiColumns sct : MultiColumns.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setFontSizeValues() {
		getArrayList().clear();
		for (FontSize sct : FontSize.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setDataTypeValues() {
		getArrayList().clear();
		for (DataType sct : DataType.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setFormCommandActivationValues() {
		getArrayList().clear();
		for (FormCommandActivation sct : FormCommandActivation.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setFormCommandTypeValues() {
		getArrayList().clear();
		for (FormCommandType sct : FormCommandType.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setAuthorizationGroup() {
		getArrayList().clear();
		for (AuthorizationGroup sct : AuthorizationGroup.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setFormCommandAvailabilityValues() {
		getArrayList().clear();
		for (FormCommandAvailability sct : FormCommandAvailability.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setFormCommandExecuteValues() {
		getArrayList().clear();
		for (FormCommandExecute sct : FormCommandExecute.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setFormCommandStartModeValues() {
		getArrayList().clear();
		for (FormCommandStartMode sct : FormCommandStartMode.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	private void setKindOfSessionValues() {
		getArrayList().clear();
		for (KindOfSession sct : KindOfSession.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	/**
	 * Shows descriptions, so a caller mapping a selected index back to a constant must use
	 * values() order, not a name lookup.
	 */
	private void setColumnUpdateModeValues() {
		getArrayList().clear();
		for (ColumnUpdateMode sct : ColumnUpdateMode.values()) {
			getArrayList().add(sct.getItemDescription());
		}
	}

	private void setColumnDeleteModeValues() {
		getArrayList().clear();
		for (ColumnDeleteMode sct : ColumnDeleteMode.values()) {
			getArrayList().add(sct.getItemDescription());
		}
	}

	private void setColumnReferenceModeValues() {
		getArrayList().clear();
		for (ColumnReferenceMode sct : ColumnReferenceMode.values()) {
			getArrayList().add(sct.getItemDescription());
		}
	}

	private void setTableRelationTypeValues() {
		getArrayList().clear();
		for (TableRelationType sct : TableRelationType.values()) {
			getArrayList().add(sct.getItemDescription());
		}
	}

	private void setLabelContextValues() {
		getArrayList().clear();
		for (LabelContextType sct : LabelContextType.values()) {
			getArrayList().add(sct.getItemDescription());
		}
	}

	private void setMessageTypeValues() {
		getArrayList().clear();
		for (QuestionAndMessageSeverity sct : QuestionAndMessageSeverity.values()) {
			getArrayList().add(sct.getItemDescription());
		}
	}

	private void setReportTypeValues() {
		getArrayList().clear();
		for (ReportType sct : ReportType.values()) {
			getArrayList().add(sct.getItemName());
		}
	}

	/**
	 * Produces exactly the same list as setMessageTypeValues.
	 */
	private void setQuestionTypeValues() {
		getArrayList().clear();
		for (QuestionAndMessageSeverity sct : QuestionAndMessageSeverity.values()) {
			getArrayList().add(sct.getItemDescription());
		}
	}

	private CCombo getCcomboBox() {
		return CComboBox;
	}

	/**
	 * The caller must cast the result to CCombo when built flat and to Combo otherwise.
	 */
	public Object getFourglStudioCombo() {
		if (isEclipseForm)
			return getCcomboBox();
		else
			return getComboBox();
	}

	/**
	 * The field is assigned first because every getCcomboBox call below reads it.
	 */
	private void setCcomboBox(CCombo ccombo) {
		CComboBox = ccombo;
		CComboBox.setVisibleItemCount(this.VISIBLE_COMBO_ITEM_COUNT);
		getCcomboBox().removeAll();
		// Copies the strings in list order, so a widget index equals the list index.
		Iterator<String> li = getArrayList().iterator();
		while (li.hasNext()) {
			String aValue = li.next();
			getCcomboBox().add(aValue);
		}
		// Sets a white RGB background; a null device in the Color constructor means the current
		// default display.
		getCcomboBox().setBackground(new Color(null, 255, 255, 255));
		// Registering here is what makes controlResized run, and since only this setter registers,
		// getCcomboBox is non-null inside that callback.
		getCcomboBox().addControlListener(this);
		// Eclipse Forms reads this data key when painting borders, so the flat combo gets a
		// text-field style border.
		getCcomboBox().setData("FormWidgetFactory.drawBorder", "textBorder");

	}

	private Combo getComboBox() {
		return ComboBox;
	}

	/**
	 * The native counterpart fills the items the same way but sets no background, listener or
	 * border key.
	 */
	private void setComboBox(Combo combo) {
		ComboBox = combo;
		ComboBox.setVisibleItemCount(VISIBLE_COMBO_ITEM_COUNT);
		getComboBox().removeAll();
		Iterator<String> li = getArrayList().iterator();
		while (li.hasNext()) {
			String aValue = li.next();
			getComboBox().add(aValue);
		}
	}

	private List<String> getArrayList() {
		return arrayList;
	}

	private void setEclipseForm(boolean isEclipseForm) {
		this.isEclipseForm = isEclipseForm;
	}

	/**
	 * Nothing to do on a move; only a resize needs the text refresh.
	 */
	public void controlMoved(ControlEvent a_e) {

	}

	// Re-selecting the current item after a resize makes the flat combo redraw its text
	public void controlResized(ControlEvent a_e) {
		// Final local, so the anonymous Runnable can capture it.
		final CCombo ccombo = getCcomboBox();
		// asyncExec runs the runnable later on the UI thread, after the current resize event has
		// been handled.
		ccombo.getDisplay().asyncExec(new Runnable() {
			public void run() {
				int index = ccombo.getSelectionIndex();
				// getSelectionIndex returns -1 when nothing is selected, and that case is skipped.
				// With index 3, the combo selects 0 and then 3, so the selection ends where it
				// began. With index 0, it simply selects 0 twice.
				if (index >= 0) {
					ccombo.select(0);
					ccombo.select(index);
				}
			}
		});
	}
}
