/*
 * Supplies the menu-specific hooks for the shared component test flow: the file type under test,
 * how a menu is created, duplicated and edited, and which label components must be removed. The
 * two value-change hooks both go through changeComponent with different strings, and that method
 * edits the field name of the menu's first choice.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.internal.ui.CreateMenu;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Menu;
import com.calravio.fourglstudio.proxy.tde.concrete.MenuChoice;
import com.calravio.fourglstudio.ui.wizards.DuplicateMenu;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;

public class CM_MenuTestCase extends CM_ComponentTestCase implements IStudioTest{

	
	public CM_MenuTestCase(){
		
	}
	public CM_MenuTestCase(String testName, CM_TestData testData) {
		super(testName, testData);
	}

	public FourglStudioFileExtensions.ComponentFileType getComponentType() {
		return FourglStudioFileExtensions.ComponentFileType.Menu;
	}

	@Override
	CM_ComponentTestCase createComponentTest(String testName,
			CM_TestData testData) {
		return new CM_MenuTestCase(testName,testData);
	}

	@Override
	TDEProperties getComponentToCreate() {
		CMComponentProperties testComponent = this.getTestComponent();
		CreateMenu createMenu = new CreateMenu(null);
		// Builds the menu in m_projectProperties under the test component's name, with the
		// description "Description for " plus that name, e.g. "Description for Main" for a
		// component named Main.
		TDEProperties newComponent = createMenu.createNew(m_projectProperties,testComponent.getName(),"Description for "+testComponent.getName());
		return newComponent;
	}

	@Override
	TDEProperties getComponentToDuplicate(TDEProperties properties,IFile originalFile) {
		TDEProperties duplicate;
		// Renames the passed object in place, so the caller's properties carry the duplicate name
		// before DuplicateMenu reads them; properties must be a DR_Menu or the cast below throws
		// ClassCastException.
		properties.name = this.getDuplicateName();
		DuplicateMenu dup = new DuplicateMenu((DR_Menu) properties,originalFile);

		duplicate = dup.isCreated();
		return duplicate;
	}

	@Override
	boolean isSCMComponent() {
		return true;
	}

	boolean changeComponent(TDEProperties tdeProperties,String sTestString) {
		DR_Menu component = (DR_Menu) tdeProperties;
		String sChangedField;
		List<MenuChoice> l_menuChoice = component.getMenuChoice();
		// A menu with no choice list gets a new list holding one empty MenuChoice, so get(0) below
		// has an element to edit.
		if (l_menuChoice==null){
			l_menuChoice = new ArrayList<MenuChoice>();
			component.setMenuChoice(l_menuChoice);
			if (l_menuChoice.size()==0){
				l_menuChoice.add( new MenuChoice());
			}
		}
		MenuChoice menuChoice = (MenuChoice) l_menuChoice.get(0);
		sChangedField = menuChoice.getMenuFieldName();			
		menuChoice.setMenuFieldName(sTestString);
		// True only when the first choice already held sTestString before this call, e.g. when the
		// same string is applied twice in a row.
		return sTestString.equals(sChangedField);
	}

	@Override
	boolean changeComponent_value1(TDEProperties tdeProperties) {
		return this.changeComponent(tdeProperties, "Check if Change Is working");
	}

	@Override
	boolean changeComponent_value2(TDEProperties tdeProperties) {
		return this.changeComponent(tdeProperties, "Check if Change for the second time Is working");
	}
	public void removeRequired(){
		CMComponentProperties testComponent = this.getTestComponent();
		CMComponentProperties label = new CMComponentProperties(testComponent.getName(),FourglStudioFileExtensions.ComponentFileType.Label.getItemType());
		this.removeFromCM(label,true);
		this.removeFromWorkSpace(label,true);			
		//remove menu labels
		label = new CMComponentProperties(testComponent.getName()+"001",FourglStudioFileExtensions.ComponentFileType.Label.getItemType());
		this.removeFromCM(label,true);
		this.removeFromWorkSpace(label,true);
	}
}
