/*
 * Supplies the question-specific hooks to the shared component test case and builds the components
 * a question relies on. createRequired creates a label and an enumerated domain, each named after
 * the test component plus "_", then checks the domain out, adds one enumeration named "myname",
 * and checks it back in. getComponentToCreate refers to that domain and enumeration by the same
 * names. removeRequired deletes the domain and the label again, and edits change both the question
 * description and its first translation.
 */
package com.calravio.fourglstudio.test.cmtest;

import com.calravio.fourglcm.proxy.CMComponentProperties;
import com.calravio.fourglstudio.internal.ui.CreateDomain;
import com.calravio.fourglstudio.internal.ui.CreateLabel;
import com.calravio.fourglstudio.internal.ui.CreateQuestion;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.TDEFactory;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Question;
import com.calravio.fourglstudio.proxy.tde.concrete.Enumeration;
import com.calravio.fourglstudio.proxy.tde.concrete.QuestionTranslation;
import com.calravio.fourglstudio.ui.wizards.DuplicateQuestion;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class CM_QuestionTestCase extends CM_ComponentTestCase implements IStudioTest{

	
	public CM_QuestionTestCase(){
		
	}
	public CM_QuestionTestCase(String testName, CM_TestData testData) {
		super(testName, testData);
	}
	
	@Override
	CM_ComponentTestCase createComponentTest(String testName,
			CM_TestData testData) {
		return new CM_QuestionTestCase(testName,testData);
	}
	public FourglStudioFileExtensions.ComponentFileType getComponentType() {
		return FourglStudioFileExtensions.ComponentFileType.Question;
	}

	@Override
	TDEProperties getComponentToCreate() {
		CMComponentProperties testComponent = this.getTestComponent();
		CreateQuestion createComponent = new CreateQuestion(null);
		// The last two arguments, the test name plus "_" and "myname", are the domain name and the
		// enumeration name that createRequired sets up; the severity passed is the Warning index.
		TDEProperties newComponent = createComponent.createNew(m_projectProperties,testComponent.getName(),"Description for "+testComponent.getName(),FourglstudioEnums.QuestionAndMessageSeverity.Warning.getItemIndex(),testComponent.getName()+"_","myname");
		return newComponent;
	}

	@Override
	TDEProperties getComponentToDuplicate(TDEProperties properties,IFile originalFile) {	
		TDEProperties duplicate;
		// Renames the incoming object in place before DuplicateQuestion is built from it.
		properties.name = this.getDuplicateName();
		DuplicateQuestion dup = new DuplicateQuestion((DR_Question)properties,originalFile);				

		duplicate = dup.isCreated();
		return duplicate;
	}

	@Override
	boolean isSCMComponent() {
		return false;
	}

	boolean changeComponent(TDEProperties tdeProperties,String sTestString) {
		DR_Question component = (DR_Question) tdeProperties;
		String sChangedField;
		sChangedField = component.description;			
		component.description = sTestString;
		// Only the first translation is updated, and with no translations get(0) throws.
		QuestionTranslation l_questionTranslation = (QuestionTranslation) component.QuestionTranslation.get(0);
		l_questionTranslation.setDescription(sTestString);
		// Returns true only when the old question description already equalled the test string.
		return sChangedField.equals(sTestString);
	}

	@Override
	boolean changeComponent_value1(TDEProperties tdeProperties) {
		return this.changeComponent(tdeProperties, "Check if Change Is working");
	}

	@Override
	boolean changeComponent_value2(TDEProperties tdeProperties) {
		return this.changeComponent(tdeProperties, "Check if Change for the second time Is working");
	}
	
	
	
	public void createRequired(){
		TDEFactory f;
		try {
			//--------------------------------------------------------------------------
			// question-label  ---- checked in
			//--------------------------------------------------------------------------
			CMComponentProperties testComponent = this.getTestComponent();				
			CreateLabel createLabel = new CreateLabel(null);
			// The label uses the enumerate context and the description "LABEL"; that description
			// is later copied onto the enumeration.
			TDEProperties newLabel = createLabel.createNew(m_projectProperties,testComponent.getName()+"_","LABEL",FourglstudioEnums.LabelContextType.enumerate.getIndex());
			this.create(newLabel,true);
			
			//--------------------------------------------------------------------------
			// question-Domain  ---- checked in
			//--------------------------------------------------------------------------
			CreateDomain createDomain = new CreateDomain(null);
			// The domain uses the Enumerated data type, whereas the plain domain case uses Long.
			DR_Domain newDomain = (DR_Domain) createDomain.createNew(m_projectProperties,testComponent.getName()+"_","Description for "+testComponent.getName(),FourglstudioEnums.DataType.Enumerated.getItemIndex(),"1");
			this.create(newDomain,true);
			
			//--------------------------------------------------------------------------
			// question-Domain-enum  ---- checked out
			//--------------------------------------------------------------------------
			
			CMComponentProperties domainData = new CMComponentProperties(testComponent.getName()+"_",FourglStudioFileExtensions.ComponentFileType.Domain.getItemType());
			// The domain is checked out before its file is edited, then saved, put and checked in,
			// in that order.
			this.checkOut(domainData,true);
			
			f = new TDEFactory();
			IFile componentFile = this.getComponentFileFromProperties(domainData);
			// Reloads the domain from its workspace file through TDEFactory, so the edits and the
			// save below act on the file's contents rather than on newDomain.
			DR_Domain myDomain = (DR_Domain) f.getTDEProperties(componentFile);
			// The constant comes from newDomain, the object returned at creation, not from the
			// reloaded myDomain; get(0) then takes the first enumeration in the file.
			myDomain.addEnum(newDomain.getNextEnumConstant(), "", "");
			Enumeration l_enumeration = (Enumeration) myDomain.getEnumeration().get(0);
			l_enumeration.setName("myname");
			// The reference is the label's name with a further "_" appended.
			l_enumeration.setDescriptionReference(newLabel.getName()+"_");
			l_enumeration.setDescription(newLabel.description);
			myDomain.save();
			this.put(domainData,true);
			this.checkIn(domainData,true);
		} catch (CoreException e) {
			// Any CoreException from these steps fails the test with one fixed message, which does
			// not say which step failed.
			this.fail("Error Creating required components");
		}
		
	}
	
	public void removeRequired(){
		//-------------------------------------------------
		//checked in
		//-------------------------------------------------
		CMComponentProperties testComponent = this.getTestComponent();
		// Removes the domain before the label, the reverse of the creation order, each from CM and
		// then from the workspace.
		CMComponentProperties domain = new CMComponentProperties(testComponent.getName()+"_",FourglStudioFileExtensions.ComponentFileType.Domain.getItemType());
		this.removeFromCM(domain,true);
		this.removeFromWorkSpace(domain,true);
		CMComponentProperties label = new CMComponentProperties(testComponent.getName()+"_",FourglStudioFileExtensions.ComponentFileType.Label.getItemType());
		this.removeFromCM(label,true);
		this.removeFromWorkSpace(label,true);
	}

}
